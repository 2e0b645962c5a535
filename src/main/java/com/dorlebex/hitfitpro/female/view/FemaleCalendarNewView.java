/*
 * Draws one calendar month as a Sunday-first grid of day numbers, with selected date ranges
 * painted as round-capped bars and dots over the days. year and month (1-based) pick the month.
 * getRow, called at the top of onDraw, derives dayCount, firstWeekday and rowCount from them, so
 * both drawing loops depend on that call coming first. setDate supplies start/end pairs that
 * onDraw turns into bars and dayMarks entries, and listDates strings choose which day numbers take
 * the theme colour when no day is marked.
 */
package com.dorlebex.hitfitpro.female.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dorlebex.wowmewear.R;

import app.log.LogHelper;
import app.util.TimeUtils;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import cycle.CycleCalculator;
import model.CalendarDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class FemaleCalendarNewView extends View {


    public float paddingTop;
    public float paddingLeft;
    //第一个文字与后一个文字之间的距离
    public float columnGap;
    //行间距
    public int rowSpacing = 16;
    public Context context;
    /**
     * Recomputed from year and month on every getRow call; -1 only before the first draw.
     */
    public int dayCount = -1;
    //当前月第一天是周几
    public int firstWeekday;
    /**
     * Weeks the month spans, rounded up; getRow sets it and returns it.
     */
    public int rowCount = 0;


    public Paint textPaint;
    public Paint monthPaint;
    public Paint markPaint;
    public float measuredWidth;
    public float measuredHeight;
    /**
     * Cell edge in dp; it is also markPaint's stroke width, so a dot is as wide as a cell.
     */
    public int cellSize = 30;
    public int year;
    public int month;


    //选中区间，按开始、结束日期成对存放
    public List<CalendarDate> dateList = new ArrayList<>();
    public float paddingRight;
    public float contentWidth;
    public float paddingBottom;
    public String selectedDate;
    public String monthText = "";
    public List<String> listDates = new ArrayList<>();
    /**
     * Parallel to the days of the month: entry j is 1 when day j + 1 is covered by a range. onDraw
     * appends dayCount zeros per pair before setting marks.
     */
    public List<Integer> dayMarks = new ArrayList<>();
    public int position = 0;


    public void setSelectDate(String startDate){
        selectedDate = startDate;
    }

    public void setMonthText(String monthText) {
        this.monthText = monthText;
    }

    public interface NewViewCallback {

    }
    public NewViewCallback callback;

    public void setOnCallBack(NewViewCallback callback){
        this.callback = callback;
    }
    public FemaleCalendarNewView(Context context) {
        super(context);
        init(context);
    }

    public FemaleCalendarNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public final void init(Context context) {
        this.context = context;
        paddingLeft = DensityUtils.dpToPx(context,15);
        paddingRight = DensityUtils.dpToPx(context,15);
        paddingTop = DensityUtils.dpToPx(context,25);
        paddingBottom = DensityUtils.dpToPx(context,25);


        textPaint = new Paint();
        //抗锯齿
        textPaint.setAntiAlias(true);
        //设置字体大小
        textPaint.setTextSize(DensityUtils.dpToPx(context,15));


        monthPaint = new Paint();
        //抗锯齿
        monthPaint.setAntiAlias(true);
        //设置字体大小
        monthPaint.setTextSize(DensityUtils.dpToPx(context,15));

        markPaint = new Paint();
        markPaint.setAntiAlias(true);
        // Round caps turn a zero-length line into a filled circle whose diameter is the stroke
        // width, and round the ends of multi-day bars.
        markPaint.setStrokeCap(Paint.Cap.ROUND);
        markPaint.setStrokeWidth(dpToPx(cellSize));


    }



    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (year == 0 && month == 0) {
            return;
        }
        // getRow must run before the loops, since it sets dayCount and firstWeekday, which both
        // loops read.
        int rows = getRow();
        LogHelper.logDebug("CalendarView", "onDraw: " + year + " " + month + " " + dayCount + " " + firstWeekday + " " + rows);


        // dateList holds start/end pairs; an odd trailing entry is dropped by the division.
        int dataSize = dateList.size()/2;

        float startX = 0;
        float startY = 0;
        float oldY = 0;
        float oldX = 0;


        for (int i=0;i<dataSize;i++){
            CalendarDate startD,endD;
            startD = dateList.get(i*2);
            endD = dateList.get(i*2+1);
            for (int j = 0;j<dayCount;j++){
                dayMarks.add(0);
            }

            if (startD==null||endD==null){
               continue;
            }
            for (int j = 0;j<dayCount;j++){
                int index = j + firstWeekday -1;
                int column = index%7;
                int row = index/7;
                // Cell centre. index shifts day j by the weekday of the 1st, so a month starting
                // on a Wednesday (firstWeekday 4) puts day 1 at column 3.
                float x = column * DensityUtils.dpToPx(context,cellSize) + paddingLeft + column * columnGap  + DensityUtils.dpToPx(context,cellSize) / 2;
                float y = paddingTop  + row * DensityUtils.dpToPx(context,cellSize) + row * DensityUtils.dpToPx(context,rowSpacing) + DensityUtils.dpToPx(context,cellSize) / 2;

                // Cells map straight to day numbers 1 through dayCount.
                int day = j+1;

                // A one-day range gets a single dot, and only when its day and month match; the
                // year is not compared.
                if (startD.getDay() == endD.getDay() && startD.getMonth() == endD.getMonth() && startD.getYear() == endD.getYear()) {
                    //只选中这一天
                    if (day == startD.getDay() && month == startD.getMonth()){
                        //先画一个两点重合的线，就能出来一个小圆点
                        canvas.drawLine(x,y,x,y,markPaint);
                        dayMarks.set(j,1);
                    }

                }else {

                    // Range with start and end in the displayed month (years not compared): days
                    // outside start to end are skipped.
                    if (startD.getMonth() == endD.getMonth() && startD.getMonth() == month){
                        //开始日期结束日期同月
                        if (day < startD.getDay() || day > endD.getDay()){
                           continue;
                        }
                        // startX and startY hold the left end of the current bar, and oldX and
                        // oldY the last marked cell; both zero means no day has been marked yet.
                        if (startX==0 && startY == 0){
                            //第一个点标记
                            dayMarks.set(j,1);
                            startX = x;
                            startY = y;
                            oldY = startY;
                        }
                        if (oldY>0 && oldY != y ){
                            //换到新的一行，从当前点重新开始
                            dayMarks.set(j,1);
                            canvas.drawLine(x,y,x,y,markPaint);
                            startX = x;
                            oldX = startX;
                            startY = y;
                            oldY = startY;
                            continue;
                        }
                        dayMarks.set(j,1);
                        // On the same row the bar is drawn from its start to this cell, so a run
                        // of days grows into one capsule.
                        canvas.drawLine(startX,startY,x,y,markPaint);


                    }else{
                        //跨月
                        if (startD.getMonth() != month) {
                            // Range that began in an earlier month and ends in this one: only days
                            // numbered below endD's day are marked. If the end lies in another
                            // month too, nothing is drawn for this pair.
                            if (endD.getMonth() == month) {
                                //前月跨到当前月
                                if (day < endD.getDay()){
                                    if (startX==0 && startY == 0){
                                        //第一个点标记
                                        dayMarks.set(j,1);
                                        oldX = x;
                                        startX = oldX;
                                        oldY = y;
                                        startY = oldY;
                                    }
                                    // On a row change the previous row's bar is closed by drawing
                                    // from its start to the last marked cell, and the new bar
                                    // starts at this cell.
                                    if (oldY>0 && oldY != y ){
                                        dayMarks.set(j,1);
                                        canvas.drawLine(startX,startY,oldX,oldY,markPaint);
                                        startX = x;
                                        startY = y;


                                    }else {
                                        dayMarks.set(j,1);
                                        canvas.drawLine(startX,startY,x,y,markPaint);
                                    }


                                    // When dayCount equals CycleCalculator.getDaysInMonth, the bar
                                    // is drawn again from its start to this cell.
                                    if (dayCount == CycleCalculator.getDaysInMonth(year, month)) {
                                        dayMarks.set(j,1);
                                        canvas.drawLine(startX,startY,x,y,markPaint);
                                    }
                                    // Remember this cell as the last marked one so the next row
                                    // change can close the bar here.
                                    oldX = x;
                                    oldY = y;

                                }
                            }
                            continue;
                        }
                        //当前月跨到下个月
                        if (day < startD.getDay()) {
                            continue;
                        }
                        // Range that starts in the displayed month and ends later: days from the
                        // start day onward are marked, with the same bar and row-change drawing.
                        if (startX==0 && startY == 0){
                            //第一个点标记
                            dayMarks.set(j,1);
                            oldX = x;
                            startX = oldX;
                            oldY = y;
                            startY = oldY;
                        }
                        if (oldY>0 && oldY != y ){
                            dayMarks.set(j,1);
                            canvas.drawLine(startX,startY,oldX,oldY,markPaint);
                            startX = x;
                            startY = y;


                        }else {
                            dayMarks.set(j,1);
                            canvas.drawLine(startX,startY,x,y,markPaint);
                        }

                        if (dayCount == CycleCalculator.getDaysInMonth(year, month)) {
                            dayMarks.set(j,1);
                            canvas.drawLine(startX,startY,x,y,markPaint);
                        }
                    }
                    oldX = x;
                    oldY = y;
                }

            }

        }


        // Text pass: x and y are cell top-left corners, with no row offset in this view.
        for (int i = 0; i < dayCount; i++) {
            int index = i + firstWeekday -1;
            int column = index%7;
            int row = index/7;
            float x = paddingLeft + column * DensityUtils.dpToPx(context,cellSize) + column * columnGap ;
            float y = paddingTop  + row * DensityUtils.dpToPx(context,cellSize) + row * DensityUtils.dpToPx(context,rowSpacing)  ;


            // monthText is drawn at 17 dp, centred on the first cell and 5 dp above it; the size
            // goes back to 15 dp for the day numbers.
            if (i==0){
                textPaint.setTextSize(DensityUtils.dpToPx(context,17));
                textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                String dateText = monthText;
                Rect dateBounds = new Rect();
                textPaint.getTextBounds(dateText, 0, dateText.length(), dateBounds);
                int dateTextWidth = dateBounds.width();
                float dateTextX = x + DensityUtils.dpToPx(context,cellSize / 2f) - dateTextWidth / 2;
                float dateTextY = y - DensityUtils.dpToPx(context,5);
                if (measuredHeight >= x + DensityUtils.dpToPx(context,cellSize) - DensityUtils.dpToPx(context,5)){
                    canvas.drawText(dateText, dateTextX, dateTextY, textPaint);
                }
                textPaint.setTextSize(DensityUtils.dpToPx(context, 15));

            }


                int day = i+1;
                String dateText = String.valueOf(day);

            // Listed days get the theme colour on textPaint, which is only used when no day is
            // marked.
            if (isListed(i+1)){
                textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_color));
            }else {
                textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
            }

                Rect textBounds = new Rect();
                textPaint.getTextBounds(dateText, 0, dateText.length(), textBounds);
                int textWidth = textBounds.width();
                int textHeight = textBounds.height();
                float textX = x + (DensityUtils.dpToPx(context,cellSize) - textWidth) / 2;
                float textY = y + (DensityUtils.dpToPx(context,cellSize) - textHeight) / 2 + textHeight;


                // Once any pair has produced marks, all days are drawn with monthPaint: marked
                // days in theme_text_color6, others in theme_text_color.
                if (dayMarks == null || dayMarks.size() == 0) {
                    //没有标记时按普通文字绘制
                    canvas.drawText(dateText, textX, textY, textPaint);
                    continue;
                }
                if (dayMarks.get(i) == 1) {
                    //绘制选中范围内的文字
                    monthPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color6));
                    canvas.drawText(dateText, textX, textY, monthPaint);
                } else {
                    monthPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                    canvas.drawText(dateText, textX, textY, monthPaint);
                }

            }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        //固定按6行计算高度
        measuredHeight = DensityUtils.dpToPx(context,cellSize) * 6 + 5 * DensityUtils.dpToPx(context,rowSpacing) + paddingTop + paddingBottom;
        contentWidth = measuredWidth - paddingLeft - paddingRight;
        // The width left after seven cells is split into six equal gaps so the columns fill
        // contentWidth.
        columnGap = (contentWidth - DensityUtils.dpToPx(context,cellSize)* 7) / 6;
        setMeasuredDimension((int) measuredWidth, (int) measuredHeight);
    }

    /**
     * Indexes 1 to 5 select the bar and dot colour; any other value keeps the current one.
     */
    public void setColor(int index){
        switch (index){
            case 1:
                markPaint.setColor(SkinCompatResources.getColor(context,R.color.femaleCare_red));
                break;
            case 2:
                markPaint.setColor(SkinCompatResources.getColor(context,R.color.femaleCare_pick));
                break;
            case 3:
                markPaint.setColor(SkinCompatResources.getColor(context,R.color.femaleCare_purple));
                break;
            case 4:
                markPaint.setColor(SkinCompatResources.getColor(context,R.color.femaleCare_pinkishPurple));
                break;
            case 5:
                markPaint.setColor(SkinCompatResources.getColor(context,R.color.femaleCare_green));
                break;
        }

    }
    /**
     * Only stores the pairs by reference and clears dayMarks; onDraw recomputes marks and bars on
     * the next draw.
     */
    public void setDate(List<CalendarDate> dateList){
        this.dateList = dateList;

        dayMarks.clear();

        invalidate();

    }


    /**
     * Besides returning rowCount, this sets dayCount and firstWeekday. Rows are (dayCount +
     * firstWeekday - 1) / 7 rounded up: 31 days starting on a Saturday (7) need 37 cells, so 6
     * rows, while 28 days starting on a Sunday fill exactly 4.
     */
    private int getRow(){
        // Only year, the zero-based month and day 1 are set before DAY_OF_WEEK is read, so the
        // result is the weekday of the month's first day, Sunday being 1.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH,month-1);
        cal.set(Calendar.DAY_OF_MONTH,1);
        dayCount = DateTimeUtils.daysInMonth(year,month);

        int week = cal.get(Calendar.DAY_OF_WEEK);
        firstWeekday = week;

        if ((dayCount + firstWeekday -1) %7 ==0){
            rowCount = (dayCount + firstWeekday -1) / 7;
        }else {
            rowCount = (dayCount + firstWeekday -1) / 7 +1;
        }
        return rowCount;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setListDate(List<String> dateList) {
        listDates = dateList;
    }


    public FemaleCalendarNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Builds a key from year, month and day joined by "-", with padTwoDigits on month and day, so
     * month 3 day 5 ends in "-03-05". It then looks for an exact string match in listDates; a null
     * list gives false.
     */
    public final boolean isListed(int day){
        String date = year + "-"+ TimeUtils.padTwoDigits(month) + "-"+TimeUtils.padTwoDigits(day);
         if (listDates != null && listDates.contains(date)){

            return true;
        }else {
            return false;
        }
    }

    /**
     * Density scaling rounded half up by adding 0.5 before truncation: 30 dp at density 1.5 is
     * 45.5, giving 45, and at density 2.0 is 60.5, giving 60.
     */
    public int dpToPx(float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

}
