/*
 * Draws a blood-oxygen range chart in which each slot holds a vertical bar between the two values
 * of an IntPoint, in a 24-slot layout when chartType is 1 or a 7-slot layout otherwise. onLayout
 * derives chartWidth and chartHeight from the measured size, and onDraw paints the grid, then the
 * labels, then the data using those sizes. A layout pass must therefore run before drawing gives a
 * visible chart. Values are mapped linearly from minValue..maxValue onto the chart height. Touch
 * DOWN and MOVE events pick the slot under the finger, store it in selectedIndex, notify the
 * TouchSelectListener and redraw with a highlight line.
 */
package com.dorlebex.hitfitpro.bloodoxygen.view;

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

import app.point.FloatPoint;
import app.point.IntPoint;
import app.util2.FormatUtils;

import skin.support.content.res.SkinCompatResources;

/**
 * dpToPx is inherited from BaseView, and all margin fields below are passed through it, so they
 * are in dp.
 */
public class BloodOxygenChartView extends BaseView {


    /**
     * An entry whose X equals this is treated as having no reading: drawData skips it and
     * onTouchEvent refuses to select it.
     */
    public static final int INVALID_VALUE = 0;
    public Paint axisPaint;
    public Paint dashPaint;
    public Paint textPaint;
    public Paint valuePaint;
    public Paint fillPaint;
    public Paint linePaint;
    /**
     * These start from plain resources, but initPaints overwrites the axis, value, alarm and label
     * colors with skin-aware ones.
     */
    public int axisColor = getResources().getColor(R.color.theme_text_color5);
    public int gridColor = getResources().getColor(R.color.theme_text_color5);
    public int valueColor = getResources().getColor(R.color.blood_value_color);
    public int alarmColor = getResources().getColor(R.color.blood_alarm_color);
    public int labelColor = getResources().getColor(R.color.theme_text_color2);
    public int fullWidth;
    public int fullHeight;
    public int chartWidth;
    public int chartHeight;
    public int centerX;
    public int centerY;
    /**
     * Space kept under the plot area for the time or weekday labels; drawLabels centres those
     * labels in it.
     */
    public int bottomMargin = 30;
    public float leftMargin = 0;
    public float rightMargin = 0;
    public float topMargin = 0;
    /**
     * maxValue and minValue are the top and bottom of the vertical scale; with the defaults the
     * span is 15 units.
     */
    public int defaultMax = 100;
    public int maxValue = 100;
    public int minValue = 85;
    /**
     * Used only in day mode: a Y value at or below this draws in the alarm color.
     */
    public int alarmValue = 90;
    /**
     * drawData and onTouchEvent treat any value other than 1 as week mode, but drawGrid and
     * drawLabels draw their extras only for 1 or 2.
     */
    public int chartType = 1;//day 1 or week 2
    public Context context;
    /**
     * For each slot, Y gives one end of the bar and X the other, and X also marks validity.
     */
    public List<IntPoint> dataList = new ArrayList<>();
    /**
     * Rebuilt on every week-mode draw and holds the X-end point of each valid slot, in order.
     */
    public List<FloatPoint> pointList = new ArrayList<>();
    public List<String> avgLabels = new ArrayList<>();
    public float touchDownX;
    public float touchDownY;
    /**
     * -1 means nothing is selected.
     */
    public int selectedIndex = -1;
    public TouchSelectListener touchListener;


    /**
     * The constructors call this, so every Paint exists before the first onDraw.
     */
    public final void initPaints(Context context) {
        this.context = context;
        axisColor = SkinCompatResources.getColor(context, R.color.theme_text_color5);
        valueColor = SkinCompatResources.getColor(context, R.color.blood_value_color);
        alarmColor = SkinCompatResources.getColor(context, R.color.blood_alarm_color);
        labelColor = SkinCompatResources.getColor(context, R.color.theme_text_color2);
        axisPaint = new Paint();
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setAntiAlias(true);
        axisPaint.setStrokeWidth(dpToPx(1));
        axisPaint.setColor(axisColor);
        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeWidth(dpToPx(1));
        // Ten pixels drawn, ten skipped, starting thirty pixels into the pattern.
        DashPathEffect effects = new DashPathEffect(new float[]{10, 10}, 30);
        dashPaint.setColor(axisColor);
        dashPaint.setPathEffect(effects);
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(labelColor);
        textPaint.setTextSize(dpToPx(13));
        textPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint = new Paint();
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setAntiAlias(true);
        valuePaint.setStrokeWidth(dpToPx(6));
        valuePaint.setColor(valueColor);
        // A 6dp stroke with round caps makes each range bar capsule-shaped.
        valuePaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(alarmColor);

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        linePaint.setColor(valueColor);
    }




    public BloodOxygenChartView(Context context) {
        super(context);
        initPaints(context);
    }

    public BloodOxygenChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);

    }

    public BloodOxygenChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }


    /**
     * Does not redraw. max must differ from min, because drawData divides by their difference.
     */
    public void setRange(int max, int min) {
        this.maxValue = max;
        this.minValue = min;
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        drawLabels(canvas);
        drawData(canvas);
    }


    /**
     * The selection is reset because an old index may not fit the new list.
     */
    public void setDatas(List<IntPoint> values) {
        selectedIndex = -1;
        this.dataList = values;
        invalidate();
    }

    /**
     * Does not call invalidate, so new labels appear at the next redraw.
     */
    public void setAvgList(List<String> values) {
        this.avgLabels = values;
    }


    public final void drawData(Canvas canvas) {
        //lines mode
        if (chartType == 1) {
            // This is the gap between 24 bars, each 0.017391304 of the width, packed into 0.857971
            // of the width with 25 gaps. For chartWidth 690: (592 - 24 * 12) / 25 = 12.16.
            float space = (chartWidth * 0.857971f - chartWidth * 0.017391304f * 24) / 25;

            // A null or empty list runs zero iterations.
            for (int i = 0; i < (dataList != null && dataList.size() > 0 ? dataList.size() : 0); i++) {

                if (dataList.get(i).getX() == INVALID_VALUE) {
                    continue;
                }

                // Adds i+1 gaps, i bar widths and half a bar, which gives the bar centre. For 690,
                // slot 0 sits at 12.16 + 6 = 18.16.
                float startX = (i + 1) * space + chartWidth * 0.017391304f * i + chartWidth * 0.008695652f;
                // Example: range 85..100, chartHeight 300, value 95 gives 300 - 10/15 * 300 = 100.
                float startY = chartHeight * 1.0f - (dataList.get(i).getY() - minValue) * 1.0f / (maxValue - minValue) * chartHeight;
                float endY = chartHeight * 1.0f - (dataList.get(i).getX() - minValue) * 1.0f / (maxValue - minValue) * chartHeight;
                //selected line color
                if (selectedIndex == i) {
                    // axisPaint is shared with drawGrid, so its color is switched for the
                    // highlight and restored right after; otherwise the next frame's grid would
                    // use the highlight color.
                    axisPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                    canvas.drawLine(startX, dpToPx(topMargin) + dpToPx(1), startX, dpToPx(topMargin) + chartHeight, axisPaint);
                    axisPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
                }


                //alarm data value px

                if (dataList.get(i).getY() > alarmValue) {
                    // The comparison is strict, so a Y exactly equal to alarmValue gets the alarm
                    // color.
                    valuePaint.setColor(SkinCompatResources.getColor(context, R.color.blood_value_color));

                } else {
                    valuePaint.setColor(SkinCompatResources.getColor(context, R.color.blood_alarm_color));

                }

                // Equal ends would make a zero-length line, so a 3dp dot is drawn instead.
                if (startY == endY) {
                    canvas.drawCircle(startX, (startY + endY) / 2, dpToPx(3), valuePaint);
                } else {
                    canvas.drawLine(startX, startY, startX, endY, valuePaint);
                }

            }

        }
        //circle line mode
        else {
            pointList.clear();
            for (int i = 0; i < (dataList != null && dataList.size() > 0 ? dataList.size() : 0); i++) {

                if (dataList.get(i).getX() == INVALID_VALUE) {
                    continue;
                }
                // Slots are 0.11594203 of the width apart, starting half a slot in. For 690 that
                // is 40 + 80i, midway between the week grid lines.
                float startX = chartWidth * 0.11594203f * i + chartWidth * 0.057971016f;
                float startY = chartHeight * 1.0f - (dataList.get(i).getY() - minValue) * 1.0f / (maxValue - minValue) * chartHeight;
                float endY = chartHeight * 1.0f - (dataList.get(i).getX() - minValue) * 1.0f / (maxValue - minValue) * chartHeight;
                //selected line color
                if (selectedIndex == i) {
                    axisPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                    canvas.drawLine(startX, dpToPx(topMargin) + dpToPx(1), startX, dpToPx(topMargin) + chartHeight, axisPaint);
                    axisPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
                }

                //value px
                valuePaint.setColor(SkinCompatResources.getColor(context, R.color.blood_value_color));
                if (startY == endY) {
                    canvas.drawCircle(startX, (startY + endY) / 2, dpToPx(3), valuePaint);
                } else {
                    canvas.drawLine(startX, startY, startX, endY, valuePaint);
                }

                // The X end of each valid bar is kept so consecutive bars can be joined below;
                // skipped slots are simply bridged over.
                FloatPoint point = new FloatPoint();
                point.setX(startX);
                point.setY(endY);
                pointList.add(point);
            }

            // Joining needs at least two points.
            if (pointList != null && pointList.size() > 1) {
                for (int i = 0; i < pointList.size() - 1; i++) {
                    canvas.drawLine(pointList.get(i).getX(), pointList.get(i).getY(), pointList.get(i + 1).getX(), pointList.get(i + 1).getY(), linePaint);
                }
            }


        }


    }

    public final void drawLabels(Canvas canvas) {

        for (int i = 0; i < avgLabels.size(); i++) {
            String label = avgLabels.get(i);
            Rect bounds = new Rect();
            textPaint.getTextBounds(label, 0, label.length(), bounds);

            float xt = chartWidth * 0.14202899f;
            // With centred text, chartWidth minus half of 0.14202899 of the width centres the
            // label in the strip to the right of the grid (641 for 690). Each further label sits a
            // quarter of fullHeight higher.
            canvas.drawText(avgLabels.get(i), chartWidth - xt * 1.0f / 2.0f, chartHeight + dpToPx(topMargin) - fullHeight * 0.05f - fullHeight * 1.0f / 4 * i, textPaint);
        }

        // Half the band below the plot. With topMargin 0 this is half of dpToPx(bottomMargin), so
        // the labels below sit in the middle of that band, 7dp lower.
        float space = ((fullHeight - dpToPx(topMargin) - chartHeight)) * 1.0f / 2;

        // For 690 this is 592 - 80 = 512.
        float lastPost = chartWidth * 0.857971f - chartWidth * 0.11594203f;


        if (chartType == 1) {

            //show hour
            canvas.drawText("00:00", dpToPx(20), fullHeight - space + dpToPx(7), textPaint);
            canvas.drawText("23:59", lastPost, fullHeight - space + dpToPx(7), textPaint);

        } else if (chartType == 2) {
            // One label per returned weekday, at the same 40 + 80i centres (for 690) as the week
            // bars.
            String[] shortWeekdays = FormatUtils.getShortWeekdays();
            for (int i = 0; i < shortWeekdays.length; i++) {
                //set week
                canvas.drawText(shortWeekdays[i], chartWidth * 0.057971016f + chartWidth * (5 * 8.0f * i / 345.0f), fullHeight - space + dpToPx(7), textPaint);
            }
        }


    }


    public final void drawGrid(Canvas canvas) {
        // Outer frame inset by 1dp so the stroke is not clipped at the left and top.
        canvas.drawRect(dpToPx(1), dpToPx(1) + dpToPx(topMargin), chartWidth, dpToPx(topMargin) + chartHeight, axisPaint);

        if (chartType == 1) {
            canvas.drawRect(dpToPx(1), dpToPx(1) + dpToPx(topMargin), chartWidth, dpToPx(topMargin) + chartHeight, axisPaint);
            // Four vertical lines at equal steps ending at 0.857971 of the width (148, 296, 444
            // and 592 for 690) divide the day into four parts.
            canvas.drawLine(chartWidth * 0.21449275f, dpToPx(0) + dpToPx(topMargin), chartWidth * 0.21449275f, dpToPx(topMargin) + chartHeight, axisPaint);
            canvas.drawLine(chartWidth * 0.4289855f, dpToPx(0) + dpToPx(topMargin), chartWidth * 0.4289855f, dpToPx(topMargin) + chartHeight, axisPaint);
            canvas.drawLine(chartWidth * 0.6434783f, dpToPx(0) + dpToPx(topMargin), chartWidth * 0.6434783f, dpToPx(topMargin) + chartHeight, axisPaint);
            canvas.drawLine(chartWidth * 0.857971f, dpToPx(0) + dpToPx(topMargin), chartWidth * 0.857971f, dpToPx(topMargin) + chartHeight, axisPaint);
            // The dashed lines sit at about 5/15 and 10/15 of the height, which under the default
            // 85..100 range marks roughly 95 and 90. Their ends differ slightly, so they are not
            // exactly level.
            canvas.drawLine(dpToPx(1), dpToPx(topMargin) + chartHeight * (5.125f / 15), chartWidth * 0.857971f, dpToPx(topMargin) + chartHeight * (5.0625f / 15), dashPaint);
            canvas.drawLine(dpToPx(1), dpToPx(topMargin) + chartHeight * (10.125f / 15), chartWidth * 0.857971f, dpToPx(topMargin) + chartHeight * (10.0625f / 15), dashPaint);
        } else if (chartType == 2) {
            canvas.drawRect(dpToPx(1), dpToPx(1) + dpToPx(topMargin), chartWidth, dpToPx(topMargin) + chartHeight, axisPaint);
            // Seven lines at 80, 160, ... 560 for chartWidth 690, the last one matching 0.8115942
            // of the width.
            for (int i = 0; i < 7; i++) {
                canvas.drawLine(5 * (i + 1) * 8.0f / 345.0f * chartWidth, dpToPx(0) + dpToPx(topMargin), 5 * (i + 1) * 8.0f / 345.0f * chartWidth, dpToPx(topMargin) + chartHeight, axisPaint);
            }
            canvas.drawLine(dpToPx(1), dpToPx(topMargin) + chartHeight * (5.125f / 15), chartWidth * 0.8115942f, dpToPx(topMargin) + chartHeight * (5.0625f / 15), dashPaint);
            canvas.drawLine(dpToPx(1), dpToPx(topMargin) + chartHeight * (10.125f / 15), chartWidth * 0.8115942f, dpToPx(topMargin) + chartHeight * (10.0625f / 15), dashPaint);
        }

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 1dp is kept on each side for the frame stroke. The plot height also excludes both
        // margins, while fullHeight keeps them for placing labels.
        chartHeight = getMeasuredHeight() - dpToPx(2) - dpToPx(bottomMargin) - dpToPx(topMargin);
        chartWidth = getMeasuredWidth() - dpToPx(2);
        fullWidth = getMeasuredWidth() - dpToPx(2);
        fullHeight = getMeasuredHeight() - dpToPx(2);
        centerX = chartWidth / 2 + dpToPx(1);
        centerY = chartHeight / 2 + dpToPx(1);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Keeps whatever size the superclass measured.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.v("DEV_TEST", "onTouchEvent");
        // Only DOWN and MOVE reach the selection code below; UP, CANCEL and every other action
        // return early.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                // Disallow the parent to intercept touch event.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger has drifted more than 80 pixels vertically, the parent is
                // allowed to take over, for example to scroll.
                if (Math.abs(event.getY() - touchDownY) > 80) {
                    // Allow the parent to intercept touch event.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Disallow the parent to intercept touch event.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Disallow the parent to intercept touch event.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            default:
                return true;
        }


        // Column width is a bar plus a gap (24.16 for 690), so the slot is the touch x divided by
        // it, truncated. For example, x = 50 gives slot 2.
        if (chartType == 1) {

            float selectLength = chartWidth * 0.017391304f + (chartWidth * 0.857971f - chartWidth * 0.017391304f * 24) / 25;


            int selectX = (int) (event.getX() / selectLength);

            // Nothing happens for the already-selected slot, an index past the list, or an invalid
            // entry, which avoids repeated callbacks while dragging inside one slot.
            if (selectX >= 0 && selectX != selectedIndex && selectX < dataList.size() && dataList.get(selectX).getX() != INVALID_VALUE) {

                selectedIndex = selectX;

                if (touchListener != null) {
                    touchListener.onCallBack(selectX);
                }
                invalidate();
            }
        } else {

            // Week column width built from seven 0.04927536-wide columns within 0.8115942 of the
            // width; for 690 that is 34 + 356/7, about 84.9.
            float selectLength = chartWidth * 0.04927536f + (chartWidth * 0.8115942f - chartWidth * 0.04927536f * 6) / 7;

            int selectX = (int) (event.getX() / selectLength);
            if (selectX >= 0 && selectX != selectedIndex && selectX < dataList.size() && dataList.get(selectX).getX() != INVALID_VALUE) {

                selectedIndex = selectX;

                if (touchListener != null) {
                    touchListener.onCallBack(selectX);
                }
                invalidate();

            }
        }


        return true;
    }

    public void setOnTouchSelectCallBack(TouchSelectListener listener) {
        this.touchListener = listener;
    }

    /**
     * Receives the index into the list last passed to setDatas.
     */
    public interface TouchSelectListener {
        void onCallBack(int position);
    }


    /**
     * Does not redraw; call it before data is set or invalidate afterwards.
     */
    public void setType(int chartType) {
        this.chartType = chartType;
    }
}
