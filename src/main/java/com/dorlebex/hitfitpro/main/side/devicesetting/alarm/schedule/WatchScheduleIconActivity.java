/*
 * Shows a five-column grid of alarm icons and returns the position the user picks to the calling
 * activity. onCreate reads the preselected position from the "index" extra and fills the list
 * through loadIcons. It then wires the adapter's click callback, which moves the enabled flag from
 * the old position to the new one and records the choice in selectedIndex. Save returns that
 * position under "ICON" with result code 1, while back closes the screen without setting a result.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule;

import app.model.Status;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.ui.adapter.IconPickerAdapter;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class WatchScheduleIconActivity extends BaseActivity implements View.OnClickListener {
    public RecyclerView recyclerView;
    public IconPickerAdapter iconAdapter;
    public List<Status> iconItems;
    public ImageView ivBack;
    public TextView tvTitle;
    public TextView tvSave;
    /**
     * Position in iconItems of the enabled item; -1 means nothing is selected, so the click
     * handler has no old item to clear.
     */
    public int selectedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_watch_schedule_icon);
        ivBack = findViewByIds(R.id.iv_back);
        ivBack.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        tvTitle = findViewByIds(R.id.tv_title);
        tvTitle.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));

        tvSave = findViewByIds(R.id.tv_save);
        tvSave.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setText(getString(R.string.user_gender_save));
        // A caller that passes no "index" extra gets -1, so no icon starts out selected.
        selectedIndex=getIntent().getIntExtra("index",-1);

        recyclerView = findViewByIds(R.id.recycler_view);
        // Five columns laid out top to bottom; with a staggered manager, cells of different
        // heights do not force the rows to line up.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        tvTitle.setText(getString(R.string.deviceFunc_alarm_icon));
        ivBack.setOnClickListener(this);
        tvSave.setOnClickListener(this);

        iconItems = new ArrayList<>();
        loadIcons();

        iconAdapter = new IconPickerAdapter(this, iconItems, new IconPickerAdapter.IconClickListener() {
            @Override
            public void itemClick(int index) {
                // Clears the enabled flag on the previously chosen item before setting it on the
                // new one, so at most one item is enabled. For example, moving from position 2 to
                // 4 turns off item 2, turns on item 4 and stores 4.
                if (selectedIndex != -1) {
                    Status oldStatus = iconItems.remove(selectedIndex);
                    oldStatus.setEnabled(false);
                    iconItems.add(selectedIndex, oldStatus);
                }
                Status ll = iconItems.remove(index);
                iconAdapter.notifyDataSetChanged();
                ll.setEnabled(true);
                iconItems.add(index, ll);
                selectedIndex = index;
                iconAdapter.notifyDataSetChanged();
            }
        });
        recyclerView.setAdapter(iconAdapter);
    }

    public final void loadIcons() {
    }

    @Override
    public void onClick(View v) {
        int iid = v.getId();
        if (iid == R.id.iv_back){
            finish();
        }
        else if (iid == R.id.tv_save){
            Intent intent = new Intent();
            intent.putExtra("ICON",selectedIndex);
            // Result code 1 together with the "ICON" extra; tapping back finishes without calling
            // setResult, so the caller gets no icon in that case.
            setResult(1, intent);
            finish();
        }
    }

}
