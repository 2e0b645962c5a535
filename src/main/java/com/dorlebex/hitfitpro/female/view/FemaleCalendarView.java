/*
 * Draws one month as a seven-column grid of day numbers, lays thick round-capped strokes across
 * the days covered by date ranges, and turns a tap on a cell into the selected date. The setters
 * feed state that onMeasure and onDraw read. onMeasure calls getRow to size the view and works out
 * columnGap, and onDraw uses that gap to place each cell. The ranges in days come as start/end
 * pairs: onDraw strokes them with linePaint and sets a per-day flag in drawFlags, and that flag
 * picks each number's colour. A tap stores the touched cell's date in selectDate and redraws, and
 * the redraw reports that day to the OnDayClickListener.
 */
package com.dorlebex.hitfitpro.female.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorlebex.wowmewear.R;

import app.log.LogHelper;
import cycle.CycleCalculator;
import model.CalendarDate;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class FemaleCalendarView extends View {

    public Paint textPaint;//日期数字文本字体画笔
    public Paint linePaint;//线条画笔
    /**
     * Year of the shown month; onDraw draws nothing while both year and month are still 0.
     */
    public int year;//当前月份年
    /**
     * Month as 1-12; getRow subtracts one for Calendar's zero-based MONTH.
     */
    public int month;//当前月份
    /**
     * Stays -1 until getRow runs, so onTouchEvent's day loop skips every cell before the first
     * measure or draw.
     */
    public int daysInMonth = -1;//当前月的天数
    /**
     * Calendar DAY_OF_WEEK value (1 = Sunday to 7 = Saturday), so column 0 of the grid is Sunday.
     */
    public int firstWeekday;//每月的第一天是星期几
    public int rowCount = 0;//当前月份分为几周
    /**
     * Cell side in dp; each use converts it to px, and init also uses it as the stroke width.
     */
    public int cellSize = 30;//网格大小
    public int rowSpacing = 16;//网格行间距
    /**
     * Gap between grid rows in px, computed in onMeasure; it spreads 7 cells over the width
     * between the side paddings.
     */
    public float columnGap;//列间隔
    public float paddingLeft;
    public float paddingRight;
    public float paddingTop;
    public float paddingBottom;
    public float touchX;
    public float touchY;
    public float viewWidth;
    public float viewHeight;
    public float gridWidth;
    /**
     * Date string built as year-padTwoDigits(month)-padTwoDigits(day), matched by isSelected.
     */
    public String selectDate;//选中的日期
    /**
     * Date strings in the same form as selectDate; days found here get the theme colour in
     * isMarked.
     */
    public List<String> dateList = new ArrayList<>();//记录的日期数据，高亮
    public Context context;
    public Paint markedPaint;//生理期标记日期的文字画笔
    public String monthText = "";
    /**
     * Flat list read two at a time as range start and range end; null entries make onDraw skip
     * that pair.
     */
    public List<CalendarDate> days = new ArrayList<>();//生理期数据
    /**
     * Passed unchanged to the listener so the caller knows which page fired.
     */
    public int position = 0;//当前滑动的位置，选中时随回调传出
    /**
     * One entry per day of the month; 1 means onDraw stroked that day, 0 means it did not.
     */
    public List<Integer> drawFlags = new ArrayList<>();
    public OnDayClickListener dayClickListener;

    public FemaleCalendarView(Context context) {
        super(context);
        init(context);
    }

    public FemaleCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FemaleCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化
     */
    public final void init(Context context) {
        this.context = context;
        paddingLeft = DensityUtils.dp2px(context, 15f);
        paddingRight = DensityUtils.dp2px(context, 15f);
        paddingTop = DensityUtils.dp2px(context, 25f);
        paddingBottom = DensityUtils.dp2px(context, 25f);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtils.dp2px(context, 15));
        markedPaint = new Paint();
        markedPaint.setAntiAlias(true);
        markedPaint.setTextSize(DensityUtils.dp2px(context, 15));
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        // A stroke as wide as a cell with round caps makes a zero-length line a filled circle and
        // a line across cells a bar with round ends.
        linePaint.setStrokeWidth(dipToPx(cellSize));
    }

    /**
     * 计算当前月的天数、第一天是星期几以及需要的行数
     *
     * @return 行数
     */
    private int getRow() {
        // Works out how many week rows the month needs, from its length and the weekday of its
        // 1st.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DATE, 1);
        daysInMonth = DateTimeUtils.daysInMonth(year, month);
        firstWeekday = calendar.get(Calendar.DAY_OF_WEEK);
        // Cells before the 1st plus the month's days, rounded up to whole weeks: 31 days starting
        // Wednesday (4) gives 34, so 5 rows; 28 days starting Sunday gives exactly 28, so 4 rows.
        if ((daysInMonth + firstWeekday - 1) % 7 == 0) {
            rowCount = (daysInMonth + firstWeekday - 1) / 7;
        } else {
            rowCount = (daysInMonth + firstWeekday - 1) / 7 + 1;
        }
        return rowCount;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing until setYearMonth has given a month.
        if (year == 0 && month == 0) return;
        getRow();
        LogHelper.logDebug("CalendarView", "onDraw: " + year + " " + month + " " + daysInMonth + " " + firstWeekday + " " + rowCount);
        // Counts whole start/end pairs; an odd last entry is ignored.
        int size = (int) days.size() / 2;
        float startX = 0, startY = 0, x = 0, y = 0;
        for (int i = 0; i < size; i++) {
            CalendarDate periodStart = days.get(i * 2);//开始
            CalendarDate periodEnd = days.get(i * 2 + 1);//结束
            // Appends one zero flag per day for every pair, so indices 0 to daysInMonth-1 exist
            // before any set(day, 1) below.
            for (int j = 0; j < daysInMonth; j++) {
                drawFlags.add(0);
            }
            if (periodStart == null || periodEnd == null) continue;
            for (int day = 0; day < daysInMonth; day++) {
                // Grid position of the day: with the 1st on Wednesday (firstWeekday 4), day index
                // 0 sits at column 3, row 0, and index 4 wraps to column 0, row 1.
                int x_index = (day + firstWeekday - 1) % 7;
                int y_index = (day + firstWeekday - 1) / 7;
                float cellCenterX = paddingLeft + DensityUtils.dp2px(context, cellSize) * x_index + columnGap * x_index + DensityUtils.dp2px(context, cellSize) / 2;
                float cellCenterY = paddingTop + DensityUtils.dp2px(context, cellSize) * y_index + DensityUtils.dp2px(context, rowSpacing) * y_index + DensityUtils.dp2px(context, cellSize) / 2;
                // A one-day range is drawn as a single round dot, and only when that day lies in
                // the shown month.
                if (periodStart.getDay() == periodEnd.getDay() && periodStart.getMonth() == periodEnd.getMonth() && periodStart.getYear() == periodEnd.getYear()) {
                    if (day + 1 == periodStart.getDay() && month == periodStart.getMonth()) {
                        canvas.drawLine(cellCenterX, cellCenterY, cellCenterX, cellCenterY, linePaint);
                        drawFlags.set(day, 1);
                    }
                } else {
                    // Both ends lie in this month, so only days from the start day to the end day
                    // are stroked.
                    if (periodStart.getMonth() == periodEnd.getMonth() && periodStart.getMonth() == month) {//同月
                        if (day + 1 < periodStart.getDay() || day + 1 > periodEnd.getDay()) {
                            continue;
                        }
                        // startX and startY at 0 mean no segment has begun yet, so this cell opens
                        // the first one.
                        if (startX == 0 && startY == 0) {
                            drawFlags.set(day, 1);
                            startX = cellCenterX;
                            x = cellCenterX;
                            startY = cellCenterY;
                            y = cellCenterY;
                        }
                        // A new row has begun: a dot is drawn at this cell, which becomes the
                        // start of the next bar, so a range that wraps past Saturday shows as one
                        // bar per row.
                        if (y > 0 && y != cellCenterY) {
                            drawFlags.set(day, 1);
                            canvas.drawLine(cellCenterX, cellCenterY, cellCenterX, cellCenterY, linePaint);
                            startX = cellCenterX;
                            x = cellCenterX;
                            startY = cellCenterY;
                            y = cellCenterY;
                        } else {
                            drawFlags.set(day, 1);
                            // Same row: the bar is redrawn from the row's first covered cell to
                            // this cell, so it grows one day at a time.
                            canvas.drawLine(startX, startY, cellCenterX, cellCenterY, linePaint);
                        }
                        x = cellCenterX;
                        y = cellCenterY;
                    } else {
                        // The range began in an earlier month; if it ends in this month, days from
                        // the 1st up to the day before the end day are stroked.
                        if (periodStart.getMonth() != month) {//开始月份不是当前月
                            if (periodEnd.getMonth() == month) {//结束月份
                                if (day + 1 < periodEnd.getDay()) {
                                    if (startX == 0 && startY == 0) {
                                        drawFlags.set(day, 1);
                                        x = cellCenterX;
                                        startX = x;
                                        y = cellCenterY;
                                        startY = y;
                                    }
                                    // On a row change the finished row's bar is drawn up to the
                                    // previous cell (x, y), and this cell starts the next one.
                                    if (y > 0 && y != cellCenterY) {
                                        drawFlags.set(day, 1);
                                        canvas.drawLine(startX, startY, x, y, linePaint);
                                        startX = cellCenterX;
                                        startY = cellCenterY;
                                    } else {
                                        drawFlags.set(day, 1);
                                        canvas.drawLine(startX, startY, cellCenterX, cellCenterY, linePaint);
                                    }
                                    if (daysInMonth == CycleCalculator.daysInMonth(year, month)) {
                                        drawFlags.set(day, 1);
                                        canvas.drawLine(startX, startY, cellCenterX, cellCenterY, linePaint);
                                    }
                                    x = cellCenterX;
                                    y = cellCenterY;
                                }
                            }
                        } else {//开始月份
                            // The range starts in this month and ends in a later one, so every day
                            // from the start day to the month's end is stroked.
                            if (day + 1 >= periodStart.getDay()) {
                                if (startX == 0 && startY == 0) {
                                    drawFlags.set(day, 1);
                                    x = cellCenterX;
                                    startX = x;
                                    y = cellCenterY;
                                    startY = y;
                                }
                                if (y > 0 && y != cellCenterY) {
                                    drawFlags.set(day, 1);
                                    canvas.drawLine(startX, startY, x, y, linePaint);
                                    startX = cellCenterX;
                                    startY = cellCenterY;
                                } else {
                                    drawFlags.set(day, 1);
                                    canvas.drawLine(startX, startY, cellCenterX, cellCenterY, linePaint);
                                }
                                if (daysInMonth == CycleCalculator.daysInMonth(year, month)) {
                                    drawFlags.set(day, 1);
                                    canvas.drawLine(startX, startY, cellCenterX, cellCenterY, linePaint);
                                }
                                x = cellCenterX;
                                y = cellCenterY;
                            }
                        }
                    }
                }
            }
        }
        // Second pass: numbers and labels are drawn after the strokes so they sit on top of them.
        for (int day = 0; day < daysInMonth; day++) {
            int x_index = (day + firstWeekday - 1) % 7;
            int y_index = (day + firstWeekday - 1) / 7;
            float cellX = paddingLeft + DensityUtils.dp2px(context, cellSize) * x_index + columnGap * x_index;
            float cellY = paddingTop + DensityUtils.dp2px(context, cellSize) * y_index + DensityUtils.dp2px(context, rowSpacing) * y_index;
            // The month label sits 5dp above the first day's cell and is centred on it; the text
            // size is raised to 17dp only for the label and then set back to 15dp.
            if (day == 0) {
                textPaint.setTextSize(DensityUtils.dp2px(context, 17));
                textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                String text2 = monthText;
                Rect bounds = new Rect();
                textPaint.getTextBounds(text2, 0, text2.length(), bounds);
                float labelX = cellX + DensityUtils.dp2px(context, cellSize / 2f) - bounds.width() / 2;
                float labelY = cellY - DensityUtils.dp2px(context, 5f);
                if (viewHeight >= cellX + DensityUtils.dp2px(context, cellSize) - DensityUtils.dp2px(context, 5f)) {
                    canvas.drawText(text2, labelX, labelY, textPaint);
                }
                textPaint.setTextSize(DensityUtils.dp2px(context, 15));
            }
            // The selected day gets a circle in textPaint's current colour, then white-on-circle
            // text colour; the listener fires on every redraw that reaches this day.
            if (isSelected(day + 1)) {
                canvas.drawCircle(cellX + DensityUtils.dp2px(context, cellSize / 2f), cellY + DensityUtils.dp2px(context, cellSize / 2f), DensityUtils.dp2px(context, cellSize / 2), textPaint);
                textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color6));
                if (dayClickListener != null) {
                    dayClickListener.onDayClick(year, month, day + 1, position);
                }
            } else if (isMarked(day + 1)) {
                textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_color));
            } else {
                textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
            }
            String text = String.valueOf(day + 1);
            Rect textBounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), textBounds);
            // Centres the number in the cell: with a 90px cell and 30px-high bounds, the baseline
            // lands 60px below the cell top.
            float textX = cellX + (DensityUtils.dp2px(context, cellSize) - textBounds.width()) / 2;
            float textY = cellY + (DensityUtils.dp2px(context, cellSize) - textBounds.height()) / 2 + textBounds.height();
            // textPaint, with its selected or marked colour, is used only when there are no range
            // flags; otherwise markedPaint takes a colour from the day's flag alone.
            if (drawFlags == null || drawFlags.size() == 0) {
                canvas.drawText(text, textX, textY, textPaint);
            } else {
                int flag = drawFlags.get(day);
                if (flag == 1) {
                    markedPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color6));
                    canvas.drawText(text, textX, textY, markedPaint);
                } else {
                    markedPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                    canvas.drawText(text, textX, textY, markedPaint);
                }
            }
        }
    }

    public final boolean isSelected(int text) {
        // Builds the same date form that onTouchEvent stores, so a tapped day matches here.
        String t = year + "-" + TimeUtils.padTwoDigits(month) + "-" + TimeUtils.padTwoDigits(text);
        if (selectDate.equals(t)) {
            return true;
        }
        return false;
    }

    public final boolean isMarked(int text) {
        String t = year + "-" + TimeUtils.padTwoDigits(month) + "-" + TimeUtils.padTwoDigits(text);
        // A null dateList counts as no marked days.
        if (dateList != null && dateList.contains(t)) {
            return true;
        }
        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        // Height is rows of cells plus the gaps between them plus top and bottom padding: 5 rows
        // at density 2 gives 5*60 + 4*32 + 50 + 50 = 528px.
        int line = getRow();
        viewHeight = DensityUtils.dp2px(context, cellSize) * line + (line - 1) * DensityUtils.dp2px(context, rowSpacing) + paddingTop + paddingBottom;
        gridWidth = viewWidth - paddingLeft - paddingRight;
        // Seven cells share six gaps: width 1080 at density 3 leaves 990px inside padding, minus
        // 7*90 = 630, so each gap is 60px.
        columnGap = (gridWidth - DensityUtils.dp2px(context, cellSize) * 7) / 6;
        setMeasuredDimension((int) viewWidth, (int) viewHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
            for (int day = 0; day < daysInMonth; day++) {
                int x_index = (day + firstWeekday - 1) % 7;
                int y_index = (day + firstWeekday - 1) / 7;
                float cellX = paddingLeft + DensityUtils.dp2px(context, cellSize) * x_index + columnGap * x_index;
                float cellY = paddingTop + DensityUtils.dp2px(context, cellSize) * y_index + DensityUtils.dp2px(context, rowSpacing) * y_index;

                // Hit box is a 30dp square from the cell's top-left corner; a tap that hits no
                // cell leaves selectDate as it was but still redraws.
                if (touchY >= cellY && touchY < cellY + DensityUtils.dp2px(context, 30f) && touchX >= cellX && touchX < cellX + DensityUtils.dp2px(context, 30f)) {
                    selectDate = year + "-" + TimeUtils.padTwoDigits(month) + "-" + TimeUtils.padTwoDigits(day + 1);
                }
            }
            invalidate();
        }

        return super.onTouchEvent(event);
    }

    public int dipToPx(float dipValue) {
        // Rounds to the nearest pixel: 30dp at density 2.625 gives 78.75 + 0.5, truncated to 79.
        float scale = this.context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 设置当前的年和月
     *
     * @param y 年
     * @param m 月
     */
    public void setYearMonth(int y, int m) {
        // Only invalidates, so a month that needs a different row count keeps the old height until
        // the next measure pass.
        year = y;
        month = m;
        invalidate();
    }

    public void setListDate(List<String> dateList) {
        // Takes effect on the next draw; no redraw is requested here.
        this.dateList = dateList;
    }

    public void setColor(int num) {
        // Picks the stroke colour for the ranges; any other number leaves the current colour, and
        // the change shows on the next draw.
        switch (num) {
            case 1:
                //月经期
                linePaint.setColor(SkinCompatResources.getColor(context, R.color.femaleCare_red));
                break;
            case 2:
                //易孕
                linePaint.setColor(SkinCompatResources.getColor(context, R.color.femaleCare_pick));
                break;
            case 3:
                //排卵期
                linePaint.setColor(SkinCompatResources.getColor(context, R.color.femaleCare_purple));
                break;
            case 4:
                //预测经期
                linePaint.setColor(SkinCompatResources.getColor(context, R.color.femaleCare_pinkishPurple));
                break;
            case 5:
                //预测排卵期
                linePaint.setColor(SkinCompatResources.getColor(context, R.color.femaleCare_green));
                break;
            default:
                break;
        }
    }

    public void setDate(List<CalendarDate> date) {
        // Keeps the caller's list as is and redraws with the new ranges.
        this.days = date;
        invalidate();
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setMonthText(String monthText) {
        this.monthText = monthText;
    }

    public void setSelectDate(String date) {
        // Does not redraw; the new selection appears on the next draw.
        this.selectDate = date;
    }

    public void setOnCallBack(OnDayClickListener callBack) {
        this.dayClickListener = callBack;
    }

    public interface OnDayClickListener {
        void onDayClick(int year, int month, int day, int position);
    }
}
