/*
 * Shows one day's or one week's daily data by hosting a single DailyFragment under a pair of
 * day/week tabs. onCreate inflates the layout, then initView themes the header, wires the click
 * handlers and reads the date and type extras. Only after that does showFragment create the
 * fragment and hand it those values, so the order of those two calls matters. Tapping a tab moves
 * the underline and switches the fragment's display mode before asking it to refresh; the settings
 * icon opens the goals screen.
 */
package com.dorlebex.hitfitpro.daily;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.daily.DailyFragment;
import analytics.AnalyticsEvents;
import app.util2.DateTimeUtils;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.goal.GoalsSettingActivity;
import com.dorlebex.wowmewear.R;

import skin.support.content.res.SkinCompatResources;

public class DailyDataActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Comes from the DAILY_DATE extra, or is today's ISO date when that extra is absent.
     */
    public String date;
    /**
     * Comes from the DAILY_TYPE extra, 0 when absent, and is passed unchanged to the fragment.
     */
    public int type;
    public TextView tvDay;
    public TextView tvWeek;
    public ImageView ivBack;
    public ImageView ivSetting;
    /**
     * Underlines under the two tabs; a tab tap leaves exactly one of them visible.
     */
    public TextView viewTvDay;
    public TextView viewTvWeek;
    public DailyFragment dataFragment;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_daily_data);
        initView();
        showFragment();
    }

    public final void initView() {
        tvDay = (TextView) findViewByIds(R.id.tv_day);
        tvWeek = (TextView) findViewByIds(R.id.tv_week);
        ivBack = (ImageView) findViewByIds(R.id.iv_back);
        viewTvDay = (TextView) findViewByIds(R.id.view_tv_day);
        viewTvWeek = (TextView) findViewByIds(R.id.view_tv_week);
        ivSetting = (ImageView) findViewByIds(R.id.iv_right);
        // The back arrow, tabs and underlines all take the skin's nav_text_color, so they follow
        // the active theme.
        ivBack.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        tvDay.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        tvWeek.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        viewTvDay.setBackgroundColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        viewTvWeek.setBackgroundColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        ivSetting.setVisibility(View.VISIBLE);
        ivSetting.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.personal_setting));
        ivSetting.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        tvWeek.setOnClickListener(this);
        tvDay.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        // The extras must be read here, before showFragment runs, because that method passes date
        // and type straight into the fragment.
        date = getIntent().getStringExtra("DAILY_DATE");
        type = getIntent().getIntExtra("DAILY_TYPE", 0);
        if (date == null) {
            date = DateTimeUtils.currentIsoDate();
        }
        ivSetting.setOnClickListener(view -> openGoalsSetting(view));
        // The entry event is sent once per onCreate, since initView runs only from there.
        sendFirebase(AnalyticsEvents.dailyEnter);
    }


    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_day) {
            // Day tab: show its underline, hide the week one, then set the fragment's show-time
            // flag to true before refreshing so it redraws in the new mode.
            viewTvWeek.setVisibility(View.GONE);
            viewTvDay.setVisibility(View.VISIBLE);
            dataFragment.setShowTime(true);
            dataFragment.refresh();
        } else if (id == R.id.tv_week) {
            // Week tab: the mirror of the day branch, with the show-time flag set to false.
            viewTvWeek.setVisibility(View.VISIBLE);
            viewTvDay.setVisibility(View.GONE);
            dataFragment.setShowTime(false);
            dataFragment.refresh();
        }
    }

    public void showFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment is created and attached only when none exists; a second call reuses the
        // same instance and just shows it.
        if (dataFragment == null) {
            dataFragment = new DailyFragment();
            fragmentTransaction.replace(R.id.content_view, dataFragment);
        }
        fragmentTransaction.show(dataFragment);
        fragmentTransaction.commit();
        // The setters act on the instance right after commit, and commit only schedules the
        // transaction, so they can run before the fragment's views exist.
        dataFragment.setDataType(type);
        dataFragment.setDate(date);
    }

    private void openGoalsSetting(View view) {
        Intent intent = new Intent(this, GoalsSettingActivity.class);
        startActivity(intent);
    }
}
