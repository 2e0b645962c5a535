/*
 * Draws six rounded rectangles around the view center, each turned 15 degrees further, and shows
 * progress by drawing the first of them with fillPaint and the rest with the translucent
 * strokePaint. Nothing is drawn until setColors has set hasProgress. onLayout supplies the size
 * and rotation center; onDraw builds the rectangle once and counts from percent how many of the
 * six are done.
 */
package com.dorlebex.hitfitpro.main.view.maincenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import com.dorlebex.hitfitpro.main.view.common.BaseView;
import com.dorlebex.wowmewear.R;

/**
 * 绘制中心方块进度条
 */
public class CenterSquareView extends BaseView {

    /**
     * the view的背景填充色
     */
    public int backgroundColor = getResources().getColor(R.color.home_center_progress_bg);

    /**
     * the view的进度条填充色
     */
    public int progressColor = getResources().getColor(R.color.home_center_progress_value);

    /**
     * 绘制方块的画笔
     */
    public Paint fillPaint, strokePaint;

    /**
     * 进度百分比
     */
    public float percent = 0.85f;

    /**
     * 是否已设置颜色，未设置时不绘制
     */
    public boolean hasProgress;

    /**
     * 视图的宽度和高度
     */
    public int width, height;

    /**
     * 旋转中心坐标
     */
    public int centerX, centerY;

    /**
     * Inset 25dp from each side; built on the first draw and reused, so it keeps the width and
     * height from that moment.
     */
    public RectF bounds;

    public CenterSquareView(Context context) {
        super(context);
        initStrokePaint();
        initFillPaint();
    }

    public CenterSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStrokePaint();
        initFillPaint();
    }

    public CenterSquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStrokePaint();
        initFillPaint();
    }

    @SuppressLint("ResourceAsColor")
    public final void initFillPaint() {
        fillPaint = new Paint();
        // Both paints are stroke style and 2dp wide; they differ only in color and alpha.
        fillPaint.setStyle(Paint.Style.STROKE);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(dpToPx(2));
        fillPaint.setColor(backgroundColor);
    }

    @SuppressLint("ResourceAsColor")
    public final void initStrokePaint() {
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(dpToPx(2));
        strokePaint.setColor(progressColor);
    }

    /**
     * 需要注意设置属性后调用invalidate方法重绘图形
     *
     * @param percent 进度百分比
     */
    public void setPercent(float percent) {
        // Values above 1 become 1.01 so that percent / 0.166 gives 6 (1.01 / 0.166 ≈ 6.08) and all
        // six shapes count as done; does not invalidate.
        this.percent = (percent > 1) ? 1.01f : percent;
    }

    public void setColors(int backgroundColor, int progressColor) {
        this.backgroundColor = backgroundColor;
        this.progressColor = progressColor;
        strokePaint.setColor(progressColor);
        fillPaint.setColor(backgroundColor);
        // Alpha is set after setColor because setColor also sets alpha from the color; in the
        // other order the 25 of 255 would be lost.
        strokePaint.setAlpha(25);
        this.hasProgress = true;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasProgress) return;
        if (bounds == null) {
            bounds = new RectF(dpToPx(25), dpToPx(25), width - dpToPx(25), height - dpToPx(25));
        }
        // 旋转画布
        canvas.rotate(-45, centerX, centerY);
        // Truncated count of done shapes: 0.5 gives 3.01 → 3, 0.85 gives 5.12 → 5, 1.0 gives 6.02
        // → 6.
        int i = (int) (percent / 0.166f);
        Log.d("TAG", "onDraw: " + i);
        for (int x = 0; x < 6; x++) {
            if (i > x) {
                canvas.drawRoundRect(bounds, dpToPx(20), dpToPx(20), fillPaint);
            } else {
                canvas.drawRoundRect(bounds, dpToPx(20), dpToPx(20), strokePaint);
            }
            //画布旋转
            canvas.rotate(-15, centerX, centerY);
        }
    }


    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        height = getMeasuredHeight() - dpToPx(2);
        width = getMeasuredWidth() - dpToPx(2);
        // (measured width - 2dp) / 2 + 1dp equals half the full measured width, so rotation is
        // about the true middle.
        centerX = width / 2 + dpToPx(1);
        centerY = height / 2 + dpToPx(1);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Square view: the measured width is used for both sides.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
