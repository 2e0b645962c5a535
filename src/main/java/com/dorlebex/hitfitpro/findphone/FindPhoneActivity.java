package com.dorlebex.hitfitpro.findphone;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import app.util2.FindPhoneAlarm;
import skin.support.content.res.SkinCompatResources;

/**
 * Shown while the watch is looking for the phone: the phone rings and vibrates, and the button
 * here (or leaving the screen) stops it. The screen also shows over the lock screen.
 */
public class FindPhoneActivity extends BaseActivity {

    public TextView foundButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
        addContentView(R.layout.activity_find_phone);
        ImageView backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        backIcon.setOnClickListener(this::onFound);
        ((TextView) findViewByIds(R.id.tv_title)).setText(getString(R.string.findPhone_title));
        foundButton = (TextView) findViewByIds(R.id.tv_proceed);
        foundButton.setOnClickListener(this::onFound);
        // While this screen is up, further find commands only ring; they do not open it again.
        FindPhoneAlarm.getInstance().setPaused(true);
    }

    private void onFound(View view) {
        FindPhoneAlarm.getInstance().stopRinging();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FindPhoneAlarm.getInstance().stopRinging();
        FindPhoneAlarm.getInstance().setPaused(false);
    }
}
