/*
 * Shows the notice settings screen, where three switches mirror the sync, watch face and sleep
 * flags of the shared NoticeSettings object. Each toggle writes its flag back, saves the whole
 * object through NotificationHelper and logs a "notice_edit" analytics event. onCreate must load
 * the settings before initView runs, because initView reads them to set each switch's starting
 * state. The underlined setting link opens the system notification settings for this app. If that
 * launch throws, it falls back to PermissionHelper.openAppSettings.
 */
package com.dorlebex.hitfitpro.main.side.notice;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import notice.NotificationHelper;
import notice.NoticeSettings;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.wowmewear.R;

import skin.support.content.res.SkinCompatResources;

public class NoticeActivity extends BaseActivity implements View.OnClickListener {

    public ImageView backButton;
    public TextView titleView;
    public TextView settingView;
    public View syncLayout; // 同步提醒
    public CustomSwitchButton syncSwitch;
    public View watchFaceLayout;  //表盘主题
    public CustomSwitchButton watchFaceSwitch;
    public View sleepLayout;
    public CustomSwitchButton sleepSwitch;
    public View settingLayout; // 设置

    /**
     * Fetched once in onCreate and shared by all three switch listeners. Each listener changes one
     * flag and then saves the whole object, so the saved copy always holds every switch's latest
     * state.
     */
    public NoticeSettings noticeSettings;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_notice);

        // Has to come before initView, which dereferences noticeSettings to set the switches.
        noticeSettings = NotificationHelper.getInstance().getSettings();
        initView();
    }

    public final void initView() {
        titleView = (TextView) findViewByIds(R.id.tv_title);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(NoticeActivity.this, R.color.nav_text_color));
        settingView = (TextView) findViewByIds(R.id.tv_setting);
        syncLayout = (View) findViewByIds(R.id.layout_sync);
        watchFaceLayout = (View) findViewByIds(R.id.layout_watch_face);
        sleepLayout = (View) findViewByIds(R.id.layout_sleep);
        syncSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_sync);
        watchFaceSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_watch_face);
        sleepSwitch = (CustomSwitchButton) findViewByIds(R.id.swbtn_sleep);
        settingLayout = findViewByIds(R.id.layout_setting);

        backButton.setOnClickListener(this);
        titleView.setText(getString(R.string.user_app_notice));
        settingView.setOnClickListener(this::onSettingClick);
        titleView.setTextColor(SkinCompatResources.getColor(NoticeActivity.this, R.color.nav_text_color));
        // setFlags replaces all of the paint's flags with just the underline flag, so the next
        // line is needed to turn antialiasing back on.
        settingView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        settingView.getPaint().setAntiAlias(true);

        // The checked state is set before the listener is attached, so setting the starting state
        // does not trigger a save or an analytics event.
        syncSwitch.setChecked(noticeSettings.isSyncEnabled());
        syncSwitch.setOnCheckedChangeListener(this::onSyncChanged);

        sleepSwitch.setChecked(noticeSettings.isSleepEnabled());
        sleepSwitch.setOnCheckedChangeListener(this::onSleepChanged);

        watchFaceSwitch.setChecked(noticeSettings.isWatchFaceEnabled());
        watchFaceSwitch.setOnCheckedChangeListener(this::onWatchFaceChanged);

        sleepLayout.setVisibility(View.VISIBLE);
        // The setting link row is shown only while notifications are enabled for the app, and this
        // check runs only once, during initView.
        settingLayout.setVisibility(isNotificationEnabled() ? View.VISIBLE : View.GONE);
    }

    public final boolean isNotificationEnabled() {
        // areNotificationsEnabled needs API 24 (N), so on older versions the method simply reports
        // true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled();
        } else {
            return true;
        }
    }

    public final void openNotificationSettings() {
        try {
            Intent intent = new Intent();
            // The package and uid are added both under the platform extra keys and under the plain
            // "app_package" and "app_uid" keys.
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            // 小米6 是个特例，改为打开应用详情设置页
            if ("MI 6".equals(Build.MODEL)) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            //出现异常则跳转到应用设置界面
            com.dorlebex.hitfitpro.main.PermissionHelper.openAppSettings(NoticeActivity.this);
        }
    }

    /**
     * In the analytics event, "value" identifies which switch changed ("1" sync, "2" watch face,
     * "3" sleep), and "switch" is 1 for on and 0 for off.
     */
    private void onSyncChanged(CustomSwitchButton view, boolean isChecked) {
        noticeSettings.setSyncEnabled(isChecked);
        NotificationHelper.getInstance().saveSettings(noticeSettings);
        Bundle params = new Bundle();
        params.putString("value", "1");
        params.putInt("switch", isChecked ? 1 : 0);
        sendFirebase("notice_edit", params);
    }

    /**
     * Follows the same pattern as onSyncChanged but for the sleep flag, reported as value "3".
     */
    private void onSleepChanged(CustomSwitchButton view, boolean isChecked) {
        noticeSettings.setSleepEnabled(isChecked);
        NotificationHelper.getInstance().saveSettings(noticeSettings);
        Bundle params = new Bundle();
        params.putString("value", "3");
        params.putInt("switch", isChecked ? 1 : 0);
        sendFirebase("notice_edit", params);
    }

    /**
     * Follows the same pattern for the watch face flag, reported as value "2".
     */
    private void onWatchFaceChanged(CustomSwitchButton view, boolean isChecked) {
        noticeSettings.setWatchFaceEnabled(isChecked);
        NotificationHelper.getInstance().saveSettings(noticeSettings);
        Bundle params = new Bundle();
        params.putString("value", "2");
        params.putInt("switch", isChecked ? 1 : 0);
        sendFirebase("notice_edit", params);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void onSettingClick(View view) {
        openNotificationSettings();
    }
}
