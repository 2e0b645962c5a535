/*
 * Draws one smoothed line through integer values spread across the view width, with a text label
 * at each end of the bottom margin. onMeasure records the view size and builds a vertical fade
 * gradient. onDraw maps each value to a height between minValue and maxValue, joins neighbouring
 * points with cubic curves from computeControlPoints, then fills the path with the gradient and
 * strokes it. setDataList supplies the values, and maxValue and minValue must differ before a
 * non-empty list is drawn, because their difference divides the plot height.
 */
package com.dorlebex.hitfitpro.sleep.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class SleepComparisonChartView extends View {
    public Context context;
    public String leftLabel="";
    public String rightLabel="";
    public Paint paint ;
    public Paint linePaint ;
    public float marginTop ;

    public float marginBottom ;

    public float marginLeft ;

    public float marginRight ;


    public float viewWidth;
    public float viewHeight;
    public List<Integer> dataList = new ArrayList<>();


    public LinearGradient gradient;
    public int unusedCount = 0;
    public int totalMinutes = 390;
    public int maxValue ;
    public int minValue ;


    public int[] gradientColors = {
            Color.argb(255, 175, 82, 222),
            Color.argb(127, 175, 82, 222),
            Color.argb(0, 175, 82, 222),
    };
    /**
     * The fraction of each horizontal step at which the first control point sits; the second
     * mirrors it from the far end, so 0.5 puts both at the midpoint.
     */
    public float curveTension = 0.5f; // 调整后的张力参数 (0-1)
    /**
     * Multiplies the control points' absolute canvas y, so any value other than 1 moves them
     * toward or away from the top edge rather than around the data point.
     */
    public float yScale = 1.0f;

    public SleepComparisonChartView(Context context) {
        super(context);
        init(context);
    }
    // 计算带Y轴扩展的控制点
    public float[] computeControlPoints(float x0, float y0, float x1, float y1) {
        // Example with the defaults: x0=0, y0=80, x1=100, y1=20 gives controls (50,80) and
        // (50,20). The curve is flat at both ends, and because the control ys equal the endpoint
        // ys it stays between 20 and 80 without overshooting.
        float[] controls = new float[4];
        controls[0] = x0 + (x1 - x0) * curveTension;        // X1
        controls[1] = y0 * yScale;                          // Y1（Y轴扩展）
        controls[2] = x0 + (x1 - x0) * (1 - curveTension);  // X2
        controls[3] = y1 * yScale;                          // Y2（Y轴扩展）
        return controls;
    }


    public SleepComparisonChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context );
    }


    public SleepComparisonChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context );
    }

    public void init(Context context ){
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        marginTop = dpToPx(15);
        marginBottom = dpToPx(22);
        marginLeft =  dpToPx(0);
        marginRight =  dpToPx(0);
    }

    public int dpToPx(float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 15dp at density 2.75 is
        // 41.25 and becomes 41.
        return (int) ((dp * displayMetrics.density) + 0.5f);
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(SkinCompatResources.getColor(this.context, R.color.theme_text_color2));
        paint.setTextSize(dpToPx(13));
        Rect textBoundLeft = new Rect();
        paint.getTextBounds(leftLabel,0,leftLabel.length(),textBoundLeft);
        // The baseline is raised by half of (bottom margin minus text height), which centres the
        // text in the bottom margin; with a 44px margin and 24px text it sits 10px above the
        // view's bottom.
        canvas.drawText(leftLabel,marginLeft, viewHeight -(marginBottom-textBoundLeft.height())/2f,paint);
        Rect textBoundRight = new Rect();
        paint.getTextBounds(rightLabel,0,rightLabel.length(),textBoundRight);
        canvas.drawText(rightLabel,viewWidth- marginRight -textBoundLeft.width()-dpToPx(2),viewHeight -(marginBottom-textBoundRight.height())/2f,paint);



        // With no values only the two labels are drawn.
        if(dataList.size()==0){
            return;
        }
        // 绘制曲线图表
        float interval = (viewHeight - marginTop - marginBottom ) / (float) (maxValue -minValue);
        // Width divided by the count of points, not the count of gaps, so the last point stops one
        // step short of the right edge; 7 points on 700px sit at x 0, 100, … 600.
        float interval2 = (viewWidth - marginLeft - marginRight) / dataList.size();

        // 绘制曲线
        Path curvePath = new Path();
        for (int i = 0; i < dataList.size() ; i++) {
            if (i == 0) {
                curvePath.moveTo(marginLeft + i * interval2, viewHeight - marginBottom - (dataList.get(i) - minValue) * interval);
            } else {
                float[] controls = computeControlPoints(
                        marginLeft + (i - 1) * interval2,
                        viewHeight - marginBottom - (dataList.get(i-1) - minValue) * interval,
                        marginLeft + i * interval2,
                        viewHeight - marginBottom - (dataList.get(i) - minValue) * interval
                );
                curvePath.cubicTo(
                        controls[0], controls[1], // 控制点X轴收敛，Y轴扩展
                        controls[2], controls[3], // 控制点X轴收敛，Y轴扩展
                        marginLeft + i * interval2, viewHeight - marginBottom - (dataList.get(i) - minValue) * interval
                );
            }
        }
        // The same path is drawn twice: first with the fill paint and the gradient shader, then
        // with linePaint as a 1dp stroke over it.
        paint.setShader(gradient);
        canvas.drawPath(curvePath,paint);

        linePaint.setColor(SkinCompatResources.getColor(this.context, R.color.sleep_deep_color));
        linePaint.setStrokeWidth(dpToPx(1));
        linePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(curvePath,linePaint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = this.getMeasuredWidth();
        viewHeight = this.getMeasuredHeight();
        // Fades from opaque at the top to fully transparent at three quarters of the height; CLAMP
        // keeps the transparent end below that point. It depends on the measured height, so it is
        // rebuilt on each measure.
        gradient = new LinearGradient(
                0,0,
                0,viewHeight/4f * 3,
                Color.parseColor("#AF52DE"),
                Color.parseColor("#00AF52DE"),
                Shader.TileMode.CLAMP);

    }

    public void setDataList(List<Integer> dataList) {
        // Keeps the caller's list itself and does not request a redraw; the new values appear on
        // the next draw.
        this.dataList = dataList;
    }
}
