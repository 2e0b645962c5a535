/*
 * Draws a bar chart of values in one of two layouts: a day layout with narrow bars packed along
 * the width, or a week layout with wider bars under short weekday names. setData supplies the
 * values, the mode and the scale maximum, then triggers a redraw. onLayout derives the plotting
 * area, and onDraw paints grid, labels and bars in that order. Horizontal positions are fractions
 * of chartWidth that match a 345-unit-wide grid; for example 0.857971 is 296/345. Touches map the
 * finger's x to a bar index, highlight that bar and report it through OnSelectListener.
 */
package com.dorlebex.hitfitpro.daily.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dorlebex.hitfitpro.main.view.common.BaseView;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.FormatUtils;

import skin.support.content.res.SkinCompatResources;

public class DailyChartView extends BaseView {
    public List<String> avgList = new ArrayList<>();
    public Context context;
    /**
     * These three defaults come from plain resources; initPaints replaces them with the skin-aware
     * colors whenever a constructor runs.
     */
    public int lineColor = getResources().getColor(R.color.theme_text_color5);
    public int barColor = getResources().getColor(R.color.theme_color);
    public int textColor = getResources().getColor(R.color.theme_text_color2);
    public int width, height;
    public float x, y;
    public Paint linePaint;
    public Paint barPaint;
    public Paint textPaint;
    public List<Integer> values = new ArrayList<>();
    public int chartHeight, chartWidth;
    /**
     * Height in dp reserved under the plot for the time or weekday labels; onLayout subtracts it
     * from chartHeight.
     */
    public int bottomOffset = 30;
    public int centerX, centerY;
    /**
     * The value that maps to a full-height bar; setData overrides this default, and every bar
     * height is divided by it.
     */
    public int maxValue = 2000;
    public Paint dashPaint;
    public int chartType = 1;  //1:day, 2:week
    public Paint timePaint;
    public Paint avgPaint;
    /**
     * -1 means no bar is highlighted; touches or setIndex change it.
     */
    public int selectedIndex = -1;
    public OnSelectListener selectCallBack;
    /**
     * Extra dp above the grid: the grid shifts down by this amount, and it is taken out of
     * chartHeight.
     */
    public float titleSpace = 0;

    public interface OnSelectListener {
        void onCallBack(int index);
    }

    public DailyChartView(Context context) {
        super(context);
        initPaints(context);
    }

    public DailyChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public DailyChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * Builds every paint once per view; sizes pass through dpToPx so strokes and text scale with
     * screen density.
     */
    public final void initPaints(Context context) {
        this.context = context;
        lineColor = SkinCompatResources.getColor(context, R.color.theme_text_color5);
        barColor = SkinCompatResources.getColor(context, R.color.theme_color);
        textColor = SkinCompatResources.getColor(context, R.color.theme_text_color2);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(dpToPx(1));
        linePaint.setColor(lineColor);

        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeWidth(dpToPx(1));
        // Dashes are 10px on and 10px off, with the pattern starting 30px in.
        DashPathEffect effects = new DashPathEffect(new float[]{10, 10}, 30);
        dashPaint.setColor(lineColor);
        dashPaint.setPathEffect(effects);

        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);
        barPaint.setStrokeWidth(dpToPx(6));
        barPaint.setColor(barColor);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(dpToPx(13));

        timePaint = new Paint();
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setAntiAlias(true);
        timePaint.setColor(textColor);
        timePaint.setTextSize(dpToPx(13));

        avgPaint = new Paint();
        avgPaint.setStyle(Paint.Style.FILL);
        avgPaint.setAntiAlias(true);
        avgPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color6));
        avgPaint.setTextSize(dpToPx(13));
    }

    public void setData(List<Integer> values, int type, int max) {
        this.values = values;
        chartType = type;
        maxValue = max;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The grid is painted first so the labels and bars are drawn over it.
        super.onDraw(canvas);
        drawGrid(canvas);
        drawLabels(canvas);
        drawBars(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Plot height leaves out a 2dp border allowance, the bottom label strip and the title
        // space; for example, a 300dp-tall view with titleSpace 0 leaves 268dp.
        chartHeight = getMeasuredHeight() - dpToPx(2) - dpToPx(bottomOffset) - dpToPx(titleSpace);
        chartWidth = getMeasuredWidth() - dpToPx(2);
        width = getMeasuredWidth() - dpToPx(2);
        height = getMeasuredHeight() - dpToPx(2);
        centerX = chartWidth / 2 + dpToPx(1);
        centerY = chartHeight / 2 + dpToPx(1);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    public final void drawGrid(Canvas canvas) {
        if (chartType == 1) {
            // Day grid: an outer frame plus vertical lines at 74, 148, 222 and 296 of 345 units,
            // each spanning the plot shifted down by titleSpace.
            canvas.drawRect(dpToPx(1), dpToPx(1) + dpToPx(titleSpace) , chartWidth, chartHeight + dpToPx(titleSpace), linePaint);
            canvas.drawLine(chartWidth * 0.21449275f, dpToPx(titleSpace) + dpToPx(0), chartWidth * 0.21449275f, dpToPx(titleSpace) + chartHeight, linePaint);
            canvas.drawLine(chartWidth * 0.4289855f, dpToPx(titleSpace) + dpToPx(0), chartWidth * 0.4289855f, dpToPx(titleSpace) + chartHeight, linePaint);
            canvas.drawLine(chartWidth * 0.6434783f, dpToPx(titleSpace) + dpToPx(0), chartWidth * 0.6434783f, dpToPx(titleSpace) + chartHeight, linePaint);
            canvas.drawLine(chartWidth * 0.857971f, dpToPx(titleSpace) + dpToPx(0), chartWidth * 0.857971f, dpToPx(titleSpace) + chartHeight, linePaint);

            // Two dashed guides sit at about one third and two thirds of the plot height and stop
            // at the last vertical line.
            canvas.drawLine(dpToPx(1), dpToPx(titleSpace) + chartHeight * 0.34166667f, chartWidth * 0.857971f, dpToPx(titleSpace) + chartHeight * 0.3375f, dashPaint);
            canvas.drawLine(dpToPx(1), dpToPx(titleSpace) + chartHeight * 0.6750f, chartWidth * 0.857971f, dpToPx(titleSpace) + chartHeight * 0.67083335f, dashPaint);
        } else if (chartType == 2) {
            canvas.drawRect(dpToPx(1), dpToPx(1) + dpToPx(titleSpace), chartWidth, chartHeight + dpToPx(titleSpace), linePaint);
            for (int i = 0; i < 7; i++) {
                // Week lines fall at (i+1)*40/345 of the width, that is 40, 80 … 280 units.
                float x1 = (i + 1) * 40 * 1.0f / 345;
                canvas.drawLine(chartWidth * x1, dpToPx(titleSpace) + dpToPx(0), chartWidth * x1, dpToPx(titleSpace) + chartHeight, linePaint);
            }

            canvas.drawLine(dpToPx(1), dpToPx(titleSpace) + chartHeight * 0.34166667f, chartWidth * 0.8115942f, dpToPx(titleSpace) + chartHeight * 0.3375f, dashPaint);
            canvas.drawLine(dpToPx(1), dpToPx(titleSpace) + chartHeight * 0.6750f, chartWidth * 0.8115942f, dpToPx(titleSpace) + chartHeight * 0.67083335f, dashPaint);
        }
    }

    public final void drawLabels(Canvas canvas) {
        //average values on the chart
        float yy = (dpToPx(titleSpace) + chartHeight) - height * 0.05f;
        for (int i = 0; i < avgList.size(); i++) {
            String value = avgList.get(i);
            Rect rect = new Rect();
            textPaint.getTextBounds(value, 0, value.length(), rect);
            // Subtracting half the measured text width centres each label on x =
            // chartWidth*325/345.
            canvas.drawText(avgList.get(i), chartWidth - rect.width() / 2f - chartWidth * 0.057971016f, yy - (height * 1.0f / 4) * i, textPaint);
        }
        //left and right time or week values
        float rectH = height - dpToPx(titleSpace) - chartHeight;
        // The right-hand time label starts at 256/345 of the width, 40 units left of the last day
        // grid line.
        float startLine = chartWidth * 0.857971f - chartWidth * 0.11594203f;
        if (chartType == 1) {
            float x1 = dpToPx(5);
            float y1 = height;
            canvas.drawText("00:00", x1, y1 - rectH * 1.0f / 2 + dpToPx(7), timePaint);
            canvas.drawText("23:59", startLine, y1 - rectH * 1.0f / 2 + dpToPx(7), timePaint);
        } else if (chartType == 2) {
            String[] strings = FormatUtils.getShortWeekdays();
            for (int i = 0; i < strings.length; i++) {
                Rect rect = new Rect();
                textPaint.getTextBounds(strings[i], 0, strings[i].length(), rect);
                // Uses the same slot as a week bar, starting at 10+40i units and 20 units wide, so
                // label i is centred at 20+40i units.
                float startX = (float) (chartWidth * 0.11594202898550725 * i) + (float) (chartWidth * 0.028985507246376812);
                float endX = startX + chartWidth * 0.057971016f;
                canvas.drawText(strings[i], (startX + endX) / 2 - rect.width() / 2, height - rectH * 1.0f / 2 + dpToPx(7), textPaint);
            }
        }
    }

    public final void drawBars(Canvas canvas) {
        float startX;
        float endX;
        if (chartType == 1) {  //day
            if (values != null && values.size() > 0) {
                for (int i = 0; i < values.size(); i++) {
                    if (values.get(i) != 0) {
                        // Day bars are 6 units wide with 6-unit gaps: startX = 6*(2i+1) units, so
                        // bar 0 spans 6 to 12 and bar 1 spans 18 to 24.
                        startX = chartWidth * 0.017391304f * (i + 1) + (float) (chartWidth * 0.017391304347826087) * i;
                        endX = startX + (float) (chartWidth * 0.017391304347826087);
                        // y of the value's top: with chartHeight 400 and maxValue 2000, a value of
                        // 500 gives 400 - 100 = 300.
                        float height2 = chartHeight - (values.get(i) * 1.0f / maxValue * chartHeight);
                        float r = (endX - startX) * 1.0f / 2;
                        // The rectangle ends r+2dp below that top, so the half-circle cap drawn
                        // above it peaks near the value's level.
                        float bottom = (height2 + r) + dpToPx(2);
                        // A very small value would push the cap below the baseline; limiting
                        // bottom to chartHeight - r + 2dp keeps a visible stub and cap.
                        if (bottom > chartHeight - r + dpToPx(2)) {
                            bottom = chartHeight - r + dpToPx(2);
                        }
                        // A selected bar gets a full-height line through its centre in
                        // theme_text_color; linePaint is restored right after so the grid keeps
                        // its usual color on the next frame.
                        if (selectedIndex == i) {
                            linePaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                            canvas.drawLine(startX + r, 0, startX + r, chartHeight, linePaint);
                            linePaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
                        }
                        canvas.drawRect(startX, chartHeight, endX, bottom, barPaint);
                        RectF oval = new RectF(startX, bottom - r, endX, bottom + 1 + r);// 设置个新的长方形，扫描测量
                        // The oval is centred on bottom, and the arc from -180 sweeping 180
                        // degrees paints its upper half, which rounds the bar's top.
                        canvas.drawArc(oval, -180, 180, false, barPaint);
                    }
                }
            }
        } else if (chartType == 2) {
            if (values != null && values.size() > 0) {
                for (int i = 0; i < values.size(); i++) {
                    if (values.get(i) != 0) {
                        // Week bars are 20 units wide starting at 10+40i units, matching the
                        // weekday label slots; this mode has no low-value limit like the day
                        // branch.
                        startX = (float) (chartWidth * 0.11594202898550725 * i) + (float) (chartWidth * 0.028985507246376812);
                        endX = startX + chartWidth * 0.057971016f;
                        float height2 = chartHeight - (values.get(i) * 1.0f / maxValue * chartHeight);
                        float r = (endX - startX) * 1.0f / 2;
                        float top = height2 + r + dpToPx(2);
                        if (selectedIndex == i) {
                            linePaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                            canvas.drawLine(startX + r, 0,             //startY
                                    startX + r, chartHeight,    //stopX,stopY
                                    linePaint);
                            linePaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color5));
                        }
                        canvas.drawRect(startX, chartHeight, endX, top, barPaint);
                        RectF oval = new RectF(startX, (top + 1) - r, endX, (top + 1) + r);// 设置个新的长方形，扫描测量
                        canvas.drawArc(oval, -180, 180, false, barPaint);
                    }
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 通知父控件不拦截子控件的触摸事件, 使子控件自行处理事件
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only down and move events change the selection; the method returns true for every event
        // so the view keeps receiving the rest of the gesture.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (chartType == 1) {
                    // Day hit-testing splits 296/345 of the width into 24 bars of 6 units and 25
                    // equal gaps: gap = (296-144)/25 = 6.08 units, so each index covers 12.08
                    // units of x.
                    float grip = (chartWidth * 0.857971f - chartWidth * 0.017391304f*24) / 25;
                    int index = (int) (event.getX() / (chartWidth * 0.017391304f + grip));
                    if (index >= 0) {
                        // Selection changes only for a new, in-range index whose value is
                        // non-zero, so touching an empty slot keeps the previous bar; the listener
                        // is called before the redraw is requested.
                        if (index != selectedIndex) {
                            if (index < values.size()) {
                                if (values.get(index).intValue() != 0) {
                                    selectedIndex = index;
                                    if (selectCallBack != null) {
                                        selectCallBack.onCallBack(index);
                                    }
                                    invalidate();
                                }
                            }
                        }
                    }
                } else {
                    // Any type other than 1 uses week hit-testing: gap = (296-36)/7 ≈ 37.14 units,
                    // so each index covers about 43.14 units of x.
                    float grip = (chartWidth * 0.857971f - chartWidth * 0.017391304f*6) / 7;
                    int index = (int) (event.getX() / (chartWidth * 0.017391304f + grip));
                    if (index >= 0) {
                        if (index != selectedIndex) {
                            if (index < values.size()) {
                                if (values.get(index).intValue() != 0) {
                                    selectedIndex = index;
                                    if (selectCallBack != null) {
                                        selectCallBack.onCallBack(index);
                                    }
                                    invalidate();
                                }
                            }
                        }
                    }
                }
        }
        return true;
    }

    /**
     * Stored without a redraw; the labels change on the next invalidate, such as one from setData.
     */
    public void setAvgList(List<String> list) {
        avgList = list;
    }

    /**
     * Takes effect at once: it updates barPaint and invalidates.
     */
    public void setColor(int color) {
        barColor = color;
        barPaint.setColor(barColor);
        invalidate();
    }

    public void setType(int type) {
        this.chartType = type;
        invalidate();
    }

    /**
     * Neither redraws nor fires the listener, so the highlight appears on the next redraw.
     */
    public void setIndex(int i) {
        this.selectedIndex = i;
    }

    public void setOnTouchSelectCallBack(OnSelectListener listener) {
        this.selectCallBack = listener;
    }
}
