/*
 * Builds a weekly activity report for the week containing selectedDate. It shows steps, calories
 * and distance as total, average and maximum text with a bar each, plus a sleep sentence whose
 * digits are coloured. onCreate binds the views, defaults selectedDate to today, creates the
 * WeeklyStatsCalculator, styles the cards in initView and then calls refreshReport. Tapping the
 * date chip opens CalendarActivity with request code 1001, and the returned "date" extra replaces
 * selectedDate and triggers another refreshReport.
 */
package com.dorlebex.hitfitpro.main.side;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlebex.hitfitpro.daily.view.DataBaseBarView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.UnitConverter;

import analytics.AnalyticsEvents;

import statistics.WeeklyStatsCalculator;

import skin.support.content.res.SkinCompatResources;

import text.TextRange;

/**
 * Every view field is filled in onCreate, so initView and refreshReport must only run after those
 * lookups.
 */
public class SideReportActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backButton;
    public TextView stepValue;
    public TextView stepAvg;
    public TextView stepHeight;
    public TextView distanceValue;
    public TextView distAvg;
    public TextView distHeight;
    public TextView caloriesValue;
    public TextView calAvg;
    public TextView calHeight;
    public DataBaseBarView stepsBar;
    public DataBaseBarView distanceBar;
    public DataBaseBarView caloriesBar;
    public TextView dateRange;
    /**
     * Created in onCreate before the first refreshReport. It is queried with selectedDate and a
     * metric index that this class uses as 0 for steps, 1 for calories and 2 for distance.
     */
    public WeeklyStatsCalculator dataSource;
    public TextView distanceUnit;
    public ConstraintLayout stepLayout;
    public ConstraintLayout caloriesLayout;
    public ConstraintLayout distLayout;
    public ConstraintLayout sleepLayout;
    public TextView titleText;
    public TextView reportText;

    /**
     * Gives the four cards and the date chip a rounded drawable built from 1dp and 10dp sizes
     * (18dp for the chip) and two skin colours. The colours are read through SkinCompatResources,
     * so they come from the skin active when this runs.
     */
    public final void initView(){
        stepLayout.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtils.dp2px(this,1.0F)
                ,DensityUtils.dp2px(this,10.0F),
                0,SkinCompatResources.getColor(this,R.color.theme_text_color5),SkinCompatResources.getColor(this,R.color.translate_color)));
        caloriesLayout.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtils.dp2px(this,1.0F)
                ,DensityUtils.dp2px(this,10.0F),
                0,SkinCompatResources.getColor(this,R.color.theme_text_color5),SkinCompatResources.getColor(this,R.color.translate_color)));
        distLayout.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtils.dp2px(this,1.0F)
                ,DensityUtils.dp2px(this,10.0F),
                0,SkinCompatResources.getColor(this,R.color.theme_text_color5),SkinCompatResources.getColor(this,R.color.translate_color)));
        sleepLayout.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtils.dp2px(this,1.0F)
                ,DensityUtils.dp2px(this,10.0F),
                0,SkinCompatResources.getColor(this,R.color.theme_text_color5),SkinCompatResources.getColor(this,R.color.translate_color)));
        dateRange.setBackground(DrawableUtils.createRoundRectDrawable(DensityUtils.dp2px(this,1.0F)
                ,DensityUtils.dp2px(this,18.0F),
                0,SkinCompatResources.getColor(this,R.color.theme_text_color5),SkinCompatResources.getColor(this,R.color.translate_color)));

        // Each bar takes the skin colour of its own metric.
        stepsBar.setPaintBarColor(SkinCompatResources.getColor(this,R.color.daily_step_color));
        caloriesBar.setPaintBarColor(SkinCompatResources.getColor(this,R.color.daily_cal_color));
        distanceBar.setPaintBarColor(SkinCompatResources.getColor(this,R.color.daily_distance_color));
    }

    /**
     * A yyyy-MM-dd date string, the format that getWeekDates and parseIsoDateMillis read below. It
     * stays null until setDate or onCreate sets it.
     */
    public String selectedDate;
    /**
     * Rewrites every value view from dataSource for the current selectedDate. onActivityResult
     * calls it again after the date changes, so each view is fully overwritten rather than
     * appended to.
     */
    public final void refreshReport() {
        titleText.setText(getResources().getString(R.string.report_report));
        distanceUnit.setText(UnitConverter.getDistanceUnitName());
        // getWeekStepsText returns an array, and only its first element is shown, using the same
        // 0/1/2 metric index as the other queries.
        stepAvg.setText(dataSource.getWeekStepsText(selectedDate ,0)[0]);
        calAvg.setText(dataSource.getWeekStepsText(selectedDate ,1)[0]);
        distAvg.setText(dataSource.getWeekStepsText(selectedDate ,2)[0]);
        distanceValue.setText(dataSource.getWeekTotalText(selectedDate ,2));
        caloriesValue.setText(dataSource.getWeekTotalText(selectedDate ,1));
        stepValue.setText(dataSource.getWeekTotalText(selectedDate ,0));
        distHeight.setText(dataSource.getWeekMaxValue(selectedDate ,2));
        calHeight.setText(dataSource.getWeekMaxValue(selectedDate ,1));
        stepHeight.setText(dataSource.getWeekMaxValue(selectedDate ,0));
        List<String> week = DateTimeUtils.getWeekDates(selectedDate, "yyyy-MM-dd");
        // Only the first element of each progress array is passed to its bar.
        int[] steps = dataSource.getWeekProgress(selectedDate ,0);
        int[] distances = dataSource.getWeekProgress(selectedDate ,2);
        int[] calories = dataSource.getWeekProgress(selectedDate ,1);
        distanceBar.setData(distances[0]);
        stepsBar.setData(steps[0]);
        caloriesBar.setData(calories[0]);
        // All three keys are unboxed into ints. The totals are treated as minutes by the hour and
        // minute split below.
        Map<String, Integer> map = dataSource.getWeekSleepStats(selectedDate);
        int weekAvgDeep = map.get("SLEEP_WEEK_AVG");
        int weekTotalDeep = map.get("SLEEP_WEEK_TOTAL");
        int weekTotalHasSleepDays =  map.get("SLEEP_WEEK_COUNT");
        // The sleep card is hidden when the week's total is zero, but the sentence is still built
        // and set.
        if (weekTotalDeep == 0) {
            sleepLayout.setVisibility(View.GONE);
        }else {
            sleepLayout.setVisibility(View.VISIBLE);
        }
        String content = getResources().getString(R.string.report_sleepContent);
        // Splits minutes into hours and minutes. For example, 445 gives 445/60 = 7 hours and
        // 445%60 = 25 minutes.
        String hours2 = weekTotalDeep /60 +" h "+ DateTimeUtils.padTwoDigitsInt(weekTotalDeep %60)+" m";
        String avgHours = weekAvgDeep /60 +" h "+ DateTimeUtils.padTwoDigitsInt(weekAvgDeep %60)+" m";
        // The template receives three strings in order: the count of days with sleep, the week
        // total and the average.
        content = String.format(content, String.valueOf(weekTotalHasSleepDays),hours2,avgHours);
        List<TextRange> ranges = new ArrayList<>();

        // 使用正则表达式匹配所有数字
        Pattern pattern = Pattern.compile("\\d+");
        // Every run of digits in the formatted sentence is collected, including the day count,
        // each hour and minute part, and any digits in the localized template itself.
        Matcher matcher = pattern.matcher(content);

        while (matcher.find()) {
            ranges.add(new TextRange(matcher.start(), matcher.end()));
        }

        // Spans are set on the final formatted text, so the matcher offsets line up with it.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at a range's edge uncoloured.
        SpannableString spannableString = new SpannableString(content);
        for (TextRange range : ranges) {
            spannableString.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(this,R.color.sleep_deep_color)),
                    range.getStart(), range.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        reportText.setText(spannableString);


        List<String> weekDates = DateTimeUtils.getWeekDates(selectedDate, "yyyy-MM-dd");
        String weekStartDate = DateTimeUtils.formatMillis(DateTimeUtils.parseIsoDateMillis(selectedDate), "yyyy-MM-dd") ;
        List<String> weekDates2 = DateTimeUtils.getWeekDates(weekStartDate, "yyyy-MM-dd");
        // The chip shows the first and last entries of the week list, each formatted as "MMM. dd
        // YYYY" and joined with "-".
        String startDateText = DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(weekDates.get(0)), "MMM. dd YYYY");
        String endDateText = DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(weekDates.get(weekDates.size() - 1)), "MMM. dd YYYY");
        dateRange.setText(startDateText + "-" + endDateText);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any of the findViewByIds lookups below.
        addContentView(R.layout.activity_week_report);
        backButton = findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this,R.color.nav_text_color));
        stepValue = findViewByIds(R.id.tv_stepValue);
        stepAvg = findViewByIds(R.id.tv_stepAvg);
        stepHeight = findViewByIds(R.id.tv_stepHeight);
        distanceValue = findViewByIds(R.id.tv_distanceValue);
        distAvg = findViewByIds(R.id.tv_distAvg);
        distHeight = findViewByIds(R.id.tv_distHeight);
        caloriesValue = findViewByIds(R.id.tv_caloriesValue);
        calAvg = findViewByIds(R.id.tv_calAvg);
        calHeight = findViewByIds(R.id.tv_calHeight);
        caloriesBar = findViewByIds(R.id.bar_calories);
        distanceBar = findViewByIds(R.id.bar_distance);
        stepsBar = findViewByIds(R.id.bar_steps);

        stepLayout = findViewByIds(R.id.layout_step);
        caloriesLayout = findViewByIds(R.id.layout_calories);
        distLayout = findViewByIds(R.id.layout_dist);
        sleepLayout = findViewByIds(R.id.layout_sleep);

        reportText = findViewByIds(R.id.tv_report);
        distanceUnit = findViewByIds(R.id.tv_distance_unit);
        titleText = findViewByIds(R.id.tv_title);
        dateRange = (TextView) view.findViewById(R.id.tv_time);
        dateRange.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleText.setTextColor(SkinCompatResources.getColor(this,R.color.nav_text_color));
        // A date given through setDate before onCreate is kept, and only a missing one falls back
        // to today.
        if(selectedDate == null){
            selectedDate = DateTimeUtils.currentIsoDate();
        }
        // Must exist before refreshReport, which dereferences it for every value.
        dataSource = new WeeklyStatsCalculator();
        initView();
        refreshReport();
        sendFirebase(AnalyticsEvents.weekReportPage);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The back icon closes the screen. The date chip opens the calendar with the current date
     * under "DAILY_DATE" and request code 1001, which onActivityResult matches.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_time) {
            Intent intent = new Intent(this, CalendarActivity.class);
            intent.putExtra("DAILY_DATE",selectedDate);
            startActivityForResult(intent, 1001);
        }

    }

    public void setDate(String date) {
        this.selectedDate = date;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with code 1001 and non-null data replaces selectedDate with its "date" extra
        // and redraws the whole report.
        if (requestCode == 1001 && data != null) {
            String date = data.getStringExtra("date");
            this.setDate(date);
            refreshReport();
        }
    }
}
