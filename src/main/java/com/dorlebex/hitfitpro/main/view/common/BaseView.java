package com.dorlebex.hitfitpro.main.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Common base of the app's self-drawn views (charts, home-page centre shapes): holds the dp to
 * pixel conversion they draw with.
 */
public class BaseView extends View {

    public BaseView(Context context) {
        super(context);
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Pixels for a length in dp on this screen, rounded to the nearest pixel.
     */
    public int dpToPx(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
