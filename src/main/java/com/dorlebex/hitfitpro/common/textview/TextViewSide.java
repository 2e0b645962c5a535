/*
 * Text view whose font follows the global font configuration. The asset path comes from the
 * configured type, or from type 1 when no configuration exists. The font is loaded through
 * loadFont with needConfig false, so the size reduction depends on the type derived from that
 * path.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.util.AttributeSet;

import com.dorlebex.hitfitpro.skin.layout.FontConfig;

import app.font.FontUtils;

public class TextViewSide extends BaseTextView {

    public TextViewSide(Context context) {
        super(context);
    }

    public TextViewSide(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The base constructor already dispatched to setupFont, so the configuration is read and
        // the font is loaded twice.
        setupFont(context);
    }

    public TextViewSide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupFont(context);
    }

    // 无字体配置时使用类型 1 的字体
    @Override
    public void setupFont(Context context) {
        if (!isInEditMode()) {
            FontConfig fontConfig = FontUtils.getInstance().getFontConfig();
            // The configured type is passed as is, so a configuration with type 0 asks getFontPath
            // for type 0 rather than falling back to type 1.
            String path = FontUtils.getFontPath(fontConfig != null ? fontConfig.getType() : 1);
            loadFont(context, path, false);
        }
    }

    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * The constant true makes focus-gated drawing, such as marquee, run regardless of actual
     * focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

}
