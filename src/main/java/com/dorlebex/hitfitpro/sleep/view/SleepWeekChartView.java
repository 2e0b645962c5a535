/*
 * Draws a week of sleep as seven bar columns in a grid, each bar a stack of colored segments
 * placed by minute of day inside a window that may wrap past midnight. Callers set the window with
 * setTimeRange and the days with setDataList; onMeasure caches the size every drawing step reads,
 * and onDraw paints grid, bars, then labels. Touch events turn the finger's x into a column index
 * and set touching; while it is set, the bar pass draws a marker line, notifies the
 * SelectionListener and draws a legend box with per-stage minutes for that day.
 */
package com.dorlebex.hitfitpro.sleep.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.DateTimeUtils;
import app.util2.FormatUtils;

import skin.support.content.res.SkinCompatResources;

import app.model.DaySleepRecord;
import app.model.SleepSegment2;

/**
 * 睡眠周统计图表（柱状图可视化）
 */
public class SleepWeekChartView extends View {
    /**
     * One paint reused by every drawing step; each step sets its own color, stroke, style or text
     * size, so a step that relies on an earlier setting depends on the order in onDraw.
     */
    public Paint paint;// 画笔
    public float viewWidth;// 图表宽度
    public float viewHeight;// 图表高度

    // 图表坐标区域配置
    public float chartTop;
    /**
     * Bottom margin in px, 28dp after initChart, reserving the strip where drawWeekLabels puts the
     * weekday names.
     */
    public float chartBottom;// 底部标签区域高度
    public float chartLeft;
    public float chartRight;// 图表内容右侧边距


    public List<DaySleepRecord> dataList = new ArrayList<>();// 睡眠数据集合
    public int startMinute = 0;// 睡眠开始时间（分钟）
    /**
     * Minute-of-day bounds of the vertical axis; when startMinute is greater than endMinute the
     * window wraps past midnight. The axis labels only change through setTimeRange.
     */
    public int endMinute = 390;// 睡眠结束时间（分钟）

    public SelectionListener selectionListener;// 选择监听器


    public SleepWeekChartView(Context context) {
        super(context);
        initChart(context);
    }

    public SleepWeekChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart(context);
    }

    public SleepWeekChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChart(context);
    }

    public Context context;

    /**
     * 初始化图表配置
     *
     * @param context 上下文
     */
    public void initChart(Context context) {
        // Must be assigned before the dpToPx calls below, because dpToPx reads display metrics
        // from this context.
        this.context=context;
        paint = new Paint();
        paint.setAntiAlias(true);
        chartTop = dpToPx( 0);
        chartBottom = dpToPx( 28);
        chartLeft = dpToPx( 15);
        chartRight =  dpToPx( 15);
    }

    public String startTimeText = "";
    public String endTimeText = "";

    /**
     * 设置时间范围
     */
    public void setTimeRange(int min, int max) {
        // Both values are read by drawSleepBars as minute of day; until this runs the time labels
        // are empty strings.
        startMinute = min;
        endMinute = max;

        startTimeText = DateTimeUtils.formatMinutesSecondsPadded(startMinute);
        endTimeText =DateTimeUtils.formatMinutesSecondsPadded(endMinute);

    }

    /**
     * 布尔型，标识是否正在触摸
     */
    public boolean touching = false;


    /**
     * 星期标签
     */

    public String[] weekLabels = {FormatUtils.getShortWeekday(0), FormatUtils.getShortWeekday(1), FormatUtils.getShortWeekday(2), FormatUtils.getShortWeekday(3),
            FormatUtils.getShortWeekday(4), FormatUtils.getShortWeekday(5), FormatUtils.getShortWeekday(6)};



    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Bars and the touch legend paint over the grid, and the weekday and time labels are drawn
        // last so they sit on top.
        drawGrid(canvas);//绘制网格
        drawSleepBars(canvas);//绘制睡眠柱
        drawWeekLabels(canvas);// 绘制星期标签
    }

    /**
     * 绘制网格线
     */
    public final void drawGrid(Canvas canvas) {

        paint.setStrokeWidth(dpToPx( 1));// 设置画笔宽度
        paint.setColor(SkinCompatResources.getColor(context,R.color.theme_text_color5));// 设置网格线颜色

        // Four solid lines outline the plot box across the full inner width, including the 19%
        // strip on the right that holds no bars.
        canvas.drawLine(chartLeft, chartTop, viewWidth - chartRight, chartTop, paint);
        canvas.drawLine(chartLeft, chartTop, chartLeft, viewHeight - chartBottom, paint);
        canvas.drawLine(viewWidth - chartRight, chartTop, viewWidth - chartRight, viewHeight - chartBottom, paint);
        canvas.drawLine(chartLeft, viewHeight - chartBottom, viewWidth - chartRight, viewHeight - chartBottom, paint);

        // Inner height is split into 10 rows for 9 dashed lines; columns share 81% of the inner
        // width over 7 days, so an inner width of 300px gives 243 / 7 ≈ 34.7px per column.
        float hGap = (viewHeight - chartTop - chartBottom) / 10f;
        float wGap = (viewWidth - chartLeft - chartRight) *0.81f / 7;

        //绘制横线
        for (int i = 1; i < 10; i++) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(new DashPathEffect(new float[]{5, 5}, 0));
            // Dashed lines stop where the bar columns end, leaving the right strip where the time
            // labels are right-aligned.
            canvas.drawLine(chartLeft, chartTop + hGap * i, viewWidth - chartRight - (viewWidth - chartLeft - chartRight)*0.19f, chartTop + hGap * i, paint);
        }
        //绘制竖线
        for (int i = 0; i <= 7; i++) {
            paint.setStyle(Paint.Style.FILL);
            // Clearing the dash effect and setting FILL here leaves the shared paint solid and
            // filled after drawGrid, which the bar rectangles drawn next rely on.
            paint.setPathEffect(null);
            canvas.drawLine(chartLeft + wGap * i, chartTop, chartLeft + wGap * i, viewHeight - chartBottom, paint);
        }

    }

    public float touchX = 0;
    public float touchY = 0;
    /**
     * Column under the finger, or -1 before any touch; it is kept after release, and the touching
     * flag alone decides whether it is shown.
     */
    public int selectedIndex = -1;// 选中项索引
    public float touchDownY;
    /**
     * 绘制睡眠柱
     */
    public final void drawSleepBars(Canvas canvas) {
        // Window length in minutes, adding a day when it wraps: start 1320 and end 420 give 420 -
        // 1320 + 1440 = 540.
        int totalMinutes = endMinute - startMinute + (startMinute > endMinute ? 24 * 60 : 0);  //总分钟数
        // A zero-length window would make the ratio below infinite, so nothing is drawn.
        if (totalMinutes == 0) {
            return;
        }

        // 计算比率
        float ratio = (viewHeight - chartTop - chartBottom) / (float) totalMinutes;
        // Null or empty data draws no bars and no legend, leaving just the grid and labels.
        if (dataList == null || dataList.size() <= 0) {
            return;
        }

        float totalWidth = (viewWidth - chartLeft - chartRight) * 0.81f;
        //每一天的占宽
        float barWidth = totalWidth / 7;
        //柱子的宽
        float realWidth = barWidth * 0.6f;
        // 选中
        int selected = -1;

        // Index i is both the data position and the column, so entry i lines up with
        // weekLabels[i]. Each bar takes 60% of its column and is centred: a 34.7px column gives a
        // 20.8px bar starting 6.9px in.
        for (int i = 0; i < dataList.size(); i++) {
            //计算最左边到起点的水平距离
            float left = (chartLeft + i * barWidth) + (barWidth - realWidth) / 2;
            float right = left + realWidth;
            //选中的柱子
            if ((selectedIndex == i) && (dataList.get(i).getSegments() != null) && touching) {
                // The highlight shows only while a finger is down on a day with segments; its line
                // is drawn before that day's segments, so the bar covers it and only the parts
                // above and below stay visible.
                selected = selectedIndex;
                // 绘制选中竖线
                paint.setColor(SkinCompatResources.getColor(context,R.color.theme_text_color));
                paint.setStrokeWidth(dpToPx(1));
                canvas.drawLine((right + left) / 2, chartTop, (right + left) / 2, viewHeight - chartBottom, paint);
                // Called from inside onDraw, so the listener fires on every redraw during a touch,
                // not once per change of column.
                if (selectionListener != null) {
                    selectionListener.onDaySelected(selectedIndex);
                }

            }

            DaySleepRecord record = dataList.get(i);
            if (record.getSegments() != null) {

                for (int j = 0; j < record.getSegments().size(); j++) {
                    SleepSegment2 segment = record.getSegments().get(j);
                    // Segment times become minutes after startMinute, adding a day for times
                    // before it: with startMinute 1320, a segment from 30 to 90 maps to 150 to
                    // 210.
                    int start = segment.getStartMinute() - startMinute + (segment.getStartMinute() < startMinute ? 24 * 60 : 0);
                    // Later minutes sit higher, at y = bottom - minutes * ratio; the rectangle
                    // below is grown 1px up and down so neighbouring segments meet without a gap.
                    int end = segment.getEndMinute() - startMinute + (segment.getEndMinute() < startMinute ? 24 * 60 : 0);

                    // 绘制睡眠柱
                    Rect rectangle = new Rect((int) left, (int) (viewHeight - chartBottom - end * ratio) - 1, (int) right, (int) (viewHeight - chartBottom - start * ratio) + 1);
                    // 根据睡眠类型设置颜色 深睡
                    if (segment.getType() == 2) {
                        paint.setColor(SkinCompatResources.getColor(context,R.color.sleep_deep_color));
                        canvas.drawRect(rectangle, paint);
                    } else if (segment.getType() == 0) {//清醒
                        paint.setColor(SkinCompatResources.getColor(context,R.color.sleep_awake_color));
                        canvas.drawRect(rectangle, paint);
                    } else {// 浅睡
                        // Any type other than 2 or 0, including type 3 which the legend lists as
                        // REM, is painted in the light-sleep color.
                        paint.setColor(SkinCompatResources.getColor(context,R.color.sleep_light_color));
                        canvas.drawRect(rectangle, paint);
                    }


                }
            }

        }

        // 绘制选中的详细睡眠详情图例
        if (selected != -1) {
            // Drawn after the loop so the legend box lies on top of every bar, not just those to
            // its left.
            if (selected < dataList.size()) {
                drawSleepLegend(dataList.get(selected).getSegments(), canvas);
            }
        }
    }

    /**
     * 绘制睡眠详情图例
     */
    public final void drawSleepLegend(List<SleepSegment2> segmentList, Canvas canvas) {
        if (touching) {
            boolean hasAwake = false;
            for (SleepSegment2 sleepSegment : segmentList) {
                if (sleepSegment.getType() == 0) {
                    hasAwake = true;
                }
            }
            // Row count for the box height: one per segment, plus one when no awake segment
            // exists, because the awake row is always drawn.
            int total = segmentList.size();
            if (!hasAwake) {
                total++;
            }
            paint.setTextSize(dpToPx( 11));// 设置字体大小
            // 计算图例区域宽高
            Rect rect = new Rect();
            String deep = context.getString(R.string.sleep_deep);
            paint.getTextBounds(deep, 0, deep.length(), rect);

            int legendWidth = dpToPx( 132);
            // 16dp padding plus one text height per row plus 10dp between rows; at density 2 with
            // 16px text and 3 rows that is 32 + 48 + 40 = 120px.
            int legendHeight = dpToPx( 16) + rect.height() * total + dpToPx( 10) * (total - 1);


            // 绘制图例背景
            paint.setColor(SkinCompatResources.getColor(context,R.color.theme_text_color5));
            // This grid-colored rounded rect sits 1dp outside the background one drawn next, so
            // together they form a thin border.
            canvas.drawRoundRect(chartLeft + dpToPx( 6), chartTop + dpToPx( 5), chartLeft + dpToPx( 8) + legendWidth, chartTop + dpToPx( 7) + legendHeight, dpToPx( 10), dpToPx(10), paint);
            paint.setColor(SkinCompatResources.getColor(context,R.color.theme_bg_color));
            canvas.drawRoundRect(chartLeft + dpToPx( 7), chartTop + dpToPx( 6), chartLeft + dpToPx( 7) + legendWidth, chartTop + dpToPx( 6) + legendHeight, dpToPx( 10), dpToPx(10), paint);


            int deepMinute = 0;
            int remMinute = 0;
            int lightMinute = 0;
            int awakeMinute = 0;

            for (SleepSegment2 sleepSegment : segmentList) {


                //清醒
                if (sleepSegment.getType() == 0) {
                    int start = sleepSegment.getStartMinute();
                    int end = sleepSegment.getEndMinute();
                    // A segment crossing midnight gives a negative difference and gains a day:
                    // start 1410, end 30 gives -1380 + 1440 = 60 minutes.
                    awakeMinute = end - start;
                    if (awakeMinute < 0) {
                        awakeMinute += 24 * 60;
                    }

                }

                //浅睡
                if (sleepSegment.getType() == 1) {
                    int start = sleepSegment.getStartMinute();
                    int end = sleepSegment.getEndMinute();
                    lightMinute = end - start;
                    if (lightMinute < 0) {
                        lightMinute += 24 * 60;
                    }

                }

                //深睡
                if (sleepSegment.getType() == 2) {
                    int start = sleepSegment.getStartMinute();
                    int end = sleepSegment.getEndMinute();
                    deepMinute = end - start;
                    if (deepMinute < 0) {
                        deepMinute += 24 * 60;
                    }

                }

                //REM
                if (sleepSegment.getType() == 3) {
                    int start = sleepSegment.getStartMinute();
                    int end = sleepSegment.getEndMinute();
                    remMinute = end - start;
                    if (remMinute < 0) {
                        remMinute += 24 * 60;
                    }
                }

            }

            // 行高取深睡文字的高度
            int height = rect.height();
            int h;
            int m;
            int i = 0;
            int offsetY;
            // Rows stack as deep, light, REM, each only when its minutes are above zero, with
            // awake always last. i is the row number and the baseline is 10dp + i text heights +
            // 10dp per earlier row, so row 1 sits at 10dp plus one text height.
            if (deepMinute > 0) {
                i++;
                String sleepDeep = context.getString(R.string.sleep_deep);
                paint.getTextBounds(sleepDeep, 0, sleepDeep.length(), rect);
                paint.setColor(SkinCompatResources.getColor(context,R.color.sleep_deep_color));
                // 绘制深睡图例文字
                offsetY = dpToPx( 10) + height * i + dpToPx( 10) * (i - 1);
                canvas.drawText(sleepDeep, chartLeft + dpToPx( 7) + dpToPx( 13), offsetY, paint);

                // 95 minutes gives h = 1 and m = 35; the value is right-aligned 12dp inside the
                // box's right edge while the name starts 13dp past its left edge.
                h = deepMinute / 60;
                m = deepMinute % 60;
                String str0m = h + " h " + DateTimeUtils.padTwoDigitsLong(m) + " m";

                paint.getTextBounds(str0m, 0, str0m.length(), rect);
                paint.setColor(SkinCompatResources.getColor(context,R.color.theme_text_color));
                canvas.drawText(str0m, chartLeft + dpToPx( 7) + legendWidth - dpToPx( 12) - rect.width(), offsetY, paint);
            }
            if (lightMinute > 0) {
                i++;
                String sleepLight = context.getString(R.string.sleep_light);
                paint.getTextBounds(sleepLight, 0, sleepLight.length(), rect);
                paint.setColor(SkinCompatResources.getColor(context,R.color.sleep_light_color));
                // 绘制浅睡图例文字
                offsetY = dpToPx( 10) + height * i + dpToPx( 10) * (i - 1);
                canvas.drawText(sleepLight, chartLeft + dpToPx( 7) + dpToPx( 13), offsetY, paint);

                h = lightMinute / 60;
                m = lightMinute % 60;
                String str0m = h + " h " + DateTimeUtils.padTwoDigitsLong(m) + " m";
                paint.getTextBounds(str0m, 0, str0m.length(), rect);
                paint.setColor(SkinCompatResources.getColor(context,R.color.theme_text_color));
                canvas.drawText(str0m, chartLeft + dpToPx( 7) + legendWidth - dpToPx( 12) - rect.width(), offsetY, paint);

            }
            if (remMinute > 0) {
                i++;
                String sleepRem = context.getString(R.string.sleep_rem);
                paint.getTextBounds(sleepRem, 0, sleepRem.length(), rect);

                offsetY = dpToPx( 10) + height * i + dpToPx( 10) * (i - 1);
                paint.setColor(SkinCompatResources.getColor(context,R.color.sleep_rem_color));
                // 绘制REM图例文字

                canvas.drawText(sleepRem, chartLeft + dpToPx( 7) + dpToPx( 13), offsetY, paint);

                h = remMinute / 60;
                m = remMinute % 60;
                String str0m = h + " h " + DateTimeUtils.padTwoDigitsLong(m) + " m";

                paint.getTextBounds(str0m, 0, str0m.length(), rect);
                paint.setColor(SkinCompatResources.getColor(context,R.color.theme_text_color));
                canvas.drawText(str0m, chartLeft + dpToPx( 7) + legendWidth - dpToPx( 12) - rect.width(), offsetY, paint);
            }

            //清醒模式

            i = i + 1;
            // The awake row is drawn even at zero minutes, showing a zero duration; its value is
            // drawn before its label so the value's width is known for the overlap test.
            offsetY = dpToPx( 10) + height * i + dpToPx( 10) * (i - 1);

            h = awakeMinute / 60;
            m = awakeMinute % 60;
            String str0m = h + " h " + DateTimeUtils.padTwoDigitsLong(m) + " m";
            paint.getTextBounds(str0m, 0, str0m.length(), rect);
            paint.setColor(SkinCompatResources.getColor(context,R.color.theme_text_color));
            canvas.drawText(str0m, chartLeft + dpToPx( 7) + legendWidth - dpToPx( 12) - rect.width(), offsetY, paint);

            // Saved now because rect is reused to measure the label next.
            int minRightWidth = rect.width();

            String sleepAwake = context.getString(R.string.sleep_awake);
            paint.getTextBounds(sleepAwake, 0, sleepAwake.length(), rect);
            int maxLeftWidth = rect.width();

            // 判断文字长度是否超出绘制区域
            if (chartLeft + dpToPx( 7) + dpToPx( 13) + maxLeftWidth > chartLeft + dpToPx( 7) + legendWidth - dpToPx( 12) - minRightWidth - dpToPx( 5)) {
                // Taken when the label's right edge would come within 5dp of the value's left
                // edge; chartLeft is on both sides, so only widths inside the box decide. Only the
                // awake label gets this check.
                sleepAwake = ellipsizeText(sleepAwake, legendWidth, minRightWidth);
                paint.getTextBounds(sleepAwake, 0, sleepAwake.length(), rect);
            }
            paint.setColor(SkinCompatResources.getColor(context,R.color.sleep_awake_color));
            // 绘制清醒图例文字
            canvas.drawText(sleepAwake, chartLeft + dpToPx( 7) + dpToPx( 13), offsetY, paint);


        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before onTouchEvent for every event, so the parent is asked not to intercept at the
        // start of each one; onTouchEvent may then release that request for a mostly vertical
        // drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Appends "..." and measures with the paint's current text size; if the result fails the same
     * 5dp gap test as drawSleepLegend, it retries with the last character dropped, until a
     * shortened label plus "..." fits.
     */
    public String ellipsizeText(String str, int legendWidth, int minRightWidth) {
        String ellipsize = "...";
        String endStr = str + ellipsize;
        Rect rect = new Rect();
        paint.getTextBounds(endStr, 0, endStr.length(), rect);
        int maxLeftWidth = rect.width();
        if (chartLeft + dpToPx( 7) + dpToPx( 13) + maxLeftWidth > chartLeft + dpToPx( 7) + legendWidth - dpToPx( 12) - minRightWidth - dpToPx( 5)) {
            return ellipsizeText(str.substring(0, str.length() - 1), legendWidth, minRightWidth);
        } else {
            return endStr;
        }
    }

    /**
     * 绘制星期标签和日期
     */
    public final void drawWeekLabels(Canvas canvas) {

        paint.setTextSize(dpToPx( 13));
        paint.setColor(SkinCompatResources.getColor(context,R.color.theme_text_color2));
        // Same column width as drawGrid, so each weekday is centred under its bar column.
        float barWidth = (viewWidth - chartLeft - chartRight) * 0.81f / 7;
        // 绘制日期文字
        for (int i = 0; i < weekLabels.length; i++) {
            String text = weekLabels[i];
            Rect stringBounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), stringBounds);
            Rect stringBounds1 = new Rect();
            // The baseline uses the height of one fixed sample character rather than each label,
            // so all weekday labels share one baseline, vertically centred in the bottom strip.
            paint.getTextBounds("周五", 0, 1, stringBounds1);
            canvas.drawText(text, chartLeft + i * barWidth + (barWidth - stringBounds.width()) / 2, viewHeight - (chartBottom - stringBounds1.height()) / 2, paint);
        }

        Rect stringBounds = new Rect();
        paint.getTextBounds(endTimeText, 0, endTimeText.length(), stringBounds);
        // End time goes top right and start time bottom right, both right-aligned 10dp inside the
        // plot's right edge, matching the axis where later minutes sit higher.
        canvas.drawText(endTimeText, viewWidth - chartRight - dpToPx( 10) - stringBounds.width(), chartTop + dpToPx( 10) + stringBounds.height(), paint);

        Rect stringBounds1 = new Rect();
        paint.getTextBounds(startTimeText, 0, startTimeText.length(), stringBounds1);
        canvas.drawText(startTimeText, viewWidth - chartRight - dpToPx( 10) - stringBounds1.width(), viewHeight - chartBottom - dpToPx( 10), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // No break follows this case, so it falls through to the move handling and the press
            // itself selects a column.
            case MotionEvent.ACTION_DOWN:
                // 记录手指按下的位置
                touchDownY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                // 继续按移动处理
            case MotionEvent.ACTION_MOVE:
                // 计算手指移动的距离
                float moveY = Math.abs(event.getY() - touchDownY);
                // 80 is raw pixels, not dp; past it the parent may take the gesture back, for
                // example to scroll.
                if (moveY > 80) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                touching = true;//水平滑动更新数据
                touchX = event.getX();
                touchY = event.getY();

                float barWidth = (viewWidth - chartLeft - chartRight) * 0.81f / 7;
                if (touchX > chartLeft && touchX < chartLeft + barWidth * 7) {
                    // Truncating division picks the column: with chartLeft 30 and a 34.7px column,
                    // x = 110 gives 80 / 34.7 → 2. Touches outside the columns keep the old
                    // selection and skip the redraw, though touching stays true.
                    selectedIndex = (int) ((touchX - chartLeft) / barWidth);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Clearing touching and redrawing removes the marker line and legend;
                // selectedIndex is left as it was.
                touching = false;//停止更新数据
                invalidate();
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                touching = false;//停止更新数据
                invalidate();
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        // Returning true for every action keeps the following moves and the release coming to this
        // view.
        return true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    /**
     * 设置睡眠数据集合
     *
     * @param data 睡眠数据列表
     */
    public void setDataList(List<DaySleepRecord> data) {
        // Keeps the caller's list reference, which may be null; drawSleepBars treats null like an
        // empty list.
        dataList = data;
        invalidate();
    }

    // 相关接口
    public interface SelectionListener {
        void onDaySelected(int selectedIndex);
    }

    /**
     * 设置选择监听器
     *
     * @param listener 监听器对象
     */
    public void setCallBack(SelectionListener listener) {
        // May be null; drawSleepBars checks before notifying.
        selectionListener = listener;
    }

    public int dpToPx(float f) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the cast rounds to the nearest pixel: 15dp at density 2.75 is 41.25,
        // plus 0.5 truncates to 41.
        return (int) (f * metrics.density + 0.5f);
    }
}
