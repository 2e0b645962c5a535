/*
 * Text view that shows its text in the Aquatico font loaded from assets. The font is applied only
 * by the two constructors used for layout inflation and only outside the layout editor. A view
 * built with just a Context keeps the default typeface.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;

public class TextViewAQUA extends SkinCompatTextView {

    public TextViewAQUA(Context context) {
        super(context);
    }

    public TextViewAQUA(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAquaFont(context);
    }

    public TextViewAQUA(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAquaFont(context);
    }

    /**
     * Declared final so that the call from the constructors always runs this body and cannot be
     * redirected by a subclass. Each call creates a new Typeface from the asset.
     */
    public final void applyAquaFont(Context context) {
        if (!isInEditMode()) {
            Typeface aquaTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/AQUATICO-REGULAR.OTF");
            setTypeface(aquaTypeface);
        }
    }


    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }


    /**
     * Always returns true, so behaviour that waits for focus, such as marquee text, acts as if the
     * view were focused.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
