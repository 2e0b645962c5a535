/*
 * Lets the user choose the measurement unit, shown as a top and a bottom option with a check icon,
 * and stores it on the current user as metricUnit. metricUnit 1 selects the bottom option and is
 * saved as 1; any other value selects the top option, which is saved as 2. save sends the choice
 * to the server when the user has a web id and stores it locally on success, or otherwise stores
 * it locally only. onDestroy pushes the display configuration to the band if it is connected.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.unit;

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
import app.log.LogHelper;
import app.manager.DeviceSettingsManager;
import app.util2.DialogManager;
import app.util2.FormatUtils;

import skin.support.content.res.SkinCompatResources;

import api.ApiCallbacks;

public class SettingUnitActivity extends BaseActivity implements View.OnClickListener {

    public TextView topView;
    public TextView bottomView;
    public ImageView topSelectIcon;
    public ImageView bottomSelectIcon;
    /**
     * True selects the bottom option and is saved as unit 1; false selects the top option and is
     * saved as 2.
     */
    public boolean metricSelected;

    public TextView saveView;
    public ImageView backView;
    public TextView titleView;
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_top:
                // The top option clears the flag, so the top icon is the one shown while the flag
                // is false.
                metricSelected = false;
                topSelectIcon.setVisibility(metricSelected ? View.INVISIBLE : View.VISIBLE);
                bottomSelectIcon.setVisibility(metricSelected ? View.VISIBLE : View.INVISIBLE);
                break;
            case R.id.tv_bottom:
                metricSelected = true;
                topSelectIcon.setVisibility(metricSelected ? View.INVISIBLE : View.VISIBLE);
                bottomSelectIcon.setVisibility(metricSelected ? View.VISIBLE : View.INVISIBLE);
                break;
            case R.id.iv_back:
                // Back finishes without asking first and without storing the selection.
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
        addContentView(R.layout.activity_settting_unit);
        topView = findViewByIds(R.id.tv_top);
        bottomView = findViewByIds(R.id.tv_bottom);
        topSelectIcon = findViewByIds(R.id.iv_select_top);
        bottomSelectIcon = findViewByIds(R.id.iv_select_bottom);

        backView = findViewByIds(R.id.iv_back);
        backView.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleView = findViewByIds(R.id.tv_title);
        saveView = findViewByIds(R.id.tv_save);
        saveView.setVisibility(View.VISIBLE);
        titleView.setText(getString(R.string.user_measure_title));
        saveView.setText(getString(R.string.user_gender_save));
        titleView.setTextColor(SkinCompatResources.getColor(this,R.color.nav_text_color));
        saveView.setTextColor(SkinCompatResources.getColor(this,R.color.nav_click_color));
        topView.setOnClickListener(this);
        bottomView.setOnClickListener(this);
        backView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        User user = DataManager.getInstance().findUser(DataManager.getInstance().getCurrentUserId());
        int metricUnit = user.getMetricUnit();
        // metricUnit 1 shows the bottom check; 2, 0 or any other value shows the top check.
        metricSelected = metricUnit == 1;
        topSelectIcon.setVisibility(metricSelected ? View.INVISIBLE : View.VISIBLE);
        bottomSelectIcon.setVisibility(metricSelected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Runs on every exit after super.onDestroy. Unlike the temperature screen, there is no
            // account-type branch here; only the display configuration is pushed.
            if (BleController.getInstance().isBleConnected()) {
                DeviceSettingEntity entity = DeviceSettingsManager.getInstance().getSettingEntity();
                BleController.getInstance().syncDeviceDisplayConfig(entity);
            }
        }catch (Exception e){
            // Sync errors are caught and printed so that destruction completes.
            e.printStackTrace();
        }
    }

    public final void save(){
            // Takes the current user directly, rather than looking it up by the current id as the
            // temperature screen does.
            User user = DataManager.getInstance().getCurrentUser();
            String userId = DataManager.getInstance().getWebId(String.valueOf(user.getUserId()));
            // A blank web id means there is no server account, so the choice is stored locally
            // with no loading dialog and no network call.
            if (!FormatUtils.isBlank(userId)){
                // The loading dialog is shown only in the server branch, so the local-only branch
                // has nothing to dismiss.
                showLoadingDialog();
                LogHelper.logDebug("dev_test","save: " +metricSelected);
                UserUtils userUtils = new UserUtils();
                // Sends "1" when metricSelected is true and "2" otherwise, with the web id parsed
                // as an int.
                userUtils.updateMetric(metricSelected ? "1":"2", Integer.parseInt(userId), HitFitApplication.getInstance(), new ApiCallbacks.ResponseCallback() {
                    @Override
                    public <T> void onSuccess(T t) {
                        // The local user is written only after the server accepts the change.
                        if(user != null){
                            user.setMetricUnit(metricSelected ? 1 : 2);
                            DataManager.getInstance().saveUser(user);
                        }
                        // The screen closes on success. finish runs before dismissLoadDialog here,
                        // whereas the temperature screen dismisses the dialog first.
                        finish();
                        dismissLoadDialog();
                    }

                    @Override
                    public <T> void onFailure(T t) {
                        dismissLoadDialog();
                        // Failure leaves both the user object and the screen unchanged and shows a
                        // tip, so the user can retry.
                        DialogManager.getInstance().showTip(SettingUnitActivity.this,getString(R.string.signIn_setErrorTip));
                        if (t!=null)
                            Log.v("APP_TEST", "bean = " + t.toString());
                    }
                });
            }else {
                user.setMetricUnit(metricSelected ? 1 : 2);
                DataManager.getInstance().saveUser(user);
                finish();
            }
    }
}
