/*
 * Text view that renders its text in the Neue Machina ultra-bold asset font. The font is set by
 * the two inflation constructors when the view is not in the layout editor. The single-argument
 * constructor leaves the platform default. isFocused always returns true.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;

public class TextViewChinaUltraBold extends SkinCompatTextView {

    public TextViewChinaUltraBold(Context context) {
        super(context);
    }

    public TextViewChinaUltraBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyUltraBoldFont(context);
    }

    public TextViewChinaUltraBold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyUltraBoldFont(context);
    }

    /**
     * Marked final because it is called from constructors, so it cannot be overridden. Each
     * instance reads the font file from assets again when it is built.
     */
    public final void applyUltraBoldFont(Context context) {
        if (!isInEditMode()) {
            Typeface ultraBoldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/NEUEMACHINA-ULTRABOLD.TTF");
            setTypeface(ultraBoldTypeface);
        }
    }


    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }


    /**
     * The constant true makes focus-dependent behaviour, such as marquee scrolling, run without
     * the view actually holding focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
