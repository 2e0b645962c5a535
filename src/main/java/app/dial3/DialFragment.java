/*
 * Fragment that shows watch face categories as a horizontal tag strip (rlv_item) over a vertical
 * class list (rlv_dial), both fed from the WatchFaceManager singleton. Picking a tag sets
 * classIndex, and refreshClassList then rebuilds classList from that tag's classes. The rebuild
 * may insert an ad entry and always appends a type-99 entry. onResume and onHiddenChanged reload
 * the screen unless skipNextResume was set when another screen was opened from here. EventBus
 * events change the tag or rebuild the list. Faces locked by keys go through a confirm dialog and
 * a server unlock request, and a two-step data reload follows.
 */
package app.dial3;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter2.HotWatchFaceAdapter;
import app.adapter2.TagSortAdapter;
import app.ble.BleController;
import app.config.SkinConfigStore;
import app.data.DataManager;
import app.dial2.WatchFaceManager;
import app.event.MessageEvent;
import api.ApiCallbacks;
import app.log.LogHelper;
import app.pay.WatchFaceKeyApi;
import app.callback.RankDataCallback;
import app.rank.RankDataLoader;
import app.font.FontUtils;
import app.sync2.SyncEvent;
import app.util2.DialogManager;
import app.util2.FormatUtils;
import app.watchface.PairCallback;

import com.dorlebex.hitfitpro.dial.NewMyWatchFaceActivity;
import com.dorlebex.hitfitpro.dial.WatchFaceItemActivity;
import com.dorlebex.hitfitpro.dial.WatchFaceItemDiyActivity;
import com.dorlebex.hitfitpro.dial.WatchFaceMoreActivity;
import com.dorlebex.hitfitpro.dial.WatchFaceRankActivity;
import com.dorlebex.hitfitpro.dial.view.TitleBgView;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingActivity;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingStore;
import com.dorlebex.hitfitpro.skin.layout.ADConfig;
import com.dorlebex.hitfitpro.skin.layout.BrandElement;
import com.dorlebex.hitfitpro.skin.layout.SkinEntity;
import com.dorlebex.http.utils.ble.entity.WatchFaceClassMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceItemMessage;
import com.dorlebex.http.utils.ble.entity.WatchTagMessage;
import com.dorlebex.http.utils.pay.entity.WatchFaceKeyEntity;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import share.ShareFlags;

import skin.support.content.res.SkinCompatResources;

import ui.base.TrackingFragment;

/**
 * Receives taps from both lists through the adapter callbacks it implements.
 */
public class DialFragment extends TrackingFragment implements View.OnClickListener, HotWatchFaceAdapter.HotWatchFaceCallback, PairCallback {
    public RecyclerView rlv_dial;
    public RecyclerView rlv_item;
    public HotWatchFaceAdapter dial_adapter;
    public TagSortAdapter item_adapter;

    public int classIndex = 0;  //用于判定tagList的点选和classList的联动
    public ImageView iv_rank;
    public ImageView iv_share;
    public ImageView iv_noData;
    public ConstraintLayout layout_noData;
    /**
     * Backing list of the vertical adapter. It is only cleared and refilled, never reassigned, so
     * the adapter built on it keeps the same list object.
     */
    public List<WatchFaceClassMessage> classList = new ArrayList<>();
    /**
     * Replaced by the manager's tag list in refreshClassList and selectTag.
     */
    public List<WatchTagMessage> tagList = new ArrayList<>();
    public LinearLayoutManager dialLayoutManager;
    public LinearLayoutManager itemLayoutManager;
    /**
     * True after a refreshing resume, false once the view is destroyed.
     */
    public boolean isShowing = false;
    public long createTime;
    public long destroyTime;
    public ConstraintLayout ly_title;

    /**
     * Kept as a field so that the unlock dialog's confirm callback can read the count taken when
     * the dialog opened.
     */
    public int keyCount = 0;
    public ConstraintLayout layout_bg_color;
    public ImageView iv_bg_img;
    public TitleBgView view_title_bg;
    public String currentTag = "";
    // Set when opening another screen, so that the next resume or show skips the refresh once
    public boolean skipNextResume = false;

    /**
     * Rebuilds classList for the tag at classIndex. If the manager has no data, or the current tag
     * has no classes, it shows the no-data layout and returns with classList empty and the
     * adapters not notified. Otherwise it copies the tag's classes, may insert an ad entry, and
     * always appends a type-99 entry last.
     */
    private void refreshClassList() {
        classList.clear();
        if (WatchFaceManager.getInstance() != null && WatchFaceManager.getInstance().getClassifies2() != null && WatchFaceManager.getInstance().getClassifies2().size() > 0) {
            layout_noData.setVisibility(View.GONE);
        } else {
            layout_noData.setVisibility(View.VISIBLE);
            return;
        }

        List<WatchFaceClassMessage> oldList = WatchFaceManager.getInstance().getClassifiesForTag(classIndex);

        if (oldList == null || oldList.size() == 0) {
            layout_noData.setVisibility(View.VISIBLE);
            return;
        }

        // The skin and brand are chosen by the project id derived from the connected device's
        // name.
        int projectId = BleController.getInstance().getProjectIdByName(
                BleController.getInstance().getDeviceName());
        SkinEntity skinEntity = FontUtils.getInstance().getSkinEntity(projectId);
        BrandElement be = null;
        boolean isHasAd = false;
        if (skinEntity != null) {
            be = SkinConfigStore.getInstance().findBrandElement(String.valueOf(projectId));
            if (be == null) {
                // Fall back to the skin's own BrandElement.
                be = skinEntity.getBrandElement();
            }

            if (be != null && be.getAd() != null) {
                // Ads are considered only when the shared flag three is set and the brand has an
                // ad list.
                if (ShareFlags.getInstance().isFlagThree()) {
                    ADConfig adConfig = null;
                    // The loop has no break, so the last config with function id 3 and in-use 0
                    // wins.
                    for (ADConfig a : be.getAd()) {
                        if (a.getFuncId() == 3 && a.getInUse() == 0) {
                            adConfig = a;
                        }
                    }
                    if (adConfig != null) {
                        // A tag of type 5 never gets the ad. classIndex must be a valid index into
                        // the watch tags here.
                        if (WatchFaceManager.getInstance().getWatchTags().get(classIndex).getTagType() != 5) {
                            isHasAd = true;
                        }
                    }
                    if (isHasAd) {
                        //AD ClassMessage Start
                        WatchFaceClassMessage adClassMessage = new WatchFaceClassMessage();
                        adClassMessage.setClassifyType(0);
                        // By default the content is the image path under the skin's local folder,
                        // so image a.png gives localPath/a.png. A non-blank image containing http
                        // is used as it is.
                        adClassMessage.setContent(skinEntity.getLocalPath() + "/" + adConfig.getImage());
                        if (!FormatUtils.isBlank(adConfig.getImage())) {
                            if (adConfig.getImage().contains("http")) {
                                adClassMessage.setContent(adConfig.getImage());
                            } else {
                                adClassMessage.setContent(skinEntity.getLocalPath() + "/" + adConfig.getImage());
                            }
                        }
                        adClassMessage.setDescription(adConfig.getLink());

                        if (oldList.size() == 0) {
                            oldList = new ArrayList<>();
                            oldList.add(0, adClassMessage);
                        } else {
                            // The ad goes second: classes [A, B, C] become [A, ad, B, C], and the
                            // type-99 entry follows at the end.
                            oldList.add(1, adClassMessage);
                        }
                    }
                    //AD ClassMessage End
                }
            }

        }

        classList.addAll(oldList);
        WatchFaceClassMessage faceClassMessage = new WatchFaceClassMessage();
        faceClassMessage.setClassifyType(99);
        classList.add(faceClassMessage);
        // Both adapters are used without a null check, so initAnalytics must have created them
        // first.
        dial_adapter.notifyDataSetChanged();
        tagList = WatchFaceManager.getInstance().getWatchTags();
        item_adapter.notifyDataSetChanged();
    }

    /**
     * Selects the first tag and updates the visibility when watch face data is present.
     */
    public void reloadData() {
        // Resets the selection to the first tag whenever data exists, so each refreshing resume or
        // sync lands on tag 0. Any exception is printed and ignored.
        try {
            if (WatchFaceManager.getInstance().getClassifies2() != null && WatchFaceManager.getInstance().getClassifies2().size() > 0) {
                if (dial_adapter != null) {
                    selectTag(0);
                }
                updateVisibility();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void initAnalytics() {
        super.initAnalytics();
        // Returns before creating the adapters if the view is not bound yet.
        if (layout_bg_color == null) {
            return;
        }
        int color = SkinCompatResources.getColor(getSafeContext(),R.color.theme_bg_color);
        layout_bg_color.setBackgroundColor(color);

        Drawable drawable = SkinCompatResources.getDrawable(getSafeContext(),R.drawable.theme_bg);
        iv_bg_img.setImageDrawable(drawable);
        view_title_bg.refreshTheme();
        // Adapters and layout managers are rebuilt on every call, which means on each refreshing
        // resume, and are bound to the current classList and tagList.
        dial_adapter = new HotWatchFaceAdapter(classList, this, getSafeContext());
        rlv_dial.setAdapter(dial_adapter);
        dialLayoutManager = new LinearLayoutManager(getSafeContext());
        dialLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rlv_dial.setLayoutManager(dialLayoutManager);
        rlv_dial.setItemAnimator(new DefaultItemAnimator());

        item_adapter = new TagSortAdapter(tagList, getSafeContext(), this);
        rlv_item.setAdapter(item_adapter);
        itemLayoutManager = new LinearLayoutManager(getSafeContext());
        itemLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rlv_item.setLayoutManager(itemLayoutManager);
        rlv_item.setItemAnimator(new DefaultItemAnimator());

        BleController.getInstance().flushPendingData();
        BleController.getInstance().pushWatchFaces();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("devtag_0906", "onActivityCreated: ");
    }

    @Override
    public void onCallBacK(int position, int parameter) {
        // Code 3 is a tag tap carrying the tag index, and code 5 is the custom watch face entry.
        // All other codes are ignored.
        switch (position) {

            case 3:
                classIndex = parameter;

                refreshClassList();

                break;
            case 5:
                //自定义表盘
                if (AuthorizationSettingStore.getInstance().getSettings().getNearDeviceAllowed()) {//用户允许，才会进去
                    skipNextResume = true;
                    // Devices with new DIY support open the DIY editor, and others open the item
                    // screen. Both get isDiy set to true.
                    if (BleController.getInstance().isNewDiySupported()) {
                        Intent intent = new Intent(getSafeContext(), WatchFaceItemDiyActivity.class);
                        intent.putExtra("isDiy", true);
                        startActivity(intent);
                    } else {
                        Intent intent2 = new Intent(getSafeContext(), WatchFaceItemActivity.class);
                        skipNextResume = true;
                        intent2.putExtra("isDiy", true);
                        startActivity(intent2);
                    }
                } else {
                    DialogManager.getInstance().showTipDialog(getContext(), getString(R.string.authorieSet_diyDialColseTip),
                            getString(R.string.dialog_cancel), getString(R.string.notice_setting));
                    DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            // Also set here, so that coming back from the settings screen does not
                            // trigger a refresh.
                            skipNextResume = true;
                            Intent intent = new Intent(getContext(), AuthorizationSettingActivity.class);
                            startActivity(intent);
                        }
                    });
                }

                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_rank:
                // The rank screen opens only when a device is bound; otherwise the tap does
                // nothing.
                if (BleController.getInstance().hasBoundDevice()) {
                    Intent intent = new Intent(getSafeContext(), WatchFaceRankActivity.class);
                    skipNextResume = true;
                    startActivity(intent);
                }
                break;
            case R.id.iv_share:
                //直接跳转个人表盘
                startActivity(new Intent(getSafeContext(), NewMyWatchFaceActivity.class));
                // Set right after starting the activity, which is still before this fragment
                // resumes again.
                skipNextResume = true;
                break;
        }
    }

    @Override
    public void onStyleSelected(WatchFaceItemMessage message) {
        // Key type 1 means the face is unlocked with keys: count the keys, ask for confirmation,
        // then unlock. Any other type opens the detail screen with the message.
        if (message.getKeysType() == 1) {
            keyCount = 0;
            try{
                RankDataLoader rankDataLoader = new RankDataLoader();
                // If counting throws, keyCount stays 0 and confirming only shows the no-keys
                // toast.
                keyCount = rankDataLoader.countKeys(getSafeContext());
            }catch (Exception e){
                e.printStackTrace();
            }

            DialogManager.getInstance().showTipDialog(getSafeContext(),
                    getString(R.string.pkLeader_unlockDial),
                    getString(R.string.dialog_cancel), getString(R.string.dialog_OK));
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                @Override
                public void onConfirm() {
                    DialogManager.getInstance().dismissAll();
                    // Unlocking needs at least one key. With 0 keys, confirming only shows a
                    // toast.
                    if (keyCount > 0) {
                        unlockWatchFace(message,keyCount);
                    } else {
                        Toast.makeText(getSafeContext(), getString(R.string.pkLeader_noKeys), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancel() {
                    DialogManager.getInstance().dismissAll();
                }
            });
        } else {
            Intent intent = new Intent(getSafeContext(), WatchFaceItemActivity.class);
            skipNextResume = true;
            intent.putExtra("isDiy", false);
            intent.putExtra("WatchFaceMessage", message);
            startActivity(intent);

        }
    }

    /**
     * Shows the loading dialog and submits an unlock request for the face under the first class of
     * the current tag. The dialog is dismissed when the request fails, when there are no keys or
     * when there is no web id. After a successful request, fetchThenRefresh reloads the data and
     * dismisses the dialog.
     */
    private void unlockWatchFace(WatchFaceItemMessage watchFace,int ownCount){
            if (getMainActivity() != null) {
                getMainActivity().showLoadingDialog();
            }
            List<WatchFaceClassMessage> oldList  = WatchFaceManager.getInstance().getClassifiesForTag(classIndex);

            if (oldList != null && oldList.size() > 0) {
                WatchFaceClassMessage nrresClass = oldList.get(0);

                String webId = DataManager.getInstance().getWebId(DataManager.getInstance().getCurrentUserId());
                    if (ownCount <= 0 || FormatUtils.isBlank(webId)) {
                    if (getMainActivity() != null) {
                        getMainActivity().dismissLoadDialog();
                    }
                    return;
                }
                WatchFaceKeyEntity body = new WatchFaceKeyEntity();
                body.setItemId(watchFace.getId());
                body.setType(1);
                body.setClassifyId(nrresClass.getClassifyId());
                // webId must be a numeric string, because Integer.parseInt throws
                // NumberFormatException otherwise.
                body.setUserId(Integer.parseInt(webId));

                WatchFaceKeyApi api = new WatchFaceKeyApi();

                api.submit(body, new ApiCallbacks.ResponseCallback() {
                    @Override
                    public <T> void onFailure(T result) {
                        if (getMainActivity() != null) {
                            getMainActivity().dismissLoadDialog();
                        }
                    }

                    @Override
                    public <T> void onSuccess(T result) {
                        fetchThenRefresh();
                    }
                });
            }
    }
    /**
     * Opens WatchFaceMoreActivity with the given data.
     */
    @Override
    public void onClassTagSelected(String tag) {
        skipNextResume = true;
        Intent intent = new Intent(getSafeContext(), WatchFaceMoreActivity.class);
        intent.putExtra("data", tag);
        startActivity(intent);
    }

    private MainActivity getMainActivity() {
        // Assumes the host context is a MainActivity; any other context fails the cast. Callers
        // check only for null.
        return (MainActivity) getSafeContext();
    }

    /**
     * Delivered on a background thread, so the work is re-posted through handler before any view
     * is touched. It is dropped if the fragment has no activity by the time it runs.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(MessageEvent event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null) {
                    return;
                }
                // Event 1048833 selects the last tag when a device is bound, and event 1048834
                // only rebuilds the class list. Other codes do nothing.
                if (event.getCode() == 1048833) {
                    // Select the last tag
                    if (BleController.getInstance().hasBoundDevice()) {
                        int size = WatchFaceManager.getInstance().getWatchTags().size();

                        if (size > 0) {
                            selectTag(size - 1);
                        }
                    }
                } else if (event.getCode() == 1048834) {
                    refreshClassList();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("devtag_0906", "watchface onResume");
        // Returning from a screen opened here: skip the refresh once
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }
        // Order matters here. initAnalytics creates the adapters that refreshClassList notifies.
        // loadDataIfEmpty fetches data when the cache is null and selects the tag once the fetch
        // completes, while reloadData selects tag 0 right away if data is already there.
        isShowing = true;
        //刷新背景主题
        initAnalytics();
        // 即使缓存为null也刷新分类列表（会显示无数据界面）
        refreshClassList();
        loadDataIfEmpty();
        reloadData();
    }
    /**
     * Sets classIndex to position, or to 0 if position is past the end of the manager's tag list:
     * with 4 tags, position 6 gives 0. With no tags it returns after setting classIndex, without
     * rebuilding the list. The strip scrolls only for a non-zero position within range.
     */
    private void selectTag(int position) {
        //设置栏位外划动展示效果
        LogHelper.logDebug("devtag", "changeItemClick: " + position);
        if (position != 0 && tagList != null && tagList.size() > 0 && position < tagList.size()) {
            rlv_item.smoothScrollToPosition(position);
        }
        classIndex = position;

        List<WatchTagMessage> oldList = WatchFaceManager.getInstance().getWatchTags();
        if(oldList == null || oldList.size() == 0) {
            return;
        }
        if (oldList.size() <= classIndex) classIndex = 0;
        tagList = WatchFaceManager.getInstance().getWatchTags();

        // item_adapter is null until initAnalytics has run.
        if (item_adapter != null) {
            item_adapter.setTags(WatchFaceManager.getInstance().getWatchTags());
            item_adapter.setSelected(position);
            item_adapter.notifyDataSetChanged();
        }
        refreshClassList();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds the views, tints the title icons from the skin and picks the dark or light no-data
        // image.
        View v = inflater.inflate(R.layout.activity_dial, container, false);
        LogHelper.logDebug("devtag_0906", "watchface onCreateView: 1 ");
        rlv_dial = v.findViewById(R.id.rlv_dial);
        rlv_item = v.findViewById(R.id.rlv_item);
        layout_noData = v.findViewById(R.id.layout_noDataTip);
        ly_title = v.findViewById(R.id.ly_title);
        layout_bg_color = v.findViewById(R.id.layout_bg_color);
        iv_bg_img = v.findViewById(R.id.iv_bg_img);
        iv_share = v.findViewById(R.id.iv_share);
        view_title_bg = v.findViewById(R.id.view_title_bg);
        iv_rank = v.findViewById(R.id.iv_rank);

        iv_share.setOnClickListener(this);
        iv_rank.setOnClickListener(this);
        iv_rank.setVisibility(View.VISIBLE);
        createTime = System.currentTimeMillis();

        iv_rank.setColorFilter(SkinCompatResources.getColor(getSafeContext(),R.color.home_top_text_color));
        iv_share.setColorFilter(SkinCompatResources.getColor(getSafeContext(),R.color.home_top_text_color));
        ly_title.setBackgroundColor(SkinCompatResources.getColor(getSafeContext(),R.color.theme_top_bg_color_main));

        iv_noData = v.findViewById(R.id.iv_noData);
        if (getActivity() != null) {
            iv_noData.setImageDrawable(((BaseActivity) getActivity()).isBlackSkin() ?
                    getActivity().getDrawable(R.drawable.no_data_black) :
                    getActivity().getDrawable(R.drawable.no_data));
        }

        // The guard prevents a second registration when the view is recreated, since unregistering
        // happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        LogHelper.logDebug("devtag", "watchface onCreateView: 2 ");
        return v;
    }

    @Override
    public void onDestroy() {
        // Unregisters from EventBus, matching the registration in onCreateView, and records the
        // destroy time.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        destroyTime = System.currentTimeMillis() ;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isShowing = false;
    }

    /**
     * Delivered on the main thread. It rebuilds the list and then moves the selection back to tag
     * 0 if data exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(SyncEvent event) {
        LogHelper.logDebug("TAG", "onEventMessage: ");
        refreshClassList();
        reloadData();
    }

    /**
     * Starts a manager list refresh with no completion callback. Without waiting for it, it
     * reselects the current tag from the data the manager holds and then updates visibility.
     */
    private void resetAndReload() {
        WatchFaceManager.getInstance().refreshWatchFaceList(null);
        selectTag(classIndex);
        updateVisibility();
    }

    /**
     * Updates no-data layout visibility based on current watch face data.
     * Shows/hides empty state without clearing the RecyclerView.
     */
    public void updateVisibility() {
        // With no data at all, both lists are hidden. With data but an empty current tag, only the
        // no-data layout is shown and the lists keep their visibility.
        if (WatchFaceManager.getInstance() != null
                && WatchFaceManager.getInstance().getClassifies2() != null
                && WatchFaceManager.getInstance().getClassifies2().size() > 0) {
            layout_noData.setVisibility(View.GONE);
        } else {
            rlv_dial.setVisibility(View.INVISIBLE);
            rlv_item.setVisibility(View.INVISIBLE);
            layout_noData.setVisibility(View.VISIBLE);
            return;
        }
        List<WatchFaceClassMessage> items = WatchFaceManager.getInstance().getClassifiesForTag(classIndex);

        if (items == null || items.size() == 0) {
            layout_noData.setVisibility(View.VISIBLE);
            return;
        }
        rlv_dial.setVisibility(View.VISIBLE);
        rlv_item.setVisibility(View.VISIBLE);
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Reacts only when the fragment becomes visible. The first show after opening another
        // screen just clears skipNextResume, and any other show reloads. Exceptions are printed
        // and ignored.
        super.onHiddenChanged(hidden);
        LogHelper.logDebug("devtag", "watchface onHiddenChanged: ");
        if (!hidden) {
            try {
                if (skipNextResume) {
                    skipNextResume = false;
                    return;
                }
                resetAndReload();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Reloads the data in two steps, then hides the loading dialog
     * and selects the current tag again.
     */
    private void fetchThenRefresh() {
        // The pay list fetch uses a new manager instance, not the shared one. The rank data load
        // starts only after that fetch completes.
        WatchFaceManager manager = new WatchFaceManager();
        manager.fetchPayList(new RankDataCallback() {
            @Override
            public void onComplete() {
                RankDataLoader rankDataLoader = new RankDataLoader();
                rankDataLoader.load(getSafeContext(), new RankDataCallback() {
                    @Override
                    public void onComplete() {
                        // The final UI work is posted through handler. A missing activity only
                        // skips dismissing the dialog; the current tag is still reselected.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (getMainActivity() != null) {
                                        getMainActivity().dismissLoadDialog();
                                    }
                                    selectTag(classIndex);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Loads watch face data if cache is empty, then refreshes the UI.
     */
    private void loadDataIfEmpty() {
        // Runs only while the cache is null. On completion it reselects the current tag and
        // updates visibility, because reloadData in onResume found no data to select yet.
        if (WatchFaceManager.getInstance().getWatchFaceDataCache() == null) {
            WatchFaceManager.getInstance().refreshWatchFaceList(new RankDataCallback() {
                @Override
                public void onComplete() {
                    selectTag(classIndex);
                    updateVisibility();
                }
            });
        }
    }
}
