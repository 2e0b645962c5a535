/*
 * Shows the user's watch-face history in a three-column grid and reloads it 100 ms after each
 * resume, unless skipResumeRefresh is set. loadHistory first draws the list from StyleTagger's
 * result. Then, once per device-address and user key, it fetches the server history, copies each
 * entry into DialStore and draws the list again. A grid tap goes to DialGridListener, which asks
 * for confirmation; HistoryDialogListener then posts ApplyDialRunnable, and onItemClicked picks a
 * dial slot, opens WatchFaceItemActivity or calls applyWatchFace. Deletes go through
 * DeleteDialogListener and, for server entries, DeleteHistoryCallback; all of them share
 * watchFaces and the current adapter through the owner reference.
 */
package com.dorlebex.hitfitpro.dial;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsEvents;

import app.adapter2.WatchFaceStyleAdapter;
import api.DialApiClient;
import app.ble.BleController;
import constants.IntentKeys;
import app.data.DataManager;
import app.sync3.DialDfuManager;
import app.dial2.DialStore;
import app.dial2.StyleTagger;
import app.dial2.WatchFaceManager;
import app.log.LogHelper;
import app.model2.LabelCount;
import app.model2.Point3D;
import api.ApiCallbacks;
import app.prefs.PrefsHelper;
import app.util2.DateTimeUtils;
import app.util2.DialogManager;
import app.util2.FormatUtils;
import app.watchface.WatchFaceStyleCallback;

import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingActivity;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingStore;
import com.dorlebex.http.utils.ble.entity.GetDialHistoryBean;
import com.dorlebex.http.utils.ble.entity.WatchFaceStyleItem;
import com.dorlebex.wowmewear.R;
import com.lzf.easyfloat.EasyFloat;

import skin.support.content.res.SkinCompatResources;

import java.util.ArrayList;
import java.util.List;

/**
 * The inner listener classes reach watchFaces, adapter and the loading dialog through
 * DialGridListener.owner, so these members are not private.
 */
public class NewMyWatchFaceActivity extends BaseActivity {
    /**
     * Consumed once: the next onResume sets it back to false instead of posting refreshTask, so
     * exactly one refresh is skipped.
     */
    public boolean skipResumeRefresh;
    public RecyclerView historyGrid;
    /**
     * After tagging, redeemButton shows the X count, allButton the Y count and vipButton the Z
     * count; saveButton opens the purchase-or-like list.
     */
    public TextView allButton,redeemButton,vipButton, saveButton;
    public TextView titleView;
    public ImageView backButton;
    public View countLayout, noDataLayout;
    public ImageView noDataImage;
    /**
     * Replaced by a new instance on every refreshList call; the delete listeners read it through
     * owner when they run, so they always reach the latest one.
     */
    public WatchFaceStyleAdapter adapter;

    /**
     * Backing list shared with every adapter; the tag callback clears and refills it, and the
     * delete paths remove entries by index.
     */
    public List<WatchFaceStyleItem> watchFaces = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        addContentView(R.layout.activity_watch_face_my_new);
        historyGrid = (RecyclerView) findViewByIds(R.id.gv_myHistory);
        findViewByIds(R.id.tv_title);
        saveButton = (TextView) findViewByIds(R.id.tv_save);
        redeemButton = (TextView) findViewByIds(R.id.tv_redeem);
        allButton = (TextView) findViewByIds(R.id.tv_all);
        vipButton = (TextView) findViewByIds(R.id.tv_vip);
        titleView = (TextView) findViewByIds(R.id.tv_title);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        // Tints the back icon with the skin's nav colour so it follows the active skin.
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        countLayout = findViewByIds(R.id.layout_count);

        noDataLayout = findViewByIds(R.id.layout_noDataTip);
        titleView.setText(getString(R.string.dial_local_mine));

        noDataImage = (ImageView) findViewByIds(R.id.iv_noData);
        // Picks the empty-state image that matches a black or light skin.
        noDataImage.setImageDrawable(getDrawable(isBlackSkin() ? R.drawable.no_data_black : R.drawable.no_data));
        backButton.setOnClickListener(this::onBackClicked);

        saveButton.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));
        titleView.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        saveButton.setText(getString(R.string.dial_local_iLike));
        saveButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        saveButton.getPaint().setAntiAlias(true);//抗锯齿
        saveButton.setOnClickListener(this::openPurchaseList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the rotated flag that refreshTask sets, and drops any pending refreshTask so it
        // cannot run after the activity is destroyed.
        DialDfuManager.getInstance().setRotated(false);
        handler.removeCallbacks(refreshTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (skipResumeRefresh) {
            skipResumeRefresh = false;
        } else {
            // Posting through handler defers loading by 100 ms; the same runnable is removed again
            // in onDestroy.
            handler.postDelayed(refreshTask, 100);
        }
    }

    private void openPurchaseList(View view) {
        Intent it = new Intent(this, PurchaseOrLikeListActivity.class);
        it.putExtra("type", 2);
        startActivity(it);
    }

    /**
     * An exception from loadHistory is printed and swallowed, so setRotated(true) still runs on
     * every pass; onDestroy resets it to false.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            try {
                loadHistory();
            } catch (Exception e) {
                e.printStackTrace();
            }
            DialDfuManager.getInstance().setRotated(true);
        }
    };

    public final void loadHistory() throws Exception {
        // Draws the locally known items at once, before any network result arrives.
        refreshList();
        // Fetch the dial history from the server once per device and user
        String tag = DataManager.getInstance().getCurrentUserId();
        // The key joins the device address and the user id with a dash, e.g. address "X" and user
        // "7" give "X-7", so switching either one triggers a new fetch.
        String pro = BleController.getInstance().getDeviceAddress() + "-" + tag;
        if(!DialStore.getInstance().isLoginDevice(pro)){
            // If getDeviceWebInfo returns null, the next line throws a NullPointerException, which
            // refreshTask catches and logs.
            DeviceWebInfo deviceInfo = BleController.getInstance().getDeviceWebInfo();
            new DialApiClient().getHistoryWatchFaceList(deviceInfo.getProjectId(), BleController.getInstance()
                .getDeviceAddress(), new ApiCallbacks.ResponseCallback() {
                @Override
                public <T> void onSuccess(T response) {
                    dismissLoadDialog();
                    // The key is stored only on success; onFail leaves it unset, so the fetch is
                    // retried on a later resume.
                    DialStore.getInstance().saveLoginDevice(pro);
                    // Handle response, e.g., process and update UI
                    if (response != null) {
                        // The generic response is cast to GetDialHistoryBean; a null data list
                        // skips the loop, but the list is still redrawn below.
                        List<GetDialHistoryBean.DialHistoryItem> arrayList = ((GetDialHistoryBean) response).getData2();
                        if (null != arrayList) {
                            for (GetDialHistoryBean.DialHistoryItem dialHistoryModel : arrayList) {
                                WatchFaceStyleItem watchFaceStyleItem = new WatchFaceStyleItem();
                                // Every server entry is stored as a non-DIY item.
                                watchFaceStyleItem.setDiy(false);
                                watchFaceStyleItem.setTime(dialHistoryModel.getTime());
                                watchFaceStyleItem.setHistory(dialHistoryModel.getHistory());
                                watchFaceStyleItem.setBluetoothId(dialHistoryModel.getBluetoothId());
                                watchFaceStyleItem.setClassifyId(dialHistoryModel.getClassifyId());
                                watchFaceStyleItem.setStyleId(dialHistoryModel.getStyleId());
                                // The count is narrowed to int with a cast.
                                watchFaceStyleItem.setCount((int) dialHistoryModel.getCount());
                                watchFaceStyleItem.setPicUrl(dialHistoryModel.getPicUrl());
                                watchFaceStyleItem.setBinUrl(dialHistoryModel.getBinUrl());
                                watchFaceStyleItem.setBinMd5(dialHistoryModel.getBinMd5());
                                watchFaceStyleItem.setTagType(dialHistoryModel.getTagType());

                                // Outside the start/end period the type comes from the mode, inside it stays 0
                                int l = 0;
                                // Worked cases: startTime 0 with mode 2 gives 2; startTime in the
                                // past and endTime in the future keeps 0 whatever the mode; an
                                // expired period with mode 5 gives -1.
                                if (dialHistoryModel.getStartTime() == 0L
                                    || dialHistoryModel.getStartTime() >= System.currentTimeMillis()
                                    || dialHistoryModel.getEndTime() <= System.currentTimeMillis()) {
                                    if (dialHistoryModel.getMode() == 1) {
                                        l = 1;
                                    } else if (dialHistoryModel.getMode() == 2) {
                                        l = 2;
                                    } else {
                                        l = -1;
                                    }
                                }
                                watchFaceStyleItem.setDialType(l);
                                LogHelper.logDebug(TAG, "onSuccess: ");
                                // Entries go into DialStore one by one; the screen changes only
                                // when refreshList runs after the loop.
                                DialStore.getInstance().addStyle(watchFaceStyleItem);
                            }
                        }
                    }
                    refreshList();
                }

                @Override
                public <T> void onFail(T errorInfo) {
                    dismissLoadDialog();
                    LogHelper.logDebug(TAG, "onFail:  getHistoryWatchFaceList ");
                    // A failed fetch still redraws the local list, so the screen never waits on
                    // the network.
                    refreshList();
                }
            });
        }
    }

    // Reads the dial flags from the characters near the end of the bin URL
    public final LabelCount getDialFileInfo(String url) {
        // Both flags default to 0 and are passed on as they stand if parsing stops early.
        int diy = 0;
        int fileType = 0;
        try {
            // diy is 1 when the fifth character from the end is 'b'. For "xm_b.bin" the last five
            // are "b.bin", so diy is 1.
            String microDialFlag = url.substring((url.length() - 5));
            diy = microDialFlag.startsWith("b") ? 1 : 0;
            fileType = 0;
            // fileType comes from the seventh character from the end: 'm' gives 1, 'b' 2, 'l' 3,
            // 'r' 4, anything else 0. For "xm_b.bin" the last seven are "m_b.bin", so fileType is
            // 1; only one prefix can match.
            String fileNameFlag = url.substring((url.length() - 7));
            boolean male = fileNameFlag.startsWith("m");
            fileType = male ? 1 : 0;

            boolean female = fileNameFlag.startsWith("b");
            fileType = female ? 2 : fileType;
            boolean child = fileNameFlag.startsWith("l");
            fileType = child ? 3 : fileType;
            boolean eldly = fileNameFlag.startsWith("r");
            fileType = eldly ? 4 : fileType;
        } catch (Exception e) {
        }

        // The returned LabelCount supplies the name and count passed to startPushDiyDialog in
        // applyWatchFace.
        return WatchFaceManager.getInstance().getDialResource(diy, fileType);
    }

    public final void refreshList() {

        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The screen width in pixels is handed to the adapter together with a fresh
        // DialGridListener.
        defaultDisplay.getMetrics(outMetrics);

        adapter = new WatchFaceStyleAdapter(watchFaces, outMetrics.widthPixels, NewMyWatchFaceActivity.this, new DialGridListener(NewMyWatchFaceActivity.this));
        historyGrid.setLayoutManager(
            new GridLayoutManager(NewMyWatchFaceActivity.this, 3));
        historyGrid.setAdapter(adapter);

        // Counts and items arrive through the callback; the adapter set above stays bound to
        // watchFaces, so it shows the refilled list after notifyDataSetChanged.
        new StyleTagger().tagWatchFaces(new StyleTagger.TagCallback() {
            @Override
            public void onTagged(Point3D tagResult, List<WatchFaceStyleItem> tagged) {
                redeemButton.setText(String.valueOf(tagResult.getX()));
                allButton.setText(String.valueOf(tagResult.getY()));
                vipButton.setText(String.valueOf(tagResult.getZ()));

                watchFaces.clear();
                for(WatchFaceStyleItem item : tagged){
                    // Inserting each item at index 0 reverses the order: tagged [A, B, C] becomes
                    // [C, B, A], newest-last input shown first.
                    watchFaces.add(0, item);
                }
                adapter.notifyDataSetChanged();

                // The counter row shows when X plus Z is positive, e.g. X 0 and Z 2 shows it; both
                // 0 hides it.
                if(tagResult.getZ() + tagResult.getX() > 0){
                    countLayout.setVisibility(View.VISIBLE);
                }else{
                    countLayout.setVisibility(View.GONE);
                }

                // The empty-state view depends only on the Y count, not on the size of watchFaces.
                if(tagResult.getY() == 0) noDataLayout.setVisibility(View.VISIBLE);
                else noDataLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * DIY items are pushed with type 0 and all others with type 1. With new-DIY support and more
     * than one dial name, the user first picks a slot, whose index is saved under DIAL_INDEX
     * before the push.
     */
    public final void onItemClicked(WatchFaceStyleItem watchFaceStyleItem) {
        if (watchFaceStyleItem.isDiy()) {
            if (BleController.getInstance().isNewDiySupported()) {
                List<String> items = BleController.getInstance().getDialNames();
                if (items.size() > 1) {
                    DialogManager.getInstance().showDialSelect(NewMyWatchFaceActivity.this, items, 0);
                    DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                        @Override
                        public void onDialItemSelected(int position) {
                            PrefsHelper.putInt2(HitFitApplication.getInstance(), IntentKeys.DIAL_INDEX, position);
                            applyWatchFace(0, watchFaceStyleItem);
                        }
                    });
                } else
                    applyWatchFace(0, watchFaceStyleItem);
            } else {
                // Without new-DIY support, a DIY item opens WatchFaceItemActivity in history mode
                // only when nearby-device access is allowed; otherwise a tip dialog offers the
                // authorization settings.
                if (AuthorizationSettingStore.getInstance().getSettings().getNearDeviceAllowed()) {
                    Intent it = new Intent(NewMyWatchFaceActivity.this, WatchFaceItemActivity.class);
                    it.putExtra("isDiy", true);
                    it.putExtra("isHistory", true);
                    it.putExtra("HistoryDial", watchFaceStyleItem);
                    startActivity(it);
                } else {
                    DialogManager.getInstance().showTipDialog(NewMyWatchFaceActivity.this, getString(R.string.authorieSet_diyDialColseTip), getString(R.string.dialog_cancel), getString(R.string.notice_setting));
                    DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(NewMyWatchFaceActivity.this, AuthorizationSettingActivity.class);
                            startActivity(intent);

                        }
                    });
                }
            }
        } else {
            if (BleController.getInstance().isNewDiySupported()) {
                List<String> items = BleController.getInstance().getDialNames();
                if (items.size() > 1) {
                    DialogManager.getInstance().showDialSelect(NewMyWatchFaceActivity.this, items, 0);
                    DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                        @Override
                        public void onDialItemSelected(int position) {
                            PrefsHelper.putInt2(HitFitApplication.getInstance(), IntentKeys.DIAL_INDEX, position);
                            applyWatchFace(1, watchFaceStyleItem);
                        }
                    });
                } else
                    applyWatchFace(1, watchFaceStyleItem);
            } else {
                // The intent is built up front but started only in the branch below, when the
                // stored push-dial list has more than one entry.
                Intent it = new Intent(NewMyWatchFaceActivity.this, WatchFaceItemActivity.class);
                it.putExtra("isDiy", false);
                it.putExtra("isHistory", true);
                it.putExtra("HistoryDial", watchFaceStyleItem);
                List pushDialList = (List) PrefsHelper.getObject(HitFitApplication.getInstance(), IntentKeys.PUSH_DIAL_LIST);
                // A null list, or one with zero or one entries, falls through to the direct push
                // below.
                if (pushDialList != null && pushDialList.size() > 1) {
                    if (AuthorizationSettingStore.getInstance().getSettings().getNearDeviceAllowed()) {
                        startActivity(it);
                    } else {
                        DialogManager.getInstance().showTipDialog(NewMyWatchFaceActivity.this, getString(R.string.authorieSet_diyDialColseTip), getString(R.string.dialog_cancel), getString(R.string.notice_setting));
                        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                Intent intent = new Intent(NewMyWatchFaceActivity.this, AuthorizationSettingActivity.class);
                                startActivity(intent);

                            }

                        });

                    }
                    // Leaving here skips the direct push, whether or not the item screen was
                    // opened.
                    return;
                }
                // Blocks the push while a firmware update runs; applyWatchFace repeats the same
                // check for the other callers.
                if (BleController.getInstance().isFirmwareUpdating()) {
                    DialogManager.getInstance().showTip(this, getString(R.string.toast_dfuUpdatingTip));
                } else {
                    applyWatchFace(1, watchFaceStyleItem);
                }
            }
        }
    }

    /**
     * type 0 selects a DIY push and any other value the regular watch-face dialog. The firmware
     * and battery checks run first and return before any push or analytics event.
     */
    public final void applyWatchFace(int type, WatchFaceStyleItem watchFaceStyleItem) {
        if (BleController.getInstance().isFirmwareUpdating()) {
            DialogManager.getInstance().showTip(this, getString(R.string.toast_dfuUpdatingTip));
            return;
        }
        int electicNum = BleController.getInstance().getBatteryInfo().getPower();
        // -1 counts as an unknown level and is allowed: 29 is blocked, 30 and -1 go through.
        if (electicNum < 30 && electicNum != -1) {
            Log.v("JD_TEST", "electicNum =" + electicNum);
            BleController.getInstance().clearBatteryState();
            // The low-power tip is shown 400 ms later, after the stored battery state is cleared.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogManager.getInstance().showTip(NewMyWatchFaceActivity.this, getString(R.string.dial_error_lowPower));
                }
            }, 400);
            return;
        }
        if (type == 0) {
            // No rawable path means a classic DIY face, whose resource is derived from the bin
            // URL; otherwise the AI DIY push gets both pictures, the bin URL and the path.
            if (FormatUtils.isBlank(watchFaceStyleItem.getRawablePath())) {
                LabelCount infoModel = getDialFileInfo(watchFaceStyleItem.getBinUrl());
                DialDfuManager.getInstance().startPushDiyDialog(watchFaceStyleItem.getPicUrl(), infoModel.getName(), infoModel.getCount(), true, NewMyWatchFaceActivity.this);
            } else {
                DialDfuManager.getInstance().startAiDiyDialog(true,
                    watchFaceStyleItem.getPicUrl(),
                    watchFaceStyleItem.getPicUrl2(),
                    watchFaceStyleItem.getBinUrl(),
                    watchFaceStyleItem.getRawablePath(),
                    true,
                    NewMyWatchFaceActivity.this);
            }
        } else {
            DialDfuManager.getInstance().showWatchFaceDialog(watchFaceStyleItem, NewMyWatchFaceActivity.this);
        }
        // The analytics event carries the item name and is sent only once a push dialog has been
        // started.
        Bundle bundle = new Bundle();
        bundle.putString("item", watchFaceStyleItem.getName());
        sendFirebase(AnalyticsEvents.localWatchfacePush, bundle);

    }

    // <editor-fold defaultstate="collapsed" desc="Click Handlers">
    private void onBackClicked(View view) {
        finish();



    }


    // </editor-fold>

    private class HistoryDialogListener implements DialogManager.DialogCallback {
        private final    DialGridListener gridListener;
        private final WatchFaceStyleItem item;

        /**
         * Keeps the tapped item so the delayed push after confirmation knows what to apply.
         */
        HistoryDialogListener(DialGridListener gridListener, WatchFaceStyleItem item){
            this.gridListener = gridListener;
            this.item = item;
        }

        @Override
        public void onConfirm() {
            DialogManager.getInstance().dismissAll();
            // Closes all dialogs, then waits 500 ms before ApplyDialRunnable runs onItemClicked
            // for the stored item.
            handler.postDelayed(new ApplyDialRunnable( this), 500);
        }

        @Override
        public void onCancel() {
            DialogManager.getInstance().dismissAll();
        }
    }

    private class DeleteDialogListener implements DialogManager.DialogCallback {
        private final   DialGridListener gridListener;
        private final WatchFaceStyleItem item;
        /**
         * Adapter index captured when the delete dialog opened; removal uses this index, not the
         * item itself.
         */
        private final int position;

        DeleteDialogListener(DialGridListener gridListener, WatchFaceStyleItem item, int position) {
            this.gridListener = gridListener;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onConfirm() {
            DialogManager.getInstance().dismissAll();
            // A nonzero history id marks a server entry, which is removed locally only after the
            // server delete succeeds; id 0 is removed from DialStore and the list at once.
            if (0 != item.getHistory()) {
                gridListener.owner.showLoadingDialog();
                new DialApiClient().deleteHistory(item.getHistory(), new DeleteHistoryCallback(this));
            } else {
                DialStore.getInstance().removeItem(item);
                gridListener.owner.watchFaces.remove(position);
                gridListener.owner.adapter.setSelected(-1);
            }
        }

        @Override
        public void onCancel() {
            // Guards against a missing adapter before clearing the selection.
            if(gridListener.owner.adapter != null)
                gridListener.owner.adapter.setSelected(-1);
            DialogManager.getInstance().dismissAll();
        }
    }

    /**
     * Finishes a server delete: on success it applies the same local removal as the id-0 path; on
     * failure the item stays and a failure toast is shown.
     */
    private class DeleteHistoryCallback implements ApiCallbacks.ResponseCallback {
        private final DeleteDialogListener deleteListener;
        DeleteHistoryCallback(DeleteDialogListener deleteListener){
            this.deleteListener = deleteListener;
        }
        @Override
        public <T> void onSuccess(T result) {
            // If the captured position no longer fits the list, remove throws
            // IndexOutOfBoundsException, which this catch prints and swallows.
            try {
                deleteListener.gridListener.owner.dismissLoadDialog();
                DialStore.getInstance().removeItem(deleteListener.item);
                deleteListener.gridListener.owner.watchFaces.remove(deleteListener.position);
                deleteListener.gridListener.owner.adapter.setSelected(-1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public <T> void onFail(T result) {
            deleteListener.gridListener.owner.dismissLoadDialog();
            Toast.makeText(deleteListener.gridListener.owner, deleteListener.gridListener.owner.getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
        }
    }

    private class DialGridListener implements WatchFaceStyleCallback {
        /**
         * Activity reached by every listener that hangs off this one.
         */
        private final NewMyWatchFaceActivity owner;
        DialGridListener(NewMyWatchFaceActivity myWatchFaceActivity) {
            owner = myWatchFaceActivity;
        }

        @Override
        public void deleteCallBack(WatchFaceStyleItem watchFace, int position) {
            // Returns without any dialog when DateTimeUtils.isIntervalElapsed(1000) is false.
            if (!DateTimeUtils.isIntervalElapsed(1000))
                return;
            DialogManager.getInstance().showTipDialog(owner, owner.getString(R.string.sport_add_deteleTip), owner.getString(R.string.dialog_cancel), owner.getString(R.string.dialog_action));
            // DeleteDialogListener receives the item and index, so the removal targets the cell
            // whose delete button was pressed.
            DialogManager.getInstance().setCallback(new DeleteDialogListener(this, watchFace, position));

        }

        @Override
        public void onGridCallBack(WatchFaceStyleItem item, int idx) {
            if (!DateTimeUtils.isIntervalElapsed(1000)) return;
            // While the EasyFloat window tagged "dial" is shown, the DFU-updating tip appears and
            // the tap is ignored.
            if (EasyFloat.isShow("dial")) {
                DialogManager.getInstance().showTip(owner, owner.getString(R.string.toast_dfuUpdatingTip));
                return;
            }

            // Legacy DIY items skip the confirmation and go straight to the item screen or the
            // permission dialog; all other items need confirmation first.
            if (!BleController.getInstance().isNewDiySupported() && item.isDiy()) {
                if (AuthorizationSettingStore.getInstance().getSettings().getNearDeviceAllowed()) {
                    Intent it = new Intent(owner, WatchFaceItemActivity.class);
                    it.putExtra("isDiy", true);
                    it.putExtra("isHistory", true);
                    it.putExtra("HistoryDial", item);
                    owner.startActivity(it);
                } else {
                    DialogManager.getInstance().showTipDialog(owner, owner.getString(R.string.authorieSet_diyDialColseTip), owner.getString(R.string.dialog_cancel), owner.getString(R.string.notice_setting));
                    DialogManager.getInstance().setCallback(new AuthorizationDialogListener(this));

                }
            } else {
                DialogManager.getInstance().showTipDialog(owner, owner.getString(R.string.dialPush_historyTip), owner.getString(R.string.dialog_cancel), owner.getString(R.string.dialog_action));
                DialogManager.getInstance().setCallback(new HistoryDialogListener(this, item));
                LogHelper.logDebug("jdoe", "onGridCallBack: ");
            }
        }
    }

    private class ApplyDialRunnable implements Runnable {
        private final HistoryDialogListener historyListener;


        public ApplyDialRunnable( HistoryDialogListener historyListener) {

            this.historyListener = historyListener;
        }

        @Override
        public void run() {
            // activityRun is checked when the delayed task fires, so a confirmation made just
            // before leaving the screen pushes nothing.
            if (historyListener.gridListener.owner.activityRun) {
                onItemClicked(historyListener.item);
            }
        }
    }

    /**
     * Opens the authorization settings on confirm; cancel does nothing beyond the dialog's own
     * handling.
     */
    private class AuthorizationDialogListener implements DialogManager.DialogCallback {
        private final DialGridListener gridListener;

        AuthorizationDialogListener(DialGridListener gridListener) {
            this.gridListener = gridListener;
        }

        @Override
        public void onConfirm() {
            Intent intent = new Intent(gridListener.owner, AuthorizationSettingActivity.class);
            gridListener.owner.startActivity(intent);
        }
    }
}
