/*
 * Text view that starts from the semibold SF Pro Text font and loads it through loadFont. A
 * non-zero global font configuration type can replace the font and reduce the size in sp. Only the
 * constructors that take an AttributeSet apply the font.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.util.AttributeSet;

public class TextViewMainSemiblid extends BaseTextView {

    public TextViewMainSemiblid(Context context) {
        super(context);
    }

    public TextViewMainSemiblid(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after BaseTextView's constructor has already called this override, so the typeface
        // and textSizeSp are set twice.
        setupFont(context);
    }

    public TextViewMainSemiblid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupFont(context);
    }

    @Override
    public void setupFont(Context context) {
        if (!isInEditMode()) {
            loadFont(context, "fonts/SF-PRO-TEXT-SEMIBOLD.OTF", true);
        }
    }

    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Returning true unconditionally makes focus-gated features, such as marquee, act as if this
     * view had focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
