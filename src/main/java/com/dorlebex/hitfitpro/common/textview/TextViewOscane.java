/*
 * Text view that renders its text in the Oscan expanded asset font. The font is set in the two
 * inflation constructors when not in edit mode, while a view built with only a Context keeps the
 * default typeface. It extends SkinCompatTextView directly, so the global font configuration never
 * changes its font.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;

public class TextViewOscane extends SkinCompatTextView {

    public TextViewOscane(Context context) {
        super(context);
    }

    public TextViewOscane(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyOscaneFont(context);
    }

    public TextViewOscane(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyOscaneFont(context);
    }

    /**
     * Final, so the constructors always run this body. Each call loads the TTF file from assets
     * again instead of reusing a shared Typeface.
     */
    public final void applyOscaneFont(Context context) {
        if (!isInEditMode()) {
            Typeface expandedTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/OSCAN-EXPANDED.TTF");
            setTypeface(expandedTypeface);
        }
    }


    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Returning true makes focus-gated behaviour such as marquee run whether or not the view holds
     * focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
