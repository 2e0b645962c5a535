/*
 * Shows a three-column grid of ranked watch faces for the connected device's project, switchable
 * between a VIP list and a free list. onCreate wires the views, builds the adapter over the shared
 * rankEntities list, then starts the request. A successful response is stored in dialRank, and
 * populateRankList rebuilds rankEntities from whichever list showVip selects. The tab handlers
 * flip showVip, restyle the tabs and rebuild from the stored response without a new request.
 * Tapping a cell while Bluetooth is connected copies that entry's style fields into a
 * WatchFaceItemMessage and opens WatchFaceItemActivity.
 */
package com.dorlebex.hitfitpro.dial;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.dial.entity.RankEntity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.http.utils.ble.entity.WatchFaceItemMessage;
import com.dorlebex.http.utils.dial.entity.DialRankEntity;
import com.dorlebex.http.utils.dial.entity.DialRankItemEntity;
import com.dorlebex.wowmewear.R;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

import app.adapter2.RankAdapter;
import app.ble.BleController;
import app.log.LogHelper;
import app.watchface.PairCallback;
import api.ApiCallbacks;
import api.DialApiClient;

public class WatchFaceRankActivity extends BaseActivity {

    public TextView vipText;
    public TextView freeText;
    public ImageView backIcon;
    public TextView titleText;
    public View noDataLayout;
    public ImageView noDataImage;
    public RecyclerView recyclerView;
    public RankAdapter adapter;
    public DialRankEntity dialRank;
    /**
     * Chooses which list populateRankList reads: true reads getVip, false reads getFree. It starts
     * false, so the free tab is shown first.
     */
    public boolean showVip = false;
    /**
     * This is the list instance passed to RankAdapter. populateRankList clears and refills this
     * same object rather than replacing it, and the click callback indexes it by adapter position,
     * so both must stay in step.
     */
    public List<RankEntity> rankEntities = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_watch_face_rank);
        vipText = (TextView) findViewByIds(R.id.tv_vip);
        freeText = (TextView) findViewByIds(R.id.tv_free);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleText = (TextView) findViewByIds(R.id.tv_title);
        noDataLayout = findViewByIds(R.id.layout_noDataTip);
        recyclerView = (RecyclerView) findViewByIds(R.id.recycler_view);
        titleText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));

        noDataImage = (ImageView) findViewByIds(R.id.iv_noData);
        noDataImage.setImageDrawable(getDrawable(isBlackSkin() ? R.drawable.no_data_black : R.drawable.no_data));
        vipText.setOnClickListener(this::onVipClick);
        freeText.setOnClickListener(this::onFreeClick);
        backIcon.setOnClickListener(this::onBackClick);
        titleText.setText(getString(R.string.dial_rank_title));
        // setupRecycler must run before loadDialRank. A response leads to populateRankList, which
        // calls adapter.notifyDataSetChanged and needs the adapter to exist.
        updateTabStyle();
        setupRecycler();
        loadDialRank();
    }

    /**
     * Tab switches only re-filter the stored response. Before the first successful load, dialRank
     * is null and populateRankList returns without touching the list.
     */
    private void onVipClick(View view) {
        showVip = true;
        updateTabStyle();
        populateRankList();
    }

    private void onFreeClick(View view) {
        showVip = false;
        updateTabStyle();
        populateRankList();
    }

    private void onBackClick(View view) {
        finish();
    }

    public final void loadDialRank() {
        DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();
        // Without device info no request is made, so the grid stays empty and the no-data tip set
        // by setupRecycler remains visible.
        if (deviceWebInfo == null) return;
        showLoadingDialog();
        new DialApiClient().requestDialRank(deviceWebInfo.getProjectId(), new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onFailure(T errorMsg) {
                dismissLoadDialog();
                showNetWorkErrorDialog();
            }

            @Override
            public <T> void onSuccess(T data) {
                // A null result skips storing and rendering but still falls through to dismiss the
                // loading dialog.
                if (data != null) {
                    DialRankEntity entity = (DialRankEntity) data;
                    // Stores the payload from getData2 as the parsed data that populateRankList
                    // later reads through getParseData.
                    entity.setParseData(entity.getData2());
                    dialRank = entity;
                    refreshRank(WatchFaceRankActivity.this);
                }
                LogHelper.logDebug("ruken", "onSuccess: 1111  " + new Gson().toJson(data));
                dismissLoadDialog();
            }
        });
    }

    public final void setupRecycler() {
        // The callback's type argument is ignored; only position selects the entry.
        adapter = new RankAdapter(this, rankEntities, new PairCallback() {
            @Override
            public void onCallBacK(int type, int position) {
                // Opening the detail screen needs a live Bluetooth connection; otherwise
                // BleController shows a toast instead.
                if (BleController.getInstance().isBleConnected()) {
                    Intent it = new Intent(WatchFaceRankActivity.this, WatchFaceItemActivity.class);
                    WatchFaceItemMessage itemMessage = new WatchFaceItemMessage();
                    // Each style field is copied one by one into the message. The message is then
                    // sent as the WatchFaceMessage extra, together with isDiy false and isRank
                    // true.
                    RankEntity messageRank = rankEntities.get(position);
                    itemMessage.setId(messageRank.getId());
                    itemMessage.setSaleEnd(messageRank.getStyle().getSaleEnd());
                    itemMessage.setKeysType(messageRank.getStyle().getKeysType());
                    itemMessage.setPic(messageRank.getStyle().getPic());
                    itemMessage.setName(messageRank.getStyle().getName());
                    itemMessage.setPrice(messageRank.getStyle().getPrice());
                    itemMessage.setSalePrice(messageRank.getStyle().getSalePrice());
                    itemMessage.setSaleStart(messageRank.getStyle().getSaleStart());
                    itemMessage.setSaleStatus(messageRank.getStyle().getSaleStatus());
                    itemMessage.setTagEnd(messageRank.getStyle().getTagEnd());
                    itemMessage.setTagStart(messageRank.getStyle().getTagStart());
                    itemMessage.setTagStatus(messageRank.getStyle().getTagStatus());
                    itemMessage.setTagType(messageRank.getStyle().getTagType());
                    itemMessage.setTagValue(messageRank.getStyle().getTagValue());
                    it.putExtra("isDiy", false);
                    it.putExtra("WatchFaceMessage", itemMessage);
                    it.putExtra("isRank", true);
                    startActivity(it);
                } else {
                    BleController.getInstance().showDfuOrConnectToast(WatchFaceRankActivity.this);
                }
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // In onCreate the list is still empty at this point, so the no-data tip starts visible
        // until a response fills the list.
        if (rankEntities.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    public final void populateRankList() {
        if (dialRank == null) return;
        // Cleared first, so a null or empty selected list leaves the grid empty and shows the
        // no-data tip below.
        rankEntities.clear();
        List<DialRankItemEntity.DataItem> dataList = null;
        if (showVip) {
            dataList = dialRank.getParseData().getVip();
        } else {
            dataList = dialRank.getParseData().getFree();
        }
        if (dataList != null && dataList.size() > 0) {
            String baseUrl = dialRank.getParseData().getBaseUrl();
            for (DialRankItemEntity.DataItem dataItem : dataList) {
                RankEntity rankEntity = new RankEntity();
                // Converts the response's style object to RankEntity.DataItem by serializing it to
                // JSON and parsing it back. This carries over the fields whose JSON names match in
                // both types.
                rankEntity.setStyle(new Gson().fromJson(new Gson().toJson(dataItem.getStyle()), RankEntity.DataItem.class));
                rankEntity.setCount(dataItem.getNum());
                rankEntity.setId(dataItem.getStyle().getId());
                // Plain concatenation with no separator added, so the base URL and pic path must
                // already join correctly.
                rankEntity.setUrl(baseUrl + dataItem.getStyle().getPic());
                rankEntities.add(rankEntity);
            }
        }
        // Needed because the list was changed in place rather than replaced.
        adapter.notifyDataSetChanged();
        if (rankEntities.size() > 0) {
            noDataLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    public void updateTabStyle() {
        if (showVip) {
            // Paint.setFlags replaces the whole flag set, which also clears anti-aliasing, so each
            // setFlags call is followed by setAntiAlias(true). The selected tab gets only the
            // underline flag and the other tab gets none.
            vipText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            vipText.getPaint().setAntiAlias(true);
            freeText.getPaint().setFlags(0);
            freeText.getPaint().setAntiAlias(true);
        } else {
            freeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            freeText.getPaint().setAntiAlias(true);
            vipText.getPaint().setFlags(0);
            vipText.getPaint().setAntiAlias(true);
        }
    }

    /**
     * Static entry point used from the request callback; it only forwards to populateRankList on
     * the given activity.
     */
    public static void refreshRank(WatchFaceRankActivity watchFaceRankActivity) {
        watchFaceRankActivity.populateRankList();
    }
}
