/*
 * Keeps a singleton of helpers for the watch-dial screens. It classifies the connected watch's
 * screen from the device info held by BleController and turns a grid position into a local dial
 * binary path plus a preview drawable. It also fills and reads JSON caches in preferences: shop
 * data, paid items, new dials, DIY download history and DIY entities. refreshWatchFaceList starts
 * the network refresh on a background thread and posts a SyncEvent only when the cached shop JSON
 * has changed. The DIY methods compare server md5 values with stored history before handing zips
 * to DialDownloader, and they preload DIY images with Glide. Getters re-read and re-parse the
 * preference JSON on each call, so every call returns fresh objects and there is no in-memory copy
 * to keep in sync.
 */
package app.dial2;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.ble.entity.ScreenType;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.ble.entity.GetPayDataMessage;
import com.dorlebex.http.utils.ble.entity.PayDataMessage;
import com.dorlebex.http.utils.ble.entity.ScreenInfo;
import com.dorlebex.http.utils.ble.entity.WatchFaceAllMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceClassMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceDataMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceDataWebMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceItemMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceNewMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceShopMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceStyleItem;
import com.dorlebex.http.utils.ble.entity.WatchFaceStyleItemDataMessage;
import com.dorlebex.http.utils.ble.entity.WatchTagMessage;
import com.dorlebex.http.utils.dial.entity.DiyEntity;
import com.dorlebex.http.utils.dial.entity.DiyEntity2;
import com.dorlebex.http.utils.dial.entity.UploadLikeDial;
import com.dorlebex.http.utils.pay.entity.WatchFaceKeyEntity;
import com.dorlebex.wowmewear.R;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.ble.BleController;
import app.callback.RankDataCallback;
import constants.IntentKeys;
import app.data.DataManager;
import api.DialApiClient;
import api.ApiCallbacks;
import app.layout.WatchFaceResources;
import app.log.LogHelper;
import app.manager.DeviceSettingsManager;
import app.model2.LabelCount;
import app.prefs.PrefsHelper;
import app.net.BaseUrlFetcher;
import app.sync2.SyncEvent;
import app.util2.DateTimeUtils;
import app.util2.LanguageUtils;
import util.StringUtils;
import app.watchface.WatchFaceCallback;

/**
 * All state is either in public fields or in preference strings, so two callers holding the
 * singleton always see the same caches.
 */
public class WatchFaceManager { //表盘管理工具

    /**
     * Set lazily by getInstance; the instance methods also route through getInstance() rather than
     * this, so both paths reach the same object.
     */
    public static WatchFaceManager instance;

    /**
     * Within the code shown, only checkDiyReady writes this field, and it only ever resets it to
     * false.
     */
    public boolean diyReady = false;

    /**
     * checkDiyReady compares this with the current device address; nothing in this class assigns
     * it.
     */
    public String lastDeviceId;

    /**
     * The first call builds the manager and later calls return that same object, as long as
     * nothing reassigns the public instance field.
     */
    public static WatchFaceManager getInstance() {
        if (instance == null) {
            instance = new WatchFaceManager();
        }
        return instance;
    }

    /**
     * Decides two things in getDialResource: the file prefix ("8773" when true, "GUI" otherwise)
     * and whether round is tested before rect.
     */
    public boolean isWatchV2() {
        return BleController.getInstance().isUiType4();
    }

    /**
     * Selects the first major branch of getDialResource and is also required by
     * isRoundOrLongScreen.
     */
    public boolean isDialSupported() {
        return BleController.getInstance().isDeviceSupported();
    }

    //长屏
    public boolean isRectScreen() {
        // Null device info gives false. Otherwise the type must equal 2 and the sides must differ:
        // type 2 at 172x320 is rect, but type 2 at 240x240 is square.
        DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
        if (info != null) {
            ScreenInfo screenInfo = info.getInfo();
            return screenInfo.getType() == 2 && screenInfo.getHeight() != screenInfo.getWidth();
        }
        return false;
    }

    /**
     * With no device info, type stays null and the comparison is false; otherwise the screen id is
     * mapped through ScreenType.valueOf.
     */
    public boolean isScreen172x320() {
        DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
        ScreenType type = null;
        if (info != null) {
            type = ScreenType.valueOf(info.getScreenId());
        }
        return type == ScreenType.SQUARE_172_320;
    }

    //获取本地表盘资源
    public LabelCount getDialResource(int position, int page) {
        // Returns a LabelCount whose name is the .bin path and whose count is the preview drawable
        // id. For a switch without a default, a slot outside 1..6 leaves the name "" and the count
        // 0. The rect switches end in a default, so any other value there maps to the last file.
        DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
        String Gui = "";
        if (isWatchV2()) {
            Gui = "8773";
        } else {
            Gui = "GUI";
        }

        String baseUrl = "";
        String filePathName = "";
        // Pages are zero-based, so adding one makes the first page slot 1 of a colour group.
        int index = page + 1;
        // Three slots per colour: position 0 covers slots 1..3 (white files, _w) and position 1
        // covers slots 4..6 (black files, _b). For example, position 1 on page 0 gives 1*3+1 = 4,
        // which is the _t_b file.
        int position2 = position * 3 + index;//排序
        // long screens have five positions per colour
        int longPosition = position * 5 + index;

        // Supported devices use prefixed file names; unsupported devices use the ChildN/ChildO or
        // unprefixed names further down.
        if (isDialSupported()) {
            if(isWatchV2()){
                int drawableId = 0;
                // In this branch round is tested before rect, and there is no else. A screen that
                // is neither keeps an empty path and drawable 0.
                if (getInstance().isRoundScreen()) {
                    // The path is the files directory, the dial folder, the prefix, the shape word
                    // and the screen height. With a height of 240 and slot 1, this gives
                    // ".../8773_round_240_t_w.bin".
                    baseUrl = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/" + Gui + "_round_" + info.getInfo().getHeight();
                    switch (position2){
                        case 1:
                            drawableId = R.drawable.white_normal_1;
                            filePathName = baseUrl+ "_t_w.bin";
                            break;
                        case 2:
                            // Slot 2 pairs the _m_ file with the drawable numbered 3, and slot 3
                            // pairs _b_ with number 2, so drawable numbers do not follow slot
                            // order.
                            drawableId = R.drawable.white_normal_3;
                            filePathName = baseUrl + "_m_w.bin";
                            break;
                        case 3:
                            drawableId = R.drawable.white_normal_2;
                            filePathName = baseUrl + "_b_w.bin";
                            break;
                        case 4:
                            drawableId = R.drawable.black_normal_1;
                            filePathName = baseUrl + "_t_b.bin";
                            break;
                        case 5:
                            drawableId = R.drawable.black_normal_3;
                            filePathName = baseUrl + "_m_b.bin";
                            break;
                        case 6:
                            drawableId = R.drawable.black_normal_2;
                            filePathName = baseUrl + "_b_b.bin";
                            break;
                    }

                } else if(getInstance().isRectScreen()){
                    // Rect screens use five slots per colour, so this switch uses longPosition and
                    // adds left (_l_) and right (_r_) files next to top, middle and bottom.
                    baseUrl = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/" + Gui + "_long_" + info.getInfo().getHeight();//手表宽高不一样
                    switch (longPosition) {
                        case 1:
                            drawableId = R.drawable.normal_top;
                            filePathName = baseUrl + "_t_w.bin";
                            break;
                        case 2:
                            drawableId = R.drawable.normal_center;
                            filePathName = baseUrl + "_m_w.bin";
                            break;
                        case 3:
                            drawableId = R.drawable.normal_bottom;
                            filePathName = baseUrl + "_b_w.bin";
                            break;
                        case 4:
                            drawableId = R.drawable.normal_left;
                            filePathName = baseUrl + "_l_w.bin";
                            break;
                        case 5:
                            drawableId = R.drawable.normal_right;
                            filePathName = baseUrl + "_r_w.bin";
                            break;
                        case 6:
                            drawableId = R.drawable.normal_top_b;
                            filePathName = baseUrl + "_t_b.bin";
                            break;
                        case 7:
                            drawableId = R.drawable.normal_center_b;
                            filePathName = baseUrl + "_m_b.bin";
                            break;
                        case 8:
                            drawableId = R.drawable.normal_bottom_b;
                            filePathName = baseUrl + "_b_b.bin";
                            break;
                        case 9:
                            drawableId = R.drawable.normal_left_b;
                            filePathName = baseUrl + "_l_b.bin";
                            break;
                        default:
                            drawableId = R.drawable.normal_right_b;
                            filePathName = baseUrl + "_r_b.bin";
                            break;
                    }
                }
                // The path travels in the name and the drawable resource id in the count; callers
                // must read them back from those two fields.
                LabelCount wf = new LabelCount();
                wf.setName(filePathName);
                wf.setCount(drawableId);
                return wf;
            }else{//普通表盘
                int drawableId = 0;
                if (getInstance().isRectScreen()) {
                    baseUrl = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/" + Gui + "_long_" + info.getInfo().getHeight();//手表宽高不一样
                    switch (longPosition) {
                        case 1:
                            drawableId = R.drawable.normal_top;
                            filePathName = baseUrl + "_t_w.bin";
                            break;
                        case 2:
                            drawableId = R.drawable.normal_center;
                            filePathName = baseUrl + "_m_w.bin";
                            break;
                        case 3:
                            drawableId = R.drawable.normal_bottom;
                            filePathName = baseUrl + "_b_w.bin";
                            break;
                        case 4:
                            drawableId = R.drawable.normal_left;
                            filePathName = baseUrl + "_l_w.bin";
                            break;
                        case 5:
                            drawableId = R.drawable.normal_right;
                            filePathName = baseUrl + "_r_w.bin";
                            break;
                        case 6:
                            drawableId = R.drawable.normal_top_b;
                            filePathName = baseUrl + "_t_b.bin";
                            break;
                        case 7:
                            drawableId = R.drawable.normal_center_b;
                            filePathName = baseUrl + "_m_b.bin";
                            break;
                        case 8:
                            drawableId = R.drawable.normal_bottom_b;
                            filePathName = baseUrl + "_b_b.bin";
                            break;
                        case 9:
                            drawableId = R.drawable.normal_left_b;
                            filePathName = baseUrl + "_l_b.bin";
                            break;
                        default:
                            drawableId = R.drawable.normal_right_b;
                            filePathName = baseUrl + "_r_b.bin";
                            break;
                    }

                } else if (getInstance().isRoundScreen()) {
                    baseUrl = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/" + Gui + "_round_" + info.getInfo().getHeight();
                    switch (position2) {
                        case 1:
                            drawableId = R.drawable.white_normal_1;
                            filePathName = baseUrl + "_t_w.bin";
                            break;
                        case 2:
                            drawableId = R.drawable.white_normal_3;
                            filePathName = baseUrl + "_m_w.bin";
                            break;
                        case 3:
                            drawableId = R.drawable.white_normal_2;
                            filePathName = baseUrl + "_b_w.bin";
                            break;
                        case 4:
                            drawableId = R.drawable.black_normal_1;
                            filePathName = baseUrl + "_t_b.bin";
                            break;
                        case 5:
                            drawableId = R.drawable.black_normal_3;
                            filePathName = baseUrl + "_m_b.bin";
                            break;
                        case 6:
                            drawableId = R.drawable.black_normal_2;
                            filePathName = baseUrl + "_b_b.bin";
                            break;
                    }
                } else {
                    // Reached for square screens and for any other type/size mix, including type 1
                    // with unequal sides, which is neither round nor rect.
                    baseUrl = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/" + Gui + "_normal_" + info.getInfo().getHeight();
                    switch (position2) {
                        case 1:
                            drawableId = R.drawable.white_normal_1;
                            filePathName = baseUrl + "_t_w.bin";
                            break;
                        case 2:
                            drawableId = R.drawable.white_normal_3;
                            filePathName = baseUrl + "_m_w.bin";
                            break;
                        case 3:
                            drawableId = R.drawable.white_normal_2;
                            filePathName = baseUrl + "_b_w.bin";
                            break;
                        case 4:
                            drawableId = R.drawable.black_normal_1;
                            filePathName = baseUrl + "_t_b.bin";
                            break;
                        case 5:
                            drawableId = R.drawable.black_normal_3;
                            filePathName = baseUrl + "_m_b.bin";
                            break;
                        case 6:
                            drawableId = R.drawable.black_normal_2;
                            filePathName = baseUrl + "_b_b.bin";
                            break;
                    }
                }
                LabelCount wf = new LabelCount();
                wf.setName(filePathName);
                wf.setCount(drawableId);
                return wf;
            }
        }else{
            // Unsupported devices follow the diyType flag in the cached shop data (see
            // isDiyWatchFace). If the shop cache is missing, the non-DIY branch runs.
            if (getInstance().isDiyWatchFace()) {
                int drawableId = 0;
                // Chip id 1 selects the "ChildN" prefix and any other chip id selects "ChildO".
                // Both use the same children drawables and the same three-slot numbering.
                if (getInstance().isChipIdOne()) {
                    String screenShape = getScreenShapeName();
                    // The shape word comes from getScreenShapeName. For example, a round screen of
                    // height 240 gives ".../ChildN_round_240" before the suffix.
                    baseUrl = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/ChildN" + "_" + screenShape + "_" + info.getInfo().getHeight();
                    switch (position2) {
                        case 1:
                            drawableId = R.drawable.white_children_1;
                            filePathName = baseUrl + "_t_w.bin";
                            break;
                        case 2:
                            drawableId = R.drawable.white_children_3;
                            filePathName = baseUrl + "_m_w.bin";
                            break;
                        case 3:
                            drawableId = R.drawable.white_children_2;
                            filePathName = baseUrl + "_b_w.bin";
                            break;
                        case 4:
                            drawableId = R.drawable.black_children_1;
                            filePathName = baseUrl + "_t_b.bin";
                            break;
                        case 5:
                            drawableId = R.drawable.black_children_3;
                            filePathName = baseUrl + "_m_b.bin";
                            break;
                        case 6:
                            drawableId = R.drawable.black_children_2;
                            filePathName = baseUrl + "_b_b.bin";
                            break;
                    }
                } else {
                    String screenShape = getScreenShapeName();
                    baseUrl = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/ChildO" + "_" + screenShape + "_" + info.getInfo().getHeight();
                    switch (position2) {
                        case 1:
                            drawableId = R.drawable.white_children_1;
                            filePathName = baseUrl + "_t_w.bin";
                            break;
                        case 2:
                            drawableId = R.drawable.white_children_3;
                            filePathName = baseUrl + "_m_w.bin";
                            break;
                        case 3:
                            drawableId = R.drawable.white_children_2;
                            filePathName = baseUrl + "_b_w.bin";
                            break;
                        case 4:
                            drawableId = R.drawable.black_children_1;
                            filePathName = baseUrl + "_t_b.bin";
                            break;
                        case 5:
                            drawableId = R.drawable.black_children_3;
                            filePathName = baseUrl + "_m_b.bin";
                            break;
                        case 6:
                            drawableId = R.drawable.black_children_2;
                            filePathName = baseUrl + "_b_b.bin";
                            break;
                    }
                }
                LabelCount wf = new LabelCount();
                wf.setName(filePathName);
                wf.setCount(drawableId);
                return wf;
            } else {
                // These paths carry no prefix ("long_", "round_" or "normal_" plus the height).
                // The rect case here uses the three-slot position2 and the square drawables, not
                // the five-slot long layout.
                if (getInstance().isRectScreen()) {
                    int drawableId = 0;
                    baseUrl = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/long_" + info.getInfo().getHeight();
                    switch (position2) {
                        case 1:
                            drawableId = R.drawable.white_square_1;
                            filePathName = baseUrl + "_t_w.bin";
                            break;
                        case 2:
                            drawableId = R.drawable.white_square_3;
                            filePathName = baseUrl + "_m_w.bin";
                            break;
                        case 3:
                            drawableId = R.drawable.white_square_2;
                            filePathName = baseUrl + "_b_w.bin";
                            break;
                        case 4:
                            drawableId = R.drawable.black_square_1;
                            filePathName = baseUrl + "_t_b.bin";
                            break;
                        case 5:
                            drawableId = R.drawable.black_square_3;
                            filePathName = baseUrl + "_m_b.bin";
                            break;
                        case 6:
                            drawableId = R.drawable.black_square_2;
                            filePathName = baseUrl + "_b_b.bin";
                            break;
                    }

                    LabelCount wf = new LabelCount();
                    wf.setName(filePathName);
                    wf.setCount(drawableId);
                    return wf;
                } else if (getInstance().isRoundScreen()) {
                    int drawableId = 0;
                    baseUrl = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/round_" + info.getInfo().getHeight();
                    switch (position2) {
                        case 1:
                            drawableId = R.drawable.white_normal_1;
                            filePathName = baseUrl + "_t_w.bin";
                            break;
                        case 2:
                            drawableId = R.drawable.white_normal_3;
                            filePathName = baseUrl + "_m_w.bin";
                            break;
                        case 3:
                            drawableId = R.drawable.white_normal_2;
                            filePathName = baseUrl + "_b_w.bin";
                            break;
                        case 4:
                            drawableId = R.drawable.black_normal_1;
                            filePathName = baseUrl + "_t_b.bin";
                            break;
                        case 5:
                            drawableId = R.drawable.black_normal_3;
                            filePathName = baseUrl + "_m_b.bin";
                            break;
                        case 6:
                            drawableId = R.drawable.black_normal_2;
                            filePathName = baseUrl + "_b_b.bin";
                            break;
                    }
                    LabelCount wf = new LabelCount();
                    wf.setName(filePathName);
                    wf.setCount(drawableId);
                    return wf;
                } else {
                    int drawableId = 0;
                    baseUrl = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/normal_" + info.getInfo().getHeight();
                    switch (position2) {
                        case 1:
                            drawableId = R.drawable.white_normal_1;
                            filePathName = baseUrl + "_t_w.bin";
                            break;
                        case 2:
                            drawableId = R.drawable.white_normal_3;
                            filePathName = baseUrl + "_m_w.bin";
                            break;
                        case 3:
                            drawableId = R.drawable.white_normal_2;
                            filePathName = baseUrl + "_b_w.bin";
                            break;
                        case 4:
                            drawableId = R.drawable.black_normal_1;
                            filePathName = baseUrl + "_t_b.bin";
                            break;
                        case 5:
                            drawableId = R.drawable.black_normal_3;
                            filePathName = baseUrl + "_m_b.bin";
                            break;
                        case 6:
                            drawableId = R.drawable.black_normal_2;
                            filePathName = baseUrl + "_b_b.bin";
                            break;
                    }
                    LabelCount wf = new LabelCount();
                    wf.setName(filePathName);
                    wf.setCount(drawableId);
                    return wf;
                }
            }
        }
    }

    /**
     * Round is tested first, then square. Anything else, including a missing device info, which
     * makes both checks false, is named "long".
     */
    public final String getScreenShapeName() {
        if (getInstance().isRoundScreen()) {
            return "round";
        } else if (getInstance().isSquareScreen()) {
            return "normal";
        } else {
            return "long";
        }
    }

    //圆屏
    public boolean isRoundScreen() {
        // Requires type 1 and equal sides; null device info gives false.
        DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
        if (info != null) {
            ScreenInfo screenInfo = info.getInfo();
            return screenInfo.getType() == 1 && screenInfo.getHeight() == screenInfo.getWidth();
        }
        return false;
    }

    //正方屏
    public boolean isSquareScreen() {
        // Square shares type 2 with rect and differs only by having equal sides.
        DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
        if (info != null) {
            ScreenInfo screenInfo = info.getInfo();
            return screenInfo.getType() == 2 && screenInfo.getHeight() == screenInfo.getWidth();
        }
        return false;
    }


    /**
     * Example: project id 12 gives "device_12". Without device info the key is the empty string.
     */
    public String getDeviceDialKey() {
        String key = "";
        DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
        if (info != null) {
            key = "device_" + info.getProjectId();
        }
        return key;
    }

    /**
     * Returns early, with no request and no callback, unless DateTimeUtils.isIntervalPassed(3000L)
     * reports true. This keeps repeated calls from restarting the refresh.
     */
    public void refreshWatchFaceList(RankDataCallback callback) {
        if (!DateTimeUtils.isIntervalPassed(3000L)) {
            return;
        }
        // The requests are issued from a new thread. fetchNewDialList and fetchPayList are started
        // right after getMainWatchFace is issued; they do not wait on its onSuccess.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
                    if (info != null) {
                        new DialApiClient().getMainWatchFace(info.getProjectId(),
                                LanguageUtils.getLanguageIndex(),
                                new ApiCallbacks.ResponseCallback() {
                                    @Override
                                    public <T> void onSuccess(T response) {
                                        LogHelper.logDebug("ruken_test", "onSuccess: getMainWatchFace ");

                                        boolean isDataChanged = false;
                                        // The previous cache must be read before the new data is
                                        // written; otherwise the comparison below would see the
                                        // new data on both sides.
                                        WatchFaceDataMessage preMessage = getWatchFaceDataCache();
                                        if (response != null) {
                                            WatchFaceDataWebMessage watchFaceDataWebMessage = (WatchFaceDataWebMessage) response;
                                            WatchFaceDataMessage nowMessage = new WatchFaceDataMessage();
                                            nowMessage.setData(watchFaceDataWebMessage.getData2());
                                            // Written under DIAL_SHOP_LIST4, the key
                                            // getWatchFaceDataCache reads, so every cache getter
                                            // sees the new list from now on.
                                            PrefsHelper.putString2(HitFitApplication.getInstance(), "DIAL_SHOP_LIST4",
                                                    new Gson().toJson(nowMessage));
                                            //缓存图片
                                            try {
                                                // Image preloading failures are swallowed so that
                                                // change detection and the callback still run.
                                                WatchFaceResources.getInstance().preloadPictures(HitFitApplication.getInstance());
                                            } catch (Exception e) {

                                            }
                                        }
                                        // Decision table: both null means unchanged; a cache with
                                        // a null response counts as changed even though nothing
                                        // was written; no prior cache counts as changed; otherwise
                                        // the two JSON snapshots are compared.
                                        if (preMessage == null && response == null) {//都是null
                                            isDataChanged = false;
                                        } else {
                                            if (preMessage != null && response == null) {
                                                isDataChanged = true;
                                            } else if (preMessage == null) {
                                                isDataChanged = true;
                                            } else {
                                                // Re-reads from preferences instead of using
                                                // nowMessage, so both sides have passed through the
                                                // same JSON round trip before comparison.
                                                WatchFaceDataMessage nowMessage2 = getWatchFaceDataCache();
                                                isDataChanged = isDataChanged(preMessage, nowMessage2);
                                            }
                                        }


                                        if (isDataChanged) {
                                            // Subscribers to the default EventBus get a SyncEvent
                                            // only on change. The callback below fires after any
                                            // success, changed or not.
                                            org.greenrobot.eventbus.EventBus.getDefault().post(new SyncEvent());
                                        }
                                        if (callback != null) {
                                            callback.onComplete();
                                        }
                                    }

                                    @Override
                                    public <T> void onFail(T errorObj) {
                                        // On failure neither the event nor the callback is
                                        // delivered, so a waiting caller is not notified.
                                        LogHelper.logDebug("ruken_test", "onFail: ");
                                    }
                                });

                        // Only reached when device info exists, because the request is keyed by
                        // device id.
                        fetchNewDialList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Passing null means no completion is reported for the pay-list part of the
                // refresh.
                fetchPayList(null);
            }
        }).start();
    }

    /**
     * Appends to the public activities list. Nothing in this class removes entries, and the same
     * activity can be added twice.
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
        Log.d("TAG", "addActivityList: ");
    }

    /**
     * Always returns a new list. It is empty when there is no cache or no tags. If a step throws,
     * for example when a tag element fails the WatchTagMessage cast, the tags gathered before the
     * failure are returned.
     */
    public List<WatchTagMessage> getWatchTags() {

        List<WatchTagMessage> watchTagMessageList = new ArrayList<>();
        try {
            WatchFaceDataMessage watchFaceDataMessage = getWatchFaceDataCache();
            if (watchFaceDataMessage != null && watchFaceDataMessage.getData().getTagBriefs() != null && watchFaceDataMessage.getData().getTagBriefs().size() > 0) {
                for (int i = 0; i < watchFaceDataMessage.getData().getTagBriefs().size(); i++) {
                    watchTagMessageList.add((WatchTagMessage) watchFaceDataMessage.getData().getTagBriefs().get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return watchTagMessageList;
    }

    /**
     * The check is not symmetric. A null previous value always counts as unchanged, even if the
     * new one exists. A non-null previous value with a null new one counts as changed. Otherwise
     * the two Gson JSON strings are compared for exact equality.
     */
    public boolean isDataChanged(WatchFaceDataMessage messagePre,
                                 WatchFaceDataMessage messageNow) {
        if (messagePre != null) {
            String pre = new Gson().toJson(messagePre);
            if (messageNow == null) {
                return true;
            }
            String now = new Gson().toJson(messageNow);
            return !pre.equals(now);
        }
        return false;
    }

    /**
     * Parses PAY_LIST (written by fetchPayList) on every call and scans it linearly for the item
     * id. A blank value, malformed JSON or a missing data list all give false.
     */
    public boolean isItemPaid(int itemId) {
        String payListJson = PrefsHelper.getString2(HitFitApplication.getInstance(),
                "PAY_LIST", "");
        if (!StringUtils.isBlank(payListJson)) {
            PayDataMessage payDataMessage = null;
            try {
                payDataMessage = new Gson().fromJson(payListJson, PayDataMessage.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (payDataMessage != null && payDataMessage.getData() != null) {
                try {
                    List<WatchFaceKeyEntity> list = payDataMessage.getData();
                    if (list != null) {
                        for (WatchFaceKeyEntity entity : list) {
                            if (itemId == entity.getItemId()) {
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

        }
        return false;
    }

    /**
     * Creates the DIY directory if it is absent. The target file name is the last URL segment, and
     * the device id and md5 are passed through to DialDownloader.downloadZip.
     */
    public final void downloadDialZip(String url, int deviceId, String md5) {
        String zipDirPath = DialDownloader.getInstance().getDiyDir();
        File dir = new File(zipDirPath);
        if (!dir.exists()) {
            dir.mkdirs();  // Create the directory if it doesn't exist
        }
        LogHelper.logDebug("ruken_test","downloadZip: 1");
        File zipFile = new File(dir, getFileNameFromUrl(url));
        DialDownloader.getInstance().downloadZip(
                url,
                zipFile.getAbsolutePath(),
                deviceId, md5);
    }

    /**
     * Returns null rather than an empty list when anything along the style chain is missing;
     * getStyleColours returns an empty list in the same case.
     */
    public List<WatchFaceStyleItem> getStyleItems(WatchFaceShopMessage message) {
        if (message == null || message.getStyle() == null ||
                message.getStyle().getItems() == null ||
                message.getStyle().getItems().size() <= 0) {
            return null;
        }

        return message.getStyle().getItems();
    }

    /**
     * Falls back to "PHOTO" only when the message or its style is null; otherwise index must be a
     * valid position in the items list.
     */
    public String getStyleName(WatchFaceShopMessage message, int index) {
        String str = "PHOTO";
        if (message != null && message.getStyle() != null) {
            WatchFaceStyleItem item = message.getStyle().getItems().get(index);
            str = item.getName();
        }
        return str;
    }

    /**
     * Defaults to "0" when the message, style or items are absent or empty; the count is returned
     * as text.
     */
    public String getStyleCount(WatchFaceShopMessage message, int index) {
        String str = "0";
        if (message != null && message.getStyle() != null) {
            if (message.getStyle().getItems().size() > 0) {
                WatchFaceStyleItem item = message.getStyle().getItems().get(index);
                str = String.valueOf(item.getCount());
            }
        }
        return str;
    }

    /**
     * Joins the cached base URL and the item's relative picture path. For example, base "A/" and
     * pic "b.png" give "A/b.png". Missing data gives "".
     */
    public String getStylePicUrl(WatchFaceShopMessage message, int index) {
        String str = "";
        if (message != null && message.getStyle() != null
                && message.getStyle().getItems() != null
                && message.getStyle().getItems().size() > 0) {
            WatchFaceStyleItem item = message.getStyle().getItems().get(index);
            str = getBaseUrl2() + item.getPicUrl();
        }
        return str;
    }

    /**
     * Reads the base URL from the cached shop data. It is "" when no cache exists, but it passes
     * through whatever getBaseUrl returns, null included.
     */
    public String getBaseUrl2() {
        String baseUrl = "";
        WatchFaceDataMessage messagePre = getWatchFaceDataCache();
        if (messagePre != null && messagePre.getData() != null) {
            baseUrl = messagePre.getData().getBaseUrl();
        }
        return baseUrl;
    }

    /**
     * Returns 6 without style data, 5 when the style type parses to 0, and 4 for any other number.
     * Integer.parseInt throws if the style type is not numeric text.
     */
    public int getStyleTypeCode(WatchFaceShopMessage message) {
        int styleType = 6;
        if (message != null && message.getStyle() != null) {
            if (Integer.parseInt(message.getStyle().getStyleType()) == 0) {
                styleType = 5;
            } else {
                styleType = 4;
            }
        }
        return styleType;
    }

    /**
     * Returns the object that fetchNewDialList stores under DIAL_NEW, cast to
     * WatchFaceClassMessage.
     */
    public WatchFaceClassMessage getNewGalvoVia() {
        return (WatchFaceClassMessage) PrefsHelper.getObject(HitFitApplication.getInstance(), "DIAL_NEW");
    }

    /**
     * Stores only the pic and style id of each entry under DIAL_NEW, where getNewGalvoVia reads
     * them back. Null entries are skipped, and a failure keeps the old cache.
     */
    public void fetchNewDialList() {
        // Keyed by the BLE device id, not the project id used by the other requests. onFail is
        // empty, so nothing is reported on failure.
        new BaseUrlFetcher().getNewDials(BleController.getInstance().getDeviceId(), new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T response) {
                WatchFaceNewMessage watchFaceNewMessage = (WatchFaceNewMessage) response;
                WatchFaceClassMessage classMessage = new WatchFaceClassMessage();

                List<WatchFaceItemMessage> items = new ArrayList<>();
                for (WatchFaceStyleItemDataMessage data : watchFaceNewMessage.getData2()) {
                    if (data == null) {
                        continue;
                    }
                    WatchFaceItemMessage item = new WatchFaceItemMessage();
                    item.setPic(data.getPic());
                    item.setId(data.getStyleId());
                    items.add(item);
                }
                classMessage.setStyleBriefs(items);
                PrefsHelper.putObject(HitFitApplication.getInstance(), "DIAL_NEW", classMessage);
            }

            @Override
            public <T> void onFail(T errorObj) {

            }
        });
    }

    /**
     * Only an exact chip id of 1 is true; null device info gives false. getDialResource uses this
     * to choose the ChildN files.
     */
    public final boolean isChipIdOne() {
        DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
        if (info != null) {
            int chipid = info.getChipId();
            return chipid == 1;
        }
        return false;
    }


    /**
     * A description counts only when it is non-null and not blank.
     */
    public boolean hasStyleDescription(WatchFaceShopMessage message) { //描述信息
        return message != null && message.getStyle() != null && message.getStyle().getDescription() != null && !StringUtils.isBlank(message.getStyle().getDescription());
    }

    /**
     * One entry per style item, in item order; null colours are kept as entries. Missing data
     * gives an empty list, unlike getStyleItems.
     */
    public List<String> getStyleColours(WatchFaceShopMessage message) {
        List<String> colourList = new ArrayList<>();
        if (message == null || message.getStyle() == null ||
                message.getStyle().getItems() == null ||
                message.getStyle().getItems().size() <= 0) {
            return colourList;
        }

        for (int i = 0; i < message.getStyle().getItems().size(); i++) {
            WatchFaceStyleItem item = message.getStyle().getItems().get(i);
            colourList.add(item.getColour());
        }

        return colourList;
    }

    /**
     * Walks the tag's classify ids in their own order and scans all classifies for each one, so a
     * repeated id adds the same classify again. A tag index out of range gives an empty list.
     */
    public List<WatchFaceClassMessage> getClassifiesForTag(int tagIndex) {
        List<WatchFaceClassMessage> classMessageList = new ArrayList<>();
        WatchFaceDataMessage watchFaceDataMessage = getWatchFaceDataCache();
        if (watchFaceDataMessage != null && watchFaceDataMessage.getData().getClassifies() != null && watchFaceDataMessage.getData().getClassifies().size() > 0) {
            List<Integer> classifyIds = null;
            int tagLibId = -1;
            if (watchFaceDataMessage.getData().getTagBriefs() != null && watchFaceDataMessage.getData().getTagBriefs().size() > tagIndex) {
                classifyIds = watchFaceDataMessage.getData().getTagBriefs().get(tagIndex).getClassifyId();
                tagLibId = watchFaceDataMessage.getData().getTagBriefs().get(tagIndex).getTagLibId();
            }

            if (classifyIds != null) {
                for (Integer integer : classifyIds) {
                    for (int m = 0; m < watchFaceDataMessage.getData().getClassifies().size(); m++) {
                        WatchFaceClassMessage classMessage;
                        if (watchFaceDataMessage.getData().getClassifies().get(m).getClassifyId() == integer) {
                            classMessage = watchFaceDataMessage.getData().getClassifies().get(m);
                            // When the tag library id is 5, the classify type is set to 5 on an
                            // object parsed fresh from the cache. The change only affects the
                            // returned list and is never saved.
                            if (tagLibId == 5) {
                                classMessage.setClassifyType(5);
                            }
                            classMessageList.add(classMessage);
                        }
                    }
                }
            }
        }
        return classMessageList;
    }

    /**
     * With a cache it returns the cached classifies list itself, which may be null. Without a
     * cache it returns a new empty list.
     */
    public List<WatchFaceClassMessage> getClassifiesCache() {
        List<WatchFaceClassMessage> classMessageList = new ArrayList<>();
        WatchFaceDataMessage watchFaceDataMessage = getWatchFaceDataCache();
        if (watchFaceDataMessage != null) {
            return watchFaceDataMessage.getData().getClassifies();
        }
        return classMessageList;
    }

    /**
     * Unlike getClassifiesCache, this returns null both when there is no cache and when the cache
     * has no data.
     */
    public List<WatchFaceClassMessage> getClassifies2() {

        WatchFaceDataMessage watchFaceDataMessage = getWatchFaceDataCache();
        if (watchFaceDataMessage != null) {
            if (watchFaceDataMessage.getData() != null)
                return watchFaceDataMessage.getData().getClassifies();
        }
        return null;
    }

    /**
     * Every call parses the stored JSON again, so callers get independent objects. A blank or
     * malformed value gives null.
     */
    public WatchFaceDataMessage getWatchFaceDataCache() {
        WatchFaceDataMessage data = null;
        try {
            String json = PrefsHelper.getString2(HitFitApplication.getInstance(),
                    "DIAL_SHOP_LIST4", "");
            if (!StringUtils.isBlank(json)) {
                data = new Gson().fromJson(json, WatchFaceDataMessage.class);
            }
        } catch (JsonSyntaxException e) {
        }
        return data;
    }

    /**
     * Needs a non-blank web id for the current user, parsed as an int. Results are stored under
     * PAY_LIST for isItemPaid. The callback runs only after a successful store; a blank id or a
     * failure never calls it.
     */
    public void fetchPayList(RankDataCallback callback) {
        String webId = DataManager.getInstance().getWebId(DataManager.getInstance().getCurrentUserId());
        if (!StringUtils.isBlank(webId)) {
            new BaseUrlFetcher().getPayList(Integer.parseInt(webId), new ApiCallbacks.ResponseCallback() {
                @Override
                public <T> void onSuccess(T response) {
                    GetPayDataMessage payDataMessage = (GetPayDataMessage) response;
                    PayDataMessage nowMessage = new PayDataMessage();
                    nowMessage.setData(payDataMessage.getData2());
                    PrefsHelper.putString2(HitFitApplication.getInstance(),
                            "PAY_LIST",
                            new Gson().toJson(nowMessage));
                    if (callback != null) {
                        callback.onComplete();
                    }
                }

                @Override
                public <T> void onFail(T errorObj) {

                }
            });
        }
    }

    /**
     * Both branches send the same project id and style id; isLiked only chooses likeDial or
     * unlikeDial. Nothing is sent without device info, and a failure shows the short toast_fail
     * toast.
     */
    public void setDialLiked(boolean isLiked, int styleId) {
        DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
        if (info != null) {
            UploadLikeDial event = new UploadLikeDial();
            event.setProjectId(info.getProjectId());
            event.setStyleId(styleId);
            if (isLiked) {
                new DialApiClient().likeDial(event, new ApiCallbacks.ResponseCallback() {
                    @Override
                    public <T> void onSuccess(T response) {
                        LogHelper.logDebug("ruken_test","onSuccess: ");
                    }

                    @Override
                    public <T> void onFail(T error) {
                        LogHelper.logDebug("ruken_test","onFail: ");
                        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_fail),Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                new DialApiClient().unlikeDial(event, new ApiCallbacks.ResponseCallback() {
                    @Override
                    public <T> void onSuccess(T response) {
                        LogHelper.logDebug("ruken_test","onSuccess:1 ");
                    }

                    @Override
                    public <T> void onFail(T error) {
                        LogHelper.logDebug("ruken_test","onFail:1 ");
                        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_fail),Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }


    /**
     * Filled by addActivity; nothing in this class reads it.
     */
    public List<Activity> activities = new ArrayList<>();
    /**
     * Downloads when the server md5 is non-blank and either no md5 is stored for this device or
     * the stored one differs. For example, stored "abc" with server "abc" skips the download, and
     * server "abd" triggers it. The history is not written here; saveDiyHistory writes it.
     */
    public void fetchDiyEntity(WatchFaceCallback callback) {
        DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
        if (info != null) {
            new DialApiClient().getDiy(info.getProjectId(), new ApiCallbacks.ResponseCallback() {
                @Override
                public <T> void onSuccess(T response) {
                    DiyEntity diyEntity = (DiyEntity) response;
                    if (diyEntity != null) {
                        DiyEntity.DataItem dataItem = diyEntity.getData2();
                        if (dataItem != null) {
                            if (StringUtils.isBlank(dataItem.getMd5())) {
                                return;
                            }
                            // getDiyHistoryMap parses its keys as Integer, so the device id, boxed
                            // to Integer, matches the keys that saveDiyHistory wrote.
                            String local = (String) getDiyHistoryMap().get(info.getDevice_id());
                            if (!StringUtils.isBlank(local)) {
                                if (!local.equals(dataItem.getMd5())) {
                                    LogHelper.logDebug("ruken_test","onSuccess: ");
                                    downloadDialZip(dataItem.getUrl(), info.getDevice_id(), dataItem.getMd5());
                                }
                            } else {
                                downloadDialZip(dataItem.getUrl(), info.getDevice_id(), dataItem.getMd5());
                            }
                        }
                    }
                }

                @Override
                public <T> void onFail(T errorObj) {
                    // The callback only hears about failures; a success, with or without a
                    // download, does not call it.
                    LogHelper.logDebug("tag","onFail:  get diy error");
                    if (callback != null) {
                        callback.onChanged(false);
                    }
                }
            });
        }
    }

    /**
     * Same as fetchDiyEntity, but the stored history is ignored and any non-blank md5 triggers a
     * download.
     */
    public void fetchDiyEntityForce(WatchFaceCallback callback) {
        DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
        if (info != null) {
            new DialApiClient().getDiy(info.getProjectId(), new ApiCallbacks.ResponseCallback() {
                @Override
                public <T> void onSuccess(T response) {
                    DiyEntity diyEntity = (DiyEntity) response;
                    if (diyEntity != null) {
                        DiyEntity.DataItem dataItem = diyEntity.getData2();
                        if (dataItem != null) {
                            if (StringUtils.isBlank(dataItem.getMd5())) {
                                return;
                            }

                            downloadDialZip(dataItem.getUrl(), info.getDevice_id(), dataItem.getMd5());
                        }
                    }
                }

                @Override
                public <T> void onFail(T errorObj) {
                    LogHelper.logDebug("tag","onFail:  get diy error");
                    if (callback != null) {
                        callback.onChanged(false);
                    }
                }
            });
        }
    }

    /**
     * Runs only when device info exists and BleController reports new-DIY support; otherwise the
     * callback is never called.
     */
    public void fetchDiyEntityWithCallback(WatchFaceCallback callback) {
        DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
        if (info != null) {
            if (BleController.getInstance().isNewDiySupported()) {
                new DialApiClient().getNewDiy(info.getProjectId(), new ApiCallbacks.ResponseCallback() {
                    @Override
                    public <T> void onSuccess(T response) {
                        DiyEntity2 diyEntity = (DiyEntity2) response;
                        if (diyEntity != null) {
                            // The entity is saved before onChanged(true), so a callback that reads
                            // getDiyEntityFromCache sees the new data. It is keyed by project id,
                            // which is the lookup key getDiyEntityFromCache uses.
                            saveDiyEntity(info.getProjectId(), new Gson().toJson(diyEntity));
                            if (callback != null) {
                                callback.onChanged(true);
                            }
                            // Image preloading starts on its own thread after the callback and
                            // does not delay it.
                            preloadDiy(diyEntity.getData2());
                        }
                    }

                    @Override
                    public <T> void onFail(T errorObj) {
                        LogHelper.logDebug("tag","onFail:  get diy error");
                        if (callback != null) {
                            callback.onChanged(false);
                        }
                    }
                });
            }
        }
    }

    /**
     * A read-modify-write on MAP_HISTORY_DIY: a new md5 replaces any earlier one for the same
     * device id. Gson writes the keys as JSON strings, and getDiyHistoryMap reads them back as
     * Integer.
     */
    public void saveDiyHistory(int deviceId, String md5) {
        LogHelper.logDebug("ruken_test","saveDiyWebByLocalHistory: 5");
        HashMap map = getDiyHistoryMap();
        map.put(deviceId, md5);
        PrefsHelper.putString2(HitFitApplication.getInstance(),
                "MAP_HISTORY_DIY",
                new Gson().toJson(map));
    }

    /**
     * The map is keyed by the string form of the id, which matches the String.valueOf(projectId)
     * lookup in getDiyEntityFromCache. Entities for other ids are kept.
     */
    public final void saveDiyEntity(int deviceId, String json) {
        HashMap map = null;
        String object = PrefsHelper.getString2(HitFitApplication.getInstance(), "DATA_BY_NEW_DIY", "");
        if (!StringUtils.isBlank(object)) {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            map = (new Gson()).fromJson(object, type);
        }
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(String.valueOf(deviceId), json);
        PrefsHelper.putString2(HitFitApplication.getInstance(),
                "DATA_BY_NEW_DIY",
                new Gson().toJson(map));
    }

    /**
     * The URL is plain concatenation of base URL, font path, position path and colour picture, so
     * any separators must already be in those values. For example, "B/" + "f1/" + "p2/" + "c.png"
     * gives "B/f1/p2/c.png". A null list at any level skips that level.
     */
    public final void preloadDiy(DiyEntity2.DataItem dataItem) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (dataItem != null) {
                    String baseUrl = dataItem.getBaseUrl();
                    List<DiyEntity2.DataItemFont> fontList = dataItem.getFonts();
                    if (fontList != null) {
                        for (int i = 0; i < fontList.size(); i++) {
                            String headerPath = fontList.get(i).getPath();
                            List<DiyEntity2.DataItemPos> posList = fontList.get(i).getPos();
                            if (posList != null) {
                                for (int j = 0; j < posList.size(); j++) {
                                    String picPath = posList.get(j).getPath();
                                    List<DiyEntity2.DataItemColor> colorList = posList.get(j).getColors();
                                    if (colorList != null) {
                                        for (int k = 0; k < colorList.size(); k++) {
                                            String pic = colorList.get(k).getPic();

                                            String imgUrl = baseUrl + headerPath + picPath + pic;

                                            // One Glide preload per colour, per position, per
                                            // font, with DiskCacheStrategy.ALL so later loads of
                                            // the same URL can come from Glide's disk cache.
                                            Glide.with(HitFitApplication.getInstance())
                                                    .load(imgUrl)
                                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                    .preload();
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }).start();
    }

    /**
     * Returns a new empty map when nothing is stored or the JSON fails to parse, so callers can
     * call put directly.
     */
    public HashMap getDiyHistoryMap() {
        HashMap map = new HashMap();
        String diyMapJson = PrefsHelper.getString2(HitFitApplication.getInstance(),
                "MAP_HISTORY_DIY", "");
        if (!StringUtils.isBlank(diyMapJson)) {
            Type type = new TypeToken<HashMap<Integer, String>>() {
            }.getType();
            try {
                map = (new Gson()).fromJson(diyMapJson, type);
            } catch (Exception e) {

            }
        }
        return map;
    }

    /**
     * Example: "a/b/c.zip" gives "c.zip". String.split drops trailing empty pieces, so "a/b/"
     * gives "b". A null string or one without "/" gives "".
     */
    public final String getFileNameFromUrl(String urlString) {
        if (urlString != null && urlString.contains("/")) {
            String[] segments = urlString.split("/");
            if (segments.length > 0) {
                return segments[segments.length - 1];
            }
        }
        return "";
    }

    /**
     * The callback fires at once: type 1 with the cached entity, or type 0 with null. After a
     * successful refresh it fires again: type 1 with the new entity, or type 2 with null if the
     * cache is still empty. A failed or skipped refresh gives no second call. The callback must
     * not be null.
     */
    public void loadDiyEntity(DiyEntityCallback callback) {
        DiyEntity2 entity = getDiyEntityFromCache();
        if (entity == null) {
            callback.onResult(0, null);
        } else {
            callback.onResult(1, entity);
        }
        fetchDiyEntityWithCallback(new WatchFaceCallback() {
            @Override
            public void onChanged(boolean isChanged) {
                if (isChanged) {
                    DiyEntity2 diyEntity2 = getDiyEntityFromCache();
                    if (diyEntity2 != null) {
                        callback.onResult(1, diyEntity2);
                    } else {
                        callback.onResult(2, diyEntity2);
                    }
                }
            }
        });

    }

    /**
     * Looks up the entity stored for the current project id. It is null without device info,
     * without a stored map, or without an entry for that project.
     */
    public DiyEntity2 getDiyEntityFromCache() {
        DiyEntity2 entity = null;
        HashMap map = null;
        String object = PrefsHelper.getString2(HitFitApplication.getInstance(), "DATA_BY_NEW_DIY", "");
        if (!StringUtils.isBlank(object)) {
            Type type = new TypeToken<HashMap<String, String>>() {
            }.getType();
            map = (new Gson()).fromJson(object, type);
        }

        DeviceWebInfo info = BleController.getInstance().getDeviceWebInfo();
        if (info != null && map != null) {
            if (map.get(String.valueOf(info.getProjectId())) != null) {
                entity = (new Gson()).fromJson((String) map.get(String.valueOf(info.getProjectId())), DiyEntity2.class);
            }
        }
        return entity;
    }

    /**
     * Counts the list stored under LOCAL_PICTURE_COLLECT; a missing list counts as 0.
     */
    public int getCollectCount() {
        int count = 0;
        List list = (List) PrefsHelper.getObject(
                HitFitApplication.getInstance(),
                IntentKeys.LOCAL_PICTURE_COLLECT);
        if (list != null) {
            count = list.size();
        }
        return count;
    }

    /**
     * A blank device address gives false. The same address as lastDeviceId returns the current
     * diyReady. A different address first resets diyReady to false, then returns true only when
     * the password type equals 2.
     */
    public boolean checkDiyReady() {
        String deviceId = BleController.getInstance().getDeviceAddress();
        if (StringUtils.isBlank(deviceId)) {
            return false;
        }
        if (!StringUtils.isBlank(lastDeviceId) && lastDeviceId.equals(deviceId)) {
            return diyReady;
        }
        diyReady = false;
        if (DeviceSettingsManager.getInstance().getPasswordType() == 2) {
            return true;
        }
        return diyReady;
    }

    /**
     * loadDiyEntity uses the codes 0 for no cache, 1 with an entity, and 2 when a reported change
     * still left no entity.
     */
    public interface DiyEntityCallback {
        void onResult(int type, Object object);
    }

    /**
     * True only when the cached shop data has a diyType of exactly 1; no cache or no data gives
     * false.
     */
    public boolean isDiyWatchFace() {
        WatchFaceDataMessage messagePre = getWatchFaceDataCache();
        if (messagePre != null) {
            WatchFaceAllMessage data = messagePre.getData();
            if (data != null) {
                int diyType = data.getDiyType();
                if (diyType == 1) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Needs dial support plus either a rect or a round screen; square screens and unsupported
     * devices give false.
     */
    public boolean isRoundOrLongScreen() {
        return (isDialSupported() && isRectScreen()) || (isDialSupported() && isRoundScreen());
    }

}
