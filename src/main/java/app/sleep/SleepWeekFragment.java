/*
 * Shows one week of sleep data: a date-range header, a week chart, average and total durations,
 * per-stage durations, per-day bedtime and wake-state icons, and a percentile comparison.
 * initAnalytics takes the week from the host SleepActivity's date and computes the summary with
 * SleepAnalyzer on a background executor. It posts the resulting map to handler3, which on the
 * main thread passes it to bindSleepData while active is true. bindSleepData fills every section
 * and, when the week has any sleep, calls loadSleepRank, whose response reaches
 * updateSleepPercents to set the two pie charts and the tinted tip texts. The date changes through
 * CalendarActivity (request 1002) or reloadDate, and each change reruns initAnalytics.
 */
package app.sleep;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;
import com.dorlebex.hitfitpro.sleep.SleepActivity;
import com.dorlebex.hitfitpro.sleep.view.SleepPieChart;
import com.dorlebex.hitfitpro.sleep.view.SleepWeekChartView;
import com.dorlebex.http.utils.sleep.entity.GetSleepRank;
import com.dorlebex.wowmewear.R;

import api.SleepRankApi;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import constants.IntentKeys;

import skin.support.content.res.SkinCompatResources;

import api.ApiCallbacks;

import app.model.DaySleepRecord;

import ui.base.TrackingFragment;

/**
 * Acts as the click listener for the date header and as the week chart's day-selection callback;
 * both are registered in onCreateView.
 */
public class SleepWeekFragment
  extends TrackingFragment
  implements View.OnClickListener, SleepWeekChartView.SelectionListener
{
  /**
   * Created in onCreateView before the first initAnalytics call, because the worker task reads it
   * off the main thread.
   */
  public SleepAnalyzer analyzer;
  public SleepWeekChartView sleepWeekView;
  public TextView timeText;
  public TextView totalTitle;
  public TextView sleepValue;
  public ConstraintLayout totalDataLayout;
  public ConstraintLayout wakeStateLayout;
  public ConstraintLayout blogLayout;
  public ConstraintLayout comparisonLayout;
  public RecyclerView blogRecycler;
  public SleepPieChart goBedChart;
  public SleepPieChart wakeUpChart;
  public TextView bedText;
  public TextView wakeText;
  public TextView deepIcon;
  public TextView deepValue;
  public TextView deepLabel;
  public TextView lightIcon;
  public TextView lightValue;
  public TextView lightLabel;
  public TextView remIcon;
  public TextView remValue;
  public TextView remLabel;
  public TextView awakeIcon;
  public TextView awakeValue;
  public TextView awakeLabel;
  public TextView totalValue;
  public TextView avgValue;
  public TextView blogTitle;
  public ConstraintLayout comparisonDataLayout;
  public View bedtimeStateLayout;
  public TextView noComparisonText;
  public TextView noWakeStateText;
  public TextView noBedStateText;
  public TextView sunLabel;
  public TextView monLabel;
  public TextView tueLabel;
  public TextView thuLabel;
  public TextView wedLabel;
  public TextView friLabel;
  public TextView satLabel;
  public LinearLayout bedtimeLayout;
  public LinearLayout wakeLayout;
  /**
   * ISO date kept as a fallback: getDate3 prefers the host activity's date, so this value is read
   * there only when no context is available. onActivityResult, reloadDate and setDate3 write it.
   */
  public String date;
  public ImageView wakeIcon1, wakeIcon2, wakeIcon3, wakeIcon4, wakeIcon5, wakeIcon6, wakeIcon7, bedtimeIcon1, bedtimeIcon2, bedtimeIcon3, bedtimeIcon4, bedtimeIcon5, bedtimeIcon6, bedtimeIcon7;
  /**
   * Set by bindSleepData from SLEEP_WEEK_LIST and null until the first result arrives;
   * bindSleepData and onDaySelected index into it by day.
   */
  public List<DaySleepRecord> weekRecords;
  /**
   * Three threads, so repeated initAnalytics calls can compute summaries at the same time and
   * their results can arrive in any order; the last message handled sets the views.
   */
  public ExecutorService executor = Executors.newFixedThreadPool(3);
  /**
   * True from the end of onCreateView until onDestroy; handler3 and reloadDate check it before
   * touching views.
   */
  public boolean active;
  // Receives the week summary computed on the executor (what == 104)
  public Handler handler3 = new Handler(Looper.getMainLooper())
  {
      @Override
      public void handleMessage(Message msg)
      {
          super.handleMessage(msg);
          // A message that arrives after onDestroy is dropped, so bindSleepData does not run
          // through this path once the views are gone; other what values are ignored.
          if (msg != null && isFragmentVisible(SleepWeekFragment.this) &&
                  msg.what == 104)
          {
              // The map is the one returned by analyzer.getWeekSleepSummary in initAnalytics.
              Map<String, Object> dataMap = (Map<String, Object>)msg.obj;
              updateUi(SleepWeekFragment.this, dataMap);
          }
      }
  };
  
  /**
   * Sets both pie charts to the ranking percentages and writes two tip texts with the percentage
   * coloured in sleep_deep_color. Each span starts at the first '%' minus the value's length plus
   * one and ends just after that '%'. With deep = 42 the value is "42%" (length 3), so if the '%'
   * is at index 10 the span covers 8 to 11, exactly "42%". This relies on the formatted string's
   * first '%' being the one that closes the inserted value.
   */
  @SuppressLint("StringFormatInvalid")
  public final void updateSleepPercents(int deep, int wake) {
      // Only the charts are null-checked; bedText and wakeText below must already be bound by
      // onCreateView.
      if (goBedChart != null)
          goBedChart.setProgress(deep);
      if (wakeUpChart != null)
          wakeUpChart.setProgress(wake);
      String wake_percent = wake + "%";
      String deep_percent = deep + "%";
      // The percentage string, including its '%', is formatted into the string resource, so the
      // span lookup below finds that sign.
      String tipStr = getResources().getString(R.string.sleep_deepTip, deep_percent);
      int f = tipStr.indexOf("%");
      SpannableString spannableString = new SpannableString(tipStr);
      spannableString.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(getSafeContext(), R.color.sleep_deep_color)), f - deep_percent.length() + 1, f + 1, 33);
      bedText.setText(spannableString);
      String tipStr2 = getResources().getString(R.string.sleep_earlierTip, wake_percent);
      int w = tipStr2.indexOf("%");
      SpannableString spannableString2 = new SpannableString(tipStr2);
      spannableString2.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(getSafeContext(), R.color.sleep_deep_color)), w - wake_percent.length() + 1, w + 1, 33);
      bedText.setText(spannableString);
      wakeText.setText(spannableString2);
  }
  
  /**
   * Called by sleepWeekView with the tapped day's index. It replaces the weekly average in the
   * summary card with that day's start to end range and retitles the card. Indices past the end of
   * the list are ignored, and weekRecords must already be set by bindSleepData.
   */
  @Override
  public void onDaySelected(int index) {
      if (index < weekRecords.size()) {
          DaySleepRecord daySleepRecord = weekRecords.get(index);
          // Both ends are formatted with formatMinutesSeconds and joined with " - ".
          String singleRange = DateTimeUtils.formatMinutesSeconds(daySleepRecord.getStartTime()) +
                  " - " + DateTimeUtils.formatMinutesSeconds(daySleepRecord.getEndTime());
          sleepValue.setText(singleRange);
          totalTitle.setText(getText(R.string.sleep_sleepRange));
      }
  }
  
  /**
   * Reloads the whole week for the current date. The header and weekday labels are set at once,
   * while the data arrives later through handler3, so the other views keep their previous values
   * until then.
   */
  @Override
  public void initAnalytics() {
      // Defaults the fallback date to today, so getDate3 still has a value when no context is
      // available.
      if (date == null) {
          date = DateTimeUtils.currentIsoDate();
      }
      // getWeekDates returns the week as yyyy-MM-dd strings; its first and last entries are parsed
      // and reformatted as "MMM. dd yyyy" to build the header range.
      List<String> datelist = DateTimeUtils.getWeekDates(getDate3(), "yyyy-MM-dd");
      timeText.setText(DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(datelist.get(0)), "MMM. dd yyyy") + " - " + DateTimeUtils.formatDateByPattern(DateTimeUtils.parseIsoDateMillis(datelist.get(datelist.size() - 1)), "MMM. dd yyyy"));
      // Restores the average title, because onDaySelected may have switched it to the range title.
      totalTitle.setText(getText(R.string.sleep_averageSleepDuration));
      blogTitle.setText(getString(R.string.sleep_blogTitle));
      // Computes the summary off the main thread and hands it back as a Message with what = 104,
      // the only value handler3 accepts. getDate3 is called again inside the task, so the date is
      // read when the task runs.
      executor.execute(new Runnable() {
          @Override
          public void run() {

              Map<String, Object> data = analyzer.getWeekSleepSummary(getDate3());
              Message message = Message.obtain();
              message.what = 104;
              message.obj = data;
              handler3.sendMessage(message);
          }
      });
      // The label fields receive indices 0 to 6 in the order sun, mon, tue, wed, thu, fri, sat.
      sunLabel.setText(FormatUtils.getShortWeekday(0));
      monLabel.setText(FormatUtils.getShortWeekday(1));
      tueLabel.setText(FormatUtils.getShortWeekday(2));
      wedLabel.setText(FormatUtils.getShortWeekday(3));
      thuLabel.setText(FormatUtils.getShortWeekday(4));
      friLabel.setText(FormatUtils.getShortWeekday(5));
      satLabel.setText(FormatUtils.getShortWeekday(6));
  }
  
  /**
   * Takes the date picked in CalendarActivity, matched by request code 1002 from onClick. The date
   * is stored and pushed to SleepActivity before initAnalytics runs, because getDate3 reads the
   * activity's date; reversing that order would reload the previous week. A null result intent
   * leaves everything unchanged.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode == 1002 && data != null) {
          date = data.getStringExtra("date");
          if (getSafeContext() != null) {
              ((SleepActivity)getSafeContext()).setDate(date);
          }
          initAnalytics();
      }
  }
  
  @Override
  public void onClick(View v) {
      // Only the date header opens the calendar, passing DAILY_TYPE 1 and the current local date;
      // the result returns to onActivityResult.
      if (v.getId() == R.id.tv_time) {
          Intent intent = new Intent(getSafeContext(), CalendarActivity.class);
          intent.putExtra("DAILY_TYPE", 1);
          intent.putExtra("DAILY_DATE", date);
          startActivityForResult(intent, 1002);
      }
  }
  
  /**
   * Binds every view, wires the listeners, starts the first load and puts the comparison card into
   * its empty state. Inflating with a null parent means the inflater does not apply the root's XML
   * layout params.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.item_sleep_week, null, false);
      analyzer = new SleepAnalyzer();
      timeText = view.findViewById(R.id.tv_time);
      totalTitle = view.findViewById(R.id.tv_total);
      sleepValue = view.findViewById(R.id.tv_sleep_value);
      sleepWeekView = view.findViewById(R.id.sleep_week_view);
      totalDataLayout = view.findViewById(R.id.layout_total_data);
      wakeStateLayout = view.findViewById(R.id.layout_wake_state);
      bedtimeStateLayout = view.findViewById(R.id.layout_bedtime_state);
      blogLayout = view.findViewById(R.id.layout_blog);
      comparisonLayout = view.findViewById(R.id.layout_comparison);
      blogRecycler = view.findViewById(R.id.recycler_blog);
      wakeIcon1 = view.findViewById(R.id.iv_wake_week1);
      wakeIcon2 = view.findViewById(R.id.iv_wake_week2);
      wakeIcon3 = view.findViewById(R.id.iv_wake_week3);
      wakeIcon4 = view.findViewById(R.id.iv_wake_week4);
      wakeIcon5 = view.findViewById(R.id.iv_wake_week5);
      wakeIcon6 = view.findViewById(R.id.iv_wake_week6);
      wakeIcon7 = view.findViewById(R.id.iv_wake_week7);
      bedtimeIcon1 = view.findViewById(R.id.iv_bedtime_week1);
      bedtimeIcon2 = view.findViewById(R.id.iv_bedtime_week2);
      bedtimeIcon3 = view.findViewById(R.id.iv_bedtime_week3);
      bedtimeIcon4 = view.findViewById(R.id.iv_bedtime_week4);
      bedtimeIcon5 = view.findViewById(R.id.iv_bedtime_week5);
      bedtimeIcon6 = view.findViewById(R.id.iv_bedtime_week6);
      bedtimeIcon7 = view.findViewById(R.id.iv_bedtime_week7);
      sunLabel = view.findViewById(R.id.tv_week_sun);
      monLabel = view.findViewById(R.id.tv_week_mon);
      tueLabel = view.findViewById(R.id.tv_week_tue);
      wedLabel = view.findViewById(R.id.tv_week_wed);
      thuLabel = view.findViewById(R.id.tv_week_thu);
      friLabel = view.findViewById(R.id.tv_week_fri);
      satLabel = view.findViewById(R.id.tv_week_sat);
      goBedChart = view.findViewById(R.id.go_bed_view);
      wakeUpChart = view.findViewById(R.id.wake_up_view);
      bedText = view.findViewById(R.id.tv_bed_text);
      wakeText = view.findViewById(R.id.tv_wake_text);
      deepIcon = view.findViewById(R.id.view_icon_deep);
      deepValue = view.findViewById(R.id.tv_sleep_deep_value);
      deepLabel = view.findViewById(R.id.tv_sleep_deep_text);
      lightIcon = view.findViewById(R.id.view_icon_light);
      lightValue = view.findViewById(R.id.tv_sleep_light_value);
      lightLabel = view.findViewById(R.id.tv_sleep_light_text);
      remIcon = view.findViewById(R.id.view_icon_rem);
      remValue = view.findViewById(R.id.tv_sleep_rem_value);
      remLabel = view.findViewById(R.id.tv_sleep_rem_text);
      awakeIcon = view.findViewById(R.id.view_icon_awake);
      awakeValue = view.findViewById(R.id.tv_sleep_awake_value);
      awakeLabel = view.findViewById(R.id.tv_sleep_awake_text);
      totalValue = view.findViewById(R.id.tv_sleep_total);
      avgValue = view.findViewById(R.id.tv_sleep_avg);
      blogTitle = view.findViewById(R.id.tv_blog_title);
      noWakeStateText = view.findViewById(R.id.tv_no_data_wake_state);
      noBedStateText = view.findViewById(R.id.tv_no_data_bed_state);
      wakeLayout = view.findViewById(R.id.layout_wake);
      bedtimeLayout = view.findViewById(R.id.layout_bedtime);
      noComparisonText = view.findViewById(R.id.tv_no_data_comparison);
      comparisonDataLayout = view.findViewById(R.id.layout_comparison_data);

      timeText.setOnClickListener(this);
      sleepWeekView.setCallBack(this);
      // Running this before active is set works: handler3 runs on the main looper, so its message
      // cannot be handled until this method has returned and active is true.
      initAnalytics();
      // Backgrounds are set after the views are bound, because applyBackgrounds dereferences every
      // card and icon field.
      applyBackgrounds();
      blogLayout.setVisibility(View.GONE);
      
      active = true;
      // Empty comparison state by default; bindSleepData shows the data layout when the week total
      // is non-zero. INVISIBLE keeps the data layout's space in the card.
      noComparisonText.setVisibility(View.VISIBLE);
      comparisonDataLayout.setVisibility(View.INVISIBLE);
      return view;
  }
  
  /**
   * Clears active so that late handler3 messages are ignored, then stops the executor. Tasks
   * already queued still run, but initAnalytics must not be called afterwards, because a shut-down
   * executor rejects new tasks with RejectedExecutionException.
   */
  @Override
  public void onDestroy() {
      super.onDestroy();
      active = false;
      if (!executor.isShutdown()) {
          executor.shutdown();
      }
  }
  
  @Override
  public void onHiddenChanged(boolean hidden) {
      super.onHiddenChanged(hidden);
      // Reloads when the fragment is shown again, so a date changed while it was hidden is picked
      // up.
      if (!hidden) {
          initAnalytics();
      }
  }
  
  /**
   * Resets the fallback date to today and reloads. It does nothing before onCreateView has
   * finished or after onDestroy.
   */
  public void reloadDate() {
      if (active) {
          date = DateTimeUtils.currentIsoDate();
          initAnalytics();
      }
  }

  /**
   * Returns the host activity's date when attached and the local fallback otherwise. The host must
   * be a SleepActivity; any other context throws ClassCastException at the cast.
   */
  public String getDate3() {
      // 从 Activity 拿 date，而不是 Fragment 自己变量
      if (getSafeContext() != null) {
          return ((SleepActivity) getSafeContext()).getDate();
      }
      return date; // Fallback
  }
  
  /**
   * Builds shape drawables for the cards, the day icons and the stage legend dots from skinned
   * colours. Every size goes through dp2px so it scales with screen density: 18 dp for the date
   * header, 10 dp for the cards, 22 dp for the day icons and 4 dp for the legend dots. Colours are
   * read when this runs, so new colours appear only if the method runs again.
   */
  public final void applyBackgrounds() {
      timeText.setBackground(DrawableUtils.createShape(DensityUtils.dp2px(getSafeContext(), 1.0F), DensityUtils
              .dp2px(getSafeContext(), 18.0F), 0, SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5), 
              
              SkinCompatResources.getColor(getSafeContext(), R.color.translate_color)));
      totalDataLayout.setBackground(DrawableUtils.createShape(DensityUtils.dp2px(getSafeContext(), 1.0F), DensityUtils.dp2px(getSafeContext(),
              
              10.0F), 0, SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5), 
              
              SkinCompatResources.getColor(getSafeContext(), R.color.translate_color)));
      wakeStateLayout.setBackground(DrawableUtils.createShape(DensityUtils.dp2px(getSafeContext(), 1.0F), DensityUtils.dp2px(getSafeContext(),
              
              10.0F), 0, SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5), 
              
              SkinCompatResources.getColor(getSafeContext(), R.color.translate_color)));
      bedtimeStateLayout.setBackground(DrawableUtils.createShape(DensityUtils.dp2px(getSafeContext(), 1.0F), DensityUtils.dp2px(getSafeContext(),
              
              10.0F), 0, SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5), 
              
              SkinCompatResources.getColor(getSafeContext(), R.color.translate_color)));
      blogLayout.setBackground(DrawableUtils.createShape(DensityUtils.dp2px(getSafeContext(), 1.0F), DensityUtils.dp2px(getSafeContext(),
              
              10.0F), 0, SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5), 
              
              SkinCompatResources.getColor(getSafeContext(), R.color.translate_color)));
      comparisonLayout.setBackground(DrawableUtils.createShape(DensityUtils.dp2px(getSafeContext(), 1.0F), DensityUtils.dp2px(getSafeContext(),
              
              10.0F), 0, SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5), 
              
              SkinCompatResources.getColor(getSafeContext(), R.color.translate_color)));
      // Each of the fourteen day icons, seven wake and seven bedtime, gets the same 22 dp shape
      // filled with theme_text_color5.
      wakeIcon1.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(getSafeContext(), 22.0F), 0, 0, 

              SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5)));
      wakeIcon2.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(getSafeContext(), 22.0F), 0, 0, 

              SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5)));
      wakeIcon3.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(getSafeContext(), 22.0F), 0, 0, 

              SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5)));
      wakeIcon4.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(getSafeContext(), 22.0F), 0, 0, 

              SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5)));
      wakeIcon5.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(getSafeContext(), 22.0F), 0, 0, 

              SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5)));
      wakeIcon6.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(getSafeContext(), 22.0F), 0, 0, 

              SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5)));
      wakeIcon7.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(getSafeContext(), 22.0F), 0, 0, 

              SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5)));
      bedtimeIcon1.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(getSafeContext(), 22.0F), 0, 0, 

              SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5)));
      bedtimeIcon2.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(getSafeContext(), 22.0F), 0, 0, 

              SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5)));
      bedtimeIcon3.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(getSafeContext(), 22.0F), 0, 0, 

              SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5)));
      bedtimeIcon4.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(getSafeContext(), 22.0F), 0, 0, 

              SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5)));
      bedtimeIcon5.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(getSafeContext(), 22.0F), 0, 0, 

              SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5)));
      bedtimeIcon6.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(getSafeContext(), 22.0F), 0, 0, 

              SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5)));
      bedtimeIcon7.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(getSafeContext(), 22.0F), 0, 0, 

              SkinCompatResources.getColor(getSafeContext(), R.color.theme_text_color5)));
      // Each legend dot uses its own stage colour resource: deep, light, rem and awake.
      deepIcon.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(getSafeContext(), 4.0F), 1, 0, 

              SkinCompatResources.getColor(getSafeContext(), R.color.sleep_deep_color)));
      lightIcon.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(getSafeContext(), 4.0F), 1, 0, 

              SkinCompatResources.getColor(getSafeContext(), R.color.sleep_light_color)));
      remIcon.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(getSafeContext(), 4.0F), 1, 0, 

              SkinCompatResources.getColor(getSafeContext(), R.color.sleep_rem_color)));
      awakeIcon.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(getSafeContext(), 4.0F), 1, 0, 

              SkinCompatResources.getColor(getSafeContext(), R.color.sleep_awake_color)));
  }
  
  /**
   * Fills the week views from the summary map. Each key must map to an Integer, since unboxing a
   * missing entry throws NullPointerException, and SLEEP_WEEK_LIST must hold at least seven
   * records for the per-day icons. Durations are treated as minutes and split by 60: 437 gives 7
   * h, with the remainder 17 passed through padTwoDigitsLong. A zero value shows "- h - m"
   * instead.
   */
  public final void bindSleepData(Map<String, Object> data) {
      int avg = (Integer)data.get("SLEEP_WEEK_AVG");
      int start = (Integer)data.get("SLEEP_WEEK_START");
      int end = (Integer)data.get("SLEEP_WEEK_END");
      ((Integer)data.get("SLEEP_WEEK_COUNT")).intValue();
      int total = (Integer)data.get("SLEEP_WEEK_TOTAL");
      int avgDeep = (Integer)data.get("SLEEP_AVG_DEEP");
      int avgWake = (Integer)data.get("SLEEP_AVG_WAKE");
      int deep = (Integer)data.get(IntentKeys.KEY_SLEEP_DEEP);
      int light = (Integer)data.get(IntentKeys.KEY_SLEEP_LIGHT);
      int rem = (Integer)data.get(IntentKeys.KEY_SLEEP_REM);
      int awake = (Integer)data.get(IntentKeys.KEY_SLEEP_AWAKE);
      weekRecords = (List<DaySleepRecord>)data.get("SLEEP_WEEK_LIST");
      if (avg == 0) {
          sleepValue.setText("- h - m");
      }else {
          sleepValue.setText((avg / 60) + " h " + DateTimeUtils.padTwoDigitsLong(avg % 60) + " m");
      }

      // The chart receives the summary's start and end values and the same records that
      // onDaySelected later indexes.
      sleepWeekView.setTimeRange(start, end);
      sleepWeekView.setDataList(weekRecords);
      String totalText = (total / 60) + " h " + DateTimeUtils.padTwoDigitsLong(total % 60) + " m";
      String avgText1 = (avg == 0) ? "- h - m" : ((avg / 60) + " h " + DateTimeUtils.padTwoDigitsLong(avg % 60) + " m");
      String deepText = (deep == 0) ? "- h - m" : ((deep / 60) + " h " + DateTimeUtils.padTwoDigitsLong(deep % 60) + " m");
      String lightText = (light == 0) ? "- h - m" : ((light / 60) + " h " + DateTimeUtils.padTwoDigitsLong(light % 60) + " m");
      String remText = (rem == 0) ? "- h - m" : ((rem / 60) + " h " + DateTimeUtils.padTwoDigitsLong(rem % 60) + " m");
      String awakeText = (awake == 0) ? "- h - m" : ((awake / 60) + " h " + DateTimeUtils.padTwoDigitsLong(awake % 60) + " m");
      // totalText is built above even when total is zero; this branch decides whether it is shown
      // or replaced by the dash placeholder.
      if (total == 0) {
          totalValue.setText("- h - m");
      } else {
          totalValue.setText(totalText);
      }
      avgValue.setText(avgText1);
      deepValue.setText(deepText);
      lightValue.setText(lightText);
      // The REM row is hidden completely when its value is zero, unlike the other stages, which
      // show the dash placeholder.
      if (rem == 0) {
          remLabel.setVisibility(View.GONE);
          remValue.setVisibility(View.GONE);
          remIcon.setVisibility(View.GONE);
      } else {
          remLabel.setVisibility(View.VISIBLE);
          remValue.setVisibility(View.VISIBLE);
          remIcon.setVisibility(View.VISIBLE);
      }
      remValue.setText(remText);
      awakeValue.setText(awakeText);

      boolean isBedState = false;
      // Records 0 to 6 map to bedtimeIcon1 to bedtimeIcon7. State 0 means no entry and shows
      // state_null, and one non-zero day is enough to make the section visible.
      if (weekRecords.get(0).getBedState() != 0) {
          bedtimeIcon1.setImageResource(getSleepStateIcon(weekRecords.get(0).getBedState()));
          isBedState = true;
      } else {
          bedtimeIcon1.setImageResource(R.drawable.state_null);
      }
      if (weekRecords.get(1).getBedState() != 0) {
          bedtimeIcon2.setImageResource(getSleepStateIcon(weekRecords.get(1).getBedState()));
          isBedState = true;
      } else {
          bedtimeIcon2.setImageResource(R.drawable.state_null);
      }
      if (weekRecords.get(2).getBedState() != 0) {
          bedtimeIcon3.setImageResource(getSleepStateIcon(weekRecords.get(2).getBedState()));
          isBedState = true;
      } else {
          bedtimeIcon3.setImageResource(R.drawable.state_null);
      }
      if (weekRecords.get(3).getBedState() != 0) {
          bedtimeIcon4.setImageResource(getSleepStateIcon(weekRecords.get(3).getBedState()));
          isBedState = true;
      } else {
          bedtimeIcon4.setImageResource(R.drawable.state_null);
      }
      if (weekRecords.get(4).getBedState() != 0) {
          bedtimeIcon5.setImageResource(getSleepStateIcon(weekRecords.get(4).getBedState()));
          isBedState = true;
      } else {
          bedtimeIcon5.setImageResource(R.drawable.state_null);
      }
      if (weekRecords.get(5).getBedState() != 0) {
          bedtimeIcon6.setImageResource(getSleepStateIcon(weekRecords.get(5).getBedState()));
          isBedState = true;
      } else {
          bedtimeIcon6.setImageResource(R.drawable.state_null);
      }
      if (weekRecords.get(6).getBedState() != 0) {
          bedtimeIcon7.setImageResource(getSleepStateIcon(weekRecords.get(6).getBedState()));
          isBedState = true;
      } else {
          bedtimeIcon7.setImageResource(R.drawable.state_null);
      }
      // With no bed state all week, the icon row becomes INVISIBLE rather than GONE, so it keeps
      // its space while the no-data text shows.
      if (isBedState) {
          noBedStateText.setVisibility(View.GONE);
          bedtimeLayout.setVisibility(View.VISIBLE);
      } else {
          noBedStateText.setVisibility(View.VISIBLE);
          bedtimeLayout.setVisibility(View.INVISIBLE);
      }

      boolean isWakeState = false;
      // Same pattern for wake states: records 0 to 6 map to wakeIcon1 to wakeIcon7 through
      // getSleepQualityIcon, and 0 shows state_null.
      if (weekRecords.get(0).getWakeState() != 0) {
          wakeIcon1.setImageResource(getSleepQualityIcon(weekRecords.get(0).getWakeState()));
          isWakeState = true;
      } else {
          wakeIcon1.setImageResource(R.drawable.state_null);
      }
      if (weekRecords.get(1).getWakeState() != 0) {
          wakeIcon2.setImageResource(getSleepQualityIcon(weekRecords.get(1).getWakeState()));
          isWakeState = true;
      } else {
          wakeIcon2.setImageResource(R.drawable.state_null);
      }
      if (weekRecords.get(2).getWakeState() != 0) {
          wakeIcon3.setImageResource(getSleepQualityIcon(weekRecords.get(2).getWakeState()));
          isWakeState = true;
      } else {
          wakeIcon3.setImageResource(R.drawable.state_null);
      }
      if (weekRecords.get(3).getWakeState() != 0) {
          wakeIcon4.setImageResource(getSleepQualityIcon(weekRecords.get(3).getWakeState()));
          isWakeState = true;
      } else {
          wakeIcon4.setImageResource(R.drawable.state_null);
      }
      if (weekRecords.get(4).getWakeState() != 0) {
          wakeIcon5.setImageResource(getSleepQualityIcon(weekRecords.get(4).getWakeState()));
          isWakeState = true;
      } else {
          wakeIcon5.setImageResource(R.drawable.state_null);
      }
      if (weekRecords.get(5).getWakeState() != 0) {
          wakeIcon6.setImageResource(getSleepQualityIcon(weekRecords.get(5).getWakeState()));
          isWakeState = true;
      } else {
          wakeIcon6.setImageResource(R.drawable.state_null);
      }
      if (weekRecords.get(6).getWakeState() != 0) {
          wakeIcon7.setImageResource(getSleepQualityIcon(weekRecords.get(6).getWakeState()));
          isWakeState = true;
      } else {
          wakeIcon7.setImageResource(R.drawable.state_null);
      }
      if (isWakeState) {
          wakeLayout.setVisibility(View.VISIBLE);
          noWakeStateText.setVisibility(View.GONE);
      } else {
          wakeLayout.setVisibility(View.INVISIBLE);
          noWakeStateText.setVisibility(View.VISIBLE);
      }
      // The ranking request is sent only for weeks with recorded sleep, using the averaged deep
      // and wake values, and its result arrives asynchronously in updateSleepPercents. When the
      // total is zero, the charts and tip texts keep whatever they held before.
      if (total != 0) {
          noComparisonText.setVisibility(View.GONE);
          comparisonDataLayout.setVisibility(View.VISIBLE);
          loadSleepRank(avgDeep, avgWake);
      } else {
          noComparisonText.setVisibility(View.VISIBLE);
          comparisonDataLayout.setVisibility(View.INVISIBLE);
      }
  }

  /**
   * Reports the active flag, which is true between the end of onCreateView and onDestroy.
   * onHiddenChanged does not change it, so it does not reflect whether the fragment is on screen.
   */
  public static boolean isFragmentVisible(SleepWeekFragment fragment) {
      return fragment.active;
  }

  /**
   * Static forwarders that the handler and the ranking callback use to reach the instance methods.
   */
  public static void updateUi(SleepWeekFragment fragment, Map<String, Object> data) {
      fragment.bindSleepData(data);
  }

  public static void updatePercents(SleepWeekFragment fragment, int deep, int wake) {
      fragment.updateSleepPercents(deep, wake);
  }
  
  /**
   * Sets only the local fallback. It neither reloads nor changes the activity's date, which
   * getDate3 prefers.
   */
  public void setDate3(String date) {
      this.date = date;
  }

  /**
   * Maps bed-state codes 1 to 10 to their drawables; any other code, including 0, gives
   * state_null.
   */
  public int getSleepStateIcon(int currentSelectedFatigue) {
      switch (currentSelectedFatigue) {
          case 1:
              return R.drawable.state_bath;
          case 2:
              return R.drawable.state_read;
          case 3:
              return R.drawable.state_drink;
          case 4:
              return R.drawable.state_dinner;
          case 5:
              return R.drawable.state_music;
          case 6:
              return R.drawable.state_home;
          case 7:
              return R.drawable.state_cell;
          case 8:
              return R.drawable.state_sport;
          case 9:
              return R.drawable.state_game;
          case 10:
              return R.drawable.state_work;
      }
      return R.drawable.state_null;
  }

  /**
   * Requests ranking percentages for the given averages. A non-null success response is cast to
   * GetSleepRank, and a wrong type or any exception thrown while updating is caught and printed. A
   * null response, null data or a failure leaves the charts and texts unchanged.
   */
  public final void loadSleepRank(int deepSleep, int wakeUp) {
      new SleepRankApi().requestSleepRank(deepSleep, wakeUp, new ApiCallbacks.ResponseCallback() {
          @Override
          public <T> void onSuccess(T response) {
              if (response != null) {
                  try {
                      GetSleepRank mSleepRank = (GetSleepRank) response;
                      GetSleepRank.ItemData mItemData = mSleepRank.getData2();
                      if (mItemData != null) {
                          // The deep percentage goes to goBedChart and the wake-up percentage goes
                          // to wakeUpChart through updatePercents and updateSleepPercents.
                          updatePercents(SleepWeekFragment.this, mItemData.getDeepSleep(), mItemData.getWakeUp());
                      }

                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              }
          }
          @Override
          public <T> void onFailure(T t) {}
      });
  }
  /**
   * Maps wake-state codes 1 to 5 to their drawables; any other code gives state_null.
   */
  public int getSleepQualityIcon(int selectedMoodType) {
      switch (selectedMoodType) {
          case 1:
              return R.drawable.state_good;
          case 2:
              return R.drawable.state_sleepy;
          case 3:
              return R.drawable.state_calm;
          case 4:
              return R.drawable.state_poor;
          case 5:
              return R.drawable.state_sick;
      }
      return R.drawable.state_null;
  }
}
