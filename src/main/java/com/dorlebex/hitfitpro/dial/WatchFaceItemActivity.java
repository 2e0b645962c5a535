/*
 * Shows one watch face, either a shop face, a saved history face, or a DIY face built from a
 * photo, and pushes the chosen face to the connected watch. onCreate reads the intent flags and,
 * for DIY or history, calls initView and loadDialData at once; a shop face first fetches its
 * detail through getDialInfo, which rebuilds shopMessage and then runs initView and loadDialData.
 * loadDialData appends option sections (history, position, description, colours, style list, DIY
 * position) to pushItemContainer through addSection, and their adapters call back into onCallBacK.
 * Those selections, together with picPath, feed the push branch of onClick. Gallery, camera and
 * crop results come back through onActivityResult, and EventBus events refresh the DIY history and
 * scroll position.
 */
package com.dorlebex.hitfitpro.dial;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.watchface.PairCallback;

import app.adapter2.ColorSelectAdapter;
import app.adapter2.DialColorAdapter;
import app.adapter2.PositionAdapter;
import app.adapter2.PositionNameAdapter;
import app.adapter2.StyleAdapter;
import app.adapter2.WatchFaceAdapter;
import app.ble.BleController;
import app.dial2.WatchFaceManager;
import app.dial2.DialStore;
import app.device.battery.FeatureFlags;
import app.layout.WatchFaceResources;
import app.log.LogHelper;
import app.model2.LabelCount;
import app.prefs.DisplayUtil;
import app.prefs.PrefsHelper;
import app.sync2.SyncEvent;
import app.sync2.ValueHolder;
import app.sync3.DialDfuManager;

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
import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.ble.sdk.ht.entity.WatchFaceInfo;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.ble.entity.ModuleWatchType;
import com.dorlebex.hitfitpro.common.cropimage.CustomCropImgActivity;
import com.dorlebex.hitfitpro.main.PermissionHelper;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingActivity;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingStore;
import com.dorlebex.http.utils.ble.entity.WatchFaceItemMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceShopMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceShopMessageBean;
import com.dorlebex.http.utils.ble.entity.WatchFaceStyleItem;
import com.dorlebex.http.utils.ble.entity.WatchFaceStyleItemDataMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceStyleItemMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceStyleMessage;
import com.dorlebex.http.utils.layout.entity.WatchFacePic;
import com.dorlebex.wowmewear.R;
import com.lzf.easyfloat.EasyFloat;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.util2.AssetCopier;
import app.util2.ColorExtractor;
import app.util2.DateTimeUtils;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

import skin.support.content.res.SkinCompatResources;

import logging.LogManager;

import constants.IntentKeys;
import analytics.AnalyticsEvents;
import share.DfuShareHelper;
import api.ApiCallbacks;
import api.DialApiClient;
import account.AccountManager;

public class WatchFaceItemActivity extends BaseActivity implements View.OnClickListener, PairCallback {

    public ImageView shareButton;
    public ImageView backButton;
    public ImageView likeButton;
    public RecyclerView colorRecycler;
    public ColorSelectAdapter pointAdapter;
    public List<String> pointList;
    public List<String> pictureList;
    public LinearLayout pushItemContainer;
    public ImageView watchBgImage;
    public ImageView dialPic;
    public TextView pushText;
    public TextView gameNameText;
    public TextView updateNumText;
    public ImageView timeImage;
    public PositionAdapter dialPositionAdapter;
    public PositionNameAdapter positionAdapter;
    public WatchFaceAdapter historyAdapter;
    public DialColorAdapter diyColorAdapter;
    public StyleAdapter styleAdapter;
    public RecyclerView dialPositionRecycler;
    public RecyclerView positionRecycler;
    public RecyclerView historyRecycler;
    public RecyclerView styleRecycler;
    public RecyclerView diyColorRecycler;
    public List<Integer> positionList = new ArrayList<>();
    public ConstraintLayout shareLayout;
    public ImageView updateIcon;
    public TextView expandText;
    public boolean expanded = false;
    public TextView descText;
    public GifImageView pushGifImage;
    public WatchFaceShopMessage shopMessage;
    public WatchFaceItemMessage itemMessage;
    public int requestCodeGallery = 1024;
    public int requestCodeCamera = 1026;
    public int requestCodeCrop = 1025;
    public String picPath;
    public Uri cropUri;
    public TextView volumeText;
    public TextView payText;
    public TextView styleSizeText;
    public LinearLayout shareContainer;
    public boolean isDiy = false;
    public boolean isHistory = false;
    public boolean isRank = false;
    public boolean isVipFree = false;
    public ImageView diyButton;
    public ImageView vipFreeImage;
    public int lastSelected = -1;
    public Uri fileUri;
    public boolean canExit = true;
    public List<String> pendingList = new ArrayList<>();
    public String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};
    public boolean fromLike;
    public String tag;
    public List<WatchFaceStyleItem> allItems = new ArrayList<>();
    public List<WatchFaceStyleItem> diyItems = new ArrayList<>();
    public int colorIndex = 0;
    public WatchFaceStyleItem historyItem;
    public LinearLayout spaceLayout;
    public ImageView aiButton;
    /**
     * Camera capture target in the cache directory, named once from the time at construction, so
     * every photo taken in this screen reuses the same path and overwrites the last one.
     */
    public File cameraFile = new File(HitFitApplication.getInstance().getCacheDir().getPath() +
            "/IMG_" + System.currentTimeMillis() + ".jpg");
    /**
     * Main-thread handler used to get back onto the UI thread from the background thread in
     * loadDialData and from Glide failure callbacks; it is also handed to the share helper in
     * onClick.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1003:
                    if (null != styleSizeText) {
                        // msg.obj is taken as an int byte count and divided down to whole
                        // kilobytes, e.g. 5120 gives "5" plus the kilobyte unit; the result is
                        // only logged.
                        String dataSize = ((int) msg.obj) / 1024 + " " + getString(R.string.unit_kb);
                        LogHelper.logDebug("dialdev", "handleMessage: " + dataSize);
                    }
                    break;
            }
        }
    };
    /**
     * Starts true and is set to false by loadPictures when no frame pictures are available;
     * loadDialImage then picks the larger corner radii. loadPictures runs after initView and
     * loadDialData in onCreate, so image loads started before that still see true.
     */
    public boolean defaultImageFlag = true;
    /**
     * Output path for the crop result, rebuilt with a fresh timestamp on every camera result in
     * onActivityResult.
     */
    public File cropFile = new File(HitFitApplication.getInstance().getFilesDir().getPath() +
            "/IMG_" + System.currentTimeMillis() + "_crop.jpg");
    public NestedScrollView scrollView;

    /**
     * True only when the external storage state string equals MEDIA_MOUNTED.
     */
    public static boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Makes sure the resource file for the first DIY option is on disk. The label returned for
     * index (0, 0) is treated as a file path, and a missing file triggers a forced download whose
     * result is only logged. Any exception, including a null resource list, is swallowed so
     * onCreate can go on.
     */
    public final void checkDiyFile() {
        try {
            LabelCount labelCount = WatchFaceManager.getInstance().getDialResource(0, 0);
            LogHelper.logDebug(TAG, "checkDiyFile: " + (labelCount != null));
            if (labelCount == null) {
                return;
            }
            boolean exists = new File(labelCount.getName()).exists();
            if (!exists) {
                //  没有下载  需要初始化下载一下
                LogHelper.logDebug("dialdev_test", "checkDiyFile: download file ");
                WatchFaceManager.getInstance().fetchDiyEntityForce(isOk -> logDiyDownloadResult(isOk));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Static so it can serve as the download callback without keeping a reference to the activity.
     */
    public static void logDiyDownloadResult(boolean isSuccess) {
        LogHelper.logDebug("dialdev_test", "checkDiyFile: download file " + isSuccess);

    }

    /**
     * Copies the bundled "diydial" asset folder into the app's files directory under
     * hitfitProDial; loadDialData runs this on every DIY open, and an IOException is only printed.
     */
    public final void copyDiyAssets() {
        AssetCopier assetCopier = new AssetCopier(HitFitApplication.getInstance());
        try {
            assetCopier.copyAsset("diydial", HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the sale price only when the sale status is exactly 1 and the current time lies
     * strictly between the sale start and end; otherwise it returns the original price. For
     * example, status 1 with an end time already passed returns the original price.
     */
    public double getCurrentPrice(WatchFaceShopMessage message) {
        double price;
        if ((message.getSaleStatus() == 1) && (message.getSaleStart() < System.currentTimeMillis() && message.getSaleEnd() > System.currentTimeMillis())) {
            price = message.getSalePrice();
        } else {
            price = message.getOriginPrice();
        }
        return price;
    }

    /**
     * Two parts run here. A background thread caches the account's watch-face list and total in
     * preferences and then posts refreshDiyHistory to the main thread. Meanwhile the calling
     * thread builds the visible sections straight away, so the position section can be added
     * twice: once here and again after the thread finishes. addSection's tag check for type 1
     * keeps this to a single view.
     */
    public final void loadDialData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs before the account data is read; any exception in the thread is printed
                    // and the history refresh is not posted.
                    BleController.getInstance().clearBatteryState();
                    WatchFaceInfo watchFaceInfo = AccountManager.getInstance().getAccountInfo().getWatchFaceInfo();
                    if (null != watchFaceInfo) {
                        // buildPositionList later reads these two keys, so the list and the total
                        // must be written together.
                        PrefsHelper.putObject(HitFitApplication.getInstance(), IntentKeys.dialListKey, watchFaceInfo.getList());
                        PrefsHelper.putInt2(HitFitApplication.getInstance(), IntentKeys.dialTotalKey, watchFaceInfo.getTotal());
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshDiyHistory();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
        if (isDiy) {
            copyDiyAssets();
            // Every stored style for the current device key is scanned, and DIY entries that are
            // not AI are kept. Inserting each at index 0 reverses the stored order; for example,
            // stored [a, b, c] gives diyItems [c, b, a].
            allItems = DialStore.getInstance().getStyles(WatchFaceManager.getInstance().getDeviceDialKey());
            for (int i = 0; i < allItems.size(); i++) {
                if (null != allItems.get(i) && allItems.get(i).isDiy() && !allItems.get(i).isAI()) {
                    diyItems.add(0, allItems.get(i));
                }
            }
            payText.setVisibility(View.GONE);
            // Sets the section order for DIY: history first, then dial position only when more
            // than one slot is collected, then description, colours and DIY time position.
            addSection(3);

            int collectCount = WatchFaceManager.getInstance().getCollectCount();
            if (collectCount > 1) {
                addSection(1);
            }
            addSection(2);
            addSection(4);
            addSection(7);
            updatePicLayout();
            updateNumText.setVisibility(View.GONE);
            updateIcon.setVisibility(View.GONE);
            // A history DIY face shows its saved picture right away; setting the DIY flag to true
            // here is what onClick later passes to the push as the isFirst argument.
            if (isHistory) {
                PrefsHelper.putBoolean2(HitFitApplication.getInstance(), IntentKeys.diyFlagKey, isHistory);
                picPath = historyItem.getPicUrl();
                loadDialImage(historyItem.getPicUrl());
                // Needs diyColorAdapter and positionAdapter, which the addSection(4) and
                // addSection(7) calls above have just created.
                ShowTimePic();
            }
        } else {
            if (isHistory) {
                // Shop history entries keep a relative picture path, so the manager's base URL is
                // put in front of it.
                String baseUrl = WatchFaceManager.getInstance().getBaseUrl2() + historyItem.getPicUrl();
                loadDialImage(baseUrl);
            } else {
                payText.setVisibility(View.VISIBLE);
                likeButton.setVisibility(View.VISIBLE);


                // Index 0 is the first style, so a shop face first shows the picture, name and
                // count of that style until the user picks another one.
                String url = WatchFaceManager.getInstance().getStylePicUrl(shopMessage, 0);
                loadDialImage(url);
                String styleName = WatchFaceManager.getInstance().getStyleName(shopMessage, 0);
                gameNameText.setText(styleName);

                updateNumText.setText(WatchFaceManager.getInstance().getStyleCount(shopMessage, 0));
                updateLikeIcon();
                updatePriceText();
                if (WatchFaceManager.getInstance().hasStyleDescription(shopMessage)) {
                    addSection(2);
                }

                // The style type code is passed straight to addSection as the section type;
                // onClick reads the same code later (5 for the style list, 4 for colours) to
                // decide which adapter's selection to push.
                int styleType = WatchFaceManager.getInstance().getStyleTypeCode(shopMessage);
                addSection(styleType);
                try {
                    WatchFaceStyleItem item = WatchFaceManager.getInstance().getStyleItems(shopMessage).get(0);
                    // The size is turned into whole kilobytes by integer division, e.g. 204800
                    // bytes gives 200. A missing item or an unset styleSizeText is ignored by the
                    // catch.
                    final long binSize = item.getBinSize() / 1024;
                    styleSizeText.setText(binSize + " " + getString(R.string.unit_kb));
                } catch (Exception ignored) {
                }
            }
            updateIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color6));
            updateNumText.setTextColor(SkinCompatResources.getColor(this, R.color.theme_text_color6));
        }

    }

    /**
     * Sizes dialPic from the watch's pixel size, falling back to 240 by 280 when the device info
     * is missing or reports width 0. Only the height-to-width ratio matters: screens taller than
     * 1.6 times their width get 28.9% of the phone width, all others 41.9%, and the height keeps
     * the watch ratio. With 240 by 280 on a 1080 px phone, 280/240 is about 1.17, so the view is
     * 452 by 527; a 172 by 320 watch (ratio about 1.86) gives 312 by 580.
     */
    public final void updatePicLayout() {
        dialPic.setVisibility(View.VISIBLE);
        int width, height;
        DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();
        if (null != deviceWebInfo && deviceWebInfo.getInfo() != null && deviceWebInfo.getInfo().getWidth() != 0) {
            width = deviceWebInfo.getInfo().getWidth();
            height = deviceWebInfo.getInfo().getHeight();
        } else {
            width = 240;
            height = 280;
        }
        int parentWidth = HitFitApplication.getInstance().getScreenWidth();
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) dialPic.getLayoutParams();
        int calcWidth;
        //判断是否是特殊比例
        if (height > width && (float) height * 1 / width > 1.6F) {

            // The height is computed in float and truncated to int only at the end, so the aspect
            // ratio does not lose precision to integer division.
            calcWidth = (int) (parentWidth * 0.289);
            layoutParams.width = calcWidth;
            layoutParams.height = (int) ((calcWidth * (float) 1.0 * height) / width);
        } else {
            calcWidth = (int) (parentWidth * 0.419f);
            layoutParams.width = calcWidth;
            layoutParams.height = (int) ((calcWidth * 1.0F * height) / width);
        }

        dialPic.setLayoutParams(layoutParams);
    }

    /**
     * Loads the frame background into watchBgImage and builds the frame colour picker. With no
     * point or picture list, the placeholder is shown, defaultImageFlag is cleared and no picker
     * adapter is created.
     */
    public final void loadPictures() {
        WatchFacePic watchFacePic = WatchFaceResources.getInstance().getWatchFacePic(this);
        if (null != watchFacePic) {
            pointList = watchFacePic.getPoint();
            pictureList = watchFacePic.getPicture();
        }

        if (pointList == null || pointList.size() == 0 || pictureList == null || pictureList.size() == 0) {
            Glide.with(this)
                    .load(getPlaceholderRes())
                    .dontAnimate()
                    .into(watchBgImage);
            defaultImageFlag = false;
            return;
        }

        // The colour index comes from preferences and may be stale for a shorter list, so any
        // value outside 0 to size-1 falls back to 0.
        if (colorIndex >= pictureList.size()) {
            colorIndex = 0;
        }
        if (colorIndex < 0) {
            colorIndex = 0;
        }
        //那就是默认的
        String srcYuan = pictureList.get(colorIndex);
        Glide.with(this)
                .load(srcYuan)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Glide reports failure off the UI path, so the placeholder load is posted
                        // to the main handler and skipped once the activity is no longer running.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (activityRun && watchBgImage != null) {
                                    try {
                                        Glide.with(WatchFaceItemActivity.this)
                                                .load(getPlaceholderRes())
                                                .dontAnimate()
                                                .into(watchBgImage);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });
                        // Returning false lets Glide go on with its own failure handling after the
                        // placeholder has been queued.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        return false;
                    }
                })
                .into(watchBgImage);

        // pointList drives the swatches, and pictureList is indexed with the same position, so the
        // two lists are taken to line up one to one.
        pointAdapter = new ColorSelectAdapter(WatchFaceItemActivity.this, pointList, new PairCallback() {
            @Override
            public void onCallBacK(int type, int chooseIndex) {
                // A colour is applied and saved under WATCH_COLOR_INDEX only when the local
                // resource lookup finds its picture; otherwise the selection and the background
                // stay as they were.
                if (WatchFaceResources.getInstance().getLocalFile(WatchFaceItemActivity.this, pictureList.get(chooseIndex)) != null) {
                    PrefsHelper.putInt2(HitFitApplication.getInstance(), "WATCH_COLOR_INDEX", chooseIndex);
                    colorIndex = chooseIndex;
                    Glide.with(WatchFaceItemActivity.this)
                            .load(pictureList.get(colorIndex)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (activityRun && watchBgImage != null) {
                                                try {
                                                    Glide.with(WatchFaceItemActivity.this)
                                                            .load(getPlaceholderRes())
                                                            .into(watchBgImage);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    });
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                    return false;
                                }
                            }).into(watchBgImage);
                }
                // Runs whether or not the colour was applied, so the adapter redraws from its own
                // selection state.
                pointAdapter.notifyDataSetChanged();
            }

        });
        pointAdapter.setSelectedPosition(colorIndex);
        colorRecycler.setLayoutManager(new LinearLayoutManager(this));
        colorRecycler.setAdapter(pointAdapter);
    }

    /**
     * Sends the like state as it was before the tap, then flips the local flag and redraws the
     * icon; it does nothing until getDialInfo has filled shopMessage.
     */
    public final void toggleLike() {
        //UI状态还没有改变 取反
        if (null != shopMessage) {
            WatchFaceManager.getInstance().setDialLiked(shopMessage.isLike(), shopMessage.getId());
            shopMessage.setLike(!shopMessage.isLike());
            updateLikeIcon();
        }

    }

    /**
     * Inflates one option block into pushItemContainer by type: 1 dial position slots, 2
     * description, 3 DIY history, 4 colours, 5 style list, 7 DIY time position, 8 a static colour
     * block. Only type 1 checks for an earlier copy. Because findViewById on the container returns
     * the first match, the other types keep their first inflated copy if added twice.
     */
    public final void addSection(int sectionType) {
        switch (sectionType) {
            case 1://表盘位置
                View dialPositionView = LayoutInflater.from(this).inflate(R.layout.activity_dial_position, null, false);
                boolean hasInflated = false;
                // Views are tagged with their section type, and this scan finds an existing
                // position block so a second call refreshes it in place.
                for (int i = 0; i < pushItemContainer.getChildCount(); i++) {
                    View child = pushItemContainer.getChildAt(i);
                    if (null != child.getTag() && ((int) child.getTag()) == 1) {
                        hasInflated = true;
                        break;
                    }
                }
                if (!hasInflated) {
                    pushItemContainer.addView(dialPositionView);
                    dialPositionView.setTag(1);
                    dialPositionRecycler = (RecyclerView) pushItemContainer.findViewById(R.id.rlv_dial_position);
                    // positionList must be filled before the adapter is built, because the adapter
                    // is handed this same list object.
                    buildPositionList();
                    dialPositionAdapter = new PositionAdapter(this, positionList);
                    dialPositionAdapter.setItemClickListener(new PositionAdapter.PositionClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            dialPositionAdapter.setSelectedPosition(position);
                            dialPositionAdapter.notifyDataSetChanged();
                            try {
                                // Scrolling one pixel right and back makes the horizontal list
                                // redraw its visible items after the selection changes.
                                dialPositionRecycler.scrollBy(1, 0);  //位置显示修改
                                dialPositionRecycler.scrollBy(-1, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    dialPositionRecycler.setAdapter(dialPositionAdapter);
                    dialPositionRecycler.setLayoutManager(layoutManager);
                    dialPositionRecycler.setItemAnimator(new DefaultItemAnimator());
                    // A view cache size of 0 makes items rebind from the adapter when they scroll
                    // back in, so selection highlights follow notifyDataSetChanged.
                    dialPositionRecycler.setItemViewCacheSize(0);
                } else {
                    // The block already exists, so only the shared list is refilled and the
                    // existing adapter is told to redraw.
                    buildPositionList();
                    if (null != dialPositionAdapter) {
                        dialPositionAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 2://表盘简介
                View descView = LayoutInflater.from(this).inflate(R.layout.activity_dial_desc_modle, null, false);
                pushItemContainer.addView(descView);
                descText = (TextView) pushItemContainer.findViewById(R.id.tv_dialDesc);
                expandText = (TextView) pushItemContainer.findViewById(R.id.tv_expand);
                expandText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The label changes only on the first tap, and expanded then stays true.
                        if (!expanded) {
                            expandText.setText(getString(R.string.dial_set_more));
                            expanded = true;
                        }
                    }
                });
                break;
            case 3://表盘历史
                View dialHistoryView = LayoutInflater.from(this).inflate(R.layout.activity_dial_history_modle, null, false);
                dialHistoryView.setTag(3);
                pushItemContainer.addView(dialHistoryView);
                historyRecycler = (RecyclerView) pushItemContainer.findViewById(R.id.rlv_dial_history);
                LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
                layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
                // The adapter is given the diyItems list object itself, and onEventMessage later
                // replaces its items through setItems after refilling that list.
                historyAdapter = new WatchFaceAdapter(diyItems, this, this);
                historyRecycler.setAdapter(historyAdapter);
                historyRecycler.setLayoutManager(layoutManager1);
                historyRecycler.setItemAnimator(new DefaultItemAnimator());
                historyRecycler.setItemViewCacheSize(0);
                break;
            case 4://表盘颜色
                View dialColorView = LayoutInflater.from(this).inflate(R.layout.activity_dial_color_modle, null, false);

                pushItemContainer.addView(dialColorView);
                dialColorView.setTag(4);

                diyColorRecycler = (RecyclerView) pushItemContainer.findViewById(R.id.rlv_diyColor);
                // DIY faces offer two fixed colour strings; shop faces take their colours from the
                // style data.
                if (isDiy) {
                    List<String> colors = new ArrayList<>();
                    colors.add("E5E5E5");
                    colors.add("393939");
                    diyColorAdapter = new DialColorAdapter(this, colors, this);
                } else {
                    List<String> colors = WatchFaceManager.getInstance().getStyleColours(shopMessage);
                    diyColorAdapter = new DialColorAdapter(this, colors, this);
                }
                layoutManager1 = new LinearLayoutManager(this);
                layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
                diyColorRecycler.setAdapter(diyColorAdapter);
                diyColorRecycler.setLayoutManager(layoutManager1);
                diyColorRecycler.setItemAnimator(new DefaultItemAnimator());
                diyColorRecycler.setItemViewCacheSize(0);
                break;
            case 5://列表样式
                View styleView = LayoutInflater.from(this).inflate(R.layout.activity_dial_style, null, false);
                pushItemContainer.addView(styleView);
                styleRecycler = (RecyclerView) pushItemContainer.findViewById(R.id.rlv_dial_style);
                styleSizeText = (TextView) pushItemContainer.findViewById(R.id.tv_style_text);
                List<WatchFaceStyleItem> items = WatchFaceManager.getInstance().getStyleItems(shopMessage);

                // The size label shows the first style's file size at start, and onCallBacK type 2
                // updates it when another style is picked.
                if (items.size() > 0) {
                    try {
                        WatchFaceStyleItem item = WatchFaceManager.getInstance().getStyleItems(shopMessage).get(0);
                        final long binSize = item.getBinSize() / 1024;
                        styleSizeText.setText(binSize + " " + getString(R.string.unit_kb));
                    } catch (Exception ignored) {
                    }
                }

                styleAdapter = new StyleAdapter(this, items, this);
                layoutManager1 = new LinearLayoutManager(this);

                layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
                styleRecycler.setAdapter(styleAdapter);
                styleRecycler.setLayoutManager(layoutManager1);
                styleRecycler.setItemAnimator(new DefaultItemAnimator());
                styleRecycler.setItemViewCacheSize(0);
                break;

            case 7://diy位置
                View diyView = LayoutInflater.from(this).inflate(R.layout.activity_diy_position_modle, null, false);
                pushItemContainer.addView(diyView);
                diyView.setTag(7);

                positionRecycler = (RecyclerView) pushItemContainer.findViewById(R.id.rly_position);
                //构建item
                List<String> lists = new ArrayList<>();
                // The number of time positions depends on the screen shape. A supported
                // rectangular screen gets five (top, middle, bottom, left, right), a supported
                // round screen three, other supported shapes four without middle, and unsupported
                // devices three. The list index is what getDialResource receives as the position.
                if (WatchFaceManager.getInstance().isDialSupported() && WatchFaceManager.getInstance().isRectScreen()) {
                    lists.add(getString(R.string.dial_set_top));
                    lists.add(getString(R.string.dial_set_middle));
                    lists.add(getString(R.string.dial_set_bottom));
                    lists.add(getString(R.string.dial_set_left));
                    lists.add(getString(R.string.dial_set_right));
                } else if (WatchFaceManager.getInstance().isDialSupported()) {
                    if (WatchFaceManager.getInstance().isRoundScreen()) {
                        lists.add(getString(R.string.dial_set_top));
                        lists.add(getString(R.string.dial_set_middle));
                        lists.add(getString(R.string.dial_set_bottom));
                    } else {
                        lists.add(getString(R.string.dial_set_top));
                        lists.add(getString(R.string.dial_set_bottom));
                        lists.add(getString(R.string.dial_set_left));
                        lists.add(getString(R.string.dial_set_right));
                    }
                } else {
                    lists.add(getString(R.string.dial_set_top));
                    lists.add(getString(R.string.dial_set_middle));
                    lists.add(getString(R.string.dial_set_bottom));
                }

                positionAdapter = new PositionNameAdapter(lists, this);
                layoutManager1 = new LinearLayoutManager(this);

                layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
                positionRecycler.setAdapter(positionAdapter);
                positionRecycler.setLayoutManager(layoutManager1);
                positionRecycler.setItemAnimator(new DefaultItemAnimator());
                positionRecycler.setItemViewCacheSize(0);
                positionAdapter.setClickListener(new PositionNameAdapter.PositionNameClickListener() {
                    @Override
                    public void onItemClick(View view, int selectPosition) {
                        positionAdapter.setSelectedPosition(selectPosition);
                        positionAdapter.notifyDataSetChanged();
                        try {
                            positionRecycler.scrollBy(1, 0);  //位置显示修改
                            positionRecycler.scrollBy(-1, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The time overlay is redrawn only once a DIY picture has been chosen,
                        // since until then there is nothing to lay it over.
                        if (isDiy && !FormatUtils.isBlank(picPath)) {
                            ShowTimePic();
                        }
                    }
                });
                break;case 8:
                    View dialGuiColorView = LayoutInflater.from(this).inflate(R.layout.activity_dial_gui_color_modle, null, false);
                    pushItemContainer.addView(dialGuiColorView);
                    break;
            default:
                break;
        }
    }

    /**
     * Needs a non-null shopMessage; the liked state shows the selected drawable with no tint,
     * while the unliked one is tinted with the theme text colour.
     */
    public final void updateLikeIcon() {
        if (shopMessage.isLike()) {
            likeButton.setImageDrawable(SkinCompatResources.getDrawable(WatchFaceItemActivity.this, R.drawable.like_selected));
            likeButton.clearColorFilter();

        } else {
            likeButton.setImageDrawable(SkinCompatResources.getDrawable(WatchFaceItemActivity.this, R.drawable.like_no_select));
            likeButton.setColorFilter(SkinCompatResources.getColor(WatchFaceItemActivity.this, R.color.theme_text_color));

        }

    }

    /**
     * Shows the time overlay for the current colour and position pair. The LabelCount count is
     * used as a drawable resource id, and 0 leaves the previous image in place. Both
     * diyColorAdapter and positionAdapter must already exist.
     */
    public void ShowTimePic() {
        timeImage.setVisibility(View.VISIBLE);

        LabelCount labelCount = WatchFaceManager.getInstance().getDialResource(diyColorAdapter.getSelectedIndex(), positionAdapter.getSelectedPosition());
        if (labelCount.getCount() != 0) {
            timeImage.setImageDrawable(SkinCompatResources.getDrawable(this, (labelCount.getCount())));
        }
    }

    /**
     * Owned faces show the owned label. Otherwise any nonzero sale status uses the sale price
     * inside the sale window and the original price outside it. A price of 0 leaves the label
     * blank, and other prices get a "$ " prefix that onClick strips again when it reads this text.
     */
    public final void updatePriceText() {
        if (null == shopMessage) {
            return;
        }
        if (shopMessage.isOwn()) {
            payText.setText(getString(R.string.dial_owned));
        } else {
            double price = 0;
            if (shopMessage.getSaleStatus() != 0) {
                if ((shopMessage.getSaleStart() < System.currentTimeMillis() && shopMessage.getSaleEnd() > System.currentTimeMillis())) {
                    price = shopMessage.getSalePrice();
                } else {
                    price = shopMessage.getOriginPrice();
                }
            } else {
                price = shopMessage.getOriginPrice();
            }
            if (price == 0) {
                payText.setText("");
            } else {
                payText.setText("$ " + price);
            }
        }
    }

    /**
     * Runs on the main thread after the background load in loadDialData, so it first checks that
     * the activity is still running. It adds the position block only when more than one dial slot
     * is cached.
     */
    public final void refreshDiyHistory() {
        if (!activityRun) {
            return;
        }
        List result = (List) PrefsHelper.getObject(HitFitApplication.getInstance(), IntentKeys.dialListKey);
        if (result != null && result.size() > 1) {
            addSection(1);
        }

    }

    /**
     * Single source for the placeholder drawable used by every failed or empty background load.
     */
    public final int getPlaceholderRes() {
        return R.drawable.state_null;
    }

    /**
     * Fills positionList with slot numbers ending at the cached total. The start is total minus
     * the cached list size, clamped at 0. For example, total 10 with 3 cached entries gives [7, 8,
     * 9], and an empty list gives [0]. It expects loadDialData to have stored the list first.
     */
    public final void buildPositionList() {
        positionList.clear();
        List result = (List) PrefsHelper.getObject(HitFitApplication.getInstance(), IntentKeys.dialListKey);
        int total = PrefsHelper.getInt2(HitFitApplication.getInstance(), IntentKeys.dialTotalKey, 0);
        int startIndex = total - result.size();
        if (startIndex < 0) {
            startIndex = 0;//安全保护
        }
        if (result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                positionList.add(i + startIndex);
            }
        } else {
            positionList.add(0);
        }


    }

    /**
     * Opens the album or camera bottom sheet. The two callbacks map their flag the opposite way
     * round: a confirm with true opens the camera (161), while the all-day callback with true
     * opens the album (160).
     */
    public final void showImageSelectDialog() {
        DialogManager dialogManager = DialogManager.getInstance();
        dialogManager.showBottomSelect(this, getString(R.string.user_edit_album), getString(R.string.user_edit_takePhoto), true, true);
        dialogManager.setCallback(new DialogManager.DialogCallback() {
            @Override
            public void onRemindConfirm(boolean selected) {
                refreshImage(selected ? 161 : 160);
                dialogManager.dismissAll();
            }

            @Override
            public void onAllDaySelected(boolean selected) {
                dialogManager.dismissAll();
                LogManager.getInstance().addLog(LogDataType.CONNECT, "action_clickGallery", "showImageSelect " + selected);
                refreshImage(selected ? 160 : 161);
            }
        });
    }

    /**
     * Fetches the dial detail and merges it with the list item that opened the screen. The list
     * item supplies the id, picture, tag and sale fields; the detail supplies the style id,
     * original price, owned and liked flags and the style items. The merged message replaces
     * shopMessage, then views and sections are rebuilt.
     */
    public void getDialInfo(int dialId) {
        showLoadingDialog();
        new DialApiClient().getDialDetail(dialId, BleController.getInstance().getDeviceId(), new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T t) {
                WatchFaceShopMessageBean data = (WatchFaceShopMessageBean) t;
                if (data == null) {
                    return;
                }
                WatchFaceStyleItemMessage data2 = data.getData2();
                if (data2 == null) {
                    return;
                }

                dismissLoadDialog();
                WatchFaceShopMessage message = new WatchFaceShopMessage();
                message.setId(itemMessage.getId());
                message.setPicUrl(itemMessage.getPic());
                message.setStyleId(data2.getSrcStyleId());
                message.setTagValue(itemMessage.getTagValue());
                message.setOriginPrice(data2.getPrice());
                message.setTagStart(itemMessage.getTagStart());
                message.setTagEnd(itemMessage.getTagEnd());
                message.setSaleEnd(itemMessage.getSaleEnd());
                message.setSaleStart(itemMessage.getSaleStart());
                message.setSalePrice(itemMessage.getSalePrice());
                message.setSaleStatus(itemMessage.getSaleStatus());
                message.setTagStatus(itemMessage.getTagStatus());
                message.setOwn(data2.isOwn());
                message.setLike(data2.isLike());

                WatchFaceStyleMessage styleMessage = new WatchFaceStyleMessage();
                List<WatchFaceStyleItem> styleItemList = new ArrayList<>();
                // Each detail entry is copied into a style item with its picture, bin URL and MD5,
                // count, id, name and size; the push later reads binSize and the picture from
                // these.
                for (WatchFaceStyleItemDataMessage dataMessage : data2.getItems()) {
                    WatchFaceStyleItem item = new WatchFaceStyleItem();
                    item.setPicUrl(dataMessage.getPic());
                    item.setBinMd5(dataMessage.getBinMd5());
                    item.setBinUrl(dataMessage.getBin());
                    item.setCount(dataMessage.getCount());
                    item.setId(dataMessage.getId());
                    item.setName(dataMessage.getName());
                    item.setBinSize(dataMessage.getBinSize());
                    styleItemList.add(item);
                }
                styleMessage.setItems(styleItemList);
                styleMessage.setName(data2.getName());
                message.setStyle(styleMessage);
                shopMessage = message;
                // initView was already called in onCreate; running it again is harmless because
                // EventBus registration is guarded and the views are found afresh.
                initView();
                // The response can arrive after the activity stops running, and then no sections
                // are built.
                if (activityRun) {
                    loadDialData();
                }

            }

            @Override
            public <T> void onError(T t) {
                dismissLoadDialog();
                showNetWorkErrorDialog();
            }
        });
    }

    /**
     * The toast appears only on failure; success is silent.
     */
    private void showFirmDownloadFailed(boolean isSuccess) {
        if (!isSuccess) {
            Toast.makeText(this, getString(R.string.firm_downloadError), Toast.LENGTH_SHORT).show();
        }
    }

    private void showFirmDownloadFailedOnStart(boolean isSuccess) {
        if (!isSuccess) {
            Toast.makeText(this, getString(R.string.firm_downloadError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the crop screen with the target size and source path as extras; the cropped file path
     * comes back in onActivityResult under CROP_PATH for the given request code, which callers set
     * to 162.
     */
    public void goToCrop(File image, int width, int height, int requestCode) {
        Intent intent = new Intent(this, CustomCropImgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(IntentKeys.cropRoundKey, false);
        bundle.putInt("CROP_HEIGHT", height);
        bundle.putInt("CROP_WIDTH", width);
        bundle.putString("CROP_FILE", image.toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Binds the detail views and click listeners. It uses diyButton and aiButton, so it must run
     * after onCreate has found them, and it returns early when checkView() is false. The like
     * button is hidden here and shown again only by the shop path in loadDialData.
     */
    public final void initView() {
        if (!checkView()) return;
        shareButton = (ImageView) findViewByIds(R.id.iv_share);
        likeButton = (ImageView) findViewByIds(R.id.iv_like);
        pushItemContainer = (LinearLayout) findViewByIds(R.id.ly_dialPushItem);
        pushText = (TextView) findViewByIds(R.id.tv_push);
        gameNameText = (TextView) findViewByIds(R.id.tv_name_game);
        updateNumText = (TextView) findViewByIds(R.id.tv_update_num);
        updateIcon = (ImageView) findViewByIds(R.id.iv_update);
        timeImage = (ImageView) findViewByIds(R.id.iv_time);
        volumeText = (TextView) findViewByIds(R.id.tv_volume);
        pushGifImage = (GifImageView) findViewByIds(R.id.gif_push);
        payText = (TextView) findViewByIds(R.id.tv_pay_text);
        volumeText.setVisibility(View.INVISIBLE);
        dialPic = (ImageView) findViewByIds(R.id.iv_dialPic);
        vipFreeImage = (ImageView) findViewByIds(R.id.iv_vip_free);
        spaceLayout = (LinearLayout) findViewByIds(R.id.layout_space);

        if (isVipFree) {
            vipFreeImage.setVisibility(View.VISIBLE);
        } else {
            vipFreeImage.setVisibility(View.GONE);
        }
        shareButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        diyButton.setOnClickListener(this);
        aiButton.setOnClickListener(this);
        pushText.setOnClickListener(this);
        dialPic.setOnClickListener(this);
        likeButton.setVisibility(View.GONE);
        if (!FeatureFlags.hasExtraFeature(ModuleWatchType.AI_WATCH_FACE.value())) {
            aiButton.setVisibility(View.INVISIBLE);
        } else {
            aiButton.setVisibility(View.INVISIBLE);
        }
        pushText.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dpToPx(WatchFaceItemActivity.this, 22),
                0, 0, SkinCompatResources.getColor(WatchFaceItemActivity.this, R.color.theme_color)));
        // initView can run twice for a shop face, so registration is checked first to avoid a
        // duplicate-subscriber error from EventBus.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        updatePicLayout();
    }


    /**
     * Shows a face picture in dialPic with a black backing shape that matches the screen. Round
     * screens get a circle, rectangular ones rounded corners, and a blank URL sets only the
     * backing and loads nothing. Round is tested before rectangular, so a device reporting both is
     * drawn round.
     */
    public final void loadDialImage(String picUrl) {
        dialPic.setVisibility(View.VISIBLE);
        pushGifImage.setVisibility(View.GONE);
        if (WatchFaceManager.getInstance().isRoundScreen()) {
            int screenWidth = HitFitApplication.getInstance().getScreenWidth();
            int calcWidth = (int) (screenWidth * 0.419f);
            // Half of the same 41.9% width used by updatePicLayout, so the rounded backing becomes
            // a full circle behind the circle-cropped picture.
            int radius = calcWidth / 2;
            dialPic.setBackground(DrawableUtils.createRoundedDrawable(0, radius, 0, 0, Color.parseColor("#000000")));
            if (!FormatUtils.isBlank(picUrl)) {
                Glide.with(this).load(picUrl).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(dialPic);
            }
        } else if (WatchFaceManager.getInstance().isRectScreen()) {
            //矩形
            boolean screen172x320 = WatchFaceManager.getInstance().isScreen172x320();
            if (screen172x320) {
                // A URL containing "gif" still gets the same corner crop; only the radius numbers
                // differ. Without the default frame the radius is 22 dp here and 23 dp in the
                // other rectangular branches, against a 24 dp backing.
                if (picUrl.contains("gif")) {
                    int radius = 5;
                    RequestOptions requestOptions = null;
                    if (!defaultImageFlag) {
                        radius = 22;
                        dialPic.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dpToPx(this, 24), 0, 0, Color.parseColor("#000000")));
                    } else {
                        dialPic.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dpToPx(this, 5), 0, 0, Color.parseColor("#000000")));
                    }
                    requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(radius, HitFitApplication.getInstance())));
                    if (!FormatUtils.isBlank(picUrl)) {
                        Glide.with(this).load(picUrl).apply(requestOptions).into(dialPic);
                    }
                } else {
                    if (!defaultImageFlag) {
                        dialPic.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dpToPx(this, 24), 0, 0, Color.parseColor("#000000")));
                    } else {
                        dialPic.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dpToPx(this, 5), 0, 0, Color.parseColor("#000000")));
                    }
                    // With the default frame the picture and backing share a 5 dp radius; without
                    // it the picture uses 23 dp against a 24 dp backing.
                    int radius = defaultImageFlag ? 5 : 23;
                    RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(radius, HitFitApplication.getInstance())));
                    if (!FormatUtils.isBlank(picUrl)) {
                        Glide.with(this).load(picUrl).apply(requestOptions).into(dialPic);
                    }
                }
            } else {
                dialPic.setVisibility(View.VISIBLE);
                if (picUrl.contains("gif")) {
                    int radius = 5;
                    RequestOptions requestOptions = null;
                    if (!defaultImageFlag) {
                        radius = 23;
                        dialPic.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dpToPx(this, 24), 0, 0, Color.parseColor("#000000")));
                    } else {
                        dialPic.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dpToPx(this, 5), 0, 0, Color.parseColor("#000000")));
                    }
                    requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(radius, HitFitApplication.getInstance())));
                    if (!FormatUtils.isBlank(picUrl)) {
                        Glide.with(this).load(picUrl).apply(requestOptions).into(dialPic);
                    }
                } else {
                    if (!defaultImageFlag) {
                        dialPic.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dpToPx(this, 24), 0, 0, Color.parseColor("#000000")));
                    } else {
                        dialPic.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dpToPx(this, 5), 0, 0, Color.parseColor("#000000")));
                    }
                    int radius = defaultImageFlag ? 5 : 23;
                    RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(radius, HitFitApplication.getInstance())));
                    if (!FormatUtils.isBlank(picUrl)) {
                        Glide.with(this).load(picUrl).apply(requestOptions).into(dialPic);
                    }
                }

            }

        } else {
            // Neither round nor rectangular: the default frame uses a nearly square 1 dp corner,
            // otherwise 23 dp for the picture over a 24 dp backing.
            if (!defaultImageFlag) {
                dialPic.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dpToPx(this, 24), 0, 0, Color.parseColor("#000000")));

            } else {
                dialPic.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dpToPx(this, 1), 0, 0, Color.parseColor("#000000")));
            }
            int radius = defaultImageFlag ? 1 : 23;
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(radius, HitFitApplication.getInstance())));
            if (!FormatUtils.isBlank(picUrl)) {
                Glide.with(this).load(picUrl).apply(requestOptions).into(dialPic);
            }
        }
    }

    /**
     * Handles the picture pipeline: album (160) and camera (161) results are sent on to crop
     * (162), and the crop result becomes picPath and the preview. 10012 unlocks exit and hides the
     * space layout.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int width, height;
        if (requestCode == 160) {//相册
            try {
                // Makes sure an img folder exists in the cache before the picked file is resolved;
                // mkdir is called only when it is missing.
                File fileDir = new File(getCacheDir(), "img");
                if (!fileDir.exists()) {
                    fileDir.mkdir();
                }

                if (data == null) {
                    return;
                }
                // The picked content URI is resolved to a file path, then parsed again so its path
                // part can open a File.
                String path = ColorExtractor.getPath(this, data.getData());

                Uri uri = Uri.parse(path);
                File image = new File(uri.getPath());
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                int w = wm.getDefaultDisplay().getWidth();
                // Both w and h are read from the display width, so on screens that are not
                // rectangular the crop is square at the phone width.
                int h = wm.getDefaultDisplay().getWidth();
                if (WatchFaceManager.getInstance().isRectScreen()) {
                    DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();
                    if (null != deviceWebInfo && deviceWebInfo.getInfo() != null && deviceWebInfo.getInfo().getWidth() != 0) {
                        width = deviceWebInfo.getInfo().getWidth();
                        height = deviceWebInfo.getInfo().getHeight();
                    } else {
                        width = 240;
                        height = 280;
                    }
                    // The crop height follows the watch ratio at phone width; with a 1080 px
                    // display and the 240 by 280 fallback, the ratio is about 1.167 and the crop
                    // is 1080 by 1260.
                    float diff = (float) height * 1 / width;
                    goToCrop(image, w, (int) (diff * w), 162);
                } else {
                    goToCrop(image, w, h, 162);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (requestCode == 161) {//相机
            cropFile = new File(HitFitApplication.getInstance().getFilesDir().getPath() +
                    "/IMG_" + System.currentTimeMillis() + "_crop.jpg");
            cropUri = Uri.fromFile(cropFile);
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            int w = wm.getDefaultDisplay().getWidth();
            int h = wm.getDefaultDisplay().getWidth();
            // A cancelled camera shot still replaces cropFile and cropUri above but starts no
            // crop.
            if (resultCode == Activity.RESULT_OK) {
                if (WatchFaceManager.getInstance().isRectScreen()) {
                    DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();
                    if (null != deviceWebInfo && deviceWebInfo.getInfo() != null && deviceWebInfo.getInfo().getWidth() != 0) {
                        width = deviceWebInfo.getInfo().getWidth();
                        height = deviceWebInfo.getInfo().getHeight();
                    } else {
                        width = 240;
                        height = 280;
                    }
                    float diff = (float) height * 1 / width;
                    goToCrop(cameraFile, w, (int) (diff * w), 162);
                } else {
                    goToCrop(cameraFile, w, h, 162);
                }
            }
        } else if (requestCode == 162) {//裁剪结果
            if (data != null) {
                picPath = data.getStringExtra("CROP_PATH");
                // Marks the new picture as not coming from history; onClick passes this flag to
                // the DIY push as isFirst.
                PrefsHelper.putBoolean2(HitFitApplication.getInstance(), IntentKeys.diyFlagKey, false);
                loadDialImage(picPath);
                ShowTimePic();
            }
        } else if (requestCode == 10012) {
            hideSpaceLayout();
            canExit = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while canExit is false or while the base class reports a test dial
        // showing.
        if (canExit && !isShowTestDial()) {
            super.onBackPressed();
        }
    }

    /**
     * Receives selections from the section adapters by type: 4 colour, 7 time position, 2 style, 3
     * DIY history. For types 4 and 7 the overlay is redrawn only when a DIY picture exists.
     */
    @Override
    public void onCallBacK(int type, int position) {
        if (type == 4) {
            if (isDiy && !FormatUtils.isBlank(picPath)) {
                ShowTimePic();
                if (null != diyColorAdapter) {
                    diyColorAdapter.notifyDataSetChanged();
                }
            }
        } else if (type == 7) {
            if (isDiy && !FormatUtils.isBlank(picPath)) {
                ShowTimePic();
            }
        } else if (type == 2) {
            if (!isDiy) {
                // For a shop face, the chosen style's count and size replace the labels; a missing
                // size label is ignored in the catch below.
                WatchFaceStyleItem item = WatchFaceManager.getInstance().getStyleItems(shopMessage).get(position);

                int count = item.getCount();
                LogHelper.logDebug(TAG, "onCallBacK: count" + count);
                try {
                    WatchFaceStyleItem item2 = WatchFaceManager.getInstance().getStyleItems(shopMessage).get(position);
                    final long binSize = item2.getBinSize() / 1024;
                    styleSizeText.setText(binSize + " " + getString(R.string.unit_kb));
                } catch (Exception ignored) {
                }
                if (null != updateNumText) {
                    updateNumText.setText(String.valueOf(count));
                }
            }
            styleAdapter.setSelectedPosition(position);
            WatchFaceManager.getInstance().getStyleItems(shopMessage);
            // The preview always switches to the chosen style's picture, and the style adapter is
            // marked to match.
            loadDialImage(WatchFaceManager.getInstance().getStylePicUrl(shopMessage, position));
        } else if (type == 3) {
            // Cell 0 of the history list opens the picture picker, so cell n shows diyItems[n-1];
            // for example, tapping cell 2 loads the second stored DIY picture.
            if (position == 0) {
                showImageSelectDialog();
            } else {
                if (null != diyItems) {
                    if (diyItems.size() > 0) {
                        // A history picture is flagged true so the push treats it differently from
                        // a fresh crop, which sets the flag to false.
                        PrefsHelper.putBoolean2(HitFitApplication.getInstance(), IntentKeys.diyFlagKey, true);
                        loadDialImage(diyItems.get(position - 1).getPicUrl());
                        picPath = diyItems.get(position - 1).getPicUrl();
                    }
                }
                ShowTimePic();
            }
        }
    }

    /**
     * spaceLayout is found only in initView, so this is a no-op if that has not run.
     */
    public final void hideSpaceLayout() {
        if (null != spaceLayout) {
            spaceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Routes header and action taps; the push case holds the send flow and its guards, in order.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回上一级
                if (canExit) {
                    finish();
                }
                break;
            case R.id.iv_diy://diy自定义
                // DIY opens only when nearby-device access is allowed in the authorization
                // settings; otherwise a tip offers a link to those settings. Devices with new DIY
                // support get the dedicated DIY screen, others reopen this screen in DIY mode.
                boolean isEnabled = AuthorizationSettingStore.getInstance().getSettings().getNearDeviceAllowed();
                if (isEnabled) {
                    if (BleController.getInstance().isNewDiySupported()) {
                        Intent intent = new Intent(this, WatchFaceItemDiyActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, WatchFaceItemActivity.class);
                        intent.putExtra("isDiy", true);
                        startActivity(intent);
                    }
                } else {
                    DialogManager.getInstance().showTipDialog(WatchFaceItemActivity.this, getString(R.string.authorieSet_diyDialColseTip), getString(R.string.dialog_cancel), getString(R.string.notice_setting));
                    DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(WatchFaceItemActivity.this, AuthorizationSettingActivity.class);
                            startActivity(intent);
                        }
                    });
                }

                break;
            case R.id.iv_ai:
                // The AI screen opens directly when the camera permission is held; otherwise the
                // permission is requested under code 1001.
                boolean hasPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                if (hasPermission) {
                    startActivity(new Intent(this, DiyAIActivity.class));
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
                }
                break;
            case R.id.iv_like://点赞
                toggleLike();
                break;
            case R.id.iv_share://分享
                DfuShareHelper dfuShareHelper = new DfuShareHelper(this);
                dfuShareHelper.shareDialWithCapture(shareContainer, shareLayout, WatchFaceItemActivity.this, handler);
                break;
            case R.id.tv_push://推送
                // The guards run in order: a connected watch, no sync in progress, no "dial"
                // floating window showing, and at least 1500 ms since the last accepted tap. Each
                // failure shows its own tip or returns quietly.
                if (!BleController.getInstance().isBleConnected()) {
                    BleController.getInstance().showDfuOrConnectToast(this);
                    return;
                }
                if (BleController.getInstance().isSyncInProgress()) {
                    DialogManager.getInstance().showTipSimple(this, getString(R.string.dial_error_inSyncing), getString(R.string.dialog_OK));
                    return;
                }
                boolean perform = EasyFloat.isShow("dial");
                Log.d("vendor_dfu1", "onClick: " + perform);
                if (perform) {
                    DialogManager.getInstance().showTip(WatchFaceItemActivity.this, getString(R.string.toast_dfuUpdatingTip));
                    return;
                }
                if (!DateTimeUtils.isIntervalYElapsed(1500)) return;
                DfuShareHelper dfuShareHelper1 = new DfuShareHelper(this);
                dfuShareHelper1.shareWatchFace(shareLayout, this);
                int electicNum = BleController.getInstance().getBatteryInfo().getPower();
                LogHelper.logDebug("DEV_TEST", "electicNum =" + electicNum);
                // A power below 30 blocks the push with a low-battery tip, but a reading of -1 is
                // let through.
                if (electicNum < 30 && electicNum != -1) {
                    DialogManager.getInstance().showTip(this, getString(R.string.dial_error_lowPower));
                } else {
                    // The chosen dial slot is saved before pushing; without the position block,
                    // slot 0 is saved.
                    if (dialPositionAdapter != null) {
                        PrefsHelper.putInt2(HitFitApplication.getInstance(), IntentKeys.positionIndexKey, dialPositionAdapter.getSelectedPosition());
                    } else {
                        PrefsHelper.putInt2(HitFitApplication.getInstance(), IntentKeys.positionIndexKey, 0);
                    }
                    int positionIndex = 0;
                    if (isDiy) {
                        LogHelper.logDebug(TAG, "onClick: 1");
                        if (FormatUtils.isBlank(picPath)) {
                            DialogManager.getInstance().showTip(WatchFaceItemActivity.this, getString(R.string.dial_error_addPhoto));
                        } else {
                            LogHelper.logDebug(TAG, "onClick: 2");
                            File file = new File(picPath);
                            // The picture must exist and be non-empty; an empty file gets the
                            // not-exists tip instead.
                            boolean result = file.exists() && file.length() != 0;
                            if (result) {
                                LogHelper.logDebug(TAG, "onClick: 3");
                                final boolean isFirst = PrefsHelper.getBoolean2(HitFitApplication.getInstance(), IntentKeys.diyFlagKey, false);
                                // Supported devices whose chip id check is false choose the
                                // resource by time position alone, using row line and column 0.
                                // Others use the colour as the row and the time position as the
                                // column.
                                if (WatchFaceManager.getInstance().isDialSupported() && !WatchFaceManager.getInstance().isChipIdOne()) {
                                    LogHelper.logDebug(TAG, "onClick: 5");
                                    int line = positionAdapter.getSelectedPosition();
                                    LabelCount option = WatchFaceManager.getInstance().getDialResource(line, 0);
                                    LogHelper.logDebug(TAG, "onClick: 6");
                                    // When the resource file is missing, a forced download starts
                                    // and the user is told to wait; the push is not retried
                                    // automatically, so a second tap is needed.
                                    if (new File(option.getName()).exists()) {
                                        DialDfuManager.getInstance().startPushDiyDialog(picPath, option.getName(), option.getCount(), isFirst, this);
                                    } else {
                                        WatchFaceManager.getInstance().fetchDiyEntityForce(isOk -> showFirmDownloadFailedOnStart(isOk));
                                        Toast.makeText(this, getString(R.string.firm_downloadingFirm), Toast.LENGTH_SHORT).show();
                                        LogHelper.logDebug("dialdev_test", "onClick: bin null");
                                    }
                                } else {
                                    int colorLine = diyColorAdapter.getSelectedIndex();
                                    int line = positionAdapter.getSelectedPosition();
                                    LabelCount option = WatchFaceManager.getInstance().getDialResource(colorLine, line);
                                    LogHelper.logDebug(TAG, "onClick: 4");
                                    if (new File(option.getName()).exists()) {
                                        DialDfuManager.getInstance().startPushDiyDialog(picPath, option.getName(), option.getCount(), isFirst, this);
                                    } else {
                                        WatchFaceManager.getInstance().fetchDiyEntityForce(isOk -> showFirmDownloadFailed(isOk));
                                        Toast.makeText(this, getString(R.string.firm_downloadingFirm), Toast.LENGTH_SHORT).show();
                                        LogHelper.logDebug("dialdev_test", "onClick: bin null");
                                    }
                                }
                            } else {
                                DialogManager.getInstance().showTip(WatchFaceItemActivity.this, getString(R.string.dial_error_notExists));
                            }
                        }
                    } else {
                        // Without a shop message and outside history the tap does nothing, e.g.
                        // when the detail request has not returned yet.
                        if (shopMessage == null && !isHistory) {
                            return;
                        } else if (isHistory) {
                            DialDfuManager.getInstance().showWatchFaceDialog(historyItem, this);
                        } else if (shopMessage.isOwn() || getCurrentPrice(shopMessage) == 0) {

                            // The pushed style index comes from the style list for type 5 and from
                            // the colour list for type 4; other types push style 0.
                            if (WatchFaceManager.getInstance().getStyleTypeCode(shopMessage) == 5) {
                                positionIndex = styleAdapter.getSelectedPosition();
                            } else if (WatchFaceManager.getInstance().getStyleTypeCode(shopMessage) == 4) {
                                positionIndex = diyColorAdapter.getSelectedIndex();
                            }
                            try {
                                WatchFaceStyleItem styleItem = (WatchFaceStyleItem) shopMessage.getStyle().getItems().get(positionIndex);
                                styleItem.setDiy(false);
                                // Size text is whole kilobytes, e.g. 307200 bytes gives "300" plus
                                // the unit.
                                styleItem.setVolume(styleItem.getBinSize() / 1024 + " " + getString(R.string.unit_kb));
                                WatchFaceStyleItem info = (WatchFaceStyleItem) shopMessage.getStyle().getItems().get(positionIndex);
                                info.setStyleId(shopMessage.getId());
                                info.setClassifyId(itemMessage.getClassifyId());
                                // The history entry stores the device's web id parsed as an int; a
                                // value that does not parse throws and is caught below, and then
                                // no dialog is shown.
                                info.setBluetoothId(Integer.parseInt(BleController.getInstance().getDeviceWebId(BleController.getInstance().getDeviceName())));
                                DialStore.getInstance().addDialHistory(info);
                                DialDfuManager.getInstance().showWatchFaceDialog(styleItem, this);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            // Drops the "$ " prefix that updatePriceText writes and scales the
                            // number by 100; the value is only logged, and the method returns
                            // before the analytics step.
                            double parsePrice = Double.parseDouble(String.valueOf(payText.getText().subSequence(2, payText.getText().length()))) * 100;

                            LogHelper.logDebug(TAG, "onClick: " + parsePrice + "  " +
                                    shopMessage.getSalePrice() + " "
                                    + new Gson().toJson(shopMessage));
                            return;
                        }
                    }
                    // Analytics event choice: each later match overrides the earlier one, so rank
                    // beats history or DIY, which beat like, which beats the default push event.
                    String event = AnalyticsEvents.watchfacePush;
                    Bundle params = new Bundle();
                    if (shopMessage != null) {
                        params.putString("classify", shopMessage.getStyle().getName());
                        params.putString("item", shopMessage.getStyle().getItems().get(positionIndex).getName());
                    }
                    if (fromLike) {
                        params.putString("classify", shopMessage.getStyle().getName());
                        params.putString("item", shopMessage.getStyle().getItems().get(positionIndex).getName());
                        event = AnalyticsEvents.likeWatchfacePush;
                    }
                    if (isDiy) {
                        event = AnalyticsEvents.diyWatchfacePush;
                    } else if (isHistory) {
                        params.putString("item", historyItem.getName());
                        event = AnalyticsEvents.localWatchfacePush;
                    }
                    if (isRank) {
                        params.putString("classify", shopMessage.getStyle().getName());
                        params.putString("item", shopMessage.getStyle().getItems().get(positionIndex).getName());
                        event = AnalyticsEvents.leaderWatchfacePush;
                    }
                    if (null != event) {
                        sendFirebase(event, params);
                    }
                }

                break;
        }
    }

    /**
     * Sets up the shared header views, reads the intent flags and the serialized history and list
     * items, then starts the flow. DIY and history build at once; shop faces wait for getDialInfo.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_dialpush);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        shareContainer = (LinearLayout) findViewById(R.id.layout_share);
        aiButton = (ImageView) findViewByIds(R.id.iv_ai);
        diyButton = (ImageView) findViewByIds(R.id.iv_diy);
        colorRecycler = (RecyclerView) findViewByIds(R.id.recycler_color_select);
        colorRecycler.setNestedScrollingEnabled(true);
        watchBgImage = (ImageView) findViewByIds(R.id.iv_bg_watch);
        shareLayout = (ConstraintLayout) findViewByIds(R.id.layout_share1);
        backButton.setOnClickListener(this);
        isDiy = getIntent().getBooleanExtra("isDiy", false);
        isHistory = getIntent().getBooleanExtra("isHistory", false);
        isVipFree = getIntent().getBooleanExtra("isVipFree", false);
        fromLike = getIntent().getBooleanExtra("isLike", false);
        isRank = getIntent().getBooleanExtra("isRank", false);
        tag = getIntent().getStringExtra("tag");
        historyItem = (WatchFaceStyleItem) getIntent().getSerializableExtra("HistoryDial");
        itemMessage = (WatchFaceItemMessage) getIntent().getSerializableExtra("WatchFaceMessage");
        scrollView = (NestedScrollView) findViewByIds(R.id.scroll_view);
        aiButton.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dpToPx(WatchFaceItemActivity.this, 22),
                0, 0, SkinCompatResources.getColor(WatchFaceItemActivity.this, R.color.theme_color)));
        diyButton.setBackground(DrawableUtils.createRoundedDrawable(0, DensityUtils.dpToPx(WatchFaceItemActivity.this, 22),
                0, 0, SkinCompatResources.getColor(WatchFaceItemActivity.this, R.color.theme_color)));
        // The last frame colour choice is restored before loadPictures uses it as the start index.
        colorIndex = PrefsHelper.getInt2(this, "WATCH_COLOR_INDEX", 0);
        if (isDiy) {
            diyButton.setVisibility(View.GONE);
        } else {
            diyButton.setVisibility(View.VISIBLE);
        }
        if (isDiy || isHistory) {
            initView();
            loadDialData();
        } else {
            // itemMessage must be present for shop faces; its id keys the detail request, which
            // fills shopMessage later.
            getDialInfo(itemMessage.getId());
            initView();
        }
        loadPictures();
        // On touch down or move, the outer scroll view's nested scrolling is switched off so the
        // colour list keeps the gesture. Returning false lets the list handle the touch as usual.
        colorRecycler.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        //由于滑动冲突，RecyclerView的滑动交给它自己处理
                        scrollView.setNestedScrollingEnabled(false);
                        //而不允许父scrollview进行触摸处理
                        colorRecycler.setNestedScrollingEnabled(true);
                        break;
                }
                return false;
            }
        });
        checkDiyFile();
        // A blank URL loads nothing but sets the backing shape for the current screen type.
        loadDialImage("");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the guarded registration in initView, so an activity that never ran initView is
        // not unregistered.
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        LogHelper.logDebug(TAG, "onDestroy: ");
    }


    /**
     * A sync event reloads the stored styles and refills the shared diyItems list, setting
     * isHistory when any non-AI DIY entry exists. It acts only once the history section and its
     * adapter exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(SyncEvent message) {
        if (null != historyAdapter) {
            diyItems.clear();
            allItems = DialStore.getInstance().getStyles(WatchFaceManager.getInstance().getDeviceDialKey());
            for (int i = 0; i < allItems.size(); i++) {
                if (null != allItems.get(i) && allItems.get(i).isDiy() && !allItems.get(i).isAI()) {
                    isHistory = true;
                    diyItems.add(0, allItems.get(i));
                }
            }
            historyAdapter.setItems(diyItems);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permission result 10001 opens the album with request code 160; any exception from the
        // picker is swallowed.
        if (requestCode == 10001) {
            try {
                ColorExtractor.openGallery(WatchFaceItemActivity.this, 160);

            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // FIRST_DEVICE_DIY defaults to true. Once it is false, each gain of focus hides the
            // space layout and allows exit.
            boolean deviceDiy = PrefsHelper.getBoolean2(this, "FIRST_DEVICE_DIY", true);
            if (!deviceDiy) {
                hideSpaceLayout();
                canExit = true;
            }
        }
    }

    /**
     * Scrolls the page to the vertical offset carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(ValueHolder message) {
        if (scrollView != null) {
            scrollView.scrollTo(0, message.getValue());
        }
    }

    /**
     * 160 opens the album after the image permission check; any other code opens the camera after
     * the camera permission check. A refusal shows a failure toast only on the camera path.
     */
    public void refreshImage(int requestCode) {
        if (requestCode == 160) {
            //相册
            PermissionHelper.requestImagePermission(this, new PermissionHelper.ResultCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (granted) {
                        ColorExtractor.openGallery(WatchFaceItemActivity.this, 160);
                    }
                }
            });
        } else {
            //相机
            PermissionHelper.requestCameraPermission(this, new PermissionHelper.ResultCallback() {
                @Override
                public void onResult(boolean granted) {
                    if (granted) {
                        fileUri = Uri.fromFile(cameraFile);
                        // On API 24 and above a FileProvider content URI is built instead of a
                        // file URI. The camera call itself receives the absolute path of
                        // cameraFile.
                        if (Build.VERSION.SDK_INT >= 24) {
                            fileUri = FileProvider.getUriForFile(
                                    WatchFaceItemActivity.this,
                                    getPackageName() + ".fileprovider",
                                    cameraFile);
                        }
                        ColorExtractor.openCamera(WatchFaceItemActivity.this, cameraFile.getAbsolutePath(), 161);
                    } else {
                        Toast.makeText(WatchFaceItemActivity.this, getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

    }

}
