/*
 * Privacy screen with four switches whose states live in AuthorizationSettingStore under slots 1
 * to 4 (daily rank, game rank, head share, DIY). Each switch is seeded from the store before it
 * gets a listener. When a change is accepted, the listener writes the store and logs a Firebase
 * event with "switch" set to 1 or 0. Turning off either ranking switch first asks the server to
 * delete the matching data and commits only on success. The head-share switch pushes or clears the
 * avatar URL on the server, uploading a non-https icon through uploadHeadImage first. The game row
 * shows only when the build supports it.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.entity.SideModuleAppType;
import com.dorlebex.hitfitpro.main.view.common.CustomSwitchButton;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.wowmewear.R;

import app.account.UserSessionManager;
import app.ble.BleController;
import app.data.DataManager;
import app.device.battery.FeatureFlags;
import app.log.UploadListener;
import app.util2.FormatUtils;

import personal.FileCopier;

import api.ApiCallbacks;

import java.io.File;

import skin.support.content.res.SkinCompatResources;

public class AuthorizationSettingActivity extends BaseActivity {


    public ImageView backButton;
    public TextView titleView;
    /**
     * Row holding the game-rank switch; the end of onCreate decides whether it is visible.
     */
    public View gameLayout;

    public CustomSwitchButton dailyRankSwitch;
    public CustomSwitchButton gameRankSwitch;
    public CustomSwitchButton headShareSwitch;
    public CustomSwitchButton diySwitch;


    public TextView diyTipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_authorization_setting);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        titleView = (TextView) findViewByIds(R.id.tv_title);
        gameLayout = (View) findViewByIds(R.id.game_layout);
        dailyRankSwitch = (CustomSwitchButton) findViewByIds(R.id.switch_daily_rank);
        gameRankSwitch = (CustomSwitchButton) findViewByIds(R.id.switch_game_rank);
        headShareSwitch = (CustomSwitchButton) findViewByIds(R.id.switch_head_share);
        diySwitch = (CustomSwitchButton) findViewByIds(R.id.switch_diy);
        diyTipView = (TextView) findViewByIds(R.id.tv_text_tip_diy);

        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleView.setText(getString(R.string.authorieSet_title));
        backButton.setOnClickListener(this::onBackClicked);
        // Switches are seeded before any listener is attached, so loading the stored values cannot
        // trigger server deletes or analytics events. The store getters keep their own names: slot
        // 1 reads getLocationAllowed, slot 2 getBackgroundAllowed, slot 3 getNoticeBarAllowed and
        // slot 4 getNearDeviceAllowed.
        dailyRankSwitch.setChecked(AuthorizationSettingStore.getInstance().getSettings().getLocationAllowed());
        gameRankSwitch.setChecked(AuthorizationSettingStore.getInstance().getSettings().getBackgroundAllowed());
        headShareSwitch.setChecked(AuthorizationSettingStore.getInstance().getSettings().getNoticeBarAllowed());
        diySwitch.setChecked(AuthorizationSettingStore.getInstance().getSettings().getNearDeviceAllowed());
        dailyRankSwitch.setOnCheckedChangeListener(new CustomSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomSwitchButton switchButton, boolean isChecked) {
                // Only switching off goes through the server: deleteData(1) must succeed before
                // slot 1 is stored as false. Switching on is stored at once, with no request.
                if (!isChecked) {
                    showLoadingDialog();
                    UserUtils userUtils = new UserUtils();
                    userUtils.deleteData(1, new ApiCallbacks.ResponseCallback() {
                        @Override
                        public <T> void onSuccess(T bean) {
                            dismissLoadDialog();
                            // isChecked is the captured value, which is false on this path, so the
                            // store and the event both record the off state.
                            AuthorizationSettingStore.getInstance().updateSetting(1, isChecked);
                            Bundle bundle = new Bundle();
                            bundle.putInt("switch", isChecked ? 1 : 0);
                            AuthorizationSettingActivity.this.sendFirebase("stepPrivacy_edit", bundle);
                        }

                        @Override
                        public <T> void onFailure(T bean) {
                            Toast.makeText(AuthorizationSettingActivity.this, AuthorizationSettingActivity.this.getString(R.string.server_error_network), Toast.LENGTH_SHORT).show();
                            dismissLoadDialog();
                            // On failure the store is not written, and the switch is set back on
                            // to match the value it held before.
                            dailyRankSwitch.setChecked(true);
                        }
                    });
                } else {
                    AuthorizationSettingStore.getInstance().updateSetting(1, isChecked);
                    Bundle bundle = new Bundle();
                    bundle.putInt("switch", isChecked ? 1 : 0);
                    AuthorizationSettingActivity.this.sendFirebase("stepPrivacy_edit", bundle);
                }
            }
        });
        gameRankSwitch.setOnCheckedChangeListener(new CustomSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomSwitchButton switchButton, boolean isChecked) {
                // Same flow as the daily switch, using slot 2, deleteData(2) and the
                // gamePrivacy_edit event.
                if (!isChecked) {
                    showLoadingDialog();
                    UserUtils userUtils = new UserUtils();
                    userUtils.deleteData(2, new ApiCallbacks.ResponseCallback() {
                        @Override
                        public <T> void onSuccess(T bean) {
                            dismissLoadDialog();
                            AuthorizationSettingStore.getInstance().updateSetting(2, isChecked);
                            Bundle bundle = new Bundle();
                            bundle.putInt("switch", isChecked ? 1 : 0);
                            AuthorizationSettingActivity.this.sendFirebase("gamePrivacy_edit", bundle);
                        }

                        @Override
                        public <T> void onFailure(T bean) {
                            Toast.makeText(AuthorizationSettingActivity.this, AuthorizationSettingActivity.this.getString(R.string.server_error_network), Toast.LENGTH_SHORT).show();
                            dismissLoadDialog();
                            gameRankSwitch.setChecked(true);
                        }
                    });
                } else {
                    AuthorizationSettingStore.getInstance().updateSetting(2, isChecked);
                    Bundle bundle = new Bundle();
                    bundle.putInt("switch", isChecked ? 1 : 0);
                    AuthorizationSettingActivity.this.sendFirebase("gamePrivacy_edit", bundle);
                }
            }
        });
        headShareSwitch.setOnCheckedChangeListener(new CustomSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomSwitchButton switchButton, boolean isChecked) {
                // Opens the dialog before any check. The login-missing branch, the server
                // callbacks and uploadHeadImage are the paths that close it.
                showLoadingDialog();
                // Maps the local current user id to its server id. A blank result means there is
                // no server account, so the change is stored locally only and the user is asked to
                // log in.
                String userId = DataManager.getInstance().getWebId(DataManager.getInstance().getCurrentUserId());
                if (FormatUtils.isBlank(userId)) {
                    dismissLoadDialog();
                    AuthorizationSettingStore.getInstance().updateSetting(3, isChecked);
                    Toast.makeText(AuthorizationSettingActivity.this, AuthorizationSettingActivity.this.getString(R.string.dialog_loginErrorTip), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Unchecking leaves headUrl empty, and the server call below sends that empty
                // value. Checking shares the current user's icon URL; a missing user or a null URL
                // also becomes empty.
                String headUrl = "";
                if (isChecked) {
                    User user = DataManager.getInstance().getCurrentUser();
                    headUrl = user != null ? user.getIconUrl() : "";
                    headUrl = headUrl == null ? "" : headUrl;
                }
                if (headUrl.contains("https://") || headUrl.equals("")) {
                    UserUtils userUtils = new UserUtils();
                    // The server id string is parsed to an int for this request.
                    userUtils.updateHeadUrl(AuthorizationSettingActivity.this, Integer.parseInt(userId), headUrl, new ApiCallbacks.ResponseCallback() {
                        @Override
                        public <T> void onSuccess(T bean) {
                            dismissLoadDialog();
                            AuthorizationSettingStore.getInstance().updateSetting(3, isChecked);
                            // After the server accepts, reloadUserInfo starts flushHeadData.
                            AuthorizationSettingActivity.this.reloadUserInfo();
                            Bundle bundle = new Bundle();
                            bundle.putInt("switch", isChecked ? 1 : 0);
                            AuthorizationSettingActivity.this.sendFirebase("headerPrivacy_edit", bundle);
                        }

                        @Override
                        public <T> void onFailure(T bean) {
                            // On failure only a network-error toast shows and the dialog closes;
                            // slot 3 is not written.
                            Toast.makeText(AuthorizationSettingActivity.this, AuthorizationSettingActivity.this.getString(R.string.server_error_network), Toast.LENGTH_SHORT).show();
                            dismissLoadDialog();
                        }
                    });
                } else if (!FormatUtils.isBlank(headUrl)) {
                    uploadHeadImage(headUrl);
                }
            }
        });
        // The DIY switch has no server step: each change is stored in slot 4 and logged at once.
        diySwitch.setOnCheckedChangeListener(new CustomSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomSwitchButton switchButton, boolean isChecked) {
                AuthorizationSettingStore.getInstance().updateSetting(4, isChecked);
                Bundle bundle = new Bundle();
                bundle.putInt("switch", isChecked ? 1 : 0);
                AuthorizationSettingActivity.this.sendFirebase("diyPrivacy_edit", bundle);
            }
        });
        // The formatted tip takes the app name for both of its arguments.
        diyTipView.setText(getString(R.string.authorieSet_diyDialContent, getString(skin.support.R.string.app_name), getString(skin.support.R.string.app_name)));


        // Special-project devices never show the game row; otherwise it appears only when the
        // extra-feature flag for GAME_RANK is set.
        if (BleController.getInstance().isSpecialProject()) {
            gameLayout.setVisibility(View.GONE);
        } else {
            gameLayout.setVisibility(FeatureFlags.hasExtraFeature(SideModuleAppType.GAME_RANK.value()) ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Refresh started after a successful head URL update; nothing here uses its result.
     */
    public final void reloadUserInfo() {
        UserUtils utils = new UserUtils();
        // The callback's default handlers take care of both results.
        utils.flushHeadData(new ApiCallbacks.ResponseCallback() {
        });
    }

    public final void uploadHeadImage(String headUrl) {
        try {
            File oldFile = new File(headUrl);
            new FileCopier().copyFile(oldFile, headUrl);
            UserSessionManager.uploadAvatarWithCallback(headUrl, DataManager.getInstance().getCurrentUserId(), new UploadListener() {

                @Override
                public void onUploadSuccess(String path) {
                    Log.d(TAG, "setUser onUploadCallBackSuccess: ");
                    AuthorizationSettingStore.getInstance().updateSetting(3, true);
                    Bundle bundle = new Bundle();
                    bundle.putInt("switch", 1);
                    AuthorizationSettingActivity.this.sendFirebase("headerPrivacy_edit", bundle);
                    dismissLoadDialog();
                }

                @Override
                public void onUploadFailure(String path) {
                    Log.d(TAG, "setUser onUploadCallBackFail: ");
                    dismissLoadDialog();
                    AuthorizationSettingStore.getInstance().updateSetting(3, true);
                }
            });

        } catch (Exception e) {
            dismissLoadDialog();
        }
    }


    private void onBackClicked(View v) {
        finish();
    }
}
