/*
 * Builds and runs a home screen list whose rows come from the skin entity for the connected
 * device's project id, and starts and tracks device syncs from it. initMidView clears and refills
 * the shared items list, hides functions the device or user can't use, then notifies HomeAdapter
 * and rebuilds the masker overlays. Pull-down refresh, Progress events and the header's retry
 * button all go through startSync. startSync arms a timeout, then starts a BLE sync, asks for a
 * reconnect, or reports that no device is bound. The delayed runnables on handler
 * (timeoutRunnable, syncCheckRunnable and the post in showSyncError) share the flags syncing,
 * syncError, pendingPull and syncStarted, and move the refresh header through its numbered states.
 * Connection-state and sync-event LiveData from the sync store, EventBus messages and the
 * adapter's callbacks each lead back to a list rebuild.
 */
package app.main;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.BleController;
import logging.LogManager;
import app.config.SkinConfigStore;
import app.data.DataManager;
import app.device.battery.FeatureFlags;
import app.entity.Progress;
import app.entity.RefreshEvent;
import app.home.HomeAdapter;
import app.layout.HomeModuleHelper;
import app.listener.SleepListener;
import app.log.LogHelper;
import app.log.LogUploader;
import app.manager.DeviceSettingsManager;
import pk.PkSession;
import app.prefs.PrefsHelper;
import app.font.FontUtils;
import home.HomeItem;
import app.sync.SyncStore;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.FormatUtils;
import analytics.AnalyticsEvents;
import branodor.FitStepSync;
import skin.SkinManager;
import skin.ThemeManager;
import share.ShareFlags;
import ui.base.BaseFragment;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.bloodoxygen.BloodOxygenActivity;
import com.dorlebex.hitfitpro.bloodpressure.BloodPressureActivity;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.common.scan.ConnectHelpActivity;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;
import com.dorlebex.hitfitpro.female.FemaleCareActivity;
import com.dorlebex.hitfitpro.female.FemaleCareDateActivity;
import com.dorlebex.hitfitpro.heartrate.HeartRateNewActivity;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.adapter.holder.viewholder.HomeHeadType;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.calendar.CalendarActivity;
import com.dorlebex.hitfitpro.main.entity.ComponentDataType;
import com.dorlebex.hitfitpro.main.side.SideActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit.HabitListActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.WatchScheduleListActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.ice.WatchICEActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.FemaleCareEntity;
import com.dorlebex.hitfitpro.main.side.personal.PersonalInfoActivity;
import com.dorlebex.hitfitpro.main.side.personal.PersonalInfoActivity2;
import com.dorlebex.hitfitpro.main.skin.Config.MainMaskerConfig;
import com.dorlebex.hitfitpro.main.skin.entity.HeadDataType;
import com.dorlebex.hitfitpro.main.skin.view.MainMaskerView;
import com.dorlebex.hitfitpro.main.view.MainRefreshHeaderViewOne;
import com.dorlebex.hitfitpro.skin.layout.ADConfig;
import com.dorlebex.hitfitpro.skin.layout.BottomConfig;
import com.dorlebex.hitfitpro.skin.layout.BrandElement;
import com.dorlebex.hitfitpro.skin.layout.FindMyConfig;
import com.dorlebex.hitfitpro.skin.layout.FuncConfigEntity;
import com.dorlebex.hitfitpro.skin.layout.MiddleConfig;
import com.dorlebex.hitfitpro.skin.layout.SkinEntity;
import com.dorlebex.hitfitpro.skin.layout.SkinMaskerConfig;
import com.dorlebex.hitfitpro.skin.layout.TopConfig;
import com.dorlebex.hitfitpro.sleep.SleepActivity;
import com.dorlebex.hitfitpro.sport.SportListActivity;
import com.dorlebex.hitfitpro.stress.StressActivity;
import com.dorlebex.hitfitpro.temperature.TemperatureActivity;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Passed to HomeAdapter as its final constructor argument, so the adapter can call back into
 * onMessage and onStatus.
 */
public class MainAllFragment extends BaseFragment implements SleepListener {
    public ImageView imgTest;
    public SkinEntity skinEntity;
    public MainMaskerView maskerView;
    public RecyclerView recyclerView;
    /**
     * The same list instance is handed to the adapter in initView, and initMidView clears and
     * refills it in place before calling notifyDataSetChanged, so it is never reassigned.
     */
    public List<HomeItem> items = new ArrayList<>();
    public LinearLayout layoutTop;
    public XRefreshView refreshView;
    public HomeAdapter adapter;
    /**
     * ISO date string of the day being shown; it starts as today and is replaced by onMessage, the
     * calendar result and onSyncOver. It is passed to detail screens as the "DATE" extra.
     */
    public String date = DateTimeUtils.currentIsoDate();
    public MainRefreshHeaderViewOne headerView;
    /**
     * Set while idle when the header is dragged to 107dp or more. onHeaderMove reads it when the
     * offset lands exactly on 107dp to choose between starting a sync and closing the header.
     */
    public boolean pendingPull = false;
    /**
     * Set by showSyncError and cleared by retry, dismiss and nonzero Progress events. While it is
     * true and the header's error layout is visible, syncCheckRunnable leaves the refresh header
     * open.
     */
    public boolean syncError = false; // 同步错误标志
    /**
     * True once this fragment has asked BleController to sync. It blocks a second startSync call
     * from starting another sync, and it stops onHeaderMove from changing the header state.
     */
    public boolean syncing;
    public View viewBar;
    public ImageView showerImage;
    public View viewBgSync;
    public boolean viewCreated = false;
    /**
     * Set only by a nonzero Progress event; timeoutRunnable clears it when it shows the
     * connect-error dialog, so one such event yields at most one dialog.
     */
    public boolean syncStarted = false;
    /**
     * Row gap in dp, default 10, overwritten from the skin's global config in initMidView; it also
     * deepens the negative overlaps used for tagged rows.
     */
    public int space = 10;
    public boolean midViewReady;
    /**
     * Set when a middle row with id 20 is left out because a device is bound; checkSyncState
     * rebuilds the list once no device is bound, so that row can appear.
     */
    public boolean pendingSyncCheck = false;
    public boolean hasId20;

    /**
     * Must run after maskerView has been found, which onCreateView does first, because the masker
     * is linked to the RecyclerView here. It registers for EventBus before anything else so
     * Progress and RefreshEvent messages are received from then on.
     */
    public final void initView(View view) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        recyclerView = view.findViewById(R.id.recycler_view);
        layoutTop = view.findViewById(R.id.layout_top);
        refreshView = view.findViewById(R.id.view_refresh);


        viewBar = view.findViewById(R.id.view_bar);
        showerImage = view.findViewById(R.id.iv_image_shower);
        // maskerView is assigned in onCreateView before initView is called; on any other path this
        // line would dereference null.
        maskerView.setRecyclerView(recyclerView);
        viewBgSync = view.findViewById(R.id.view_bg_sync);

        recyclerView.setLayoutManager(new LinearLayoutManager(getSafeContext()));

        // The adapter shares the items list and the current date, reports component taps to
        // onComponentClick and header taps to this fragment.
        adapter = new HomeAdapter(getLifecycle(), getSafeContext(), items, date, this::onComponentClick, this);

        // 设置 adapter
        recyclerView.setAdapter(adapter);
        // Every layout pass and every scroll calls refreshPositions, so the masker overlays follow
        // the list content as rows move.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateMasker(recyclerView);
            }
        });
        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                updateMasker(recyclerView);
            }
        });
        // 添加 ItemDecoration（条目间距）
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Rows tagged 4 or 11 get a negative bottom offset so the next row overlaps them.
                // With space 10, a tag-4 row gets minus the px of 55dp and a tag-11 row minus
                // 45dp. All other rows get a positive gap of space dp.
                if (view.getTag() != null && view.getTag() instanceof Integer) {
                    if ((Integer) view.getTag() == 4) {
                        outRect.bottom = -DensityUtils.dpToPx(HitFitApplication.getInstance(), 45 + space);
                        return;
                    } else if ((Integer) view.getTag() == 11) {
                        outRect.bottom = -DensityUtils.dpToPx(getSafeContext(), 35 + space);
                        return;
                    }
                }
                outRect.bottom = getSpaceDp();
            }
        });
        // The adapter gets the refresh view as well, so row code can act on the pull header.
        adapter.setRefreshView(refreshView);

        Log.d("ruken_test731", "create view: ");
        // Runs after the adapter is created and viewBar is found, because initMidView calls
        // adapter.setDate and may hide viewBar.
        initMidView();

        // A failure while building the refresh header is caught and printed, so the theme check
        // below still runs and the view is still returned.
        try {
            initHeaderRefresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With other theme id 11, the shower GIF is shown and the list background is set to
        // R.color.translate, so the image behind the list shows through.
        if (ThemeManager.getInstance().getCurrentTheme().getOtherThemeId() == 11) {
            showerImage.setVisibility(View.VISIBLE);
            loadShower();
            recyclerView.setBackgroundColor(getSafeContext().getResources().getColor(R.color.translate));
        }
    }

    /**
     * Parses each masker's Android config JSON with Gson and skips entries whose config is blank
     * or parses to null. The picture path is the skin's local path plus "/" plus the masker path,
     * or the icon image when the icon mode is 1. For example, local path "/skins/a" with path
     * "m.png" gives "/skins/a/m.png". The masker view is shown only when at least one entry
     * survives.
     */
    public final void setupMasker(SkinEntity skinEntity) {
        List<MainMaskerConfig> list = new ArrayList<>();
        if (skinEntity.getMasker() != null) {
            for (SkinMaskerConfig maskerConfig : skinEntity.getMasker()) {
                if (!FormatUtils.isBlank(maskerConfig.getAndroidConfig())) {
                    MainMaskerConfig androidBean = new Gson().fromJson(maskerConfig.getAndroidConfig(), MainMaskerConfig.class);
                    if (androidBean != null) {
                        String path = maskerConfig.getPath();
                        if (maskerConfig.getIcon() != null && maskerConfig.getIcon().getMode() == 1) {
                            path = maskerConfig.getIcon().getImage();
                        }
                        androidBean.setPicPath(skinEntity.getLocalPath() + "/" + path);
                        list.add(androidBean);
                    }
                }
            }
        }
        if (list.size() > 0) {
            maskerView.setVisibility(View.VISIBLE);
            if (null != maskerView) {
                maskerView.setList(list);
            }
        } else {
            maskerView.setVisibility(View.GONE);
        }
    }


    /**
     * Returns true only when the first bottom config's list contains funcId 5. onStatus uses this
     * to pick which personal-info screen a tap on the avatar opens.
     */
    public final boolean hasFuncInBottom() {
        if (skinEntity == null || skinEntity.getBottom() == null) {
            return false;
        }
        BottomConfig bottomConfig = (BottomConfig) skinEntity.getBottom().get(0);
        if (bottomConfig == null) {
            return false;
        }
        List<FuncConfigEntity> list = bottomConfig.getList();
        if (list != null) {
            for (FuncConfigEntity entity : list) {
                if (entity.getFuncId() == 5) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets header state 2 when BLE is disconnected and 0 when it is connected and no sync is
     * running; during a sync the state is left alone. A rebuild that was put off because of an
     * id-20 row runs here once, after no device is bound any more.
     */
    public final void checkSyncState() {
        if (!BleController.getInstance().isBleConnected()) {
            setHeaderState(2);
        } else if (!syncing) {
            setHeaderState(0);
        }
        if (pendingSyncCheck) {
            if (!BleController.getInstance().hasBoundDevice()) {
                pendingSyncCheck = false;
                Log.d("ruken_test731", "checkSyncShow: ");
                initMidView();
            }
        }
    }

    public void updateMasker(RecyclerView recyclerView) {
        if (maskerView != null) {
            maskerView.refreshPositions();
        }
    }

    /**
     * Returns true only when both the menstrual length and the period length are nonzero. For
     * example, a cycle of 28 with a period of 0 returns false, and onComponentClick then opens the
     * setup screen with flag 1.
     */
    public final boolean hasFemaleCareData() {
        FemaleCareEntity entity = DeviceSettingsManager.getInstance().getSettingEntity().getFemaleCareEntity();
        int cycle = entity.getMenstrualLength();
        int length = entity.getPeriodLength();
        return !(cycle == 0 || length == 0);
    }

    /**
     * Resolves the skin for the connected device's project id; if there is none, it returns at
     * once and leaves the old rows in place. Otherwise it rebuilds the rows in this order: an
     * optional Find My card, an optional ad, the top config, a download-failed row (id 1226), the
     * filtered middle rows and a trailing empty MiddleConfig. It may then insert an error row
     * (1228) and a configType-1 row at index 0, notify the adapter and rebuild the masker.
     */
    public final void initMidView() {
        midViewReady = false;
        int projectId = BleController.getInstance().getProjectIdByName(BleController.getInstance().getDeviceName());
        skinEntity = FontUtils.getInstance().getSkinEntity(projectId);
        LogHelper.logDebug("ruken", "initMidView: " + (skinEntity == null));
        LogHelper.logDebug("ruken_test731", "initMidView: ");
        // Returning here skips items.clear, so the adapter keeps showing the previous rows.
        if (skinEntity == null) {
            return;
        }
        if (skinEntity.getGlobal() != null) {
            space = skinEntity.getGlobal().getSpace();
        }
        List<TopConfig> topList = skinEntity.getTop();
        TopConfig topConfig = null;
        // Only the first top entry is used for the header.
        if (topList != null && skinEntity.getTop().size() > 0) {
            topConfig = (TopConfig) skinEntity.getTop().get(0);
        }
        List<MiddleConfig> middleList = skinEntity.getMiddle();
        items.clear();
        // A brand element stored for this project id, looked up by its string form, takes priority
        // over the one bundled in the skin.
        BrandElement brandElement = SkinConfigStore.getInstance().findBrandElement(String.valueOf(projectId));
        if (brandElement == null) {
            brandElement = skinEntity.getBrandElement();
        }
        boolean addTop = false;
        if (WebUrlManager.getInstance().isFindMyEnabled()) {
            FindMyConfig config = new FindMyConfig();
            config.setLink(WebUrlManager.getInstance().getFindMyLink());
            items.add(config);
            addTop = true;
        }
        // Ads need flag one from ShareFlags. The loop does not break, so when several ads have
        // funcId 2 and inUse 0, the last one found is used.
        if (brandElement != null && brandElement.getAd() != null && ShareFlags.getInstance().isFlagOne()) {
            ADConfig ad = null;
            for (ADConfig adConfig : brandElement.getAd()) {
                if (adConfig.getFuncId() == 2) {
                    if (adConfig.getInUse() == 0) {
                        ad = adConfig;
                    }
                }
            }
            if (ad != null) {
                ad.setLocalPath(skinEntity.getLocalPath());
                if (topConfig != null) {
                    HomeHeadType headType = HomeHeadType.valueOf((topConfig.getId()));
                    // The ad is marked to show at the top only under the HEAD_3 or HEAD_4 header
                    // layouts.
                    if (headType == HomeHeadType.HEAD_3 || headType == HomeHeadType.HEAD_4) {
                        ad.setShowTop(true);
                    }
                }
                items.add(ad);
                addTop = true;
            }
        }

        // True for the HEAD_4, HEAD_CB and HEAD_11 headers. Together with addTop and
        // hasPendingSync, it decides whether the configType-1 row is inserted at the end.
        boolean hasBack = false;
        if (topConfig != null) {

            HomeHeadType headType = HomeHeadType.valueOf((topConfig.getId()));
            if (headType == HomeHeadType.HEAD_4 || headType == HomeHeadType.HEAD_CB || headType == HomeHeadType.HEAD_11) {
                hasBack = true;
            }
            topConfig.setLocalPath(skinEntity.getLocalPath());
            items.add(topConfig);
        } else {
            // Without a top config the view bar is hidden. Nothing in this method makes it visible
            // again on a later rebuild.
            viewBar.setVisibility(View.GONE);

        }
        // A placeholder row with id 1226 is added while the skin download check fails.
        if (!SkinManager.getInstance().checkSkinDownloaded()) {
            MiddleConfig downloadFailConfig = new MiddleConfig();
            downloadFailConfig.setId(1226);
            items.add(downloadFailConfig);
        }
        int lastId = 0;
        for (MiddleConfig middleConfig : middleList) {

            // Fields are copied into a new MiddleConfig, so the setList and setLocalPath calls
            // below act on the copy and not on the skin's config object; the entry list itself is
            // still the same object.
            MiddleConfig config = new MiddleConfig();
            config.setBackground(middleConfig.getBackground());
            config.setId(middleConfig.getId());
            config.setIconType(middleConfig.getIconType());
            config.setList(middleConfig.getList());
            config.setLocalPath(middleConfig.getLocalPath());
            config.setUpperCase(middleConfig.getUpperCase());
            config.setBorder(middleConfig.getBorder());

            // Because && binds tighter than ||, this reads as: skip id 32 when flag two is off, or
            // skip id 33 when Find My is disabled.
            if (config.getId() == 32 && !ShareFlags.getInstance().isFlagTwo()
                    || config.getId() == 33 && !WebUrlManager.getInstance().isFindMyEnabled()) {
                continue;
            }

            // How hidden functions are filtered depends on how many entries the row has. A single
            // entry drops the row if it is hidden. Two entries lose the hidden ones, and the row
            // goes only if both are hidden. In both of these cases funcId 0 is never treated as
            // hidden.
            if (config.getList() != null) {
                LogHelper.logDebug("ruken", "initMidView: " + config.getList().size());
                if (config.getList().size() == 1) {
                    if (config.getList().get(0) != null) {
                        int funcId = config.getList().get(0).getFuncId();
                        if (funcId != 0 && isFuncHidden(funcId)) {
                            continue;
                        }
                    }

                } else if (config.getList().size() == 2) {
                    if (config.getList().get(0) != null && config.getList().get(1) != null) {
                        int funcId0 = config.getList().get(0).getFuncId();
                        int funcId1 = config.getList().get(1).getFuncId();
                        List<FuncConfigEntity> tempList = new ArrayList<>();
                        tempList.addAll(config.getList());
                        // Index 1 is removed before index 0 so that the second removal still hits
                        // the first entry. If both are hidden, remove(1) and then remove(0) leave
                        // an empty list, and the row is skipped.
                        if (funcId1 != 0 && isFuncHidden(funcId1)) {
                            tempList.remove(1);
                        }
                        if (funcId0 != 0 && isFuncHidden(funcId0)) {
                            tempList.remove(0);
                        }
                        if (tempList.size() == 0) {
                            continue;
                        }
                        config.setList(tempList);
                    }
                } else if (config.getId() == 13 || config.getId() == 113) {
                    if (config.getList().size() > 0) {
                        List<FuncConfigEntity> tempList = new ArrayList<>();
                        int num = 0;
                        for (FuncConfigEntity entity : config.getList()) {
                            if (!isFuncHidden(entity.getFuncId())) {
                                tempList.add(entity);
                            } else {
                                num++;
                            }
                        }
                        // The row is dropped only when exactly three entries are hidden; otherwise
                        // the list of visible entries replaces the original.
                        if (num == 3) {
                            continue;
                        }
                        config.setList(tempList);
                    }
                } else {
                    // Other rows are filtered only when they have exactly four entries, and they
                    // are dropped only when all four are hidden; rows of any other size pass
                    // through unfiltered.
                    if (config.getList().size() == 4 && config.getList().size() > 0) {
                        List<FuncConfigEntity> tempList = new ArrayList<>();
                        int num = 0;
                        for (FuncConfigEntity entity : config.getList()) {
                            if (!isFuncHidden(entity.getFuncId())) {
                                tempList.add(entity);
                            } else {
                                num++;
                            }
                        }
                        if (num == 4) {
                            continue;
                        }
                        config.setList(tempList);
                    }
                }
            }
            // hasId20 records that the skin has this row. While a device is bound, the row is left
            // out and pendingSyncCheck lets checkSyncState rebuild once the device is unbound.
            if (config.getId() == 20) {
                hasId20 = true;
                if (BleController.getInstance().hasBoundDevice()) {
                    pendingSyncCheck = true;
                    continue;
                }
            }
            // Consecutive id-15 rows are merged: the new row's entries are appended to the
            // previous row's list, and that row is removed and re-added at the end. For example,
            // ids [15, 15, 7] produce one id-15 row with both sets of entries, followed by 7.
            // Skipped rows hit continue before lastId is updated, so two 15s with a skipped row
            // between them still merge.
            if (lastId == 15 && config.getId() == 15) {
                MiddleConfig lastConfig = (MiddleConfig) items.get(items.size() - 1);
                lastConfig.getList().addAll(config.getList());
                items.remove(items.size() - 1);
                items.add(lastConfig);
            } else {
                config.setLocalPath(skinEntity.getLocalPath());
                items.add(config);
            }
            lastId = config.getId();
        }

        // An empty MiddleConfig is always added as the final row.
        items.add(new MiddleConfig());
        // hasPendingSync reads the SyncManager flag that showSyncError sets, so the error row 1228
        // goes first while that flag is set.
        if (hasPendingSync()) {
            MiddleConfig errorConfig = new MiddleConfig();
            errorConfig.setId(1228);
            items.add(0, errorConfig);
        }
        // Inserted after the error row, so it ends up ahead of it at index 0. It is left out only
        // when the header has its own back (hasBack), no Find My card or ad was added, and no sync
        // error is pending. For example, HEAD_4 with nothing above it leaves it out, while HEAD_3
        // always gets it.
        if (!hasBack || addTop || hasPendingSync()) {
            MiddleConfig middleConfig = new MiddleConfig();
            middleConfig.setConfigType(1);
            items.add(0, middleConfig);
        }

        // The adapter gets the current date before it is notified, so the rebound rows show this
        // day.
        adapter.setDate(date);
        LogHelper.logDebug("MainAllFragment", "initMidView: " + items.size());
        LogHelper.logDebug("MainAllFragment", "initMidView: date " + date);
        adapter.notifyDataSetChanged();
        // The masker is rebuilt after the list, from the same skin entity.
        setupMasker(skinEntity);
    }

    /**
     * Converts the current space value through DensityUtils.dpToPx for use as a pixel gap between
     * rows.
     */
    public final int getSpaceDp() {
        return DensityUtils.dpToPx(getSafeContext(), space);
    }

    /**
     * Replaces the pull header with MainRefreshHeaderViewOne and wires its retry and dismiss
     * actions. Only onHeaderMove carries logic; the other refresh callbacks just log.
     */
    public final void initHeaderRefresh() throws Exception {
        headerView = new MainRefreshHeaderViewOne(getContext());

        headerView.setListener(new MainRefreshHeaderViewOne.ErrorActionListener() {
            @Override
            public void onRetry() {
                // 忽略错误，不关闭刷新
                LogHelper.logDebug("BLEController", "start sync 0 *");
                // Retry restarts the whole sync path, including a new timeout, and then clears
                // syncError and syncing.
                startSync();
                syncError = false;
                syncing = false;
            }

            @Override
            public void onDismiss() {
                // 关闭刷新
                syncError = false;
                // Dismiss closes the pull header without starting anything.
                refreshView.stopRefresh();
                syncing = false;
            }
        });
        refreshView.setCustomHeaderView(headerView);
        refreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                LogHelper.logDebug("MainAllFragment", "onRefresh: ");
            }

            @Override
            public void onRefresh(boolean isPullDown) {
                LogHelper.logDebug("MainAllFragment", "onRefresh: " + isPullDown);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
            }

            @Override
            public void onRelease(float direction) {
                LogHelper.logDebug("MainAllFragment", "onRelease: " + direction);
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {
                // While idle, the header shows state 0 at or past 107dp and state 1 below it. A
                // move that lands exactly on 107dp starts a sync only if pendingPull was set by an
                // earlier deeper drag; otherwise the header is closed. For example, a drag to
                // 130dp followed by a move to exactly 107dp starts one sync and clears
                // pendingPull.
                if (!syncing) {
                    if (offsetY >= DensityUtils.dpToPx(getSafeContext(), 107.0F)) {
                        if (headerView != null) {
                            headerView.updateSyncState(0);
                        }

                        pendingPull = true;
                    }
                    if (offsetY < DensityUtils.dpToPx(getSafeContext(), 107.0F)) {
                        if (headerView != null) {
                            headerView.updateSyncState(1);
                        }
                    }
                    if (offsetY == DensityUtils.dpToPx(getSafeContext(), 107.0F)) {
                        if (pendingPull) {
                            // 只有用户主动下拉才处理
                            LogHelper.logDebug("BLEController", "start sync 0 **");
                            startSync();
                            pendingPull = false;
                            // While a PK session is active, a pull also runs the PK balance check.
                            if (PkSession.getInstance().isActive()) {
                                new HomeModuleHelper().checkPkBalanceRequest(getSafeContext());
                            }
                            LogManager.getInstance().log(LogDataType.CONNECT, "MainActivity", " pull down startConnect ");
                            refreshView.startRefresh();
                            // One second later, MainActivity is asked to run its own error check.
                            postCheckError();
                        } else {
                            refreshView.stopRefresh();
                        }

                    }
                }
                LogHelper.logDebug("MainAllFragment", "ruken_tag onHeaderMove: " + offsetY + " " + syncing + "  " + pendingPull);
            }
        });

    }


    /**
     * Rebuilds only when isReady() allows it; each date or sync change that wants a redraw goes
     * through here.
     */
    public final void refreshIfVisible() {
        if (isReady()) {
            Log.d("ruken_test731", "initViewUI: ");
            initMidView();
        }
    }

    /**
     * Runs 20 s after startTimeoutTimer or 30 s after restartTimeout. If BLE is still
     * disconnected, it shows the connect-error dialog once per flagged sync, sets header state 2,
     * queues error state 0 and a sync check. If BLE is connected, it sets header state 3, queues
     * the sync check and uploads logs with the arguments 3 and 0.
     */
    public Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            LogManager.getInstance().log(LogDataType.CONNECT, "MainActivity", " showGifRunTimeOut " + BleController.getInstance().isBleConnected());
            if (!BleController.getInstance().isBleConnected()) {
                if (syncStarted) {
                    syncStarted = false;
                    showConnectError();
                }
                if (null != headerView) {
                    headerView.updateSyncState(2);
                }
                showSyncError(0);
                postSyncCheck();
                // 连接超时提示
            } else {
                if (null != headerView) {
                    headerView.updateSyncState(3);
                }
                postSyncCheck();
                new LogUploader().upload(getSafeContext(), 3, 0);
            }
        }
    };

    /**
     * Ends the sync as seen by this screen: it clears syncing, sets header state 9 and refreshes
     * the head row state. The pull header is closed unless syncError is set and the error layout
     * is visible, so the retry and dismiss choices stay on screen.
     */
    public Runnable syncCheckRunnable = new Runnable() {
        @Override
        public void run() {
            syncing = false;
            if (headerView != null) {
                headerView.updateSyncState(9);
            }
            checkSyncState();
            if (!syncError || headerView.getError_layout().getVisibility() == View.GONE) {

                if (refreshView != null) {
                    Log.d("ruken_tag", "run: ");
                    refreshView.stopRefresh();

                }
            }
        }
    };

    /**
     * Runs 1000 ms later and only when the host is a MainActivity.
     */
    public final void postCheckError() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).checkErrorBySync();
                }
            }
        }, 1000);
    }

    /**
     * The sync check follows 1500 ms later, which gives the header's last state time to show.
     */
    public final void postSyncCheck() {
        handler.postDelayed(syncCheckRunnable, 1500);
    }

    /**
     * A function is hidden when its id is -1, or when the app module id is above 0 and
     * FeatureFlags lacks it. With module id 0, SAO2, female care, MMHG and temperature are always
     * hidden. Female care is also hidden when the current user's isGender() is true. For example,
     * module 0 with any other id that is not -1 returns false.
     */
    public final boolean isFuncHidden(int funcId) {
        User user = DataManager.getInstance().getCurrentUser();
        boolean m = funcId == -1
                || ((!FeatureFlags.hasFeature(funcId)) && BleController.getInstance().getAppModuleId() > 0);

        if (BleController.getInstance().getAppModuleId() == 0) {
            if (funcId == ComponentDataType.SAO2.value()
                    || funcId == ComponentDataType.FEMALE_CARE.value()
                    || funcId == ComponentDataType.MMHG.value()
                    || funcId == ComponentDataType.TEMPERATURE.value()) {
                return true;
            }
        }
        if (user != null) {
            if (user.isGender() && funcId == ComponentDataType.FEMALE_CARE.value()) {
                m = true;
            }
        }
        return m;
    }

    /**
     * Returns without acting when DateTimeUtils.isIntervalYElapsed(800) is false. Only types below
     * 50 are mapped to ComponentDataType. Screens that show data for a day get the "DATE" extra.
     * Alarm and ICE need a live BLE connection and otherwise show the DFU-or-connect toast.
     */
    public void onComponentClick(int type) {
        Intent intent;
        if (!DateTimeUtils.isIntervalYElapsed(800)) {
            return;
        }
        LogHelper.logDebug("MainActivity", "onCallBack: " + type);
        if (type < 50) {
            ComponentDataType dataType = ComponentDataType.valueOf(type);
            switch (dataType) {
                case SLEEP:
                    intent = new Intent(getSafeContext(), SleepActivity.class);
                    intent.putExtra("DATE", date);
                    startActivity(intent);
                    break;
                case HEART_RATE:
                    intent = new Intent(getSafeContext(), HeartRateNewActivity.class);
                    intent.putExtra("DATE", date);
                    startActivity(intent);
                    break;
                case STRESS:
                    intent = new Intent(getSafeContext(), StressActivity.class);
                    intent.putExtra("DATE", date);
                    startActivity(intent);
                    break;
                case SAO2:
                    intent = new Intent(getSafeContext(), BloodOxygenActivity.class);
                    intent.putExtra("DATE", date);
                    startActivity(intent);
                    break;
                case TEMPERATURE:
                    intent = new Intent(getSafeContext(), TemperatureActivity.class);
                    intent.putExtra("DATE", date);
                    startActivity(intent);
                    break;
                case ALARM:
                    if (BleController.getInstance().isBleConnected()) {
                        logEvent(AnalyticsEvents.alarmEnter);
                        // A password type above 3 opens the habit list, and any other value opens
                        // the schedule list; the type is passed on as ALARM_TYPE either way.
                        if (DeviceSettingsManager.getInstance().getPasswordType() > 3) {
                            intent = new Intent(getSafeContext(), HabitListActivity.class);
                            intent.putExtra("ALARM_TYPE", DeviceSettingsManager.getInstance().getPasswordType());
                            startActivity(intent);
                        } else {
                            intent = new Intent(getSafeContext(), WatchScheduleListActivity.class);
                            intent.putExtra("ALARM_TYPE", DeviceSettingsManager.getInstance().getPasswordType());
                            startActivity(intent);
                        }
                    } else {
                        BleController.getInstance().showDfuOrConnectToast(getSafeContext());
                    }
                    break;
                case MMHG:
                    intent = new Intent(getSafeContext(), BloodPressureActivity.class);
                    intent.putExtra("DATE", date);
                    startActivity(intent);
                    break;
                case SPORTS:
                    startActivity(new Intent(getSafeContext(), SportListActivity.class));
                    break;
                case ICE:
                    if (BleController.getInstance().isBleConnected()) {
                        startActivity(new Intent(getSafeContext(), WatchICEActivity.class));
                    } else {
                        BleController.getInstance().showDfuOrConnectToast(getSafeContext());
                    }
                    break;
                case FEMALE_CARE:
                    logEvent(AnalyticsEvents.femaleCareEnter);
                    if (hasFemaleCareData()) {
                        startActivity(new Intent(getSafeContext(), FemaleCareDateActivity.class));
                    } else {
                        intent = new Intent(getSafeContext(), FemaleCareActivity.class);
                        intent.putExtra("flag", 1);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fed by the connect-state LiveData and ignored until isReady() passes. Only states 32 and 25
     * are handled: syncing is cleared at once, and the UI work is posted to handler.
     */
    public void onConnectState(int state, Object value) {
        if (!isReady()) {
            return;
        }
        if (state == 32 || state == 25) {
            syncing = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only state 32 clears the SyncManager flag, so the rebuild below drops the
                    // 1228 error row; after state 25 that row stays if it was set.
                    if (state == 32) {
                        SyncManager.getInstance().setSyncing(false);
                    }
                    setHeaderState(BleController.getInstance().isBleConnected() ? 0 : 2);
                    Log.d("ruken_test731", "run: connect call back ");
                    initMidView();
                    DialogManager.getInstance().dismissAll();
                }
            });

        }
    }


    /**
     * Forwards the state to the adapter's current view holder and does nothing when the adapter or
     * that holder is null.
     */
    public void setHeaderState(int state) {
        if (adapter != null) {
            if (adapter.getCurrentViewHolder() != null) {
                adapter.getCurrentViewHolder().updateState(state);
            }
        }
    }

    /**
     * Sets the shower image's bottom margin to the screen height minus 160dp. For a 2400 px
     * display where 160dp converts to 480 px, the margin is 1920 px. The GIF is loaded with
     * Glide's memory cache skipped.
     */
    public final void loadShower() {
        if (getActivity() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            int height = outMetrics.heightPixels;
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) showerImage.getLayoutParams();
            layoutParams.bottomMargin = height - DensityUtils.dpToPx(getActivity(), 160.0F);
            showerImage.setLayoutParams(layoutParams);
        }

        RequestOptions requestOptions = new RequestOptions()
                .skipMemoryCache(true);
        Glide.with(getSafeContext()).asGif().load(R.drawable.xmas_home_shower).apply(requestOptions).into(showerImage);
    }


    /**
     * Returns the SyncManager flag that showSyncError sets to true and that startSync and connect
     * state 32 clear.
     */
    public boolean hasPendingSync() {
        return SyncManager.getInstance().isSyncing();
    }

    /**
     * Each of the three dialog callbacks stores today's ISO date under CONNECT_ERROR_TIME when the
     * checkbox is ticked. The help action also opens ConnectHelpActivity with flag 0.
     */
    public void showConnectError() {
        LogManager.getInstance().log(LogDataType.CONNECT, "action_ScanActivity", "connectError show  ");
        DialogManager.getInstance().showRemindDialog(getSafeContext(), getString(R.string.dialog_connectFailTips), getString(R.string.dialog_cancel), getString(R.string.dialog_help), 220);
        DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onRemindConfirm(boolean withCheckbox) {
                if (withCheckbox) {
                    PrefsHelper.putString2(getSafeContext(), "CONNECT_ERROR_TIME", DateTimeUtils.currentIsoDate());
                }
            }

            @Override
            public void onRemindCancel(boolean withCheckbox) {
                if (withCheckbox) {
                    PrefsHelper.putString2(getSafeContext(), "CONNECT_ERROR_TIME", DateTimeUtils.currentIsoDate());
                }
            }

            @Override
            public void onAllDaySelected(boolean withCheckbox) {
                Intent intent = new Intent(getSafeContext(), ConnectHelpActivity.class);
                intent.putExtra("flag", 0);
                startActivity(intent);
                if (withCheckbox) {
                    PrefsHelper.putString2(getSafeContext(), "CONNECT_ERROR_TIME", DateTimeUtils.currentIsoDate());
                }
            }
        });
    }


    /**
     * Any pending timeout is removed before the new 20 s one is posted, so only one timeout is
     * ever queued; the header moves to state 4.
     */
    public final void startTimeoutTimer() {
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, 20000);
        if (headerView != null) {
            headerView.updateSyncState(4);
        }
    }

    /**
     * Arms the timeout first, so every branch that waits on the device is covered. With a bound
     * device it clears the SyncManager flag and rebuilds the list, which removes the error row,
     * then sets state 3. If BLE is connected and idle, it starts the BLE sync; otherwise it sets
     * header state 5 and asks for a reconnect. With no bound device it cancels the timeout, sets
     * states 2 and 6, and queues error state 2 and the sync check.
     */
    public final void startSync() {

        startTimeoutTimer();
        if (BleController.getInstance().hasBoundDevice()) {
            SyncManager.getInstance().setSyncing(false);
            refreshIfVisible();
            LogManager.getInstance().log(LogDataType.CONNECT, "MainAllFragment", " startConnect  has bandDevice ");
            setHeaderState(3);
            if (BleController.getInstance().isBleConnected() && !syncing) {
                BleController.getInstance().resetDialUpdateTime();
                LogHelper.logDebug("BLEController", "start sync 1 ");
                BleController.getInstance().startSync(false);
                syncing = true;
            } else {
                if (null != headerView) {
                    headerView.updateSyncState(5);
                }
                BleController.getInstance().reconnectDevice();
            }
        } else {
            setHeaderState(2);
            handler.removeCallbacks(timeoutRunnable);
            // 设备未绑定提示
            if (null != headerView) {
                headerView.updateSyncState(6);
            }
            showSyncError(2);
            postSyncCheck();
            syncing = false;
        }
    }

    /**
     * Sets syncError at once. After 2.2 s it sets the SyncManager flag and status and rebuilds, so
     * the 1228 error row appears at the top. The callers pass 0 on a disconnected timeout, 2 when
     * no device is bound and 3 after a sync ends.
     */
    public final void showSyncError(int state) {
        syncError = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SyncManager.getInstance().setSyncing(true);
                SyncManager.getInstance().setStatus(state);
                Log.d("ruken_test731", "syncError: " + state);
                initMidView();
            }
        }, 2200);
    }

    /**
     * Fed by sync events with state 1. The list work runs 2 s later on a new main-looper Handler,
     * while the Google Fit step insert starts right away when that preference is on.
     */
    public void onSyncOver() {
        Log.d("CMD_SYNC", "syncOver: ");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The timeout is cancelled first, so a finished sync is not later reported as a
                // timeout.
                handler.removeCallbacks(timeoutRunnable);
                if (headerView != null) {
                    headerView.updateSyncState(8);
                }
                handler.post(syncCheckRunnable); // 2秒后停止刷新
                syncing = false;
                showSyncError(3);
                LogHelper.logDebug("MainAllFragment", "run:  over 0");
                // The view jumps back to today after each sync, and the list is rebuilt for that
                // date.
                date = DateTimeUtils.currentIsoDate();
                refreshIfVisible();
            }
        }, 2000);

        if (PrefsHelper.getBoolean2(HitFitApplication.getInstance(), "GOOGLE_FIT", false)) {
            FitStepSync.getInstance().runInsertAsync();
        }

    }

    /**
     * Any sync event other than the final one pushes the timeout 30 s out from now, so a sync that
     * keeps reporting is not cut off by the 20 s limit.
     */
    public void restartTimeout(int state) {
        handler.removeCallbacks(timeoutRunnable);
        handler.postDelayed(timeoutRunnable, 30000);
    }

    @Override
    public void onMessage(String msg) {
        // The adapter reports a newly chosen date string here, and the rows are rebuilt for it.
        date = msg;
        refreshIfVisible();
    }

    /**
     * Handles taps on the header. The personal icon, inside the same 800 check, opens
     * PersonalInfoActivity when the bottom bar has funcId 5, PersonalInfoActivity2 for skin type
     * 4, and SideActivity otherwise. The sync icon syncs only when connected, without arming the
     * timeout; with no connection and no bound device it opens the scan screen. The date text
     * opens the calendar with request code 1001.
     */
    @Override
    public void onStatus(int status) {
        if (status == HeadDataType.PERSONAL_ICON.value()) {
            if (DateTimeUtils.isIntervalYElapsed(800)) {
                if (hasFuncInBottom()) {
                    startActivity(new Intent(getContext(), PersonalInfoActivity.class));
                } else {
                    if (FontUtils.getInstance().getSkinType() == 4) {
                        startActivity(new Intent(getSafeContext(), PersonalInfoActivity2.class));
                    } else {
                        startActivity(new Intent(getSafeContext(), SideActivity.class));
                    }
                }
            }
        } else if (status == HeadDataType.SYNC_ICON.value()) {
            if (BleController.getInstance().isBleConnected()) {
                setHeaderState(1);
                if (!syncing) {
                    LogHelper.logDebug("BLEController", "start sync 2 ");
                    BleController.getInstance().startSync(false);
                    syncing = true;
                }
            } else if (!BleController.getInstance().hasBoundDevice()) {
                startActivity(new Intent(getSafeContext(), ScanActivity.class));
            }
        } else if (status == HeadDataType.DATE_TEXT.value()) {
            Intent intent = new Intent(getSafeContext(), CalendarActivity.class);
            intent.putExtra("DAILY_DATE", this.date);
            startActivityForResult(intent, 1001);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A calendar result with data replaces the date, binds it into the current head holder
        // right away, and rebuilds the list.
        if (requestCode == 1001 && data != null) {
            date = data.getStringExtra("date");
            HashMap<String, Object> params = new HashMap<>();
            params.put("date", date);
            if (adapter != null) {
                if (adapter.getCurrentViewHolder() != null) {
                    adapter.getCurrentViewHolder().bind(params);
                }
            }
            refreshIfVisible();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // maskerView is found before initView, which needs it.
        View view = inflater.inflate(R.layout.fragment_main_all, container, false);
        imgTest = view.findViewById(R.id.img_test);
        maskerView = view.findViewById(R.id.masker_view);
        viewCreated = true;
        Log.d("ruken_test731", "onCreateView: ");
        initView(view);
        // Both observers use the activity as lifecycle owner, so they are tied to the activity
        // rather than to this view. onConnectState checks isReady() itself.
        BleController.getInstance().getSyncStore().getConnectStateLiveData().observe(getActivity(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer state) {
                onConnectState(state, "");
            }
        });
        BleController.getInstance().getSyncStore().getSyncEventLiveData().observe(getActivity(), new Observer<SyncStore.SyncEvent>() {
            @Override
            public void onChanged(SyncStore.SyncEvent event) {
                // State 1 marks the end of a sync; any other event restarts the timeout, passing
                // the event's value.
                if (event.getState() == 1) {
                    onSyncOver();
                } else {
                    restartTimeout(event.getValue());
                }
            }
        });
        // Two seconds after the view is created, a sync starts automatically if BLE is connected
        // and the application's isBandDevice() returns false.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BleController.getInstance().isBleConnected()) {
                    if (!HitFitApplication.getInstance().isBandDevice()) {
                        startSync();
                    }
                }
            }
        }, 2000);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initView, so EventBus callbacks stop when the view goes
        // and resume when initView runs again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Progress 0 only rebuilds the list. Any other value is treated as a sync request: it flags
     * syncStarted for the timeout dialog, starts the sync, resets the flags and sets pendingPull.
     * It then scrolls the header open to 107dp over 300 ms and sets its pulling flag directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(Progress message) {
        LogHelper.logDebug("ruken_tag", "onEventMessage:  ** " + message.getProgress());
        if (message.getProgress() == 0) {
            Log.d("ruken_test731", "onEventMessage: UIUpdateMessage ");
            initMidView();
        } else {
            syncStarted = true;
            LogHelper.logDebug("BLEController", "start sync 0 ***");
            startSync();
            syncError = false;
            syncing = false;
            pendingPull = true;
            refreshView.startScroll(DensityUtils.dpToPx(getSafeContext(), 107.0F), 300);
            refreshView.mPullRefreshing = true;


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume the header state is refreshed, and a rebuild put off by an id-20 row
        // gets its chance to run.
        checkSyncState();
    }

    /**
     * A RefreshEvent rebuilds the list unconditionally, without the isReady() check that
     * refreshIfVisible applies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(RefreshEvent event) {
        initMidView();
    }
}
