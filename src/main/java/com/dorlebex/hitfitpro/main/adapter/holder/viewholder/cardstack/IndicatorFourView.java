/*
 * Draws a vertical page indicator: a 4 dp wide translucent white track with one 20 dp slot per
 * page, and the current slot filled in color. Of the PageIndicator callbacks, only onPageScrolled
 * has an effect: it moves current and redraws. setCountAndColor must supply a nonzero color and a
 * count above 1 before anything is drawn.
 */
package com.dorlebex.hitfitpro.main.adapter.holder.viewholder.cardstack;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.util2.DensityUtils;

import indicator.PageIndicator;

import options.ContactAdapter;

import org.jetbrains.annotations.NotNull;

public class IndicatorFourView extends View implements PageIndicator {
    public Paint paint;

    public int current = 0;

    public int count;

    /**
     * 0 means unset, so onDraw skips drawing while it is 0. This also means fully transparent
     * black cannot be used as a fill.
     */
    public int color;

    public Context context;

    public IndicatorFourView(Context context) {
        super(context);
        init(context);
    }

    public IndicatorFourView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndicatorFourView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public void setCountAndColor(int count, int color) {
        this.count = count;
        this.color = color;
        invalidate();
    }

    @Override
    public void setIndicatorOptions(@NotNull ContactAdapter options) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (color == 0) {
            return;
        }

        // With one page or none, no indicator is drawn at all.
        if (count > 1 ) {

            DensityUtils.dpToPx(context, 10);

            paint.setColor(Color.parseColor("#99FFFFFF"));
            // The track is count slots of 20 dp each, so count 3 gives a 60 dp track. A 2 dp
            // radius on a 4 dp width rounds its ends fully.
            canvas.drawRoundRect(new RectF(0, 0, DensityUtils.dpToPx(context, 4), DensityUtils.dpToPx(context, count * 20)), DensityUtils.dpToPx(context, 2), DensityUtils.dpToPx(context, 2), paint);

            paint.setColor(color);
            // the first and last segments keep their outer corners rounded
            if (current == 0) {
                // The rounded rect rounds both ends of the first slot. The plain rect drawn next,
                // from 4 dp down to 20 dp, squares off the bottom corners, leaving only the top
                // end round.
                canvas.drawRoundRect(new RectF(0, 0, DensityUtils.dpToPx(context, 4), DensityUtils.dpToPx(context, 20)), DensityUtils.dpToPx(context, 2), DensityUtils.dpToPx(context, 2), paint);
                canvas.drawRect(new Rect(0, DensityUtils.dpToPx(context, 4), DensityUtils.dpToPx(context, 4), DensityUtils.dpToPx(context, 20)), paint);
            } else if (current == count - 1) {
                // The slot spans 20·(count−1) to 20·count dp. The plain rect stops 4 dp short of
                // the bottom, so it squares the top corners and leaves the bottom end round.
                canvas.drawRoundRect(new RectF(0,  DensityUtils.dpToPx(context, 20 * (count - 1)), DensityUtils.dpToPx(context, 4), DensityUtils.dpToPx(context, 20 * count)), DensityUtils.dpToPx(context, 2), DensityUtils.dpToPx(context, 2), paint);
                canvas.drawRect(new Rect(0,  DensityUtils.dpToPx(context, 20 * (count - 1)), DensityUtils.dpToPx(context, 4), DensityUtils.dpToPx(context, 20 * count - 4)), paint);
            } else {
                // Middle slots are plain rectangles. For example, current 1 fills 20 dp to 40 dp.
                canvas.drawRect(new RectF(0, DensityUtils.dpToPx(context, 20 * current), DensityUtils.dpToPx(context, 4), DensityUtils.dpToPx(context, 20 * (current + 1))),  paint);
            }

        }
    }

    /**
     * Lets callers jump the fill straight to a slot without a scroll event.
     */
    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    @Override
    public void notifyDataChanged() {

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // positionOffset is ignored, so the fill jumps a whole slot at a time rather than sliding.
        this.current = position;

        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }
}
