/*
 * Draws a row of small dots as a page indicator. The dot at index current is painted in mainColor
 * and the rest in a skin text colour. onMeasure caches the view size so that onDraw can centre the
 * row. setCurrent and setMainColor each trigger a redraw.
 */
package com.dorlebex.hitfitpro.start.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.wowmewear.R;

import app.util2.DensityUtils;

import skin.support.content.res.SkinCompatResources;

public class IndicatorView extends View {

    public Context context;
    public Paint paint;

    /**
     * Number of dots; zero or one draws nothing. setCount does not redraw on its own, so a new
     * count shows on the next invalidate, for example one from setCurrent.
     */
    public int count;
    /**
     * Index of the highlighted dot. A value outside 0 to count-1 leaves every dot in the skin
     * colour.
     */
    public int current;
    public int mainColor;

    public int measuredWidth, measuredHeight;

    public IndicatorView(Context context) {
        super(context);
        init(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count == 0 || count == 1) return;

        // Center the row of dots horizontally when it is narrower than the view
        int width = (count * DensityUtils.dp2px(context, 18.0F)) - DensityUtils.dp2px(context, 10.0F);
        // Dots are 8dp wide on an 18dp pitch, so the row spans count*18 - 10 dp. With three dots
        // that is 44dp, and in a 100dp-wide view the first dot starts 28dp in.
        int initX = 0;
        if (measuredWidth > width) {
            initX = (measuredWidth - width) / 2;
        }

        for (int i = 0; i < count; i++) {
            if (i == current) {
                paint.setColor(mainColor);
                // Each dot is a 4dp-radius circle centred 4dp right of initX and 4dp from the top,
                // so the row fits an 8dp-tall strip.
                canvas.drawCircle(initX + DensityUtils.dp2px(context, 4.0F), DensityUtils.dp2px(context, 4.0F), DensityUtils.dp2px(context, 4.0F), paint);
                initX += DensityUtils.dp2px(context, 18.0F);
            } else {
                paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color3));
                canvas.drawCircle(initX + DensityUtils.dp2px(context, 4.0F), DensityUtils.dp2px(context, 4.0F), DensityUtils.dp2px(context, 4.0F), paint);
                initX += DensityUtils.dp2px(context, 18.0F);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    public void setMainColor(int mainColor) {
        this.mainColor = mainColor;
        invalidate();
    }

}
