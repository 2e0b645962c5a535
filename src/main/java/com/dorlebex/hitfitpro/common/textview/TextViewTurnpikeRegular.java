/*
 * Text view that displays its text in the Turnpike asset font. The font is applied by the two
 * inflation constructors, except in the layout editor preview. It extends SkinCompatTextView
 * directly, so neither the global font configuration nor BaseTextView's size adjustment affects
 * it.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;

public class TextViewTurnpikeRegular extends SkinCompatTextView {

    public TextViewTurnpikeRegular(Context context) {
        super(context);
    }

    public TextViewTurnpikeRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTurnpikeFont(context);
    }

    public TextViewTurnpikeRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTurnpikeFont(context);
    }

    /**
     * Final, so the constructor calls cannot be redirected to a subclass override. Each view
     * builds its own Typeface from the TTF asset.
     */
    public final void applyTurnpikeFont(Context context) {
        if (!isInEditMode()) {
            Typeface turnpikeTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/TURNPIKE.TTF");
            setTypeface(turnpikeTypeface);
        }
    }


    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Returns true unconditionally, so marquee scrolling and other focus checks see the view as
     * focused.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
