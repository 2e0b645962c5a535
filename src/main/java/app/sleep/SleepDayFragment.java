/*
 * Shows one day of sleep data: a stage chart or heart-rate chart, sleep durations, a score with
 * reference ranges, comparison pie charts, and pickers for the wake-up state and the bedtime
 * activity. Each load runs on a background executor. It reads the summary, detail and heart-rate
 * data for the date from getDate2 and posts three messages to handler2, which binds them on the
 * main thread. The heartMode flag and updateChartMode decide which chart, icon and headline text
 * are shown. The active flag gates the handler and refresh, so results that arrive after onDestroy
 * are dropped.
 */
package app.sleep;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.SleepRankApi;
import ui.base.TrackingFragment;
import api.ApiCallbacks;
import com.dorlebex.hitfitpro.common.entity.Sleep;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;
import com.dorlebex.hitfitpro.sleep.SleepActivity;
import com.dorlebex.hitfitpro.sleep.view.SleepDayChartView;
import com.dorlebex.hitfitpro.sleep.view.SleepHeartChartView;
import com.dorlebex.hitfitpro.sleep.view.SleepPieChart;
import com.dorlebex.http.utils.sleep.entity.GetSleepRank;
import com.dorlebex.wowmewear.R;
import app.listener.BedtimeStateClickListener;
import app.log.LogHelper;
import app.model.BedTimeItem;
import app.model.SleepSegment2;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import skin.support.content.res.SkinCompatResources;

/**
 * Serves as the click listener for the wake-state cards, the chart-mode toggle and the date label
 * that are registered in onCreateView. It is also the heart chart's point-selection callback.
 */
public class SleepDayFragment extends TrackingFragment implements View.OnClickListener, SleepHeartChartView.OnHeartPointSelectedListener {

    /**
     * Created in onCreateView. Every read and every save of sleep data goes through it, so it must
     * exist before loadDataAsync or any click handler runs.
     */
    public SleepAnalyzer sleepDataSource;
    public ConstraintLayout blogLayout;
    public ConstraintLayout scoreLayout;
    public ConstraintLayout wakeStateLayout;
    public TextView timeText;
    public TextView sleepValueText;
    /**
     * Holds the formatted total ("7 h 05 m" style, or "- h - m"), written by showSleepRecord
     * alongside sleepValueText.
     */
    public String totalTimeText;
    /**
     * Total sleep in minutes from the last Sleep record shown. updateChartMode uses it to restore
     * the headline when leaving heart mode, and 0 is treated as no data.
     */
    public int totalSleepMinutes;
    public String date;
    /**
     * Holds the ten bedtime activities in a fixed order. A list index plus one is the value saved
     * by the adapter's click handler, and showSleepRecord subtracts one to turn a stored value
     * back into an index.
     */
    public List<BedTimeItem> bedtimeStates = new ArrayList<>();
    public SleepDayChartView sleepDayChart;
    /**
     * When true, the heart-rate chart replaces the stage chart. refresh, onHiddenChanged and each
     * new load reset it to false.
     */
    public boolean heartMode = false;
    public ImageView heartIcon;
    public TextView heartText;
    public TextView deepActualValue;
    public TextView lightActualValue;
    public TextView awakeActualValue;
    public TextView bedtimeActualValue;
    public TextView wakeUpActualValue;
    public ConstraintLayout sleepHeartLayout;
    public ConstraintLayout comparisonLayout;
    public TextView sleepScoreText;
    public ImageView goodStateIcon;
    public ImageView sleepyStateIcon;
    public ImageView calmStateIcon;
    public ImageView poorStateIcon;
    public ImageView sickStateIcon;

    public SleepPieChart bedPieChart;
    public SleepPieChart wakeUpPieChart;
    public RecyclerView blogRecyclerView;
    public TextView blogTitleText;
    public TextView deepValueText;
    public TextView lightValueText;
    public TextView awakeValueText;
    public TextView wakeText;
    public TextView deepIcon;
    public TextView lightIcon;
    public ImageView goodSelectIcon;
    public ImageView sleepySelectIcon;
    public ImageView calmSelectIcon;
    public ImageView poorSelectIcon;
    public ImageView sickSelectIcon;
    public ConstraintLayout goodStateLayout;
    public ConstraintLayout sleepyStateLayout;
    public ConstraintLayout calmStateLayout;
    public ConstraintLayout poorStateLayout;
    public ConstraintLayout sickStateLayout;
    public RecyclerView bedtimeRecyclerView;
    public BedTimeAdapter bedtimeAdapter;
    public ConstraintLayout bedtimeStateLayout;
    public TextView bedText;
    public TextView wakeUpReferenceText;
    public TextView deepReferenceText;
    public TextView lightReferenceText;
    public TextView awakeReferenceText;
    public TextView bedtimeReferenceText;
    public boolean active;//标记片段信能否可用
    /**
     * Replaced by the list from each detail map in bindSleepSummary. It is the same list handed to
     * sleepDayChart.
     */
    public List<SleepSegment2> sleepStates = new ArrayList<>();

    /**
     * A pool of three threads. Each loadDataAsync call submits one task, so quick repeated loads
     * can run at the same time and post their messages to handler2 in interleaved order.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(3);

    public TextView noDataText;
    public ConstraintLayout comparisonDataLayout;
    public TextView noDataComparisonText;

    /**
     * Marks only the item at position as selected and clears all others. A position outside
     * 0..size-1, such as -1, leaves every item unselected.
     */
    public final void selectBedtimeState(int position) {
        for (int i = 0; i < bedtimeStates.size(); i++) {
            BedTimeItem state = bedtimeStates.get(i);
            if (i == position) {
                state.setSelected(true);
            } else {
                state.setSelected(false);
            }
            // Puts the same object back at the same index, so the size and order of the list stay
            // the same.
            bedtimeStates.remove(i);
            bedtimeStates.add(i, state);
        }

    }

    /**
     * Reloads only while the fragment is active. It returns to the stage chart and rewrites the
     * date and reference labels before the new background load posts its results.
     */
    public void refresh() {
        if (active) {
            heartMode = false;
            initAnalytics();
            loadDataAsync();
        }
    }

    /**
     * Bound to the main looper so that all view updates from the worker thread happen on the UI
     * thread. Messages that arrive once active is false are dropped.
     */
    public Handler handler2 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && active) {
                switch (msg.what) {
                    case 101:
                        //显示Summary
                        Sleep sleep = (Sleep) msg.obj;
                        // arg1 and arg2 carry the sleep start and end taken from the detail map.
                        // showSleepRecord needs them to compute awake time across midnight.
                        showSleepRecord(sleep, msg.arg1,msg.arg2);
                        if (sleep != null) {
                            // The rank request is sent only when a record exists. Its result fills
                            // the pie charts through updatePieCharts.
                            requestSleepRank(sleep.getDeepSleepTime(), sleep.getEndTime());
                        }
                        // The comparison block shows only for a record with a nonzero total.
                        // Otherwise the no-data text takes its place, with the layout kept
                        // INVISIBLE so it still takes up space.
                        if (sleep != null && sleep.getTotalTime() != 0) {
                            noDataComparisonText.setVisibility(View.GONE);
                            comparisonDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            noDataComparisonText.setVisibility(View.VISIBLE);
                            comparisonDataLayout.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case 102:
                        //显示总览
                        Map map = (Map) msg.obj;
                        bindSleepSummary(map);
                        // Re-applies visibility after new chart data is bound, so the current
                        // mode's no-data handling uses the fresh lists.
                        updateChartMode();
                        break;
                    // The heart map feeds the heart chart. The updateChartMode after it is the
                    // last one in a load, so it sees the totalSleepMinutes set by message 101.
                    case 103:
                        //显示心率
                        Map map2 = (Map) msg.obj;
                        bindHeartData(map2);
                        updateChartMode();
                        break;

                }
            }

        }
    };
    /**
     * The host activity's date wins whenever a context is available, which requires the host to be
     * a SleepActivity because of the cast. Without a context, the field set by setDate2,
     * onActivityResult or onCreateView is used.
     */
    public String getDate2(){
        if (getSafeContext() != null) {
            return ((SleepActivity) getSafeContext()).getDate();
        } else {
            return date;
        }

    }

    /**
     * Rebuilds the ten items with the given index selected, then installs a fresh five-column
     * staggered grid and adapter, so ten items fill two rows. It runs once per Sleep record shown.
     */
    public final void setupBedtimeList(int state) {
        loadBedtimeStates(state);
        // Five spans in a vertical grid, so items 0-4 form the first row and 5-9 the second.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        bedtimeRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        bedtimeAdapter = new BedTimeAdapter(getSafeContext(), bedtimeStates, new BedtimeStateClickListener() {
            @Override
            public void onItemClick(int position) {
                selectBedtimeState(position);
                bedtimeAdapter.notifyDataSetChanged();
                // Saves a 1-based value: tapping the first item, position 0, stores 1. On reload
                // showSleepRecord subtracts 1, so the same item comes back selected.
                sleepDataSource.saveBedtimeState(getDate2(),position+1);
                LogHelper.logDebug("tester","onCallBacK: " + position);
            }
        });
        bedtimeRecyclerView.setAdapter(bedtimeAdapter);
    }

    /**
     * Sets a theme-colored shape drawable on each card, the date label, the wake-state icons and
     * the legend swatches. Every field it touches must already be bound, so it runs after the
     * findViewById calls in onCreateView. The color lookups need a non-null context.
     */
    public final void applyBackgrounds() {
        blogLayout.setBackground(DrawableUtils.createShapeDrawable(
                DensityUtils.dp2px(getSafeContext(), 1),
                DensityUtils.dp2px(getSafeContext(), 10),
                0,
                SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5),
                SkinCompatResources.getColor(getSafeContext(), R.color.translate_color)
        ));
        scoreLayout.setBackground(DrawableUtils.createShapeDrawable(
                DensityUtils.dp2px(getSafeContext(), 1),
                DensityUtils.dp2px(getSafeContext(), 10),
                0, SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5),
                SkinCompatResources.getColor(getSafeContext(), R.color.translate_color)
        ));
        wakeStateLayout.setBackground(DrawableUtils.createShapeDrawable(
                DensityUtils.dp2px(getSafeContext(), 1),
                DensityUtils.dp2px(getSafeContext(), 10),
                0, SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5),
                SkinCompatResources.getColor(getSafeContext(), R.color.translate_color)
        ));
        timeText.setBackground(DrawableUtils.createShapeDrawable(
                DensityUtils.dp2px(getSafeContext(), 1),
                DensityUtils.dp2px(getSafeContext(), 18),
                0, SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5),
                SkinCompatResources.getColor(getSafeContext(), R.color.translate_color)
        ));
        sleepHeartLayout.setBackground(DrawableUtils.createShapeDrawable(
                DensityUtils.dp2px(getSafeContext(), 1),
                DensityUtils.dp2px(getSafeContext(), 15),
                0, SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5),
                SkinCompatResources.getColor(getSafeContext(), R.color.translate_color)
        ));
        comparisonLayout.setBackground(DrawableUtils.createShapeDrawable(
                DensityUtils.dp2px(getSafeContext(), 1),
                DensityUtils.dp2px(getSafeContext(), 10),
                0, SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5),
                SkinCompatResources.getColor(getSafeContext(), R.color.translate_color)
        ));
        bedtimeStateLayout.setBackground(DrawableUtils.createShapeDrawable(
                DensityUtils.dp2px(getSafeContext(), 1),
                DensityUtils.dp2px(getSafeContext(), 10),
                0,
                SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5),
                SkinCompatResources.getColor(getSafeContext(), R.color.translate_color)
        ));
        // The five wake-state icons share one drawable recipe, filled with theme_text_color5 and
        // with no border color.
        goodStateIcon.setBackground(DrawableUtils.createShapeDrawable(
                0,
                DensityUtils.dp2px(getSafeContext(), 22),
                0, 0,
                SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5)
        ));
        sleepyStateIcon.setBackground(DrawableUtils.createShapeDrawable(
                0,
                DensityUtils.dp2px(getSafeContext(), 22),
                0, 0,
                SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5)
        ));
        calmStateIcon.setBackground(DrawableUtils.createShapeDrawable(
                0,
                DensityUtils.dp2px(getSafeContext(), 22),
                0, 0,
                SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5)
        ));
        poorStateIcon.setBackground(DrawableUtils.createShapeDrawable(
                0,
                DensityUtils.dp2px(getSafeContext(), 22),
                0, 0,
                SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5)
        ));
        sickStateIcon.setBackground(DrawableUtils.createShapeDrawable(
                0,
                DensityUtils.dp2px(getSafeContext(), 22),
                0, 0,
                SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5)
        ));
        // The legend swatches use the same colors as the sleep-stage chart: deep, light and awake.
        deepIcon.setBackground(DrawableUtils.createShapeDrawable(
                0,
                DensityUtils.dp2px(getSafeContext(), 4),
                1,
                0, SkinCompatResources.getColor(getSafeContext(), R.color.sleep_deep_color)
        ));
        lightIcon.setBackground(DrawableUtils.createShapeDrawable(
                0,
                DensityUtils.dp2px(getSafeContext(), 4),
                1,
                0, SkinCompatResources.getColor(getSafeContext(), R.color.sleep_light_color)
        ));
        awakeIcon.setBackground(DrawableUtils.createShapeDrawable(
                0,
                DensityUtils.dp2px(getSafeContext(), 4),
                1,
                0, SkinCompatResources.getColor(getSafeContext(), R.color.sleep_awake_color)
        ));
    }

    public TextView awakeIcon;

    /**
     * Clears and refills the list in a fixed order. The index of each activity is what gets
     * persisted, so reordering or inserting entries changes the meaning of values already saved.
     * It finishes by selecting the given index.
     */
    public final void loadBedtimeStates(int bedtimeState) {
        bedtimeStates.clear();
        BedTimeItem bedTimeItem1 = new BedTimeItem(false, R.drawable.state_bath, getString(R.string.sleep_bedtimeState_bath));
        bedtimeStates.add(bedTimeItem1);
        BedTimeItem bedTimeItem2 = new BedTimeItem(false, R.drawable.state_read, getString(R.string.sleep_bedtimeState_read));
        bedtimeStates.add(bedTimeItem2);
        BedTimeItem bedTimeItem3 = new BedTimeItem(false, R.drawable.state_drink, getString(R.string.sleep_bedtimeState_drink));
        bedtimeStates.add(bedTimeItem3);
        BedTimeItem bedTimeItem4 = new BedTimeItem(false, R.drawable.state_dinner, getString(R.string.sleep_bedtimeState_dinner));
        bedtimeStates.add(bedTimeItem4);
        BedTimeItem bedTimeItem5 = new BedTimeItem(false, R.drawable.state_music, getString(R.string.sleep_bedtimeState_music));
        bedtimeStates.add(bedTimeItem5);
        BedTimeItem bedTimeItem6 = new BedTimeItem(false, R.drawable.state_home, getString(R.string.sleep_bedtimeState_housework));
        bedtimeStates.add(bedTimeItem6);
        BedTimeItem bedTimeItem7 = new BedTimeItem(false, R.drawable.state_cell, getString(R.string.sleep_bedtimeState_cellPhone));
        bedtimeStates.add(bedTimeItem7);
        BedTimeItem bedTimeItem8 = new BedTimeItem(false, R.drawable.state_sport, getString(R.string.sleep_bedtimeState_sports));
        bedtimeStates.add(bedTimeItem8);
        BedTimeItem bedTimeItem9 = new BedTimeItem(false, R.drawable.state_game, getString(R.string.sleep_bedtimeState_games));
        bedtimeStates.add(bedTimeItem9);
        BedTimeItem bedTimeItem10 = new BedTimeItem(false, R.drawable.state_work, getString(R.string.sleep_bedtimeState_work));
        bedtimeStates.add(bedTimeItem10);
        // The selection is applied only after all ten entries exist, so that an index up to 9 can
        // match.
        selectBedtimeState(bedtimeState);
    }

    /**
     * Shows exactly one of the two charts, or the no-data text in its place. The toggle button
     * always offers the other mode: a moon and "S" while in heart mode, a heart and "Hr" while in
     * stage mode.
     */
    public final void updateChartMode() {
        if (heartMode) {
            sleepDayChart.setVisibility(View.INVISIBLE);
            heartDayChart.setVisibility(View.VISIBLE);
            noDataText.setVisibility(View.GONE);
            // An empty heart list hides the heart chart and shows the heart-rate tip instead of a
            // blank chart.
            if (heartDayChart.getDataList().size() == 0) {
                heartDayChart.setVisibility(View.INVISIBLE);
                noDataText.setText(R.string.sleep_heartRateTip);
                noDataText.setVisibility(View.VISIBLE);
            }
            heartIcon.setImageResource(R.drawable.fi_moon);
            heartText.setText("S");
        } else {
            sleepDayChart.setVisibility(View.VISIBLE);
            heartDayChart.setVisibility(View.GONE);
            noDataText.setVisibility(View.GONE);
            heartIcon.setImageResource(R.drawable.sleep_heart);
            heartText.setText("Hr");
            // Unlike the heart branch, a null stage list also counts as no data.
            if (sleepDayChart.getDataList() == null || sleepDayChart.getDataList().size() == 0) {
                noDataText.setText(R.string.sleep_noData);
                sleepDayChart.setVisibility(View.INVISIBLE);
                noDataText.setVisibility(View.VISIBLE);
            }
            // Restores the total duration over any text left by onPointSelected. For example, 485
            // minutes gives 485/60 = 8 hours and 485%60 = 5 minutes, padded through
            // padTwoDigitsLong.
            if (totalSleepMinutes == 0) {
                sleepValueText.setText("- h - m");
            } else {
                sleepValueText.setText(totalSleepMinutes / 60 + " h " + DateTimeUtils.padTwoDigitsLong(totalSleepMinutes % 60) + " m");
            }
        }
    }


    /**
     * Shows the check mark only on the card matching type 1 to 5: good, sleepy, calm, poor, sick.
     * Any other value, including 0, hides all five.
     */
    public final void selectWakeState(int type) {
        goodSelectIcon.setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);
        sleepySelectIcon.setVisibility(type == 2 ? View.VISIBLE : View.INVISIBLE);
        calmSelectIcon.setVisibility(type == 3 ? View.VISIBLE : View.INVISIBLE);
        poorSelectIcon.setVisibility(type == 4 ? View.VISIBLE : View.INVISIBLE);
        sickSelectIcon.setVisibility(type == 5 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Persists the wake-up state under the date currently shown. onClick calls this only after
     * updating the check marks, so the UI changes even if the save fails.
     */
    public final void saveWakeState(int type) {
        sleepDataSource.saveWakeUpState(getDate2(),type);
    }

    /**
     * Binds the detail map to the stage chart, the score and the reference values. Each actual
     * value is compared with the ranges printed by initAnalytics, and values outside a range are
     * colored with sleep_heart_color.
     */
    public final void bindSleepSummary(Map map) {
        // The casts unbox to int, so the map must contain each of these keys with an Integer
        // value. A missing key throws a NullPointerException.
        int beginTime = (int) map.get("SLEEP_START_TIME");
        int endTime = (int) map.get("SLEEP_END_TIME");
        sleepStates = (List<SleepSegment2>) map.get("SLEEP_STATE_LIST");

        int deepPre = (int) map.get("SLEEP_DEEP_PRE");
        int lightPre = (int) map.get("SLEEP_LIGHT_PRE");
        int awakeCount = (int) map.get("SLEEP_AWAKE_COUNT");
        int sleepScore = (int) map.get("SLEEP_SCORE");
        sleepDayChart.setTimeRange(beginTime, endTime);
        // The chart's time range is set before its data, so the data is placed against the new
        // start and end.
        sleepDayChart.setDataList(sleepStates);
        // Visibility is touched here only in stage mode, so a reload does not reveal the stage
        // chart while the heart chart is showing.
        if (!heartMode) {
            if (sleepStates.size() == 0) {
                noDataText.setVisibility(View.VISIBLE);
                sleepDayChart.setVisibility(View.INVISIBLE);
            } else {
                noDataText.setVisibility(View.INVISIBLE);
                sleepDayChart.setVisibility(View.VISIBLE);
            }
        }
        // A score of 0 or below shows "--" in front of the score label.
        if (sleepScore > 0) {
            sleepScoreText.setText(sleepScore + " " + getString(R.string.sleep_scoreText));
        } else {
            sleepScoreText.setText("-- " + getString(R.string.sleep_scoreText));
        }
        if (deepPre > 0) {
            deepActualValue.setText(deepPre + "%");
        } else {
            deepActualValue.setText("--");
        }

        // Deep sleep is highlighted outside 20-60 percent. For example, 15 or 65 is highlighted,
        // 40 is not, and 0 shows "--" in the normal color because of the deepPre > 0 clause.
        if ((deepPre < 20 || deepPre > 60) && deepPre > 0) {
            deepActualValue.setTextColor(SkinCompatResources.getColor(getSafeContext(), R.color.sleep_heart_color));
        } else {
            deepActualValue.setTextColor(SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color));
        }

        if (lightPre > 0) {
            lightActualValue.setText(lightPre + "%");
        } else {
            lightActualValue.setText("--");
        }
        // Light sleep is highlighted above 55 percent, matching the "< 55%" reference. For
        // example, 56 is highlighted and 55 is not.
        if (lightPre > 55) {
            lightActualValue.setTextColor(SkinCompatResources.getColor(getSafeContext(), R.color.sleep_heart_color));
        } else {
            lightActualValue.setTextColor(SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color));
        }
        // More than two awakenings is highlighted, so 3 is highlighted and 2 is not. A count of 0
        // shows "--" below.
        if (awakeCount > 2) {
            awakeActualValue.setTextColor(SkinCompatResources.getColor(getSafeContext(), R.color.sleep_heart_color));
        } else {
            awakeActualValue.setTextColor(SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color));
        }
        if (awakeCount != 0) {
            awakeActualValue.setText(String.valueOf(awakeCount));
        } else {
            awakeActualValue.setText("--");
        }
        String beginTimeStr = DateTimeUtils.formatMinutesSecondsOrDash(beginTime);
        String endTimeStr = DateTimeUtils.formatMinutesSecondsOrDash(endTime);
        // The bedtime is highlighted when beginTime is 1 to 659 minutes, that is after 00:00 and
        // before 11:00. For example, 90 (01:30) is highlighted unless the formatter returned the
        // "--:--" placeholder, while 1380 (23:00) is not.
        if ((beginTime < 11 * 60 && beginTime > 0) || (beginTime > 11 * 60 && beginTime < 0)) {
            if (beginTimeStr.equals("--:--")) {
                bedtimeActualValue.setTextColor(SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color));
            } else {
                bedtimeActualValue.setTextColor(SkinCompatResources.getColor(getSafeContext(), R.color.sleep_heart_color));
            }
        } else {
            bedtimeActualValue.setTextColor(SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color));
        }
        // The wake-up time is highlighted when endTime is below 360 or above 660. For example, 300
        // (05:00) is highlighted and 420 (07:00) is not.
        if ((endTime < 11 * 60 && endTime < 6 * 60) || endTime > 11 * 60) {
            // The placeholder check here reads beginTimeStr, so a missing bedtime also keeps the
            // wake-up value in the normal color.
            if (beginTimeStr.equals("--:--")) {
                wakeUpActualValue.setTextColor(SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color));
            } else {
                wakeUpActualValue.setTextColor(SkinCompatResources.getColor(getSafeContext(), R.color.sleep_heart_color));
            }
        } else {
            wakeUpActualValue.setTextColor(SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color));
        }
        // The texts are set after the colors, so both parts of each value come from the same map.
        bedtimeActualValue.setText(beginTimeStr);
        wakeUpActualValue.setText(endTimeStr);
    }

    public SleepHeartChartView heartDayChart;

    /**
     * Binds the heart-rate map to the heart chart. It needs the same keys as the stage detail, and
     * each must hold an Integer because of the unboxing casts. Visibility is left to
     * updateChartMode, which runs right after this in the handler.
     */
    public final void bindHeartData(Map map) {
        int beginTime = (int) map.get("SLEEP_HEART_START");
        int endTime = (int) map.get("SLEEP_HEART_END");
        int max = (int) map.get("SLEEP_HEART_MAX");
        int min = (int) map.get("SLEEP_HEART_MIN");
        List valueList = (List) map.get("SLEEP_HEART_LIST");
        // The vertical range comes from the map's min and max rather than being computed from the
        // list.
        heartDayChart.setHeartRange(min, max);
        heartDayChart.setTimeRange(beginTime, endTime);
        heartDayChart.setDataList(valueList);
    }


    /**
     * Sets both pie charts to the rank percentages and builds the two tip lines, coloring only the
     * inserted percentage inside each sentence.
     */
    @SuppressLint("StringFormatInvalid")
    public final void updatePieCharts(int deepPre, int wakeUpPre) {
        if (bedPieChart != null) {
            bedPieChart.setProgress(deepPre);
        }

        if (wakeUpPieChart != null) {
            wakeUpPieChart.setProgress(wakeUpPre);
        }


        String wakePre = wakeUpPre + "%";
        String d = deepPre + "%";
        // The percentage text, such as "35%", is substituted into the localized template through
        // its format argument.
        String string1 = getSafeContext().getResources().getString(R.string.sleep_deepTip, d);
        // The template must contain no '%' before the inserted value, because the span is placed
        // from the first '%' found.
        int mark1 = string1.indexOf("%");
        SpannableString spannableString = new SpannableString(string1);
        // The span runs from the first digit to the '%' inclusive. For example, with d = "35%" and
        // the '%' at index 20, it covers 18 to 21, exactly "35%".
        spannableString.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(getSafeContext(), R.color.sleep_deep_color)), mark1 - d.length() + 1, mark1 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bedText.setText(spannableString);
        // The same span placement is applied to the wake-up percentage inside the earlier-wake
        // tip.
        String string2 = getResources().getString(R.string.sleep_earlierTip, wakePre);
        int markW = string2.indexOf("%");
        SpannableString spannableString2 = new SpannableString(string2);
        spannableString2.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(getSafeContext(), R.color.sleep_deep_color)), markW - wakePre.length() + 1, markW + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        bedText.setText(spannableString);
        wakeText.setText(spannableString2);
    }

    /**
     * Requests a percentile rank for the night from deep-sleep time and end time. Only a
     * successful response with non-null data changes the pie charts.
     */
    public final void requestSleepRank(int deepSleepTime, int endTime) {
        new SleepRankApi().getSleepRank(deepSleepTime, endTime, new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T t) {
                // The casts sit inside try, so a response of an unexpected type is logged and
                // ignored rather than crashing.
                if (t != null) {
                    try {
                        GetSleepRank sleepRank = (GetSleepRank) t;
                        GetSleepRank.ItemData data = sleepRank.getData2();
                        if (data != null) {
                            updatePieCharts(data.getDeepSleep(), data.getWakeUp());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // A failed request changes nothing, so the pie charts keep whatever they showed
            // before.
            @Override
            public <T> void onFailure(T t) {
            }
        });
    }
    /**
     * Runs the three reads on the executor and hands each result to handler2. The main looper
     * handles them in the order sent: detail (102), summary (101), then heart (103).
     */
    public final void loadDataAsync() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                //耗时操作
                Sleep sleep = sleepDataSource.loadSleepSummary(getDate2());
                Message msg2 = Message.obtain();
                msg2.what = 101;
                msg2.obj = sleep;
                // The summary message is created first but sent only after this read, because its
                // arg1 and arg2 need the start and end from the detail map.
                Map map = sleepDataSource.getSleepDetail(getDate2());
                Message msg = Message.obtain();
                msg.what = 102;
                msg.obj = map;
                // Detail is posted before the summary, so the stage chart and reference values are
                // bound before showSleepRecord runs.
                handler2.sendMessage(msg);
                // These unboxing casts run on the worker thread. A map missing either key makes
                // the task throw there, so the summary and heart messages are never sent.
                int beginTime = (int) map.get("SLEEP_START_TIME");
                int endTime = (int) map.get("SLEEP_END_TIME");
                msg2.arg1 = beginTime;
                msg2.arg2 = endTime;
                //回到主线程更新UI
                handler2.sendMessage(msg2);
                // The heart-rate query uses the same start and end as the stage chart, so both
                // charts cover the same time span.
                Map map2 = sleepDataSource.getHeartRateSummary(getDate2(), beginTime, endTime);
                Message msg3 = Message.obtain();
                msg3.what = 103;
                msg3.obj = map2;
                handler2.sendMessage(msg3);
            }

        });
    }

    /**
     * Replaces the headline with the tapped point's time and heart rate plus the bpm unit. The
     * total duration comes back the next time updateChartMode runs in stage mode.
     */
    @Override
    public void onPointSelected(int sleepHeart, int sleepTime) {
        sleepValueText.setText(String.valueOf(sleepTime + " - " + sleepHeart) + " " + getString(R.string.unit_bpm));
    }

    /**
     * Fills the duration rows, the bedtime-activity grid and the wake-state check marks from one
     * Sleep record. A null record is replaced with a zeroed one so that every row shows its
     * placeholder.
     */
    public final void showSleepRecord(Sleep sleep, int beginTime,int endTime) {

        // Only the four duration fields are set on the substitute, so the bedtime and wake-up
        // states keep whatever defaults Sleep gives them.
        if (sleep == null) {
            sleep = new Sleep();
            sleep.setAwakeSleepTime(0);
            sleep.setTotalTime(0);
            sleep.setDeepSleepTime(0);
            sleep.setLightSleepTime(0);

        }
        // Stored for updateChartMode, which rebuilds the headline from it after heart mode or a
        // point selection.
        totalSleepMinutes = sleep.getTotalTime();
        if (totalSleepMinutes == 0) {
            sleepValueText.setText("- h - m");
            totalTimeText = ("- h - m");
        } else {
            sleepValueText.setText(sleep.getTotalTime() / 60 + " h " + DateTimeUtils.padTwoDigitsLong(sleep.getTotalTime() % 60) + " m");
            totalTimeText = (sleep.getTotalTime() / 60 + " h " + DateTimeUtils.padTwoDigitsLong(sleep.getTotalTime() % 60) + " m");
        }
        // Each duration uses the same "h m" format, and exactly 0 shows the dash placeholder.
        if (sleep.getDeepSleepTime() == 0) {
            deepValueText.setText("- h - m");
        } else {
            deepValueText.setText(sleep.getDeepSleepTime() / 60 + " h " + DateTimeUtils.padTwoDigitsLong(sleep.getDeepSleepTime() % 60) + " m");
        }
        if (sleep.getLightSleepTime() == 0) {
            lightValueText.setText("- h - m");
        } else {
            lightValueText.setText(sleep.getLightSleepTime() / 60 + " h " + DateTimeUtils.padTwoDigitsLong(sleep.getLightSleepTime() % 60) + " m");
        }

        // minutes in bed across midnight, minus deep and light sleep
       int awakeTime = (endTime - beginTime + 1440) % 1440 - sleep.getDeepSleepTime() - sleep.getLightSleepTime();
        // For example, begin 1380 (23:00) and end 420 (07:00) give (420 - 1380 + 1440) % 1440 =
        // 480 minutes. Subtracting 120 deep and 300 light leaves 60, shown as 1 h 00 m. A result
        // of 0 or less shows the placeholder.
        if (awakeTime <= 0) {
            awakeValueText.setText("- h - m");
        } else {
            awakeValueText.setText(awakeTime / 60 + " h " + DateTimeUtils.padTwoDigitsLong(awakeTime % 60) + " m");
        }
        // The stored state is 1-based. A stored 3 selects index 2, and a stored 0 gives -1, which
        // leaves every activity unselected.
        setupBedtimeList(sleep.getBedtimeState() - 1);
        // Wake-up values 1 to 5 map straight onto the five cards. Anything else clears them.
        selectWakeState(sleep.getWakeUpState());
    }

    

    /**
     * Writes the date label and the fixed reference texts. It needs getDate2 to return a date that
     * parseIsoDateMillis accepts, and it runs before every load.
     */
    @Override
    public void initAnalytics() {
        // The date is parsed and shown in the "MMM. dd yyyy" pattern, for example "Mar. 05 2024".
        timeText.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(getDate2()), "MMM. dd yyyy"));
        // Registers a listener that ignores every stage-chart tap.
        sleepDayChart.setCallBack(new SleepDayChartView.OnDayItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        // These ranges match the highlight thresholds in bindSleepSummary: 20-60 for deep, 55 for
        // light, 2 for awakenings, 00:00 and 06:00. Change both places together.
        deepReferenceText.setText(getString(R.string.sleep_reference) + " 20-60%");
        lightReferenceText.setText(getString(R.string.sleep_reference) + "  < 55%");
        awakeReferenceText.setText(getString(R.string.sleep_reference) + "  < 0-2" + getString(R.string.sleep_frequency));
        bedtimeReferenceText.setText(getString(R.string.sleep_reference) + " 00:00" + getString(R.string.sleep_ago));
        wakeUpReferenceText.setText(getString(R.string.sleep_reference) + " 06:00" + getString(R.string.sleep_after));
    }

    /**
     * Handles the date picked in the calendar screen launched from onClick. Only request 1001 with
     * a non-null result triggers a reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (data != null) {
                // The chosen date is kept in the field and also pushed to the host activity, since
                // getDate2 prefers the activity's date whenever a context exists.
                date = data.getStringExtra("date");
                if (getSafeContext() != null) {
                    ((SleepActivity) getSafeContext()).setDate(date);
                }
                // Labels and data are reloaded for the new date. heartMode is not reset here,
                // unlike refresh.
                initAnalytics();
                loadDataAsync();
            }
        }
    }

    /**
     * Routes clicks by view id. Each wake-state card both updates the check marks and persists the
     * choice as 1 (good) to 5 (sick).
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_sleep_heart) {
            // Flips between the stage chart and the heart chart without reloading, using the data
            // already bound to both.
            heartMode = !heartMode;
            updateChartMode();
        } else if (id == R.id.tv_time) {
            // Opens the calendar with the date field and request code 1001, which onActivityResult
            // expects.
            Intent intent = new Intent(getSafeContext(), CalendarActivity.class);
            intent.putExtra("DAILY_TYPE", 1);
            intent.putExtra("DAILY_DATE", date);
            startActivityForResult(intent, 1001);
        } else if (id == R.id.layout_state_good) {
            selectWakeState(1);
            saveWakeState(1);
        } else if (id == R.id.layout_state_sleepy) {
            selectWakeState(2);
            saveWakeState(2);
        } else if (id == R.id.layout_state_calm) {
            selectWakeState(3);
            saveWakeState(3);
        } else if (id == R.id.layout_state_poor) {
            selectWakeState(4);
            saveWakeState(4);
        } else if (id == R.id.layout_state_sick) {
            selectWakeState(5);
            saveWakeState(5);
        }

    }

    /**
     * Inflates the layout, binds every view field, wires the listeners and starts the first load.
     * active is set before loadDataAsync so that handler2 accepts the results.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with a null root and attachToRoot false, so the returned view is
        // not attached to container here.
        View itemView = inflater.inflate(R.layout.item_sleep_day, null, false);
        sleepDataSource = new SleepAnalyzer();
        // This must be true before any handler message arrives, or the first results are dropped.
        active = true;
        blogLayout = itemView.findViewById(R.id.layout_blog);
        scoreLayout = itemView.findViewById(R.id.layout_score);
        wakeStateLayout = itemView.findViewById(R.id.layout_wake_state);
        timeText = itemView.findViewById(R.id.tv_time);
        sleepValueText = itemView.findViewById(R.id.tv_sleep_value);
        heartDayChart = itemView.findViewById(R.id.heart_day_view);
        noDataText = itemView.findViewById(R.id.tv_no_data);
        deepValueText = itemView.findViewById(R.id.tv_deep_value);
        lightValueText = itemView.findViewById(R.id.tv_light_value);
        awakeValueText = itemView.findViewById(R.id.tv_awake_value);
        awakeIcon = itemView.findViewById(R.id.view_icon_awake);
        deepIcon = itemView.findViewById(R.id.view_icon_deep);
        lightIcon = itemView.findViewById(R.id.view_icon_light);
        goodSelectIcon = itemView.findViewById(R.id.iv_select_good);
        sleepySelectIcon = itemView.findViewById(R.id.iv_select_sleepy);
        calmSelectIcon = itemView.findViewById(R.id.iv_select_calm);
        poorSelectIcon = itemView.findViewById(R.id.iv_select_poor);
        sickSelectIcon = itemView.findViewById(R.id.iv_select_sick);
        goodStateLayout = itemView.findViewById(R.id.layout_state_good);
        sleepyStateLayout = itemView.findViewById(R.id.layout_state_sleepy);
        calmStateLayout = itemView.findViewById(R.id.layout_state_calm);
        poorStateLayout = itemView.findViewById(R.id.layout_state_poor);
        sickStateLayout = itemView.findViewById(R.id.layout_state_sick);
        bedtimeRecyclerView = itemView.findViewById(R.id.bed_time_recycler_view);
        bedtimeStateLayout = itemView.findViewById(R.id.layout_bedtime_state);
        sleepDayChart = itemView.findViewById(R.id.sleep_day_view);
        heartIcon = itemView.findViewById(R.id.img_icon);
        heartText = itemView.findViewById(R.id.tv_heart_text);
        deepActualValue = itemView.findViewById(R.id.tv_deep_actual_value);
        lightActualValue = itemView.findViewById(R.id.tv_light_actual_value);
        awakeActualValue = itemView.findViewById(R.id.tv_awake_actual_value);
        bedtimeActualValue = itemView.findViewById(R.id.tv_bedtime_actual_value);
        wakeUpActualValue = itemView.findViewById(R.id.tv_wake_up_actual_value);
        sleepHeartLayout = itemView.findViewById(R.id.layout_sleep_heart);
        comparisonLayout = itemView.findViewById(R.id.layout_comparison);
        sleepScoreText = itemView.findViewById(R.id.tv_sleep_score);
        goodStateIcon = itemView.findViewById(R.id.iv_state_good);
        sleepyStateIcon = itemView.findViewById(R.id.tv_state_sleepy);
        calmStateIcon = itemView.findViewById(R.id.tv_state_calm);
        poorStateIcon = itemView.findViewById(R.id.tv_state_poor);
        sickStateIcon = itemView.findViewById(R.id.tv_state_sick);
        bedPieChart = itemView.findViewById(R.id.go_bed_view);
        wakeUpPieChart = itemView.findViewById(R.id.wake_up_view);
        blogRecyclerView = itemView.findViewById(R.id.recycler_blog);
        blogTitleText = itemView.findViewById(R.id.tv_blog_title);
        bedText = itemView.findViewById(R.id.tv_bed_text);
        wakeText = itemView.findViewById(R.id.tv_wake_text);
        noDataComparisonText = itemView.findViewById(R.id.tv_no_data_comparison);
        comparisonDataLayout = itemView.findViewById(R.id.layout_comparison_data);
        deepReferenceText = itemView.findViewById(R.id.tv_deep_reference_text);
        lightReferenceText = itemView.findViewById(R.id.tv_light_reference_text);
        awakeReferenceText = itemView.findViewById(R.id.tv_awake_reference_text);
        bedtimeReferenceText = itemView.findViewById(R.id.tv_bedtime_reference_text);
        wakeUpReferenceText = itemView.findViewById(R.id.tv_wake_up_reference_text);
        goodStateLayout.setOnClickListener(this);
        sleepyStateLayout.setOnClickListener(this);
        calmStateLayout.setOnClickListener(this);
        poorStateLayout.setOnClickListener(this);
        sickStateLayout.setOnClickListener(this);
        sleepHeartLayout.setOnClickListener(this);
        // Heart point taps go to onPointSelected.
        heartDayChart.setCallBack(this);
        timeText.setOnClickListener(this);
        // Defaults to today only when no date has been set through setDate2.
        if (date == null) {
            date = DateTimeUtils.currentIsoDate();
        }
        // Backgrounds and labels are applied after all findViewById calls, because both touch many
        // of the bound fields.
        applyBackgrounds();
        initAnalytics();
        loadDataAsync();
        // The blog section stays hidden. The comparison starts as no-data until message 101
        // reports a nonzero total.
        blogLayout.setVisibility(View.GONE);
        noDataComparisonText.setVisibility(View.VISIBLE);
        comparisonDataLayout.setVisibility(View.INVISIBLE);
        return itemView;
    }


    /**
     * Stops the fragment from taking any more UI updates and shuts down its worker pool.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing active makes handler2 drop any messages still queued and makes refresh do
        // nothing.
        active = false;
        // shutdown lets tasks already submitted finish but refuses new ones.
        if (!executor.isShutdown()) {
            executor.shutdown();
        }
    }

    /**
     * Reloads each time the fragment becomes visible again, back in stage mode, so a date changed
     * elsewhere in the host activity is picked up.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden == false) {
            heartMode = false;
            initAnalytics();
            loadDataAsync();
        }
    }

    /**
     * Sets the fallback date read by getDate2 when no context is available and kept by
     * onCreateView instead of today's date.
     */
    public void setDate2(String date2) {
        this.date = date2;
    }
}
