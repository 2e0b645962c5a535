/*
 * Lets the user pick a game from the server's catalogue, see its skins, and send a chosen skin to
 * the connected watch over BLE. On create, getGameTotal loads the game list from the server, then
 * requestGameSkin asks the watch for its per-game spaces on a background thread, and refreshAll
 * fills the tabs and the detail pane on the main thread. gameItems, topGames and gameSpaces are
 * shared lists, and selectedIdx indexes into all of them. Tapping a skin builds a GameSkin,
 * fetches its file size off the main thread, and opens a PushDialog whose progress is driven by
 * SyncItem events.
 */
package com.dorlebex.hitfitpro.game;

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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.ble.sdk.ht.entity.HTGameSpace;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.common.textview.TextViewRegular;
import com.dorlebex.hitfitpro.game.entity.GameSpaceEntity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.leader.entity.DataGameSkin;
import com.dorlebex.http.utils.leader.entity.GetGameTotal;
import com.dorlebex.wowmewear.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import account.AccountManager;
import app.rank.GameRankApi;
import app.ble.BleController;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import dial.DialAdapter;
import dial.PushDialog;
import app.prefs.DisplayUtil;
import app.watchface.PairCallback;
import app.log.LogHelper;
import model.DialItem;
import model.GameTypeItem;
import api.ApiCallbacks;
import gameskin.GameSkin;
import app.sync2.SyncItem;
import callback.DataCallback;
import app.util2.DrawableUtils;
import app.util2.LanguageUtils;
import app.dial2.WatchFaceManager;

import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import skin.support.content.res.SkinCompatResources;

/**
 * Acts as the click listener for the back and "more" views, as the DialAdapter callback
 * (onCallBacK) for skin taps, and as the tab-selection listener for GameTypeAdapter.
 */
public class GameSkinPushActivity extends BaseActivity implements View.OnClickListener, PairCallback, GameTypeAdapter.GameTypeClickListener {

    public ImageView iv_back;
    public ConstraintLayout noDataLayout;
    public RecyclerView topRecyclerView;
    public LinearLayout contentLayout3, ly_gameStyle;
    public GameTypeAdapter topAdapter;
    /**
     * Tab entries rebuilt by refreshGameList in the same order as gameItems, so one index refers
     * to the same game in both lists.
     */
    public List<GameTypeItem> topGames = new ArrayList<>();
    /**
     * Skins of the selected game, rebuilt by showGameDetail and shown by gameStyleAdapter;
     * onCallBacK indexes into it by adapter position.
     */
    public List<DialItem> gameSkins = new ArrayList<>();
    public DialAdapter gameStyleAdapter;
    public RecyclerView rlv_gameStyle;
    public TextView tv_name_game, tv_update_num;
    public ImageView iv_update;
    public TextViewRegular tv_description_content, tv_description_more;
    public ConstraintLayout layout_image;
    public GifImageView gif_push;

    /**
     * Runs on a new thread because opening a connection must not block the main thread; the size
     * goes back to the main-looper handler as a WATCH_FACE_FILE_SIZE message.
     */
    public void getDialSize(final String str, final Handler handler) {
        new Thread(new Runnable() {
            public void run() {
                URL url = null;
                try {
                    url = new URL(str);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                try {
                    // 强转为Http连接对象
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    // 这里连接对象未设置其它属性，所以这里获取到的长度是文件的实际的大小
                    int length = urlc.getContentLength();
                    // The length is sent as is, so it can be -1 when the server gives no content
                    // length.
                    if (handler != null) {
                        Message message = Message.obtain();
                        message.what = WATCH_FACE_FILE_SIZE;
                        message.obj = length;
                        handler.sendMessage(message);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Starts the loading chain: the dialog shown here is dismissed on failure, or later by
     * requestGameSkin on success.
     */
    public void getGameTotal() {
        showLoadingDialog();
        DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();
        // With no device web info there is no project id to query, so nothing is requested.
        if (deviceWebInfo != null) {
            String firmwareVersion = BleController.getInstance().getFirmwareVersion();
            int languageIndex = LanguageUtils.getLanguageIndex();
            new GameRankApi().getGameTotal(deviceWebInfo.getProjectId(), languageIndex, firmwareVersion, new ApiCallbacks.ResponseCallback() {
                @Override
                public <T> void onSuccess(T data) {
                    if (data != null) {
                        GetGameTotal getGameTotal = (GetGameTotal) data;
                        List<GetGameTotal.DataItem> items = getGameTotal.getData2();
                        // An empty or null item list leaves the previous gameItems untouched
                        // rather than clearing them.
                        if (items != null && items.size() > 0) {
                            gameItems.clear();
                            gameItems.addAll(items);
                        }
                        // The watch query runs even when the server returned no games, so the
                        // loading dialog can still be dismissed.
                        requestGameSkin();
                    }
                }

                @Override
                public <T> void onFailure(T data) {
                    dismissLoadDialog();
                }
            });
        }

    }

    /**
     * Must run before getGameTotal, because the async callbacks use the adapters and views bound
     * here.
     */
    public final void initView() {

        iv_back = findViewByIds(R.id.iv_back);
        iv_back.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        topRecyclerView = findViewByIds(R.id.top_recycle_view);
        noDataLayout = findViewByIds(R.id.no_data_layout);
        contentLayout3 = findViewByIds(R.id.layout_content);
        topAdapter = new GameTypeAdapter(this, topGames);
        topRecyclerView.setAdapter(topAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topRecyclerView.setLayoutManager(layoutManager);
        topRecyclerView.setItemAnimator(new DefaultItemAnimator());
        topAdapter.setOnTypeSelectedListener(this);
        ly_gameStyle = findViewByIds(R.id.ly_gameStyle);
        rlv_gameStyle = findViewByIds(R.id.rlv_game_style);
        tv_name_game = findViewByIds(R.id.tv_name_game);
        tv_update_num = findViewByIds(R.id.tv_update_num);
        iv_update = findViewByIds(R.id.iv_update);
        tv_description_content = findViewByIds(R.id.tv_description_content);
        tv_description_more = findViewByIds(R.id.tv_description_more);
        layout_image = findViewByIds(R.id.layout_image);
        gif_push = findViewByIds(R.id.gif_push);
        // The activity is passed as the adapter's callback, so skin taps reach onCallBacK.
        gameStyleAdapter = new DialAdapter(this, gameSkins, this);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlv_gameStyle.setAdapter(gameStyleAdapter);
        rlv_gameStyle.setLayoutManager(layoutManager2);
        rlv_gameStyle.setItemAnimator(new DefaultItemAnimator());
        iv_back.setOnClickListener(this);
        tv_description_more.setOnClickListener(this);
    }

    /**
     * Finds the space entry whose game type matches the selected tab and returns its skin number,
     * taking the first match in list order; returns -1 when there is no tab at selectedIdx or no
     * match.
     */
    public final int findSkinNum() {
        if (topGames != null && topGames.size() > selectedIdx) {
            int gameType = topGames.get(selectedIdx).getGameType();
            if (gameSpaces != null) {
                for (GameSpaceEntity gameSpace : gameSpaces) {
                    if (gameSpace.getGameType() == gameType) {
                        return gameSpace.getSkinNum();
                    }
                }
            }
        }
        return -1;
    }


    /**
     * Unlike findSkinNum, this picks the space by list position, taking the entry at the same
     * index as the selected tab; it returns -1 as a byte when either list is too short.
     */
    public final byte findBinFlag() {
        if (topGames != null && topGames.size() > selectedIdx) {
            topGames.get(selectedIdx).getGameType();
            if (gameSpaces != null && gameSpaces.size() > 0 && gameSpaces.size() > selectedIdx) {
                return gameSpaces.get(selectedIdx).getBinFlag();
            }
        }
        return -1;
    }

    /**
     * Redraws the detail pane for gameItems[selectedIdx]; the index check skips the refill when no
     * items were loaded, yet the content layout is still shown.
     */
    public final void showGameDetail() {
        BleController.getInstance().resetDialUpdateTime();
        iv_update.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color4));
        tv_update_num.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color4));
        if (selectedIdx < gameItems.size()) {
            GetGameTotal.DataItem dataItem = gameItems.get(selectedIdx);
            gameSkins.clear();
            if (dataItem.getGameSkins() != null && dataItem.getGameSkins().size() > 0) {
                for (DataGameSkin gameSkin : dataItem.getGameSkins()) {
                    // Marks the skin the watch reports as installed. Example: the selected game
                    // type is 3 and the space entry for type 3 has skinNum 2, so the skin with
                    // binId 2 gets true and every other skin false. With no match, the
                    // five-argument constructor is used instead.
                    int skinNum = findSkinNum();
                    if (skinNum != -1) {
                        gameSkins.add(new DialItem(gameSkin.getGameId(), gameSkin.getId(), gameSkin.getSkinPic(), gameSkin.getBinUrl(), gameSkin.getBinId(), gameSkin.getBinId() == skinNum));
                    } else {
                        gameSkins.add(new DialItem(gameSkin.getGameId(), gameSkin.getId(), gameSkin.getSkinPic(), gameSkin.getBinUrl(), gameSkin.getBinId()));
                    }
                }
            }
            gameStyleAdapter.notifyDataSetChanged();
            // Hides the whole skin row when the game has no skins, so no empty list is shown.
            if (gameSkins.size() == 0) {
                ly_gameStyle.setVisibility(View.GONE);
            } else {
                ly_gameStyle.setVisibility(View.VISIBLE);
            }
            tv_name_game.setText(dataItem.getGameName());
            tv_update_num.setText(String.valueOf(dataItem.getDownloadData()));
            String gameIntro = dataItem.getDescription();
            tv_description_content.setText(gameIntro);
            // The description starts ellipsized; onClick for the "more" view removes the ellipsis
            // and the single-line limit.
            tv_description_content.setEllipsize(TextUtils.TruncateAt.END);
            //不同表盘大小需要对应改变表图大小
            if (WatchFaceManager.getInstance().isRoundScreen()) {
                // The preview size follows the watch shape: 150x150 dp for round screens and
                // 150x175 dp for rectangular ones, with 150x150 dp as the fallback.
                ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) gif_push.getLayoutParams();
                layoutParams1.width = DisplayUtil.dp2px(150, HitFitApplication.getInstance());
                layoutParams1.height = DisplayUtil.dp2px(150, HitFitApplication.getInstance());
                gif_push.setLayoutParams(layoutParams1);
                layout_image.setBackground(DrawableUtils.createBackground(0, 0, 1, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color)));
            } else if (WatchFaceManager.getInstance().isRectScreen()) {
                ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) gif_push.getLayoutParams();
                layoutParams2.width = DisplayUtil.dp2px(150, HitFitApplication.getInstance());
                layoutParams2.height = DisplayUtil.dp2px(175, HitFitApplication.getInstance());
                gif_push.setLayoutParams(layoutParams2);
                layout_image.setBackground(DrawableUtils.createBackground(0, DisplayUtil.dp2px(15, HitFitApplication.getInstance()), 0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color)));
            } else {
                ConstraintLayout.LayoutParams layoutParams3 = (ConstraintLayout.LayoutParams) gif_push.getLayoutParams();
                layoutParams3.width = DisplayUtil.dp2px(150, HitFitApplication.getInstance());
                layoutParams3.height = DisplayUtil.dp2px(150, HitFitApplication.getInstance());
                gif_push.setLayoutParams(layoutParams3);
                layout_image.setBackground(DrawableUtils.createBackground(0, DisplayUtil.dp2px(15, HitFitApplication.getInstance()), 0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color)));
            }
            // RoundedCorners takes a radius in pixels, so the corner size does not scale with
            // screen density.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(14));
            Glide.with(this)
                    .load(dataItem.getGamePic())
                    .apply(options)
                    .into(gif_push);
        }
        // Reached even when selectedIdx is out of range, which replaces the no-data view with an
        // unfilled content layout.
        contentLayout3.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.GONE);

    }

    public static final int WATCH_FACE_FILE_SIZE = 1001;

    /**
     * Bound to the main looper so that work posted from background threads (file size, refreshAll,
     * dismissing the dialog) runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WATCH_FACE_FILE_SIZE:
                    // activityRun stops dialog work once the activity is no longer running,
                    // because the size fetch can finish late.
                    if (activityRun) {
                        dismissLoadDialog();
                        // msg.obj holds the Integer boxed from the content length in getDialSize.
                        skinPush.setFileSize((Integer) msg.obj);
                        showDialog();
                    }
                    break;
            }
        }
    };

    public GameSkin skinPush;
    public PushDialog pushDialog;
    /**
     * Push progress: 1 after a failure or timeout, 2 while sending, 3 after success. Only 3 lets a
     * tap on the progress bar close the dialog.
     */
    public int pushState;

    /**
     * Builds a new dialog on each push; the iv_hide view closes it in any state.
     */
    public void showDialog() {
        pushDialog = new PushDialog(this, skinPush, R.style.Dialog, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.pb_watch) {
                    if (pushState == 3)// 推送成功时点击就关掉弹窗
                    {
                        pushDialog.dismiss();
                    }
                } else if (v.getId() == R.id.iv_hide) {
                    pushDialog.dismiss();

                }
            }
        });
        // Resets the dialog to its starting state before it is shown, since setState(1) is applied
        // only when a push finishes.
        pushDialog.setState(0);
        // An exception from show() is printed and swallowed, so a failed show leaves no dialog and
        // no crash.
        try {
            if (pushDialog != null && !pushDialog.isShowing()) {
                pushDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Index of the selected tab, shared by showGameDetail, findSkinNum and findBinFlag;
     * onItemClick only updates it when pos is within topGames.
     */
    public int selectedIdx = 0;
    /**
     * Server catalogue entries in server order; each one supplies a tab, its skins and its detail
     * text.
     */
    public List<GetGameTotal.DataItem> gameItems = new ArrayList<>();

    /**
     * type is not read; pos indexes gameSkins, so it must come from the same adapter that was
     * filled by showGameDetail.
     */
    @Override
    public void onCallBacK(int type, int pos) {
        DialItem dialItem = gameSkins.get(pos);
        skinPush = new GameSkin();
        skinPush.setGameId(dialItem.getGameId());
        skinPush.setSkinId(dialItem.getSkinId());
        // The bin flag comes from the selected tab's space entry, so it reflects the game rather
        // than the tapped skin.
        skinPush.setBinFlag(findBinFlag());

        showLoadingDialog();
        // The loading dialog stays up until the handler receives the file size, which then opens
        // the push dialog.
        getDialSize(skinPush.getDialUrl(), handler);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_description_more) {
            tv_description_more.setVisibility(View.GONE);
            tv_description_content.setSingleLine(false);
            tv_description_content.setEllipsize(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_game_skin_push);
        initView();

        // Each sync status change goes to onElegant; observing with this activity as owner ties
        // the observer to its lifecycle.
        BleController.getInstance().getSyncStore().
                getStatusLiveData().observe(this, new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer status) {
                        GameSkinPushActivity.this.onElegant(status, "");
                    }
                });
        // Called after initView so that the callbacks find the adapters ready.
        getGameTotal();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when registered, because EventBus throws when unregistering a
        // subscriber it does not know.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clears the dial-update flag on exit, the same as a tab change does in onItemClick.
        BleController.getInstance().setDialUpdateFlag(false);
        LogHelper.logDebug(TAG, "onDestroy: ");
    }

    /**
     * Set back to -1 when a push finishes, fails or times out; nothing in this class sets it to
     * any other value.
     */
    public int pendingSkin = -1;

    /**
     * 1 while a transfer is sending or finished, 0 while initialising, failed or timed out.
     */
    public int syncing = 0;

    /**
     * Runs on the main thread so the dialog can be updated directly; it expects pushDialog to
     * exist from an earlier showDialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(SyncItem event) {
        switch (event.getStatus()) {
            case INITING://初始化
                syncing = 0;
                // The bar is filled to 100 while the text reads "waiting" and before any sending
                // progress arrives.
                pushDialog.setProgress(100);
                pushDialog.setStatusText(getString(R.string.dial_state_wait));
                break;
            case SENDING://管道传输中
                syncing = 1;
                // Sending progress is passed straight to the dialog as reported by the event.
                pushState = 2;
                pushDialog.setProgress(event.getProgress());
                pushDialog.setStatusText(getString(R.string.dial_state_syncing));
                break;
            case FINISH://管道完成
                syncing = 1;
                pushState = 3;
                pushDialog.setProgress(100);
                pushDialog.setStatusText(getString(R.string.dial_state_success));
                // Switches the dialog to its finished state; together with pushState 3 this lets a
                // tap close it.
                pushDialog.setState(1);
                pendingSkin = -1;
                break;
            case FAIL://管道传输失败
                syncing = 0;
                // Both branches set the same retry text, so the progress value of a failure does
                // not change what is shown.
                if (event.getProgress() == 2) {
                    pushDialog.setStatusText(getString(R.string.dial_state_retry));
                } else {
                    pushDialog.setStatusText(getString(R.string.dial_state_retry));
                }
                pushDialog.setProgress(100);
                // Failure and timeout both fill the bar and set pushState 1, so a tap on the bar
                // does not close the dialog.
                pushState = 1;
                pendingSkin = -1;
                break;
            case TIMEOUT:
                syncing = 0;
                pushState = 1;
                pushDialog.setProgress(100);
                pushDialog.setStatusText(getString(R.string.dial_state_retry));
                pendingSkin = -1;
                break;
            default:
                break;
        }
    }

    /**
     * Positions beyond topGames are ignored, but the dial-update flag is cleared on every tap.
     */
    @Override
    public void onItemClick(View view, int pos) {
        if (pos < topGames.size()) {
            topAdapter.notifyDataSetChanged();
            selectedIdx = pos;
            showGameDetail();
        }
        // Cleared on each tab tap, whether or not the position was valid.
        BleController.getInstance().setDialUpdateFlag(false);
    }

    /**
     * Rebuilds the tabs only when games exist, so an empty catalogue keeps any earlier tabs.
     */
    public final void refreshGameList() {
        if (gameItems.size() > 0) {
            topGames.clear();
            for (GetGameTotal.DataItem gameItem : gameItems) {
                topGames.add(new GameTypeItem(gameItem.getGameId(), gameItem.getGameName()));
            }
            topAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Tabs must be rebuilt before the detail pane, because findSkinNum and findBinFlag read
     * topGames at selectedIdx.
     */
    public final void refreshAll() {
        refreshGameList();
        showGameDetail();
    }

    /**
     * Watch-side entries from requestGameSkin; new results are appended, so findSkinNum sees the
     * earliest entry for each game type first.
     */
    public List<GameSpaceEntity> gameSpaces = new ArrayList<>();

    /**
     * Queries the watch on a worker thread; getGameTotal calls it, and so does onElegant when the
     * sync status is 32.
     */
    public void requestGameSkin() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Without a BLE connection or game-skin support no query is made, and only the
                    // dialog dismissal below runs.
                    if (BleController.getInstance().isBleConnected() && BleController.getInstance().isSupportGameSkin()) {
                        AccountManager.getInstance().getGameSkinApi().requestGameSkins(new DataCallback() {
                            @Override
                            public void onResult(int type, Object data) {
                                // Only result type 1 with a non-null list fills gameSpaces and
                                // refreshes the screen; any other result leaves the UI as it is.
                                if (type == 1) {
                                    List<HTGameSpace> htGameSpaces = (List<HTGameSpace>) data;
                                    if (htGameSpaces != null) {
                                        for (HTGameSpace htGameSpace : htGameSpaces) {
                                            GameSpaceEntity gameSpace = new GameSpaceEntity();
                                            gameSpace.setGameType(htGameSpace.getGameType());
                                            gameSpace.setSpaceSize(htGameSpace.getSpaceSize());
                                            gameSpace.setSkinNum(htGameSpace.getSkinNum());
                                            gameSpace.setBinFlag(htGameSpace.getBinFlag());
                                            gameSpaces.add(gameSpace);
                                        }
                                        // The callback thread is not assumed to be the main
                                        // thread, so the UI refresh is posted to the handler.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (activityRun) {
                                                    refreshAll();
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        });
                        LogHelper.logDebug(TAG, "run: ");
                    }
                    // Posted once requestGameSkins returns, whether or not a query was made, so
                    // the loading dialog from getGameTotal is always dismissed here.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadDialog();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception also dismisses the loading dialog, so it is not left on
                    // screen.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadDialog();
                        }
                    });
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * Receives each status from the sync store's live data; only code 32 triggers a new watch
     * query, and obj is not read.
     */
    public void onElegant(int code, Object obj) {
        if (code == 32) {
            requestGameSkin();
        }
    }
}
