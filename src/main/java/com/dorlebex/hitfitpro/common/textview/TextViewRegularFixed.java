/*
 * Text view that always uses the regular SF Pro Text font, set directly from assets. Because
 * loadFont is never called, textSizeSp stays 0. The global font configuration and the sp size
 * adjustment therefore never touch this view, and the text keeps the size set in its layout. The
 * font is applied only by the AttributeSet constructors.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * 固定字体
 */
public class TextViewRegularFixed extends BaseTextView {

    public TextViewRegularFixed(Context context) {
        super(context);
    }

    public TextViewRegularFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The base constructor already dispatched to this override, so the asset is loaded and set
        // a second time.
        setupFont(context);
    }

    public TextViewRegularFixed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupFont(context);
    }

    @Override
    public void setupFont(Context context) {
        // Skipped in the layout editor preview.
        if (!isInEditMode()) {
            Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-REGULAR.OTF");
            setTypeface(regularFont);
        }
    }

    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public float getTextSize() {
        return super.getTextSize();
    }


    /**
     * The constant true lets focus-dependent behaviour such as marquee scrolling run without real
     * focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
