/*
 * Draws an altitude line chart. A bordered frame has four grid columns and two dashed rows across
 * its left 81%. A polyline of the samples runs in that same band, and axis texts are stacked in
 * the right 19%. setDataList, setRange and setTextList only store values without redrawing, so a
 * redraw request must follow them. The three draw steps in onDraw share one Paint, so each step
 * sets the stroke, style, path effect and color it relies on. Touches pick one of seven equal
 * slots across the grid band.
 */
package com.dorlebex.hitfitpro.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.DateTimeUtils;

import item.AltitudeItem;

import skin.support.content.res.SkinCompatResources;

public class SportAltitudeView extends View {
    public Context context;
    public float viewWidth;
    public float viewHeight;

    public Paint paint;
    public float paddingTop;
    public float paddingRight;
    public float paddingLeft;
    public float paddingBottom;
    /**
     * Altitudes mapped to the frame bottom (rangeMin) and top (rangeMax). The two must differ for
     * the mapping in drawData.
     */
    public int rangeMax;
    public int rangeMin;
    public AltitudeCallback callBack;
    public String startLabel ="";
    public String endLabel ="";

    public List<AltitudeItem> dataList = new ArrayList<>();
    public List<String> textList = new ArrayList<>();

    public float touchX = 0f;
    public float touchY = 0f;
    /**
     * Stays -1 until a touch lands inside the grid band, then holds 0 to 6.
     */
    public int selectedIndex = -1;

    public void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        // 边距（dp 换算为像素）
        paddingTop = dp(0);
        paddingBottom = dp(28);
        paddingLeft = dp(15);
        paddingRight = dp(15);

    }

    /**
     * Does not redraw; the range is read the next time drawData runs.
     */
    public void setRange(int max, int min) {
        this.rangeMax = max;
        this.rangeMin = min;
    }

    public void setLabels(int startSeconds, int endSeconds) {
        this.startLabel =  DateTimeUtils.formatMinutesSecondsPadded(startSeconds);
        this.endLabel =  DateTimeUtils.formatMinutesSecondsPadded(endSeconds);
        invalidate();
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        drawData(canvas);
        drawLabels(canvas);
    }

    public final void drawGrid(Canvas canvas) {
        // Columns split 81% of the padded width into four. For example, a 300px padded width gives
        // 243px, so column lines fall 60.75px apart.
        float cellWidth = (viewWidth - paddingLeft - paddingRight) * 0.81f / 4;
        paint.setStrokeWidth(dp(1));
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
        // 画四条边框
        canvas.drawLine(paddingLeft, paddingTop, viewWidth - paddingRight, paddingTop, paint);
        canvas.drawLine(paddingLeft, paddingTop, paddingLeft, viewHeight - paddingBottom, paint);
        canvas.drawLine(viewWidth - paddingRight, paddingTop, viewWidth - paddingRight, viewHeight - paddingBottom, paint);
        canvas.drawLine(paddingLeft, viewHeight - paddingBottom, viewWidth - paddingRight, viewHeight - paddingBottom, paint);
        // 画横线（虚线）
        for (int i = 1; i < 3; i++) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
            canvas.drawLine(paddingLeft, paddingTop + i * (viewHeight - paddingTop - paddingBottom) / 3,
                    viewWidth - paddingRight - (viewWidth - paddingLeft - paddingRight) * 0.19f,
                    paddingTop + i * (viewHeight - paddingTop - paddingBottom) / 3, paint);
        }
        // 画列（实线）
        for (int i = 0; i <= 4; i++) {
            // Clears the dash set for the rows so the column lines come out solid.
            paint.setPathEffect(null);  // 画实线
            canvas.drawLine(paddingLeft + i * cellWidth, paddingTop,
                    paddingLeft + i * cellWidth, viewHeight - paddingBottom, paint);
        }
    }

    public final void drawData(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        // With no samples, nothing is plotted.
        if(dataList == null || dataList.size() <= 0) return;
        int cellCount = dataList.size();
        Path path = new Path();
        paint.setPathEffect(new CornerPathEffect(dp(2)));
        // A single sample also returns, because the step below divides by cellCount - 1.
        if(cellCount == 1) return;
        // Points span the grid band, inset 10dp at each end. For example, a 243px band, 10px
        // insets and 5 samples give a step of (243 - 20) / 4 = 55.75px.
        float cellWidth = ((viewWidth - paddingLeft - paddingRight) * 0.81f -(dp(10) *2))/ (cellCount - 1);
        // 绘制折线
        for (int i = 0; i < cellCount; i++) {
            float startX = paddingLeft + dp(10) + i * cellWidth;
            // Linear map from the frame bottom at rangeMin to the frame top at rangeMax. With a
            // 200px plot and a range of 0–100, altitude 50 lands 100px above the bottom. Values
            // are not clamped, so ones outside the range are drawn outside the frame.
            float startY = viewHeight - paddingBottom - (dataList.get(i).getAltitude() - rangeMin) *(viewHeight - paddingTop - paddingBottom)/(rangeMax - rangeMin);

            if (i == 0) {
                path.moveTo(startX, startY);
            } else {
                path.lineTo(startX, startY);
            }
        }
        paint.setColor(SkinCompatResources.getColor(context, R.color.sport_stride_color));
        canvas.drawPath(path, paint);
    }

    public final void drawLabels(Canvas canvas) {
        paint.setTextSize(dp(13));
        paint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color2));
        paint.setStyle(Paint.Style.FILL);
        // 根据textList 内值绘制
        for (int i = 0; i < textList.size(); i++) {
            String text = textList.get(i);
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // Spacing divides by the label count minus one, so two or more labels are expected.
            // With three 10px-high labels, a 200px plot and 10dp as 10px, the gap is (200 - 10 -
            // 20) / 2 = 85px. With 5dp as 5px, that gives baselines at 15, 100 and 185px from the
            // top.
            float itemSpace = (viewHeight - paddingTop - paddingBottom - dp(10) - bounds.height() * (textList.size() - 1 ))/(textList.size() - 1);
            // Each text is right-aligned 10dp in from the right frame edge, inside the 19% band.
            canvas.drawText(textList.get(i), viewWidth - paddingRight - dp(10) - bounds.width() , paddingTop + dp(5) + bounds.height() + itemSpace*i, paint);
        }

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stops a scrolling parent from intercepting, so horizontal and vertical drags stay on the
        // chart.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    public int dp(float dp) {
        // Rounds to the nearest pixel. For example, 15dp at density 2.75 is 41.25 + 0.5, truncated
        // to 41.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }


    public SportAltitudeView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only DOWN and MOVE update the selection. Returning true keeps every later event of the
        // gesture here.
        if(event.getAction() == MotionEvent.ACTION_DOWN ||  event.getAction() == MotionEvent.ACTION_MOVE){
            touchX = event.getX();
            touchY = event.getY();
            // Touch slots divide the 81% band into seven, not the four drawn columns. For example,
            // a 283.5px band gives 40.5px slots, so a touch 100px right of paddingLeft selects
            // slot 2.
            float cellWidth = (viewWidth - paddingLeft - paddingRight) * 0.81f / 7;
            // Touches on or beyond either band edge keep the previous selection and do not redraw.
            if(touchX > paddingLeft && touchX < paddingLeft + 7 * cellWidth){
                selectedIndex = (int) ((touchX - paddingLeft) / cellWidth);
                invalidate();
            }
        }

        return true;
    }

    public SportAltitudeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SportAltitudeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setCallBack(AltitudeCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Neither list setter redraws; the stored list is read on the next onDraw.
     */
    public void setDataList(List<AltitudeItem> dataList) {
        this.dataList = dataList;
    }

    public void setTextList(List<String> textList) {
        this.textList = textList;
    }


    public interface AltitudeCallback{

    }
}
