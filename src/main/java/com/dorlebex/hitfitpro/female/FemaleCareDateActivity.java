/*
 * Shows a female-care cycle screen. It reads the stored cycle settings (two lengths and the last
 * period start as a dash-separated year-month-day string) and derives menstrual, predicted,
 * ovulation, fertile and safe dates through CycleCalculator. It shows the day numbers of those
 * dates in five tiles and highlights the chosen tile's dates on a calendar view. onResume runs
 * refreshData, which fills the shared date fields and then calls selectTab(1); selectTab only
 * reads those fields, so it must run after refreshData has filled them. Tapping a tile switches
 * the highlight. The title opens a month picker (request 1001) and the settings icon opens the
 * settings screen (request 1002), after which the data is recomputed.
 */
package com.dorlebex.hitfitpro.female;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.female.view.FemaleCalendarActivityView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.FemaleCareEntity;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.manager.DeviceSettingsManager;
import app.calendar.ItemState;

import cycle.CycleCalculator;

import model.CalendarDate;

import skin.support.content.res.SkinCompatResources;

/**
 * The fields are shared state: refreshData writes the last-period parts, lengths and date lists,
 * and selectTab reads them each time a tile is chosen.
 */
public class FemaleCareDateActivity extends BaseActivity implements View.OnClickListener {
    public ImageView ivBack;

    public TextView tvTitle;
    public TextView tvMenstrualTitle;
    public TextView tvPredictTitle;
    public TextView tvOvulationTitle;
    public TextView tvFertilePeriodTitle;
    public TextView tvSafePeriodTitle;

    public TextView tvMenstrualValue;
    public TextView tvPredictValue;
    public TextView tvOvulationValue;
    public TextView tvFertilePeriodValue;
    public TextView tvSafePeriodValue1;
    public TextView tvSafePeriodValue2;


    /**
     * Small colour swatches, one per tile; selectTab repaints all of them on every call so only
     * the selected one differs.
     */
    public TextView bgMenstrual;
    public TextView bgPredict;
    public TextView bgOvulation;
    public TextView bgFertile;
    public TextView bgSafe;

    public ConstraintLayout layoutMenstrual;
    public ConstraintLayout layoutPredict;
    public ConstraintLayout layoutOvulation;
    public ConstraintLayout layoutFertilePeriod;
    public ConstraintLayout layoutSafePeriod;
    public ConstraintLayout layoutBlog;

    public FemaleCalendarActivityView calendarView;


    public TextView tvBlogTitle;
    public View layoutTip;

    public RecyclerView recyclerBlog;
    public ImageView ivRight;




    /**
     * Set to today's ISO date by refreshData and replaced by the date string returned from the
     * month picker.
     */
    public String currentDate;

    /**
     * Parsed from the stored string in refreshData, keeping the month exactly as written there; if
     * the string is blank or has no dash, the previous values stay (0 before any parse).
     */
    public int lastPeriodYear;
    public int lastPeriodMonth;
    public int lastPeriodDay;

    /**
     * End of the last menstruation as computed by CycleCalculator; ovulation, fertile and safe
     * dates are all derived from this date, not from the period start.
     */
    public CalendarDate cycleStartDate;

    public CalendarDate ovulationDate;
    /**
     * Read as a pair, index 0 being the range start and index 1 its end; refreshData replaces the
     * list object rather than filling it.
     */
    public List<CalendarDate> predictDates=new ArrayList<>();
    public List<CalendarDate> fertileDates=new ArrayList<>();
    /**
     * Holds two ranges, indexes 0..1 and 2..3; the first range counts as empty when its start lies
     * after its end.
     */
    public List<CalendarDate> safeDates=new ArrayList<>();
    public List<ItemState> blogItems=new ArrayList<>();


    /**
     * Both start at 0 and are overwritten from the stored settings in refreshData before any
     * calculation uses them.
     */
    public int menstrualLength=0;
    public int periodLength=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_female_date);

        layoutMenstrual=(ConstraintLayout) findViewByIds(R.id.layout_menstrual);
        layoutPredict=(ConstraintLayout) findViewByIds(R.id.layout_predict);
        layoutOvulation=(ConstraintLayout) findViewByIds(R.id.layout_ovulation);
        layoutFertilePeriod=(ConstraintLayout) findViewByIds(R.id.layout_fertilePeriod);
        layoutSafePeriod=(ConstraintLayout) findViewByIds(R.id.layout_safePeriod);
        layoutBlog=(ConstraintLayout) findViewByIds(R.id.layout_blog);
        calendarView=(FemaleCalendarActivityView) findViewByIds(R.id.calender_view);
        ivBack=(ImageView) findViewByIds(R.id.iv_back);
        // Tints the back arrow with the skin's navigation text colour so it follows the active
        // theme.
        ivBack.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        tvTitle=(TextView) findViewByIds(R.id.tv_title);

        tvMenstrualTitle=(TextView) findViewByIds(R.id.tv_menstrual_title);
        tvPredictTitle=(TextView) findViewByIds(R.id.tv_predict_title);
        tvOvulationTitle=(TextView) findViewByIds(R.id.tv_ovulation_title);
        tvFertilePeriodTitle=(TextView) findViewByIds(R.id.tv_fertilePeriod_title);
        tvSafePeriodTitle=(TextView) findViewByIds(R.id.tv_safePeriod_title);

        tvMenstrualValue=(TextView) findViewByIds(R.id.tv_menstrual_value);
        tvPredictValue=(TextView) findViewByIds(R.id.tv_predict_value);
        tvOvulationValue=(TextView) findViewByIds(R.id.tv_ovulation_value);
        tvFertilePeriodValue=(TextView) findViewByIds(R.id.tv_fertilePeriod_value);
        tvSafePeriodValue1=(TextView) findViewByIds(R.id.tv_safePeriod_value_1);
        tvSafePeriodValue2=(TextView) findViewByIds(R.id.tv_safePeriod_value_2);


        bgMenstrual=(TextView) findViewByIds(R.id.bg_menstrual);
        bgPredict=(TextView) findViewByIds(R.id.bg_perdict);
        bgOvulation=(TextView) findViewByIds(R.id.bg_ovulation);
        bgFertile=(TextView) findViewByIds(R.id.bg_fertile);
        bgSafe=(TextView) findViewByIds(R.id.bg_safe);


        recyclerBlog=(RecyclerView) findViewByIds(R.id.recycler_blog);
        tvBlogTitle=(TextView) findViewByIds(R.id.tv_blog_title);
        ivRight=(ImageView) findViewByIds(R.id.iv_right);
        // Settings icon in the header; a tap opens the settings screen with request code 1002,
        // whose return triggers a recompute.
        ivRight.setImageDrawable(getDrawable(R.drawable.iamge_setting));
        ivRight.setVisibility(View.VISIBLE);

        tvTitle.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        ivRight.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_click_color));

        ivBack.setOnClickListener(this);
        layoutMenstrual.setOnClickListener(this);
        layoutPredict.setOnClickListener(this);
        layoutOvulation.setOnClickListener(this);
        layoutFertilePeriod.setOnClickListener(this);
        layoutSafePeriod.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        ivRight.setOnClickListener(this);

        // Gives every tile its unselected background before the first refresh; selectTab repaints
        // the five cycle tiles again later.
        initView();

        // The blog section is hidden even though initView already gave it a background.
        layoutBlog.setVisibility(View.GONE);
        layoutTip=findViewByIds(R.id.layout_tip);
        // The tip box uses the same background parameters as the unselected tiles.
        layoutTip.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(this, 1),
                DensityUtils.dpToPx(this, 10),
                0,
                SkinCompatResources.getColor(this,R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.translate_color)));

    }

    /**
     * Builds one background per layout from a 1 dp value, a 10 dp value, 0 and the two skin
     * colours theme_text_color5 and translate_color. Each call creates a new drawable, so no
     * layout shares a drawable instance with another.
     */
    public final void initView(){
        layoutMenstrual.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(this, 1),
                DensityUtils.dpToPx(this, 10),
                0, SkinCompatResources.getColor(this,R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.translate_color)));
        layoutPredict.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(this, 1),
                DensityUtils.dpToPx(this, 10),
                0,SkinCompatResources.getColor(this,R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.translate_color)));
        layoutOvulation.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(this, 1),
                DensityUtils.dpToPx(this, 10),
                0,SkinCompatResources.getColor(this,R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.translate_color)));
        layoutFertilePeriod.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(this, 1),
                DensityUtils.dpToPx(this, 10),
                0,SkinCompatResources.getColor(this,R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.translate_color)));
        layoutSafePeriod.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(this, 1),
                DensityUtils.dpToPx(this, 10),
                0,SkinCompatResources.getColor(this,R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.translate_color)));
        layoutBlog.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(this, 1),
                DensityUtils.dpToPx(this, 10),
                0,SkinCompatResources.getColor(this,R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.translate_color)));

    }

    /**
     * Resets all five tiles, swatches and labels to their unselected look, then restyles tab 1 to
     * 5 (menstrual, predicted, ovulation, fertile, safe) and passes that tab's dates and colour
     * code to the calendar. Any other value leaves every tile unselected and the calendar as it
     * was. It needs refreshData to have run first: tab 5 indexes safeDates, which is empty before
     * the first refresh, and tab 3 would pass a null ovulation date.
     */
    public final void selectTab(int tab){
        layoutMenstrual.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(this, 1),
                DensityUtils.dpToPx(this, 10),
                0,SkinCompatResources.getColor(this,R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.translate_color)));
        layoutPredict.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(this, 1),
                DensityUtils.dpToPx(this, 10),
                0,SkinCompatResources.getColor(this,R.color.theme_text_color5),SkinCompatResources.getColor(this, R.color.translate_color)));
        layoutOvulation.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(this, 1),
                DensityUtils.dpToPx(this, 10),
                0,SkinCompatResources.getColor(this,R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.translate_color)));
        layoutFertilePeriod.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(this, 1),
                DensityUtils.dpToPx(this, 10),
                0, SkinCompatResources.getColor(this,R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.translate_color)));
        layoutSafePeriod.setBackground(DrawableUtils.createBackground(DensityUtils.dpToPx(this, 1),
                DensityUtils.dpToPx(this, 10),
                0, SkinCompatResources.getColor(this,R.color.theme_text_color5),
                SkinCompatResources.getColor(this, R.color.translate_color)));


        // Unselected swatches are drawn from 0, 0, 1, 0 and the tab's own colour; the selected
        // branch below swaps in the 10 dp value and the button text colour, so the tile and swatch
        // colours trade places.
        bgMenstrual.setBackground(DrawableUtils.createBackground(0,
                0,
                1, 0, SkinCompatResources.getColor(this,R.color.femaleCare_red)));
        bgPredict.setBackground(DrawableUtils.createBackground(0,
                0,
                1, 0, SkinCompatResources.getColor(this,R.color.femaleCare_pick)));
        bgOvulation.setBackground(DrawableUtils.createBackground(0,
                0,
                1, 0, SkinCompatResources.getColor(this,R.color.femaleCare_purple)));
        bgFertile.setBackground(DrawableUtils.createBackground(0,
                0,
                1, 0, SkinCompatResources.getColor(this,R.color.femaleCare_pinkishPurple)));
        bgSafe.setBackground(DrawableUtils.createBackground(0,
                0,
                1, 0, SkinCompatResources.getColor(this,R.color.femaleCare_green)));

        // All labels go back to the skin theme colour; the selected tab's labels are then set to
        // btn_text_color from plain resources, not from the skin.
        tvMenstrualValue.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        tvMenstrualTitle.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        tvFertilePeriodTitle.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        tvFertilePeriodValue.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));

        tvOvulationTitle.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        tvOvulationValue.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        tvPredictTitle.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        tvPredictValue.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        tvSafePeriodTitle.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        tvSafePeriodValue1.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));
        tvSafePeriodValue2.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color));

        switch (tab){
            case 1:
                tvMenstrualValue.setTextColor(getResources().getColor(R.color.btn_text_color));
                tvMenstrualTitle.setTextColor(getResources().getColor(R.color.btn_text_color));
                // The selected tile is filled with its own cycle colour and no border value,
                // replacing the outlined background set above.
                layoutMenstrual.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(this, 10), 0, 0, SkinCompatResources.getColor(this,R.color.femaleCare_red)));
                bgMenstrual.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(this, 10), 1, 0, getResources().getColor(R.color.btn_text_color)));
                // The menstrual range is recomputed here from the last-period fields instead of
                // cached, giving the calendar the same two-element start/end list as the other
                // tabs.
                List<CalendarDate> periodDates=new ArrayList<>();
                periodDates.add( CycleCalculator.getMenstrualStart(lastPeriodYear,lastPeriodMonth,lastPeriodDay,menstrualLength));
                periodDates.add( CycleCalculator.getMenstrualEnd(lastPeriodYear,lastPeriodMonth,lastPeriodDay,menstrualLength));
                calendarView.setDate(periodDates);
                calendarView.setColor(1);
                break;
            case 2:
                tvPredictTitle.setTextColor(getResources().getColor(R.color.btn_text_color));
                tvPredictValue.setTextColor(getResources().getColor(R.color.btn_text_color));
                layoutPredict.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(this, 10), 0, 0, SkinCompatResources.getColor(this,R.color.femaleCare_pick)));
                bgPredict.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(this, 10), 1, 0, getResources().getColor(R.color.btn_text_color)));
                calendarView.setDate(predictDates);
                calendarView.setColor(2);
                break;
            case 3:
                tvOvulationValue.setTextColor(getResources().getColor(R.color.btn_text_color));
                tvOvulationTitle.setTextColor(getResources().getColor(R.color.btn_text_color));
                layoutOvulation.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(this, 10), 0, 0, SkinCompatResources.getColor(this,R.color.femaleCare_purple)));
                bgOvulation.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(this, 10), 1, 0, getResources().getColor(R.color.btn_text_color)));
                // Ovulation is a single day, so the same date is added twice to fit the start/end
                // pair shape the calendar expects.
                List<CalendarDate> list=new ArrayList<>();
                list.add(ovulationDate);
                list.add(ovulationDate);
                calendarView.setDate(list);
                calendarView.setColor(3);
                break;
            case 4:
                tvFertilePeriodTitle.setTextColor(getResources().getColor(R.color.btn_text_color));
                tvFertilePeriodValue.setTextColor(getResources().getColor(R.color.btn_text_color));
                layoutFertilePeriod.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(this, 10), 0, 0, SkinCompatResources.getColor(this,R.color.femaleCare_pinkishPurple)));
                bgFertile.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(this, 10), 1, 0, getResources().getColor(R.color.btn_text_color)));
                calendarView.setDate(fertileDates);
                calendarView.setColor(4);
                break;
            case 5:
                tvSafePeriodTitle.setTextColor(getResources().getColor(R.color.btn_text_color));
                tvSafePeriodValue1.setTextColor(getResources().getColor(R.color.btn_text_color));
                tvSafePeriodValue2.setTextColor(getResources().getColor(R.color.btn_text_color));
                layoutSafePeriod.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(this, 10), 0, 0, SkinCompatResources.getColor(this,R.color.femaleCare_green)));
                bgSafe.setBackground(DrawableUtils.createBackground(0, DensityUtils.dpToPx(this, 10), 1, 0, getResources().getColor(R.color.btn_text_color)));

                // first safe range is empty when its start lies after its end; show only the second one
                if(toMillis(safeDates.get(0).getYear(), safeDates.get(0).getMonth(), safeDates.get(0).getDay())
                        >toMillis(safeDates.get(1).getYear(), safeDates.get(1).getMonth(), safeDates.get(1).getDay())){
                    // Only the second safe range, indexes 2 and 3, is passed so the calendar gets
                    // one valid start/end pair.
                    List<CalendarDate> safe2s=new ArrayList<>();
                    safe2s.add(safeDates.get(2));
                    safe2s.add(safeDates.get(3));
                    calendarView.setDate(safe2s);
                }else{
                    // Both ranges are passed as the full four-entry list.
                    calendarView.setDate(safeDates);
                }

                // The numeric colour codes 1 to 5 match the tab numbers, so the calendar colours
                // the highlighted dates the same way as the tile.
                calendarView.setColor(5);

                break;

        }
    }

    // number of days from the Sunday before startDate to the Saturday after endDate
    public final int weekSpan(CalendarDate startDate,CalendarDate endDate){
        // Example: a Wednesday start (DAY_OF_WEEK 4) moves 1-4 = -3 days back to Sunday; a
        // Thursday end eight days later (5) moves 7-5 = 2 days forward to Saturday. The difference
        // is 3+8+2 = 13 days, and 13+1 = 14.
        Calendar firstDay = Calendar.getInstance();
        firstDay.set(startDate.getYear(), startDate.getMonth()-1, startDate.getDay());
        int firstDayOfWeek = firstDay.get(Calendar.DAY_OF_WEEK);
        if (firstDayOfWeek != Calendar.SUNDAY) {
            // Calendar.SUNDAY is 1, so this adds 1-dow days, which always lands on the Sunday of
            // the same week.
            firstDay.add(Calendar.DAY_OF_MONTH, -firstDayOfWeek + Calendar.SUNDAY);
        }

        Calendar lastDay = Calendar.getInstance();
        lastDay.set(endDate.getYear(), endDate.getMonth()-1, endDate.getDay());
        int lastDayOfWeek = lastDay.get(Calendar.DAY_OF_WEEK);
        if (lastDayOfWeek != Calendar.SATURDAY) {
            lastDay.add(Calendar.DAY_OF_MONTH, Calendar.SATURDAY - lastDayOfWeek);
        }
        // Both calendars keep the time of day from getInstance, so the difference is in whole
        // days; the +1 counts both end days.
        long l=(lastDay.getTime().getTime()-firstDay.getTime().getTime())/86400000+1;
        return (int) l;
    }


    /**
     * Month is 1-based on input and turned into Calendar's 0-based month. Hours, minutes and
     * milliseconds stay at the current time, so results are only compared against each other
     * within one call site.
     */
    public long toMillis(int year,int month,int day){
        Calendar calendar=Calendar.getInstance();
        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.MONTH,month-1);
        calendar.set(Calendar.DATE,day);
        return calendar.getTimeInMillis();
    }


    /**
     * Recomputes every derived date from the stored settings, writes the tile labels, sets the
     * calendar's visible range and then selects the menstrual tab. The labels show only
     * day-of-month numbers, so a range crossing a month end reads like "28-3".
     */
    public final void refreshData(){
        currentDate = DateTimeUtils.currentIsoDate();
        tvTitle.setText(getResources().getString(R.string.female_title));
        FemaleCareEntity femaleCareEntity = DeviceSettingsManager.getInstance().getSettingEntity().getFemaleCareEntity();
        menstrualLength = femaleCareEntity.getMenstrualLength();
        periodLength = femaleCareEntity.getPeriodLength();
        String menstrualLast = femaleCareEntity.getMenstrualLast();
        // The string must split into at least three numeric parts; a value with a single dash or
        // non-digit parts makes split indexing or parseInt throw.
        if (!FormatUtils.isBlank(menstrualLast) && menstrualLast.contains("-")){
            String[] split = menstrualLast.split("-");
            lastPeriodYear=Integer.parseInt(split[0]);
            lastPeriodMonth=Integer.parseInt(split[1]);
            lastPeriodDay=Integer.parseInt(split[2]);
        }

        // This is the end of the last menstruation, used below as the base for ovulation, fertile
        // and safe dates.
        cycleStartDate=CycleCalculator.getMenstrualEnd(lastPeriodYear,lastPeriodMonth,lastPeriodDay,menstrualLength);

        ovulationDate= CycleCalculator.getOvulationDate(cycleStartDate.getYear(),cycleStartDate.getMonth(),cycleStartDate.getDay(),menstrualLength,periodLength);
        tvOvulationValue.setText(ovulationDate.getDay()+"");

        CalendarDate menstrualStart = CycleCalculator.getMenstrualStart(lastPeriodYear, lastPeriodMonth, lastPeriodDay, menstrualLength);
        CalendarDate menstrualEnd = CycleCalculator.getMenstrualEnd(lastPeriodYear, lastPeriodMonth, lastPeriodDay, menstrualLength);
        tvMenstrualValue.setText(menstrualStart.getDay()+"-"+menstrualEnd.getDay());

        predictDates = CycleCalculator.getPredictDates(lastPeriodYear, lastPeriodMonth, lastPeriodDay, menstrualLength, periodLength);
        // getPredictDates is read at indexes 0 and 1, so it must return at least two dates.
        tvPredictValue.setText(predictDates.get(0).getDay()+"-"+predictDates.get(1).getDay());

        fertileDates= CycleCalculator.getFertileDates(cycleStartDate.getYear(),cycleStartDate.getMonth(),cycleStartDate.getDay(),menstrualLength,periodLength);
        tvFertilePeriodValue.setText(fertileDates.get(0).getDay()+"-"+fertileDates.get(1).getDay());


        safeDates= CycleCalculator.getSafeDates(cycleStartDate.getYear(),cycleStartDate.getMonth(),cycleStartDate.getDay(),menstrualLength,periodLength);

        // Same empty-range test as in selectTab: when the first safe range starts after it ends,
        // its label is blanked and only the second range is shown.
        if(toMillis(safeDates.get(0).getYear(), safeDates.get(0).getMonth(), safeDates.get(0).getDay())
                >toMillis(safeDates.get(1).getYear(), safeDates.get(1).getMonth(), safeDates.get(1).getDay())){
            tvSafePeriodValue1.setText("");
        }else{
            tvSafePeriodValue1.setText(safeDates.get(0).getDay()+"-"+safeDates.get(1).getDay());
        }
        tvSafePeriodValue2.setText(safeDates.get(2).getDay()+"-"+safeDates.get(3).getDay());

        // A fresh object rather than menstrualStart, because the block below may rewrite its year,
        // month and day in place.
        CalendarDate startDate=CycleCalculator.getMenstrualStart(lastPeriodYear,lastPeriodMonth,lastPeriodDay,menstrualLength);
        CalendarDate endDate=predictDates.get(1);

        // the calendar shows at least 35 days (five weeks); move the start back if the range is shorter
        int weekSpan=weekSpan(startDate,endDate);
        if(weekSpan<35){
            int distance=35-weekSpan;
            Calendar calendar=Calendar.getInstance();
            calendar.set(Calendar.YEAR,startDate.getYear());
            calendar.set(Calendar.MONTH,startDate.getMonth()-1);
            calendar.set(Calendar.DATE,startDate.getDay());
            long millis=calendar.getTimeInMillis();
            // The 24L literal keeps the multiplication in long arithmetic; the date is then read
            // back from the shifted calendar.
            millis-=distance*24L*60L*60L*1000L;
            calendar.setTimeInMillis(millis);
            startDate.setYear(calendar.get(Calendar.YEAR));
            // Calendar.MONTH is 0-based, so 1 is added back to match CalendarDate's 1-based
            // months.
            startDate.setMonth(calendar.get(Calendar.MONTH)+1);
            startDate.setDay(calendar.get(Calendar.DATE));
        }

        // The calendar gets the widened display range plus the first safe start and last safe end;
        // selectTab(1) then makes menstrual the default highlight.
        calendarView.setDateRange(startDate,endDate,safeDates.get(0),safeDates.get(3));

        selectTab(1);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the screen is recomputed whenever it comes back to the
        // foreground, including after either child screen closes.
        refreshData();
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The month picker returns a "date" extra in ISO form; the title shows it as "MMM. yyyy"
        // and the calendar jumps to that year and month, with 1 added to Calendar's 0-based month.
        if (requestCode == 1001) {
            if (data != null) {
                currentDate = data.getStringExtra("date");
                tvTitle.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(currentDate), "MMM. yyyy"));
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(DateTimeUtils.parseIsoDateMillis(currentDate));
                calendarView.setYearMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
            }
        }
        // Returning from settings recomputes everything, whatever the result code and even with
        // null data.
        if (requestCode == 1002) {
            refreshData();
        }

    }

    @Override
    public void onClick(View v) {
        // Routes taps by view id: back closes, the five tiles map to tabs 1 to 5, the title opens
        // the month picker and the right icon opens settings.
        if (v.getId() == R.id.iv_back) {
            finish();
        }else if(v.getId()==R.id.layout_menstrual){
            selectTab(1);
        }else if(v.getId()==R.id.layout_predict){
            selectTab(2);
        }else if(v.getId()==R.id.layout_ovulation){
            selectTab(3);
        }else if(v.getId()==R.id.layout_fertilePeriod){
            selectTab(4);
        }else if(v.getId()==R.id.layout_safePeriod){
            selectTab(5);
        }else if(v.getId()==R.id.tv_title){
            // Request code 1001 is the one onActivityResult treats as a picked month.
            startActivityForResult(new Intent(this,FemaleCareCalendarActivity.class),1001);
        }else if(v.getId()==R.id.iv_right){
            startActivityForResult(new Intent(this, com.dorlebex.hitfitpro.female.FemaleCareActivity.class),1002);
        }
    }
}
