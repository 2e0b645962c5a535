/*
 * Lets the user choose between two temperature units, shown as a top and a bottom option with a
 * check icon, and stores the choice on the current user. onCreate marks the top option when the
 * user's tempUnit is 1. save stores 1 for top and 2 for bottom: first on the server and then
 * locally when the user has a web id, or only locally otherwise. Leaving the screen by any path
 * triggers onDestroy, which resyncs settings with the band if it is connected.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.temperature;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import app.data.DataManager;
import app.manager.DeviceSettingsManager;
import app.util2.DialogManager;
import app.util2.FormatUtils;

import skin.support.content.res.SkinCompatResources;

import account.AccountManager;

import api.ApiCallbacks;

public class SettingTempActivity extends BaseActivity implements View.OnClickListener {
    public TextView topView;
    public TextView bottomView;
    public ImageView topSelectIcon;
    public ImageView bottomSelectIcon;
    /**
     * True for the top option, which is saved as unit 1; false is saved as unit 2.
     */
    public boolean topSelected;

    public TextView saveView;
    public ImageView backView;
    public TextView titleView;


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_top:
                // Both icons are updated together so that exactly one shows the selection.
                topSelected = true;
                topSelectIcon.setVisibility(topSelected ? View.VISIBLE : View.INVISIBLE);
                bottomSelectIcon.setVisibility(topSelected ? View.INVISIBLE : View.VISIBLE);
                break;
            case R.id.tv_bottom:
                topSelected = false;
                topSelectIcon.setVisibility(topSelected ? View.VISIBLE : View.INVISIBLE);
                bottomSelectIcon.setVisibility(topSelected ? View.INVISIBLE : View.VISIBLE);
                break;
            case R.id.iv_back:
                // Back discards the selection without asking; nothing is stored unless save
                // completes.
                finish();
                break;
            case R.id.tv_save:
                save();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置 ContentView
        addContentView(R.layout.activity_setting_temp);
        topView = findViewByIds(R.id.tv_top);
        bottomView = findViewByIds(R.id.tv_bottom);
        topSelectIcon = findViewByIds(R.id.iv_select_top);
        bottomSelectIcon = findViewByIds(R.id.iv_select_bottom);


        backView = findViewByIds(R.id.iv_back);
        backView.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleView = findViewByIds(R.id.tv_title);
        saveView = findViewByIds(R.id.tv_save);
        saveView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.user_temp_title));
        saveView.setText(getString(R.string.user_gender_save));
        titleView.setTextColor(SkinCompatResources.getColor(this,R.color.nav_text_color));
        saveView.setTextColor(SkinCompatResources.getColor(this,R.color.nav_click_color));
        topView.setOnClickListener(this);
        bottomView.setOnClickListener(this);
        backView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        User user = DataManager.getInstance().findUser(DataManager.getInstance().getCurrentUserId());
        int tempUnit = user.getTempUnit();
        // Any stored value other than 1, such as 2 or 0, selects the bottom option.
        topSelected = tempUnit == 1;
        topSelectIcon.setVisibility(topSelected ? View.VISIBLE : View.INVISIBLE);
        bottomSelectIcon.setVisibility(topSelected ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Runs after super.onDestroy on every exit, whether saved or not, so the band is
            // resynced whenever it is connected.
            if (BleController.getInstance().isBleConnected()) {

                // Account type 2 triggers a full device-setting sync; other account types only
                // push the display configuration from the shared setting entity.
                if(AccountManager.getInstance().getAccountType() == 2){
                    BleController.getInstance().syncDeviceSetting();
                }else {
                    DeviceSettingEntity entity = DeviceSettingsManager.getInstance().getSettingEntity();
                    BleController.getInstance().syncDeviceDisplayConfig(entity);
                }

            }
        }catch (Exception e){
            // Sync errors are caught and printed so that destruction still completes.
            e.printStackTrace();
        }
    }

    public final void save(){
        // The loading dialog is shown before either branch, and each branch below dismisses it.
        showLoadingDialog();
        User user = DataManager.getInstance().findUser(DataManager.getInstance().getCurrentUserId());
        // The local user id is mapped to a web id. A blank result means there is no server
        // account, so the unit is only saved on the device.
        String userId = DataManager.getInstance().getWebId(String.valueOf(user.getUserId()));
        if (!FormatUtils.isBlank(userId)){
            UserUtils userUtils = new UserUtils();
                // The server receives the unit as the string "1" or "2", with the web id parsed as
                // an int.
                userUtils.updateTempUnit(topSelected ? "1":"2", Integer.parseInt(userId), HitFitApplication.getInstance(), new ApiCallbacks.ResponseCallback() {
                @Override
                public <T> void onSuccess(T t) {
                    dismissLoadDialog();
                    if(user != null){
                        // Local storage is updated only after the server accepts the change, which
                        // keeps the local and server values in agreement.
                        user.setTempUnit(topSelected ? 1 : 2);
                    }
                    DataManager.getInstance().saveUser(user);
                    finish();
                }

                @Override
                public <T> void onFailure(T t) {
                    dismissLoadDialog();
                    // On failure the screen stays open with a tip so the user can retry, and the
                    // local user is not changed.
                    DialogManager.getInstance().showTip(SettingTempActivity.this,getString(R.string.signIn_setErrorTip));
                    if (t!=null)
                        Log.v("APP_TEST", "bean = " + t.toString());
                }
            });
        }else {
            dismissLoadDialog();
            user.setTempUnit(topSelected ? 1 : 2);
            DataManager.getInstance().saveUser(user);
            finish();
        }
    }
}
