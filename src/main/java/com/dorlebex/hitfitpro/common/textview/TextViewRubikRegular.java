package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import skin.support.widget.SkinCompatTextView;

/**
 * Extends the skin view directly, so it has no sp snapping and ignores the font config.
 */
public class TextViewRubikRegular extends SkinCompatTextView {

    /**
     * The one-argument constructor sets no font.
     */
    public TextViewRubikRegular(Context context) {
        super(context);
    }

    public TextViewRubikRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRubikFont(context);
    }

    public TextViewRubikRegular(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyRubikFont(context);
    }

    public final void applyRubikFont(Context context) {
        if (!isInEditMode()) {
            // The asset is loaded again for each view created.
            Typeface rubikTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/RUBIK-REGULAR.TTF");
            setTypeface(rubikTypeface);
        }
    }


    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
