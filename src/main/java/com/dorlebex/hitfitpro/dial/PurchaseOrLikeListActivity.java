/*
 * Lists the dials the user has liked, fetched from the dial server for the connected device's
 * project id, or the purchase history when the "type" extra is 1. onResume reloads on every return
 * to the screen and writes the page's title into preferences under dialTitleKey. loadLikedDials
 * turns the server rows into WatchFaceStyleItem objects in the shared watchFaces list and hands
 * off to updateView. updateView shows either a three-column grid or an empty-state layout with a
 * horizontal new-style list. Grid taps open WatchFaceItemActivity by style id; on the liked page a
 * confirmed delete sends an UploadLikeDial for the style and then fetches the list again.
 */
package com.dorlebex.hitfitpro.dial;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.DialStyleAdapter;
import app.adapter2.WatchFaceStyleAdapter;
import app.ble.BleController;
import app.dial2.WatchFaceManager;
import app.log.LogHelper;
import app.sync3.DialDfuManager;
import app.util2.DateTimeUtils;
import app.util2.DialogManager;
import app.util2.DrawHooks;
import app.watchface.GridCallback;
import app.watchface.PairCallback;
import app.watchface.WatchFaceStyleCallback;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.ble.entity.WatchFaceClassMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceItemMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceStyleItem;
import com.dorlebex.http.utils.dial.entity.DialItemEntity;
import com.dorlebex.http.utils.dial.entity.UploadLikeDial;
import com.dorlebex.wowmewear.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import constants.IntentKeys;

import skin.support.content.res.SkinCompatResources;

import api.ApiCallbacks.ResponseCallback;

import api.DialApiClient;

import app.prefs.PrefsHelper;

public class PurchaseOrLikeListActivity extends BaseActivity implements GridCallback, View.OnClickListener, WatchFaceStyleCallback, PairCallback {

    /**
     * The value 1 selects purchase history; any other value, including the default 0, selects
     * liked dials.
     */
    public int pageType;
    public TextView watchTitleView;
    public RecyclerView gridView;
    public ConstraintLayout noDataLayout;
    public ConstraintLayout newWatchLayout;

    public RecyclerView classListView;
    public DialStyleAdapter classAdapter;

    public ImageView backButton;
    public TextView titleView;
    public WatchFaceStyleAdapter gridAdapter;
    /**
     * Filled by loadLikedDials, which clears it before copying in a successful fetch; the
     * positions the grid adapter reports index it.
     */
    public List<WatchFaceStyleItem> watchFaces = new ArrayList<>();
    public ImageView noDataImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_watch_purchase);
        gridView  = findViewByIds(R.id.gv_myHistory);
        backButton  = findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(PurchaseOrLikeListActivity.this, R.color.nav_text_color));
        titleView  = findViewByIds(R.id.tv_title);
        watchTitleView  = findViewByIds(R.id.tv_watchTitle);
        noDataLayout  = findViewByIds(R.id.layout_noDataTip);
        newWatchLayout  = findViewByIds(R.id.layout_newWatch);
        classListView  = findViewByIds(R.id.rly_watch);
        titleView.setTextColor(SkinCompatResources.getColor(PurchaseOrLikeListActivity.this, R.color.nav_text_color));
        pageType = getIntent().getIntExtra("type", 0);
        backButton.setOnClickListener(this);

        titleView.setText(getResources().getString(R.string.dial_local_mine));
        noDataImage  = findViewByIds(R.id.iv_noData);
        // Picks the no-data image that matches the dark or light skin.
        noDataImage.setImageDrawable(getDrawable(isBlackSkin()?R.drawable.no_data_black : R.drawable.no_data));

        // Resets DialDfuManager's rotated flag each time this screen is created.
        DialDfuManager.getInstance().setRotated(false);
    }

    /**
     * Loading runs here rather than in onCreate, so the list is fetched again each time the screen
     * returns to the foreground, for example after the detail page closes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(pageType == 1) {
            loadPurchases();
            titleView.setText(getResources().getString(R.string.dial_local_purchaseHistory));
            PrefsHelper.putString2(HitFitApplication.getInstance(), IntentKeys.dialTitleKey, getString(R.string.dial_local_purchaseHistory));
        } else {
            loadLikedDials();
            titleView.setText(getResources().getString(R.string.dial_local_iLike));
            PrefsHelper.putString2(HitFitApplication.getInstance(), IntentKeys.dialTitleKey, getString(R.string.dial_local_iLike));
        }
    }

    // Purchase history has nothing to load.
    public final void loadPurchases() {
    }

    /**
     * Without device web info, no request is made and updateView shows whatever watchFaces already
     * holds. Otherwise a loading dialog covers the request for the device's project id.
     */
    public final void loadLikedDials() {
        if(BleController.getInstance().getDeviceWebInfo() != null) {
            int productId = BleController.getInstance().getDeviceWebInfo().getProjectId();
            showLoadingDialog();
            DialApiClient dialClient = new DialApiClient();
            dialClient.fetchLikedDials(productId, new ResponseCallback() {
                @Override public <T> void onSuccess(T t) {
                    // Results that arrive while activityRun is false are dropped, so the views are
                    // not touched then.
                    if(activityRun) {
                        dismissLoadDialog();
                        DialItemEntity entity = (DialItemEntity) t;
                        // The list is cleared before copying, so a reload replaces it rather than
                        // appending to it; a null entity leaves it empty and leads to the empty
                        // state.
                        watchFaces.clear();
                        if (entity != null) {
                            List<DialItemEntity.DataItem> items = entity.getData2();
                            if(items != null && items.size() > 0) {
                                for(DialItemEntity.DataItem item : items) {
                                    // Rows with id 0 are skipped. Example: ids 12, 0 and 7 give
                                    // two grid items, 12 and 7, in that order.
                                    if(item.getId() == 0) continue;
                                    WatchFaceStyleItem styleItem = new WatchFaceStyleItem();
                                    // Server rows are always marked non-DIY; only the id, picture
                                    // URL and update time are carried over.
                                    styleItem.setDiy(false);
                                    styleItem.setId(item.getId());
                                    styleItem.setPicUrl(item.getPic());
                                    styleItem.setTime(item.getUpdateTime());
                                    watchFaces.add(styleItem);
                                }
                            }
                        }
                        updateView();
                    }
                }

                // On failure, watchFaces is not cleared, so the previous list is drawn again.
                @Override public <T> void onFailure(T t) {
                    dismissLoadDialog();
                    updateView();
                }
            });
        } else {
            updateView();
        }
    }

    /**
     * Builds a new grid adapter on every call instead of updating the old one.
     */
    public final void updateView() {
        if(watchFaces == null || watchFaces.size() == 0) {
            gridView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);

            // The new-style list appears only when WatchFaceManager has at least one
            // classification.
            List<WatchFaceClassMessage> newMessages = WatchFaceManager.getInstance().getClassifies2();
            if(newMessages != null &&newMessages.size() > 0) {
                classAdapter = new DialStyleAdapter(this, WatchFaceManager.getInstance().getNewGalvoVia() ,this);
                LinearLayoutManager manager = new LinearLayoutManager(this);
                manager.setOrientation(RecyclerView.HORIZONTAL);
                classListView.setAdapter(classAdapter);
                classListView.setLayoutManager(manager);
                classListView.setItemAnimator(new DefaultItemAnimator());
            }

        } else {
            noDataLayout.setVisibility(View.GONE);
            newWatchLayout.setVisibility(View.GONE);
            // The adapter receives the screen width in pixels, taken from the default display's
            // metrics.
            WindowManager windowManager = getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            gridAdapter = new WatchFaceStyleAdapter(watchFaces, displayMetrics.widthPixels, this, this);
            // Three items per row.
            gridView.setLayoutManager(new GridLayoutManager(this, 3));
            gridView.setAdapter(gridAdapter);
        }    }

    /**
     * Positions at or past the list size are ignored. The message sent to the detail page has only
     * the style id set here.
     */
    @Override
    public void onGridCallBack(int pageType, int watchNum, boolean isDownload) {
        if(watchFaces.size() > watchNum) {
            WatchFaceItemMessage message = new WatchFaceItemMessage();
            message.setId(watchFaces.get(watchNum).getId());
            Intent intent = new Intent(this, WatchFaceItemActivity.class);
            intent.putExtra("isDiy",false);
            intent.putExtra("WatchFaceMessage", message);
            startActivity(intent);
        }
    }

    /**
     * Works like the other overload but also puts isLike true into the intent.
     */
    @Override public void onGridCallBack(WatchFaceStyleItem item, int position) {
        if(watchFaces.size() > position) {
            WatchFaceItemMessage message = new WatchFaceItemMessage();
            message.setId(watchFaces.get(position).getId());
            Intent intent = new Intent(this, WatchFaceItemActivity.class);
            intent.putExtra("isDiy",false);
            intent.putExtra("WatchFaceMessage", message);
            intent.putExtra("isLike", true);
            startActivity(intent);
        }
    }

    /**
     * watchNum indexes the style briefs of getNewGalvoVia(), the same source the new-style list
     * adapter was built from; the new-style title is stored first.
     */
    @Override public void onCallBacK(int pageType, int watchNum) {
        PrefsHelper.putString2(HitFitApplication.getInstance(), IntentKeys.dialTitleKey,getString(R.string.dial_title_newTitle));
        Intent intent = new Intent(this, WatchFaceItemActivity.class);
        intent.putExtra("isDiy",false);
        intent.putExtra("WatchFaceMessage", (Serializable) WatchFaceManager.getInstance().getNewGalvoVia().getStyleBriefs().get(watchNum));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Only the liked page, where pageType is not 1, offers deletion; on the purchase page the
     * request does nothing beyond the log line.
     */
    @Override public void deleteCallBack(WatchFaceStyleItem item, int position) {
        LogHelper.logDebug("dev_test", "deleteCallBack: " + new Gson().toJson(item));
        if(pageType != 1) {
            DialogManager.getInstance().showTipDialog(this, getString(R.string.sport_add_deteleTip), getString(R.string.dialog_cancel), getString(R.string.dialog_action));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override public void onConfirm() {
                    // The dialogs close before the request starts; with no device web info,
                    // nothing else happens.
                    DialogManager.getInstance().dismissAll();
                    DeviceWebInfo deviceInfo = BleController.getInstance().getDeviceWebInfo();
                    if (deviceInfo != null) {
                        UploadLikeDial upDial = new UploadLikeDial();
                        upDial.setProjectId(deviceInfo.getProjectId());
                        upDial.setStyleId(item.getId());
                        // When DateTimeUtils.isIntervalYElapsed(1500L) returns false, confirm
                        // stops here, so neither a loading dialog nor a request is started.
                        if (!DateTimeUtils.isIntervalYElapsed(1500L)) {
                            return;
                        }
                        showLoadingDialog();
                        DialApiClient dialClient = new DialApiClient();
                        dialClient.uploadLikeDial(upDial, new ResponseCallback() {
                            // On success the whole liked list is fetched again, which rebuilds the
                            // grid through updateView.
                            @Override public <T> void onSuccess(T t) {
                                dismissLoadDialog();
                                loadLikedDials();
                            }

                            @Override public <T> void onFailure(T t) {
                                dismissLoadDialog();
                                LogHelper.logDebug("dev_test", "onFail: ");
                                // On failure the current grid is kept and a failure tip is shown.
                                DialogManager.getInstance().showTip(PurchaseOrLikeListActivity.this, getString(R.string.toast_fail));
                            }
                        });
                    }
                }

                @Override public void onCancel() {
                    // When the adapter exists, cancel clears the grid's selection by passing -1.
                    if(gridAdapter != null)  gridAdapter.setSelected(-1);
                    DialogManager.getInstance().dismissAll();
                }

                // These remaining callbacks only forward their arguments to DrawHooks.
                @Override public void dismiss() {
                    DrawHooks.reset(this);
                }

                @Override public void onPickerChanged(int position) {
                    DrawHooks.setMode(this, position);
                }

                @Override public void onDialItemSelected(int position) {
                    DrawHooks.setIndex(this, position);
                }

                @Override public void onDateSelected(int year, int month, int day) {
                    DrawHooks.setColor(this, year, month, day);
                }

                @Override public void onAllDaySelected(boolean isSure) {
                    DrawHooks.setSelected(this, isSure);
                }

                @Override public void onSatisfactionSelected(int position) {
                    DrawHooks.setAlpha(this, position);
                }

                @Override public void onDoubleSelected(int nowStep, int allStep) {
                    DrawHooks.setPosition(this, nowStep, allStep);
                }

                @Override public void onDoublePickerChanged(int picNumber, int lang) {
                    DrawHooks.setSize(this, picNumber, lang);
                }

                @Override public void onRestartSelected(int restartAuto) {
                    DrawHooks.setLevel(this, restartAuto);
                }

                @Override public void onRemindConfirm(boolean isClick) {
                    DrawHooks.setEnabled(this, isClick);
                }

                @Override public void onRemindCancel(boolean isClick) {
                    DrawHooks.setVisible(this, isClick);
                }
            });
        }
    }
}
