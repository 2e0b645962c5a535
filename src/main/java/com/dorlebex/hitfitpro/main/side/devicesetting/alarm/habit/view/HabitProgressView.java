/*
 * Draws a half-ring gauge: a full upper half arc in a theme color, with a green arc over it whose
 * sweep follows progress. onMeasure caches the size that onDraw reads, and setProgress stores the
 * value and invalidates so the next draw uses it.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.wowmewear.R;

import app.util2.DensityUtils;

import skin.support.content.res.SkinCompatResources;

public class HabitProgressView extends View {

    public int width,height;
    public Paint paint;
    public Context context;

    /**
     * Percent of the arc to fill, 50 until set; nothing clamps it, so values above 100 sweep past
     * the right end.
     */
    public int progress = 50;

    public HabitProgressView(Context context) {
        super(context);
        init(context);
    }

    public HabitProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HabitProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context){
        this.context = context;
        //1 创建画笔
        paint = new Paint();
        //绘制圆环无需填充，使用描边
        paint.setStyle(Paint.Style.STROKE);
        // The 6dp stroke is centered on the oval edge, so onDraw insets the oval by 3dp, half the
        // width, to keep it from being clipped at the left, top and right.
        paint.setStrokeWidth(DensityUtils.dip2px(context, 6));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //椭圆高度为视图两倍，只显示上半圆弧
        RectF oval = new RectF(DensityUtils.dip2px(context, 3), DensityUtils.dip2px(context, 3), width - DensityUtils.dip2px(context, 3), height * 2);
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
        // Start angle 180 is the left end, and a 180 degree sweep runs clockwise over the top to
        // the right end.
        canvas.drawArc(oval, 180, 180, false, paint);
        paint.setColor(SkinCompatResources.getColor(context, R.color.habit_green));
        // Dividing by 100f keeps the fraction a float: progress 25 gives 0.25 * 180 = 45 degrees,
        // where int division would give 0.
        canvas.drawArc(oval, 180, progress / 100f * 180, false, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    public void setProgress(int progress){
        this.progress = progress;
        invalidate();
    }

}
