/*
 * Shows today's or this week's leaderboard for steps, distance or calories, with the user's own
 * rank and total in a fixed panel. onResume reads the ranking switch and calls
 * getRankListByGlobal, which builds a cache key and fills the list from RankCache when an entry
 * exists. It then asks the server for today's ranking, and a non-null response whose save returns
 * false makes the activity reload from the cache. populateRankList rebuilds rankItems, the list
 * the adapter shares, and inserts the user's own entry where their total fits. refreshViews then
 * renumbers the rows, finds the user and updates the badge, value and empty-state views.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.daily;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.common.entity.DailySteps;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingStore;
import com.dorlebex.hitfitpro.util.RoundType;
import com.dorlebex.http.utils.leader.entity.RankEntity;
import com.dorlebex.http.utils.leader.entity.RankItemEntity;
import com.dorlebex.wowmewear.R;

import leaderboard.LeaderboardAdapter;
import app.rank.GameRankApi;
import app.rankcache.RankCache;
import api.ApiCallbacks;
import app.config2.ServerConfigManager;
import app.data.DataManager;
import app.util.PreferenceStore;
import app.util2.AvatarLoader;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;
import app.util2.UnitConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import entry.LeaderEntry;

import statistics.WeeklyStatsCalculator;

import skin.support.content.res.SkinCompatResources;

public class DailyLeaderBoardActivity extends BaseActivity implements View.OnClickListener {

    public TextView titleText;
    public TextView rankText;
    public TextView valueText;
    public TextView nameText;
    public ImageView avatarImage;
    public ImageView backButton;
    public ImageView settingsIcon;

    public String statsDate;
    public WeeklyStatsCalculator statsHelper;
    public DailySteps dailySteps;
    public User currentUser;
    public RecyclerView rankList;
    public List<LeaderEntry> rankItems;
    public LeaderboardAdapter rankAdapter;
    public ImageView sortStateIcon;
    public TextView iconText;
    public ConstraintLayout noDataLayout;
    public ConstraintLayout youLayout;
    public ImageView errorImage;
    public TextView noDataTip;
    public ImageView bannerImage;

    /**
     * 1 ranks steps, 2 distance and 3 calories in populateRankList and updateValueText. It is also
     * the last part of the cache key.
     */
    public int rankType = 1;
    /**
     * 0 is the daily board and 1 the weekly one; the day and week tabs switch between them.
     */
    public int periodType = 0;
    /**
     * This is the index of the user's row as set by findSelfPosition. 0 means not found, since
     * index 0 always holds a blank entry.
     */
    public int myRank = 0;
    /**
     * 0 shows the list, while 1 and 2 both show the no-data layout.
     */
    public int emptyState = 0;
    /**
     * Mirrors the daily_rank_setting preference. When false, the user is left out of the list and
     * the badge shows --.
     */
    public boolean rankEnabled = false;

    private void openSettings(View view) {
        Intent intent = new Intent(DailyLeaderBoardActivity.this, DailyRanKSettingActivity.class);
        startActivity(intent);
    }

    public void getRankListByGlobal() {
        // For web id 42 on the daily steps board this gives 42-0-1-1. Cached data is shown at once
        // and the loading dialog appears only when nothing is cached, but the server is asked in
        // both cases.
        cacheKey = currentUser.getWebId() + "-" + periodType + "-1-" + rankType;
        if (!loadCachedRank()) {
            showLoadingDialog();
        }
        fetchRankList(cacheKey, true);
    }

    public RankEntity mRankEntity;

    public void onItemClick(int position) {

    }

    public LeaderEntry getYou() {
        LeaderEntry leaderEntry = new LeaderEntry();
        leaderEntry.setName(currentUser.getLastName());
        // The rank is the current list size, which is the index the entry takes when
        // populateRankList appends it straight away.
        leaderEntry.setRank(rankItems.size());
        // The avatar is blanked when the notice-bar setting is off, matching the header avatar
        // logic in initView.
        if (AuthorizationSettingStore.getInstance().getSettings().getNoticeBarAllowed()) {
            leaderEntry.setAvatarUrl(currentUser.getIconUrl());
        } else {
            leaderEntry.setAvatarUrl("");
        }

        leaderEntry.setAccount(currentUser.getAccount());
        if (currentUser.getGender()) {
            leaderEntry.setGender(1);
        } else {
            leaderEntry.setGender(0);
        }
        if (periodType == 0) {
            if (rankType == 1) {

                leaderEntry.setValue(FormatUtils.formatWithCommas(dailySteps.getTotalSteps()));
            } else if (rankType == 3) {
                leaderEntry.setValue(FormatUtils.formatWithCommas((int) dailySteps.getTotalCalorie()));
            } else {
                leaderEntry.setValue(FormatUtils.formatDecimal(2,UnitConverter.convertToImperial((float) dailySteps.getTotalDistance() / 1000 + 0.00001f,7), RoundType.ROUND_DOWN,"#,##0.00"));
            }
        } else {

            // Weekly totals fall back to today when no date is set. The second argument picks
            // steps with 0, calories with 1 and distance with 2.
            if (statsDate == null) {
                statsDate = DateTimeUtils.currentIsoDate();
            }
            if (rankType == 1) {
                leaderEntry.setValue(statsHelper.getWeekTotalText(statsDate, 0));
            } else if (rankType == 3) {
                leaderEntry.setValue(statsHelper.getWeekTotalText(statsDate, 1));
            } else {
                leaderEntry.setValue(statsHelper.getWeekTotalText(statsDate, 2));
            }
        }
        return leaderEntry;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_leader_day) {
            // The tabs reload only when the period actually changes, so tapping the active tab
            // does nothing.
            if (periodType != 0) {
                periodType = 0;
                reloadRankList();
            }
        } else if (view.getId() == R.id.tv_leader_week) {
            if (periodType != 1) {
                periodType = 1;
                reloadRankList();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_dialy_leader_board);
        statsHelper = new WeeklyStatsCalculator();
        rankList = (RecyclerView) findViewByIds(R.id.recycler_view);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        titleText = (TextView) findViewByIds(R.id.tv_title);
        titleText.setTextColor(SkinCompatResources.getColor(this, R.color.nav_text_color));
        rankText = (TextView) findViewByIds(R.id.tv_sort);
        avatarImage = (ImageView) findViewByIds(R.id.iv_icon);
        sortStateIcon = (ImageView) findViewByIds(R.id.iv_sort_state);
        iconText = (TextView) findViewByIds(R.id.tv_icon);
        valueText = (TextView) findViewByIds(R.id.tv_value);
        nameText = (TextView) findViewByIds(R.id.tv_name);
        settingsIcon = (ImageView) findViewByIds(R.id.iv_right);
        settingsIcon.setImageResource(R.drawable.rank_setting);
        settingsIcon.setVisibility(View.VISIBLE);
        settingsIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_click_color));
        noDataLayout = (ConstraintLayout) findViewByIds(R.id.no_data_layout);
        youLayout = (ConstraintLayout) findViewByIds(R.id.layout_you);
        errorImage = (ImageView) findViewByIds(R.id.img_error);
        noDataTip = (TextView) findViewByIds(R.id.tv_no_data_tip);
        bannerImage = (ImageView) findViewByIds(R.id.iv_iamge);
        int theme_color = SkinCompatResources.getColor(this, R.color.theme_color);
        youLayout.setBackground(DrawableUtils.createRoundedBackground(0, DensityUtils.dpToPx(this, 10.0F), 0, 0, theme_color));
        sortStateIcon.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        titleText.setOnClickListener(this);
        settingsIcon.setOnClickListener(this::openSettings);
        rankItems = new ArrayList<>();
        titleText.setText(getString(R.string.rank_setting_title));
        rankList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds rankItems itself, so later code changes that list in place and calls
        // notifyDataSetChanged rather than replacing it.
        rankAdapter = new LeaderboardAdapter(this, rankItems);
        rankList.setAdapter(rankAdapter);
        initView();
        // App id 6 hides the settings icon with INVISIBLE, which keeps its space in the title bar.
        if (ServerConfigManager.getInstance().getAppId() == 6) {
            settingsIcon.setVisibility(View.INVISIBLE);
        } else {
            settingsIcon.setVisibility(View.VISIBLE);
        }

    }

    public final void initView() {

        // activityRun comes from BaseActivity; when it is false, nothing here is loaded.
        if (!activityRun) {
            return;
        }
        currentUser = DataManager.getInstance().getCurrentUser();
        if (!FormatUtils.isBlank(currentUser.getIconUrl()) && AuthorizationSettingStore.getInstance().getSettings().getNoticeBarAllowed()) {
            avatarImage.setVisibility(View.VISIBLE);
            String iconPath = currentUser.getIconUrl();
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
            // A local copy of the avatar is preferred over the remote URL when its file exists.
            if (currentUser.getLocalIconUrl() != null) {
                File localFile = new File(currentUser.getLocalIconUrl());
                if (localFile.exists()) {
                    iconPath = currentUser.getLocalIconUrl();
                }
            }
            Glide.with(this).load(iconPath).apply(requestOptions).into(avatarImage);
        } else {
            if (activityRun) {
                AvatarLoader.loadHeadAvatar(currentUser.getGender(), this, avatarImage);
            }
        }

        nameText.setText(currentUser.getLastName());
        dailySteps = DataManager.getInstance().findDailySteps(currentUser.getUserId(), DateTimeUtils.currentIsoDate());
        // When nothing is stored for today, a zeroed record is used, so later formatting and
        // comparisons never meet null.
        if (dailySteps == null) {
            dailySteps = new DailySteps();
            dailySteps.setTotalSteps(0);
            dailySteps.setTotalDistance(0);
            dailySteps.setTotalCalorie(0);
        }
    }

    public final int findSelfPosition() {
        // Only the element at index 101 is dropped, and only one per call.
        if (rankItems.size() > 101) {
            rankItems.remove(101);
        }
        // Removing and re-adding at the same index rewrites each rank to its index until the
        // user's account is found. Rows after the user keep the ranks populateRankList gave them,
        // and 0 is returned when the account is absent.
        for (int i = 0; i < rankItems.size(); i++) {
            LeaderEntry leaderEntry = rankItems.remove(i);
            leaderEntry.setRank(i);
            rankItems.add(i, leaderEntry);
            if (leaderEntry.getAccount().equals(currentUser.getAccount())) {
                return i;
            }
        }
        return 0;
    }


    public String cacheKey;

    public final void fetchRankList(String key, boolean showDialog) {
        // Only the daily board is requested from the server, so the weekly board is filled from
        // the cache alone.
        if (periodType == 0) {
            requestRankFromServer(key, showDialog);
        }
    }

    public final void requestRankFromServer(String key, boolean showDialog) {
        // The request always covers today's date, whatever statsDate holds.
        new GameRankApi().requestDailyRank(rankType, DateTimeUtils.currentIsoDate(), new ApiCallbacks.ResultCallback() {
            @Override
            public <T> void onSuccess(T result) {
                if (showDialog) {
                    DailyLeaderBoardActivity.this.dismissLoadDialog();
                }
                // Reload from the cache only when the fetched ranking differs from it.
                if (result != null && !RankCache.getInstance().saveRankEntity(key, (RankEntity) result)) {
                    DailyLeaderBoardActivity.reloadCachedRank(DailyLeaderBoardActivity.this);
                }
            }

            @Override
            public <T> void onFailure(T error) {
                // On failure only the dialog closes, and whatever the cache showed stays on
                // screen.
                if (showDialog) {
                    DailyLeaderBoardActivity.this.dismissLoadDialog();
                }
            }
        });
    }

    public final void populateRankList(RankEntity entity, int type) {
        emptyState = 0;
        rankItems.clear();
        List<RankItemEntity> list = entity.getData2();
        // This blank entry at index 0 makes real rows start at index and rank 1. A list holding
        // only this entry counts as empty.
        rankItems.add(new LeaderEntry());
        boolean needAddSelf = false;
        if (list != null) {
            // Example for steps: server values 9000, 7000 and 5000 with 8000 steps today give
            // blank, 9000 (rank 1), the user (rank 2), 7000 (rank 3), 5000 (rank 4). The user goes
            // before the first entry whose value their total meets.
            for (int i = 0; i < list.size(); i++) {
                if (periodType == 0) {
                    if (type == 1) {
                        if (dailySteps.getTotalSteps() >= list.get(i).getValue() && !needAddSelf) {
                            // needAddSelf is set even when ranking is off, so the user is then
                            // neither inserted here nor appended after the loop.
                            needAddSelf = true;
                            LeaderEntry item = getYou();
                            if (rankEnabled) {
                                rankItems.add(item);
                            }
                        }
                    } else if (type == 2) {
                        if (dailySteps.getTotalDistance() >= list.get(i).getValue() && !needAddSelf) {
                            needAddSelf = true;
                            LeaderEntry item = getYou();
                            if (rankEnabled) {
                                rankItems.add(item);
                            }
                        }
                    } else {
                        if (dailySteps.getTotalCalorie() >= list.get(i).getValue() && !needAddSelf) {
                            needAddSelf = true;
                            LeaderEntry item = getYou();
                            if (rankEnabled) {
                                rankItems.add(item);
                            }
                        }
                    }
                } else {
                    if (statsDate == null) {
                        statsDate = DateTimeUtils.currentIsoDate();
                    }
                    if (type == 1) {
                        // Weekly totals are parsed from text, steps and distance as integers and
                        // calories as a float. Non-numeric text would throw NumberFormatException.
                        if (Integer.parseInt(statsHelper.getWeekTotalNumber(statsDate, 0)) >= list.get(i).getValue() && !needAddSelf) {
                            needAddSelf = true;
                            LeaderEntry item = getYou();
                            if (rankEnabled) {
                                rankItems.add(item);
                            }
                        }
                    } else if (type == 2) {
                        if (Integer.parseInt(statsHelper.getWeekTotalNumber(statsDate, 2)) >= list.get(i).getValue() && !needAddSelf) {
                            needAddSelf = true;
                            LeaderEntry item = getYou();
                            if (rankEnabled) {
                                rankItems.add(item);
                            }
                        }
                    } else {
                        if (Float.parseFloat(statsHelper.getWeekTotalNumber(statsDate, 1)) >= list.get(i).getValue() && !needAddSelf) {
                            needAddSelf = true;
                            LeaderEntry item = getYou();
                            if (rankEnabled) {
                                rankItems.add(item);
                            }
                        }
                    }
                }


                // Server rows for the user's own account are skipped, so the user appears only
                // through getYou.
                if (!list.get(i).getAccount().equals(currentUser.getAccount())) {
                    LeaderEntry item = new LeaderEntry();
                    item.setName(list.get(i).getLastName());
                    item.setRank(rankItems.size());
                    item.setAvatarUrl(list.get(i).getHeadUrl());
                    item.setGender(list.get(i).getGender());
                    if (type == 2) {

                        item.setValue(FormatUtils.formatDecimal(2,UnitConverter.convertToImperial(list.get(i).getValue() / 1000.0F + 0.00001f,7), RoundType.ROUND_DOWN,
                                "#,##0.00"));
                    } else {
                        item.setValue(FormatUtils.formatWithCommas((int) list.get(i).getValue()));
                    }
                    item.setAccount(list.get(i).getAccount());
                    rankItems.add(item);
                }
            }
        }
        // If the user's total met no server value, they are appended at the end. This happens only
        // while the list has fewer than 99 rows and at least one of today's figures is above zero.
        if (!needAddSelf && rankItems.size()<99 && rankEnabled) {
            LeaderEntry item = getYou();
            if (dailySteps!=null&&(dailySteps.getTotalCalorie() > 0 || dailySteps.getTotalSteps() > 0 || dailySteps.getTotalDistance() > 0))
                rankItems.add(item);
        }
        if (rankItems.size() == 1) {
            emptyState = 2;
        }
        refreshViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The setting is read on every resume, so a change made in DailyRanKSettingActivity shows
        // on return; it defaults to enabled.
        rankEnabled = PreferenceStore.getBoolean(HitFitApplication.getInstance(),"daily_rank_setting",true);
        reloadRankList();
    }

    public final boolean loadCachedRank() {
        mRankEntity = RankCache.getInstance().getRankEntity(cacheKey);
        // A missing cache entry shows the no-data state and returns false, which makes
        // getRankListByGlobal show the loading dialog.
        if (mRankEntity == null) {
            emptyState = 2;
            updateStateView();
            return false;
        }
        populateRankList(mRankEntity, rankType);
        return true;
    }

    public static boolean reloadCachedRank(DailyLeaderBoardActivity activity) {
        return activity.loadCachedRank();
    }

    public final void reloadRankList() {
        getRankListByGlobal();
    }

    public final void refreshViews() {

        // This must run before notifyDataSetChanged, because it rewrites ranks and may drop a row.
        myRank = findSelfPosition();

        rankAdapter.notifyDataSetChanged();
        updateRankBadge();
        updateValueText();
        updateStateView();
    }

    public final void updateRankBadge() {
        // 0 gives a blank badge and ranks 1 to 3 swap the number for medal images. Ranks 4 to 10
        // show white text on a badge background, and higher ranks show plain text on a transparent
        // background.
        if (myRank == 0) {
            rankText.setText("");
        } else {
            rankText.setText(String.valueOf(myRank));
        }
        if (myRank == 1) {
            rankText.setText("");
            rankText.setBackgroundResource(R.drawable.leader_one);
        } else if (myRank == 2) {
            rankText.setText("");
            rankText.setBackgroundResource(R.drawable.leader_two);
        } else if (myRank == 3) {
            rankText.setText("");
            rankText.setBackgroundResource(R.drawable.leader_three);
        } else if (myRank > 0 && myRank < 11) {
            rankText.setTextColor(SkinCompatResources.getColor(this, R.color.color_white));
            rankText.setBackgroundResource(R.drawable.leader_bg);
        } else {
            rankText.setTextColor(SkinCompatResources.getColor(this, R.color.common_text_color_white));
            rankText.setBackgroundColor(getResources().getColor(R.color.translate));
        }
        // Turning ranking off overrides all of the above with --.
        if (!rankEnabled){
            rankText.setText("--");
            rankText.setTextColor(SkinCompatResources.getColor(this, R.color.common_text_color_white));
            rankText.setBackgroundColor(getResources().getColor(R.color.translate));
        }
    }

    public final void updateValueText() {
        // Here rankType 2 is distance and 3 is calories, matching populateRankList. The weekly
        // index 0 is steps, 1 calories and 2 distance.
        if (periodType == 0) {
            if (rankType == 1) {
                valueText.setText(FormatUtils.formatWithCommas(dailySteps.getTotalSteps()));
            } else if (rankType == 2) {
                valueText.setText(FormatUtils.formatDecimal(2,UnitConverter.convertToImperial((float) dailySteps.getTotalDistance() / 1000 + 0.00001f,7), RoundType.ROUND_DOWN,
                        "#,##0.00"));
            } else {
                valueText.setText(FormatUtils.formatWithCommas((int) dailySteps.getTotalCalorie()));
            }

        } else {
            if (statsDate == null) {
                statsDate = DateTimeUtils.currentIsoDate();
            }
            if (rankType == 1) {
                valueText.setText(statsHelper.getWeekTotalText(statsDate, 0));
            } else if (rankType == 2) {
                valueText.setText(statsHelper.getWeekTotalText(statsDate, 2));
            } else {
                valueText.setText(statsHelper.getWeekTotalText(statsDate, 1));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void updateStateView() {
        Log.d("TAG", "setUIByState: " + emptyState);
        // States 1 and 2 look the same. The list is made INVISIBLE rather than GONE, so it keeps
        // its space in the layout.
        if (emptyState == 1) {
            youLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            bannerImage.setVisibility(View.GONE);
            rankList.setVisibility(View.INVISIBLE);
            errorImage.setImageDrawable(isBlackSkin()?getDrawable(R.drawable.no_data_black):getDrawable(R.drawable.no_data));
            noDataTip.setVisibility(View.VISIBLE);
        } else if (emptyState == 2) {
            youLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            bannerImage.setVisibility(View.GONE);
            rankList.setVisibility(View.INVISIBLE);
            errorImage.setImageDrawable(isBlackSkin()?getDrawable(R.drawable.no_data_black):getDrawable(R.drawable.no_data));
            noDataTip.setVisibility(View.VISIBLE);
        } else {
            bannerImage.setVisibility(View.VISIBLE);
            youLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            rankList.setVisibility(View.VISIBLE);
        }
    }
}
