/*
 * Draws a range-bar chart inside a framed grid: each StressBucket with a nonzero maximum becomes a
 * vertical stroke from its minimum to its maximum, scaled between minValue and maxValue. The chart
 * has 13 slots when mode is 4 and 25 slots otherwise. Callers pass buckets and Y labels through
 * setData, the scale through setRange and the time strings through setTimeRange; only setData
 * redraws. onLayout derives chartWidth and chartHeight, which onDraw and onTouchEvent both use to
 * place slots. A touch or drag picks the slot under the finger, stores it in selectedIndex,
 * reports it through TouchSelectCallBack and redraws it with a marker line.
 */
package com.dorlebex.hitfitpro.stress.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.dorlebex.hitfitpro.main.view.common.BaseView;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

import app.chart.StressBucket;

public class StressChartView extends BaseView {


    public Paint axisPaint, dashPaint, yLabelPaint, barPaint, timeLabelPaint;

    /**
     * The colors are read once at construction, and initPaints copies them into the paints, so
     * changing these fields later does not change what is drawn.
     */
    public int lineColor = getResources().getColor(R.color.theme_text_color5);

    public int hintColor = getResources().getColor(R.color.theme_text_color5);
    public int barColor = getResources().getColor(R.color.heart_data_color);

    public int labelColor = getResources().getColor(R.color.theme_text_color2);


    /**
     * Selects the slot count: 4 gives 13 slots and every other value gives 25. Time labels are
     * drawn only for modes 1 and 4.
     */
    public int mode = 4;

    /**
     * Space in dp left below the grid for the time labels; onLayout subtracts it from chartHeight.
     */
    public int bottomMargin = 30;
    /**
     * topOffset is in dp and shifts the frame, grid lines and labels down; onLayout also subtracts
     * it from chartHeight.
     */
    public float startOffset = 0, endOffset = 0, topOffset = 0;
    public Context context;


    /*曲线*/
    public List<StressBucket> dataList = new ArrayList<>();
    /**
     * Y axis values, drawn from the bottom up with one label per quarter of innerHeight.
     */
    public List<Integer> labelList = new ArrayList<>();
    public String startTime = "00:00";
    public String endTime = "23:59";

    //选中的下标
    public int selectedIndex = -1;
    public TouchSelectCallBack selectCallBack;

    /*纵坐标数值*/
    public int maxValue;
    /**
     * minValue and maxValue map to the bottom and the top of the grid in drawBars. They must
     * differ, because their difference is the divisor of the scale.
     */
    public int minValue;
    public StressChartView(Context context) {
        super(context);
        initPaints(context);
    }
    public StressChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public StressChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * Every constructor calls this. It stores the context that drawBars later uses for skin colors
     * and builds all five paints, with sizes converted from dp.
     */
    public final void initPaints(Context context) {

        this.context = context;
        // 坐标线
        axisPaint = new Paint();
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setAntiAlias(true);
        axisPaint.setStrokeWidth(dpToPx(1));
        axisPaint.setColor(lineColor);
        // 虚线
        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeWidth(dpToPx(1));
        //实线长度，虚线长度，从起始位置开始的偏移量
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10, 10}, 30);
        dashPaint.setColor(lineColor);
        dashPaint.setPathEffect(dashPathEffect);


        // Y轴标签
        yLabelPaint = new Paint();
        yLabelPaint.setStyle(Paint.Style.FILL);
        yLabelPaint.setAntiAlias(true);
        yLabelPaint.setColor(labelColor);
        yLabelPaint.setTextSize(dpToPx(13));
        // Centered alignment lets drawLabels pass the middle of the label strip as the x position.
        yLabelPaint.setTextAlign(Paint.Align.CENTER);
        //时间坐标
        timeLabelPaint = new Paint();
        timeLabelPaint.setStyle(Paint.Style.FILL);
        timeLabelPaint.setAntiAlias(true);
        timeLabelPaint.setColor(labelColor);
        timeLabelPaint.setTextSize(dpToPx(13));
        //时间动态条
        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);
        // The stroke width is the bar thickness, because bars are drawn as lines, with round caps
        // set in drawBars.
        barPaint.setStrokeWidth(dpToPx(6));
        barPaint.setColor(barColor);
    }


    // ---------------------------------------------------------------- 手动触摸监听------------------------------------------------------------------
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Asks the parent not to intercept this gesture, so a scrolling container does not take
        // over a horizontal drag across the bars.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Maps the touch x to a slot by dividing by one slot pitch, which is bar width plus gap, the
     * same pitch drawBars uses. Example with chartWidth 1000 in mode 4: bar width (857.97 - 12 x
     * 17.39) / 13 ≈ 49.94 and pitch ≈ 67.33, so x = 200 gives slot 2. Returning true for every
     * event keeps MOVE events coming after DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mode == 4) {
                    int position = (int) (event.getX() / ((chartWidth * 0.857971f - chartWidth * 0.017391304f * 12) / 13 + chartWidth * 0.017391304f));
                    // A slot is taken only if it exists, differs from the current selection and
                    // holds data. As a result the callback fires once per new slot, and touching
                    // an empty slot keeps the previous selection.
                    if (position >= 0 && position != selectedIndex && position < dataList.size()) {
                        if (dataList.get(position).getMaxValue() != 0) {
                            selectedIndex = position;
                            if (selectCallBack != null)
                                selectCallBack.onCallBack(position);
                            invalidate();
                        }
                    }
                } else {
                    // Same mapping with 25 slots. With chartWidth 1000 the bar width is (857.97 -
                    // 24 x 17.39) / 25 ≈ 17.62 and the pitch is ≈ 35.02.
                    int position = (int) (event.getX() / ((chartWidth * 0.857971f - chartWidth * 0.017391304f * 24) / 25 + chartWidth * 0.017391304f));
                    if (position >= 0 && position != selectedIndex && position < dataList.size()) {
                        if (dataList.get(position).getMaxValue() != 0) {
                            selectedIndex = position;
                            if (selectCallBack != null)
                                selectCallBack.onCallBack(position);
                            invalidate();
                        }
                    }

                }
                break;
        }
        return true;
    }

    /**
     * Sets the selection without redrawing or calling the callback; setData later resets it to -1.
     */
    public void setIndex(int index) {
        this.selectedIndex = index;
    }

    /*---------------------------------------------传入数据---------------------------------------------------------*/
    public void setData(List<StressBucket> dataList, List<Integer> labels, int mode) {
        // Clears the selection, because an index into the old list may not match the new buckets.
        selectedIndex = -1;
        this.dataList = dataList;
        this.labelList = labels;
        this.mode = mode;
        invalidate();
    }

    /**
     * Does not redraw, so call it before setData or call invalidate afterwards.
     */
    public void setRange(int max, int min) {
        this.maxValue = max;
        this.minValue = min;
    }


    /**
     * Also does not redraw; the strings appear only in modes 1 and 4.
     */
    public void setTimeRange(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }



    public int centerX, centerY, chartWidth, chartHeight, innerWidth, innerHeight;

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // chartHeight leaves 2 dp for the frame plus the bottom margin and the top offset.
        // innerHeight keeps the full height less 2 dp, so the band between them is where
        // drawLabels puts the time strings.
        chartHeight = getMeasuredHeight() - dpToPx(2) - dpToPx(bottomMargin)- dpToPx(topOffset);
        chartWidth = getMeasuredWidth() - dpToPx(2);
        innerWidth = getMeasuredWidth() - dpToPx(2);
        innerHeight = getMeasuredHeight() - dpToPx(2);
        centerX = chartWidth / 2 + dpToPx(1);
        centerY = chartHeight/2+dpToPx(1);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The grid is drawn first, so the bars and the selection marker paint over the grid lines.
        drawGrid(canvas);
        drawLabels(canvas);
        drawBars(canvas);
    }

    // 绘制背景网格和坐标轴
    public final void drawGrid(Canvas canvas) {
        // 大矩形边框
        canvas.drawRect(dpToPx(1), dpToPx(topOffset) + dpToPx(1), chartWidth, dpToPx(topOffset) + chartHeight, axisPaint);

        // 垂直分割线
        canvas.drawLine(((chartWidth * 0.21449275f)), dpToPx(topOffset) + dpToPx(0), ((chartWidth * 0.21449275f)), dpToPx(topOffset) + chartHeight, axisPaint);
        canvas.drawLine(((chartWidth * 0.4289855f)), dpToPx(topOffset) + dpToPx(0), ((chartWidth * 0.4289855f)), dpToPx(topOffset) + chartHeight, axisPaint);
        canvas.drawLine(((chartWidth * 0.6434783f)), dpToPx(topOffset) + dpToPx(0), ((chartWidth * 0.6434783f)), dpToPx(topOffset) + chartHeight, axisPaint);
        // The line at 0.857971 of the width closes the bar area. The strip to its right holds the
        // Y labels, and every slot calculation divides this width.
        canvas.drawLine(((chartWidth * 0.857971f)), dpToPx(topOffset) + dpToPx(0), ((chartWidth * 0.857971f)), dpToPx(topOffset) + chartHeight, axisPaint);

        // 水平虚线
        canvas.drawLine(dpToPx(1), dpToPx(topOffset) + (chartHeight * 0.34166667f), ((chartWidth * 0.857971f)), dpToPx(topOffset) + (chartHeight * 0.3375f), dashPaint);
        canvas.drawLine(dpToPx(1), dpToPx(topOffset) + (chartHeight * 0.675f), ((chartWidth * 0.857971f)), dpToPx(topOffset) + (chartHeight * 0.67083335f), dashPaint);


    }

    // 绘制Y轴标签
    public final void drawLabels(Canvas canvas) {

        //默认画Y下标
        float midX = chartWidth * 0.857971f + chartWidth * 0.14202899f / 2;
        // Baseline of the lowest Y label, 5% of innerHeight above the grid bottom; each further
        // label is raised by a quarter of innerHeight. midX is the center of the label strip: half
        // of the remaining 0.142 of the width past the last grid line.
        float delayedTime = dpToPx(topOffset) + chartHeight - innerHeight * (0.05f);
        // With the sizes set in onLayout, this equals the space below the grid, which is
        // bottomMargin converted to pixels, up to rounding.
        float middleHeight = innerHeight - dpToPx(topOffset) -chartHeight;
        // endTime starts 0.116 of the width left of the last grid line, so the text ends near that
        // line.
        float endStartX = chartWidth * 0.857971f - chartWidth * 0.11594203f;

        for (int i = 0; i < labelList.size(); i++) {
            canvas.drawText(Integer.toString(labelList.get(i)), midX, (delayedTime - innerHeight * 1.0f / 4 * i), yLabelPaint);
        }

        // The time labels sit at innerHeight minus half of that space, plus 7 dp. With
        // bottomMargin 30 the baseline is 15 dp up, then 7 dp down, so about 8 dp above the bottom
        // of the inner area.
        float stepHeight = middleHeight * 1.0f / 2;

        for (int i = 0; i < labelList.size(); i++) {
            canvas.drawText(Integer.toString(labelList.get(i)), midX, (delayedTime - innerHeight * 1.0f / 4 * i), yLabelPaint);

        }

        //时间下标
        if (mode == 1) {
            Log.v("YHF_TEST", "Height - middleHeight * 1.0f / 2 =" + (innerHeight - stepHeight)+" height ="+innerHeight);
            canvas.drawText(startTime, dpToPx(5), (innerHeight - stepHeight) + dpToPx(7), timeLabelPaint);
            canvas.drawText(endTime, endStartX, innerHeight - stepHeight + dpToPx(7), timeLabelPaint);
        }  else if (mode == 4) {
            Log.v("YHF_TEST", "Height - middleHeight * 1.0f / 2 =" + (innerHeight - stepHeight)+" height ="+innerHeight);
            canvas.drawText(startTime, dpToPx(5), (innerHeight - stepHeight) + dpToPx(7), timeLabelPaint);
            canvas.drawText(endTime, endStartX, innerHeight - stepHeight + dpToPx(7), timeLabelPaint);
        }
    }

    // 绘制条形图的长条
    public final void drawBars(Canvas canvas) {
        // Round caps extend each stroke by half its width beyond startY and endY.
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        float barWidth;
        if (mode == 4) {
            // 13 格
            barWidth = (chartWidth * 0.857971f - chartWidth * 0.017391304f * 12) / 13;
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getMaxValue() != 0) {
                        // Bar center x is i gaps and i+1 bar widths, plus half a gap. With
                        // chartWidth 1000 in mode 4, slot 0 lies at about 58.6 and each next slot
                        // lies 67.3 further right, inside the touch slot from onTouchEvent.
                        float x = chartWidth * 0.017391304f * i + barWidth * (i + 1) + chartWidth * 0.008695652f;
                        // Maps bucket values linearly, with minValue at chartHeight and maxValue
                        // at 0. Example: chartHeight 300, range 0 to 100 and a bucket from 20 to
                        // 80 give startY 240 and endY 60.
                        float startY = chartHeight - (dataList.get(i).getMinValue() - minValue) * 1f / (maxValue - minValue) * chartHeight;
                        float endY = chartHeight - (dataList.get(i).getMaxValue() - minValue) * 1f / (maxValue - minValue) * chartHeight;
                        if (selectedIndex == i) {
                            // axisPaint is shared with drawGrid, so after the full-height marker
                            // is drawn in the highlight color, the paint is set back to the grid
                            // color.
                            axisPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                            canvas.drawLine(x, dpToPx(topOffset)  + dpToPx(1), x, dpToPx(topOffset)  + chartHeight, axisPaint);
                            axisPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
                        }
                        canvas.drawLine(x, startY, x, endY, barPaint);
                    }
                }
            }

        } else {
            // 25 格
            barWidth = (chartWidth * 0.857971f - chartWidth * 0.017391304f * 24) / 25;
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getMaxValue() != 0) {
                        float x = chartWidth * 0.017391304f * i + barWidth * (i + 1) + chartWidth * 0.008695652f;
                        float startY = chartHeight - (dataList.get(i).getMinValue() - minValue) * 1f / (maxValue - minValue) * chartHeight;
                        float endY = chartHeight - (dataList.get(i).getMaxValue() - minValue) * 1f / (maxValue - minValue) * chartHeight;
                        if (selectedIndex == i) {
                            axisPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                            canvas.drawLine(x, dpToPx(topOffset) + dpToPx(1), x, dpToPx(topOffset) + chartHeight, axisPaint);
                            axisPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
                        }
                        canvas.drawLine(x, startY, x, endY, barPaint);
                    }
                }
            }
        }



    }


    /**
     * Only one callback is kept; a later call replaces it.
     */
    public void setOnTouchSelectCallBack(TouchSelectCallBack selectCallBack) {
        this.selectCallBack = selectCallBack;
    }

    /**
     * Receives the slot index each time a touch selects a new slot that holds data.
     */
    public interface TouchSelectCallBack {
        void onCallBack(int position);

    }

}
