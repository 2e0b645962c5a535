/*
 * Draws a hexagon-shaped progress meter: a stroked outline with a solid fill that rises from the
 * bottom vertex as percent grows. onLayout derives width, radius and halfHeight from the measured
 * size, and onDraw moves the origin to (radius, halfHeight). drawOutline computes the six vertices
 * that drawProgressFill then reads, so the outline must be drawn before the fill on every frame.
 * setColors rebuilds both paints and redraws; setPercent only stores the value.
 */
package com.dorlebex.hitfitpro.main.view.maincenter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.dorlebex.hitfitpro.main.view.common.BaseView;
import com.dorlebex.hitfitpro.main.view.maincenter.bean.PointData;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制六边形进度条
 */
public class CenterHexagonView extends BaseView {
    /**
     * 边数
     */
    public int sideCount = 6;

    /**
     * 视图宽度
     */
    public int width;

    /**
     * 视图高度
     */
    public int height;

    /**
     * 视图半径
     */
    public int radius;

    /**
     * 视图高度的一半
     */
    public int halfHeight;

    /**
     * 边框的画笔
     */
    public Paint strokePaint;

    /**
     * 进度填充的画笔
     */
    public Paint fillPaint;

    /**
     * 每条边对应的角度
     */
    public float angleStep;

    /**
     * 进度百分比
     */
    public float percent = 0.88f;

    /**
     * 圆周角（2π）
     */
    public final double TAU = 2 * Math.PI;

    /**
     * 六边形顶点的坐标信息
     */
    public List<PointData> vertices = new ArrayList<>();

    /**
     * 进度填充颜色
     */
    public int fillColor = 0;

    /**
     * 进度的边线颜色
     */
    public int strokeColor = 0;

    public CenterHexagonView(Context context) {
        super(context);
        initStrokePaint();
        initFillPaint();
    }

    public CenterHexagonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStrokePaint();
        initFillPaint();
    }

    public CenterHexagonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStrokePaint();
        initFillPaint();
    }

    /**
     * 绘制六边形边界
     *
     * @param canvas 画布
     */
    public final void drawOutline(Canvas canvas) {
        // Cleared before recomputing so the list holds exactly this pass's vertices;
        // drawProgressFill reads them by index without checking the size.
        vertices.clear();
        Path path = new Path();
        // 计算每一条边和倾斜的角度
        angleStep = (float) (TAU / sideCount);
        // 清除上次画的图形，替换为下面新画的
        path.reset();
        // 计算出六边形的六个点的坐标信息Y:向下为正方向 X:向右为正方向
        for (int i = 1; i <= 6; i++) {
            // With angleStep = 60 degrees the points go clockwise from the lower right: i=1 gives
            // (0.866r, 0.5r), i=3 the top (0, -r) and i=6 the bottom (0, r), each y moved down by
            // 7, so index 5 (sideCount - 1) is the bottom vertex the fill grows from.
            float y = (float) (radius * Math.cos(angleStep * i)) + 7;
            float x = (float) (radius * Math.sin(angleStep * i));
            PointData pointData = new PointData(x, y);
            vertices.add(pointData);
            // 第一条边从起点开始画线，其他边是继续画到下一个点去
            if (i == 1) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        canvas.drawPath(path, strokePaint);
    }

    /**
     * 按进度分段绘制六边形进度填充
     *
     * @param canvas 画布
     */
    public final void drawProgressFill(Canvas canvas) {
        Path path = new Path();
        // Bottom band: a triangle from the bottom vertex up to height x = width * percent, with
        // half-width y = sqrt(3) * x so its sides follow the 60-degree edges; width 200 and
        // percent 0.1 give x = 20 and y ≈ 34.6, and at 0.25 x = width/4 = r/2 reaches the lower
        // left and right vertices exactly.
        if (percent <= 0.25f && percent > 0) {
            PointData currentPointData = vertices.get(sideCount - 1);
            float x = width * 1f * percent;
            float y = (float) Math.sqrt(4 * x * x - x * x);
            path.moveTo(currentPointData.getX(), currentPointData.getY());
            path.lineTo(currentPointData.getX() - y, currentPointData.getY() - x);
            path.lineTo(currentPointData.getX() + y, currentPointData.getY() - x);
            path.close();
            canvas.drawPath(path, fillPaint);
        } else if (percent > 0.25f && percent <= 0.75) {
            PointData currentPointData = vertices.get(sideCount - 1);
            PointData nextPointData = vertices.get(sideCount - 2);
            PointData preNextPointData = vertices.get(0);
            float x = width * 1f * percent;
            path.moveTo(currentPointData.getX(), currentPointData.getY());
            path.lineTo(nextPointData.getX(), nextPointData.getY());
            path.lineTo(nextPointData.getX(), currentPointData.getY() - x);
            path.lineTo(preNextPointData.getX(), currentPointData.getY() - x);
            path.lineTo(preNextPointData.getX(), preNextPointData.getY());
            path.close();
            canvas.drawPath(path, fillPaint);
        } else if (percent > 0.75f && percent < 1f) {
            PointData currentPointData = vertices.get(sideCount - 1);
            PointData nextPointData1 = vertices.get(0);
            PointData nextPointData2 = vertices.get(1);
            PointData nextPointData3 = vertices.get(2);
            PointData nextPointData4 = vertices.get(3);
            PointData nextPointData5 = vertices.get(4);
            // Top band: x is the gap left under the top vertex, e.g. width 200 and percent 0.9
            // give x = 20 and y ≈ 34.6, so the path covers everything but a small triangle at the
            // top.
            float x = width - width * 1f * percent;
            float y = (float) Math.sqrt(4 * x * x - x * x);
            path.moveTo(currentPointData.getX(), currentPointData.getY());
            path.lineTo(nextPointData1.getX(), nextPointData1.getY());
            path.lineTo(nextPointData2.getX(), nextPointData2.getY());
            path.lineTo(nextPointData3.getX() + y, nextPointData3.getY() + x);
            path.lineTo(nextPointData3.getX() - y, nextPointData3.getY() + x);
            path.lineTo(nextPointData4.getX(), nextPointData4.getY());
            path.lineTo(nextPointData5.getX(), nextPointData5.getY());
            path.close();
            canvas.drawPath(path, fillPaint);
        } else {
            for (int i = 0; i < sideCount; i++) {
                if (i == 0) {
                    path.moveTo(vertices.get(i).getX(), vertices.get(i).getY());
                } else {
                    path.lineTo(vertices.get(i).getX(), vertices.get(i).getY());
                }
            }
            path.close();
            canvas.drawPath(path, fillPaint);
        }
    }

    /**
     * 初始化进度填充画笔
     */
    public final void initFillPaint() {
        // Paint's default style fills; the color is read from fillColor at call time, so paints
        // built in the constructors carry 0 until setColors runs.
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);
    }

    public final void initStrokePaint() {
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(dpToPx(2));
        strokePaint.setColor(strokeColor);
    }

    /**
     * Only stores the value; the caller must invalidate for it to show.
     */
    public void setPercent(float percent) {
        this.percent = percent;
    }

    /**
     * Paints are rebuilt because each one takes its color when created; invalidate then redraws
     * with them.
     */
    public void setColors(int strokeColor, int solidColor) {
        this.fillColor = solidColor;
        this.strokeColor = strokeColor;
        initFillPaint();
        initStrokePaint();
        invalidate();
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 移动画布
        canvas.translate(radius, halfHeight);
        // The first outline pass fills vertices for drawProgressFill; the second draws the stroke
        // again on top of the fill.
        drawOutline(canvas);
        drawProgressFill(canvas);
        drawOutline(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Measured size minus 8dp and 6dp; radius is half the reduced width, and the hexagon's x
        // range is about ±0.866 * radius.
        height = getMeasuredHeight() - dpToPx(8);
        width = getMeasuredWidth() - dpToPx(6);
        radius = width / 2;
        halfHeight = height / 2;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square by using the measured width for both sides.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
