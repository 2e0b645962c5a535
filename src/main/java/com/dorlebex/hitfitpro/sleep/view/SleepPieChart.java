/*
 * Draws a sleep-ratio pie: a full disc in the light-sleep skin color, then, when progress is
 * non-zero, a wedge in the deep-sleep color whose angle follows progress as a percentage.
 * onMeasure caches the size that onDraw reads, and setProgress stores the value and requests a
 * redraw.
 */
package com.dorlebex.hitfitpro.sleep.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.wowmewear.R;

import app.util2.DensityUtils;

import skin.support.content.res.SkinCompatResources;

/**
 * 自定义饼状图
 */
public class SleepPieChart extends View {

    /**
     * Shared by both shapes; onDraw sets its color before each one, so the color left from the
     * previous frame never matters.
     */
    public Paint paint;
    public float viewWidth;
    public float viewHeight;
    public int progress = 0;
    public Context context;

    public SleepPieChart(Context context) {
        super(context);
        initPaint(context);
    }

    public SleepPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public SleepPieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);

    }


    public void initPaint(Context context) {
        this.context=context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(SkinCompatResources.getColor(context,R.color.sleep_light_color));// 设置背景圆颜色
        float dp10 = DensityUtils.dp2px(context, 10.0F);
        // Inset by 10dp overall, 5dp per side: a 200px-wide view at density 2 gives a radius of
        // (200 - 20) / 2 = 90px.
        float r = (viewWidth - dp10) / 2;
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, r, paint);


        if (progress==0){
            return;
        }
        RectF oval = new RectF(0, 0, viewWidth, viewHeight);

        paint.setColor(SkinCompatResources.getColor(context,R.color.sleep_deep_color)); // 设置深睡颜色

//         计算角度，最大 360 度对应进度 100%

        float sweepAngle = progress * 3.6f;
        // Starts at 0 degrees (3 o'clock) and sweeps clockwise, so progress 25 gives 90 degrees.
        // The wedge uses the full view bounds, not the inset radius of the disc.
        canvas.drawArc(oval, 0, sweepAngle, true, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Cached here because onDraw reads these fields instead of querying the view size.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();  // 重绘视图
    }
}
