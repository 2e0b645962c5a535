/*
 * Draws a horizontal row of rounded dots, one per page, each in its own color from colors. The dot
 * at current is 16 dp wide and the others are 8 dp, all 8 dp high with 10 dp gaps between them.
 * setCountAndColors and setCurrent store state and invalidate. Nothing is drawn until colors is
 * set and count is above 1.
 */
package com.dorlebex.hitfitpro.main.adapter.holder.viewholder.cardstack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util2.DensityUtils;

public class IndicatorView extends View {
    public Paint paint;

    public int current = 0;

    public int count;
    /**
     * Must hold at least count entries, because onDraw reads colors[i] for every i below count.
     */
    public int[] colors;

    public Context context;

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

    public void setCountAndColors(int count, int[] colors) {
        this.count = count;
        this.colors = colors;
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (colors == null) {
            return;
        }

        if (count > 1) {
            int pos = 0;
            // Gap between consecutive dots, converted to pixels once per draw.
            int space = DensityUtils.dpToPx(context, 10);
            for (int i = 0; i < count; i++) {

                paint.setColor(colors[i]);
                RectF rectF;
                // the current dot is drawn twice as wide
                if (i == current) {
                    rectF = new RectF(pos, 0, pos + DensityUtils.dpToPx(context, 16), DensityUtils.dpToPx(context, 8));
                } else {
                    rectF = new RectF(pos, 0, pos + DensityUtils.dpToPx(context, 8), DensityUtils.dpToPx(context, 8));
                }

                // The next dot starts after this dot's width plus the gap. For count 3 and current
                // 1, in dp, the dots span 0–8, 18–34 and 44–52.
                pos += space + rectF.width();
                // A 4 dp radius is half the 8 dp height, so plain dots draw as circles and the
                // current one as a pill.
                canvas.drawRoundRect(rectF, DensityUtils.dpToPx(context, 4), DensityUtils.dpToPx(context, 4), paint);
            }
        }

    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }
}
