/*
 * Shows a game score leaderboard, with a horizontal snapping game picker above a ranked list and a
 * pinned row for the signed-in user. Game configs come from RankCache first and then from a
 * background request; each config rebuilds the picker, which selects a game and calls
 * reloadRankList. Rank data is fetched under a key built from web id, rankPeriod, rankType and
 * gameId, stored in RankCache, and drawn only when it differs from the last entry applied. After
 * each draw the user's position is computed, badged and saved through SortManager; for the global
 * board with rankPeriod 1 it is also passed to sendGameRank. The fields gameId, rankType,
 * rankPeriod, regionName and cacheKey are shared state that every fetch reads, so they must be set
 * before reloadRankList runs.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.game;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.dorlebex.ble.sdk.ht.entity.GameRankEntity;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.PickerLayoutGameManager;
import com.dorlebex.hitfitpro.main.side.leaderboard.entity.SortEntity;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingStore;
import com.dorlebex.http.utils.leader.entity.GetGameConfig;
import com.dorlebex.http.utils.leader.entity.RankEntity;
import com.dorlebex.http.utils.leader.entity.RankItemEntity;
import com.dorlebex.wowmewear.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.ble.BleController;
import app.data.DataManager;
import app.log.LogHelper;
import app.prefs.DisplayUtil;
import app.rank.GameRankApi;
import app.rankcache.RankCache;
import app.util2.AvatarLoader;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.LanguageUtils;

import leaderboard.LeaderboardAdapter;
import leaderboard.SortManager;

import skin.support.content.res.SkinCompatResources;

import entry.LeaderEntry;
import api.ApiCallbacks;
import account.AccountManager;

/**
 * Picker taps arrive through onItemClick and picker snaps through the listener set in onCreate;
 * both can end in a rank reload when the selected game id changes.
 */
public class GameLeaderBoardActivity extends BaseActivity implements View.OnClickListener, GameSelectAdapter.OnItemClickListener {
    public RecyclerView recyclerView;
    public LeaderboardAdapter rankAdapter;
    public List<LeaderEntry> rankItems;
    public TextView titleText, saveText, globalText, areaText;
    public ConstraintLayout areaTypeLayout, noDataLayout, youLayout;
    public ImageView backIcon, iconImage, sortStateImage, errorImage, tipImage;
    public RecyclerView selectRecycler;
    public List<GetGameConfig.DataItem> pickerItems;
    public User user;
    public TextView valueText, nameText, sortText, iconText, noDataTipText, dayTab, weekTab;
    /**
     * cacheKey is the key of the board currently requested; cachedKey and cachedRank record the
     * last entry actually drawn, so isSameRank can skip redrawing identical data.
     */
    public String cacheKey, cachedKey;
    /**
     * Starts at 1; initView replaces it with the game under the picker's middle, and snaps and
     * taps change it later.
     */
    public int gameId = 1;
    /**
     * 0 selects the global board and 1 the area board; updateTitle, fetchRank and the SortManager
     * calls all branch on it.
     */
    public int rankType = 0;
    /**
     * 1 picks the fetchDay requests and today's best score in getSelfValue; 0 picks the fetchWeek
     * requests and the all-time best score.
     */
    public int rankPeriod = 1;

    /**
     * updateTitle and loadRegion overwrite it with FormatUtils.getCountryCode; area requests send
     * whatever value it holds when they are made.
     */
    public String regionName = "CN";
    /**
     * 0 shows the list and the user's row; 1 and 2 both show the no-data layout in checkStatus.
     */
    public int status = 0;
    public int myRank = 0;
    /**
     * The configs without repetition; pickerItems holds the repeated copy the picker actually
     * shows.
     */
    public List<GetGameConfig.DataItem> dataItems = new ArrayList<>();
    /**
     * Adapter position of the centered picker item; onItemClick uses it to pick a scroll direction
     * and prefetchNearby uses it as its anchor.
     */
    public int centerPosition;

    /**
     * Created on the first delayed run scheduled by initView; snapToSelected reads it, so it needs
     * that run to have happened.
     */
    public SnapHelper snapHelper;
    public RankEntity cachedRank;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_game_leader_board);
        recyclerView = (RecyclerView) findViewByIds(R.id.recycler_view);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, (R.color.nav_text_color)));
        dayTab = (TextView) findViewByIds(R.id.tv_leader_day);
        weekTab = (TextView) findViewByIds(R.id.tv_leader_week);
        titleText = (TextView) findViewByIds(R.id.tv_title);
        areaTypeLayout = (ConstraintLayout) findViewByIds(R.id.layout_area_type);
        areaText = (TextView) findViewByIds(R.id.tv_area);
        globalText = (TextView) findViewByIds(R.id.tv_global);
        selectRecycler = (RecyclerView) findViewByIds(R.id.select_layout);
        saveText = (TextView) findViewByIds(R.id.tv_save);
        tipImage = (ImageView) findViewByIds(R.id.iv_tip);
        titleText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        saveText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_click_color));

        // The save button and tip icon are hidden, though their click listeners are still set
        // below.
        saveText.setVisibility(View.GONE);
        tipImage.setVisibility(View.GONE);
        sortText = (TextView) findViewByIds(R.id.tv_sort);
        iconImage = (ImageView) findViewByIds(R.id.iv_icon);
        sortStateImage = (ImageView) findViewByIds(R.id.iv_sort_state);
        iconText = (TextView) findViewByIds(R.id.tv_icon);
        valueText = (TextView) findViewByIds(R.id.tv_value);
        nameText = (TextView) findViewByIds(R.id.tv_name);
        noDataLayout = (ConstraintLayout) findViewByIds(R.id.no_data_layout);
        youLayout = (ConstraintLayout) findViewByIds(R.id.layout_you);
        errorImage = (ImageView) findViewByIds(R.id.img_error);
        noDataTipText = (TextView) findViewByIds(R.id.tv_no_data_tip);

        youLayout.setBackground(DrawableUtils.createRoundDrawable(0, DensityUtils.dp2px(this, 10), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        backIcon.setOnClickListener(this);
        titleText.setOnClickListener(this);
        dayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        areaText.setOnClickListener(this);
        globalText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        tipImage.setOnClickListener(this);
        globalText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color4));

        areaTypeLayout.setOnClickListener(this);
        // The list and adapter exist before any fetch, so applyRank can fill rankItems and
        // refreshRankList can redraw through notifyDataSetChanged.
        rankItems = new ArrayList<>();
        titleText.setText(getString(R.string.rank_global));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        rankAdapter = new LeaderboardAdapter(this, rankItems);
        recyclerView.setAdapter(rankAdapter);
        PickerLayoutGameManager layoutManager = new PickerLayoutGameManager(this, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setAlphaEnabled(true);
        layoutManager.setShrinkFactor(0.99f);
        layoutManager.setActiveRangeRatio(0.8f);
        selectRecycler.setLayoutManager(layoutManager);
        // The listener gets the snapped item's game id and adapter position. centerPosition is
        // updated on every snap, but a reload runs only when the id differs, so settling back onto
        // the current game does not refetch.
        layoutManager.setOnSnapListener(new PickerLayoutGameManager.OnSnapListener() {
            @Override
            public void onSnapped(int id, int position) {
                centerPosition = position;
                if (gameId != id) {
                    gameId = id;
                    Log.d("Test_Load", "selected: ");
                    refreshGameMax();
                }
            }
        });

        // user must be set before getConfig, because getConfig can call initView at once from
        // cache, and initView reads the user's icon and name.
        user = DataManager.getInstance().getCurrentUser();
        getConfig();
        tipImage.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        // Title and tabs are drawn for the defaults, global scope with rankPeriod 1, before any
        // data arrives.
        updateTitle();
        updateTabBackgrounds();
    }


    @Override
    public void onItemClick(int position) {
        // The position indexes pickerItems, which initView fills.
        GetGameConfig.DataItem dataItem = pickerItems.get(position);
        // Tapping the game that is already selected does nothing, not even a scroll.
        if (gameId == dataItem.getId()) {
            return;
        }
        gameId = dataItem.getId();
        // Moves the picker 70 dp toward the tapped item; for example, tapping 238 while
        // centerPosition is 239 scrolls left. snapToSelected then aligns the nearest item to the
        // center.
        if (position < centerPosition) { //左
            selectRecycler.scrollBy(-DensityUtils.dp2px(this, 70), 0);
        } else { //右
            selectRecycler.scrollBy(DensityUtils.dp2px(this, 70), 0);
        }
        // snapToSelected returns true when it finds no layout manager or snap view; the method
        // then leaves centerPosition and the list as they were, although gameId has already
        // changed.
        if (snapToSelected()) {
            return;
        }
        // The tapped position becomes the center and the board is reloaded for the new game.
        centerPosition = position;
        reloadRankList();
    }

    /**
     * Status 1 and 2 draw the same no-data screen, with the dark or light image chosen by skin;
     * any other value shows the list. The list is made INVISIBLE rather than GONE, so it keeps its
     * space in the layout.
     */
    public void checkStatus() {
        if (status == 1) {
            youLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            errorImage.setImageDrawable(isBlackSkin() ? getDrawable(R.drawable.no_data_black) : getDrawable(R.drawable.no_data));
            noDataTipText.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            youLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            errorImage.setImageDrawable(isBlackSkin() ? getDrawable(R.drawable.no_data_black) : getDrawable(R.drawable.no_data));
            noDataTipText.setVisibility(View.VISIBLE);
        } else {
            youLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void getConfig() {
        GetGameConfig config = RankCache.getInstance().getGameConfig();
        // A cached config is shown at once without a dialog. The network refresh below still runs,
        // so initView can run twice, and the second run rebuilds the picker from fresh data.
        if (config != null) {
            dataItems = config.getParseData();
            initView();
        } else {
            showLoadingDialog();
        }
        // The device lookup and request start on a new thread. initView and checkStatus are posted
        // back through handler, each behind an activityRun check, so they never run after the
        // activity has stopped running.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();
                if (deviceWebInfo != null) {
                    LogHelper.logDebug("test_log", "getConfig:  start ");
                    GameRankApi gameRankApi = new GameRankApi();
                    gameRankApi.getGameRankList(String.valueOf(deviceWebInfo.getProjectId()), LanguageUtils.getLanguageIndex(), BleController.getInstance().getFirmwareVersionString(), new ApiCallbacks.ResponseCallback() {
                        @Override
                        public <T> void onSuccess(T response) {
                            LogHelper.logDebug("test_log", "getConfig:  end ");
                            dismissLoadDialog();
                            if (response != null) {
                                GetGameConfig body = (GetGameConfig) response;
                                // The parsed list is filled from getData2 before caching, so later
                                // reads of getParseData from RankCache return the same items.
                                body.setParseData(body.getData2());
                                dataItems = body.getParseData();
                                RankCache.getInstance().saveGameConfig(body);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (activityRun) {
                                            initView();
                                        }
                                    }
                                });
                            }
                        }

                        // On failure only the dialog is dismissed; a picker built from cache stays
                        // as it was.
                        @Override
                        public <T> void onFail(T response) {
                            dismissLoadDialog();
                            LogHelper.logDebug(TAG, "onFail: ");
                        }
                    });
                } else {
                    // Without device web info there is no project id to request with, so the
                    // screen falls to the no-data state with status 2.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (activityRun) {
                                dismissLoadDialog();
                                status = 2;
                                checkStatus();
                            }
                        }
                    });
                }
            }
        };
        thread.start();
    }

    /**
     * Warms the cache for the five picker positions center-1 to center+3 and skips indexes outside
     * the list; for example, center 0 covers positions 0 to 3 only. Repeated entries share ids, so
     * the same id can come up more than once.
     */
    public final void prefetchNearby(List<GetGameConfig.DataItem> items, int center) {
        for (int i = center - 1; i < center + 4; i++) {
            if (i >= 0 && i < items.size()) {
                prefetchPage(items.get(i).getId());
            }
        }
    }

    /**
     * Uses the same key format as getRankListByGlobal and skips keys that are already cached.
     * showLoading false means the response is only saved to RankCache and never touches the list
     * or the dialog.
     */
    public final void prefetchPage(int newGameId) {
        String key = user.getWebId() + "-game" + rankPeriod + "-" + rankType + "-" + newGameId;
        RankEntity cached = RankCache.getInstance().getLegacyRankEntity(key);
        if (cached != null) {
            return;
        }
        fetchRank(key, false);
    }

    /**
     * The device is asked for the selected game's best score only while BLE is connected.
     * pickerItems must be non-null here, since prefetchNearby reads its size.
     */
    public final void refreshGameMax() {
        Log.d("Test_Load", "getGameMax: ");
        if (BleController.getInstance().isBleConnected()) {
            AccountManager.getInstance().getCommandManager().requestGameMax(gameId);
        }
        reloadRankList();
        prefetchNearby(pickerItems, centerPosition);
    }

    /**
     * Redraws title and tabs from the current rankType and rankPeriod, then loads ranks only when
     * device web info is known; without it, the no-data state is shown with status 2.
     */
    public final void reloadRankList() {
        updateTitle();
        updateTabBackgrounds();
        DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();
        if (deviceWebInfo != null) {
            getRankListByGlobal();
        } else {
            status = 2;
            checkStatus();
        }
    }

    /**
     * For rankType 1 the title becomes the country code, and regionName is refreshed along the way
     * before any area request reads it. Other values leave the title unchanged.
     */
    public final void updateTitle() {
        if (rankType == 0) {
            titleText.setText(getString(R.string.rank_global));
        } else if (rankType == 1) {
            regionName = FormatUtils.getCountryCode(this);
            titleText.setText(regionName);
        }
    }

    /**
     * Exactly one tab gets the theme color and the other the muted color; any rankPeriod other
     * than 1 highlights the week tab.
     */
    public final void updateTabBackgrounds() {
        if (rankPeriod == 1) {
            dayTab.setBackground(DrawableUtils.createRoundDrawable(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 18), 0, SkinCompatResources.getColor(this, R.color.theme_color), SkinCompatResources.getColor(this, R.color.translate_color)));
            weekTab.setBackground(DrawableUtils.createRoundDrawable(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 18), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        } else {
            weekTab.setBackground(DrawableUtils.createRoundDrawable(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 18), 0, SkinCompatResources.getColor(this, R.color.theme_color), SkinCompatResources.getColor(this, R.color.translate_color)));
            dayTab.setBackground(DrawableUtils.createRoundDrawable(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 18), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.translate_color)));
        }
    }

    public void getRankListByGlobal() {
        // For example, web id 42 with rankPeriod 1, rankType 0 and gameId 3 gives "42-game1-0-3".
        cacheKey = user.getWebId() + "-game" + rankPeriod + "-" + rankType + "-" + gameId;
        LogHelper.logDebug("Test_Load", "getRankListByGlobal: " + cacheKey);
        // The dialog appears whenever applyCachedRank returns false, including when the cached
        // entry matches what is already shown; a fresh fetch always follows.
        if (!applyCachedRank()) {
            showLoadingDialog();
        }
        fetchRank(cacheKey, true);
    }

    /**
     * Reads the cacheKey field rather than a parameter, so fetch callbacks that call it always
     * redraw the board currently selected, even when their own response was saved under another
     * key. After a redraw, the entry and key are kept for the next isSameRank check.
     */
    public final boolean applyCachedRank() {
        RankEntity cached = RankCache.getInstance().getLegacyRankEntity(cacheKey);
        if (cached != null && isSameRank(cached, cacheKey)) {
            applyRank(cached);
            cachedRank = cached;
            cachedKey = cacheKey;
            return true;
        }
        return false;
    }

    /**
     * Rebuilds rankItems from the response, leaving out rows whose account matches the user's. It
     * appends a row built from the local best score instead, unless that row's value string equals
     * "0". Scores are cast to int before comma formatting, so fractions are dropped. An empty
     * result sets status 2.
     */
    public final void applyRank(RankEntity rankTotalData) {
        status = 0;
        myRank = 0;
        rankItems.clear();
        List<RankItemEntity> otherPlayers = rankTotalData.getData2();
        if (otherPlayers != null && otherPlayers.size() > 0) {
            for (int i = 0; i < otherPlayers.size(); i++) {
                if (!otherPlayers.get(i).getAccount().equals(user.getAccount())) {
                    LeaderEntry entry = new LeaderEntry();
                    entry.setName(otherPlayers.get(i).getLastName());
                    // These sort values are provisional; findSelfPosition renumbers every row
                    // after sorting.
                    entry.setSort(rankItems.size());
                    entry.setIconUrl(otherPlayers.get(i).getHeadUrl());
                    entry.setValue(FormatUtils.formatWithCommas((int) otherPlayers.get(i).getValue()));
                    entry.setAccount(otherPlayers.get(i).getAccount());
                    entry.setGender(otherPlayers.get(i).getGender());
                    rankItems.add(entry);
                }
            }
        }
        LeaderEntry you = getYou();
        if (!you.getValue().equals("0")) {
            rankItems.add(you);
        }
        if (rankItems.size() == 0) {
            status = 2;
        }
        refreshRankList();
    }


    /**
     * Returns true when the entry should be drawn: when there is no previous entry or key to
     * compare against, or when the key or the Gson-serialized getData2 list differs. Equal JSON
     * under the same key returns false, so an unchanged response is not redrawn. The time fields
     * of both entries are set to 0 first, which changes the cached objects.
     */
    public final boolean isSameRank(RankEntity newEntry, String key) {
        if (cachedRank != null && cachedKey != null && newEntry != null && key != null) {
            cachedRank.setTime(0);
            newEntry.setTime(0);
            boolean rankSame = new Gson().toJson(cachedRank.getData2()).equals(new Gson().toJson(newEntry.getData2()));
            boolean keySame = key.equals(cachedKey);
            return !(rankSame && keySame);
        } else {
            return true;
        }
    }

    /**
     * Removing and re-inserting each row at the same index keeps the order and only rewrites its
     * sort field to its index. Because of the placeholder at index 0, ranks start at 1. Returns
     * the user's index, or 101 when the user's account is absent, which refreshRankList treats as
     * unranked.
     */
    public final int findSelfPosition() {
        int rank = 101;
        for (int j = 0; j < rankItems.size(); j++) {
            LeaderEntry entry = rankItems.remove(j);
            entry.setSort(j);
            rankItems.add(j, entry);
            if (entry.getAccount().equals(user.getAccount())) {
                rank = j;
            }
        }
        return rank;
    }

    /**
     * Builds the user's own row from local data. The avatar URL stays empty unless
     * getNoticeBarAllowed is set, and the boolean gender maps to 1 or 0 to match the server rows.
     */
    public LeaderEntry getYou() {
        LeaderEntry entry = new LeaderEntry();
        entry.setName(user.getLastName());
        entry.setSort(rankItems.size());
        if (AuthorizationSettingStore.getInstance().getSettings().getNoticeBarAllowed()) {
            entry.setIconUrl(user.getIconUrl());
        } else {
            entry.setIconUrl("");
        }
        entry.setAccount(user.getAccount());
        entry.setGender(user.getGender() ? 1 : 0);
        entry.setValue(FormatUtils.formatWithCommas(getSelfValue()));
        return entry;
    }

    public final void refreshRankList() {
        try {
            // Values are comma-formatted strings, so a longer string is a larger number, and
            // strings of equal length compare character by character. For example, "1,200" beats
            // "999" on length, and "1,200" beats "1,150" on the digit after the comma. The result
            // is in descending order.
            Collections.sort(rankItems, new Comparator<LeaderEntry>() {
                @Override
                public int compare(LeaderEntry o1, LeaderEntry o2) {
                    if (o2.getValue().length() > o1.getValue().length()) {
                        return 1;
                    } else if (o2.getValue().length() == o1.getValue().length()) {
                        return o2.getValue().compareTo(o1.getValue());
                    } else {
                        return -1;
                    }
                }
            });
            // Removes the element at index 100, so a list of 101 rows keeps its top 100 before the
            // placeholder is added.
            if (rankItems.size() > 100) {
                rankItems.remove(100);
            }
            // An empty entry at index 0 shifts every row down by one; findSelfPosition depends on
            // this to number ranks from 1.
            rankItems.add(0, new LeaderEntry());
        } catch (Exception e) {
            e.printStackTrace();
        }
        myRank = findSelfPosition();
        rankAdapter.notifyDataSetChanged();
        sortText.setText(String.valueOf(myRank));
        // Rank 0 or above 100 shows no badge, ranks 1 to 3 use medal images, 4 to 10 show the
        // number on a themed background, and 11 to 100 show the number in white on a transparent
        // background.
        if (myRank == 0 || myRank > 100) {
            sortText.setText("");
            sortText.setBackgroundColor(getResources().getColor(R.color.translate));
        } else if (myRank == 1) {
            sortText.setText("");
            sortText.setBackgroundResource(R.drawable.leader_one);
        } else if (myRank == 2) {
            sortText.setText("");
            sortText.setBackgroundResource(R.drawable.leader_two);
        } else if (myRank == 3) {
            sortText.setText("");
            sortText.setBackgroundResource(R.drawable.leader_three);
        } else if (myRank < 11) {
            sortText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color6));
            sortText.setBackgroundResource(R.drawable.leader_bg);
        } else {
            sortText.setTextColor(SkinCompatResources.getColor(this, R.color.common_text_color_white));
            sortText.setBackgroundColor(getResources().getColor(R.color.translate));
        }

        // The new rank is compared with the one SortManager last stored for this user, game and
        // scope. A worse rank, such as 3 to 5, gives trend 0; a better one, 5 to 3, gives 2; an
        // unchanged one gives 1. An arrow image is picked, but every branch keeps it hidden.
        SortEntity sortEntity = SortManager.getInstance().findSort(user.getUserId(), gameId, rankType);
        int newTrend = 0;
        sortStateImage.setVisibility(View.GONE);
        if (sortEntity.getSort() < myRank) {
            newTrend = 0;
            sortStateImage.setImageResource(R.drawable.sort_down);
            sortStateImage.setVisibility(View.GONE);
        } else if (sortEntity.getSort() == 0 || sortEntity.getSort() > myRank) {
            newTrend = 2;
            sortStateImage.setImageResource(R.drawable.sort_up);
            sortStateImage.setVisibility(View.GONE);
        } else {
            if (sortEntity.getTrend() == 2) {
                newTrend = 1;
                sortStateImage.setImageResource(R.drawable.sort_up);
                sortStateImage.setVisibility(View.GONE);
            } else {
                newTrend = 1;
                sortStateImage.setImageResource(R.drawable.sort_down);
                sortStateImage.setVisibility(View.GONE);
            }
        }
        // A rank that changed, or a 0 that stays 0, is saved. For the global board with rankPeriod
        // 1 it is also sent through sendGameRank, with any rank above 100, such as 101 for an
        // absent user, sent as 0.
        if (myRank == 0 && sortEntity.getSort() == 0 || myRank != sortEntity.getSort()) {
            SortManager.getInstance().saveSort(user.getUserId(), myRank, gameId, rankType, newTrend);
            if (rankType == 0 && rankPeriod == 1) {
                GameRankEntity gameRankEntity = new GameRankEntity();
                gameRankEntity.setGameType(gameId);
                gameRankEntity.setRank(myRank <= 100 ? myRank : 0);
                gameRankEntity.setTrend(newTrend);
                List<GameRankEntity> list = new ArrayList<>();
                list.add(gameRankEntity);
                AccountManager.getInstance().getCommandManager().sendGameRank(list);
            }
        }
        // The pinned row shows the local best score for the current period, not the server value.
        valueText.setText(FormatUtils.formatWithCommas(getSelfValue()));
        checkStatus();
    }

    public final void initView() {
        if (!activityRun) return;
        pickerItems = new ArrayList<>();
        // The outer loop runs dataItems.size() * 30 times and each pass adds every item, so n
        // games give 30 * n * n entries; for example, 4 games give 480, and the picker starts far
        // from either end.
        for (int j = 0; j < dataItems.size() * 30; j++) {
            if (dataItems != null) {
                for (GetGameConfig.DataItem item : dataItems) {
                    pickerItems.add(item);
                }
            }
        }
        GameSelectAdapter gameSelectAdapter = new GameSelectAdapter(this, pickerItems, this);
        selectRecycler.setAdapter(gameSelectAdapter);
        // With 480 entries, the picker scrolls to 239 and centerPosition becomes 239, while gameId
        // is read from position 240. Lists of two or fewer entries keep the previous gameId.
        selectRecycler.scrollToPosition(pickerItems.size() / 2 - 1);
        centerPosition = pickerItems.size() / 2 - 1;
        if (pickerItems.size() > 2) {
            gameId = pickerItems.get(pickerItems.size() / 2).getId();
        }
        // After 400 ms, the first run attaches a LinearSnapHelper; runs after later config
        // refreshes reuse it and align the centered item instead.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activityRun) return;
                if (snapHelper == null) {
                    snapHelper = new LinearSnapHelper();
                    snapHelper.attachToRecyclerView(selectRecycler);
                } else {
                    snapToSelected();
                }
            }
        }, 400);
        // The user's picture is shown only when a URL exists and getNoticeBarAllowed is set. An
        // existing local file at getLocalIconUrl is preferred, and Glide rounds it with a 35 dp
        // corner radius. Otherwise a default avatar is chosen by gender.
        if (!FormatUtils.isBlank(user.getIconUrl()) && AuthorizationSettingStore.getInstance().getSettings().getNoticeBarAllowed()) {
            iconImage.setVisibility(View.VISIBLE);
            RequestOptions bitmapTransform = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(35, this)));
            String url = user.getIconUrl();
            if (user.getLocalIconUrl() != null && new File(user.getLocalIconUrl()).exists()) {
                url = user.getLocalIconUrl();
            }
            Glide.with(this).load(url).apply(bitmapTransform).into(iconImage);
        } else {
            if (activityRun) {
                AvatarLoader.loadHeadAvatar(user.getGender(), this, iconImage);
            }
        }
        nameText.setText(user.getLastName());
        // Ranks load before loadRegion runs. When rankType is 1, the first area request uses the
        // regionName that updateTitle set inside reloadRankList.
        refreshGameMax();
        loadRegion();
        areaText.setText(regionName);
    }

    /**
     * Same country lookup as updateTitle; initView then copies the result into areaText.
     */
    public final void loadRegion() {
        regionName = FormatUtils.getCountryCode(this);
    }

    public final int getGameId() {
        return gameId;
    }

    /**
     * Chooses one of four requests by rankPeriod and rankType: rankPeriod 0 goes to the fetchWeek
     * methods and any other value to the fetchDay methods. Every request saves a non-null response
     * under key, and showLoading decides whether it also dismisses the dialog and redraws.
     */
    public final void fetchRank(String key, boolean showLoading) {
        if (rankPeriod == 0) {
            if (rankType == 0) {
                LogHelper.logDebug("test_log", "getRankListByGlobal: start ");
                fetchWeekGlobalRank(key, showLoading);
            } else {
                fetchWeekAreaRank(key, showLoading);
            }
        } else {
            if (rankType == 0) {
                LogHelper.logDebug("test_log", "getGameRankWeekByType: start ");
                fetchDayGlobalRank(key, showLoading);
            } else {
                fetchDayAreaRank(key, showLoading);
            }
        }
    }

    /**
     * Calls getWeekLocalRank with the current game id and regionName. Here the dialog is dismissed
     * before the response is cached and drawn; the global variants dismiss it afterwards.
     */
    public final void fetchDayAreaRank(String key, boolean showLoading) {
        GameRankApi gameRankApi = new GameRankApi();
        gameRankApi.getWeekLocalRank(getGameId(), regionName, new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T response) {
                if (showLoading) dismissLoadDialog();
                if (response != null) {
                    RankCache.getInstance().saveLegacyRankEntity(key, (RankEntity) response);
                    Log.d("Test_Load", "hasDataAndUpdateListData:1 ");
                    if (showLoading) applyCachedRank();
                }
            }

            @Override
            public <T> void onFail(T response) {
                if (showLoading) dismissLoadDialog();
            }
        });
    }

    /**
     * Calls getWeekRank with the current game id; the dialog is dismissed after the cache write
     * and redraw, on success and failure alike.
     */
    public final void fetchDayGlobalRank(String key, boolean showLoading) {
        GameRankApi gameRankApi = new GameRankApi();
        gameRankApi.getWeekRank(getGameId(), new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T response) {
                if (response != null) {
                    RankCache.getInstance().saveLegacyRankEntity(key, (RankEntity) response);
                    Log.d("Test_Load", "hasDataAndUpdateListData:2 ");
                    if (showLoading) {
                        applyCachedRank();
                    }
                }
                LogHelper.logDebug("test_log", "getGameRankWeekByType: end ");
                if (showLoading) dismissLoadDialog();
            }

            @Override
            public <T> void onFail(T response) {
                if (showLoading) dismissLoadDialog();
            }
        });
    }

    public final void fetchWeekAreaRank(String key, boolean showLoading) {
        // Calls getLocalRank with the current game id and regionName, dismissing the dialog before
        // caching, as fetchDayAreaRank does.
        new GameRankApi().getLocalRank(getGameId(), regionName, new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T response) {
                if (showLoading) dismissLoadDialog();
                if (response != null) {
                    RankCache.getInstance().saveLegacyRankEntity(key, (RankEntity) response);
                    Log.d("Test_Load", "hasDataAndUpdateListData:3 ");
                    if (showLoading) applyCachedRank();
                }
            }

            @Override
            public <T> void onFail(T response) {
                if (showLoading) dismissLoadDialog();
            }
        });
    }

    public final void fetchWeekGlobalRank(String key, boolean showLoading) {
        // Calls getRank with the current game id; a null response skips caching but still
        // dismisses the dialog when showLoading is set.
        new GameRankApi().getRank(getGameId(), new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T response) {
                LogHelper.logDebug("test_log", "getRankListByGlobal: end ");
                if (response != null) {
                    RankCache.getInstance().saveLegacyRankEntity(key, (RankEntity) response);
                    Log.d("Test_Load", "hasDataAndUpdateListData:5 ");
                    if (showLoading) applyCachedRank();
                }
                if (showLoading) dismissLoadDialog();
            }

            @Override
            public <T> void onFail(T response) {
                if (showLoading) dismissLoadDialog();
            }
        });
    }

    /**
     * rankPeriod 0 reads the all-time best from DataManager and any other value reads today's
     * best, both for the current gameId.
     */
    public final int getSelfValue() {
        int value;
        if (rankPeriod == 0) {
            value = DataManager.getInstance().getMaxGameScore(getGameId());
        } else {
            value = DataManager.getInstance().getMaxGameScoreToday(getGameId());
        }
        return value;
    }

    /**
     * Returns true only when it cannot try to snap, because there is no layout manager or no view
     * to snap to. It returns false otherwise, even when the item is already centered and no scroll
     * is needed.
     */
    public final boolean snapToSelected() {
        RecyclerView.LayoutManager layoutManager = selectRecycler.getLayoutManager();
        if (layoutManager == null) return true;
        View snapView = snapHelper.findSnapView(layoutManager);
        if (snapView == null) return true;
        int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, snapView);
        if (distance != null && (distance[0] != 0 || distance[1] != 0)) {
            selectRecycler.smoothScrollBy(distance[0], distance[1]);
        }
        return false;
    }

    /**
     * Choosing global or area always reloads, even when that scope is already selected, while the
     * day and week tabs reload only on a change. Tapping the title opens the scope chooser; the
     * save button and other views have no effect.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_title) {
            areaTypeLayout.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.tv_global) {
            rankType = 0;
            globalText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color4));
            areaText.setTextColor(SkinCompatResources.getColor(this, R.color.color_black));
            reloadRankList();
            areaTypeLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_area) {
            rankType = 1;
            areaText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color4));
            globalText.setTextColor(SkinCompatResources.getColor(this, R.color.color_black));
            reloadRankList();
            areaTypeLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_leader_day) {
            if (rankPeriod != 1) {
                rankPeriod = 1;
                reloadRankList();
            }
        } else if (v.getId() == R.id.tv_leader_week) {
            if (rankPeriod != 0) {
                rankPeriod = 0;
                reloadRankList();
            }
        } else if (v.getId() != R.id.tv_save) {
            v.getId();
        }
    }
}
