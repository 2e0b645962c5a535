/*
 * Draws a row of round signal dots. setSignal stores how many dots to show and how many count as
 * active, then redraws. The dots sit at fixed dp offsets from the left. The first activeLevel dots
 * take a fixed active color, and the rest take the theme's secondary text color.
 */
package com.dorlebex.hitfitpro.sport.gpssport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.wowmewear.R;

import app.util2.DensityUtils;

import skin.support.content.res.SkinCompatResources;

public class GpsSignalView extends View {
    public int viewWidth;
    public int viewHeight;
    public Paint paint;
    public Context context;
    public int barCount = 3;//默认有三个格子
    public int activeLevel;

    public void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Values are not checked. An activeLevel of 0 or less leaves every dot regular, and one above
     * barCount makes every dot active.
     */
    public void setSignal(int barCount, int activeLevel) {
        this.barCount = barCount;
        this.activeLevel = activeLevel;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every dot shares a centre 15dp from the top and a 5dp radius.
        int bottom = DensityUtils.dpToPx(context, 15);
        int regularColor = SkinCompatResources.getColor(context, R.color.theme_text_color2);
        int activeColor = Color.parseColor("#1CCCCC");
        for (int i = 1; i <= barCount; i++) {
            // Centres start at 15dp and step 22dp. For example, three dots sit at 15, 37 and 59
            // dp, leaving 12dp gaps between the 10dp-wide dots.
            int cx = (i - 1) * DensityUtils.dpToPx(context, 22) + DensityUtils.dpToPx(context, 5) + DensityUtils.dpToPx(context, 10);
            // i counts from 1, so it compares directly with the number of active dots.
            if (i <= activeLevel) {
                paint.setColor(activeColor);
            } else {
                paint.setColor(regularColor);
            }
            canvas.drawCircle(cx, bottom, DensityUtils.dpToPx(context, 5), paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();

    }

    public GpsSignalView(Context context) {
        super(context);
        init(context);
    }


    public GpsSignalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GpsSignalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }
}
