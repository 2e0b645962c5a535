/*
 * Text view that takes its font from the global font configuration through loadFont with
 * needConfig false. When no configuration exists, nothing is loaded and the view keeps its layout
 * typeface and size. The single-argument constructor never applies a font.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.util.AttributeSet;

import com.dorlebex.hitfitpro.skin.layout.FontConfig;

import app.font.FontUtils;

public class TextViewSideSem extends BaseTextView {

    public TextViewSideSem(Context context) {
        super(context);
    }

    public TextViewSideSem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setupFont has already run once from BaseTextView's constructor, so this repeats the
        // lookup and load.
        setupFont(context);
    }

    public TextViewSideSem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupFont(context);
    }

    @Override
    public void setupFont(Context context) {
        if (!isInEditMode()) {
            FontConfig fontConfig = FontUtils.getInstance().getFontConfig();
            // With no configuration there is no fallback type, so textSizeSp stays 0 and onDraw
            // keeps the layout's size.
            if (fontConfig != null) {
                String path = FontUtils.getFontPath(fontConfig.getType());
                loadFont(context, path, false);
            }
        }
    }

    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Always reporting focus lets marquee-style behaviour run as though the view were focused.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

}
