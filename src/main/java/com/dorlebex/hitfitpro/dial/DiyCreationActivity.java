/*
 * Entry screen for creating a custom watch face, offering an AI path and a manual DIY path. A tap
 * on the AI layout or its image starts DiyAIActivity once camera permission is granted. A tap on
 * the DIY layout or its image checks the near-device authorization and picks a DIY editor
 * according to BleController.isNewDiySupported. onCreate hides the AI option unless FeatureFlags
 * reports the AI watch face feature, and it copies the bundled "diydial" assets into app storage
 * every time the screen is created.
 */
package com.dorlebex.hitfitpro.dial;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.device.battery.FeatureFlags;
import app.ble.BleController;
import app.util2.AssetCopier;
import app.util2.DateTimeUtils;
import app.util2.DialogManager;

import com.dorlebex.hitfitpro.ble.entity.ModuleWatchType;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingActivity;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingStore;
import com.dorlebex.wowmewear.R;

import java.io.IOException;

import skin.support.content.res.SkinCompatResources;

public class DiyCreationActivity extends BaseActivity implements View.OnClickListener {
    public ConstraintLayout layoutAiImg;
    public ConstraintLayout layoutDiyImg;
    public ImageView ivDiyBg;
    public ImageView ivAiBg;
    public ImageView ivBack;
    public TextView tvTitle;
    public ConstraintLayout layoutAi;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.layout_ai_img || view.getId() == R.id.iv_ai_bg) {
            // Without camera permission this tap only requests it, with request code 1001.
            // DiyAIActivity is not started on this tap; a later tap has to find the permission
            // granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
            }else {
                startActivity(new Intent(this, DiyAIActivity.class));
            }

        } else if (view.getId() == R.id.layout_diy_img || view.getId() == R.id.iv_diy_bg) {
            // The DIY branch does nothing when DateTimeUtils.isIntervalElapsed(800) returns false.
            if (DateTimeUtils.isIntervalElapsed( 800)) {
                if (AuthorizationSettingStore.getInstance().getSettings().getNearDeviceAllowed()) {
                    // Both editors receive isDiy true. The choice between WatchFaceItemDiyActivity
                    // and WatchFaceItemActivity rests only on whether BleController reports new
                    // DIY support.
                    if (BleController.getInstance().isNewDiySupported()) {
                        Intent intent = new Intent(this, WatchFaceItemDiyActivity.class);
                        intent.putExtra("isDiy", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, WatchFaceItemActivity.class);
                        intent.putExtra("isDiy", true);
                        startActivity(intent);
                    }

                } else {
                    // When near-device access is not allowed, a tip dialog is shown instead, and
                    // its confirm callback opens AuthorizationSettingActivity so the user can turn
                    // that access on.
                    DialogManager.getInstance().showTipDialog(this, getString(R.string.authorieSet_diyDialColseTip),
                            getString(R.string.dialog_cancel), getString(R.string.notice_setting));
                    DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            Intent intent =new Intent(DiyCreationActivity.this, AuthorizationSettingActivity.class);
                            startActivity(intent);

                        }
                    });
                }

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_diy_dail_image);
        layoutAiImg = findViewByIds(R.id.layout_ai_img);
        layoutDiyImg = findViewByIds(R.id.layout_diy_img);
        ivAiBg = findViewByIds(R.id.iv_ai_bg);
        ivDiyBg = findViewByIds(R.id.iv_diy_bg);
        ivBack = findViewByIds(R.id.iv_back);
        ivBack.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        tvTitle = findViewByIds(R.id.tv_title);
        layoutAi = findViewByIds(R.id.layout_ai);
        tvTitle.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        ivBack.setOnClickListener(this);
        ivAiBg.setOnClickListener(this);
        ivDiyBg.setOnClickListener(this);
        layoutAiImg.setOnClickListener(this);
        layoutDiyImg.setOnClickListener(this);
        tvTitle.setText(R.string.dial_diyCreation);
        // The AI section is visible only when FeatureFlags lists the AI_WATCH_FACE extra feature
        // value; otherwise it is removed from the layout with GONE.
        if (!FeatureFlags.hasExtraFeature(ModuleWatchType.AI_WATCH_FACE.value())) {
            layoutAi.setVisibility(View.GONE);
        } else {
            layoutAi.setVisibility(View.VISIBLE);
        }
        // The copy runs synchronously on every onCreate, before the user can pick the DIY path
        // that uses these resources.
        copyDiyResources();
    }

    public final void copyDiyResources() {
        AssetCopier assetCopier = new AssetCopier(HitFitApplication.getInstance());
        try {
            // The destination is the app's files directory plus "/hitfitProDial". An IOException
            // is printed and swallowed, so the screen still opens if the copy fails.
            assetCopier.copyAsset("diydial", HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial");

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
