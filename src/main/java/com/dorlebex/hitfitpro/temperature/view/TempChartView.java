/*
 * Draws a temperature chart as a custom view, either as 24 narrow columns with "00:00"/"23:59"
 * labels (chartType 1) or as 7 weekday columns joined by a line (chartType 2). Callers give it
 * records through setDatas, and optionally a range, right-hand labels and a selection callback.
 * onLayout derives the plot size from the measured size. onDraw then paints the grid, the labels
 * and the values in that order, mapping each record's min and max temperature onto the plot
 * height. Touches map the x position to a column index, which becomes selectedIndex, is passed to
 * the callback and is highlighted on the next draw.
 */
package com.dorlebex.hitfitpro.temperature.view;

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

import model.ChartPoint;
import chartdata.TempRecord;

import app.util2.FormatUtils;
import app.util2.UnitConverter;

import skin.support.content.res.SkinCompatResources;

/**
 * The Class TempChartView.
 */
public class TempChartView extends BaseView {

    /**
     * The centerX.
     */
    public int centerX;

    /**
     * The centerY.
     */
    public int centerY;

    /**
     * The fullWidth.
     */
    public int fullWidth;

    /**
     * The fullHeight.
     */
    public int fullHeight;

    /**
     * The chartWidth.
     */
    public int chartWidth;

    /**
     * The chartHeight.
     */
    public int chartHeight;

    /**
     * Kept so drawValues can look up skin colors on each draw.
     */
    public Context context;

    /**
     * The gridPaint.
     */
    public Paint gridPaint;

    /**
     * The dashPaint.
     */
    public Paint dashPaint;
    /**
     * The textPaint.
     */
    public Paint textPaint;
    /**
     * The valuePaint.
     */
    public Paint valuePaint;
    public Paint alarmPaint;
    /**
     * The gridColor.
     */
    public int gridColor = getResources().getColor(R.color.theme_text_color5);

    /**
     * The axisColor.
     */
    public int axisColor = getResources().getColor(R.color.theme_text_color5);

    /**
     * The valueColor.
     */
    public int valueColor = getResources().getColor(R.color.blood_value_color);

    /**
     * The alarmColor.
     */
    public int alarmColor = getResources().getColor(R.color.blood_alarm_color);

    /**
     * The textColor.
     */
    public int textColor = getResources().getColor(R.color.theme_text_color2);

    /**
     * In dp; reserves the strip below the plot where the time or weekday labels are drawn.
     */
    public int bottomOffset = 30;

    public float touchOffset = 0;
    public float scrollOffset = 0;

    /**
     * In dp; shifts the grid and labels down, and is also subtracted from chartHeight.
     */
    public float topOffset = 0;
    public int maxValue = 100;

    /**
     * Default range is 32.5 to 45.5, a 13-degree span; a record's y position is its share of this
     * span, so max must exceed min.
     */
    public float maxTemperature = 37.5f + 8f, minTemperature = 37.5f - 5f;
    /**
     * One record per column, by index; a record whose max temperature is 0 is treated as empty, so
     * it is neither drawn nor selectable.
     */
    public List<TempRecord> dataList = new ArrayList<TempRecord>();
    /**
     * Rebuilt on every type-2 draw from the max-temperature points, in index order, so the
     * connecting line follows the columns.
     */
    public List<ChartPoint> pointList = new ArrayList<ChartPoint>();
    /**
     * A record whose max temperature is above this is drawn in the alarm color in chartType 1.
     */
    public float alarmTemperature = 37.3f;

    /**
     * Drawn bottom-up in the right-hand column; index 0 is lowest.
     */
    public List<String> avgLabels = new ArrayList<>();

    public float touchStartY;

    /**
     * Only stores the list; it shows on the next redraw.
     */
    public void setAvgList(List<String> avgList) {
        this.avgLabels = avgList;
    }

    /**
     * No redraw is requested here, so the new range applies at the next draw.
     */
    public void setTemperatureRange(float maxTemperature, float minTemperature) {
        this.maxTemperature = maxTemperature;
        this.minTemperature = minTemperature;
    }

    /**
     * Each constructor finishes with initPaints, so paints and colors exist before the first
     * layout or draw.
     */
    public TempChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }

    public TempChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public TempChartView(Context context) {
        super(context);
        initPaints(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * -1 means nothing is selected; setDatas resets it to -1.
     */
    public int selectedIndex = -1;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.v("QWK_TEST", "onTouchEvent");
        // Only DOWN and MOVE fall through to the selection code below; UP, CANCEL and any other
        // action return at once without changing the selection.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            default:
                return true;
        }
        //竖直滑动距离大于80时，父布局获得事件，否则子view获得事件
        if (Math.abs(event.getY() - touchStartY) > 80) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        // Slot width is the 24 gaps plus bars spread over 296/345 of the width; with chartWidth
        // 345 each slot is (296 - 6*24)/25 + 6 = 12.08 px, so x = 100 gives index 8.
        if (chartType == 1) {
            int selectPos = (int) ((event.getX()) / ((chartWidth * 0.857971f - chartWidth * 0.017391304f * 24) / 25 + chartWidth * 0.017391304f));
            // Selecting the same index again does nothing, so the callback and redraw fire only
            // when the index changes.
            if (selectPos >= 0 && selectPos != selectedIndex) {
                if (selectPos < dataList.size() && dataList.get(selectPos).getMaxTemp() != 0) {
                    selectedIndex = selectPos;
                    if (selectCallBack != null) {
                        selectCallBack.onCallBack(selectedIndex);
                    }
                    invalidate();
                }
            }
        } else {
            // Weekly slots: with chartWidth 345, (280 - 17*6)/7 + 17 ≈ 42.4 px each, so x = 100
            // gives index 2.
            int selectPos = (int) ((event.getX()) / ((chartWidth * 0.8115942f - chartWidth * 0.04927536f * 6) / 7 + chartWidth * 0.04927536f));
            if (selectPos >= 0 && selectPos != selectedIndex) {
                if (selectPos < dataList.size() && dataList.get(selectPos).getMaxTemp() != 0) {
                    selectedIndex = selectPos;
                    if (selectCallBack != null) {
                        selectCallBack.onCallBack(selectedIndex);
                    }
                    invalidate();
                }
            }
        }
        return true;
    }

    /**
     * 初始化画笔.
     *
     * @param context the context
     */
    public final void initPaints(Context context) {
        // The colors read here come from the skin library, so they follow the active skin rather
        // than the plain resources used by the field initializers.
        this.context = context;
        gridColor = SkinCompatResources.getColor(context, R.color.theme_text_color5);
        valueColor = SkinCompatResources.getColor(context, R.color.blood_value_color);
        alarmColor = SkinCompatResources.getColor(context, R.color.blood_alarm_color);
        textColor = SkinCompatResources.getColor(context, R.color.theme_text_color2);
        // 外框以及格线
        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(dpToPx(1));
        gridPaint.setColor(gridColor);

        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeWidth(dpToPx(1));
        // Dashes 10 px on and 10 px off, with the pattern started 30 px in.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10, 10}, 30);
        dashPaint.setColor(gridColor);
        dashPaint.setPathEffect(dashPathEffect);

        // 刻度数字
        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(dpToPx(13));
        textPaint.setTextAlign(Paint.Align.CENTER);

        valuePaint = new Paint();
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setAntiAlias(true);
        // Stroke width and round cap matter because values are drawn as short vertical lines,
        // which show as 6 dp wide capsules.
        valuePaint.setStrokeWidth(dpToPx(6));
        valuePaint.setColor(valueColor);
        valuePaint.setStrokeCap(Paint.Cap.ROUND);

        alarmPaint = new Paint();
        alarmPaint.setStyle(Paint.Style.FILL);
        alarmPaint.setAntiAlias(true);
        alarmPaint.setColor(alarmColor);
        alarmPaint.setStrokeWidth(dpToPx(6));
        alarmPaint.setStrokeCap(Paint.Cap.ROUND);

        // Stroke width is never set, so the connecting lines use the Paint default of 0, a
        // one-pixel hairline.
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        linePaint.setColor(valueColor);

        // Runs only from the constructors, so the threshold is converted once, using the unit
        // setting at the time the view is created.
        if (UnitConverter.isFahrenheit()) {
            String str = String.valueOf(UnitConverter.getDisplayTemperature(alarmTemperature));
            alarmTemperature = Float.parseFloat(str);
        }
    }

    public Paint linePaint;

    /**
     * 设置图表数据.
     */
    public void setDatas(List<TempRecord> dataList) {
        // Clears the selection, since an old index may not point at the same record in the new
        // list.
        selectedIndex = -1;
        this.dataList = dataList;
        invalidate();
    }

    /**
     * 1 selects the 24-column layout; any other value falls into the else branches of touch and
     * value drawing, but the grid and bottom labels are drawn only for 1 or 2.
     */
    public void setType(int type) {
        this.chartType = type;
        invalidate();
    }

    public int chartType = 1;

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Leaves 1 dp on each side, plus the bottom label strip and the top offset; with a 200
        // dp-tall view and topOffset 0, chartHeight is 168 dp.
        chartHeight = getMeasuredHeight() - dpToPx(2) - dpToPx(bottomOffset) - dpToPx(topOffset);
        chartWidth = getMeasuredWidth() - dpToPx(2);
        fullWidth = getMeasuredWidth() - dpToPx(2);
        fullHeight = getMeasuredHeight() - dpToPx(2);
        // Centers of the plot area, offset by the 1 dp inset.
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
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Values are drawn last so the bars and the selection line sit on top of the grid and
        // labels.
        drawGrid(canvas);
        drawLabels(canvas);
        drawValues(canvas);
    }

    /**
     * 画表格.
     *
     * @param canvas the canvas
     */
    public final void drawGrid(Canvas canvas) {
        canvas.drawRect(dpToPx(1), dpToPx(1) + dpToPx(topOffset), chartWidth, chartHeight + dpToPx(topOffset), gridPaint);
        if (chartType == 1) {
            canvas.drawRect(dpToPx(1), dpToPx(1) + dpToPx(topOffset), chartWidth, chartHeight + dpToPx(topOffset), gridPaint);
            // With chartWidth 345 these lines fall at 74, 148, 222 and 296 px; the last one closes
            // the data area, and the 49 px to its right holds the avgLabels.
            canvas.drawLine(chartWidth * 0.21449275f, dpToPx(0) + dpToPx(topOffset), chartWidth * 0.21449275f, chartHeight + dpToPx(topOffset), gridPaint);
            canvas.drawLine(chartWidth * 0.4289855f, dpToPx(0) + dpToPx(topOffset), chartWidth * 0.4289855f, chartHeight + dpToPx(topOffset), gridPaint);
            canvas.drawLine(chartWidth * 0.6434783f, dpToPx(0) + dpToPx(topOffset), chartWidth * 0.6434783f, chartHeight + dpToPx(topOffset), gridPaint);
            canvas.drawLine(chartWidth * 0.857971f, dpToPx(0) + dpToPx(topOffset), chartWidth * 0.857971f, chartHeight + dpToPx(topOffset), gridPaint);

            // Two dashed guides at about one third and two thirds of the plot height, stopping at
            // the edge of the data area.
            canvas.drawLine(dpToPx(1), dpToPx(topOffset) + chartHeight * 0.34166667f, chartWidth * 0.857971f, dpToPx(topOffset) + chartHeight * 0.3375f, dashPaint);
            canvas.drawLine(dpToPx(1), dpToPx(topOffset) + chartHeight * 0.675f, chartWidth * 0.857971f, dpToPx(topOffset) + chartHeight * 0.67083335f, dashPaint);
        } else if (chartType == 2) {
            canvas.drawRect(dpToPx(1), dpToPx(1) + dpToPx(topOffset), chartWidth, chartHeight + dpToPx(topOffset), gridPaint);
            // Lines at 40, 80, … 280 px out of 345, one after each weekday column; the last again
            // bounds the data area.
            for (int i = 0; i < 7; i++) {
                float f = (40 * (i + 1) * 1f) / 345;
                canvas.drawLine(chartWidth * f, dpToPx(0) + dpToPx(topOffset), chartWidth * f, chartHeight + dpToPx(topOffset), gridPaint);
            }
            canvas.drawLine(dpToPx(1), dpToPx(topOffset) + chartHeight * 0.34166667f, chartWidth * 0.8115942f, dpToPx(topOffset) + chartHeight * 0.3375f, dashPaint);
            canvas.drawLine(dpToPx(1), dpToPx(topOffset) + chartHeight * 0.675f, chartWidth * 0.8115942f, dpToPx(topOffset) + chartHeight * 0.67083335f, dashPaint);
        }
    }

    public final void drawValues(Canvas canvas) {
        if (chartType == 1) {
            // The space left after 24 bars of 6/345 width, split into 25 equal gaps.
            float blockSpace = (chartWidth * 0.857971f - chartWidth * 0.017391304f * 24) / 25;

            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).getMaxTemp() == 0) {
                        continue;
                    }
                    // Bar i is centered at (i+1) gaps plus i bars plus half a bar; with chartWidth
                    // 345, bar 0 sits at 6.08 + 3 = 9.08 px.
                    float xx = (i + 1) * blockSpace + chartWidth * 0.017391304f * i + chartWidth * 0.008695652f;
                    // startY comes from the max and endY from the min; with the default range and
                    // chartHeight 168, 37.3 maps to 168 - 4.8/13*168 ≈ 106 px.
                    float startY = chartHeight - 1f * (dataList.get(i).getMaxTemp() - minTemperature) / (maxTemperature - minTemperature) * chartHeight;
                    float endY = chartHeight - 1f * (dataList.get(i).getMinTemp() - minTemperature) / (maxTemperature - minTemperature) * chartHeight;
                    // The selection line is drawn in a stronger color, then gridPaint goes back to
                    // its normal color so later grid drawing is not affected.
                    if (selectedIndex == i) {
                        gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                        canvas.drawLine(xx, dpToPx(1) + dpToPx(topOffset), xx, chartHeight + dpToPx(topOffset), gridPaint);
                        gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
                    }
                    // A record whose min equals its max has no span to draw, so it is shown as a 3
                    // dp dot instead.
                    if (dataList.get(i).getMaxTemp() != dataList.get(i).getMinTemp()) {
                        if (dataList.get(i).getMaxTemp() > alarmTemperature) {
                            alarmPaint.setColor(SkinCompatResources.getColor(context, R.color.blood_alarm_color));
                            canvas.drawLine(xx, startY, xx, endY, alarmPaint);
                        } else {
                            valuePaint.setColor(SkinCompatResources.getColor(context, R.color.blood_value_color));
                            canvas.drawLine(xx, startY, xx, endY, valuePaint);
                        }
                    } else {
                        if (dataList.get(i).getMaxTemp() > alarmTemperature) {
                            alarmPaint.setColor(SkinCompatResources.getColor(context, R.color.blood_alarm_color));
                            canvas.drawCircle(xx, startY, dpToPx(3), alarmPaint);
                        } else {
                            valuePaint.setColor(SkinCompatResources.getColor(context, R.color.blood_value_color));
                            canvas.drawCircle(xx, startY, dpToPx(3), valuePaint);
                        }
                    }

                }
            }
        } else {
            // Cleared first so points from an earlier draw do not join this line.
            pointList.clear();
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {

                    if (dataList.get(i).getMaxTemp() == 0) {
                        continue;
                    }
                    // Column centers are 40 px apart on a 345 px width, starting at 20, halfway
                    // between the grid lines.
                    float xx = chartWidth * 0.11594203f * i + chartWidth * 0.057971016f;
                    // Here startY is the min and endY the max, the reverse of chartType 1; the dot
                    // and the line point both use the max.
                    float startY = chartHeight - 1f * (dataList.get(i).getMinTemp() - minTemperature) / (maxTemperature - minTemperature) * chartHeight;
                    float endY = chartHeight - 1f * (dataList.get(i).getMaxTemp() - minTemperature) / (maxTemperature - minTemperature) * chartHeight;
                    if (selectedIndex == i) {
                        gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                        canvas.drawLine(xx, dpToPx(1) + dpToPx(topOffset), xx, chartHeight + dpToPx(topOffset), gridPaint);
                        gridPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
                    }
                    // Weekly bars always use the value color; alarmTemperature is not checked in
                    // this branch.
                    canvas.drawLine(xx, startY, xx, endY, valuePaint);
                    canvas.drawCircle(xx, endY, dpToPx(3), valuePaint);
                    ChartPoint point = new ChartPoint();
                    point.setX(xx);
                    point.setY(endY);
                    pointList.add(point);
                }
            }
            // 连接各点的折线
            if (pointList != null && pointList.size() > 0) {
                // Stops one short of the end, since each step joins point i to point i+1; skipped
                // records add no point, so the line bridges the gaps.
                for (int i = 0; i < pointList.size() - 1; i++) {
                    float startX = pointList.get(i).getX();
                    float startY = pointList.get(i).getY();
                    float endX = pointList.get(i + 1).getX();
                    float endY = pointList.get(i + 1).getY();
                    canvas.drawLine(startX, startY, endX, endY, linePaint);
                }
            }
        }
    }

    public final void drawLabels(Canvas canvas) {
        // Works out to the bottomOffset strip, 30 dp, because chartHeight was derived from the
        // same measured height.
        float space = (fullHeight - dpToPx(topOffset) - chartHeight);
        // Baseline for the lowest avg label, set 5% of the full height above the plot's bottom
        // edge.
        float textTop = chartHeight + dpToPx(topOffset) - fullHeight * 0.05f;
        for (int i = 0; i < avgLabels.size(); i++) {
            String text = avgLabels.get(i);
            Rect rect = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), rect);
            float avgWidth = chartWidth * 0.14202899f;
            // Labels are centered in the 49/345-wide right column, and each one sits a quarter of
            // the full height above the previous one.
            canvas.drawText(avgLabels.get(i), chartWidth - avgWidth * 1.0f / 2, textTop - fullHeight * 1.0f / 4 * i, textPaint);
        }
        if (chartType == 1) {
            // Text is center-aligned, so these x values are label centers, 20 dp inside each end
            // of the data area; the y puts the baseline 7 dp below the middle of the bottom strip.
            float left = dpToPx(20);
            float right = chartWidth * 0.857971f - dpToPx(20);
            canvas.drawText("00:00", left, fullHeight - space * 1.0f / 2 + dpToPx(7), textPaint);
            canvas.drawText("23:59", right, fullHeight - space * 1.0f / 2 + dpToPx(7), textPaint);
        } else if (chartType == 2) {
            String[] dates = FormatUtils.getShortWeekdays();
            for (int i = 0; i < dates.length; i++) {
                // Each weekday name is centered under its column, using the same 20 + 40·i per 345
                // positions as the bars.
                canvas.drawText(dates[i], chartWidth * 0.057971016f+ (40 * i * 1f) / 345 * chartWidth, fullHeight - space * 1.0f / 2 + dpToPx(7), textPaint);
            }
        }
    }

    /**
     * Receives the index of a newly selected column in the data list, called from onTouchEvent
     * before the redraw.
     */
    public interface TouchSelectCallBack {
        void onCallBack(int selectedIndex);
    }

    /**
     * May be null, in which case selection only updates the drawing.
     */
    public TouchSelectCallBack selectCallBack;

    public void setOnTouchSelectCallBack(TouchSelectCallBack selectCallBack) {
        this.selectCallBack = selectCallBack;
    }
}
