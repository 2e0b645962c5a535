/*
 * Shows one metric, steps (dataType 0), calories (1) or distance (2), in one of two ways: as one
 * day's per-slot chart when showTime is true, or as one bar per date of the week containing date
 * when it is false. onCreateView binds the views, creates a WeekStats and calls initAnalytics.
 * initAnalytics fills the this-week versus last-week summary and then calls updateData to draw the
 * chart and headline value. updateData copies the plotted numbers into values, which onCallBack
 * reads when the chart reports a touched index. Tapping the time label opens CalendarActivity, and
 * the date it returns replaces date and reruns initAnalytics.
 */
package app.daily;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorlebex.hitfitpro.daily.view.DailyChartView;
import com.dorlebex.hitfitpro.daily.view.DataBaseBarView;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;
import com.dorlebex.hitfitpro.util.RoundType;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import util.StringUtils;
import app.util2.DateTimeUtils;
import app.util2.UnitConverter;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import ui.base.TrackingFragment;

import skin.support.content.res.SkinCompatResources;

public class DailyFragment extends TrackingFragment implements View.OnClickListener, DailyChartView.OnSelectListener {
    public TextView valueText, unitText, timeText, tipText;
    public DailyChartView chartView;
    /**
     * Parsed with parseIsoDateMillis and passed to getWeekDates with the pattern yyyy-MM-dd, so it
     * is expected as a date string in that form. It also selects the week used for the summary.
     */
    public String date = "";
    /**
     * Created anew in each onCreateView. In week mode its maxValue is only meaningful after
     * getDailyValues has run, and updateData calls that before reading getMaxValue.
     */
    public WeekStats helper;
    /**
     * Any value other than 0, 1 or 2 leaves the units and colours unset and picks the distance tip
     * text.
     */
    public int dataType;
    public boolean showTime = true;
    public ConstraintLayout dataLayout;
    /**
     * Refilled by every updateData so that onCallBack can look up the touched index. Day mode
     * stores one value per slot and week mode one entry per date.
     */
    public List<Integer> values = new ArrayList<>();
    public TextView avgText, lastAvgText, avgUnitText, lastUnitText, weekTimeText, lastWeekTimeText;
    public DataBaseBarView lastWeekBar, weekBar;

    @Override
    public void initAnalytics() {
        // getString needs the fragment to be attached, so all work is skipped while there is no
        // activity.
        if (getActivity() == null) {
            return;
        }
        // Both outlines are built from 1 dp and a second size (18 dp here, 10 dp for dataLayout)
        // converted to pixels for the device density, plus two skin colours. They are rebuilt on
        // every refresh.
        timeText.setBackground(DrawableUtils.createStrokeDrawable(DensityUtils.dpToPx(getSafeContext(), 1), DensityUtils.dpToPx(getSafeContext(), 18), 0, SkinCompatResources.getColor(getSafeContext(),R.color.theme_text_color5), SkinCompatResources.getColor(getSafeContext(), R.color.translate_color)));
        dataLayout.setBackground(DrawableUtils.createStrokeDrawable(DensityUtils.dpToPx(getSafeContext(), 1), DensityUtils.dpToPx(getSafeContext(), 10), 0, SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5), SkinCompatResources.getColor(getSafeContext(), R.color.translate_color)));
        switch (dataType) {
            case 0:
                //步数
                avgUnitText.setText(getString(R.string.daily_average));
                unitText.setText(getString(R.string.unit_steps));
                lastUnitText.setText(getString(R.string.daily_average));
                weekBar.setPaintBarColor(SkinCompatResources.getColor(getSafeContext(), R.color.daily_step_color));
                lastWeekBar.setPaintBarColor(SkinCompatResources.getColor(getSafeContext(), R.color.daily_step_color));
                chartView.setColor(SkinCompatResources.getColor(getSafeContext(), R.color.daily_step_color));
                break;
            case 1:
                //卡路里
                avgUnitText.setText(getString(R.string.daily_average));
                unitText.setText(getString(R.string.unit_kcal));
                lastUnitText.setText(getString(R.string.daily_average));
                weekBar.setPaintBarColor(SkinCompatResources.getColor(getSafeContext(), R.color.daily_cal_color));
                lastWeekBar.setPaintBarColor(SkinCompatResources.getColor(getSafeContext(), R.color.daily_cal_color));
                chartView.setColor(SkinCompatResources.getColor(getSafeContext(), R.color.daily_cal_color));
                break;
            case 2:
                //距离
                avgUnitText.setText(getString(R.string.daily_average));
                unitText.setText(UnitConverter.getDistanceUnitName());
                lastUnitText.setText(getString(R.string.daily_average));
                weekBar.setPaintBarColor(SkinCompatResources.getColor(getSafeContext(), R.color.daily_distance_color));
                lastWeekBar.setPaintBarColor(SkinCompatResources.getColor(getSafeContext(), R.color.daily_distance_color));
                chartView.setColor(SkinCompatResources.getColor(getSafeContext(), R.color.daily_distance_color));
                break;
        }
        // Last week is found by subtracting 604,800,000 ms (7 × 24 × 3600 × 1000, which fits in an
        // int) from date, formatting the result back to yyyy-MM-dd and taking that day's week. The
        // range labels use the first and last entries of each list.
        List<String> weekDates = DateTimeUtils.getWeekDates(date, "yyyy-MM-dd");
        List<String> lastWeekDates = DateTimeUtils.getWeekDates(DateTimeUtils.formatMillis((DateTimeUtils.parseIsoDateMillis(date) - (7 * 24 * 3600 * 1000)), "yyyy-MM-dd"), "yyyy-MM-dd");
        weekTimeText.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(weekDates.get(0)), "MMM. dd") + "-" + DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(weekDates.get(weekDates.size() - 1)), "MMM. dd"));
        lastWeekTimeText.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(lastWeekDates.get(0)), "MMM. dd") + "-" + DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(lastWeekDates.get(lastWeekDates.size() - 1)), "MMM. dd"));

        // texts holds this week's average, last week's average and a comparison flag. avgValues
        // holds each week's average as a percentage of the goal for the two bars.
        String[] texts = helper.getWeekTexts(date, dataType);
        avgText.setText(texts[0]);
        lastAvgText.setText(texts[1]);
        int[] avgValues = helper.getAvgProgress(date, dataType);
        weekBar.setData(avgValues[0]);
        lastWeekBar.setData(avgValues[1]);
        // "0" means this week's average is at least last week's, so a tie shows the "more than
        // previous week" string.
        if (texts[2].equals("0")) {
            if (dataType == 0) {
                tipText.setText(getString(R.string.daily_steps_moreThenPreWeek));
            } else if (dataType == 1) {
                tipText.setText(getString(R.string.daily_calorie_moreThenPreWeek));
            } else {
                tipText.setText(getString(R.string.daily_distance_moreThenPreWeek));
            }
        } else {
            if (dataType == 0) {
                tipText.setText(getString(R.string.daily_steps_lessThenPreWeek));
            } else if (dataType == 1) {
                tipText.setText(getString(R.string.daily_calorie_lessThenPreWeek));
            } else {
                tipText.setText(getString(R.string.daily_distance_lessThenPreWeek));
            }
        }
        updateData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 matches the request code used in onClick. A result with no Intent keeps the current
        // date.
        if (requestCode == 1001 && data != null) {
            date = data.getStringExtra("date");
            refresh();
        }
    }

    @Override
    public void onCallBack(int index) {
        // Indexes at or past values.size() are ignored. In day mode the span passes index × 60 and
        // (index + 1) × 60 to the formatter, so index 3 uses 180 and 240.
        if (values.size() > index) {
            if (showTime) {
                timeText.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(date), "MMM. dd yyyy") + "  " + DateTimeUtils.formatMinutesSecondsPadded(index * 60) + " - " + DateTimeUtils.formatMinutesSecondsPadded((index + 1) * 60));
            }
            switch (dataType) {
                case 0:
                    //步数
                    valueText.setText(StringUtils.formatWithCommas(values.get(index)));
                    break;
                case 1:
                    valueText.setText(StringUtils.formatWholeNumber(String.valueOf(values.get(index))));
                    break;
                case 2:
                    // This uses the same divide-by-1000, 0.00001 nudge, conversion and round-down
                    // to two decimals as WeekStats.getDayText, so a touched slot and the day total
                    // are formatted alike.
                    valueText.setText(String.valueOf(StringUtils.formatDecimal(2, UnitConverter.convertToImperial(((float) values.get(index) / 1000) + 0.00001f, 7), RoundType.ROUND_DOWN, "#,##0.00")));
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_time) {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), CalendarActivity.class);
                intent.putExtra("DAILY_DATE", date);
                startActivityForResult(intent, 1001);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every id below must exist in item_daily_day. initAnalytics runs before the view is
        // returned, so all fields have to be bound first.
        View view = inflater.inflate(R.layout.item_daily_day, container, false);
        valueText = view.findViewById(R.id.tv_heart_value);
        unitText = view.findViewById(R.id.tv_unit);
        timeText = view.findViewById(R.id.tv_time);
        tipText = view.findViewById(R.id.tv_avgDataTip);
        chartView = view.findViewById(R.id.view_chart);
        dataLayout = view.findViewById(R.id.ly_dataShow);
        avgText = view.findViewById(R.id.tv_avgValue);
        lastAvgText = view.findViewById(R.id.tv_lastAvgValue);
        weekBar = view.findViewById(R.id.view_weekBar);
        lastWeekBar = view.findViewById(R.id.view_lastWeekBar);
        lastUnitText = view.findViewById(R.id.tv_lastAvgUnit);
        avgUnitText = view.findViewById(R.id.tv_avgUnit);
        weekTimeText = view.findViewById(R.id.tv_weekTime);
        lastWeekTimeText = view.findViewById(R.id.tv_lastWeekTime);
        // setDate, setShowTime and setDataType must be called before this point, because
        // initAnalytics reads them straight away.
        timeText.setOnClickListener(this);
        chartView.setOnTouchSelectCallBack(this);
        helper = new WeekStats();
        initAnalytics();
        return view;
    }

    /**
     * maxValue sets the chart's top, and the four axis labels are 0, a third, two thirds and all
     * of it.
     */
    public final void updateData() {
        int maxValue = 0;
        if (showTime) {
            // A missing record gives "0" and an empty distance gives "0.00"; both are shown as
            // "--".
            if (helper.getDayText(date, dataType).equals("0") || helper.getDayText(date, dataType).equals("0.00")) {
                valueText.setText("--");
            } else {
                valueText.setText(helper.getDayText(date, dataType));
            }
            timeText.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(date), "MMM. dd yyyy"));
            List<Float> chartValues = helper.getDayValues(date, dataType);
            float value = helper.getDayValue(date, dataType);
            if (chartValues == null) {
                chartValues = new ArrayList<>();
            }
            List<Integer> result = new ArrayList<>();
            float max = 0;
            int index = -1;
            int currentCount = 0;
            int val;
            for (int i = 0; i < chartValues.size(); i++) {
                if (dataType == 2) {
                    // The cast binds before the multiply, so distance slots are rounded down to a
                    // multiple of 10: 37.8 becomes 30.
                    val = (int) (chartValues.get(i) / 10.0f) * 10;
                } else {
                    val = (int) (chartValues.get(i) * 1.0f);
                }
                result.add(val);
                currentCount += val;
                if (val > 0) {
                    index = i;
                }
                if (max < val) {
                    max = val;
                }
            }
            // 柱图总和小于当天总值时，把差值补到最后一个有数据的小时（无数据则补到当前小时）
            if (currentCount < value) {
                // Example: slots [0, 120, 0, 50] with a day total of 200 sum to 170, so slot 3
                // becomes 80. For distance the top-up only happens when the converted total is at
                // least 10. An hour index past the end of result is skipped.
                if (dataType != 2 || UnitConverter.convertToImperial(value, 7) >= 10) {
                    if (index == -1)
                        index = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    if (index != -1 && (index < result.size())) {
                        int newVal = result.remove(index) + ((int) (value - currentCount));
                        if (max < newVal) {
                            max = newVal;
                        }
                        result.add(index, newVal);
                    }
                }
            }
            // This leaves 20 percent headroom. A tallest bar of 120 gives 144 and the labels 0,
            // 48, 96, 144; integer division makes a maxValue of 100 give 0, 33, 66, 100.
            maxValue = (int) (max * 1.2f);
            List<String> avgList = new ArrayList<>();
            if (dataType == 2) {
                avgList.add("0");
                float avg = maxValue / 3f;
                avgList.add(StringUtils.formatDecimal(2, UnitConverter.convertToImperial(((float) avg / 1000) + 0.00001f, 7), RoundType.ROUND_DOWN, "#,##0.00"));
                avgList.add(StringUtils.formatDecimal(2, UnitConverter.convertToImperial(((float) (avg * 2) / 1000) + 0.00001f, 7), RoundType.ROUND_DOWN, "#,##0.00"));
                avgList.add(StringUtils.formatDecimal(2, UnitConverter.convertToImperial(((float) maxValue / 1000) + 0.00001f, 7), RoundType.ROUND_DOWN, "#,##0.00"));
            } else {
                avgList.add("0");
                avgList.add(String.valueOf(maxValue / 3));
                avgList.add(String.valueOf((maxValue / 3) * 2));
                avgList.add(String.valueOf(maxValue));
            }
            chartView.setIndex(-1);
            chartView.setAvgList(avgList);
            // values is refilled before setData so that touch callbacks read the numbers now
            // plotted. setData receives 1 here and 2 in the week branch.
            values.clear();
            values.addAll(result);
            chartView.setData(result, 1, maxValue);
        } else {
            // Returns one entry per date of the week, with 0 for days without a record.
            // getMaxValue is read only after this call because this call sets it.
            List list = helper.getDailyValues(date, dataType);
            int total = 0;
            List<String> avgList = new ArrayList<>();
            maxValue = helper.getMaxValue();
            for (Object o : list) {
                total += (int) o;
            }
            if (dataType == 2) {
                avgList.add("0");
                float avg = maxValue / 3f;
                avgList.add(StringUtils.formatDecimal(2, UnitConverter.convertToImperial(((float) avg / 1000) + 0.00001f, 7), RoundType.ROUND_DOWN, "#,##0.00"));
                avgList.add(StringUtils.formatDecimal(2, UnitConverter.convertToImperial(((float) (avg * 2) / 1000) + 0.00001f, 7), RoundType.ROUND_DOWN, "#,##0.00"));
                avgList.add(StringUtils.formatDecimal(2, UnitConverter.convertToImperial(((float) maxValue / 1000) + 0.00001f, 7), RoundType.ROUND_DOWN, "#,##0.00"));
                // A week total of zero shows "--". Otherwise the sum of the daily entries is
                // shown, formatted the same way as the axis labels.
                if (total == 0) {
                    valueText.setText("--");
                } else {
                    valueText.setText(StringUtils.formatDecimal(2, UnitConverter.convertToImperial(((float) total / 1000) + 0.00001f, 7), RoundType.ROUND_DOWN, "#,##0.00"));
                }
            } else {
                avgList.add("0");
                avgList.add(String.valueOf(maxValue / 3));
                avgList.add(String.valueOf((maxValue / 3) * 2));
                avgList.add(String.valueOf(maxValue));
                if (total == 0) {
                    valueText.setText("--");
                } else {
                    valueText.setText(StringUtils.formatWithCommas(total));
                }
            }

            List<String> weekDates = DateTimeUtils.getWeekDates(date, "yyyy-MM-dd");

            // In week mode the time label spans the whole week, with years, instead of showing one
            // date.
            timeText.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(weekDates.get(0)), "MMM. dd yyyy") + "-" + DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(weekDates.get(weekDates.size() - 1)), "MMM. dd yyyy"));
            chartView.setIndex(-1);
            chartView.setAvgList(avgList);
            values.clear();
            values.addAll(list);
            chartView.setData(list, 2, helper.getMaxValue());
        }
    }

    /**
     * Reruns the full setup so that a new date or dataType takes effect. The views must already be
     * bound.
     */
    public void refresh() {
        initAnalytics();
    }

    /**
     * Only stores the value; call refresh afterwards if the view already exists.
     */
    public void setDate(String dateString) {
        date = dateString;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public void setDataType(int type) {
        dataType = type;
    }
}
