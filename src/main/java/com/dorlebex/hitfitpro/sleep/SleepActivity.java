/*
 * Shows a sleep screen with two tabs, day and week, by swapping two fragments in one container.
 * onCreate binds and tints the views, takes the date from the launching intent or falls back to
 * today, then shows the default DAY tab. showFragment creates each fragment only the first time
 * its tab is shown and passes it the current date; after that it only shows one and hides the
 * other. A tab click switches tabs and asks that fragment to reload, and the back arrow closes the
 * screen.
 */
package com.dorlebex.hitfitpro.sleep;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.sleep.SleepDayFragment;
import app.sleep.SleepWeekFragment;
import app.util2.DateTimeUtils;

import analytics.AnalyticsEvents;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import skin.support.content.res.SkinCompatResources;

/***
 * 睡眠界面
 */
public class SleepActivity extends BaseActivity implements View.OnClickListener {
    public TextView dayIndicator;
    public TextView weekIndicator;
    public TextView tvDay;
    public TextView tvWeek;
    public ImageView ivBack;
    /**
     * Holds "DAY" or "WEEK"; showFragment treats any value other than "DAY" as the week tab.
     */
    public String selectedTab = "DAY"; // 当前选中的标签页
    public SleepDayFragment dayFragment;
    public SleepWeekFragment weekFragment;
    public String date;

    /**
     * Only the field changes here; a fragment that already exists keeps the date it was given when
     * it was created.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_day) {
            // Tapping the tab that is already shown still runs showFragment and the reload below,
            // so a re-tap acts as a refresh.
            selectedTab = "DAY";
            showFragment("DAY");
            if(dayFragment!=null){
                dayFragment.refresh();
            }
        } else if (view.getId() == R.id.tv_week) {
            selectedTab = "WEEK";
            showFragment("WEEK");
            if(weekFragment!=null){
                weekFragment.reloadDate();
            }
        } else if(view.getId() == R.id.iv_back){
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_sleep);

        dayIndicator = (TextView) findViewByIds(R.id.view_tv_day);
        weekIndicator = (TextView) findViewByIds(R.id.view_tv_week);
        tvDay = (TextView) findViewByIds(R.id.tv_day);
        tvWeek = (TextView) findViewByIds(R.id.tv_week);
        ivBack = (ImageView) findViewByIds(R.id.iv_back);
        ivBack.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));

        // The date must be resolved before showFragment runs below, because each fragment receives
        // the date only once, when it is created.
        date = getIntent().getStringExtra("DATE");
        if(date==null){
            date = DateTimeUtils.currentIsoDate();
        }

        tvDay.setOnClickListener(this);
        tvWeek.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        tvDay.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        tvWeek.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        dayIndicator.setBackgroundColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        weekIndicator.setBackgroundColor(SkinCompatResources.getColor(this, R.color.nav_text_color));

        // Shows the day tab first because selectedTab starts as "DAY".
        showFragment(selectedTab);

        onSetup();
        // Logged on every onCreate, so an activity recreated by the system logs the event again.
        sendFirebase(AnalyticsEvents.sleepEnter);

    }

    public final void onSetup() {

    }


    /**
     * A fragment is added to R.id.layout_fragment only on its first display; later calls reuse the
     * same instance, so its state survives tab switches. The indicator under the chosen tab is
     * made visible and the other one is removed from layout.
     */
    public void showFragment(String mode) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (mode.equals("DAY")) {
            if (dayFragment == null) {
                dayFragment = new SleepDayFragment();
                dayFragment.setDate2(date);
                fragmentTransaction.add(R.id.layout_fragment, dayFragment);
            }
            fragmentTransaction.show(dayFragment);
            if (weekFragment != null) {
                fragmentTransaction.hide(weekFragment);
            }
            weekIndicator.setVisibility(View.GONE);
            dayIndicator.setVisibility(View.VISIBLE);

        } else{
            if (weekFragment == null) {
                weekFragment = new SleepWeekFragment();
                weekFragment.setDate3(date);
                fragmentTransaction.add(R.id.layout_fragment, weekFragment);
            }
            fragmentTransaction.show(weekFragment);
            if (dayFragment != null) {
                fragmentTransaction.hide(dayFragment);
            }
            weekIndicator.setVisibility(View.VISIBLE);
            dayIndicator.setVisibility(View.GONE);
        }
        // commit schedules the transaction on the main thread, so the fragment change is not
        // applied yet when this method returns.
        fragmentTransaction.commit();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();


    }
}
