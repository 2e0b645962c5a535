/*
 * Draws a blood pressure chart in an hourly (type 1) or weekly (type 2) layout, with one column
 * per entry holding a systolic and a diastolic min–max bar. Callers pick the layout with setType
 * and the value scale with setRange, then pass entries and right-side labels to setData, which
 * clears the selection and schedules a redraw. onLayout derives the pixel sizes from the measured
 * size, and onDraw uses them to draw the grid, then the labels, then the bars. Touches map the
 * finger's x to an entry index, update the selection, notify the callback and redraw, while the
 * parent is kept from intercepting until the finger moves far vertically.
 */
package com.dorlebex.hitfitpro.bloodpressure.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.dorlebex.hitfitpro.main.view.common.BaseView;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.FormatUtils;

import model.BloodPressureDay;

import skin.support.content.res.SkinCompatResources;

public class BloodPressureChartView extends BaseView {
    /**
     * Paints are built once in initPaints; gridPaint is shared by the frame, the dividers and the
     * selection cursor, so any color change made to it in drawData must be undone.
     */
    public Paint systolicFillPaint, diastolicFillPaint, gridPaint,dashedLinePaint, textPaint,systolicPaint,diastolicPaint,cursorPaint;
    /**
     * These defaults come from plain resources during construction; initPaints replaces this color
     * and the other three with skin-aware colors before any paint uses them.
     */
    public int systolicColor = getResources().getColor(R.color.blood_systolic_color);
    public int diastolicColor = getResources().getColor(R.color.blood_diastolic_color);

    public Context context;
    public int gridColor = getResources().getColor(R.color.theme_text_color5);
    public int textColor = getResources().getColor(R.color.theme_text_color2);
    /**
     * Pixel sizes set in onLayout; all drawing coordinates scale from chartWidth and chartHeight,
     * so everything is zero-sized before the first layout pass.
     */
    public int fullHeight,fullWidth,chartWidth, chartHeight, centerX, centerY;

    /**
     * Height in dp reserved under the chart for the time or weekday labels; onLayout subtracts it
     * from chartHeight.
     */
    public int bottomMargin = 30;

    public float marginLeft = 0, marginTop = 0;
    /**
     * Vertical offset in dp added to the grid, cursor and label positions, and also subtracted
     * from chartHeight in onLayout.
     */
    public float scrollOffset =  0;
    /**
     * 1 selects the hourly layout and 2 the weekly grid; drawData and onTouchEvent treat every
     * value other than 1 as weekly.
     */
    public int chartType = 1;

    /**
     * Takes effect on the next draw; this does not invalidate by itself.
     */
    public void setType(int type){
        chartType = type;
    }

    /**
     * Strings drawn up the right-hand strip, spaced a quarter of the full height apart, starting
     * near the bottom.
     */
    public List<String> labels = new ArrayList<>();

    /**
     * One entry per column; an entry whose readings are zero counts as empty and is neither drawn
     * nor selectable.
     */
    public List<BloodPressureDay> dataPoints = new ArrayList<>();
    /**
     * Value range mapped onto chartHeight: minValue lands on the bottom edge and maxValue on the
     * top.
     */
    public int maxValue = 250;
    public int minValue = 50;

    /**
     * Index into dataPoints of the highlighted column, or -1 for none; setData resets it.
     */
    public int selectedIndex = -1;

    public OnTouchSelectCallBack touchSelectCallBack;

    public float touchDownY;

    public void setOnTouchSelectCallBack(OnTouchSelectCallBack onTouchSelectCallBack){
        this.touchSelectCallBack = onTouchSelectCallBack;
    }

    /**
     * Receives the dataPoints index whenever a touch moves the selection to a different non-empty
     * entry.
     */
    public interface OnTouchSelectCallBack{
        public void onCallBack(int index);
    }

    public BloodPressureChartView(Context context) {
        super(context);
        initPaints(context);
    }

    public BloodPressureChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public BloodPressureChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Every paint used in onDraw is created here, so this must run before the first draw; each
     * constructor calls it.
     */
    public final void initPaints(Context context){
        this.context = context;

        gridColor = SkinCompatResources.getColor(context, R.color.theme_text_color5);
        systolicColor = SkinCompatResources.getColor(context, R.color.blood_systolic_color);
        diastolicColor =SkinCompatResources.getColor(context, R.color.blood_diastolic_color);
        textColor =  SkinCompatResources.getColor(context, R.color.theme_text_color2);
        // 画笔初始化
        systolicFillPaint = new Paint();
        systolicFillPaint.setStyle(Paint.Style.FILL);
        systolicFillPaint.setAntiAlias(true);
        systolicFillPaint.setStrokeWidth(dpToPx(6));
        systolicFillPaint.setColor(systolicColor);
        systolicFillPaint.setStrokeCap(Paint.Cap.ROUND);


        diastolicFillPaint = new Paint();
        diastolicFillPaint.setStyle(Paint.Style.FILL);
        diastolicFillPaint.setAntiAlias(true);
        diastolicFillPaint.setStrokeWidth(dpToPx(6));
        diastolicFillPaint.setColor(diastolicColor);
        diastolicFillPaint.setStrokeCap(Paint.Cap.ROUND);

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(dpToPx(1));
        gridPaint.setColor(gridColor);

        dashedLinePaint = new Paint();
        dashedLinePaint.setStyle(Paint.Style.STROKE);
        dashedLinePaint.setAntiAlias(true);
        dashedLinePaint.setStrokeWidth(dpToPx(1));
        DashPathEffect pathEffect = new DashPathEffect(new float[]{10, 10}, 30);
        dashedLinePaint.setColor(gridColor);
        dashedLinePaint.setPathEffect(pathEffect);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(dpToPx(13));
        // Centered alignment makes each drawText x below the middle of the string, not its left
        // edge.
        textPaint.setTextAlign(Paint.Align.CENTER);

        systolicPaint = new Paint();
        systolicPaint.setStyle(Paint.Style.FILL);
        systolicPaint.setAntiAlias(true);
        systolicPaint.setStrokeWidth(dpToPx(6));
        systolicPaint.setColor(systolicColor);
        systolicPaint.setStrokeCap(Paint.Cap.ROUND);

        diastolicPaint = new Paint();
        diastolicPaint.setStyle(Paint.Style.FILL);
        diastolicPaint.setAntiAlias(true);
        diastolicPaint.setStrokeWidth(dpToPx(6));
        diastolicPaint.setColor(diastolicColor);
        diastolicPaint.setStrokeCap(Paint.Cap.ROUND);

        cursorPaint = new Paint();
        cursorPaint.setStyle(Paint.Style.FILL);
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStrokeWidth(dpToPx(6));
        cursorPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Draws the outer frame, the vertical column dividers and two dashed horizontal guides; chart
     * types other than 1 and 2 get only the frame.
     */
    public final void drawGrid(Canvas canvas){
        float left = dpToPx(1);
        float top = dpToPx(1);

        float right = chartWidth;
        float bottom = chartHeight;

        canvas.drawRect(left,top + dpToPx(scrollOffset),right,bottom + dpToPx(scrollOffset), gridPaint);

        if(chartType == 1){ //24小时图表
            canvas.drawRect(left,top + dpToPx(scrollOffset),right,bottom + dpToPx(scrollOffset), gridPaint);

            canvas.drawLine(chartWidth * 0.21449275f,dpToPx(0) + dpToPx(scrollOffset),chartWidth * 0.21449275f,bottom + dpToPx(scrollOffset),gridPaint);
            canvas.drawLine(chartWidth * 0.4289855f,dpToPx(0) + dpToPx(scrollOffset),chartWidth * 0.4289855f,bottom + dpToPx(scrollOffset),gridPaint);
            canvas.drawLine(chartWidth * 0.6434783f,dpToPx(0) + dpToPx(scrollOffset),chartWidth * 0.6434783f,bottom + dpToPx(scrollOffset),gridPaint);
            canvas.drawLine(chartWidth * 0.857971f,dpToPx(0) + dpToPx(scrollOffset),chartWidth * 0.857971f,bottom + dpToPx(scrollOffset),gridPaint);


            // The dashed guides sit at about one third and two thirds of the chart height and stop
            // at the last vertical divider, leaving the label strip clear.
            canvas.drawLine(left,dpToPx(scrollOffset) + bottom * 0.34166667f,chartWidth * 0.857971f, dpToPx(scrollOffset) + bottom * 0.3375f, dashedLinePaint);
            canvas.drawLine(left,dpToPx(scrollOffset) + bottom * 0.675f,chartWidth * 0.857971f,dpToPx(scrollOffset) + bottom * 0.67083335f,dashedLinePaint);
        }else if(chartType == 2){ //周图表
            int grid_num = 7;

            canvas.drawRect(left,top + dpToPx(scrollOffset),right,bottom + dpToPx(scrollOffset), gridPaint);

            for (int i = 0;i < grid_num;i++){
                // Dividers fall at 40/345, 80/345 and so on up to 280/345 of the width; with
                // chartWidth 690 the first is at x 80.
                canvas.drawLine( ((i + 1) * 40) * 1f / 345.0f * chartWidth,dpToPx(0) + dpToPx(scrollOffset),((i + 1) * 40 ) * 1f / 345.0f * chartWidth,bottom + dpToPx(scrollOffset),gridPaint);
            }

            canvas.drawLine(left,dpToPx(scrollOffset) + bottom * 0.34166667f,chartWidth * 0.8115942f, dpToPx(scrollOffset) + bottom * 0.3375f, dashedLinePaint);
            canvas.drawLine(left,dpToPx(scrollOffset) + bottom * 0.675f,chartWidth * 0.8115942f,dpToPx(scrollOffset) + bottom * 0.67083335f,dashedLinePaint);
        }

    }

    public final void drawData(Canvas canvas){
        if(chartType == 1){

            // Width left for bars once 24 gaps are removed, split into 25 slots; with chartWidth
            // 1000 this is about 440.6, giving a pointWidth of about 17.6.
            float totalWidth = chartWidth * 0.857971f - chartWidth * 0.017391304f * 24.0f;
            float pointWidth = totalWidth / 25;
            if(dataPoints != null && dataPoints.size() > 0){
                for (int i = 0; i < dataPoints.size(); i++) {
                    // Hourly entries are skipped when either minimum is 0, the same rule
                    // onTouchEvent applies before selecting.
                    if(dataPoints.get(i).getDiastolic().getMin() == 0 || dataPoints.get(i).getSystolic().getMin() == 0) continue;

                    // With chartWidth 1000, entry 0 lands at about x 26.3 and each later entry
                    // about 35.0 further right, the stride onTouchEvent divides by.
                    float x = pointWidth * (i + 1) + chartWidth * 0.017391304f * i + chartWidth * 0.008695652f;
                    // Larger readings sit higher: with range 50–250 and chartHeight 400, a reading
                    // of 150 gives 400 - 0.5 × 400 = 200.
                    float highy = chartHeight - ((dataPoints.get(i).getSystolic().getMax() - minValue) * 1f /(maxValue - minValue)) * chartHeight;
                    float lowy = chartHeight - ((dataPoints.get(i).getSystolic().getMin() - minValue) * 1f /(maxValue - minValue)) * chartHeight;
                    float highyd = chartHeight - ((dataPoints.get(i).getDiastolic().getMax() - minValue) * 1f /(maxValue - minValue)) * chartHeight;
                    float lowyd = chartHeight - ((dataPoints.get(i).getDiastolic().getMin() - minValue) * 1f /(maxValue - minValue)) * chartHeight;

                    if(selectedIndex == i){
                        // gridPaint is borrowed for the cursor in a stronger color and restored
                        // right after, because drawGrid reuses it on the next frame.
                        gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                        canvas.drawLine(x, dpToPx(scrollOffset) + dpToPx(1),x,dpToPx(scrollOffset) + chartHeight,gridPaint);
                        gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
                    }

                    // Equal min and max would give a zero-length line, so a 3 dp dot at that value
                    // marks the single reading instead.
                    if(dataPoints.get(i).getSystolic().getMax() == dataPoints.get(i).getSystolic().getMin()){
                        canvas.drawCircle(x,(highy + lowy)/2 ,dpToPx(3),systolicPaint);
                    }else {
                        canvas.drawLine(x, highy, x, lowy, systolicPaint);
                    }

                    if(dataPoints.get(i).getDiastolic().getMax() == dataPoints.get(i).getDiastolic().getMin()){
                        canvas.drawCircle(x,(highyd + lowyd)/2 ,dpToPx(3),diastolicPaint);
                    }else {
                        canvas.drawLine(x, highyd, x, lowyd, diastolicPaint);
                    }
                }
            }
        }else {
            if (dataPoints != null && dataPoints.size() > 0) {

                for (int i = 0; i < dataPoints.size(); i++) {
                    // Weekly entries are skipped only when systolic min and max are both 0;
                    // diastolic values are not checked here.
                    if(dataPoints.get(i).getSystolic().getMin() == 0 && dataPoints.get(i).getSystolic().getMax() == 0) continue;

                    // Column centers at a fixed stride: with chartWidth 1000, entry 0 is at about
                    // x 58 and entry 3 at about x 406.
                    float x = chartWidth * 0.11594203f * i + chartWidth * 0.057971016f;
                    float highy = chartHeight - ((dataPoints.get(i).getSystolic().getMax() - minValue) * 1f /(maxValue - minValue)) * chartHeight;
                    float lowy = chartHeight - ((dataPoints.get(i).getSystolic().getMin() - minValue) * 1f /(maxValue - minValue)) * chartHeight;
                    float highyd = chartHeight - ((dataPoints.get(i).getDiastolic().getMax() - minValue) * 1f /(maxValue - minValue)) * chartHeight;
                    float lowyd = chartHeight - ((dataPoints.get(i).getDiastolic().getMin() - minValue) * 1f /(maxValue - minValue)) * chartHeight;

                    if(selectedIndex == i){
                        gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                        canvas.drawLine(x, dpToPx(scrollOffset) + dpToPx(1),x,dpToPx(scrollOffset) + chartHeight,gridPaint);
                        gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
                    }

                    canvas.drawLine(x, highy, x, lowy, systolicPaint);
                    canvas.drawLine(x, highyd, x, lowyd, diastolicPaint);
                }
            }
        }
    }

    public final void drawAxisLabels(Canvas canvas){
        // Starts 5% of the full height above the chart bottom; each further label steps up a
        // quarter of the full height.
        float startY = chartHeight + dpToPx(scrollOffset) - fullHeight * 0.05f;
        for(int i = 0;i < labels.size();i++){
            Rect bounds = new Rect();
            String str = labels.get(i);
            textPaint.getTextBounds(str, 0, str.length(), bounds);
            // Centered half a strip's width in from the right edge, to the right of the last
            // hourly divider.
            canvas.drawText(labels.get(i),chartWidth - chartWidth * 0.14202899f * 1f / 2,startY - fullHeight * 1f /4 * i ,textPaint);
        }

        float left = dpToPx(20);

        float right = chartWidth * 0.857971f - chartWidth * 0.11594203f;

        // Height of the band under the chart, fullHeight minus chartHeight minus the offset, which
        // equals bottomMargin in pixels; labels are centered in it and nudged down 7 dp toward
        // their baseline.
        float bottom = fullHeight - dpToPx(scrollOffset) - chartHeight;
        if(chartType == 1){
            canvas.drawText("00:00",left,fullHeight - bottom * 1f/2 + dpToPx(7),textPaint);
            canvas.drawText("23:59",right,fullHeight - bottom * 1f/2 + dpToPx(7),textPaint);
        }else if(chartType == 2){
            // Each weekday string is centered on the same x that drawData uses for the weekly
            // entry with that index.
            String[] days = FormatUtils.getShortWeekdays();
            for (int index = 0; index < days.length; index++){
                canvas.drawText(days[index],chartWidth * ((index * 40) * 1.0f / 345.0f) + chartWidth * 0.057971016f,fullHeight - bottom * 1f/2 + dpToPx(7),textPaint);
            }
        }
    }

    /**
     * Keeps the given lists instead of copying them, and clears the selection so an old index
     * cannot point into new data.
     */
    public void setData(List<BloodPressureDay> dataPoints,List<String> labels) {
        selectedIndex = -1;
        this.dataPoints = dataPoints;
        this.labels = labels;
        invalidate();
    }

    /**
     * Does not redraw; call it before setData, or invalidate afterwards, for the new scale to
     * show.
     */
    public void setRange(int minValue,int maxValue){
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        drawAxisLabels(canvas);
        drawData(canvas);
    }



    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The chart area is the measured height less a 1 dp inset on each side, the label band and
        // the offset; chartWidth loses only the insets.
        chartHeight = this.getMeasuredHeight() -  dpToPx(2) - dpToPx(bottomMargin) - dpToPx(scrollOffset);
        chartWidth = this.getMeasuredWidth() - dpToPx(2);

        fullWidth = this.getMeasuredWidth() - dpToPx(2);
        fullHeight = this.getMeasuredHeight() - dpToPx(2);



        centerX = chartWidth/2 + dpToPx(1);
        centerY = chartHeight/2 + dpToPx(1);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.v("DEV_TEST","onTouchEvent");
        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getY();
                // No break here: ACTION_DOWN falls through to the move handling, so a tap alone
                // selects a column.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                // 垂直移动超过80时交还给父控件处理
                if(Math.abs(event.getY() - touchDownY) > 80){
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if(chartType == 1){
                    float totalWidth = chartWidth * 0.857971f - chartWidth * 0.017391304f * 24.0f;
                    float pointWidth = totalWidth / 25;
                    // Same stride as drawData's hourly columns; with chartWidth 1000, a touch at x
                    // 100 gives 100 / 35.0, which truncates to index 2.
                    int index = (int) (event.getX() / (pointWidth + chartWidth * 0.017391304f));
                    if(index < 0) break;
                    if(index != selectedIndex){
                        // Only a different, in-range, non-empty entry changes the selection, so
                        // the callback fires once per column change rather than on every move.
                        if(index < dataPoints.size() && dataPoints.get(index).getDiastolic().getMin() != 0 && dataPoints.get(index).getSystolic().getMin() != 0){
                            selectedIndex = index;
                            if(touchSelectCallBack != null){
                                touchSelectCallBack.onCallBack(index);
                            }
                            invalidate();
                        }
                    }
                }else{
                    // Weekly hit testing splits the width into seven slots with six gaps; with
                    // chartWidth 1000, pointWidth is about 73.7 and the stride about 123.0, so x
                    // 300 gives index 2.
                    float totalWidth = chartWidth * 0.8115942f - chartWidth * 0.04927536f * 6.0f;
                    float pointWidth = totalWidth / 7;
                    int index = (int)(event.getX() / (pointWidth + chartWidth * 0.04927536f));
                    if(index != selectedIndex){
                        if (index >= 0 && index < dataPoints.size() && dataPoints.get(index).getDiastolic().getMin() != 0 && dataPoints.get(index).getSystolic().getMin() != 0){
                            selectedIndex = index;
                            if(touchSelectCallBack != null){
                                touchSelectCallBack.onCallBack(index);
                            }
                            invalidate();
                        }

                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(true);// 不拦截
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(true);// 不拦截
                break;
        }
        return true;
    }

}
