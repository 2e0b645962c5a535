/*
 * Lets the user choose which weekdays an alarm schedule repeats on, shown as seven day rows that
 * can be toggled. onCreate binds the views and skin colours, then initRepeatList turns the
 * incoming "Repeat" extra into scheduleItems, ordered Monday to Sunday. The adapter renders that
 * list and itemClick flips entries in it. getRepeat turns the list back into a seven-character
 * '1'/'0' string, which is returned as the "REPEAT" result with code 101 on save, or posted
 * through EventDispatcher on back.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.model.ScheduleData;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.FormatUtils;

import bus.EventDispatcher;

import skin.support.content.res.SkinCompatResources;

import app.ui.adapter.WeekScheduleAdapter;

public class WatchScheduleRepeatActivity extends BaseActivity implements WeekScheduleAdapter.WeekClickListener, View.OnClickListener {
    public RecyclerView recyclerView;
    public TextView saveTextView;

    public TextView titleTextView;
    public ImageView backImageView;
    public WeekScheduleAdapter repeatAdapter;
    /**
     * Holds seven days, Monday at index 0 and Sunday at index 6. The adapter is given this same
     * list, so toggles made here show up in the rows.
     */
    public List<ScheduleData> scheduleItems;

    public WatchScheduleRepeatActivity() {
        this.scheduleItems = new ArrayList<>();
    }

    // Sunday comes first, followed by Monday through Saturday
    public String getRepeat() {
        String str;
        // Sunday is read from index 6 so it can be written first. For example, with only Sunday
        // and Monday on, this gives "1", the loop adds "100000", and the result is "1100000". This
        // needs exactly seven items, since get(6) throws on a shorter list.
        if (this.scheduleItems.get(6).isFlag()) {
            str = "" + "1";
        } else {
            str = "" + "0";
        }
        // Stopping at size() - 1 skips index 6, so Sunday is not written a second time at the end.
        for (int i = 0; i < this.scheduleItems.size() - 1; i++) {
            if (this.scheduleItems.get(i).isFlag()) {
                str = str + "1";
            } else {
                str = str + "0";
            }
        }
        return str;
    }

    @Override
    public void itemClick(int i) {
        // Ignores positions past the end of the list instead of throwing.
        if (i < this.scheduleItems.size()) {
            boolean flag = this.scheduleItems.get(i).isFlag();
            this.scheduleItems.get(i).setFlag(!flag);
            // Refreshes the whole list so the toggled row redraws its new state.
            this.repeatAdapter.notifyDataSetChanged();
        }
    }

    public final void initRepeatList() {
        ScheduleData mon;
        ScheduleData tue;
        ScheduleData wed;
        ScheduleData thu;
        ScheduleData fri;
        ScheduleData sat;
        ScheduleData sun;
        String stringExtra = getIntent().getStringExtra("Repeat");
        if (!FormatUtils.isBlank(stringExtra)) {
            // Any extra that contains seven '1's in a row turns every day on, whatever else the
            // string holds.
            if (stringExtra.contains("1111111")) {
                mon = new ScheduleData(getString(R.string.common_mon), true);
                tue = new ScheduleData(getString(R.string.common_tue), true);
                wed = new ScheduleData(getString(R.string.common_wed), true);
                thu = new ScheduleData(getString(R.string.common_thu), true);
                fri = new ScheduleData(getString(R.string.common_fri), true);
                sat = new ScheduleData(getString(R.string.common_sat), true);
                sun = new ScheduleData(getString(R.string.common_sun), true);
            } else {
                // Character 0 is Sunday and characters 1 to 6 are Monday to Saturday, matching the
                // layout getRepeat writes. Any character other than '0' counts as on. A non-blank
                // string shorter than seven characters throws here.
                mon = new ScheduleData(getString(R.string.common_mon), stringExtra.charAt(1) != '0');
                tue = new ScheduleData(getString(R.string.common_tue), stringExtra.charAt(2) != '0');
                wed = new ScheduleData(getString(R.string.common_wed), stringExtra.charAt(3) != '0');
                thu = new ScheduleData(getString(R.string.common_thu), stringExtra.charAt(4) != '0');
                fri = new ScheduleData(getString(R.string.common_fri), stringExtra.charAt(5) != '0');
                sat = new ScheduleData(getString(R.string.common_sat), stringExtra.charAt(6) != '0');
                sun = new ScheduleData(getString(R.string.common_sun), stringExtra.charAt(0) != '0');
            }
        } else {
            // A missing or blank extra starts with every day off.
            mon = new ScheduleData(getString(R.string.common_mon), false);
            tue = new ScheduleData(getString(R.string.common_tue), false);
            wed = new ScheduleData(getString(R.string.common_wed), false);
            thu = new ScheduleData(getString(R.string.common_thu), false);
            fri = new ScheduleData(getString(R.string.common_fri), false);
            sat = new ScheduleData(getString(R.string.common_sat), false);
            sun = new ScheduleData(getString(R.string.common_sun), false);
        }
        // The order of these adds fixes the index-to-day mapping that getRepeat depends on.
        this.scheduleItems.add(mon);
        this.scheduleItems.add(tue);
        this.scheduleItems.add(wed);
        this.scheduleItems.add(thu);
        this.scheduleItems.add(fri);
        this.scheduleItems.add(sat);
        this.scheduleItems.add(sun);
        this.saveTextView.setText(getString(R.string.user_gender_save));
        this.titleTextView.setText(getString(R.string.deviceFunc_alarm_repeat));
        // The activity is passed in as the click listener, so taps on a row reach itemClick.
        WeekScheduleAdapter weekScheduleAdapter = new WeekScheduleAdapter(this, this.scheduleItems, this);
        this.repeatAdapter = weekScheduleAdapter;
        this.recyclerView.setAdapter(weekScheduleAdapter);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            // Back sends the current selection over the event bus and sets no result, so the
            // caller gets no "REPEAT" extra from this path.
            EventDispatcher.getInstance().post(getRepeat());
            finish();
        } else if (id == R.id.tv_save) {
            Intent intent = new Intent();
            intent.putExtra("REPEAT", getRepeat());
            // The caller must check for result code 101 to read the "REPEAT" string.
            setResult(101, intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addContentView(R.layout.activity_watchschedule_repeat);
        TextView textView = (TextView) findViewByIds(R.id.tv_save);
        this.saveTextView = textView;
        this.titleTextView = (TextView) findViewByIds(R.id.tv_title);
        this.backImageView = (ImageView) findViewByIds(R.id.iv_back);
        this.backImageView.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        this.titleTextView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        textView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));
        this.recyclerView = (RecyclerView) findViewByIds(R.id.rly_repeat);
        textView.setOnClickListener(this);
        this.backImageView.setOnClickListener(this);
        // This runs last because it writes to saveTextView, titleTextView and recyclerView, which
        // are only assigned above.
        initRepeatList();
    }
}
