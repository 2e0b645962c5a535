/*
 * Help screen for notification forwarding that offers shortcuts to the background-run screen, the
 * system notification-listener settings, an app restart and the feedback screen. onCreate finds
 * each view, styles the buttons from the skin and wires each one to a small handler that starts
 * one intent or action. The screen keeps no state of its own.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.backgroup.NewBackGroundActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.FeedBackActivity;
import com.dorlebex.wowmewear.R;

import app.connect.ConnectCheckManager;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import skin.support.content.res.SkinCompatResources;

import logging.LogManager;

/**
 * 消息推送提示页
 */
public class MessagePushHelpActivity extends BaseActivity {

    public ImageView backIcon;
    public TextView titleText;
    public View backgroundButton;
    public View notificationSettingsButton;
    public View actionButton;
    public View proceedButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_message_push_help);

        // Rounded fill uses the skin's theme color; the click listener set here is replaced
        // further down.
        proceedButton = findViewByIds(R.id.tv_proceed);
        proceedButton.setBackground(DrawableUtils.createShapeDrawable
                (0, DensityUtils.dp2px(this, 22.0F), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        proceedButton.setOnClickListener(this::openFeedback);

        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color)); //设置返回键颜色
        titleText = (TextView) findViewByIds(R.id.tv_title);
        titleText.setText(R.string.quickHelp_title);
        titleText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        backgroundButton = findViewByIds(R.id.tv_btn_save_2);
        backgroundButton.setOnClickListener(this::openBackground);
        notificationSettingsButton = findViewByIds(R.id.tv_btn_save_5);
        actionButton = findViewByIds(R.id.tv_btn_save_6);
        notificationSettingsButton.setOnClickListener(this::openNotificationSettings);
        // Static method reference: the restart goes through ConnectCheckManager with the
        // application instance, not this activity.
        actionButton.setOnClickListener(MessagePushHelpActivity::startAction);



        // Finds the same view again and replaces the listener set above; both handlers open
        // FeedBackActivity, so the result is the same.
        proceedButton = findViewByIds(R.id.tv_proceed);
        proceedButton.setOnClickListener(this::openFeedbackFromProceed);
        backIcon.setOnClickListener(this::closeHelp);
    }

    private void openFeedback(View currentView) {
        startActivity(new Intent(this, FeedBackActivity.class));
    }

    private void openBackground(View currentView) {
        startActivity(new Intent(this, NewBackGroundActivity.class));
    }

    private void openNotificationSettings(View currentView) {
        LogManager.getInstance().writeLog(LogDataType.CONNECT, TAG, "onClick: tv_explainMain");
        Intent n = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        startActivity(n);
    }

    /**
     * Public and static so it can serve as a click handler without an instance; the clicked view
     * is ignored.
     */
    public static void startAction(View currentView) {
        ConnectCheckManager.getInstance().restartApp(HitFitApplication.getInstance());
    }

    private void openFeedbackFromProceed(View currentView) {
        startActivity(new Intent(this, FeedBackActivity.class));
    }

    private void closeHelp(View currentView) {
        // The back icon only finishes this screen, returning to whatever activity started it.
        finish();
    }

}
