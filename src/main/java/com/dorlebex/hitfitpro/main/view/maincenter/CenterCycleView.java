/*
 * Draws a ring with a theme-coloured track and a dashed progress arc in progressColor, starting at
 * 12 o'clock. Constructors build the track, indicator and progress paints. The progress paint
 * copies progressColor when it is built, so setProgressColor rebuilds it. onLayout creates the arc
 * bounds once. onDraw reads the track colour from resources on every frame and turns percent into
 * a sweep. onMeasure keeps the view square.
 */
package com.dorlebex.hitfitpro.main.view.maincenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.dorlebex.hitfitpro.main.view.common.BaseView;
import com.dorlebex.wowmewear.R;

public class CenterCycleView extends BaseView {

    public int viewWidth, viewHeight;
    public int halfWidth, halfHeight;
    /**
     * Fraction of a full turn. onDraw may overwrite it with 1.05 (see there).
     */
    public float percent = 0.0f;
    /**
     * Defaults to 0 until setProgressColor. The paint copies this value only when
     * initProgressPaint runs.
     */
    public int progressColor;
    public Paint trackPaint, progressPaint, indicatorPaint;
    public int radius = 30;
    public boolean gradientEnabled;
    public RectF arcBounds;

    // 构造
    public CenterCycleView(Context context) {
        super(context);
        initTrackPaint();
        initIndicatorPaint();
        initProgressPaint();
    }

    public CenterCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTrackPaint();
        initIndicatorPaint();
        initProgressPaint();
    }

    public CenterCycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTrackPaint();
        initIndicatorPaint();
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
        //虚线
        DashPathEffect pathEffect = new DashPathEffect(new float[]{60,60},30);
        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setAntiAlias(true);
        progressPaint.setShader(null);
        progressPaint.setStrokeWidth(dpToPx(8.0f));
        progressPaint.setColor(progressColor);
        progressPaint.setPathEffect(pathEffect);
    }


    public final void initIndicatorPaint() {
        indicatorPaint = new Paint();
        indicatorPaint.setStrokeWidth(dpToPx(13.0f));
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(getResources().getColor(R.color.theme_color));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制背景跑道
        trackPaint.setShader(null);
        trackPaint.setStrokeWidth(dpToPx(20.0f));
        trackPaint.setColor(getResources().getColor(R.color.theme_text_color5));
        // The track has radius halfWidth - dpToPx(16) and stroke dpToPx(20). The arc bounds are
        // inset only dpToPx(6), so the dashed arc runs on a wider circle than the track's centre
        // line.
        canvas.drawCircle(halfWidth, halfWidth, halfWidth - dpToPx(16.0f), trackPaint);

        // 绘制圆弧进度
        if (percent >= 0.95){
            percent = 1.05f;
        }
        // Skipped at 0.01 or below. Otherwise it starts at -90°, 12 o'clock, and runs clockwise,
        // for example 0.5 gives 180°.
        if(percent > 0.01f){
            canvas.drawArc(arcBounds, -90, 360 * percent, false, progressPaint);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        halfWidth = viewWidth / 2;
        halfHeight = viewHeight / 2;
        if (arcBounds == null) {
            // Built only on the first layout, inset dpToPx(6) on each side. halfWidth * 2 is used
            // for both axes.
            arcBounds = new RectF(0 + dpToPx(6.0f), 0 + dpToPx(6.0f), halfWidth * 2 - dpToPx(6.0f), halfWidth * 2 - dpToPx(6.0f));
        }
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height follows width, which the circle centre and arcBounds assume.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    public void setPercent(float percent) {
        this.percent = percent;
        // 设置进度 刷新界面
        invalidate();
    }

    /**
     * Rebuilds the progress paint so the new colour is copied into it. There is no invalidate, so
     * the change shows on the next draw.
     */
    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        initTrackPaint();
        initProgressPaint();
    }

    // 是否开启渐变色
    public void setGradient(boolean enabled) {
        this.gradientEnabled = enabled;
    }


    // 设置跑道圆环半径
    public void setRadius(int radius) {
        this.radius = radius;
    }
}
