/*
 * Shows one game's skins and a watch-background colour picker, and pushes the chosen skin's binary
 * to the connected watch. onCreate reads the game and an optional game list from intent extras,
 * builds the views and starts a background query of the watch's game spaces. When that query
 * answers, bindGameData rebuilds skinList and starts a background read of the selected binary's
 * size. The size arrives on uiHandler, which updates syncInfo and, depending on flags set by
 * pushSkin, opens either a confirm tip or the game-select dialog before showDialog starts the
 * push. Transfer progress then arrives as SyncItem events that drive syncDialog and syncState.
 */
package com.dorlebex.hitfitpro.game;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.ble.sdk.ht.entity.HTGameSpace;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.common.textview.TextViewRegular;
import com.dorlebex.hitfitpro.game.entity.GameEntity;
import com.dorlebex.hitfitpro.game.entity.GameSpaceEntity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.layout.entity.WatchFacePic;
import com.dorlebex.http.utils.leader.entity.DataGameSkin;
import com.dorlebex.wowmewear.R;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import app.log.LogHelper;
import app.layout.WatchFaceResources;
import app.dial2.WatchFaceManager;
import app.rank.GameRankApi;
import app.ble.BleController;
import app.prefs.DisplayUtil;
import app.prefs.PrefsHelper;
import analytics.AnalyticsEvents;
import dial.DialAdapter;
import dial.DialPushDialog;
import dial.DialPushState;
import gameskin.GameSkin;
import app.sync2.SyncItem;
import skinitem.BinItem;
import model.DialItem;
import callback.DataCallback;
import account.AccountManager;
import api.ApiCallbacks;
import app.watchface.PairCallback;
import app.adapter2.ColorSelectAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import skin.support.content.res.SkinCompatResources;

/**
 * Passed as the PairCallback of its own DialAdapter, but its onCallBacK does nothing, so skin taps
 * in that list do not change selectedIndex here.
 */
public class GameSkinPushNewActivity extends BaseActivity
        implements View.OnClickListener,
        PairCallback  {
    public ConstraintLayout noDataLayout;
    public LinearLayout contentLayout4;
    public ImageView ivBack;

    public LinearLayout styleLayout;
    public RecyclerView styleRecycler;

    public ImageView ivUpdate;
    public TextView gameNameText;
    public TextView updateNumText;
    public TextViewRegular descriptionText;
    public TextViewRegular moreDescriptionText;
    public ConstraintLayout imageLayout;

    public ImageView watchBgView;
    public RecyclerView colorRecycler;
    public ColorSelectAdapter colorAdapter;
    public TextView pushText; //推送
    public TextView payText, volumeText;
    public GifImageView bindIfActive;
    public ImageView dialPicView;

    /**
     * Index into pictureList, persisted under "WATCH_COLOR_INDEX"; loadColorPicker resets it to 0
     * when it is negative or past the end of the list.
     */
    public int colorIndex;
    /**
     * Positions line up: the colour adapter shows pointList and hands back a position that is then
     * used to index pictureList.
     */
    public List<String> pointList, pictureList; //色点、背景图
    public DialAdapter tordaDex;

    public GameEntity gameEntity;
    /**
     * typeFlag starts true when the "type" extra equals 1 and is also set true after a finished
     * push; pushSkin skips the game-select dialog when typeFlag or usingSkin is true.
     */
    public boolean typeFlag, usingSkin;
    public List<GameEntity> gameList;


    /**
     * Starts at 0 before any push reports; only the value 3 lets a tap on the progress view close
     * syncDialog.
     */
    public int syncState = 0;  //1==失败  2==同步中  3==成功
    /**
     * selectedIndex picks the entry of skinList used by bindGameData and the push button;
     * selectedBinId holds the bin id from the game-select dialog and is passed to updateGameSpace
     * when a push finishes.
     */
    public int selectedIndex, selectedBinId;

    public DialPushDialog syncDialog;
    public GameSelectDialog skinDialog;
    /**
     * Rebuilt in bindGameData from the selected skin and completed in pushSkin; uiHandler writes
     * the downloaded file size into it, so it must be non-null by the time a size message arrives.
     */
    public GameSkin syncInfo; // 同步的游戏皮肤信息
    public List<BinItem> binItems = new ArrayList<>();
    /**
     * The same list object is handed to tordaDex, so clearing and refilling it and then calling
     * notifyDataSetChanged refreshes the style row.
     */
    public List<DialItem> skinList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_game_skin_push_new);

        // The "data" extra is required, because bindGameData and getSkinNumForType dereference
        // gameEntity without a null check.
        gameEntity = (GameEntity) getIntent().getSerializableExtra("data");
        LogHelper.logDebug("dev_test", "onCreate: " + new Gson().toJson(gameEntity));
        usingSkin = getIntent().getBooleanExtra("using", false);
        // The "list" extra is JSON for the game-select dialog; malformed JSON closes the activity,
        // and a missing extra leaves gameList null.
        String jsonData = getIntent().getStringExtra("list");
        if (jsonData != null) {
            Type type = new TypeToken<List<GameEntity>>() {
            }.getType();
            try {
                gameList = new Gson().fromJson(jsonData, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                finish();
                return;
            }
        }
        typeFlag = (getIntent().getIntExtra("type", 0) == 1);

        initView();

        // Stored game spaces decide only the first step: if any exist, the data is bound at once;
        // otherwise a loading dialog waits for requestGameSkin to dismiss it.
        GameDataManager manager = new GameDataManager();
        List<GameSpaceEntity> gameSpaces = manager.loadGameSpaces();
        if (gameSpaces != null && gameSpaces.size() != 0) {
            refreshIfActive();
        } else {
            showLoadingDialog();
        }

        requestGameSkin(); //更新固件空间大小
        //监听ble 操作状态
        BleController.getInstance().getSyncStore().getLiveStatus().observe(
                this, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer integer) {
                        onElegant(integer, "");
                    }
                });

        // An empty URL only sets up the default backing and visibility, because every branch of
        // loadDialPic returns before Glide when the URL is blank.
        loadDialPic("");
    }

    @SuppressLint("SetTextI18n")
    public final void initView() {
        ivBack = findViewByIds(R.id.iv_back);
        ivBack.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        noDataLayout = findViewByIds(R.id.no_data_layout);
        contentLayout4 = findViewByIds(R.id.layout_content);
        styleLayout = findViewByIds(R.id.ly_gameStyle);
        styleRecycler = findViewByIds(R.id.rlv_game_style);
        gameNameText = findViewByIds(R.id.tv_name_game);
        updateNumText = findViewByIds(R.id.tv_update_num);
        volumeText = findViewByIds(R.id.tv_volume);
        payText = findViewByIds(R.id.tv_pay_text);
        ivUpdate = findViewByIds(R.id.iv_update);
        descriptionText = findViewByIds(R.id.tv_description_content);
        moreDescriptionText = findViewByIds(R.id.tv_description_more);
        imageLayout = findViewByIds(R.id.layout_image);
        watchBgView = findViewByIds(R.id.iv_bg_watch);
        pushText = findViewByIds(R.id.tv_push);
        dialPicView = findViewByIds(R.id.iv_dialPic);
        bindIfActive = findViewByIds(R.id.gif_push);

        colorRecycler = findViewByIds(R.id.recycler_color_select);
        colorRecycler.setNestedScrollingEnabled(true);

        // The adapter shares skinList by reference and reports back through this activity's empty
        // onCallBacK.
        tordaDex = new DialAdapter(this, skinList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        styleRecycler.setAdapter(tordaDex);
        styleRecycler.setLayoutManager(layoutManager);
        styleRecycler.setItemAnimator(new DefaultItemAnimator());

        pushText.setBackground(DrawableUtils.createCornerDrawable(0, DensityUtils.dp2px(this, 22.0F),
                0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));

        ivBack.setOnClickListener(this);
        pushText.setOnClickListener(this);
        moreDescriptionText.setOnClickListener(this);

        // Must be read before loadColorPicker, which uses colorIndex to pick the first background
        // image.
        colorIndex = PrefsHelper.getInt2(this, "WATCH_COLOR_INDEX", 0);
        // The pay label is shown only when the "using" intent extra was true.
        payText.setVisibility(usingSkin ? View.VISIBLE : View.GONE);
        loadColorPicker(); //加载适配背景图
        // Runs after the views are bound because it rewrites dialPicView's layout params.
        resizeDialPic();
    }

    /**
     * Chooses a crop by screen shape: round screens get a CircleCrop, and other screens get
     * RoundedCorners of 1dp when hasPicture is true, or 22 to 23dp over a black backing when it is
     * false. For example, a rect screen that is not 172x320 with hasPicture false ends with corner
     * 23, which is passed through dp2px. hasPicture is set by loadColorPicker, which initView
     * calls first.
     */
    public final void loadDialPic(String url) {
        dialPicView.setVisibility(View.VISIBLE);
        bindIfActive.setVisibility(View.GONE);
        if (WatchFaceManager.getInstance().isRoundScreen()) {
            //默认背景色，仅在没图片时显示
            if (!hasPicture)
                dialPicView.setBackground(DrawableUtils.createCornerDrawable(0,
                        DensityUtils.dp2px(GameSkinPushNewActivity.this, 100.0F),
                        0, 0, Color.parseColor("#000000")));
            if (FormatUtils.isBlank(url))
                return;
            Glide.with(this).load(url)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())) ///圆角
                    .into(dialPicView);
        } else if (WatchFaceManager.getInstance().isRectScreen()) {
            // Starting value; the branches below raise it only when hasPicture is false.
            int corner = 1;
            if (WatchFaceManager.getInstance().isScreen172x320()) {
                // url must not be null here, because contains runs before the blank check.
                String endWith = url;
                if (endWith.contains("gif")) {
                    //默认背景色，仅在没图片时显示
                    if (!hasPicture) {
                        // The gif case on this screen size uses 22 instead of the 23 used
                        // elsewhere.
                        corner = 22;
                        dialPicView.setBackground(DrawableUtils.createCornerDrawable(0,
                                DensityUtils.dp2px(GameSkinPushNewActivity.this, 24.0F),
                                0, 0, Color.parseColor("#000000")));
                    }

                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(corner, HitFitApplication.getInstance())));
                    if (FormatUtils.isBlank(url))
                        return;
                    Glide.with(this).load(url)
                            .apply(options) ///圆角
                            .into(dialPicView);
                } else {
                    corner = 23;
                    //默认背景色，仅在没图片时显示
                    if (!hasPicture) {
                        dialPicView.setBackground(DrawableUtils.createCornerDrawable(0,
                                DensityUtils.dp2px(GameSkinPushNewActivity.this, 24.0F),
                                0, 0, Color.parseColor("#000000")));
                    } else {
                        corner = 1;
                    }
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(corner, HitFitApplication.getInstance())));
                    if (FormatUtils.isBlank(url))
                        return;
                    Glide.with(this).load(url)
                            .apply(options) ///圆角
                            .into(dialPicView);
                }
            } else {
                dialPicView.setVisibility(View.VISIBLE);
                String endWith = url;
                if (endWith.contains("gif")) {
                    corner = 23;
                    //默认背景色，仅在没图片时显示
                    if (!hasPicture)
                        dialPicView.setBackground(DrawableUtils.createCornerDrawable(0,
                                DensityUtils.dp2px(GameSkinPushNewActivity.this, 24.0F),
                                0, 0, Color.parseColor("#000000")));
                    else
                        corner = 1;

                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(corner, HitFitApplication.getInstance())));
                    if (FormatUtils.isBlank(url))
                        return;
                    Glide.with(this).load(url)
                            .apply(options) ///圆角
                            .into(dialPicView);
                } else {
                    corner = 23;
                    //默认背景色，仅在没图片时显示
                    if (!hasPicture)
                        dialPicView.setBackground(DrawableUtils.createCornerDrawable(0,
                                DensityUtils.dp2px(GameSkinPushNewActivity.this, 24.0F),
                                0, 0, Color.parseColor("#000000")));
                    else
                        corner = 1;

                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(corner, HitFitApplication.getInstance())));
                    if (FormatUtils.isBlank(url))
                        return;
                    Glide.with(this).load(url)
                            .apply(options) ///圆角
                            .into(dialPicView);
                }
            }
        } else {
            int corner = 23;
            //默认背景色，仅在没图片时显示
            if (!hasPicture)
                dialPicView.setBackground(DrawableUtils.createCornerDrawable(0,
                        DensityUtils.dp2px(GameSkinPushNewActivity.this, 24.0F),
                        0, 0, Color.parseColor("#000000")));
            else
                corner = 1;

            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(corner, HitFitApplication.getInstance())));
            if (FormatUtils.isBlank(url))
                return;
            Glide.with(this).load(url)
                    .apply(options) ///圆角
                    .into(dialPicView);
        }


    }

    public final int getPlaceholderRes() {
        return R.drawable.state_null;
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed while the push dialog is on screen, so a running transfer
        // cannot be left with the back key.
        if (syncDialog == null || !syncDialog.isShowing()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_description_more) {
            moreDescriptionText.setVisibility(View.GONE);
            descriptionText.setSingleLine(false);
            descriptionText.setEllipsize(null);
        } else if (id == R.id.tv_push) {
            //推送皮肤
            BleController.getInstance().flushPendingData();
            int power = BleController.getInstance().getBatteryInfo().getPower();
            // A power below 30 blocks the push with a low-power tip; -1 is excluded, so an unknown
            // battery level does not block it.
            if (power < 30 && power != -1) {
                BleController.getInstance().clearBatteryState();
                DialogManager.getInstance().showTip(GameSkinPushNewActivity.this, getString(R.string.dial_error_lowPower));
            } else if (!fetchingBinSize && DateTimeUtils.isIntervalElapsed(1500L)) {
                // Guards against selectedIndex pointing past the end of an empty or short skin
                // list.
                if (skinList.size() > selectedIndex) {
                    pushSkin(skinList.get(selectedIndex));
                }
            }
        }
    }

    /**
     * 获取手表上的游戏空间信息
     */
    public void requestGameSkin() {
        // Runs on a new thread; when BLE or the watch is not connected, no request is made.
        Runnable accountRunnable = new Runnable() {
            @Override
            public void run() {

                try {
                    if (!BleController.getInstance().isBleConnected() || !BleController.getInstance().isWatchConnected()) {
                        //未连接手表，直接关闭加载弹窗
                    } else
                        AccountManager.getInstance().getSkinApi().requestSkins(new DataCallback() {
                            @Override
                            public void onResult(int state, Object data) {
                                if (state == 1) {
                                    List<HTGameSpace> spaces;
                                    spaces = (List<HTGameSpace>) data;
                                    if (spaces != null) {
                                        // Results are appended to the existing list and never
                                        // replace it; getSkinNumForType returns the first match it
                                        // finds for a game type.
                                        if (GameSkinPushNewActivity.this.gameSpaces == null) {
                                            GameSkinPushNewActivity.this.gameSpaces = new ArrayList<>();
                                        }
                                        for (HTGameSpace item : spaces) {
                                            GameSpaceEntity gameSpaceEntity = new GameSpaceEntity();
                                            gameSpaceEntity.setGameType(item.getGameType());
                                            gameSpaceEntity.setSpaceSize(item.getSpaceSize());
                                            gameSpaceEntity.setSkinNum(item.getSkinNum());
                                            gameSpaceEntity.setBinFlag(item.getBinFlag());
                                            GameSkinPushNewActivity.this.gameSpaces.add(gameSpaceEntity);
                                        }
                                        // Posted to the main looper because refreshIfActive
                                        // touches views, and this callback may arrive off the UI
                                        // thread.
                                        uiHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshIfActive();
                                            }
                                        });
                                    }
                                }
                            }
                        });

                    // The loading dialog is dismissed as soon as requestSkins returns, on the
                    // connected and the disconnected path, and also when an exception is caught.
                    dismissLoadDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissLoadDialog();
                }
            }
        };

        new Thread(accountRunnable).start();
    }

    public final void refreshIfActive() {
        // activityRun keeps views from being bound after the activity has stopped running.
        if (activityRun) bindGameData();
    }

    //绑定数据
    public final void bindGameData() {
        BleController.getInstance().flushPendingData();
        ivUpdate.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color4));
        updateNumText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color4));

        skinList.clear();
        // Each DataGameSkin becomes a DialItem. When the watch reports a skin number for this game
        // type, the item whose bin id equals it gets a true flag; for example, with skin number 5
        // and bin ids 3 and 5, only the second is flagged. With -1, the constructor without the
        // flag is used.
        if (gameEntity.getGameSkins() != null && gameEntity.getGameSkins().size() > 0) {
            for (DataGameSkin dataGame : gameEntity.getGameSkins()) {
                //判断bin是否更新
                int binId = getSkinNumForType();
                if (binId != -1) {
                    DialItem dialItem = new DialItem(dataGame.getGameId(), dataGame.getId(), dataGame.getSkinPic(), dataGame.getBinUrl(), dataGame
                            .getBinId(), dataGame.getBinId() == binId,
                            dataGame.getBinMd5(),
                            gameEntity.getDownloadData());
                    skinList.add(dialItem);
                } else
                    //无game type
                    skinList.add(new DialItem(dataGame.getGameId(), dataGame.getId(), dataGame.getSkinPic(), dataGame.getBinUrl(), dataGame
                            .getBinId(), dataGame.getBinMd5(),
                            gameEntity.getDownloadData()));
            }
        }


        tordaDex.notifyDataSetChanged();
        if (skinList.size() == 0)
            styleLayout.setVisibility(View.GONE);
        else
            styleLayout.setVisibility(View.VISIBLE);
        gameNameText.setText(gameEntity.getGameName()); //游戏名称
        updateNumText.setText(String.valueOf(gameEntity.getDownloadData())); //下载数据
        String descriptionStr = gameEntity.getDescription();
        descriptionText.setText(descriptionStr);
        descriptionText.setEllipsize(TextUtils.TruncateAt.END);
        contentLayout4.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);

        // When the list is empty, syncInfo keeps its earlier value, which is null on first load,
        // and no size fetch starts.
        if (skinList.size() > 0 && skinList.size() > selectedIndex) {
            syncInfo = new GameSkin();
            syncInfo.setGameId(skinList.get(selectedIndex).getGameId());
            syncInfo.setSkinId(skinList.get(selectedIndex).getSkinId());
            LogHelper.logDebug("acme_dfu", "initData:***** ");
            syncInfo.setBinUrl(skinList.get(selectedIndex).getBinUrl());
        }

        if (syncInfo != null) {
            // The pending flags are normally false here, so the size reply only fills the volume
            // text and dismisses the loading dialog.
            getBinSize(syncInfo.getBinUrl(), uiHandler);
        }
        loadDialPic(gameEntity.getPicUrl());
    }

    public final void showSkinDialog() {
        // Built once with the game list from the intent and reused on later calls.
        if (skinDialog == null)
            skinDialog = new GameSelectDialog(GameSkinPushNewActivity.this, gameList, new GameSelectDialog.GameSelectConfirmListener() {
                @Override
                public void onConfirm(int position, int binId) {
                    LogHelper.logDebug(TAG, "onCallBack: " + position);
                    selectedBinId = binId;
                    // The chosen position becomes the push flag as a byte, so positions above 127
                    // wrap to negative values.
                    syncInfo.setFlag((byte) position);
                    showDialog();
                    dismissSyncDialog();
                }
            });
        // Showing is guarded by activityRun and a catch, because show can throw once the window is
        // no longer valid.
        try {
            if (activityRun) {
                if (skinDialog != null && !skinDialog.isShowing()) {
                    skinDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void dismissSyncDialog() {
        if (syncDialog != null)
            syncDialog.close();
    }

    /**
     * Set while a size fetch thread runs; onClick refuses to push during that time.
     */
    public boolean fetchingBinSize;

    /**
     * Opens a connection to the URL and reads the Content-Length header, which is -1 when the
     * server omits it. The value is sent to handler as WATCH_FACE_FILE_SIZE. If the URL is bad or
     * the connection fails, no message is sent, so any pending flag stays set and the handler does
     * not dismiss the loading dialog.
     */
    public void getBinSize(String fileUrl, Handler handler) {
        //开启线程获取文件大小
        Thread getBinSizeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                fetchingBinSize = true;
                URL url = null;
                try {
                    url = new URL(fileUrl);
                } catch (MalformedURLException mue) {
                    mue.printStackTrace();
                }

                try {
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    int fileSize = 0;
                    fileSize = urlConnection.getContentLength(); //将URLConnection对象的Header部分的content-length字段所表示的内容返回
                    if (handler != null) {
                        Message message = Message.obtain();
                        message.what = WATCH_FACE_FILE_SIZE;
                        message.obj = fileSize;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fetchingBinSize = false;
            }
        });

        getBinSizeThread.start();
    }

    public boolean pendingShow = false;
    public boolean pendingBinSize = false;
    /**
     * Main-looper handler that receives file-size replies; the pending flags set by pushSkin
     * decide which dialog follows.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WATCH_FACE_FILE_SIZE) {
                syncInfo.setFileSize((Integer) msg.obj);
                // The size is shown in whole kilobytes: 204800 bytes gives 200, and -1 gives 0
                // through integer division.
                volumeText.setText((syncInfo.getFileSize() / 1024) + " " + getString(R.string.unit_kb));

                dismissLoadDialog();
                //如果显示的时候需要等待网络请求，等网络请求完成时显示，则放到队列执行
                if (pendingShow) {
                    // Each flag is cleared before its delayed task is posted, so a later size
                    // reply from bindGameData does not reopen the dialog.
                    pendingShow = false;
                    DialogManager.getInstance().dismissAll();
                    // The 1000 ms delay runs after dismissAll, and the task checks activityRun
                    // again because the activity may have stopped running in the meantime.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!activityRun)
                                return;
                            DialogManager.getInstance().showTipDialog(
                                    GameSkinPushNewActivity.this,
                                    getString(R.string.game_skin_gamePushTip),
                                    getString(R.string.dialog_cancel),
                                    getString(R.string.dialog_action));
                            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                                @Override
                                public void onCancel() {
                                    DialogManager.getInstance().dismissAll();
                                }

                                @Override
                                public void onConfirm() {
                                    DialogManager.getInstance().dismissAll();
                                    showDialog();
                                }
                            });
                        }
                    }, 1000);
                }
                if (pendingBinSize) {
                    pendingBinSize = false;
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activityRun)
                                showSkinDialog();
                        }
                    }, 1000);

                }
            }
        }
    };

    /**
     * The message code that marks a file-size reply on uiHandler.
     */
    public static final int WATCH_FACE_FILE_SIZE = 1001;
    /**
     * Set false by loadColorPicker when there are no colour points or pictures; loadDialPic then
     * adds a black backing and larger corners.
     */
    public boolean hasPicture = true;

    public void showDialog() {
        if (activityRun) {
            // A new push dialog is created on each call. A tap on the progress view closes it only
            // after success, while the hide button closes it at any time.
            syncDialog = new DialPushDialog(GameSkinPushNewActivity.this,
                    getString(R.string.gameSkin_syncGame),
                    syncInfo, R.style.Dialog, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.pb_watch) {
                        //手表同步
                        if (syncState == 3) { //同步成功
                            syncDialog.dismiss();
                        }
                    } else if (v.getId() == R.id.iv_hide) {
                        //隐藏弹窗
                        syncDialog.dismiss();
                    }
                }
            });
            // Mode 0 and DialPushState 0 reset the dialog and the shared push state before
            // syncInfo is stored as the push data.
            syncDialog.setMode(0);
            DialPushState.getInstance().setState(0);
            DialPushState.getInstance().setPushData(syncInfo);
            try {
                if (syncDialog != null && !syncDialog.isShowing()) {
                    syncDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Logs an analytics event keyed by the game id, then passes the game id to
            // reportSkinUse.
            Bundle bundle = new Bundle();
            bundle.putString("gameId", String.valueOf(syncInfo.getGameId()));
            sendFirebase(AnalyticsEvents.gamePush, bundle);
            reportSkinUse(syncInfo.getGameId());
        }
    }

    /**
     * Linear scan of the gameSpaces field; returns -1 when the field is null or no entry matches
     * the game's type.
     */
    public final int getSkinNumForType() {
        if (gameSpaces != null) {
            for (GameSpaceEntity item : gameSpaces) {
                if (item.getGameType() == gameEntity.getType()) {
                    return item.getSkinNum();
                }
            }
        }
        return -1;
    }

    public String currentPicUrl;

    //加载色彩picker
    public final void loadColorPicker() {
        // Background images come from WatchFaceResources; when the point list or the picture list
        // is missing or empty, a placeholder is shown, hasPicture becomes false and no colour
        // adapter is built.
        WatchFacePic watchFacePic = WatchFaceResources.getInstance().getWatchFacePic(this);
        if (watchFacePic != null) {
            pointList = watchFacePic.getPoint();
            pictureList = watchFacePic.getPicture();
        }

        if (pointList == null || pointList.size() == 0 || pictureList == null || pictureList.size() == 0) {
            Glide.with(this).load(getPlaceholderRes())
                    .dontAnimate()
                    .into(watchBgView);
            hasPicture = false;
            return;
        }

        //颜色选择
        if (colorIndex >= pictureList.size())
            colorIndex = 0;
        if (colorIndex < 0)
            colorIndex = 0;
        currentPicUrl = pictureList.get(colorIndex);

        // On failure, the placeholder is loaded only while the activity runs; returning false
        // leaves Glide's own failure handling in place.
        Glide.with(this).load(currentPicUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                try {
                    if (activityRun) {
                        if (watchBgView != null) {
                            Glide.with(GameSkinPushNewActivity.this)
                                    .load(getPlaceholderRes())
                                    .dontAnimate()
                                    .into(watchBgView);
                        }
                    }
                } catch (Exception exception) {
                }

                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {


                return false;
            }
        })
                .into(watchBgView);

        colorAdapter = new ColorSelectAdapter(this, pointList, new PairCallback() {
            @Override
            public void onCallBacK(int style, int position) {
                // A colour is switched to and persisted only when its picture exists as a local
                // file; otherwise the index stays the same and the adapter still refreshes.
                if (WatchFaceResources.getInstance().getLocalFile(GameSkinPushNewActivity.this, pictureList.get(position)) != null) {
                    PrefsHelper.putInt2(HitFitApplication.getInstance(), "WATCH_COLOR_INDEX", position);
                    colorIndex = position;
                    Glide.with(GameSkinPushNewActivity.this)
                            .load(pictureList.get(colorIndex)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .listener(
                                    new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            if (activityRun) {
                                                if (watchBgView != null) {
                                                    Glide.with(GameSkinPushNewActivity.this
                                                    )
                                                            .load(getPlaceholderRes())

                                                            .into(watchBgView);
                                                }
                                            }

                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {


                                            return false;
                                        }
                                    }
                            ).into(watchBgView);

                }
                colorAdapter.notifyDataSetChanged();
            }

        });
        // Highlights the restored colour before the adapter is attached.
        colorAdapter.setSelectedPosition(colorIndex);
        colorRecycler.setLayoutManager(new LinearLayoutManager(this));
        colorRecycler.setAdapter(colorAdapter);
    }

    //按设备屏幕宽高比调整表盘图大小
    public final void resizeDialPic() {
        dialPicView.setVisibility(View.VISIBLE);
        // Falls back to 240x280 when device info is missing or its width is 0, which also keeps
        // the division below from using zero.
        DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();
        int width = 240, height = 280;
        if (deviceWebInfo != null && deviceWebInfo.getInfo() != null && deviceWebInfo.getInfo().getWidth() != 0) {
            width = deviceWebInfo.getInfo().getWidth();
            height = deviceWebInfo.getInfo().getHeight();
        }
        float percentW = 0.419F;
        int w = HitFitApplication.getInstance().getScreenWidth();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) dialPicView.getLayoutParams();
        // The width is 41.9% of the screen and the height follows the device's aspect ratio. A
        // 1080 px screen gives a width of 452 and, for 240x280, a height of 527.
        params.width = (int) (w * percentW);
        params.height = (int) (params.width * 1.0F * height / width);
        dialPicView.setLayoutParams(params);
    }

    /**
     * Required by PairCallback; skin-list callbacks are ignored here.
     */
    @Override
    public void onCallBacK(int pos, int type) {

    }

    /**
     * Copies the tapped item into syncInfo, creating it if needed, then fetches the file size
     * again so that the size reply drives the next dialog.
     */
    public final void pushSkin(final DialItem dialItem) {
        if (syncInfo == null)
            syncInfo = new GameSkin();

        syncInfo.setGameId(dialItem.getGameId());
        syncInfo.setSkinId(dialItem.getSkinId());
        syncInfo.setBinMd5(dialItem.getBinMd5());
        syncInfo.setBinUrl(dialItem.getBinUrl());
        LogHelper.logDebug("acme_dfu", "pushSkin: " + syncInfo.getBinMd5());
        syncInfo.setBinId(dialItem.getBinId());

        showLoadingDialog();
        // For an installed or already-used game, the flag comes from gameEntity and a confirm tip
        // follows. Otherwise the game-select dialog follows and supplies the flag from the chosen
        // position.
        if (typeFlag || usingSkin) {
            syncInfo.setFlag((byte) gameEntity.getFlag());
            pendingShow = true;
            getBinSize(syncInfo.getBinUrl(), uiHandler);
        } else {
            pendingBinSize = true;
            showLoadingDialog();
            getBinSize(syncInfo.getBinUrl(), uiHandler);
        }

        if (tordaDex != null) {
            tordaDex.setSelectedPosition(selectedIndex);
        }
    }


    /**
     * syncRunning is 1 while sending or finished and 0 otherwise; progressValue returns to -1 at
     * each end state.
     */
    public int syncRunning = 0, progressValue = -1;

    /**
     * EventBus subscriber run on the main thread; it calls syncDialog without a null check, so
     * showDialog must have run first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(SyncItem event) {
        LogHelper.logDebug(TAG, "onEventMessage: " + event.getStatus());
        switch (event.getStatus()) {
            case INITING: //正在初始化
                syncRunning = 0;
                syncDialog.setProgress(0);
                syncDialog.updateStatus(1, getString(R.string.dial_state_wait));
                break;
            case SENDING: //正在传输和处理
                syncRunning = 1;
                syncState = 2;
                syncDialog.setProgress(event.getProgress());
                syncDialog.updateStatus(2, getString(R.string.dial_state_syncing));
                break;
            // On success, records the pushed bin in the stored game spaces and sets typeFlag, so
            // the next push skips the game-select dialog.
            case FINISH: //同步完成
                syncRunning = 1;
                syncState = 3;
                syncDialog.setProgress(100);
                syncDialog.setTouchCancelable(true);
                syncDialog.updateStatus(3, getString(R.string.dial_state_success));
                syncDialog.setMode(1);
                progressValue = -1;
                new GameDataManager().updateGameSpace(selectedBinId, syncInfo.getGameId(), syncInfo.getBinId());
                typeFlag = true; //已经下载，不再从列表页下载
                break;
            // Fail, timeout and download-fail all show the same retry status, fill the bar to 100,
            // allow touch-cancel and set syncState to 1.
            case FAIL:
                syncDialog.setTouchCancelable(true);
                syncRunning = 0;
                if (event.getProgress() == 2) {
                    syncDialog.updateStatus(4, getString(R.string.dial_state_retry));
                } else {
                    syncDialog.updateStatus(4, getString(R.string.dial_state_retry));
                }
                syncDialog.setProgress(100);
                syncState = 1;
                progressValue = -1;
                break;
            case TIMEOUT:
                syncDialog.setTouchCancelable(true);
                syncRunning = 0;
                syncState = 1;
                syncDialog.setProgress(100);

                syncDialog.updateStatus(4, getString(R.string.dial_state_retry));
                progressValue = -1;
                break;

            case DOWNLOAD_FAIL://下载失败
                syncDialog.setTouchCancelable(true);
                syncRunning = 0;
                syncDialog.updateStatus(4, getString(R.string.dial_state_retry));
                syncDialog.setProgress(100);
                syncState = 1;
                progressValue = -1;
                break;
            default:
                break;
        }

    }

    /**
     * Only status 32 triggers a new query of the watch's game spaces; obj is not used.
     */
    public void onElegant(int code, Object obj) {
        if (code == 32) {
            requestGameSkin();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        // Clears the dial-update flag on BleController when the screen is destroyed.
        BleController.getInstance().setDialUpdateFlag(false);
        LogHelper.logDebug(TAG, "onDestroy: ");

    }

    /**
     * Filled by requestGameSkin and read by getSkinNumForType.
     */
    public List<GameSpaceEntity> gameSpaces;

    /**
     * Sends the id through GameRankApi.getGameCount and ignores both success and failure.
     */
    public final void reportSkinUse(int skinId) {
        GameRankApi gameRankApi = new GameRankApi();
        gameRankApi.getGameCount(skinId, new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T data) {
            }

            @Override
            public <T> void onFailure(T err) {
            }
        });
    }

}
