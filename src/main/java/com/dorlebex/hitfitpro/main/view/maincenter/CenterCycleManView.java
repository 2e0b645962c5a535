/*
 * Draws a circular progress ring: a grey track circle with a gradient arc on top, both 17 dp
 * thick. The arc starts at 12 o'clock and grows clockwise with percent. onMeasure forces a square.
 * onLayout creates the arc bounds and a full-width horizontal gradient only while each is still
 * null, so later size or colour changes do not rebuild them. setPercent stores the fraction and
 * invalidates, and onDraw converts it to a sweep angle.
 */
package com.dorlebex.hitfitpro.main.view.maincenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.dorlebex.hitfitpro.main.view.common.BaseView;

public class CenterCycleManView extends BaseView {

    public int viewWidth, viewHeight;
    public int halfWidth, halfHeight;
    /**
     * Fraction of a full circle for the arc. For example, 0.75 becomes a 270° sweep.
     */
    public float percent = 0.0f;
    public int trackColor;
    public int startColor;
    public int endColor;
    public Paint trackPaint, progressPaint;
    public int radius = 30;
    public RectF arcBounds;
    /**
     * Created once in onLayout when the size is non-zero, spanning the full width from startColor
     * to endColor.
     */
    public LinearGradient gradient;

    public CenterCycleManView(Context context) {
        super(context);
        initTrackPaint();
        initColors();
        initProgressPaint();
    }


    public CenterCycleManView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTrackPaint();
        initColors();
        initProgressPaint();
    }

    public CenterCycleManView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTrackPaint();
        initColors();
        initProgressPaint();
    }

    // 初始化画笔
    public final void initTrackPaint() {
        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setAntiAlias(true);
    }

    public final void initProgressPaint() {
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);
        // Matches the track's 17 dp stroke. The style becomes STROKE in onDraw before the arc is
        // drawn.
        progressPaint.setStrokeWidth(dpToPx(17.0f));
    }


    // 初始化默认颜色
    public final void initColors() {
        trackColor = Color.parseColor("#CECECE");
        startColor = Color.parseColor("#843FD7");
        startColor = Color.parseColor("#4267B3");
    }

    // 允许外部设置颜色
    public void setColors(int trackColor, int startColor, int endColor) {
        this.trackColor = trackColor;
        this.startColor = startColor;
        this.endColor = endColor;
        initTrackPaint();
        initProgressPaint();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制背景跑道
        trackPaint.setShader(null);
        trackPaint.setStrokeWidth(dpToPx(17.0f));
        trackPaint.setColor(trackColor);
        // Track radius is halfWidth - d with d = dpToPx(17). The centre uses halfWidth for both
        // axes, relying on the square measure.
        canvas.drawCircle(halfWidth, halfWidth, halfWidth - dpToPx(17.0f), trackPaint);

        // 绘制圆弧进度
        progressPaint.setAlpha(255);
        progressPaint.setShader(gradient);
        progressPaint.setStyle(Paint.Style.STROKE);
        // For example, percent 0.2 gives a 72° sweep. The arc is skipped at 0.01 or below, that is
        // 3.6° or less.
        float sweepAngle = 360 * percent;
        if(percent > 0.01f) {
            // Starts at -90°, 12 o'clock, and sweeps clockwise for positive angles.
            canvas.drawArc(arcBounds, -90, sweepAngle, false, progressPaint);
            progressPaint.setShader(null);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        halfWidth = viewWidth / 2;
        halfHeight = viewHeight / 2;
        if (arcBounds == null) {
            // Inset by the same d as the track radius, so the arc runs along the track circle's
            // centre line.
            arcBounds = new RectF(0 + dpToPx(17.0f), 0 + dpToPx(17.0f), halfWidth * 2 - dpToPx(17.0f), halfWidth * 2 - dpToPx(17.0f));
        }

        int[] colors = {startColor, endColor};
        if ((gradient == null) && (viewWidth != 0 && viewHeight != 0)) {
            // Unlike the 55% ramp variant, this one blends across the whole width. For example, at
            // 300 px the colours shift from x 0 to 300.
            gradient = new LinearGradient(0, viewHeight / 2, viewWidth, viewHeight / 2, colors, null, Shader.TileMode.CLAMP);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is replaced by the measured width. The circle and bounds above assume a square.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    public void setPercent(float percent) {
        this.percent = percent;
        // 设置进度 刷新界面
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

}
