/*
 * Shows a camera tip screen and, when the user confirms, makes sure camera permission is granted
 * before opening MirrorActivity2 in camera mode. onCreate colours the navigation bar and confirm
 * button from the skin and asks for the permission right away. onClick asks again through
 * PermissionHelper and only moves on when its callback reports a grant.
 */
package com.dorlebex.hitfitpro.main.camera;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorlebex.hitfitpro.main.PermissionHelper;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;

import account.AccountManager;

import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;

import skin.support.content.res.SkinCompatResources;

public class CameraTipActivity extends BaseActivity implements View.OnClickListener {
    public TextView tv_confirm;
    public ImageView ivBack;
    public TextView tvTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_camera_tip);
        tv_confirm = (TextView) findViewByIds(R.id.tv_confirm);
        tvTitle = (TextView) findViewByIds(R.id.tv_title);
        ivBack = (ImageView) findViewByIds(R.id.iv_back);
        ivBack.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        tvTitle.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        // The confirm background is built in code from 22dp and the skin's theme_color, so it
        // follows the active skin instead of a layout drawable.
        tv_confirm.setBackground(DrawableUtils.createShapeDrawable(0, DensityUtils.dpToPx(this, 22.0F), 0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_color)));
        ivBack.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        tvTitle.setText(getString(R.string.deviceFunc_camera_title));
        // Asking here makes the system dialog appear on entry; request code 1001 tags this
        // request, and the confirm path still goes through PermissionHelper whatever the answer
        // was.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else {
            // Only the back icon and the confirm text use this listener, so any other id is the
            // confirm button; taps are also gated by DateTimeUtils.isIntervalYElapsed(1000L).
            if (DateTimeUtils.isIntervalYElapsed(1000L)) {
                PermissionHelper.requestCameraPermission(this, new PermissionHelper.ResultCallback() {
                    @Override
                    public void onResult(boolean granted) {
                        if (granted) {
                            // Camera mode is switched on before the mirror screen opens, and
                            // finish() takes this tip off the back stack, so leaving
                            // MirrorActivity2 does not come back here.
                            AccountManager.getInstance().getDeviceSettings().setCameraMode(true);
                            startActivity2(new Intent(CameraTipActivity.this, MirrorActivity2.class));
                            finish();
                        } else {
                            Toast.makeText(CameraTipActivity.this, getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }
}
