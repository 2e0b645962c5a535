/*
 * Shows the user's recorded sports as a list that is reloaded from SportReportBuilder.listSports
 * on create, on every resume and after each delete, with an empty-state layout toggled to match
 * the list. Row taps and deletes arrive through OnSportItemListener. Phone-entered sports open
 * AddSportActivity, and other sports open SportDetailActivity. The add icon and the edit option
 * launch AddSportActivity through addSportLauncher, while the GPS option first passes the
 * permission check before opening StartGpsSportActivity. The list object is created once in
 * onCreate and is shared with the adapter, so it is only ever cleared and refilled, never
 * replaced.
 */
package com.dorlebex.hitfitpro.sport;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.config2.ServerConfigManager;
import app.data.DataManager;
import app.entity.Progress;
import app.log.LogHelper;
import app.sport.list.SportListAdapter;
import app.sport.report.SportReportBuilder;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;

import analytics.AnalyticsEvents;

import bus.EventDispatcher;

import com.dorlebex.hitfitpro.common.view.DeleteRecyclerView;
import com.dorlebex.hitfitpro.main.PermissionHelper;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.sport.entity.SportType;
import com.dorlebex.hitfitpro.sport.gpssport.activity.StartGpsSportActivity;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import constants.IntentKeys;

import skin.support.content.res.SkinCompatResources;

import listener.OnSportItemListener;

import model.SportListItem;

public class SportListActivity extends BaseActivity implements View.OnClickListener, OnSportItemListener {

    /**
     * Supplies the rows; listSports is called again on every refresh rather than cached.
     */
    public SportReportBuilder reportBuilder;
    public DeleteRecyclerView recyclerView;

    public SportListAdapter adapter;
    /**
     * The same instance is handed to the adapter in onCreate, so refreshSportList mutates it in
     * place and then notifies the adapter.
     */
    public List<SportListItem> sportList;
    public ImageView backImage;
    public TextView titleText;
    public ConstraintLayout noDataLayout;
    public ImageView addImage;

    /**
     * Hidden after the user picks the GPS or edit option; the add icon never changes its
     * visibility.
     */
    public ConstraintLayout selectSportLayout;
    public TextView gpsSportText;
    public TextView editSportText;
    public ImageView noDataImage;

    /**
     * Returns true only when fine location is granted and, on API 28 and above, activity
     * recognition is granted too. Otherwise it starts a permission request and returns false, so
     * the caller stops and the user has to tap again once the permissions are granted.
     */
    public boolean checkPermissions() {
        boolean hasActivityPermission = true;
        //系统版本不低于28时检查活动识别权限
        if (Build.VERSION.SDK_INT >= 28) {
            int result = ContextCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION);
            hasActivityPermission = result == PackageManager.PERMISSION_GRANTED;
        }
        int result2 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        boolean aBoolean = hasActivityPermission && (result2 == PackageManager.PERMISSION_GRANTED);
        if (!aBoolean) {
            new PermissionHelper().requestActivityRecognitionPermission(SportListActivity.this);
        }
        return aBoolean;
    }

    // 添加运动页启动器
    public ActivityResultLauncher<Intent> addSportLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            LogHelper.logDebug(TAG, "onActivityResult: 777 ");
        }
    });

    @Override
    public void onClickItem(long id, int sportType) {
        if (id == -1) {
            Toast.makeText(this, getString(R.string.sport_noDetailTip), Toast.LENGTH_SHORT).show();
            return;
        }
        if (sportType == SportType.PHONE_SPORT.value()) {
            Intent intent = new Intent(SportListActivity.this, AddSportActivity.class);
            intent.putExtra(IntentKeys.SPORT_ID, id);
            startActivity(intent);
        } else {
            Intent intent = new Intent(SportListActivity.this, SportDetailActivity.class);
            intent.putExtra(IntentKeys.SPORT_ID, id);
            intent.putExtra("SPORT_TYPE", sportType);
            intent.putExtra("SPORT_DATA", DataManager.getInstance().hasSportGps(id));
            startActivity(intent);
        }


    }

    @Override
    public void delete(final long id) {
        if (!DateTimeUtils.isIntervalElapsed(1000L)) return;
        DialogManager.getInstance().showTipDialog(this,
                getString(R.string.sport_add_deteleTip),
                getString(R.string.dialog_cancel), getString(R.string.dialog_action));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                DialogManager.getInstance().dismissAll();
                // The view is reset before the row's data is deleted and the list reloaded.
                if (SportListActivity.this.recyclerView != null) SportListActivity.this.recyclerView.reset();
                DataManager.getInstance().deleteSport(id);
                refreshSportList();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_sport_list);
        this.reportBuilder = new SportReportBuilder();
        recyclerView = findViewByIds(R.id.recycler_view);

        this.backImage = findViewByIds(R.id.iv_back);
        this.backImage.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        this.addImage = findViewByIds(R.id.iv_right);
        this.titleText = findViewByIds(R.id.tv_title);
        this.gpsSportText = findViewByIds(R.id.gps_sport);
        this.editSportText = findViewByIds(R.id.edit_sport);
        this.noDataLayout = findViewByIds(R.id.layout_noDataTip);
        this.selectSportLayout = findViewByIds(R.id.layout_select_sport);

        this.noDataImage = findViewByIds(R.id.iv_noData);
        // The empty-state image follows the current skin, with a separate drawable for the black
        // skin.
        this.noDataImage.setImageDrawable(getDrawable(isBlackSkin() ? R.drawable.no_data_black : R.drawable.no_data));

        this.backImage.setOnClickListener(this);
        this.titleText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        this.titleText.setText(this.getString(R.string.sport_title));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        this.sportList = new ArrayList<>();
        // Filled here so the visibility check below matches the first load; onResume then reloads
        // the list again.
        this.sportList.addAll(reportBuilder.listSports(this));
        this.adapter = new SportListAdapter(this, this.sportList, this);
        this.recyclerView.setAdapter(adapter);
        if (this.sportList != null && this.sportList.size() > 0) {
            this.noDataLayout.setVisibility(View.GONE);
        } else {
            this.noDataLayout.setVisibility(View.VISIBLE);
        }
        this.addImage.setVisibility(View.VISIBLE);
        this.addImage.setImageResource(R.drawable.add_icon);
        this.addImage.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_click_color));
        this.addImage.setOnClickListener(this);
        this.gpsSportText.setOnClickListener(this);
        this.editSportText.setOnClickListener(this);

        // 应用类型为4时隐藏添加按钮
        if (ServerConfigManager.getInstance().getAppId() == 4) {
            this.addImage.setVisibility(View.GONE);
        }

        // Both option buttons get the same shape drawable: a 1dp stroke in theme_text_color5, a
        // 10dp corner and a transparent fill.
        this.gpsSportText.setBackground(DrawableUtils.createShapeDrawable(DensityUtils.dp2px(this, 1f), DensityUtils.dp2px(this, 10f), 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));

        this.editSportText.setBackground(DrawableUtils.createShapeDrawable(DensityUtils.dp2px(this, 1f), DensityUtils.dp2px(this, 10f), 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));


        sendFirebase(AnalyticsEvents.sportEnter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }

        if (v.getId() == R.id.gps_sport) {
            boolean hasPermission = checkPermissions();
            if (!hasPermission) {
                // Leaves the select layout visible, so the user can retry after granting the
                // permissions.
                return;
            }
            Intent intent = new Intent(SportListActivity.this, StartGpsSportActivity.class);
            startActivity(intent);
            selectSportLayout.setVisibility(View.GONE);
        }

        if (v.getId() == R.id.edit_sport) {
            Intent intent = new Intent(SportListActivity.this, AddSportActivity.class);
            addSportLauncher.launch(intent);
            selectSportLayout.setVisibility(View.GONE);
        }

        // Unlike the edit option, the add icon leaves selectSportLayout unchanged.
        if (v.getId() == R.id.iv_right) {
            Intent intent = new Intent(SportListActivity.this, AddSportActivity.class);
            addSportLauncher.launch(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the activity comes back to the foreground, so records added, edited or
        // deleted on the launched screens show up without relying on result callbacks.
        refreshSportList();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts an empty Progress event on the shared bus when this screen is destroyed.
        EventDispatcher.getDefault().post(new Progress());
    }

    public final void refreshSportList() {
        // The adapter is notified after clearing and again after refilling, so it never holds
        // positions that are no longer in the list.
        this.sportList.clear();
        this.adapter.notifyDataSetChanged();
        this.sportList.addAll(reportBuilder.listSports(this));
        this.adapter.notifyDataSetChanged();
        // An empty result shows the no-data layout, and any rows hide it.
        if (this.sportList != null && this.sportList.size() > 0) {
            this.noDataLayout.setVisibility(View.GONE);
        } else {
            this.noDataLayout.setVisibility(View.VISIBLE);
        }
    }

}
