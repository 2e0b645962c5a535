/*
 * Lets the user build a custom watch face: pick a background photo, then choose a digit font, a
 * position and a color, and push the result to the connected watch. When the screen opens, the
 * watch's screen shape and size are applied and the option catalog is requested from
 * WatchFaceManager. Each tap on an option re-runs showDiyData, which rebuilds the font, position
 * and color lists and records the chosen asset URLs in dialState. Pushing checks several
 * preconditions, downloads the dial binary and its preview picture into cache if they are missing,
 * and hands both with the photo path to DialDfuManager. The background photo comes from the
 * gallery (code 160) or the camera (161), and is then cropped (162) to the watch's aspect ratio.
 */
package com.dorlebex.hitfitpro.dial;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dial2.DialDownloader;
import app.dial2.WatchFaceManager;

import app.ble.BleController;
import app.display.DeviceInfo2;
import constants.IntentKeys;
import app.log.LogHelper;
import logging.LogManager;
import app.model2.ListEntry;
import app.model2.NamedCount;
import app.model2.StringPair;
import app.prefs.DisplayUtil;
import app.prefs.PrefsHelper;
import account.AccountManager;
import app.adapter2.ColorGridAdapter;
import app.adapter2.DialPositionAdapter;
import app.adapter2.DiyGridAdapter;
import app.sync3.DialDfuManager;
import state.StateCache;
import analytics.AnalyticsEvents;
import app.util2.ColorExtractor;
import app.util2.DensityUtils;
import app.util2.DialogManager;
import app.util2.DrawableUtils;
import app.util2.FormatUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.ble.sdk.ht.entity.WatchFaceInfo;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.common.cropimage.CustomCropImgDiyActivity;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.PermissionHelper;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.MedalListAdapter;
import com.dorlebex.http.utils.ble.entity.ScreenInfo;
import com.dorlebex.http.utils.dial.entity.DiyEntity2;
import com.dorlebex.wowmewear.R;
import com.lzf.easyfloat.EasyFloat;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Screen state lives in public fields that the callbacks share. Views are bound in onCreate. The
 * three lists are owned by this class and read directly by their adapters. The three index fields
 * select one entry at each level of the font, position and color choice.
 */
public class WatchFaceItemDiyActivity extends BaseActivity {

    public ImageView bgImage2;
    public ImageView backImage;
    public ImageView logoImage;
    public ImageView timeImage;
    public View digitalView;
    public RecyclerView fontRecycler;
    public RecyclerView positionRecycler;
    public RecyclerView colorRecycler;
    public TextView tvPush;
    public TextView tvSelectImg;
    /**
     * Used only as a holder for the current selection, not as device data. The name is the preview
     * picture URL, macAddress is the dial binary URL, version is the color value and firmware is
     * the catalog base URL.
     */
    public DeviceInfo2 dialState;
    /**
     * True for a round watch screen (screen type 1). It picks the placeholder corner radius and
     * whether the photo is circle-cropped or given rounded corners.
     */
    public boolean isCircle = true;
    public int requestTypeOne = 1024;
    public int requestTypeThree = 1026;
    public int requestTypeTwo = 1025;
    public Uri cropUri;
    /**
     * Camera capture target. The name includes the time when the activity was created, and the 161
     * result branch hands this file to the crop screen.
     */
    public File photoFile = new File(HitFitApplication.getInstance().getCacheDir().getPath() +
            "/IMG_" + System.currentTimeMillis() + ".jpg");

    /**
     * The font, position and color adapters wrap fontItems, positionItems and colorItems directly.
     * Each list is cleared and refilled in place, and notifyDataSetChanged then redraws it.
     */
    public DiyGridAdapter fontAdapter;
    public DialPositionAdapter positionAdapter;
    public ColorGridAdapter colorAdapter;
    /**
     * Path of the cropped background photo. While it is null, updateBackground shows the
     * placeholder and logo, and applyDial refuses to push while it is blank.
     */
    public String imagePath;
    public Bundle bundle;

    public List<ListEntry> fontItems = new ArrayList<>();
    public List<NamedCount> positionItems = new ArrayList<>();
    public List<StringPair> colorItems = new ArrayList<>();
    /**
     * Indexes are set by the adapter click listeners and are not reset when the data reloads.
     */
    public int fontIndex = 0; // default selected watch item
    public int positionIndex = 0; // default selected watch item
    public int colorIndex = 0; // default selected watch item
    public DiyEntity2 diyEntity;

    /**
     * Before any crop has been launched, a tap on the preview behaves like the select-image
     * button. After that, it reopens the crop screen with no extras under request code 162.
     */
    private void onBgClick(View viewin) {
        if(cropLaunched){
            Intent intent = new Intent(this, CustomCropImgDiyActivity.class);
            startActivityForResult(intent,162);
        }
        else {
            tvSelectImg.performClick();
        }
    }

    /**
     * Status 32 from the sync store clears the cached battery state, but only while activityRun, a
     * flag kept by BaseActivity, is set.
     */
    private void onDeviceStatus(Integer status) {
        if (activityRun && status == 32) {
            BleController.getInstance().clearBatteryState();
        }
    }

    /**
     * Sizes the preview to match the watch screen. The width is fixed at 184dp, and the height
     * keeps the screen's height/width ratio. For a 240x280 screen, if dp2px(184) gives 552 px, the
     * height is (int)(552 * 280/240) = 644. A reported width of 0 falls back to a square so the
     * division is never by zero. Nothing changes when no device web info is available.
     */
    public final void applyScreenSize() {
        DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();
        if (deviceWebInfo != null) {
            ScreenInfo screenInfo = deviceWebInfo.getInfo();
            if (screenInfo.getType() == 1) {
                isCircle = true;
            } else {
                isCircle = false;
            }
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) bgImage2.getLayoutParams();
            layoutParams.width = DensityUtils.dp2px(this, 184);
            if (screenInfo.getWidth() == 0) {
                layoutParams.height = DensityUtils.dp2px(this, 184);
            } else {
                layoutParams.height = (int) (DensityUtils.dp2px(this, 184) * ((screenInfo.getHeight() * 1f) / screenInfo.getWidth()));
            }
            bgImage2.setLayoutParams(layoutParams);

            // The time overlay gets the same size as the background so the digit image lines up
            // with the photo underneath.
            ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) timeImage.getLayoutParams();
            layoutParams1.width = DensityUtils.dp2px(this, 184);
            if (screenInfo.getWidth() == 0) {
                layoutParams1.height = DensityUtils.dp2px(this, 184);
            } else {
                layoutParams1.height = (int) (DensityUtils.dp2px(this, 184) * ((screenInfo.getHeight() * 1f) / screenInfo.getWidth()));
            }
            timeImage.setLayoutParams(layoutParams1);
            updateBackground();
        }
    }

    /**
     * Builds a three-level cascade from the catalog. Every font becomes a grid entry. Only the
     * selected font's positions are listed, and only the selected position's colors. URLs are
     * built as baseUrl + font path + position path + file name. With a null entity or null data,
     * all three lists end up empty and the adapters still refresh.
     */
    public final void showDiyData(DiyEntity2 diy) {
        Log.d(TAG, "initData: ");
        // clear old data
        fontItems.clear();
        positionItems.clear();
        colorItems.clear();
        // check result
        if (diy != null && diy.getData2() != null) {
            String baseUrl = diy.getData2().getBaseUrl();
            List<DiyEntity2.DataItemFont> fonts = diy.getData2().getFonts();
            if (fonts != null) {
                for (DiyEntity2.DataItemFont font : fonts) {
                    ListEntry e = new ListEntry();
                    // The title is the font's thumbnail URL, and the text keeps the font's base
                    // folder URL, which the position and color URLs below are built on.
                    e.setTitle(baseUrl + font.getPath() + font.getPic());
                    e.setList(font.getPos());
                    e.setText(baseUrl + font.getPath());
                    fontItems.add(e);
                }
            }
            // Skips the lower levels when fontIndex is beyond the font list, for example after a
            // reload with fewer fonts.
            if (fontItems.size() > 0 && fontItems.size() > fontIndex) {
                // Add Selected font item
                ListEntry fontSelected = fontItems.get(fontIndex);
                List<DiyEntity2.DataItemPos> pos = fontSelected.getList();
                if (pos != null) {
                    for (DiyEntity2.DataItemPos p : pos) {
                        NamedCount namedCount = new NamedCount();
                        // A position is listed only when it has at least one color. Its thumbnail
                        // is the first color's picture.
                        if (p.getColors() != null && p.getColors().size() > 0) {
                            namedCount.setName(fontSelected.getText() + p.getPath() + p.getColors().get(0).getPic());
                            namedCount.setCount(p.getPos());
                            positionItems.add(namedCount);
                        }
                    }

                    if (positionItems.size() > 0) {
                        List<DiyEntity2.DataItemColor> colors = pos.get(positionIndex).getColors();
                        for (DiyEntity2.DataItemColor c : colors) {
                            StringPair s = new StringPair();
                            s.setFirst(c.getColor());
                            // The second value is the dial binary URL for that color. Entries are
                            // listed in the catalog's order for the selected position.
                            s.setSecond(fontSelected.getText() + pos.get(positionIndex).getPath() + c.getBin());
                            colorItems.add(s);
                        }

                        // Records the full selection for sendDialFile and loadPreviewImage. If
                        // colorIndex is beyond this position's colors, the exception is caught and
                        // dialState keeps its previous values.
                        try {
                            dialState.setName(fontSelected.getText() + pos.get(positionIndex).getPath() + pos.get(positionIndex).getColors().get(colorIndex).getPic());
                            dialState.setMacAddress(fontSelected.getText() + pos.get(positionIndex).getPath() + pos.get(positionIndex).getColors().get(colorIndex).getBin());
                            dialState.setVersion(colorItems.get(colorIndex).getFirst());
                            dialState.setFirmware(baseUrl);
                        } catch (Exception e) {
                        }
                    }
                }

            }
        }
        // Adapters refresh after the lists are rebuilt, and the preview is reloaded from the newly
        // selected picture URL.
        fontAdapter.notifyDataSetChanged();
        positionAdapter.notifyDataSetChanged();
        colorAdapter.notifyDataSetChanged();
        loadPreviewImage();
    }


    /**
     * Creates the three adapters over the shared lists. Every click stores its index and rebuilds
     * all data through showDiyData. The method ends by requesting the catalog, which fills the
     * lists once it arrives.
     */
    public final void initRecyclerViews() {
        Log.d(TAG, "initDataView: ");
        // font grid view
        fontAdapter = new DiyGridAdapter(fontItems, this, new DiyGridAdapter.DiyItemClickListener() {
            @Override
            public void itemClick(int position) {
                fontIndex = position;
                showDiyData(diyEntity);
                Log.d(TAG, "itemClick:1 ");
            }
        });
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        fontRecycler.setLayoutManager(gridLayoutManager);
        fontRecycler.setAdapter(fontAdapter);
        // Spacing for the 3-column grid assumes each cell is a quarter of the screen width and
        // 40dp of side margin. On a 1080 px screen with 40dp = 120 px, the gap is (1080 - 120 -
        // 810) / 6 = 25 px.
        int itemWidth = HitFitApplication.getInstance().getScreenWidth() / 4;
        // Only added when none exists, so calling this again does not stack extra spacing.
        if (fontRecycler.getItemDecorationCount() == 0) {
            fontRecycler.addItemDecoration(new MedalListAdapter.SpaceItemDecoration((HitFitApplication.getInstance().getScreenWidth() - DensityUtils.dp2px(this, 40) - itemWidth * 3) / 6));
        }

        // position
        positionAdapter = new DialPositionAdapter(positionItems, this);
        positionAdapter.setListener(new DialPositionAdapter.PositionItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                positionIndex = position;
                showDiyData(diyEntity);
                Log.d(TAG, "itemClick:2 ");
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        positionRecycler.setLayoutManager(layoutManager);
        positionRecycler.setAdapter(positionAdapter);

        // color
        colorAdapter = new ColorGridAdapter(colorItems, this, new ColorGridAdapter.ColorItemClickListener() {
            @Override
            public void itemClick(int position) {
                colorIndex = position;
                showDiyData(diyEntity);
                Log.d(TAG, "itemClick:3 ");
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(linearLayoutManager);
        colorRecycler.setAdapter(colorAdapter);
        // 0 = loading started, 1 = loaded, anything else = failed
        WatchFaceManager.getInstance().loadDiyEntity(new WatchFaceManager.DiyEntityCallback() {
            @Override
            public void onResult(int status, Object result) {
                if (status == 0) {
                    showLoadingDialog();
                } else if (status == 1) {
                    dismissLoadDialog();
                    // update UI
                    diyEntity = (DiyEntity2) result;
                    showDiyData(diyEntity);
                    Log.d(TAG, "onDataCallBack: ");
                } else {
                    // fail
                    dismissLoadDialog();
                }
            }
        });
    }

    /**
     * Starts the download-then-push chain. If the dial binary is missing, it is downloaded with
     * message code 10001, and the handler continues in downloadDialFile. If only the preview
     * picture is missing, it is downloaded with 10002, and the handler continues in
     * applyDownloadedFiles. If both are cached, the push starts immediately. Nothing happens until
     * showDiyData has set a dial URL.
     */
    public final void sendDialFile() {
        if (dialState.getMacAddress() != null) {
            String diyDialUrl = dialState.getMacAddress();
            String diyPicUrl = dialState.getName();
            // Cached file names come from the URL with the base URL removed, so the same selection
            // maps to the same cache file on later pushes.
            String filePath = getDiyFilePath(dialState.getFirmware(), diyDialUrl);
            String storePngName = getDiyPicPath(dialState.getFirmware(), diyPicUrl);
            Log.d("TAG", "sendAndDownloadFile: " + dialState.getMacAddress() + "  " + dialState.getName());
            File file2 = new File(filePath);
            if (file2.exists()) {
                File file3 = new File(storePngName);
                if (file3.exists()) {
                    dismissLoadDialog();
                    DialDfuManager.getInstance().startNewDiyDialog(
                            imagePath, file2.getAbsolutePath(), storePngName, false, this);
                } else {
                    showLoadingDialog();
                    DialDownloader.getInstance().downloadFile(diyPicUrl,
                            storePngName, handler, 10002);
                }
            } else {
                showLoadingDialog();
                DialDownloader.getInstance().downloadFile(diyDialUrl,
                        filePath, handler, 10001);
            }
        }
    }

    /**
     * With no photo yet, the preview shows a placeholder shape and the logo. A 92dp radius is half
     * of the 184dp width, which makes the placeholder a circle, and round screens use it; other
     * screens get 20dp corners. Once a photo exists, the time overlay is shown over a transparent
     * background.
     */
    public final void updateBackground() {
        if (imagePath == null) {
            if (isCircle) {
                bgImage2.setBackground(DrawableUtils.createShape(0,
                        DensityUtils.dp2px(this, 92),
                        0,
                        0,
                        SkinCompatResources.getColor(this, R.color.theme_dialog_btn_bg))
                );
            } else {
                bgImage2.setBackground(DrawableUtils.createShape(0,
                        DensityUtils.dp2px(this, 20),
                        0,
                        0,
                        SkinCompatResources.getColor(this, R.color.theme_dialog_btn_bg)));
            }
            timeImage.setVisibility(View.GONE);
            logoImage.setVisibility(View.VISIBLE);
        } else {
            timeImage.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.GONE);
            bgImage2.setBackgroundColor(SkinCompatResources.getColor(this, R.color.translate));
        }
    }

    /**
     * The checks run in order, and each failure shows a message and stops. The watch must be
     * connected, a photo must be chosen, and the battery must be at least 30%. A reading of -1
     * does not block the push, so a reading of 25 stops it but -1 goes ahead. No sync may be
     * running, and no "dial" floating window may be showing.
     */
    public final void applyDial() {
        if (BleController.getInstance().isBleConnected()) {
            if (FormatUtils.isBlank(imagePath)) {
                DialogManager.getInstance().showTip(this, getString(R.string.dial_error_addPhoto));
                return;
            }
            // check battery
            int electicNum = BleController.getInstance().getBatteryInfo().getPower();
            if (electicNum < 30 && electicNum != -1) {
                LogHelper.logDebug("YHF_TEST", "electicNum =" + electicNum);
                DialogManager.getInstance().showTip(this, getString(R.string.dial_error_lowPower));
                return;
            }
            // check sync
            if (BleController.getInstance().isSyncInProgress()) {
                DialogManager.getInstance().showTipSimple(this,
                        getString(R.string.dial_error_inSyncing),
                        getString(R.string.dialog_OK)
                );
                return;
            }

            //check dfu
            Log.d("dorlebex_dfu1", "onClick: " + EasyFloat.isShow("dial"));
            if (EasyFloat.isShow("dial")) {
                DialogManager.getInstance().showTip(this, this.getString(R.string.toast_dfuUpdatingTip));
                return;
            }
            // The analytics event is sent only after every check has passed.
            sendFirebase(AnalyticsEvents.diyWatchfacePush);
            List<String> dials = BleController.getInstance().getDialNames();
            // When the watch reports more than one dial name, the user picks a slot first. The
            // choice is stored under SELECTED_DIAL_INDEX before sending, and the dialog starts
            // with index 0 selected.
            if (dials.size() > 1) {
                DialogManager.getInstance().showDialSelect(this, dials, 0);
                DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {
                    @Override
                    public void onDialItemSelected(int index) {
                        PrefsHelper.putInt2(HitFitApplication.getInstance(), IntentKeys.SELECTED_DIAL_INDEX,
                                index);
                        sendDialFile();
                    }
                });
            } else {
                sendDialFile();
            }
        } else {
            BleController.getInstance().showDfuOrConnectToast(this);
        }
    }

    // 跳转裁剪页面
    public void goToCrop(File file, int width1, int height1, int requestType) {
        // Cached state is cleared before every crop.
        StateCache.getInstance().clearAll();
        Intent intent = new Intent(this, CustomCropImgDiyActivity.class);
        Bundle bundle = new Bundle();
        // The crop box size is passed in pixels. Because the file is passed as a path string, the
        // crop screen reads it directly.
        bundle.putBoolean(IntentKeys.CROP_FLAG, false);
        //裁剪框大小
        bundle.putInt("CROP_HEIGHT", height1);
        bundle.putInt("CROP_WIDTH", width1);
        bundle.putString("CROP_FILE", file.toString());
        intent.putExtras(bundle);
        startActivityForResult(intent, requestType);
        // Set after launching, so later taps on the preview go straight to the crop screen.
        cropLaunched = true;
    }

    public boolean cropLaunched;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Gallery result. The picked image comes either from the result intent or, when that is
        // null, from the shared WatchSystemTempActivity.imageUri. The method returns early when
        // both are missing. The content URI is resolved to a file path before cropping.
        if (requestCode == 160) {// 相册
            try {
                // Makes sure the cache "img" folder exists.
                File file = new File(getCacheDir(), "img");
                if (!file.exists()) {
                    file.mkdir();
                }
                if (data == null && WatchSystemTempActivity.imageUri == null) {
                    return;
                }
                Uri resultUri = data != null ? data.getData() : WatchSystemTempActivity.imageUri;
                String path = ColorExtractor.getPathFromUri(this, resultUri);
                Uri uri = Uri.parse(path);
                File cropFile = new File(uri.getPath());
                Log.d("TAG_0816", "onActivityResult: " + cropFile.getAbsolutePath());
                WindowManager wm1 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                int width = wm1.getDefaultDisplay().getWidth();
                int height = wm1.getDefaultDisplay().getWidth();
                //判断是否是异形屏
                boolean isRect = WatchFaceManager.getInstance().isRectScreen();

                if (isRect) {
                    int width1;
                    int height1;
                    DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();
                    if (deviceWebInfo == null || deviceWebInfo.getInfo() == null || deviceWebInfo.getInfo().getWidth() == 0) {
                        width1 = 240;
                        height1 = 280;
                    } else {
                        width1 = deviceWebInfo.getInfo().getWidth();
                        height1 = deviceWebInfo.getInfo().getHeight();
                    }
                    int height2 = (int) (width * (height1 * 1.0f / width1));
                    goToCrop(cropFile, width, height2, 162);
                } else {
                    goToCrop(cropFile, width, height, 162);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 161) {// 相机
            cropUri = Uri.fromFile(new File(HitFitApplication.getInstance().getFilesDir().getPath() +
                    "/IMG_" + System.currentTimeMillis() + "_crop.jpg"));
            WindowManager wm1 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = wm1.getDefaultDisplay().getWidth();
            int height = wm1.getDefaultDisplay().getWidth();
            if (resultCode == RESULT_OK) {
                //判断是否是异形屏
                boolean isRect = WatchFaceManager.getInstance().isRectScreen();

                if (isRect) {
                    int width1;
                    int height1;
                    DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();
                    if (deviceWebInfo == null || deviceWebInfo.getInfo() == null || deviceWebInfo.getInfo().getWidth() == 0) {
                        width1 = 240;
                        height1 = 280;
                    } else {
                        width1 = deviceWebInfo.getInfo().getWidth();
                        height1 = deviceWebInfo.getInfo().getHeight();
                    }
                    int height2 = (int) (width * (height1 * 1.0f / width1));
                    goToCrop(photoFile, width, height2, 162);
                } else {
                    goToCrop(photoFile, width, height, 162);
                }
            }
        } else if (requestCode == 162) {// 裁剪
            if (data != null) {
                String storePngName = data.getStringExtra("CROP_PATH");
                loadImage(storePngName);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_dialpush_diy);
        WatchFaceManager.getInstance().addActivity(this);
        Log.d(TAG, "onCreate: ");
        backImage = findViewByIds(R.id.iv_back);
        backImage.setColorFilter(SkinCompatResources.getColor(this, R.color.nav_text_color));
        tvSelectImg = findViewByIds(R.id.tv_select_img);
        bgImage2 = findViewByIds(R.id.iv_bg);
        logoImage = findViewByIds(R.id.iv_logo);
        timeImage = findViewByIds(R.id.iv_time);
        digitalView = findViewByIds(R.id.view_digital);
        fontRecycler = findViewByIds(R.id.recycler_view_font);
        positionRecycler = findViewByIds(R.id.recycler_view_position);
        colorRecycler = findViewByIds(R.id.recycler_view_color);
        tvPush = findViewByIds(R.id.tv_push);
        // Created before the data loads, so sendDialFile and loadPreviewImage always have a holder
        // to read.
        dialState = new DeviceInfo2();
        tvPush.setBackground(DrawableUtils.createShape(0, DensityUtils.dp2px(this, 22), 0, 0, SkinCompatResources.getColor(this, R.color.theme_color)));
        tvSelectImg.setBackground(DrawableUtils.createShape(DensityUtils.dp2px(this, 1), DensityUtils.dp2px(this, 25), 0,
                SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_top_bg_color_main3)));
        // The bottom sheet can report its choice through either callback. One path maps true to
        // camera (161), the other maps true to gallery (160), and the sheet is dismissed in both
        // cases.
        tvSelectImg.setOnClickListener(v -> {
            DialogManager.getInstance().showBottomSelect(this, getString(R.string.user_edit_album), getString(R.string.user_edit_takePhoto), true, true);
            DialogManager.getInstance().setCallback(new DialogManager.DialogCallback() {

                @Override
                public void onRemindConfirm(boolean isCamera) {
                    refreshImage(isCamera ? 161 : 160);
                    DialogManager.getInstance().dismissAll();
                }

                @Override
                public void onAllDaySelected(boolean isGallery) {
                    DialogManager.getInstance().dismissAll();
                    LogManager.getInstance().writeLog(
                            LogDataType.CONNECT, "action_clickGallery", "showImageSelect " + isGallery);
                    refreshImage(isGallery ? 160 : 161);
                }
            });
        });
        applyScreenSize();
        backImage.setOnClickListener(this::onBackClick);
        initRecyclerViews();
        tvPush.setOnClickListener(this::onApplyClick);
        bgImage2.setOnClickListener(this::onBgClick);
        // Refreshes the stored watch face list in the background while the screen opens.
        syncWatchFaceInfo();
        BleController.getInstance().getSyncStore().getStatusData().observe(
                this, this::onDeviceStatus);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String cropPath = intent.getStringExtra("CROP_PATH");
        if (!FormatUtils.isBlank(cropPath)) {
            loadImage(cropPath);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 10001 here is a permission request code, unrelated to the handler's
        // download code of the same value. It opens the gallery picker with request code 160.
        if (requestCode == 10001) {
            try {
                Intent intent = new Intent(this, WatchSystemTempActivity.class);
                startActivityForResult(intent,
                        160);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Code 160 asks for image permission and opens the gallery picker. Any other value asks for
     * camera permission and starts the camera, writing to photoFile with request code 161. If the
     * camera permission is refused, a failure toast is shown; if the image permission is refused,
     * nothing happens.
     */
    public void refreshImage(int type) {
        if (type == 160) {// Photo album
            PermissionHelper.requestImagePermission(this, new PermissionHelper.ResultCallback() {
                @Override
                public void onResult(boolean status) {
                    if (status) {
                        try {
                            Intent intent = new Intent(WatchFaceItemDiyActivity.this, WatchSystemTempActivity.class);
                            startActivityForResult(intent,
                                    160);
                        } catch (Exception e) {
                            throw new RuntimeException(e);
                        }
                    }
                }
            });

        } else {// camera
            PermissionHelper.requestCameraPermission(this, new PermissionHelper.ResultCallback() {
                @Override
                public void onResult(boolean status) {
                    if (status) {
                        ColorExtractor.openCamera(
                                WatchFaceItemDiyActivity.this, photoFile.getAbsolutePath(), 161);
                    } else {
                        // if the permissions are not all agreed to, give feedback to the user
                        Toast.makeText(WatchFaceItemDiyActivity.this, WatchFaceItemDiyActivity.this.getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Final step after the preview picture downloads. The push starts only if both the dial binary
     * and the picture are now in cache. Otherwise the loading dialog stays up.
     */
    public final void applyDownloadedFiles() {
        String diyDialUrl = dialState.getMacAddress();
        String filePath = getDiyFilePath(dialState.getFirmware(), diyDialUrl);
        File file2 = new File(filePath);
        String diyPicUrl = dialState.getName();
        String storePngName = getDiyPicPath(dialState.getFirmware(), diyPicUrl);
        File file3 = new File(storePngName);
        if (file2.exists() && file3.exists()) {
            dismissLoadDialog();
            DialDfuManager.getInstance().startNewDiyDialog(
                    imagePath, file2.getAbsolutePath(), storePngName, false, this);
        }
    }

    /**
     * Runs after the dial binary downloads. It pushes at once if the preview picture is already
     * cached, or downloads the picture with code 10002 so applyDownloadedFiles finishes the job.
     */
    public final void downloadDialFile() {
        String diyDialUrl = dialState.getMacAddress();
        String diyPicUrl = dialState.getName();
        String filePath = getDiyFilePath(dialState.getFirmware(), diyDialUrl);
        File file2 = new File(filePath);
        String storePngName = getDiyPicPath(dialState.getFirmware(), diyPicUrl);
        File file3 = new File(storePngName);
        if (file3.exists()) {
            dismissLoadDialog();
            DialDfuManager.getInstance().startNewDiyDialog(
                    imagePath, file2.getAbsolutePath(), storePngName, false, this);
        } else {
            DialDownloader.getInstance().downloadFile(
                    diyPicUrl, storePngName, handler, 10002);
        }
    }

    /**
     * Maps a remote URL to a cache file under diyFile/<project id>. The base URL is stripped and
     * each "/" becomes "_". With head "base/", "base/f1/p2/red.bin" becomes "f1_p2_red.bin". A
     * null file name (when head is null) gives "".
     */
    public final String getDiyFilePath(String head, String fileName) {
        if (head != null) {
            fileName = fileName.replace(head, "");
        }
        // Each project id gets its own folder, so assets for different watch models do not
        // collide.
        File dialDir = new File(getCacheDir(), "diyFile/" + BleController.getInstance().getProjectId());
        if (!dialDir.exists()) {
            dialDir.mkdirs();
        }
        if (fileName != null) {
            fileName = fileName.replace("/", "_");
            File file = new File(dialDir, fileName);
            return file.getAbsolutePath();
        }
        return "";
    }

    /**
     * Same mapping as getDiyFilePath, but under diyPic/<project id>, for preview pictures.
     */
    public final String getDiyPicPath(String head, String fileName) {
        if (head != null) {
            fileName = fileName.replace(head, "");
        }
        File dialDir = new File(getCacheDir(), "diyPic/" + BleController.getInstance().getProjectId());
        if (!dialDir.exists()) {
            dialDir.mkdirs();
        }
        if (fileName != null) {
            fileName = fileName.replace("/", "_");
            File file = new File(dialDir, fileName);
            return file.getAbsolutePath();
        }
        return "";
    }

    /**
     * Shows the selected color's preview picture in the time overlay. Both listener methods return
     * false, so Glide handles success and failure in its usual way.
     */
    public final void loadPreviewImage() {
        Glide.with(this)
                .load(dialState.getName())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(timeImage);

    }

    /**
     * Stores the path first, because updateBackground and applyDial both depend on imagePath. A
     * circle crop is used for round screens and 20dp rounded corners for the others.
     */
    public final void loadImage(String filePath) {
        imagePath = filePath;
        final RequestOptions roundOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(20, HitFitApplication.getInstance())));
        final RequestOptions circleOption = RequestOptions.bitmapTransform(new CircleCrop());
        RequestOptions options = isCircle ? circleOption : roundOptions;
        Glide.with(WatchFaceItemDiyActivity.this)
                .load(filePath)
                .apply(options)
                .into(bgImage2);
        updateBackground();
    }

    /**
     * Reads the watch face info from the device SDK on a new thread, keeping that call off the
     * main thread. It stores the face list and total in preferences, and does nothing when the SDK
     * returns null.
     */
    public final void syncWatchFaceInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WatchFaceInfo watchFaceInfo =
                        AccountManager.getInstance().getDeviceSdk().getWatchFaceInfo();
                if (watchFaceInfo != null) {
                    PrefsHelper.putObject(
                            HitFitApplication.getInstance(), IntentKeys.WATCH_FACE_LIST, watchFaceInfo.getList());
                    PrefsHelper.putInt2(
                            HitFitApplication.getInstance(), IntentKeys.WATCH_FACE_TOTAL, watchFaceInfo.getTotal());
                }
            }
        }).start();
    }

    /**
     * Runs on the main looper, so download completions can touch the UI. Code 10001 means the dial
     * binary arrived, and 10002 means the preview picture arrived. Each code is the one passed to
     * DialDownloader in sendDialFile or downloadDialFile.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10001) {
                downloadDialFile();
            }
            if (msg.what == 10002) {
                applyDownloadedFiles();
            }
        }
    };

    /**
     * Looks only at the base activity of the most recent task, so this returns true only when that
     * task was started from the given class.
     */
    public boolean isActivityRunning(Context context, String clsName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).baseActivity;
            if (cpn != null && clsName.equals(cpn.getClassName()))
                return true;

        }
        return false;
    }

    @Override
    public void onBackPressed() {
        goBackToMain();
    }

    /**
     * Starts MainActivity if it is not the base of the current task, so leaving this screen still
     * lands in the app. It then clears cached state and finishes.
     */
    public final void goBackToMain() {
        if (!isActivityRunning(this, MainActivity.class.getName())) {
            startActivity(new Intent(this, MainActivity.class));
        }
        StateCache.getInstance().clearAll();
        this.finish();
    }

    private void onBackClick(View viewin) {
        goBackToMain();
    }

    private void onApplyClick(View view) {
        applyDial();
    }

    public Bundle getBundle() {
        return bundle;
    }

}
