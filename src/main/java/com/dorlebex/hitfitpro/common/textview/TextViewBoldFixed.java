/*
 * Text view fixed to the bold SF Pro Text font. It ignores the global font configuration and never
 * adjusts the size, because textSizeSp stays 0. The inherited isFocused override is repeated here.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class TextViewBoldFixed extends BaseTextView {

    public TextViewBoldFixed(Context context) {
        super(context);
    }

    public TextViewBoldFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        // BaseTextView's constructor has already dispatched to this override, so this second call
        // loads and sets the same typeface again.
        setupFont(context);
    }

    public TextViewBoldFixed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupFont(context);
    }

    @Override
    public void setupFont(Context context) {
        if (!isInEditMode()) {
            Typeface regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/SF-PRO-TEXT-BOLD.OTF");
            setTypeface(regularFont);
        }
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
