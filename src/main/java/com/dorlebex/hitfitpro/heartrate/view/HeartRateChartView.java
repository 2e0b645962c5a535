/*
 * Draws a heart-rate range chart: a bordered grid with dashed guide lines, value labels in a
 * right-hand column, start and end times along the bottom, and one rounded vertical bar per data
 * point spanning two values scaled between minValue and maxValue. Callers supply data through
 * setData, setRange and setTimeRange, while onLayout derives the plot size that drawing and touch
 * handling both rely on. A touch picks the bar slot under the finger, stores it in selectedIndex,
 * redraws with a highlight line and reports the index to the listener. chartType 4 lays bars out
 * in 13 slots; any other value uses 25.
 */
package com.dorlebex.hitfitpro.heartrate.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dorlebex.hitfitpro.main.view.common.BaseView;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import app.model5.Point;
import skin.support.content.res.SkinCompatResources;

public class HeartRateChartView extends BaseView {

    public Paint gridPaint;
    public Paint valuePaint;
    public Paint timePaint;
    public Paint barPaint;
    public Paint dashPaint;
    /**
     * These resource colors are replaced in initPaints by skin-aware values, so the paints follow
     * the active skin rather than these initial reads.
     */
    public int gridColor = getResources().getColor(R.color.theme_text_color5);
    public int axisColor = getResources().getColor(R.color.theme_text_color5);
    public int barColor = getResources().getColor(R.color.heart_data_color);
    public int labelColor = getResources().getColor(R.color.theme_text_color2);
    public Context context;
    public int maxValue;
    public int minValue;
    /**
     * Value 4 selects the 13-slot layout in drawBars and onTouchEvent; in drawLabels only 1 and 4
     * draw the time labels.
     */
    public int chartType = 4;

    /**
     * Given in dp and converted in onLayout; this strip below the plot holds the time labels.
     */
    public int bottomPadding = 30;
    public float leftOffset = 0;
    public float rightOffset = 0;
    public float topOffset = 0;

    public int viewWidth;
    public int viewHeight;
    public int plotWidth;
    public int plotHeight;
    public int centerX;
    public int centerY;

    /**
     * Each Point's posX and posY are the two values a bar spans; a posX of 0 marks an empty slot
     * that is neither drawn nor selectable.
     */
    public List<Point> dataPoints = new ArrayList<Point>();
    /**
     * Drawn bottom to top in the right column, one quarter of viewHeight apart.
     */
    public List<Integer> labels = new ArrayList<Integer>();
    public String startTime = "00:00";
    public String endTime = "23:59";
    public float touchStartY;
    /**
     * -1 means no bar is selected; setData resets it because the old index may not fit the new
     * list.
     */
    public int selectedIndex = -1;
    public HeartRateChartView(Context context) {
        super(context);
        initPaints(context);
    }

    public HeartRateChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public HeartRateChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * Sizes go through dpToPx so strokes and text keep their physical size across screen
     * densities.
     */
    public final void initPaints(Context context) {
        this.context = context;
        gridColor = SkinCompatResources.getColor(context, R.color.theme_text_color5);
        barColor = SkinCompatResources.getColor(context, R.color.heart_data_color);
        labelColor = SkinCompatResources.getColor(context, R.color.theme_text_color2);

        gridPaint = new Paint();
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(dpToPx(1f));
        gridPaint.setColor(gridColor);

        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeWidth(dpToPx(1f));
        // Dashes of 10 on and 10 off, starting 30 into the pattern.
        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{10,10},30);
        dashPaint.setColor(gridColor);
        dashPaint.setPathEffect(dashPathEffect);

        valuePaint = new Paint();
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setAntiAlias(true);
        valuePaint.setColor(labelColor);
        valuePaint.setTextSize(dpToPx(13));
        valuePaint.setTextAlign(Paint.Align.CENTER);

        timePaint = new Paint();
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setAntiAlias(true);
        timePaint.setColor(labelColor);
        timePaint.setTextSize(dpToPx(13));

        barPaint = new Paint();
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setAntiAlias(true);
        // Bars are drawn as lines, so this stroke width is the bar thickness; drawBars adds the
        // round cap.
        barPaint.setStrokeWidth(dpToPx(6f));
        barPaint.setColor(barColor);

    }

    /**
     * Stores the lists by reference and redraws; setRange should be called first because it does
     * not redraw by itself.
     */
    public void setData(List<Point> dataPoints, List<Integer> label, int chartType) {
        selectedIndex = -1;
        this.dataPoints = dataPoints;
        this.labels = label;
        this.chartType = chartType;
        invalidate();
    }

    /**
     * maxValue must differ from minValue: drawBars divides by their difference in float
     * arithmetic, so equal values give infinite or NaN coordinates.
     */
    public void setRange(int maxValue,int minValue) {
        this.maxValue = maxValue;
        this.minValue = minValue;
    }

    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    public void setTimeRange(String startTime,String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Grid first, then labels, then bars, so the bars paint over the grid lines.
        drawGrid(canvas);
        drawLabels(canvas);
        drawBars(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // With a 300 px height, and dpToPx giving 2 px per dp, this is 300 - 4 - 60 - 0 = 236 px
        // of plot height.
        plotHeight = getMeasuredHeight() - dpToPx(2f) - dpToPx(bottomPadding) - dpToPx(topOffset);
        plotWidth = getMeasuredWidth() - dpToPx(2f);
        viewWidth = getMeasuredWidth() - dpToPx(2f);
        viewHeight = getMeasuredHeight() - dpToPx(2f);
        centerX = plotWidth / 2 + dpToPx(1f);
        centerY = plotHeight / 2 + dpToPx(1f);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Keeps the size the superclass measured; the view adds no size of its own.
        setMeasuredDimension(getMeasuredWidth(),getMeasuredHeight());
    }

    /**
     * The bar area ends at 0.857971 of plotWidth, and the vertical lines split it into four equal
     * columns (0.857971 / 4 ≈ 0.2145). The last line separates the bars from the label column, and
     * the dashed lines stop at that same edge at about one third and two thirds of the height.
     */
    public final void drawGrid(Canvas canvas) {

        //border
        canvas.drawRect(dpToPx(1f), dpToPx(topOffset) + dpToPx(1f), plotWidth, dpToPx(topOffset) +  plotHeight, gridPaint);

        //vertical grids
        canvas.drawLine(plotWidth * 0.21449275f, dpToPx(topOffset) +dpToPx(0f), plotWidth * 0.21449275f, dpToPx(topOffset) +  plotHeight, gridPaint);
        canvas.drawLine(plotWidth * 0.4289855f, dpToPx(topOffset) +dpToPx(0f), plotWidth * 0.4289855f, dpToPx(topOffset) +  plotHeight, gridPaint);
        canvas.drawLine(plotWidth * 0.6434783f, dpToPx(topOffset) +dpToPx(0f), plotWidth * 0.6434783f, dpToPx(topOffset) +  plotHeight, gridPaint);
        canvas.drawLine(plotWidth * 0.857971f, dpToPx(topOffset) +dpToPx(0f), plotWidth * 0.857971f, dpToPx(topOffset) +  plotHeight, gridPaint);

        //horizontal grids
        canvas.drawLine(dpToPx(1f), dpToPx(topOffset) + plotHeight * 0.34166667f, plotWidth * 0.857971f, dpToPx(topOffset) + plotHeight * 0.3375f, dashPaint);
        canvas.drawLine(dpToPx(1f), dpToPx(topOffset) + plotHeight * 0.675f, plotWidth * 0.857971f, dpToPx(topOffset) + plotHeight * 0.67083335f, dashPaint);
    }

    /**
     * Each slot is one bar width plus one gap. With plotWidth 690, gap ≈ 12 px and for type 4
     * realBarWidth = (592 - 144) / 13 ≈ 34.5, so bar 0 sits at x ≈ 40.5 and bar 1 at x ≈ 87.
     */
    public final void drawBars(Canvas canvas) {
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        float heightScale = 0.857971f;
        float gap = 0.017391304f;
        if(chartType == 4) {
            float realBarWidth = (plotWidth * heightScale - plotWidth * gap * 12) / 13;
            if (dataPoints != null && dataPoints.size() > 0) {
                for (int i = 0; i < dataPoints.size(); i++) {
                    // Empty slots keep their position, so later bars stay in their own columns.
                    if (dataPoints.get(i).getPosX() == 0 ) continue;
                    float x = gap * plotWidth * i + (i + 1) * realBarWidth + (0.5f) * gap * plotWidth;
                    // Values map linearly onto the plot height measured from the top, with larger
                    // values higher; with range 40..200 and plotHeight 236, a value of 120 lands
                    // at y = 236 - 236 * 80 / 160 = 118.
                    float startY = plotHeight - plotHeight * 1.0f * (dataPoints.get(i).getPosY()-minValue) / (maxValue-minValue);
                    float stopY = plotHeight - plotHeight * 1.0f * (dataPoints.get(i).getPosX()-minValue) / (maxValue-minValue);
                    // The highlight is drawn with gridPaint in a different color, which is
                    // restored at once so the next drawGrid uses the normal grid color.
                    if(selectedIndex == i) {
                        gridPaint.setColor(SkinCompatResources.getColor(context,R.color.theme_text_color));
                        canvas.drawLine(x,dpToPx(topOffset) + dpToPx(1f), x, dpToPx(topOffset) + plotHeight, gridPaint);
                        gridPaint.setColor(SkinCompatResources.getColor(context,R.color.theme_text_color5));
                    }
                    canvas.drawLine(x, startY, x, stopY,barPaint);
                }
            }
        } else {
            // Same slot arithmetic as above, but with 25 bars and 24 gaps in the same bar area.
            float realBarWidth = (plotWidth * heightScale - plotWidth * gap * 24) / 25;
            if (dataPoints != null && dataPoints.size() > 0) {
                for (int i = 0; i < dataPoints.size(); i++) {
                    if (dataPoints.get(i).getPosX() == 0 ) continue;
                    float x = gap * plotWidth * i + (i + 1) * realBarWidth + (0.5f) * gap * plotWidth;
                    float startY = plotHeight - plotHeight * 1.0f * (dataPoints.get(i).getPosY()-minValue) / (maxValue-minValue);
                    float stopY = plotHeight - plotHeight * 1.0f * (dataPoints.get(i).getPosX()-minValue) / (maxValue-minValue);
                    if(selectedIndex == i) {
                        gridPaint.setColor(SkinCompatResources.getColor(context,R.color.theme_text_color));
                        canvas.drawLine(x,dpToPx(topOffset) + dpToPx(1f), x, dpToPx(topOffset) + plotHeight, gridPaint);
                        gridPaint.setColor(SkinCompatResources.getColor(context,R.color.theme_text_color5));
                    }
                    canvas.drawLine(x, startY, x, stopY,barPaint);
                }
            }
        }
    }

    public final void drawLabels(Canvas canvas) {
        float height = plotHeight;
        float width = plotWidth;
        // Centers the value labels in the strip to the right of the bar area, using valuePaint's
        // center alignment.
        float xStart = width * (0.857971f) + width * 0.14202899f / 2.0f;
        // The lowest label sits 5% of viewHeight above the plot bottom, and each later label moves
        // up a quarter of viewHeight.
        float yStart = dpToPx(topOffset) + height - viewHeight * 0.05f;
        for (int i = 0; i < labels.size(); i++) {
            canvas.drawText(Integer.toString(labels.get(i)), xStart,yStart - viewHeight * 1.0f / 4.0f * i, valuePaint);
        }
        // Height of the strip below the plot; the time labels are placed around its middle.
        float bottomSize = viewHeight - dpToPx(topOffset) - plotHeight;
        // endTime starts this far left of the bar area's right edge so its text ends near that
        // edge.
        float startXLabels = width * (0.857971f) - width * 0.11594203f;
        for (int i = 0; i < labels.size(); i++) {
            canvas.drawText(Integer.toString(labels.get(i)), xStart,yStart  - viewHeight * 1.0f / 4.0f * i , valuePaint);
        }
        float bottomTimeHeight = 7f;
        // Time labels are drawn only for chart types 1 and 4; other types show none.
        if(chartType == 1) {
            // Half the bottom strip plus 7 dp sets the text baseline so the text sits roughly
            // centered in the strip.
            canvas.drawText(startTime, dpToPx(5f), viewHeight - bottomSize / 2.0f + dpToPx(bottomTimeHeight), timePaint);
            canvas.drawText(endTime, startXLabels,  viewHeight - bottomSize / 2.0f + dpToPx(bottomTimeHeight),  timePaint);
        } else if(chartType == 4) {
            canvas.drawText(startTime, dpToPx(5f), viewHeight - bottomSize / 2.0f + dpToPx(bottomTimeHeight), timePaint);
            canvas.drawText(endTime, startXLabels,  viewHeight - bottomSize / 2.0f + dpToPx(bottomTimeHeight),  timePaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN claims the gesture from the parent; MOVE gives it back once vertical travel passes
        // 80 px, so the parent can still scroll. UP, CANCEL and other actions return early, so
        // only DOWN and MOVE reach the selection code.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - touchStartY) > 80) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            default:
                return true;
        }
        // select the bar slot under the touch point
        if(chartType == 4) {
            // Slot width equals bar width plus gap, matching drawBars; with the 690 px example it
            // is about 46.5 px, so a touch at x = 100 gives index 2.
            float canvasWidth = (plotWidth * 0.857971f - plotWidth * 0.017391304f * 12) / 13 + plotWidth * 0.017391304f;
            int touchIndex = (int)(event.getX() / canvasWidth);

            // An index outside the list or on an empty slot is ignored, and re-entering the same
            // slot fires no repeat callback or redraw.
            if (touchIndex  >= 0 && touchIndex != selectedIndex && touchIndex < dataPoints.size() && dataPoints.get(touchIndex).getPosX()!=0) {
                selectedIndex = touchIndex;
                if (callback != null) {
                    callback.onCallBack(selectedIndex);
                }
                invalidate();
            }
        }else {
            // Same slot width as the 25-bar layout in drawBars.
            float canvasWidth = (plotWidth * 0.857971f - plotWidth * 0.017391304f * 24) / 25 + plotWidth * 0.017391304f;
            int touchIndex = (int)(event.getX() / canvasWidth);

            if (touchIndex  >= 0 && touchIndex != selectedIndex && touchIndex < dataPoints.size() && dataPoints.get(touchIndex).getPosX()!=0) {
                selectedIndex = touchIndex;
                if (callback != null) {
                    callback.onCallBack(selectedIndex);
                }
                invalidate();
            }
        }
        return true;
    }

    /**
     * Optional; null means selections still redraw but are not reported.
     */
    public OnTouchSelectListener callback;
    public void setOnTouchSelectCallBack(OnTouchSelectListener listener) {
        this.callback = listener;
    }
    /**
     * Receives the selected index into the list passed to setData.
     */
    public interface OnTouchSelectListener {
        void onCallBack(int index);
    }
}
