/*
 * Text view that shows its text in the medium weight of SF Pro Text, loaded straight from assets.
 * Only the AttributeSet constructors apply the font, and they skip it in the layout editor
 * preview. The global font configuration and size adjustments of BaseTextView do not apply, since
 * the class extends SkinCompatTextView directly.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;

public class TextViewMid extends SkinCompatTextView {

    public TextViewMid(Context context) {
        super(context);
    }

    public TextViewMid(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyMediumFont(context);
    }

    public TextViewMid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyMediumFont(context);
    }

    /**
     * Final, so the constructor call cannot reach a subclass override. A fresh Typeface is created
     * from the asset for each view.
     */
    public final void applyMediumFont(Context context) {
        if (!isInEditMode()) {
            Typeface mediumTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-MEDIUM.OTF");
            setTypeface(mediumTypeface);
        }
    }

    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }


    /**
     * Always reports focus, so focus-dependent drawing such as marquee scrolling runs as if the
     * view were focused.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
