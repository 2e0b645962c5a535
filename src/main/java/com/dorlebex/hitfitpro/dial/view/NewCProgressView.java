/*
 * Shows a progress ring: setProgress stores a value and requests a redraw, onMeasure records the
 * size, and onDraw sweeps an arc in the theme color clockwise from the top in proportion to the
 * value.
 */
package com.dorlebex.hitfitpro.dial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.wowmewear.R;

import app.util2.DensityUtils;

import skin.support.content.res.SkinCompatResources;

public class NewCProgressView extends View {
    public Paint arcPaint;
    /**
     * Treated as a percentage: the sweep is progress * 3.6 degrees, so 25 gives 90 degrees and 100
     * gives a full ring; no clamping is applied.
     */
    public int progress;
    public Context context;
    public int viewWidth;
    public int viewHeight;

    public NewCProgressView(Context context) {
        super(context);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_color));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(DensityUtils.dpToPx(context, 4));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The 2dp inset is half of the 4dp stroke, so the stroke stays inside the bounds. The oval
        // follows width and height separately, and -90 starts the arc at twelve o'clock.
        canvas.drawArc(DensityUtils.dpToPx(context, 2), DensityUtils.dpToPx(context, 2), viewWidth - DensityUtils.dpToPx(context, 2), viewHeight - DensityUtils.dpToPx(context, 2), -90, progress * 3.6f, false, arcPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public NewCProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewCProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
