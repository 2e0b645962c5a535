/*
 * Edit text that, in every constructor, loads the regular SF Pro Text asset through
 * BaseEditTextView.loadFont. It passes needConfig as true, so a non-zero type in the global font
 * configuration can replace that font and trigger the size reduction.
 */
package com.dorlebex.hitfitpro.common.textview;

import android.content.Context;
import android.util.AttributeSet;

public class CustomEditText extends BaseEditTextView {

    public CustomEditText(Context context) {
        super(context);
        initFont(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFont(context);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFont(context);
    }

    public void initFont(Context context) {
        // Fonts are skipped in the layout editor preview, which keeps the default typeface there.
        if (!isInEditMode()) {
            loadFont(context, "fonts/SF-PRO-TEXT-REGULAR.OTF", true);
        }
    }

    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public float getTextSize() {
        return super.getTextSize();
    }


}
