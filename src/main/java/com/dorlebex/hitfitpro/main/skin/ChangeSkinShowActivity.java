/*
 * Shows a loading dialog while a theme change settles, driven by delays on the inherited handler.
 * At 400 ms it posts a CloseEvent so subscribed screens finish. At 1000 ms it starts MainActivity,
 * and it finishes itself 1200 ms after that. onDestroy dismisses the dialog.
 */
package com.dorlebex.hitfitpro.main.skin;

import android.content.Intent;
import android.os.Bundle;

import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.wowmewear.R;

import app.event.CloseEvent;

import org.greenrobot.eventbus.EventBus;

public class ChangeSkinShowActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_change_skin_show);
        showLoadingDialog();
        // close the open skin screens
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new CloseEvent());
            }
        }, 400);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ChangeSkinShowActivity.this, MainActivity.class);
                startActivity(intent);
                // This delay starts only once MainActivity has been launched, so this screen
                // closes about 2200 ms after onCreate.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1200);
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadDialog();
    }
}
