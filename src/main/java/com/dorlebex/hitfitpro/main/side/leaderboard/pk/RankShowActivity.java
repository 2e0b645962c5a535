/*
 * Shows a daily leaderboard of steps, distance or calories for the whole world or for one country,
 * together with the user's PK statistics, gift boxes and a panel for a running match. Rank data
 * flows from GameRankApi into RankCache under a key built from the web id, scope and stat type;
 * loadCachedRank reads it back, fillRankList turns it into rankItems, and refreshRankList sorts
 * and reindexes that list for RankAdapter. PK data arrives as JSON stored under the preference key
 * USER_RANK_INFO2, which RankDataLoader refreshes; applyPkData parses it into pkData and
 * pkUserInfo, and showPkStats then updatePkPanel choose between the user's rank row and the match
 * panel. The PkSession singleton holds the running, started, balance-pending and liked state that
 * these methods share with other screens. loadUserInfo must run before getConfig, because building
 * the cache key and the user's own entry both read the user field.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.common.entity.DailySteps;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity.PKUserInfoEntity;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity.TypeSelectEntity;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.view.PKProgressView;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.view.RankProgressView;
import com.dorlebex.hitfitpro.util.RoundType;
import com.dorlebex.http.utils.leader.entity.BalanceEntity;
import com.dorlebex.http.utils.leader.entity.GetPKMain;
import com.dorlebex.http.utils.leader.entity.GiftEntity;
import com.dorlebex.http.utils.leader.entity.PK1By1Entity;
import com.dorlebex.http.utils.leader.entity.PKEntity;
import com.dorlebex.http.utils.leader.entity.RankEntity;
import com.dorlebex.http.utils.leader.entity.RankItemEntity;
import com.dorlebex.wowmewear.R;

import app.rank.GameRankApi;
import app.ble.BleController;
import app.rankcache.RankCache;
import api.ApiCallbacks;
import app.data.DataManager;
import dialog.CommonDialog;
import event.PkUploadedEvent;
import app.callback.RankDataCallback;
import app.rank.RankDataLoader;
import app.log.LogHelper;
import logging.LogManager;
import pk.PkSession;
import app.leader.SportLabels;
import app.prefs.PrefsHelper;
import entry.LeaderEntry;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DrawableUtils;
import util.StringUtils;
import app.util2.UnitConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

import skin.support.content.res.SkinCompatResources;

public class RankShowActivity extends BaseActivity implements View.OnClickListener, RankAdapter.Callback {



    /**
     * Builds the leaderboard entry for the signed-in user; the position is the current list size,
     * so when fillRankList appends it right away the position equals its index, and the value
     * comes from today's local step record rather than from the server.
     */
    public LeaderEntry getYou() {
        LeaderEntry leaderEntry = new LeaderEntry();
        leaderEntry.setName(user.getLastName());
        leaderEntry.setPosition(rankItems.size());
        leaderEntry.setIconUrl(user.getIconUrl());
        leaderEntry.setAccount(user.getAccount());
        leaderEntry.setValue(formatStatValue());
        return leaderEntry;
    }

    /**
     * Formats today's total for the selected statType: 1 gives steps, 2 gives distance, and any
     * other value gives calories.
     */
    private String formatStatValue() {
        // A missing record for today is replaced by an all-zero record, so a user with no data yet
        // shows "0" instead of failing.
        DailySteps dailySteps =  DataManager.getInstance().findDailySteps(user.getUserId(), DateTimeUtils.getTodayDate());
        if (dailySteps == null){
            dailySteps = new DailySteps();
            dailySteps.setTotalSteps(0);
            dailySteps.setTotalDistance(0);
            dailySteps.setTotalCalorie(0);
        }
        if (statType == 1) {//步数
            int totalSteps = dailySteps.getTotalSteps();
            return StringUtils.formatNumber(totalSteps);
        }else if (statType == 2) {//距离
            // The raw total is divided by 1000, and the tiny addition lifts a float such as
            // 1.2299999 above the cut so that rounding down still prints 1.23; for example 1230
            // gives 1.23001, which is formatted as "1.23".
            float distance = (dailySteps.getTotalDistance() / 1000f + 0.00001f);
            // Conversion happens before formatting so the two decimal places apply to the
            // displayed unit; the same steps are repeated for other users in fillRankList, so both
            // stay comparable.
            distance = UnitConverter.convertToImperial(distance,7);
            String distanceStr = StringUtils.formatDecimal(2, distance, RoundType.ROUND_DOWN, "#,##0.00");
            return distanceStr;
        }else {//卡路里
            // The calorie total is cut to a whole number before grouping, so 345.9 is shown as
            // "345".
            int link = (int)dailySteps.getTotalCalorie();
            return StringUtils.formatNumber(link);
        }
    }

    /**
     * Starting value of pkTimeLeft; cancelPkMatch replaces it with -1.
     */
    public static final int PK_TIME = 30;
    private TextView tvName;
    private TextView tvType;
    private TextView tvValue;

    private ImageView ivPk1Enter;
    private ImageView ivSync;

    private boolean syncing; //同步中
    private User user;
    private TextView tvBlueValue,tvRedValue;
    private ConstraintLayout layoutYou;
    private View layoutTop;
    /**
     * Match data for the two sides, built by PkSession from pkData or from a start-match reply;
     * bindPkOpponent does nothing while it is null, and launchPkActivity passes it on as JSON.
     */
    private PKUserInfoEntity pkUserInfo;
    /**
     * Server id of the user, read in loadUserInfo; it is parsed with Integer.parseInt for match,
     * balance and gift requests, so it must hold a decimal integer.
     */
    private String webId;
    /**
     * Key of the rank list now on screen, in the form webId-0-scope-statType, set by
     * getRankListByGlobal before any request.
     */
    private String rankCacheKey;
    private TextView tvCountDown;
    /**
     * Seconds left in the running match; onTick lowers it by one and bindPkOpponent resets it when
     * the server start time gives a different value.
     */
    private long countdownSeconds;

    /**
     * Replaces the "CN" default with the code StringUtils derives for this device; it is only
     * needed once rankScope becomes 1.
     */
    private void loadCountryCode() {
        String countryCode2 = StringUtils.getCountryCode(this);
        countryCode = countryCode2;
    }

    /**
     * Shows the list stored under the current rankCacheKey; the return value tells
     * getRankListByGlobal whether anything could be shown without waiting for the network.
     */
    private boolean loadCachedRank() {
        RankEntity rankEntity = RankCache.getInstance().getRankEntity(rankCacheKey);
        if (rankEntity != null) {
            fillRankList(rankEntity, statType);
            return true;
        }
        return false;
    }

    /**
     * Fetches today's country ranking for statType and countryCode; flag true means this call owns
     * the loading dialog and should redraw from the cache once the reply is stored.
     */
    private void requestRankByCountry(String rankKey, boolean flag) {
        new GameRankApi().getCountryRank(statType, countryCode, DateTimeUtils.getTodayDate(), new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onFail(T data) {
                // The dialog is closed on failure too, otherwise a failed request would leave it
                // open; any cached list that was already drawn stays on screen.
                if (flag) {
                    dismissLoadDialog();
                }
            }

            @Override
            public <T> void onSuccess(T data) {
                RankEntity rankEntity;
                if (flag) {
                    dismissLoadDialog();
                }
                // Only a non-null reply is cached, so a failed or empty reply never overwrites an
                // older cached list.
                if (data != null && (rankEntity = (RankEntity) data) != null) {
                    // The reply is stored under the key passed in, not the current rankCacheKey,
                    // so a late reply for an older scope or type lands under its own key.
                    RankCache.getInstance().saveRankEntity(rankKey, rankEntity);
                    // Redrawing goes through loadCachedRank, which reads rankCacheKey; a reply
                    // that arrives after the user switched scope or type therefore shows the list
                    // for the current key, not the stale reply.
                    if (flag) {
                        loadCachedRank();
                    }
                }
            }
        });
    }

    /**
     * Fetches today's world ranking for statType; apart from leaving out the country code, it
     * follows the same dialog, cache and redraw steps as requestRankByCountry.
     */
    private void requestRankByWorld(String rankKey, boolean flag) {
        new GameRankApi().getWorldRank(statType, DateTimeUtils.getTodayDate(), new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onFail(T data) {
                if (flag) {
                    dismissLoadDialog();
                }
            }

            @Override
            public <T> void onSuccess(T data) {
                RankEntity rankEntity;
                if (flag) {
                    dismissLoadDialog();
                }
                if (data != null && (rankEntity = (RankEntity) data) != null) {
                    RankCache.getInstance().saveRankEntity(rankKey, rankEntity);
                    if (flag) {
                        loadCachedRank();
                    }
                }
            }
        });
    }

    /**
     * rankScope 0 picks the world list and any other value picks the country list.
     */
    private void requestRank(String rankKey, boolean flag) {
        if (rankScope == 0) {
            requestRankByWorld(rankKey, flag);
        }else {
            requestRankByCountry(rankKey, flag);
        }
    }
    /**
     * Timeout for the sync animation: playSyncAnimation posts it 20 seconds ahead so the icon
     * returns to its still image even if no upload event arrives.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            resetSyncIcon();
        }
    };

    /**
     * Sets each entry's position to its index in rankItems and records in myRank the index of the
     * entry whose account matches the user; index 0 is the blank header, so real ranks start at 1,
     * and myRank stays 0 when the user is not found.
     */
    private void reindexAndFindMe() {
        myRank = 0;
        for (int i = 0; i < rankItems.size(); i++) {
            // Removing and reinserting at the same index keeps the order while the entry is
            // updated.
            LeaderEntry entry = rankItems.remove(i);
            entry.setPosition(i);
            rankItems.add(i, entry);
            if (entry.getAccount().equals(user.getAccount())) {
                myRank = i;
            }
        }
    }

    /**
     * Ends the sync state and puts the still sync image back, which also replaces the GIF that
     * playSyncAnimation loaded into the same view.
     */
    public void resetSyncIcon() {
        this.syncing = false;
        this.ivSync.setImageResource(R.drawable.tb);
    }



    /**
     * Marks the match wait as over and closes the wait dialog if one is showing; clearing the
     * field makes a second call do nothing more.
     */
    private void cancelPkMatch() {
        pkTimeLeft = -1;

        if (waitDialog!= null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    /**
     * Builds the three choices sent to RankSelectActivity; dataType uses the same 1, 2, 3 codes as
     * statType, and the selected flag marks the current type.
     */
    private List<TypeSelectEntity> buildTypeOptions() {
        ArrayList<TypeSelectEntity> result = new ArrayList<>();

        TypeSelectEntity steps = new TypeSelectEntity();
        steps.setName(getString(R.string.rank_steps));
        steps.setSelect(statType == 1);
        steps.setDataType(1);
        steps.setType(0);
        steps.setDrawable(R.drawable.rank_step);

        TypeSelectEntity distance = new TypeSelectEntity();
        distance.setName(getString(R.string.rank_distance));
        distance.setSelect(statType == 2);
        distance.setDataType(2);
        distance.setType(0);
        distance.setDrawable(R.drawable.rank_distance);

        TypeSelectEntity calories = new TypeSelectEntity();
        calories.setName(getString(R.string.rank_calories));
        calories.setSelect(statType == 3);
        calories.setDataType(3);
        calories.setType(0);
        calories.setDrawable(R.drawable.rank_cal);

        result.add(steps);
        result.add(distance);
        result.add(calories);
        return result;
    }

    /**
     * 1v1的ui
     */
    private ConstraintLayout layoutOneByOne;
    /**
     * 组队的ui
     */
    private ConstraintLayout layoutThreeByThree;
    /**
     * 领取礼品的ui
     */
    private ConstraintLayout layoutGift;
    /**
     * 正在pk的ui
     */
    private ConstraintLayout layoutPk;
    private RecyclerView recyclerView;
    private RankAdapter rankAdapter;
    private TextView tvSort;
    private TextView tvWinValue;
    private TextView tvLikeValue;
    private TextView tvScoreTotal;
    private TextView tvGiftCount;
    private RankProgressView winProgress;
    private ImageView ivIcon;
    private TextView tvIcon;
    private ImageView ivIconBottom;
    private TextView tvNameBottom;
    private TextView tvIconTop;
    private ImageView ivBack;
    /**
     * Stat shown on the leaderboard: 1 steps, 2 distance, 3 calories; getConfig starts it at 1 and
     * onActivityResult replaces it with the picker's choice.
     */
    private int statType;
    /**
     * Match kind sent with a start request: 1 for the solo button, 2 for the team button.
     */
    private int pkType = 1;
    private String countryCode = "CN";
    private boolean matchFlag = false;
    private int pkTimeLeft = PK_TIME;

    private ImageView redIcon, blueIcon;
    private TextView tvRedIcon, tvBlueIcon;

    private ImageView ivCountry;
    private ImageView ivExtra;
    private PKProgressView pkProgressView;
    private CommonDialog waitDialog;
    private CountDownTimer countDownTimer;
    private ImageView ivSortBg;
    /**
     * Leaderboard scope: 0 for the world list, 1 for the country list; the country button toggles
     * it and a failed flag image load sets it back to 0.
     */
    public int rankScope = 0;
    /**
     * Set to 2 by fillRankList when no entry beyond the header was added, and back to 0 on every
     * refill.
     */
    private int emptyState = 0;
    /**
     * The same list object is handed to RankAdapter, so every change here must be followed by
     * notifyDataSetChanged; index 0 holds a blank header entry that sorting keeps in place.
     */
    private List<LeaderEntry> rankItems = new ArrayList<>();
    /**
     * Index of the user's own entry in rankItems, where 0 means not found; refreshRankList turns
     * it into the rank badge.
     */
    private int myRank = 0;
    /**
     * PK statistics parsed from the stored JSON; the solo-match and gift buttons return early
     * while it is null.
     */
    private GetPKMain.ItemData pkData;


    /**
     * Binds the views, tints backgrounds with the current skin colours, wires click handling, then
     * loads the user, the first ranking and the BLE status observer, in that order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_rank_show);
        this.layoutOneByOne = (ConstraintLayout) findViewByIds(R.id.layout_one_by_one);
        this.layoutThreeByThree = (ConstraintLayout) findViewByIds(R.id.layout_three_by_three);
        this.layoutGift = (ConstraintLayout) findViewByIds(R.id.layout_gift);
        this.layoutPk = (ConstraintLayout) findViewByIds(R.id.layout_pk);
        this.recyclerView = (RecyclerView) findViewByIds(R.id.recycler_view);
        this.tvSort = (TextView) findViewByIds(R.id.tv_sort);
        this.tvWinValue = (TextView) findViewByIds(R.id.tv_win_value);
        this.tvLikeValue = (TextView) findViewByIds(R.id.tv_like_value);
        this.tvScoreTotal = (TextView) findViewByIds(R.id.tv_score_total);
        this.tvGiftCount = (TextView) findViewByIds(R.id.tv_gift_count);
        this.winProgress = (RankProgressView) findViewByIds(R.id.win_progress);
        this.ivIcon = (ImageView) findViewByIds(R.id.iv_icon);
        this.tvName = (TextView) findViewByIds(R.id.tv_name);
        this.tvIconTop = (TextView) findViewByIds(R.id.tv_icon_top);
        this.ivIconBottom = (ImageView) findViewByIds(R.id.iv_icon_bottom);
        this.tvNameBottom = (TextView) findViewByIds(R.id.tv_name_bottom);
        this.tvIcon = (TextView) findViewByIds(R.id.tv_icon);
        this.ivBack = (ImageView) findViewByIds(R.id.iv_back);
        this.layoutTop = findViewByIds(R.id.layout_top);

        this.layoutYou = (ConstraintLayout) findViewByIds(R.id.layout_you);
        this.tvType = (TextView) findViewByIds(R.id.tv_type);
        this.tvValue = (TextView) findViewByIds(R.id.tv_value);
        this.ivPk1Enter = (ImageView) findViewByIds(R.id.iv_pk_1_enter);
        this.ivSync = (ImageView) findViewByIds(R.id.iv_sync);
        // The sync button, the two match cards and the letter avatars get rounded shapes tinted
        // with skin colours at runtime, so they follow the active skin instead of fixed layout
        // colours.
        this.ivSync.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(this, 30.0f), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        this.tvRedIcon = (TextView) findViewByIds(R.id.tv_red_icon);
        this.tvBlueIcon = (TextView) findViewByIds(R.id.tv_blue_icon);
        this.redIcon = (ImageView) findViewByIds(R.id.red_icon);
        this.blueIcon = (ImageView) findViewByIds(R.id.blue_icon);

        this.tvBlueValue = (TextView) findViewByIds(R.id.tv_blue_value);
        this.tvRedValue = (TextView) findViewByIds(R.id.tv_red_value);
        this.tvCountDown = (TextView) findViewByIds(R.id.tv_count_down);

        this.ivCountry = (ImageView) findViewByIds(R.id.iv_country);
        this.ivExtra = (ImageView) findViewByIds(R.id.img_1);
        this.ivSortBg = (ImageView) findViewByIds(R.id.iv_sort_bg);

        layoutOneByOne.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(this, 20.0f), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        layoutThreeByThree.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(this, 20.0f), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        this.ivBack.setOnClickListener(this);
        this.tvType.setOnClickListener(this);
        this.layoutOneByOne.setOnClickListener(this);
        this.layoutThreeByThree.setOnClickListener(this);
        this.layoutGift.setOnClickListener(this);
        this.layoutPk.setOnClickListener(this);
        this.ivPk1Enter.setOnClickListener(this);
        ivCountry.setOnClickListener(this);
        ivSync.setOnClickListener(this);
        ivIcon.setOnClickListener(this);
        ivExtra.setOnClickListener(this);

        
        // The layout's own background is recoloured in place; this cast needs the layout to define
        // a GradientDrawable background, otherwise it throws ClassCastException at startup.
        GradientDrawable bottomDrawable = (GradientDrawable)layoutTop.getBackground();
        bottomDrawable.setColor(SkinCompatResources.getColor(this, R.color.theme_text_color5));
        layoutTop.setBackground(bottomDrawable);

        GradientDrawable bottomDrawable1 = (GradientDrawable)layoutYou.getBackground();
        bottomDrawable1.setColor(SkinCompatResources.getColor(this, R.color.theme_color));
        layoutYou.setBackground(bottomDrawable1);

        tvIcon.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(this, 30.0f), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color_click)));
        tvIconTop.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(this, 40.0f), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        // Must come before getConfig, because getConfig builds the cache key from the user's web
        // id and the rank entries compare against the user's account.
        loadUserInfo();

        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives this activity as its callback for row clicks and likes.
        this.rankAdapter = new RankAdapter(this, this.rankItems, this);
        this.recyclerView.setAdapter(this.rankAdapter);

        this.tvType.getPaint().setFlags(8); //文本设置下划线
        this.tvType.getPaint().setAntiAlias(true);
        GradientDrawable bottomDrawable2 = (GradientDrawable)layoutPk.getBackground();
        bottomDrawable2.setColor(SkinCompatResources.getColor(this, R.color.theme_color));
        layoutPk.setBackground(bottomDrawable2);

        // Loads the default steps ranking; rankScope is still 0 here, so the world list is
        // requested and countryCode is not yet needed.
        getConfig();
        // The country code is read after the first request because that request is for the world
        // list.
        loadCountryCode();
        // The observer is bound to this activity's lifecycle, so BLE status changes reach
        // onElegant only while the activity is started.
        BleController.getInstance().getSyncStore().getStatus().observe(this, new Observer<Integer>() {
             @Override
             public void onChanged(Integer integer) {
                 onElegant(integer, "");
             }
         });
    }

    /**
     * Switches between the match panel and the user's rank row based on PkSession; the sync and
     * entry buttons are updated first because their visibility also depends on whether a match is
     * running.
     */
    private void updatePkPanel() {
        updateSyncButton();
        if (PkSession.getInstance().isPkRunning()) {
            layoutYou.setVisibility(View.GONE);
            layoutPk.setVisibility(View.VISIBLE);
            bindPkOpponent();
        }else {
            refreshRankList();
            layoutPk.setVisibility(View.GONE);
            layoutYou.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the match panel with both sides' avatars, scores and remaining time, then makes sure
     * the countdown is running; checkView from the base class must pass before any view is
     * touched.
     */
    private void bindPkOpponent() {
        if (pkUserInfo == null){
            return;
        }
        if (checkView() != true){
            return;
        }

        // Only the first label is used; the blue avatar loads from its title and falls back to the
        // first letter of its type name, and the red avatar loads from its time text and falls
        // back to the first letter of its pace text.
        List<SportLabels> userLabels = pkUserInfo.getList();
        if (userLabels != null && userLabels.size() > 0) {
            final SportLabels sportLabels = userLabels.get(0);
            this.tvRedIcon = (TextView) findViewByIds(R.id.tv_red_icon);
            this.tvBlueIcon = (TextView) findViewByIds(R.id.tv_blue_icon);
            this.redIcon = (ImageView) findViewByIds(R.id.red_icon);
            this.blueIcon = (ImageView) findViewByIds(R.id.blue_icon);
            this.pkProgressView = (PKProgressView) findViewByIds(R.id.view_pk_progress);
            // The bar position comes from the gap between blue and red values; see computeProgress
            // for how it is clamped.
            pkProgressView.setProgress(computeProgress(pkUserInfo.getBlueValue(), pkUserInfo.getRedValue()));
            this.tvRedIcon.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(this, 30.0f), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color_click)));
            this.tvBlueIcon.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(this, 40.0f), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color_click)));

            RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
            // Letter placeholders start hidden and are shown only by a failed image load below.
            tvRedIcon.setVisibility(View.GONE);
            tvBlueIcon.setVisibility(View.GONE);
            Glide.with(this).load(sportLabels.getTitle()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    blueIcon.setVisibility(View.INVISIBLE);
                    tvBlueIcon.setVisibility(View.VISIBLE);
                    if (sportLabels.getTypeName() != null && sportLabels.getTypeName().length() > 0) {
                        tvBlueIcon.setText(sportLabels.getTypeName().substring(0, 1).toUpperCase());
                    }
                    // Returning false lets Glide carry on with its normal failure handling after
                    // the letter is shown.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).apply(options).into(this.blueIcon);
            Glide.with(this).load(sportLabels.getTimeText()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    redIcon.setVisibility(View.INVISIBLE);
                    tvRedIcon.setVisibility(View.VISIBLE);
                    if (sportLabels.getPaceText() != null && sportLabels.getPaceText().length() > 0) {
                        tvRedIcon.setText(sportLabels.getPaceText().substring(0, 1).toUpperCase());
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).apply(options).into(this.redIcon);
        }

        tvBlueValue.setText(String.valueOf(pkUserInfo.getBlueValue()));
        tvRedValue.setText(String.valueOf(pkUserInfo.getRedValue()));
        this.tvCountDown = (TextView) findViewByIds(R.id.tv_count_down);

        // The match ends two hours after its start time; for example a start 30 minutes ago gives
        // 5400 seconds left.
        long time = (pkUserInfo.getStartTime() + 2 * 60 * 60 * 1000L - System.currentTimeMillis()) / 1000;
        // A changed value cancels the old timer so startCountDown below creates one for the new
        // duration; an unchanged value keeps the timer that is already running.
        if (countdownSeconds != time) {
            countdownSeconds = time;
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
        // A match past its end gets a zero-length timer, which CountDownTimer finishes right away,
        // so onFinish can open a pending balance.
        if (countdownSeconds <= 0){
            countdownSeconds = 0;
        }
        // Does nothing when a timer already exists, so repeated panel updates do not start several
        // timers.
        startCountDown();
    }

    /**
     * Asks the server to start a solo match using the current stat type and the PK id from pkData;
     * the caller has already checked that pkData is not null.
     */
    private void startSoloPk() {
        PKEntity pkEntity = new PKEntity();
        pkEntity.setGameType(this.statType);
        pkEntity.setPkId(pkData.getId());
        pkEntity.setPkType(this.pkType);
        // Throws NumberFormatException if webId is not a decimal integer.
        pkEntity.setUserId(Integer.parseInt(webId));
        new GameRankApi().startPk(30, pkEntity, new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onFail(T data) {
                if (data != null) {
                    LogManager.getInstance().log(LogDataType.SYNC_DATA, "START_SOLO_FAIL", new Gson().toJson(data));
                }else {
                    LogManager.getInstance().log(LogDataType.SYNC_DATA, "START_SOLO_FAIL", " data null");
                }
            }

            @Override
            public <T> void onSuccess(T data) {
                PK1By1Entity p1p1Entity;
                LogManager.getInstance().log(LogDataType.SYNC_DATA, "START_SOLO", "--------");
                if (data != null) {
                    p1p1Entity = (PK1By1Entity) data;
                } else {
                    p1p1Entity = null;
                }
                if (p1p1Entity == null) {
                    return;
                }
                Gson gson = new Gson();
                LogManager.getInstance().log(LogDataType.SYNC_DATA, "START_SOLO", gson.toJson(data));
                PK1By1Entity.ItemData data2 = p1p1Entity.getData2();
                if (data2 == null) {
                    return;
                }
                // Only status 1 builds the match data, closes the wait state, switches to the
                // match panel and opens the match screen; any other status only marks the match as
                // started below.
                if (data2.getPkStatus() == 1) {
                    pkUserInfo = PkSession.getInstance().createSoloUserInfo(webId, RankShowActivity.this.user, data2);
                    cancelPkMatch();
                    updatePkPanel();
                    launchPkActivity();
                }
                // Runs for every reply that carries data, whatever its status.
                PkSession.getInstance().setPkStarted(true);
            }
        });
    }

    /**
     * Starts a background refresh of the stored PK data with no callback, then opens the match
     * screen with the match data as JSON plus the user's icon and name.
     */
    private void launchPkActivity() {
        new RankDataLoader().load(this, null);
        Intent intent = new Intent(this, PK1By1Activity.class);
        Gson gson = new Gson();
        intent.putExtra("data", gson.toJson(pkUserInfo));
        intent.putExtra("icon", this.user.getIconUrl());
        intent.putExtra("name", this.user.getLastName());
        startActivity(intent);
    }

    private void openPkEntry() {
        this.startActivity(new Intent());
    }

    /**
     * Creates and starts a timer only when none exists; callers that need a new duration must
     * cancel and null countDownTimer first, as bindPkOpponent does.
     */
    private void startCountDown() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(countdownSeconds * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    LogHelper.logDebug(TAG,  "onTick: " + millisUntilFinished);
                    // The countdown is tracked in the field rather than taken from
                    // millisUntilFinished, so bindPkOpponent can compare it with a freshly
                    // computed value.
                    countdownSeconds--;
                    tvCountDown.setText(getTimeString(countdownSeconds));
                }

                @Override
                public void onFinish() {
                    // The pending flag is cleared before the balance request, so a second finish
                    // does not open the balance twice.
                    if (PkSession.getInstance().isBalancePending()) {
                        PkSession.getInstance().setBalancePending(false);
                        openBalance();
                    }
                }
            }.start();
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds joined with colons; 3725 gives hours 1,
     * remainder 125, minutes 2, seconds 5.
     */
    public String getTimeString(long second) {
        String time = "";
        String H = DateTimeUtils.padTwoDigitsLong(second / 3600L);
        second %= 3600L;
        String M = DateTimeUtils.padTwoDigitsLong(second / 60L);
        second %= 60L;
        String S = DateTimeUtils.padTwoDigitsLong(second);
        time = H + ":" + M + ":" + S;
        return time;
    }

    /**
     * Maps the blue value minus the red value onto a 0 to 100 bar, with 50 meaning a tie.
     */
    private int computeProgress(float f, float f2) {
        // A gap of 8000 or more fills the bar completely: blue 4000 and red 0 give 0.5 and then
        // 75, while blue 0 and red 10000 give -1.25, which is clamped to -1 and then 0.
        float div8000 = (f - f2) / 8000f;
        if (div8000 < -1) {
            div8000 = -1;
        }else if (div8000 > 1){
            div8000 = 1;
        }
        // The cast to int cuts toward zero, so -0.3 times 50 gives -15 and a result of 35.
        int inPer = (int) (div8000 * 50) + 50;
        return inPer;
    }

    /**
     * Sets the starting stat type and requests its ranking; nothing here is read from stored
     * settings.
     */
    private void getConfig() {
        this.statType = 1; //默认步数
        this.refreshRankType();
    }

    /**
     * Fetches the match result for this user and, when one arrives, opens the balance screen with
     * it as JSON.
     */
    public void openBalance() {
        new GameRankApi().getBalance(Integer.parseInt(webId), new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onFail(T data) {
                LogHelper.logDebug("", "onFail: ");
            }

            @Override
            public <T> void onSuccess(T data) {
                BalanceEntity balanceEntity;
                if (data != null) {
                    balanceEntity = (BalanceEntity) data;
                } else {
                    balanceEntity = null;
                }
                if (balanceEntity != null) {
                    Intent intent = new Intent(RankShowActivity.this, PKBalanceActivity.class);
                    Gson gson = new Gson();
                    intent.putExtra("data", gson.toJson(balanceEntity));
                    startActivity(intent);
                    // The PK data is reloaded after the result is shown so the stats reflect the
                    // finished match.
                    reloadPkData();
                    PkSession.getInstance().setTimestamp(0L);
                }
            }
        });
    }

    /**
     * Sets the type label for statType and then requests the matching ranking; every change of
     * type or scope passes through here.
     */
    private void refreshRankType() {
        if (statType == 1){
            this.tvType.setText(this.getString(R.string.rank_steps));
        }else if (statType == 2){
            this.tvType.setText(this.getString(R.string.rank_distance));
        }else {
            this.tvType.setText(this.getString(R.string.rank_calories));
        }
        getRankListByGlobal();
    }

    /**
     * Shows the cached list for the current scope and type at once if there is one, and sends a
     * fresh request every time.
     */
    public void getRankListByGlobal() {
        // For example web id 42, country scope and distance give the key "42-0-1-2".
        this.rankCacheKey = user.getWebId() + "-0-" + rankScope + "-" + this.statType;
        boolean loaded = loadCachedRank();
        // The loading dialog appears only when nothing cached could be drawn, so a cached list is
        // never hidden behind it.
        if (!loaded) {
            showLoadingDialog();
        }
        requestRank(this.rankCacheKey, true);
    }


    /**
     * Called from onResume: stored PK JSON is applied at once and also refreshed in the
     * background; with nothing stored, it waits for the loader to finish before applying.
     */
    public void getMainData() {
        String info = PrefsHelper.getString2(this,"USER_RANK_INFO2","");
        if (StringUtils.isEmpty(info)) {
            reloadPkData();
        }else {
        try {
                Gson gson = new Gson();
                GetPKMain pkMain = gson.fromJson(info, GetPKMain.class);
                applyPkData(pkMain);
                // The loader runs with no callback here, so its new data is applied only on a
                // later read of the stored JSON, such as the next resume.
                new RankDataLoader().load(this, null);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the user's name and avatar in the top and bottom user areas, using a capital first
     * letter when there is no icon or the icon fails to load.
     */
    private void loadUserInfo() {
        this.user = DataManager.getInstance().getCurrentUser();
        this.webId = this.user.getWebId();
        if (user != null) {
            String userName;
            // An empty last name falls back to the account, so the letter avatar always has a
            // source string.
            if (StringUtils.isEmpty(user.getLastName())) {
                userName = user.getAccount();
            }else {
                userName = user.getLastName();
            }
            tvName.setText(userName);
            tvNameBottom.setText(userName);
            if (TextUtils.isEmpty(user.getIconUrl())) {
                ivIcon.setVisibility(View.INVISIBLE);
                ivIconBottom.setVisibility(View.INVISIBLE);
                tvIcon.setVisibility(View.VISIBLE);
                tvIconTop.setVisibility(View.VISIBLE);
                if (userName != null && userName.length() > 0) {
                    tvIcon.setText(userName.substring(0, 1).toUpperCase());
                    tvIconTop.setText(userName.substring(0, 1).toUpperCase());
                }
            }else {
                tvIcon.setVisibility(View.GONE);
                tvIconTop.setVisibility(View.GONE);
                // The same URL is loaded twice with a circle crop, once per image view, each with
                // its own failure handler.
                RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
                Glide.with(this).load(user.getIconUrl()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        ivIcon.setVisibility(View.INVISIBLE);
                        ivIconBottom.setVisibility(View.INVISIBLE);
                        tvIcon.setVisibility(View.VISIBLE);
                        tvIconTop.setVisibility(View.VISIBLE);
                        if (userName != null && userName.length() > 0) {
                            tvIcon.setText(userName.substring(0, 1).toUpperCase());
                            tvIconTop.setText(userName.substring(0, 1).toUpperCase());
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).apply(options).into(ivIcon);
                Glide.with(this).load(user.getIconUrl()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        ivIconBottom.setVisibility(View.INVISIBLE);
                        tvIcon.setVisibility(View.VISIBLE);
                        if (userName != null && userName.length() > 0) {
                            tvIcon.setText(userName.substring(0, 1).toUpperCase());
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).apply(options).into(ivIconBottom);
            }
        }
    }

    /**
     * Updates the scope button image for the current rankScope, clears the adapter selection and
     * reloads the ranking for that scope.
     */
    private void loadCountryFlag() {
        if (this.rankScope == 0) {
            // World scope uses the bundled world image and needs no network.
            Glide.with(this).load(getResources().getDrawable(R.drawable.image_world)).into(ivCountry);
        }else {
            // Country scope loads a remote flag image whose address is built from countryCode.
            String imgUrl = "https://flags.example/flag/" + countryCode + ".png";
            Glide.with(this).load(imgUrl).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // If the flag image cannot load, the screen drops back to the world scope and
                    // loads that ranking instead.
                    rankScope = 0;
                    refreshRankType();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).into(ivCountry);
        }
        this.rankAdapter.setSelectedPosition(-1);
        // Reloads the ranking right away for the new scope, whether or not the flag image has
        // finished loading.
        refreshRankType();
    }

    /**
     * Rebuilds rankItems from a server response: the blank header first, then the user's own entry
     * from local data, then every other listed user with the value formatted for statType2, and
     * finally sorts and shows the list.
     */
    private void fillRankList(RankEntity response, int statType2) {
        emptyState = 0;
        myRank = 0;
        // Clearing the shared list first means a null data list leaves only the header, which
        // counts as the empty case below.
        rankItems.clear();
        List<RankItemEntity> dataList = response.getData2();
        rankItems.add(new LeaderEntry());
        if (dataList != null) {
            boolean hasMe = false;
            for (int i = 0; i < dataList.size(); i++) {
                // The user's entry is added once, before the first server row, and only when the
                // server list has at least one row.
                if (!hasMe) {
                    myRank = i + 1;
                    LeaderEntry leaderEntry = getYou();
                    this.rankItems.add(leaderEntry);
                    hasMe = true;
                }
                // Server rows with the user's own account are skipped, so the user appears once,
                // carrying today's local value instead of the server value.
                if (!dataList.get(i).getAccount().equals(this.user.getAccount())) {
                    LeaderEntry leaderEntry = new LeaderEntry();
                    leaderEntry.setName(dataList.get(i).getLastName());
                    leaderEntry.setPosition(this.rankItems.size());
                    leaderEntry.setIconUrl(dataList.get(i).getHeadUrl());
                    leaderEntry.setUserId(dataList.get(i).getUserId() + "");
                    leaderEntry.setLiked(PkSession.getInstance().hasLiked(leaderEntry.getUserId()));
                    // A like recorded in PkSession adds one to the server count, so a like made on
                    // this device shows before the server reports it.
                    if (leaderEntry.isLiked()) {
                        int likes = dataList.get(i).getLikes() + (leaderEntry.isLiked() ? 1 : 0);
                        leaderEntry.setLikes(likes);
                    }else {
                        int likes = dataList.get(i).getLikes();
                        leaderEntry.setLikes(likes);
                    }
                    // Distance uses the same divide, bias, convert and round-down steps as
                    // formatStatValue, so the user's value and other values are formatted alike.
                    if (statType2 == 2){
                        float distanceVal = dataList.get(i).getValue() / (1000f) + 0.00001f;
                        distanceVal = UnitConverter.convertToImperial(distanceVal,7);
                        String distanceStr = StringUtils.formatDecimal(2, distanceVal, RoundType.ROUND_DOWN, "#,##0.00");
                        leaderEntry.setValue(distanceStr);
                    }else {
                        int value = (int)dataList.get(i).getValue();
                        leaderEntry.setValue(StringUtils.formatNumber(value));
                    }
                    leaderEntry.setAccount(dataList.get(i).getAccount());
                    this.rankItems.add(leaderEntry);
                }
            }
        }
        // Only the header entry means no row was added.
        if (rankItems.size() == 1) {
            emptyState = 2;
        }
        refreshRankList();
    }

    /**
     * Refreshes the stored PK data through RankDataLoader and applies it once loading completes.
     */
    private void reloadPkData() {
        new RankDataLoader().load(this, new RankDataCallback() {
            @Override
            public void onComplete() {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String info = PrefsHelper.getString2(HitFitApplication.getInstance(),"USER_RANK_INFO2","");
                            Gson gson = new Gson();
                            GetPKMain pkMain = gson.fromJson(info, GetPKMain.class);
                            applyPkData(pkMain);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                };
                // Applying touches views, so the work is posted through the activity's handler
                // instead of running inside the loader callback.
                handler.post(task);
            }
        });
    }

    /**
     * Sorts all entries except the header by their formatted value, recomputes positions and the
     * user's rank, redraws the list, and updates the rank badge and today's value.
     */
    private void refreshRankList() {
        try {
            // The header is taken out before sorting and put back at index 0 afterwards; if the
            // list is empty, remove throws and the catch skips the sort.
            LeaderEntry profile = rankItems.remove(0);
            Collections.sort(rankItems, new Comparator<LeaderEntry>() {
                @Override
                public int compare(LeaderEntry o1, LeaderEntry o2) {
                    // Values are formatted strings with group separators, so a longer string sorts
                    // first ("1,200" before "999") and equal lengths compare text in reverse
                    // ("980" before "950").
                    if (o2.getValue().length() > o1.getValue().length()) {
                        return 1;
                    }else if (o2.getValue().length() == o1.getValue().length()) {
                        return o2.getValue().compareTo(o1.getValue());
                    }else {
                        return -1;
                    }
                }
            });
            rankItems.add(0, profile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Positions must be reassigned after sorting, because the values set in fillRankList
        // follow the order before sorting.
        reindexAndFindMe();
        // Only the last entry is removed, so a list of 102 entries keeps 101.
        if (rankItems.size() > 100) {
            rankItems.remove(rankItems.size() - 1);
        }
        this.rankAdapter.notifyDataSetChanged();
        tvSort.setText(String.valueOf(myRank));
        ivSortBg.setVisibility(View.INVISIBLE);
        tvSort.setTextColor(SkinCompatResources.getColor(this, R.color.pk_main_top_text_color));
        // A rank of 0 means the user was not found; the badge is then blank and transparent, as it
        // is for ranks above 100.
        if (myRank == 0 || myRank > 100) {
            this.tvSort.setText("");
            this.tvSort.setBackgroundColor(this.getResources().getColor(R.color.translate));
        }else {
            // Ranks 1 to 3 get their own badge images; other ranks show a tinted background image
            // behind the number.
            if (this.myRank == 1) {
                this.tvSort.setBackgroundResource(R.drawable.leader_one1);
            }else if (myRank == 2){
                tvSort.setBackgroundResource(R.drawable.leader_two2);
            }else if (myRank == 3){
                tvSort.setBackgroundResource(R.drawable.leader_three3);
            }else {
                ivSortBg.setVisibility(View.VISIBLE);
                ivSortBg.setImageResource(R.drawable.leader_other);
                this.tvSort.setBackgroundColor(this.getResources().getColor(R.color.translate));
                this.ivSortBg.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_color_click));
            }
        }
        // The user's own value is taken again from today's local record, not from the sorted
        // entries.
        tvValue.setText(formatStatValue());
    }

    public void clickCallback(int pos) {

    }

    /**
     * Sends a like for the given account and records it in PkSession straight away, before the
     * reply arrives; fillRankList reads that record to add one to the count.
     */
    @Override
    public void likeCallback(String account) {
        // The account is parsed with Integer.parseInt, so a non-numeric account throws
        // NumberFormatException here.
        new GameRankApi().like(Integer.parseInt(account), new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onFail(T data) {
            }

            @Override
            public <T> void onSuccess(T data) {
                // A duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(RankShowActivity.this, RankShowActivity.this.getString(R.string.pkLeader_likeSuccess), 0).show();
            }
        });
        PkSession.getInstance().addLiked(account);
    }

    /**
     * Handles the reply of the stat-type picker opened with request code 1001: "position" becomes
     * the stat type and "index" the saved selection, then the ranking and match panel are
     * refreshed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A missing result Intent, such as after a back press, leaves the current type unchanged.
        if (requestCode == 1001 && data != null) {
            int statType = data.getIntExtra("position", 0);
            int selectedIndex = data.getIntExtra("index", 0);
            this.statType = statType;
            this.selectedIndex = selectedIndex;
            refreshRankType();
            updatePkPanel();
        }
    }

    private int selectedIndex;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }else if (v.getId() == R.id.tv_type) {
            // The picker receives the three options as JSON and the last chosen index, so it can
            // mark the current choice.
            Intent intent  = new Intent(this, RankSelectActivity.class);
            Gson gson = new Gson();
            intent.putExtra("data", gson.toJson(buildTypeOptions()));
            intent.putExtra("index", selectedIndex);
            startActivityForResult(intent, 1001);
            if (rankAdapter != null) {
                rankAdapter.notifyDataSetChanged();
            }
        }else if (v.getId() == R.id.layout_one_by_one || v.getId() == R.id.iv_pk_1_enter) {
            // A solo match needs a BLE connection; without one, BleController shows its connection
            // message instead.
            if (BleController.getInstance().isBleConnected()) {
                boolean oneVsOne = PkSession.getInstance().isPkRunning();
                if(!oneVsOne) {
                    pkType = 1;
                    // Starting needs the PK id from pkData, so the tap is ignored until PK data
                    // has been applied.
                    if (pkData == null) {
                        return;
                    }
                    getString(R.string.pkLeader_waitMatching);
                    startSoloPk();
                }
            }else {
                BleController.getInstance().showDfuOrConnectToast(this);
            }
        }else if (v.getId() == R.id.layout_three_by_three) {
            this.pkType = 2;
            openPkEntry();
        }else if (v.getId() == R.id.layout_gift) {
            if (pkData == null) {
                return;
            }
            // With unopened boxes the tap opens one; otherwise it shows the gift list with total
            // keys and score.
            if (pkData.getBoxNums() > 0) {
                openGift();
            }else {
                Intent intent = new Intent(this, MyGiftListActivity.class);
                intent.putExtra("data", pkData.getTotalKeys());
                intent.putExtra("point", pkData.getTotalScore());
                startActivity(intent);
            }
        } else if (v.getId() == R.id.layout_pk) {
            launchPkActivity();
        }else if (v.getId() == R.id.iv_country) {
            // Toggles between world (0) and country (1) scope, then reloads the flag image and
            // ranking.
            if (rankScope == 1) {
                rankScope = 0;
            }else {
                rankScope = 1;
            }
            this.loadCountryFlag();
        }else if (v.getId() == R.id.iv_sync){
            // The syncing flag blocks repeated taps while an animation and sync are already
            // running.
            if (BleController.getInstance().isBleConnected() && !syncing) {
                syncing = true;
                playSyncAnimation();
            }
        }else if (v.getId() == R.id.iv_icon) {

        }
    }

    /**
     * Opens one gift box on the server, updates the local counts, shows the gift screen, and then
     * reloads and re-applies the stored PK data.
     */
    private void openGift() {
        showLoadingDialog();
        new GameRankApi().openGift(1,Integer.parseInt(webId), new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onFail(T data) {
                dismissLoadDialog();
                LogHelper.logDebug(TAG, "onFail: ");
            }
            @Override
            public <T> void onSuccess(T data) {
                GiftEntity giftEntity;
                dismissLoadDialog();
                if (data != null) {
                    giftEntity = (GiftEntity) data;
                } else {
                    giftEntity = null;
                }
                // The loading dialog is closed above before this check, so a missing pkData still
                // leaves no dialog open.
                if (pkData == null) {
                    return;
                }
                // Counts are lowered locally so the stats change at once; opening one box takes 5
                // points here.
                pkData.setBoxNums(pkData.getBoxNums() - 1);
                pkData.setScore(pkData.getScore() - 5);
                showPkStats(pkData);
                Intent intent = new Intent(RankShowActivity.this, GiftOpenActivity.class);
                Gson gson = new Gson();
                intent.putExtra("data", gson.toJson(giftEntity));
                startActivity(intent);
                // Reloads the stored PK data and, once done, re-applies it through uploadData so
                // the local counts give way to server values.
                new RankDataLoader().load(RankShowActivity.this, new RankDataCallback() {
                    @Override
                    public void onComplete() {
                        uploadData();
                    }
                });
            }
        });
    }

    /**
     * Writes wins, likes, score and box count into the stats area, then refreshes the match panel
     * so its state matches the new data.
     */
    private void showPkStats(GetPKMain.ItemData itemData) {
        tvWinValue.setText(String.valueOf(itemData.getWinNums()));
        tvLikeValue.setText(String.valueOf(itemData.getLikeNums()));
        tvScoreTotal.setText(String.valueOf(itemData.getScore()));
        // Zero boxes is shown as "?" rather than "0".
        if (itemData.getBoxNums() == 0) {
            tvGiftCount.setText("?");
        }else {
            tvGiftCount.setText(String.valueOf(itemData.getBoxNums()));
        }
        // Integer math: a score of 3 gives 3 * 100 / 5 = 60.
        winProgress.setProgress(itemData.getScore() * 100 / 5);
        updatePkPanel();
    }

    /**
     * Stores the parsed PK data, builds the match data when there is a PK record, handles the
     * balance flag and shows the stats; a null argument changes nothing.
     */
    private void applyPkData(GetPKMain pkMain) {
        if (pkMain == null) {
            return;
        }
        pkData = pkMain.getParseData();
        // A missing data block is replaced by an empty item, so the stats show default values
        // instead of failing.
        if (pkData == null) {
            pkData = new GetPKMain.ItemData();
        }
        // A non-zero web id in the data is treated as having a PK record.
        if (pkData.getWebId() != 0) {
            pkUserInfo = PkSession.getInstance().createUserInfo(webId, user, pkData);
            // The first apply with a PK record marks a balance as pending; the next apply while it
            // is still pending clears the mark and opens the balance screen.
            if (PkSession.getInstance().isBalancePending()) {
                PkSession.getInstance().setBalancePending(false);
                openBalance();
            }else {
                PkSession.getInstance().setBalancePending(true);
            }
        }else {
            // Without a PK record any pending balance is dropped, so a later countdown finish does
            // not open it.
            PkSession.getInstance().setBalancePending(false);
        }
        // Showing stats also calls updatePkPanel, which redraws the ranking or the match panel.
        showPkStats(pkData);
    }

    /**
     * Shows the solo-match entry or the sync button depending on stat type, match state and BLE
     * connection.
     */
    private void updateSyncButton() {
        // Both buttons apply only to steps; other stat types hide them.
        if (statType != 1) {
            ivPk1Enter.setVisibility(View.INVISIBLE);
            ivSync.setVisibility(View.INVISIBLE);
        }else if (PkSession.getInstance().isPkRunning()) {
            ivPk1Enter.setVisibility(View.GONE);
            if (BleController.getInstance().isBleConnected()) {
                ivSync.setVisibility(View.VISIBLE);
            }else {
                ivSync.setVisibility(View.GONE);
            }
        }else {
            ivPk1Enter.setVisibility(View.VISIBLE);
            ivSync.setVisibility(View.GONE);
        }
        // A hidden sync button clears the syncing flag, so a later tap can start a new sync.
        if (ivSync.getVisibility() != View.VISIBLE) {
            syncing = false;
        }
    }


    //开始同步动画
    public void playSyncAnimation() {
        // Any earlier timeout is removed first so repeated calls do not leave several resets
        // queued.
        this.handler.removeCallbacks(this.refreshRunnable);
        // After 20000 ms the icon goes back to its still image even if no upload event has
        // arrived.
        this.handler.postDelayed(this.refreshRunnable, 20000);
        // The sync runs in BleController; its result comes back through PkUploadedEvent, which
        // ends the animation early.
        BleController.getInstance().startSync(false);
        // Skipping the memory cache makes the GIF load afresh into the sync icon each time instead
        // of reusing a cached copy.
        RequestOptions requestOptions = new RequestOptions().skipMemoryCache(true);
        RequestListener requestListener = new RequestListener<GifDrawable>() {
            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                return false;
            }

        };
        // Both listener methods return false, so Glide sets the result or handles the failure
        // itself.
        Glide.with(this).asGif().apply(requestOptions).listener(requestListener).load(R.drawable.tb).into(ivSync);
    }

    /**
     * Stops the countdown and the pending icon reset so neither touches views after the activity
     * is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        this.handler.removeCallbacks(this.refreshRunnable);
    }

    /**
     * Receives BLE sync status values from the observer set up in onCreate; it does nothing while
     * activityRun is false.
     */
    public void onElegant(int state, Object obj) {
        if (activityRun == false) {
            return;
        }
        // Only status 32 is handled; it reschedules the sync button update through the handler.
        switch (state) {
            case 32: {
                this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateSyncButton();
                    }
                });
            }
        }
    }

    /**
     * EventBus delivers this on a background thread, so the view work is posted to the handler.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(PkUploadedEvent event) {
        if (activityRun == false) {
            return;
        }
        // Cancels the 20-second timeout, ends the animation and reloads the PK data that the sync
        // changed.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(refreshRunnable);
                resetSyncIcon();
                reloadPkData();
            }
        });
    }

    /**
     * PK data is read again on every resume, so changes made on other screens show when the user
     * returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogHelper.logDebug(TAG, "onResume: ");
        getMainData();
    }

    /**
     * Re-applies the stored PK JSON; with nothing stored it leaves the screen as it is, and
     * malformed JSON is logged and ignored.
     */
    public void uploadData() {
        String info = PrefsHelper.getString2(this,"USER_RANK_INFO2","");
        if (StringUtils.isEmpty(info)) {
            return;
        }
        try {
            Gson gson = new Gson();
            GetPKMain pkMain = gson.fromJson(info, GetPKMain.class);
            applyPkData(pkMain);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

}
