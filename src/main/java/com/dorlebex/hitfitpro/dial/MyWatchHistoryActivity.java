/*
 * Shows the watch faces stored locally for the connected device, read from DialStore under
 * WatchFaceManager's device dial key, in a grid backed by HistoryAdapter. When nothing is stored,
 * it shows an empty-state layout and a horizontal list of new styles instead. loadWatchFaces picks
 * between the two states and is the only place the grid adapter is built; updateAdapter later
 * pushes the shared watchFaces list and editMode into that adapter. Grid taps come back through
 * onGridCallBack, which either refreshes after a download or sends a DIY or stored dial to a push
 * confirmation dialog or to WatchFaceItemActivity, while new-style taps come back through
 * onCallBacK.
 */
package com.dorlebex.hitfitpro.dial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.DialStyleAdapter;
import app.adapter2.HistoryAdapter;
import app.ble.BleController;
import app.dial2.DialStore;
import app.dial2.WatchFaceManager;
import app.sync3.DialDfuManager;
import app.util2.DialogManager;
import app.util2.DrawHooks;
import app.watchface.GridCallback;
import app.watchface.PairCallback;
import app.prefs.PrefsHelper;

import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.ble.entity.WatchFaceClassMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceStyleItem;
import com.dorlebex.wowmewear.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import constants.IntentKeys;

import skin.support.content.res.SkinCompatResources;

/**
 * Passed as the listener to both adapters, so their taps return through the GridCallback and
 * PairCallback methods below.
 */
public class MyWatchHistoryActivity extends BaseActivity implements GridCallback, View.OnClickListener, PairCallback {

    /**
     * Read from the "type" intent extra, defaulting to 0; only the value 0 changes the title here.
     */
    public int pageType;
    public TextView watchTitleView;
    public GridView gridView;
    public ConstraintLayout noDataLayout;
    public ConstraintLayout newWatchLayout;

    public RecyclerView classListView;
    public DialStyleAdapter classAdapter;

    public ImageView backButton;
    public TextView titleView;
    public TextView saveButton;
    public HistoryAdapter historyAdapter;
    /**
     * The list currently shown in the grid. Each re-read of the store replaces it rather than
     * changing it, and the positions the adapter reports index it directly.
     */
    public List<WatchFaceStyleItem> watchFaces = new ArrayList<>();
    /**
     * Flipped by the edit button; HistoryAdapter receives it when built and again in
     * updateAdapter.
     */
    public boolean editMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_watch_history);
        gridView  = findViewByIds(R.id.gv_myHistory);
        backButton  = findViewByIds(R.id.iv_back);
        // Tints the back icon with the skin's navigation text color so it follows the active skin.
        backButton.setColorFilter(SkinCompatResources.getColor(MyWatchHistoryActivity.this, R.color.nav_text_color));
        titleView  = findViewByIds(R.id.tv_title);
        watchTitleView  = findViewByIds(R.id.tv_watchTitle);
        noDataLayout  = findViewByIds(R.id.layout_noDataTip);
        newWatchLayout  = findViewByIds(R.id.layout_newWatch);
        classListView  = findViewByIds(R.id.rly_watch);
        saveButton  = findViewByIds(R.id.tv_save);
        saveButton.setTextColor(SkinCompatResources.getColor(MyWatchHistoryActivity.this, R.color.nav_click_color));
        titleView.setTextColor(SkinCompatResources.getColor(MyWatchHistoryActivity.this, R.color.nav_text_color));
        pageType = getIntent().getIntExtra("type", 0);
        backButton.setOnClickListener(this);
        if(pageType == 0) {
            titleView.setText(getResources().getString(R.string.dial_local_downloaded));
        }
        // The right-hand nav button is labelled as an edit action; onClick uses it to flip
        // editMode rather than to save.
        saveButton.setText(R.string.family_main_edit);
        saveButton.setOnClickListener(this);
        // Runs once here; later refreshes come from onGridCallBack and onClick.
        loadWatchFaces();
    }

    /**
     * Re-reads the store and picks the view state. A null or empty result hides the grid and shows
     * the empty-state layout; any other result hides both placeholder layouts and builds a new
     * HistoryAdapter over the list.
     */
    public final void loadWatchFaces() {
        watchFaces = DialStore.getInstance().getStyles(WatchFaceManager.getInstance().getDeviceDialKey());
        if(watchFaces == null || watchFaces.size() == 0) {
            gridView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);

            // The new-style list is set up only when WatchFaceManager has at least one
            // classification; otherwise the empty-state layout shows without it.
            List<WatchFaceClassMessage> newMessages = WatchFaceManager.getInstance().getClassifies2();
            if(newMessages != null &&newMessages.size() > 0) {
                // The adapter is fed from getNewGalvoVia(); newMessages only decides whether it
                // is built. onCallBacK indexes the same cache's style briefs.
                classAdapter = new DialStyleAdapter(this, WatchFaceManager.getInstance().getNewGalvoVia() ,this);
                LinearLayoutManager manager = new LinearLayoutManager(this);
                // Horizontal, so the suggested styles scroll sideways under the empty-state tip.
                manager.setOrientation(RecyclerView.HORIZONTAL);
                classListView.setAdapter(classAdapter);
                classListView.setLayoutManager(manager);
                classListView.setItemAnimator(new DefaultItemAnimator());
            }

        } else {
            noDataLayout.setVisibility(View.GONE);
            newWatchLayout.setVisibility(View.GONE);
            historyAdapter = new HistoryAdapter(watchFaces, editMode ,this, this);
            gridView.setAdapter(historyAdapter);
        }
    }

    /**
     * Precondition: historyAdapter must already exist, which holds only after loadWatchFaces has
     * taken its non-empty branch.
     */
    public final void updateAdapter() {
        historyAdapter.setEditMode(editMode);
        historyAdapter.setItems(watchFaces);
    }

    /**
     * pageType is not used here; watchNum indexes watchFaces as last given to the adapter.
     */
    @Override
    public void onGridCallBack(int pageType, int watchNum, boolean isDownload) {
        // A finished download re-reads the store. An empty result falls back to loadWatchFaces for
        // the empty state; otherwise only the existing adapter is refreshed.
        if(isDownload) {
            watchFaces = DialStore.getInstance().getStyles(WatchFaceManager.getInstance().getDeviceDialKey());
            if(watchFaces == null || watchFaces.size() == 0)
                loadWatchFaces();
            else {
                updateAdapter();
            }
        } else {
            // DIY faces go to a push confirmation when the device supports the new DIY format, and
            // to the detail page otherwise.
            if(watchFaces.get(watchNum).isDiy()) {
                if(BleController.getInstance().isNewDiySupported()) {
                    List<String> dialNames = BleController.getInstance().getDialNames();
                    // With two or more dial names the user first picks a dial slot; with zero or
                    // one, the push dialog opens straight away.
                    if(dialNames.size() > 1) {
                        DialogManager.getInstance().showDialSelect(this, dialNames, 0);
                        // Of these callbacks only onDialItemSelected moves the flow on; each of
                        // the others just forwards its arguments to DrawHooks.
                        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                DrawHooks.clear(this);
                            }

                            @Override
                            public void onDialItemSelected(int position) {
                                // The chosen slot is stored under dialIndexKey before
                                // showDownloadDialog, so the value is already set by the time
                                // confirmation can start the DIY push.
                                PrefsHelper.putInt2(HitFitApplication.getInstance(),IntentKeys.dialIndexKey, position);
                                showDownloadDialog(watchNum);
                            }

                            @Override
                            public void onDateSelected(int i1, int i2, int i3) {
                                DrawHooks.setColor(this, i1, i2, i3);
                            }

                            @Override
                            public void onDoubleSelected(int i1, int i2) {
                                DrawHooks.setPosition(this, i1, i2);
                            }

                            @Override
                            public void onRemindConfirm(boolean isSelected) {
                                DrawHooks.setEnabled(this, isSelected);
                            }

                            @Override
                            public void onRemindCancel(boolean isSelected) {
                                DrawHooks.setVisible(this, isSelected);
                            }

                            @Override
                            public void dismiss() {
                                DrawHooks.reset(this);
                            }

                            @Override
                            public void onPickerChanged(int first) {
                                DrawHooks.setMode(this, first);
                            }

                            @Override
                            public void onAllDaySelected(boolean isSelected) {
                                DrawHooks.setSelected(this, isSelected);
                            }

                            @Override
                            public void onSatisfactionSelected(int level) {
                                DrawHooks.setAlpha(this, level);
                            }

                            @Override
                            public void onDoublePickerChanged(int first, int second) {
                                DrawHooks.setSize(this, first, second);
                            }

                            @Override
                            public void onRestartSelected(int which) {
                                DrawHooks.setLevel(this, which);
                            }

                            @Override
                            public void onCancel() {
                                DrawHooks.release(this);
                            }
                        });
                    }  else {
                        showDownloadDialog(watchNum);
                    }
                } else {
                    // Without new-DIY support, the DIY face opens its detail page flagged as DIY
                    // and as coming from history, and it carries the stored item itself.
                    Intent intent = new Intent(this, WatchFaceItemActivity.class);
                    intent.putExtra("isDiy", true);
                    intent.putExtra("isHistory", true);
                    intent.putExtra("HistoryDial", watchFaces.get(watchNum));
                    startActivity(intent);
                }
            }
            else {
                Intent intent = new Intent(this, WatchFaceItemActivity.class);
                intent.putExtra("isDiy",false);
                intent.putExtra("isHistory", true);
                intent.putExtra("HistoryDial", watchFaces.get(watchNum));
                // The list stored under storedListKey decides the route. Null or at most one entry
                // pushes this dial directly after confirmation; two or more open the detail page
                // with the intent built above. Example: a saved list of 3 opens
                // WatchFaceItemActivity, while a list of 1 shows the push dialog.
                List savedItems = (List) PrefsHelper.getObject(HitFitApplication.getInstance(), IntentKeys.storedListKey);
                if(savedItems == null || savedItems.size() <= 1) {
                    // While a firmware update is running, a tip is shown instead of starting a
                    // push.
                    if(BleController.getInstance().isFirmwareUpdating())
                        DialogManager.getInstance().showTip(this, getString(R.string.toast_dfuUpdatingTip));
                    else {
                        showActionDialog(1, watchNum);
                    }
                } else {
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Type 0 makes the confirm button in showActionDialog call startNewDiyDialog with the item's
     * picture URL, bin URL and rawable path.
     */
    public final void showDownloadDialog(int num) {
        showActionDialog(0, num);
    }

    // type 1 pushes a stored dial, any other type pushes a DIY dial
    public final void showActionDialog(int type, int num) {
        // num is read from watchFaces when the user confirms, not when the dialog opens, so the
        // list the index points into must still match at that moment.
        DialogManager.getInstance().showTipDialog(this, getString(R.string.dialPush_historyTip), getString(R.string.dialog_cancel), getString(R.string.dialog_action));
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void dismiss() {
                DrawHooks.reset(this);
            }

            @Override
            public void onConfirm() {
                // Confirm starts the push for either type, then calls dismissAll.
                if(type == 1)
                    DialDfuManager.getInstance().showWatchFaceDialog(watchFaces.get(num), MyWatchHistoryActivity.this);
                else {
                    DialDfuManager.getInstance().startNewDiyDialog(watchFaces.get(num).getPicUrl(), watchFaces.get(num).getBinUrl(), watchFaces.get(num).getRawablePath(),true, MyWatchHistoryActivity.this);
                }
                DialogManager.getInstance().dismissAll();
            }

            @Override
            public void onCancel() {
                // Cancel only closes the dialogs, with no push.
                DialogManager.getInstance().dismissAll();
            }

            // These remaining callbacks only forward their arguments to DrawHooks.
            @Override
            public void onDateSelected(int i1, int i2, int i3) {
                DrawHooks.setColor(this, i1, i2, i3);
            }

            @Override
            public void onDoubleSelected(int i1, int i2) {
                DrawHooks.setPosition(this, i1, i2);
            }

            @Override
            public void onRemindConfirm(boolean isSelected) {
                DrawHooks.setEnabled(this, isSelected);
            }

            @Override
            public void onRemindCancel(boolean isSelected) {
                DrawHooks.setVisible(this, isSelected);
            }

            @Override
            public void onPickerChanged(int first) {
                DrawHooks.setMode(this, first);
            }

            @Override
            public void onDialItemSelected(int position) {
                DrawHooks.setIndex(this, position);
            }

            @Override
            public void onAllDaySelected(boolean isSelected) {
                DrawHooks.setSelected(this, isSelected);
            }

            @Override
            public void onSatisfactionSelected(int level) {
                DrawHooks.setAlpha(this, level);
            }

            @Override
            public void onDoublePickerChanged(int first, int second) {
                DrawHooks.setSize(this, first, second);
            }

            @Override
            public void onRestartSelected(int which) {
                DrawHooks.setLevel(this, which);
            }
        });
    }

    /**
     * Opens the detail page for a tapped new style after storing the new-style title string under
     * dialTitleKey. watchNum indexes the style briefs of getNewGalvoVia().
     */
    @Override
    public void onCallBacK(int pageType, int watchNum) {
        PrefsHelper.putString2(HitFitApplication.getInstance(),IntentKeys.dialTitleKey,getString(R.string.dial_title_newTitle));
        Intent intent = new Intent(this, WatchFaceItemActivity.class);
        intent.putExtra("isDiy",false);
        // Cast to Serializable so the brief goes into the intent as a serializable extra.
        intent.putExtra("WatchFaceMessage", (Serializable) WatchFaceManager.getInstance().getNewGalvoVia().getStyleBriefs().get(watchNum));
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Back and edit are separate checks on the tapped view's id.
        if(v.getId() == R.id.iv_back) {
            finish();
        }

        if(v.getId() == R.id.tv_save) {
            // Ignored while the empty-state layout shows, because the last loadWatchFaces then
            // built no historyAdapter for updateAdapter to use.
            if(noDataLayout.getVisibility() != View.VISIBLE) {
                // Re-reads the store before flipping the mode, so the grid shows current data in
                // the new mode.
                watchFaces = DialStore.getInstance().getStyles(WatchFaceManager.getInstance().getDeviceDialKey());
                editMode = !editMode;
                updateAdapter();
            }
        }
    }
}
