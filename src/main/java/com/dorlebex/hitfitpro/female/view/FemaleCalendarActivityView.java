/*
 * Draws a week-aligned grid of day numbers spanning a date range and colours the days covered by
 * selected date ranges. setDateRange must run first. It fills cellDates from the Sunday on or
 * before the start to the Saturday on or after the end, and sets dayCount, year, month and
 * cellCount. setDate then takes start/end pairs and computes rowOffset, which shifts every row
 * upward so a chosen week lands at the top. onMeasure sizes the view from cellCount, and onDraw
 * rebuilds dayMarks from the pairs before drawing each cell's number, the month names and
 * monthText.
 */
package com.dorlebex.hitfitpro.female.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.log.LogHelper;
import app.util2.DensityUtils;
import cycle.CycleCalculator;
import model.CalendarDate;

import skin.support.content.res.SkinCompatResources;

public class FemaleCalendarActivityView extends View {


    public float paddingTop;
    public float paddingLeft;
    //第一个文字与后一个文字之间的距离
    public float columnGap;
    //行间距
    public int rowSpacing = 16;
    public Context context;
    //当前日历的开始时间
    public CalendarDate startDate;

    public CalendarDate endDate;
    /**
     * Stays -1 until setDateRange sets it to the number of cells in cellDates; both loops in
     * onDraw run over this many cells.
     */
    public int dayCount = -1;
    /**
     * Cell count of the startWeek to endWeek span, used only for the row count: getRow returns
     * cellCount / 7, so at the initial -1 it gives 0 and onMeasure falls back to 5 rows.
     */
    public int cellCount = -1;
    //当前日历第一天是周几
    public int firstWeekday = 1;

    public Paint textPaint;
    public Paint monthPaint;
    public Paint markPaint;
    public float measuredWidth;
    public float measuredHeight;
    public int cellSize = 30;
    public int year;
    public int month;
    //选中区间，按开始、结束日期成对存放
    public List<CalendarDate> dateList = new ArrayList<>();
    public float paddingRight;
    public int spanDays = 0;
    public float contentWidth;
    /**
     * Vertical shift in pixels subtracted from every cell's y when drawing, so rows before the
     * target week are drawn above the view's top; setDate sets it as a whole number of 46 dp row
     * pitches, which is cellSize 30 plus rowSpacing 16 at their defaults.
     */
    public float rowOffset;
    public float paddingBottom;
    public String selectedDate;
    public String monthText = "";
    public List<String> listDates = new ArrayList<>();
    /**
     * Parallel to cellDates: entry j is 1 when cell j lies inside a selected range and 0
     * otherwise. onDraw appends dayCount zeros per pair, sets the marks, and the text loop reads
     * entry i to pick a paint.
     */
    public List<Integer> dayMarks = new ArrayList<>();
    public int position = 0;
    /**
     * One CalendarDate per grid cell, in day order starting on a Sunday; setDateRange fills it,
     * and onDraw and setDate read each cell's day and month from it.
     */
    public List<CalendarDate> cellDates = new ArrayList<>();

    public void setSelectDate(String startDate){
        selectedDate = startDate;
    }

    public void setMonthText(String monthText) {
        this.monthText = monthText;
    }

    public interface ActivityCallback {

    }
    public ActivityCallback callback;

    public void setOnCallBack(ActivityCallback callback){
        this.callback = callback;
    }
    public FemaleCalendarActivityView(Context context) {
        super(context);
        init(context);
    }

    public FemaleCalendarActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FemaleCalendarActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        //设置字体大小
        markPaint.setTextSize(DensityUtils.dpToPx(context,15));


    }


    /**
     * Only year and month change here; onDraw draws nothing while both are 0.
     */
    public void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month;
        invalidate();
    }

    /**
     * 主要设置从startDate到endDate之间的日期，前后补齐到整周
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @param startWeek 计算总格数用的开始日期
     * @param endWeek   计算总格数用的结束日期
     */
    public void setDateRange(CalendarDate startDate, CalendarDate endDate, CalendarDate startWeek, CalendarDate endWeek) {

        // New objects are filled with the week-aligned bounds instead of keeping the caller's
        // dates, and cellDates is emptied so repeated calls do not append to old cells.
        this.startDate = new CalendarDate();
        this.endDate = new CalendarDate();
        if (cellDates != null) {
            cellDates.clear();
        }
        Calendar beginCalendar = Calendar.getInstance();
        beginCalendar.set(startDate.getYear(), startDate.getMonth() - 1, startDate.getDay());
        int beginWeek = beginCalendar.get(Calendar.DAY_OF_WEEK);
        // Calendar months are zero-based, hence getMonth() - 1 above and + 1 when reading back.
        // For a Wednesday start, DAY_OF_WEEK is 4 and adding -3 reaches the preceding Sunday; a
        // Sunday start stays put.
        if (beginWeek != Calendar.SUNDAY) {
            //向前找一周的开始
            beginCalendar.add(Calendar.DATE, -beginWeek + 1);
        }
        Calendar finishCalendar = Calendar.getInstance();
        finishCalendar.set(endDate.getYear(), endDate.getMonth() - 1, endDate.getDay());
        int finishWeek = finishCalendar.get(Calendar.DAY_OF_WEEK);
        // For a Thursday end, DAY_OF_WEEK is 5 and adding 7 - 5 = 2 reaches the following
        // Saturday.
        if (finishWeek != Calendar.SATURDAY) {
            //向后找一周的结束
            finishCalendar.add(Calendar.DATE, Calendar.SATURDAY - finishWeek);
        }
        // Whole days between the two aligned ends, since both calendars keep the time of day from
        // getInstance. For example, Sunday the 3rd to Saturday the 16th gives 13, and the
        // increment makes 14 cells, two weeks.
        int dayOffset = (int) ((finishCalendar.getTime().getTime() - beginCalendar.getTime().getTime()) / (24 * 60 * 60 * 1000));
        dayOffset++;//把当天算进去
        this.startDate.setYear(beginCalendar.get(Calendar.YEAR));//赋值年
        this.startDate.setMonth(beginCalendar.get(Calendar.MONTH) + 1);//赋值月
        this.startDate.setDay(beginCalendar.get(Calendar.DATE));//赋值日
        this.endDate.setYear(finishCalendar.get(Calendar.YEAR));//赋值年
        this.endDate.setMonth(finishCalendar.get(Calendar.MONTH) + 1);//赋值月
        this.endDate.setDay(finishCalendar.get(Calendar.DATE));//赋值日
        // beginCalendar walks forward one day per cell, so after the loop it holds the last cell's
        // date.
        for (int i = 0; i < dayOffset; i++) {
            if (i != 0) {
                //循环给从startDate到endDate的日期赋值
                beginCalendar.add(Calendar.DATE, 1);
            }
            CalendarDate date = new CalendarDate();
            date.setYear(beginCalendar.get(Calendar.YEAR));//赋值年
            date.setMonth(beginCalendar.get(Calendar.MONTH) + 1);//赋值月
            date.setDay(beginCalendar.get(Calendar.DATE));//赋值日
            cellDates.add(date);
        }


        // year and month are read from the last cell. month here is Calendar's zero-based value,
        // while CalendarDate months are 1-based.
        spanDays = dayOffset;
        year = beginCalendar.get(Calendar.YEAR);
        month = beginCalendar.get(Calendar.MONTH);
        dayCount = dayOffset;

        dayMarks.clear();

        // The same alignment is applied to startWeek and endWeek, but the shifts use beginWeek and
        // finishWeek, computed above from startDate and endDate.
        Calendar beginCal = Calendar.getInstance();
        beginCal.set(startWeek.getYear(), startWeek.getMonth() - 1, startWeek.getDay());
        if (beginCal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
            beginCal.add(Calendar.DATE, -beginWeek);
        }
        Calendar finishCal = Calendar.getInstance();
        finishCal.set(endWeek.getYear(), endWeek.getMonth() - 1, endWeek.getDay());
        if (finishCal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
            finishCal.add(Calendar.DATE, Calendar.SATURDAY - finishWeek);
        }
        int math = (int) ((finishCal.getTime().getTime() - beginCal.getTime().getTime()) / (24 * 60 * 60 * 1000));
        // Adding 7 to the day difference gives the cell count. A Sunday-to-Saturday span two weeks
        // long has a difference of 13, so cellCount is 20 and getRow gives 2.
        cellCount = math + 7;

        // requestLayout is needed because onMeasure's height depends on cellCount; invalidate
        // redraws the new cells.
        requestLayout();
        invalidate();

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before year and month are set, or before setDateRange has created the
        // start and end bounds.
        if (year == 0 && month == 0) {
            return;
        }
        if (startDate == null || endDate == null) {
            return;
        }
        LogHelper.logDebug("CalendarView", "onDraw: " + year + " " + month + " " + dayCount + " " + firstWeekday + " " + spanDays);


        // dateList holds start/end pairs, so the integer division ignores an odd trailing entry.
        int dataSize = dateList.size()/2;

        float startX = 0;
        float startY = 0;
        float oldY = 0;
        for (int i=0;i<dataSize;i++){
            CalendarDate startD,endD;
            startD = dateList.get(i*2);
            endD = dateList.get(i*2+1);
            // dayCount zeros are appended for each pair before the null check, so even a skipped
            // pair extends dayMarks.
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
                // x and y are the cell centre: column and row times the cell size, plus the gaps,
                // plus half a cell. With the default firstWeekday of 1, index equals j, so j = 9
                // falls at row 1, column 2, and column 0 is the Sunday that starts cellDates.
                float x = column * DensityUtils.dpToPx(context,cellSize) + paddingLeft + column * columnGap  + DensityUtils.dpToPx(context,cellSize) / 2;
                float y = paddingTop  + row * DensityUtils.dpToPx(context,cellSize) + row * DensityUtils.dpToPx(context,rowSpacing) + DensityUtils.dpToPx(context,cellSize) / 2;

                int day = cellDates.get(j).getDay();

                // A one-day range marks only the cell whose day and month match; the year is not
                // compared.
                if (startD.getDay() == endD.getDay() && startD.getMonth() == endD.getMonth() && startD.getYear() == endD.getYear()) {
                    //当天标记
                    if (day == startD.getDay()&&cellDates.get(j).getMonth()==startD.getMonth()){
                        dayMarks.set(j,1);
                    }

                }else {

                    // Range inside one month: cells of that month with days from start to end
                    // inclusive are marked. Every branch below sets the mark to 1; startX, startY
                    // and oldY only record the last marked cell centre, offset by rowOffset.
                    if (startD.getMonth() == endD.getMonth() && startD.getMonth() == cellDates.get(j).getMonth()){
                        if (day < startD.getDay() || day > endD.getDay()){
                            continue;
                        }
                        if (startX==0 && startY == 0){
                            //第一个点标记
                            dayMarks.set(j,1);
                            startX = x;
                            startY = y - rowOffset;
                            oldY = startY;
                        }
                        if (oldY>0 && oldY != y - rowOffset){
                            dayMarks.set(j,1);
                            startX = x;
                            startY = y - rowOffset;
                            oldY = startY;
                        }else {
                            dayMarks.set(j,1);
                            startX = x;
                            startY = y - rowOffset;
                            oldY = startY;
                        }

                    }else if (startD.getMonth() == cellDates.get(j).getMonth() && endD.getMonth() != cellDates.get(j).getMonth()){
                        // Range that starts in this cell's month and ends in another: cells of
                        // that month on or after the start day are marked.
                        if (day < startD.getDay()){
                            continue;
                        }
                        if (startX==0 && startY == 0){
                            //第一个点标记
                            dayMarks.set(j,1);
                            startX = x;
                            startY = y - rowOffset;
                            oldY = startY;
                        }
                        if (oldY> 0 && oldY != y - rowOffset ){
                            dayMarks.set(j,1);
                            startX = x;
                            startY = y - rowOffset;
                            oldY = startY;

                        }else {
                            dayMarks.set(j,1);
                            startX = x;
                            startY = y - rowOffset;
                            oldY = startY;
                        }

                        // The extra mark and point update run only when dayCount equals
                        // CycleCalculator.getDaysInMonth for the stored year and month.
                        if (dayCount != CycleCalculator.getDaysInMonth(year,month)){
                            continue;
                        }
                        dayMarks.set(j,1);
                        startX = x;
                        startY = y - rowOffset;


                    }else if(endD.getMonth() == cellDates.get(j).getMonth()){
                        // Range that ends in this cell's month: cells of that month up to and
                        // including the end day are marked.
                        if (day > endD.getDay()){
                            continue;
                        }
                        if (startX==0 && startY == 0){
                            //第一个点标记
                            dayMarks.set(j,1);
                            startX = x;
                            startY = y - rowOffset;
                            oldY = startY;
                        }
                        if (oldY>0 && oldY != y - rowOffset){
                            dayMarks.set(j,1);
                            startX = x;
                            startY = y - rowOffset;
                            oldY = startY;
                        }else {
                            dayMarks.set(j,1);
                            startX = x;
                            startY = y - rowOffset;
                            oldY = startY;
                        }

                        if (dayCount != CycleCalculator.getDaysInMonth(year,month)){
                            continue;
                        }
                        dayMarks.set(j,1);
                        startX = x;
                        startY = y - rowOffset;
                    }


                }

            }

        }


        // Second pass draws the text. Here x and y are the cell's top-left corner, moved up by
        // rowOffset so the row chosen in setDate lands at paddingTop.
        for (int i = 0; i < dayCount; i++) {
            int index = i + firstWeekday -1;
            int column = index%7;
            int row = index/7;
            float x = paddingLeft + column * DensityUtils.dpToPx(context,cellSize) + column * columnGap ;
            float y = paddingTop  + row * DensityUtils.dpToPx(context,cellSize) + row * DensityUtils.dpToPx(context,rowSpacing)  - rowOffset;


            // The first cell also carries monthText, centred on its column and 9 dp above its top.
            // It is drawn only when measuredHeight is at least x plus a cell minus 5 dp.
            if (i==0){
                textPaint.setTextSize(DensityUtils.dpToPx(context,15));
                textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                String dateText = monthText;
                Rect dateBounds = new Rect();
                textPaint.getTextBounds(dateText, 0, dateText.length(), dateBounds);
                int dateTextWidth = dateBounds.width();
                float dateTextX = x + DensityUtils.dpToPx(context,cellSize / 2f) - dateTextWidth / 2;
                float dateTextY = y - DensityUtils.dpToPx(context,9);
                if (measuredHeight >= x + DensityUtils.dpToPx(context,cellSize) - DensityUtils.dpToPx(context,5)){
                    Log.d("TAG", "onDraw ***: "+ dateText+"  "+ measuredHeight +" "+(x + DensityUtils.dpToPx(context,cellSize)));
                    canvas.drawText(dateText, dateTextX, dateTextY, textPaint);
                }
                textPaint.setTextSize(DensityUtils.dpToPx(context, 15));

            }


                int day = cellDates.get(i).getDay();
                String dateText = String.valueOf(day);

                textPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                Rect textBounds = new Rect();
                textPaint.getTextBounds(dateText, 0, dateText.length(), textBounds);
                int textWidth = textBounds.width();
                int textHeight = textBounds.height();
                // textX centres the glyph bounds horizontally, and textY puts the baseline so the
                // number sits vertically centred in the cell. textY2 lies cellSize minus
                // textHeight above textY and is used for the month name.
                float textX = x + (DensityUtils.dpToPx(context,cellSize) - textWidth) / 2;
                float textY = y + (DensityUtils.dpToPx(context,cellSize) - textHeight) / 2 + textHeight;
                float textY2 = y - (DensityUtils.dpToPx(context,cellSize) - textHeight) / 2 + textHeight;


                //每月1号在上方绘制月份名称
                if(cellDates.get(i).getDay() == 1){
                    textPaint.setTextSize(DensityUtils.dpToPx(context,14));
                    // The month name is picked from the yuefen string array at the cell's 1-based
                    // month minus one, so month 1 reads element 0. It is drawn half its width left
                    // of textX, and only when the cell's bottom edge is within measuredHeight.
                    String[] mothTypeList = HitFitApplication.getInstance().getResources().getStringArray(R.array.yuefen);
                    monthPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                    Rect rect = new Rect();
                    String  monthStr =  mothTypeList[cellDates.get(i).getMonth()-1];
                    monthPaint.getTextBounds(monthStr, 0, monthStr.length(), rect);
                    if (measuredHeight > y + DensityUtils.dpToPx(context,cellSize)) {
                        canvas.drawText(monthStr, textX-rect.width()/2, textY2, monthPaint);
                    }

                }

                textPaint.setTextSize(DensityUtils.dpToPx(context,15));

                // Before any pair has been processed dayMarks is empty, so every day is drawn with
                // textPaint.
                if (dayMarks == null || dayMarks.size() == 0) {
                    //没有标记时按普通文字绘制
                    canvas.drawText(dateText, textX, textY, textPaint);
                    continue;
                }
                // Marked days are drawn with markPaint, whose colour setColor chooses; other days
                // are drawn with monthPaint in the theme text colour.
                if (dayMarks.get(i) == 1) {
                    //绘制选中范围内的文字
                    monthPaint.setColor(SkinCompatResources.getColor(context, R.color.common_text_color_white));
                    canvas.drawText(dateText, textX, textY, markPaint);
                } else {
                    monthPaint.setColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
                    canvas.drawText(dateText, textX, textY, monthPaint);
                }

            }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width comes from the parent's spec, but height does not. It uses at least 5 rows; for
        // example, 6 rows give 6 cells, 5 row gaps and 25 dp padding top and bottom, which is 310
        // dp at the defaults.
        measuredWidth = getMeasuredWidth();
        //最少按5行计算高度
        measuredHeight = DensityUtils.dpToPx(context,cellSize) * (getRow()>=5?getRow():5) + ((getRow()>=5?getRow():5)-1) * DensityUtils.dpToPx(context,rowSpacing) + paddingTop + paddingBottom;
        contentWidth = measuredWidth - paddingLeft - paddingRight;
        // The width left after seven cells is split into six gaps so the columns span
        // contentWidth. At 330 px of content and 30 px cells, each gap is 20 px.
        columnGap = (contentWidth - DensityUtils.dpToPx(context,cellSize)* 7) / 6;
        setMeasuredDimension((int) measuredWidth, (int) measuredHeight);
    }

    /**
     * Indexes 1 to 5 select markPaint's colour; any other value keeps the current one.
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
     * Needs a non-empty dateList and a prior setDateRange, since it reads the first element of
     * both lists. It finds the week of the first range start and turns its distance from the first
     * cell into rowOffset.
     */
    public void setDate(List<CalendarDate> dateList){
        this.dateList = dateList;

        dayMarks.clear();


        CalendarDate startDate = dateList.get(0);
        CalendarDate cDate = cellDates.get(0);
        Calendar cCalendar = Calendar.getInstance();
        cCalendar.set(cDate.getYear(),cDate.getMonth()-1,cDate.getDay());

        Calendar beginCalendar = Calendar.getInstance();
        beginCalendar.set(startDate.getYear(), startDate.getMonth() - 1, startDate.getDay());
        int beginWeek = beginCalendar.get(Calendar.DAY_OF_WEEK);
        // beginWeek days are subtracted, so a Wednesday (4) moves back four days to the previous
        // Saturday, while a Sunday stays.
        if (beginWeek != Calendar.SUNDAY) {
            beginCalendar.add(Calendar.DATE, -beginWeek);
        }
        // Days from the first cell to that date, plus one.
        int dayOffset = (int) ((beginCalendar.getTime().getTime() - cCalendar.getTime().getTime()) / (24 * 60 * 60 * 1000));
        dayOffset++;//把当天算进去

        //处理标记的位置
        if (cellDates.size()-dayOffset< (getRow()>=5?getRow():5)*7){
            // Visible rows are getRow() but at least 5. If fewer than that many rows of cells
            // remain after dayOffset, the offset shows the last visible rows: 70 cells, 6 rows and
            // dayOffset 50 give 20 < 42, so (10 - 6) rows of 46 dp. Otherwise dayOffset / 7 whole
            // rows are skipped, so dayOffset 15 gives 2 rows, 92 dp.
            rowOffset = (cellDates.size()/7-(getRow()>=5?getRow():5)) * DensityUtils.dpToPx(context,46);
        }else {
            rowOffset = dayOffset/7 * DensityUtils.dpToPx(context,46);
        }

        // requestLayout keeps onMeasure in step with the new range, and invalidate redraws with
        // the new offset.
        requestLayout();
        invalidate();

    }


    /**
     * Rows in the startWeek to endWeek span, from the integer division of cellCount.
     */
    private int getRow(){
        return cellCount/7;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setListDate(List<String> dateList) {
        listDates = dateList;
    }





}
