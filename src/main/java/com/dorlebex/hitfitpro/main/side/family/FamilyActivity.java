/*
 * Shows the main account's family members, the active user's profile and bound watch, and lets the
 * user add, edit, delete or switch to a member. The active user comes from the stored
 * CURRENT_MEMBER_USER_ID preference and falls back to the main user. Server member data is merged
 * into the local DataManager store, and the visible list is then always rebuilt from that store
 * rather than from the response. Switching user clears BLE and watch-face state, persists the
 * choice and reconnects the new user's bound device, while a LiveData connect-state observer, the
 * loadDialogShowing flag and handler timeouts decide when the loading dialog closes.
 */
package com.dorlebex.hitfitpro.main.side.family;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.account.UserSessionManager;
import app.ble.BleController;
import api.ApiCallbacks;
import app.data.DataManager;
import app.dial2.WatchFaceManager;
import dialog.CommonDialog;
import app.entity.Progress;
import app.event.ThemeChangedEvent;
import app.game.GameConfigLoader;
import app.layout.HomeModuleHelper;
import app.layout.WatchFaceResources;
import app.log.LogHelper;
import account.AccountManager;
import app.prefs.DisplayUtil;
import app.prefs.PrefsHelper;
import constants.IntentKeys;
import response.BaseResponse;
import skin.SkinFixManager;
import skin.SkinManager;
import skin.ThemeManager;
import skin.ThemeStyleManager;
import app.util2.AvatarLoader;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.common.scan.ScanFamilyActivity;
import com.dorlebex.hitfitpro.common.scan.SkinInitActivity;
import com.dorlebex.hitfitpro.common.view.DeleteRecyclerView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.http.utils.user.entity.FamilyList;
import com.dorlebex.http.utils.user.entity.UserLoginData;
import com.dorlebex.wowmewear.R;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

/**
 * Acts as click listener for its own header views and as the adapter's callback target for the
 * delete, edit and switch actions on each row.
 */
public class FamilyActivity extends BaseActivity implements View.OnClickListener , FamilyAdapter.OnFamilyActionListener {
    public DeleteRecyclerView recyclerView;
    /**
     * Same list instance the adapter receives in initUI, so every change here must be followed by
     * notifyDataSetChanged; refreshFamilyList rebuilds it so that, when a member is active, the
     * active user is left out and shown in the top card instead.
     */
    public List<User> familyUsers = new ArrayList<>();
    public FamilyAdapter adapter;
    public TextView tvAddFamily;
    /**
     * User shown in the top card and used as the reference for switching, editing and the scan
     * prompt; refreshFamilyList and refreshUserInfo fall back to the main user when this is null.
     */
    public User currentUser;
    public View viewBgTop;
    /**
     * Set when the active user is opened for editing, so the next onResume re-reads the active
     * user from the store before rebuilding the list.
     */
    public boolean needReloadUser = false;
    /**
     * Read in three places: getFamilyList's callbacks close the loading dialog only while it is
     * true, a status-25 event closes it only while it is false, and the switch flow holds it true
     * for its 2.5 s wait before connecting.
     */
    public boolean loadDialogShowing = true; //loading框是否显示
    public boolean isForeground;
    /**
     * Stops showScanFamilyDialog from prompting again once the scan screen has been started;
     * onResume clears it on return.
     */
    public boolean scanStarted = false;
    /**
     * At most one switch-user dialog is kept here; showSwitchUserDialog dismisses a showing one
     * before building a new one.
     */
    public Dialog switchDialog;

    public ImageView ivBack;
    public TextView tvTitle, tvIcon, tvName, tvEdit, tvDeviceName, tvDeviceMac;
    public ImageView ivIcon;
    public ImageView ivConnectState;
    public View layoutTop;
    public ImageView ivRight;

    @Override
    public void initUI() {
        // Reset on every initUI so the first getFamilyList response is allowed to close its
        // loading dialog.
        loadDialogShowing = true;
        Log.d(TAG, "initUI: ***");
        recyclerView = findViewByIds(R.id.recycler_view);
        ivBack = findViewByIds(R.id.iv_back);
        ivBack.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        layoutTop = findViewByIds(R.id.layout_top);
        tvTitle = findViewByIds(R.id.tv_title);
        tvIcon = findViewByIds(R.id.tv_icon);
        ivIcon = findViewByIds(R.id.iv_icon);
        ivConnectState = findViewByIds(R.id.iv_connect_state);
        tvName = findViewByIds(R.id.tv_name);
        tvEdit = findViewByIds(R.id.tv_edit);
        tvAddFamily = findViewByIds(R.id.tv_add_family);
        tvDeviceName = findViewByIds(R.id.tv_device_name);
        tvDeviceMac = findViewByIds(R.id.tv_device_mac);
        viewBgTop = findViewByIds(R.id.view_bg_top);
        ivRight = findViewByIds(R.id.iv_right);

        tvTitle.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setImageDrawable(SkinCompatResources.getDrawable(this, R.drawable.add_icon));
        ivRight.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_click_color));
        // The header plus icon forwards to the add button with performClick, so it goes through
        // the same three-member limit check in onClick.
        ivRight.setOnClickListener(this::clickAddFamily);
        tvTitle.setText(getString(R.string.family_main_title));
        ivBack.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        tvAddFamily.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setViewIndexWidth(3);
        recyclerView.setItemSwipe(false);
        // The adapter holds familyUsers by reference and reports row actions back to this
        // activity.
        adapter = new FamilyAdapter(this, familyUsers, this);
        recyclerView.setAdapter(adapter);

        tvAddFamily.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(this, 10f),
                0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        // Picks the active user: an empty stored id means the main user, otherwise the stored id
        // is looked up. If the lookup returns null, for example because the member was deleted,
        // the null check below falls back to the main user.
        if (FormatUtils.isBlank(PrefsHelper.getString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", ""))) {
            currentUser = DataManager.getInstance().getMainUser();
        } else {
            currentUser = DataManager.getInstance().findUser(PrefsHelper.getString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", ""));
        }
        if (currentUser == null) {
            currentUser = DataManager.getInstance().getMainUser();
        }
        // The server list is always requested for the main user, whatever the active user is,
        // because members are stored with the main user's id as their memberId.
        getFamilyList(DataManager.getInstance().getMainUser());
        // Clears the reset flag at creation, so checkDeviceReset in the first onResume sees false
        // and only a flag set while this activity exists triggers a reset.
        PrefsHelper.putBoolean2(this, "RESET_DEVICE2", false);
    }

    /**
     * Target of the header plus icon's click listener; the null check guards against a click
     * before initUI has bound the button.
     */
    private void clickAddFamily(View l) {
        if (null != tvAddFamily) {
            tvAddFamily.performClick();
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id for the back arrow, the add button and the edit button.
        int vId = v.getId();
        if (vId == R.id.iv_back) {
            finish();
        } else if (vId == R.id.tv_add_family) {
            // familyUsers holds the other accounts, so the count is the same either way: a main
            // user with members B, C, D gives size 3, and member B active gives [main, C, D], also
            // 3; both show the limit tip instead of opening AddFamilyActivity.
            if (familyUsers.size() >= 3) {
                //提示最多添加3个家庭成员
                DialogManager.getInstance().dismissAll();
                DialogManager.getInstance().showTip(FamilyActivity.this, getString(R.string.family_main_addMemberTip));
                // DialogManager is a shared singleton, so setting a callback replaces whatever
                // callback a previous tip had registered.
                DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        DialogManager.getInstance().dismissAll();

                    }
                });
            } else {
                startActivity(new Intent(this, AddFamilyActivity.class));
            }

        } else if (vId == R.id.tv_edit) {
            // Opens AddFamilyActivity in edit mode for the active user by passing its user_id.
            Intent intent = new Intent(this, AddFamilyActivity.class);
            intent.putExtra("user_id", currentUser.getUserId());
            startActivity(intent);
            // Set after starting the editor so onResume reloads the possibly changed active user.
            needReloadUser = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_family);
        setCanChangeSkin(true);
        initUI();
        HitFitApplication.getInstance().addActivity2(this);
        // The observer is bound to this activity's lifecycle, and every connect-state value is
        // forwarded to onElegant with an empty payload.
        BleController.getInstance().getSyncStore().getConnectState().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                onElegant(integer, "");
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadDialog();
        // Removes a pending 8 s load timeout so it cannot run after the activity is destroyed.
        handler.removeCallbacks(loadTimeoutRunnable);
    }

    @Override
    public void delete(User user) {
        // The whole delete action is skipped unless DateTimeUtils.isIntervalElapsed reports that
        // the 1000 ms interval has passed.
        long interval = 1000;
        if (DateTimeUtils.isIntervalElapsed(interval)) {
            if (user == null) {
                return;
            }
            // A blank memberId marks the main account, which is refused with a tip; any other user
            // gets a confirm dialog before deleteFamily runs.
            if (FormatUtils.isBlank(user.getMemberId())) {
                //提示 主账户不能删除。
                DialogManager.getInstance().dismissAll();
                DialogManager.getInstance().showTip(FamilyActivity.this, getString(R.string.family_main_mainNotDelete));
            } else {
                // 提示 是否删除该成员
                DialogManager.getInstance().dismissAll();
                DialogManager.getInstance().showTipDialog(FamilyActivity.this, getString(R.string.theme_diy_deleteTip), getString(R.string.dialog_cancel), getString(R.string.dialog_OK));
                DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        DialogManager.getInstance().dismissAll();
                        deleteFamily(user);
                    }

                    @Override
                    public void onCancel() {
                        // On cancel the row's swipe menu is closed so the list returns to its
                        // normal state.
                        recyclerView.closeMenu();
                        DialogManager.getInstance().dismissAll();
                    }
                });
            }
        }
    }

    /**
     * Deletes a member on the server by its web id and removes it locally only after the server
     * accepts or reports code 2002. A user without a web id gets the failure tip and no request is
     * sent.
     */
    public void deleteFamily(User user) {
        String familyId = DataManager.getInstance().getWebId(user.getUserId() + "");
        if (!FormatUtils.isBlank(familyId)) {
            showLoadingDialog();

            //http 删除家庭成员
            new UserUtils().deleteFamilyMember(Integer.parseInt(familyId), new ApiCallbacks.ResponseCallback() {
                @Override
                public <T> void onSuccess(T data) {
                    //提示已删除，直接刷新列表
                    removeFamilyUser(user);
                    dismissLoadDialog();
                }

                @Override
                public <T> void onFail(T msg) {
                    //失败，不能删除。
                    try {
                        // A BaseResponse with code 2002 is handled like a success, so the local
                        // copy is removed and no failure tip is shown.
                        if (msg != null && msg instanceof BaseResponse) {
                            if (((BaseResponse) msg).getCode() == 2002) {
                                //提示已删除，直接刷新列表
                                dismissLoadDialog();
                                removeFamilyUser(user);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    LogHelper.logDebug(TAG, "onFail: ");
                    dismissLoadDialog();
                    // Any other failure, including a non-BaseResponse payload, leaves the local
                    // user in place and shows the delete failure tip.
                    DialogManager.getInstance().showTip(FamilyActivity.this, getString(R.string.family_main_deleteFail));
                }
            });
        } else {
            //失败，不能删除。
            DialogManager.getInstance().showTip(FamilyActivity.this, getString(R.string.family_main_deleteFail));
            dismissLoadDialog();
        }
    }


    /**
     * Deletes the user from the local store, closes the open swipe menu and rebuilds the list from
     * the store, so the row disappears without another server call.
     */
    public final void removeFamilyUser(User userDb) {
        DataManager.getInstance().deleteUser(userDb);
        recyclerView.closeMenu();
        refreshFamilyList();
    }

    @Override
    public void editClick(User user) {
        Intent intent = new Intent(this, AddFamilyActivity.class);
        intent.putExtra("user_id", user.getUserId());
        startActivity(intent);
    }

    @Override
    public void switchClick(User user) {
        showSwitchUserDialog(user);
    }

    /**
     * Fetches the family list for the given main user and merges each entry into the local store,
     * creating missing users and updating matched ones. The list is rebuilt afterwards on success,
     * and on failure too while the activity is running. Nothing happens when the user is null or
     * has no web id yet.
     */
    public void getFamilyList(User user) {
        Log.d("ruken_tag", "  getFamilyList");
        if (user == null) {
            return;
        }
        //如果存在，且已经转化成webid，请求成员列表,
        String familyId = DataManager.getInstance().getWebId(user.getUserId() + "");
        if (!FormatUtils.isBlank(familyId)) {
            showLoadingDialog();
            // The main user's web id is sent as the int family id.
            new UserUtils().getFamilyList(Integer.parseInt(familyId), new ApiCallbacks.ResponseCallback() {
                @Override
                public <T> void onSuccess(T data) {
                    FamilyList familyList = (FamilyList) data;

                    if (familyList != null) {
                        List<UserLoginData> familyList2 = familyList.getData2();
                        if (familyList2 != null) {
                            Log.d("TAG_456", "checkUserFamily onSuccess: " + new Gson().toJson(familyList2));
                            // Each server entry is matched against local users under this main
                            // user; an entry with no match becomes a new local user built from
                            // createDefaultUser.
                            for (UserLoginData loginData : familyList2) {
                                User u = findMatchingUser(user.getUserId(), loginData);
                                if (u == null) {
                                    User userDb = UserSessionManager.createDefaultUser();
                                    // A new user's userId is the server account value and its
                                    // webId the server id, so later deletes and matches use these
                                    // values.
                                    userDb.setUserId(String.valueOf(loginData.getAccount()));
                                    userDb.setWebId(String.valueOf(loginData.getId()));
                                    // Linking the new user to the main user through memberId is
                                    // what lets listUsersByMember and refreshFamilyList find it.
                                    userDb.setMemberId(user.getUserId());
                                    userDb.setMetricUnit(loginData.getMetric());
                                    // Weight and height arrive as strings and are parsed with
                                    // Float.parseFloat.
                                    userDb.setWeight(Float.parseFloat(loginData.getWeight()));
                                    userDb.setHeight(Float.parseFloat(loginData.getHeight()));
                                    userDb.setTempUnit(loginData.getTempUnit());
                                    userDb.setAccount(loginData.getAccount());
                                    userDb.setIconUrl(loginData.getHeadUrl());
                                    userDb.setLastName(loginData.getLastName());
                                    // Gender is stored as a boolean that is true only when the
                                    // server value equals "1".
                                    userDb.setGender(loginData.getGender().equals("1"));
                                    userDb.setRelation(loginData.getRelation());
                                    // The birth value is passed to the java.sql.Date millisecond
                                    // constructor.
                                    userDb.setBirthday(new Date(loginData.getBirth()));
                                    userDb.setEmail(loginData.getAccount());  //当前server用。
                                    userDb.setServer("OEM");  //当前server用。
                                    DataManager.getInstance().saveUser(userDb);
                                } else {
                                    u.setAccount(String.valueOf(loginData.getAccount()));
                                    u.setWebId(String.valueOf(loginData.getId()));
                                    u.setMemberId(user.getUserId());
                                    u.setEmail(loginData.getAccount());  //当前server用。
                                    u.setServer("OEM");  //当前server用。
                                    DataManager.getInstance().saveUser(u);
                                }
                            }
                        }
                    }

                    // Rebuilds the visible list from the local store after the merge, so it
                    // reflects both new and updated users.
                    refreshFamilyList();
                    if (getLoadDialogShowing(FamilyActivity.this)) {
                        dismissLoadDialog();
                    }
                }

                @Override
                public <T> void onFail(T msg) {
                    LogHelper.logDebug(TAG, "onFail: ");
                    // activityRun comes from the base class; the failure dialog and local refresh
                    // happen only while it is set, but the loading dialog is still closed below.
                    if (activityRun) {
                        showRequestFailDialog(msg);
                        refreshFamilyList();
                    }
                    if (getLoadDialogShowing(FamilyActivity.this)) {
                        dismissLoadDialog();
                    }
                }
            });
        }
    }

    /**
     * 查找与网络成员数据匹配的本地用户。
     */
    public final User findMatchingUser(String memberId, UserLoginData loginData) {
        try {
            List<User> users = DataManager.getInstance().listUsersByMember(memberId);
            for (User user : users) {
                if (user.getAccount().equals(loginData.getAccount())) {
                    //http 的accountSign  与 本地accountSign 一样。
                    return user;
                }
                //比较冒号之后的部分。
                if (loginData.getAccount().contains(":") && user.getAccount().contains(":")) {
                    if (user.getAccount().split(":")[1].equals(loginData.getAccount().split(":")[1])) {
                        return user;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is FAMILY_SCAN_REQUEST_CODE used by showScanFamilyDialog, and result code 1 is
        // handled as a failed connect and bind.
        if (requestCode == 1002 && resultCode == 1) {
            //连接绑定失败
            DialogManager.getInstance().dismissAll();
            DialogManager.getInstance().showTip(FamilyActivity.this, getString(R.string.family_main_connectFail));
        }
    }

    /**
     * Handles the two connect-state values this screen cares about; any other status is ignored.
     * Both branches post their work to handler and return early once the activity is no longer
     * running.
     */
    public void onElegant(int status, Object data) {
        if (status == 32) {
            // 收到连接成功
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A connect event closes the loading dialog and cancels the 8 s timeout before
                    // the running check, so this also happens after the activity stops running.
                    dismissLoadDialog();
                    Log.d("ruken_tag", "connected success");
                    handler.removeCallbacks(loadTimeoutRunnable);
                    if (!activityRun) {
                        return;
                    }
                    // Whether connected or not, the status icon ends up hidden; the connected
                    // branch also restyles its background first.
                    if (BleController.getInstance().isBleConnected()) {
                        //更新连接状态图标
                        getConnectStateImage().setBackground(DrawableUtils.createShape(DensityUtils.dp2px(FamilyActivity.this, 1f),
                                DensityUtils.dp2px(FamilyActivity.this, 15f),
                                1, SkinCompatResources.getColor(FamilyActivity.this, R.color.theme_text_color5),
                                SkinCompatResources.getColor(FamilyActivity.this, R.color.theme_text_color6)));
                        getConnectStateImage().setVisibility(View.GONE);

                        //检查是否需要更新
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!activityRun) {
                                    return;
                                }
                                changeThemeIfNeeded();
                                EventBus.getDefault().post(new Progress());
                            }
                        }, 1_000);

                    } else {
                        getConnectStateImage().setVisibility(View.GONE);
                    }
                }
            });

        } else if (status == 25) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!activityRun) {
                        return;
                    }
                    // While the switch flow holds loadDialogShowing true, this event leaves the
                    // loading dialog open so the pending reconnect can still close it.
                    if (!getLoadDialogShowing(FamilyActivity.this)) {
                        //如果不是loading状态点亮，直接取消loading 框
                        dismissLoadDialog();
                    }
                    Log.d("ruken_tag", "  disconnect");
                    // The timeout is cancelled on this event as well, so from here the loading
                    // dialog is closed only by this branch, a later connect event or the switch
                    // flow.
                    handler.removeCallbacks(loadTimeoutRunnable);
                    if (BleController.getInstance().isBleConnected()) {
                        //更新连接状态图标
                        getConnectStateImage().setBackground(DrawableUtils.createShape(DensityUtils.dp2px(FamilyActivity.this, 1f),
                                DensityUtils.dp2px(FamilyActivity.this, 15f),
                                1, SkinCompatResources.getColor(FamilyActivity.this, R.color.theme_text_color5),
                                SkinCompatResources.getColor(FamilyActivity.this, R.color.theme_text_color6)));
                        getConnectStateImage().setVisibility(View.GONE);
                    } else {
                        getConnectStateImage().setVisibility(View.GONE);
                    }
                }
            });
        }
    }


    /**
     * Accessor for the current switch dialog, which may be null.
     */
    private Dialog getDialog() {
        return switchDialog;
    }

    /**
     * Asks whether to scan for the active member's device; confirming starts ScanFamilyActivity
     * for a result with from set to "family" and member set to the active user's id. scanStarted
     * suppresses further prompts until onResume clears it.
     */
    public final void showScanFamilyDialog() {
        if (scanStarted) {
            return;
        }
        DialogManager.getInstance().dismissAll();
        DialogManager.getInstance().showTipDialog(this, getString(R.string.family_main_completeTip), getString(R.string.family_later), getString(R.string.family_yes));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(FamilyActivity.this, ScanFamilyActivity.class);
                intent.putExtra("from", "family");
                intent.putExtra("member", currentUser.getUserId());
                startActivityForResult(intent, FAMILY_SCAN_REQUEST_CODE);
                DialogManager.getInstance().dismissAll();
                scanStarted = true;
            }

            @Override
            public void onCancel() {
                DialogManager.getInstance().dismissAll();
            }
        });

    }

    /**
     * Builds a non-cancelable confirm dialog naming the target user; OK performs the switch, while
     * cancel and the close icon only dismiss.
     */
    public final void showSwitchUserDialog(User userDb) {
        if (this.getDialog() != null) {
            if (getDialog().isShowing()) {
                getDialog().dismiss();
                switchDialog = null;
            }
        }
        //切换用户
        switchDialog = new CommonDialog.CommonDialogBuilder(this)
                .setStyle(R.style.Dialog)
                .setHeight(R.dimen.common_dialog_height)
                .setWidth(R.dimen.common_dialog_width)
                .setCancelable(false)
                .setLayout(R.layout.common_dialog)
                .setText(R.id.tv_tipMessageMain, getString(R.string.family_main_chooseUser, userDb.getLastName()))
                .setText(R.id.tv_action, getString(R.string.dialog_OK))
                .setBackground(R.id.tv_cancel, DrawableUtils.createShape(DensityUtils.dp2px(this, 1f),
                        DensityUtils.dp2px(this, 22f),
                        0, SkinCompatResources.getColor(this, R.color.theme_dialog_btn_bg), SkinCompatResources.getColor(this, R.color.common_text_color_white)))
                .setText(R.id.tv_cancel, getString(R.string.dialog_cancel))
                .setOnClickListener(R.id.tv_action, v -> {
                    // The dialog is closed and the loading dialog shown before the switch, and the
                    // path then depends on whether the target user has a bound device.
                    if (this.getDialog() != null) {
                        this.getDialog().dismiss();
                    }
                    showLoadingDialog();
                    Device bindDevice = DataManager.getInstance().findBoundDevice(userDb.getUserId());
                    if (bindDevice != null) {
                        // Bound-device path: the user is switched at once, and loadDialogShowing
                        // stays true for 2.5 s so a status-25 event cannot close the loading
                        // dialog during that wait.
                        switchToUser(userDb);
                        setLoadDialogShowing(this, true);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is cleared even when the activity has stopped, so it
                                // never stays true after the wait.
                                setLoadDialogShowing(FamilyActivity.this, false);
                                if (!activityRun) {
                                    return;
                                }
                                // getBindDevice is read after switchToUser has run, so it refers
                                // to the new user's device.
                                Device bindDevice = DataManager.getInstance().getBindDevice();
                                if (bindDevice != null) {
                                    // Timeline: switch at 0 s, connect at 2.5 s, then
                                    // loadTimeoutRunnable closes the loading dialog at 10.5 s at
                                    // the latest unless a connect or status-25 event closes it
                                    // first.
                                    AccountManager.getInstance().getDeviceConnector().connect(bindDevice.getDeviceId());
                                    //还是没有连接成功，最多等待8秒，之后执行取消。
                                    handler.postDelayed(loadTimeoutRunnable, 8_000);
                                } else {
                                    dismissLoadDialog();
                                }
                            }
                        }, 2_500);
                    } else {
                        //切换到不绑定的账号怎么办？
                        switchToUser(userDb);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!activityRun) {
                                    return;
                                }
                                EventBus.getDefault().post(new Progress());
                                Device bindDevice = DataManager.getInstance().getBindDevice();
                                if (bindDevice != null) {
                                    AccountManager.getInstance().getDeviceConnector().connect(bindDevice.getDeviceId());
                                }
                                dismissLoadDialog();
                            }
                        }, 2_000);
                    }
                })
                .setOnClickListener(R.id.tv_cancel, v -> {
                    if (this.getDialog() != null) {
                        this.getDialog().dismiss();
                    }
                })
                .setOnClickListener(R.id.iv_close, v -> {
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                })
                .build();
        switchDialog.show();

    }

    /**
     * Swaps the target with the active user: with active A and list [B, C], switching to C gives
     * list [A, B] and active user C. If the target is not in the list, only the stored selection
     * and device state change.
     */
    public final void switchToUser(User userDb) {
        for (int i = 0; i < familyUsers.size(); i++) {
            User user = familyUsers.get(i);
            if (userDb.getUserId().equals(user.getUserId())) {
                // Removing inside the index loop is fine only because the loop breaks right after.
                familyUsers.remove(user);
                adapter.notifyDataSetChanged();
                familyUsers.add(0, currentUser);
                currentUser = user;
                break;
            }
        }
        adapter.notifyDataSetChanged();
        //----------切换用户完成----------
        //换头像
        PrefsHelper.putString2(HitFitApplication.getInstance(), "HEAD_IMG", "");

        // Persists the choice so initUI and loadCurrentUser restore it later; a null id is stored
        // as an empty string, which those methods read as the main user.
        PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", userDb.getUserId() != null ? userDb.getUserId() : "");
        // Device state is reset before refreshUserInfo, which may prompt for a scan when the new
        // member has no bound device.
        switchUser();

        refreshUserInfo(true);

    }

    /**
     * Stops BLE sync before clearing device and user data, clears the stored watch-face layout,
     * list and total, asks the device profile to sync, resets the connection and color index, and
     * reloads game config, so nothing from the previous user's session stays cached.
     */
    public final void switchUser() {
        LogHelper.logDebug("ruken", "switchUser: ** ");
        BleController.getInstance().stopSync();
        BleController.getInstance().clearDeviceData();
        BleController.getInstance().clearUserData();
        WatchFaceResources.getInstance().saveBaseLayout(HitFitApplication.getInstance(), "");
        BleController.getInstance().syncDeviceProfile();
        PrefsHelper.putObject(HitFitApplication.getInstance(), IntentKeys.WATCH_FACE_LIST, null);
        PrefsHelper.putInt2(HitFitApplication.getInstance(), IntentKeys.WATCH_FACE_TOTAL, 0);
        BleController.getInstance().resetConnection();
        PrefsHelper.putInt2(HitFitApplication.getInstance(), "WATCH_COLOR_INDEX", 0);
        new GameConfigLoader().loadGameConfig(null);
    }

    /**
     * Rebuilds familyUsers from the local store around the active user and then refreshes the top
     * card. With a null active user it only falls back to the main user and returns, leaving the
     * list cleared without notifying the adapter.
     */
    public final void refreshFamilyList() {
        familyUsers.clear();
        if (currentUser == null) {
            currentUser = DataManager.getInstance().getMainUser();
            return;
        }

        // Main account active: the list is every user stored under its id.
        if (FormatUtils.isBlank(currentUser.getMemberId())) {
            List<User> users = DataManager.getInstance().listUsersByMember(currentUser.getUserId());
            familyUsers.addAll(users);
        } else {
            // Member active: the main account goes first, followed by the main account's other
            // members, skipping the active member; a missing main account leaves the list empty.
            User user = DataManager.getInstance().findUser(currentUser.getMemberId());
            if (user != null) {
                familyUsers.add(0, user);
                List<User> users = DataManager.getInstance().listUsersByMember(user.getUserId());
                for (User user1 : users) {
                    if (!user1.getUserId().equals(currentUser.getUserId())) {
                        familyUsers.add(user1);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        refreshUserInfo(false);
    }

    /**
     * Fills the top card for the active user: name, edit visibility, bound device, connection icon
     * and avatar. isSwitchUser is true only when called from switchToUser, which is the only case
     * that may prompt for a device scan.
     */
    public final void refreshUserInfo(boolean isSwitchUser) {
        if (currentUser == null) {
            currentUser = DataManager.getInstance().getMainUser();
            return;
        }

        boolean isMember = !FormatUtils.isBlank(currentUser.getMemberId());
        if (FormatUtils.isBlank(currentUser.getMemberId())) {
            //主账号。
            tvName.setText(currentUser.getLastName());
            // INVISIBLE rather than GONE keeps the edit button's space in the layout for the main
            // account.
            tvEdit.setVisibility(View.INVISIBLE);
        } else {
            tvEdit.setVisibility(View.VISIBLE);
            //成员账号。
            tvName.setText(currentUser.getLastName());
        }
        Device device = DataManager.getInstance().findBoundDevice(currentUser.getUserId());
        if (device != null) {
            tvDeviceName.setText(device.getDeviceName());
            tvDeviceMac.setText(device.getDeviceId());
        } else {
            // The scan prompt appears only right after switching to a member with no bound device,
            // not on ordinary list refreshes.
            if (isMember && isSwitchUser) {
                showScanFamilyDialog();
            }
            tvDeviceName.setText(getString(R.string.family_main_unbound));
            tvDeviceMac.setText(getString(R.string.family_main_unbound));
        }

        // As in onElegant, the status icon is hidden in both branches; the connected branch only
        // restyles it first.
        if (BleController.getInstance().isBleConnected()) {
            //更新连接状态图标
            getConnectStateImage().setBackground(DrawableUtils.createShape(DensityUtils.dp2px(this, 1f),
                    DensityUtils.dp2px(this, 15f),
                    1, SkinCompatResources.getColor(this, R.color.theme_text_color5),
                    SkinCompatResources.getColor(this, R.color.theme_text_color6)));
            getConnectStateImage().setVisibility(View.GONE);
            getConnectStateImage().setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        } else {
            getConnectStateImage().setVisibility(View.GONE);
        }

        // A remote icon URL is replaced by the local file path when that file exists, and either
        // is loaded with Glide using 35 dp rounded corners.
        if (!FormatUtils.isBlank(currentUser.getIconUrl())) {
            ivIcon.setVisibility(View.VISIBLE);
            tvIcon.setVisibility(View.INVISIBLE);

            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(35, HitFitApplication.getInstance())));
            String iconUrl = currentUser.getIconUrl();
            if (currentUser.getLocalIconUrl() != null && new File(currentUser.getLocalIconUrl()).exists()) {
                iconUrl = currentUser.getLocalIconUrl();
            }
            Glide.with(HitFitApplication.getInstance()).load(iconUrl).apply(options)
                    .into(ivIcon);
        } else {
            // Without any icon URL a default avatar is chosen from the user's gender.
            AvatarLoader.loadHeadAvatar(currentUser.getGender(), this, ivIcon);
        }
    }

    /**
     * getFamilyList runs asynchronously, so the refreshFamilyList call below first shows local
     * data and the server callback rebuilds the list again once merged.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogHelper.logDebug("ruken", "onResume: ");
        isForeground = true;

        getFamilyList(DataManager.getInstance().getMainUser());

        // The active user is re-read only after the header edit button was used, so edited fields
        // appear on return.
        if (needReloadUser) {
            loadCurrentUser();
            needReloadUser = false;
        }
        refreshFamilyList();
        checkDeviceReset();
        // Coming back from the scan screen, or any other return, re-enables the scan prompt.
        if (scanStarted) {
            scanStarted = false;
        }
    }

    /**
     * Same lookup as initUI: the stored member id or the main user, with the main user as fallback
     * when the lookup returns null.
     */
    public final void loadCurrentUser() {
        if (FormatUtils.isBlank(PrefsHelper.getString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", ""))) {
            currentUser = DataManager.getInstance().getMainUser();
        } else {
            currentUser = DataManager.getInstance().findUser(PrefsHelper.getString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", ""));
        }
        if (currentUser == null) {
            currentUser = DataManager.getInstance().getMainUser();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // isForeground is written in onResume and here but not read in this activity.
        isForeground = false;
        LogHelper.logDebug("ruken", "onStop: ");
    }

    /**
     * Scheduled 8 s after a reconnect attempt as the last way to close the loading dialog; connect
     * and status-25 events and onDestroy remove it.
     */
    public Runnable loadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (activityRun) {
                dismissLoadDialog();
            }
        }
    };

    /**
     * Reads the flag through the passed activity, which is this activity at every call site.
     */
    private boolean getLoadDialogShowing(FamilyActivity activity) {
        return activity.loadDialogShowing;
    }

    private void setLoadDialogShowing(FamilyActivity activity, boolean isShowing) {
        activity.loadDialogShowing = isShowing;
    }

    /**
     * Accessor for the connection status icon that every state update goes through.
     */
    private ImageView getConnectStateImage() {
        return ivConnectState;
    }

    /**
     * When skins are downloaded and the skin list is loaded, compares the first style id with the
     * configured other theme id; otherwise starts SkinInitActivity with from set to 1. For example
     * styleId 3 and otherSkinId 5 on a first change trigger a switch, while a false
     * FIRST_CHANGE_THEME turns otherSkinId into -1, which skips the switch.
     */
    public void changeThemeIfNeeded() {
        Log.d(TAG, "changeTheme: TAG_456 1 ");
        if (SkinManager.getInstance().checkSkinDownloaded() && SkinManager.getInstance().isSkinListLoaded()) {
            /**先切换皮肤**/
            Log.d(TAG, "changeTheme: TAG_456 3 ");
            int styleId = new ThemeStyleManager().getFirstStyleId();
            int otherSkinId = 0;
            // A null theme config leaves otherSkinId at 0, which still differs from any nonzero
            // style id.
            if (ThemeManager.getInstance().getConfig() != null) {
                otherSkinId = ThemeManager.getInstance().getConfig().getOtherThemeId();
                Log.d("TAG_456", "connectSuccess: " + otherSkinId);
            } else {
                Log.d("TAG_456", "getConfig==null");
            }
            boolean firstChange = PrefsHelper.getBoolean2(this, "FIRST_CHANGE_THEME", true);
            if (!firstChange) {
                otherSkinId = -1;
            }

            if (styleId != otherSkinId) {
                if (otherSkinId != -1) {
                    /**更换皮肤**/
                    ThemeManager.getInstance().setConfig(null);
                    Log.d(TAG, "run: TAG_456 init: **** scan" + styleId + " " + otherSkinId);
                    new ThemeStyleManager().refreshStyleId();
                    try {
                        SkinFixManager.getInstance().applyFixes();
                    } catch (Exception e) {
                        // Any exception from applyFixes is rethrown unchecked, so it leaves this
                        // method and the delayed runnable that called it.
                        throw new RuntimeException(e);
                    }
                    EventBus.getDefault().post(new ThemeChangedEvent());
                }
            }
            Log.d(TAG, "run: TAG_456 init: **** scan" + styleId + " " + otherSkinId);
        } else {
            Intent i = new Intent(this, SkinInitActivity.class);
            i.putExtra("from", 1);
            startActivity(i);
            Log.d(TAG, "changeTheme: TAG_456 2 ");
        }
    }


    /**
     * Request code for ScanFamilyActivity, matched in onActivityResult.
     */
    private static final int FAMILY_SCAN_REQUEST_CODE = 1002;

    /**
     * When RESET_DEVICE2 is true, makes the main user active and, if it has a bound device, resets
     * device state with switchUser and connects when BLE is not connected. The flag is only read
     * here, and any exception is printed and ignored.
     */
    public final void checkDeviceReset() {
        try {
            boolean toUser = PrefsHelper.getBoolean2(this, "RESET_DEVICE2", false);
            LogHelper.logDebug("dorlebex_test", "checkDeviceReset: " + toUser);
            if (toUser) {
                //重新加载默认用户
                currentUser = DataManager.getInstance().getMainUser();
                if (currentUser != null) {
                    Device bindDevice = DataManager.getInstance().findBoundDevice(currentUser.getUserId());
                    LogHelper.logDebug("dorlebex_test", "checkDeviceReset: " + currentUser.getUserId());
                    if (bindDevice != null) {
                        switchUser();
                        if (!BleController.getInstance().isBleConnected()) {
                            AccountManager.getInstance().getDeviceConnector().connect(bindDevice.getDeviceId());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
