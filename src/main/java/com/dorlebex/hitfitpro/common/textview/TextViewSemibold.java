/*
 * Sets the text of this view in a semibold typeface, loaded from a font file in the app's assets.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.util.AttributeSet;

public class TextViewSemibold extends BaseTextView {

    public TextViewSemibold(Context context) {
        super(context);
    }

    public TextViewSemibold(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewSemibold(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setupFont(Context context) {
        // Skipped in the layout editor preview, where isInEditMode is true, so the font file is
        // loaded only when the app runs.
        if (!isInEditMode()) {
            loadFont(context, "fonts/SF-PRO-TEXT-SEMIBOLD.OTF", true);
        }
    }
}
