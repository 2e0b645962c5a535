/*
 * Runs the app's start screen: on a fresh launch it does one-time startup work (data migrations,
 * skin asset setup, BLE battery monitoring, settings sync, analytics), shows a splash image
 * matched to the screen's aspect ratio, and then sends the user to login, profile setup, email
 * verification, an ad page or the main screen. Control flows onCreate → requestStoragePermission →
 * onRequestPermissionsResult → finishInit → navigateRunnable → routeByProgress →
 * checkEmailVerified or goToMainScreen. finishInit shares isGifPlaying, gifStarted and
 * lastInitTime with the GIF callbacks, so navigation waits until a one-shot splash GIF has
 * finished. All handler work runs on the main looper, while heavier migrations and skin setup run
 * on plain worker threads.
 */
package com.dorlebex.hitfitpro.start;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.dorlebex.hitfitpro.common.entity.Blood;
import com.dorlebex.hitfitpro.common.entity.DailySteps;
import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.common.entity.HeartRate;
import com.dorlebex.hitfitpro.common.entity.Sleep;
import com.dorlebex.hitfitpro.common.entity.Sport;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.guide.GuideVerifyEmail;
import com.dorlebex.hitfitpro.guide.LoginChoiceActivity;
import com.dorlebex.hitfitpro.guide.LoginSetUserInfoActivity;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.ICEEntity;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingStore;
import com.dorlebex.hitfitpro.skin.layout.SkinEntity;
import com.dorlebex.http.utils.ad.entity.GetADEntity;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.http.utils.user.entity.UserLoginData;
import com.dorlebex.http.utils.user.entity.UserLoginEntity;
import com.dorlebex.wowmewear.R;

import api.ApiCallbacks;
import app.account.UserSessionManager;
import app.ble.BleController;
import app.config.SkinConfigStore;
import app.config2.HttpManager;
import app.config2.ServerConfigManager;
import app.content.BackgroundSyncHelper;
import app.data.DataManager;
import app.config.DeviceSettingRecord;
import app.device.battery.BleAppInfoManager;
import app.log.LogHelper;
import app.model.item.AppInitializer;
import app.prefs.PrefsHelper;
import app.util2.AppInfo2;
import app.util2.AssetCopier;
import app.util2.FormatUtils;
import analytics.AnalyticsEvents;
import evrovia.NetworkDiagnoser;
import share.ShareFlags;
import skin.SkinFixManager;
import skin.SkinManager;
import skin.ThemeManager;
import skin.ThemeStyleManager;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class StartPageAct extends Activity {
    public String logTag = "StartPageActivity";
    /**
     * Bound to the main looper so the delayed navigation and retry runnables run on the UI thread,
     * where starting activities and finishing are allowed.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public ImageView startImageView;
    /**
     * Set while a splash GIF is loading or playing. The GIF end callback clears it, and finishInit
     * keeps deferring navigation while it is true.
     */
    public boolean isGifPlaying = false;
    /**
     * Final routing step, posted by finishInit. With no stored current user id or no main user, it
     * opens login choice. A user with a blank email or a "tourist:" account is routed with
     * isAfterEmail true, which skips the email check. A user with an email is routed with false,
     * so progress 7 triggers checkEmailVerified.
     */
    public Runnable navigateRunnable = new Runnable() {
        @Override
        public void run() {
            String userID = PrefsHelper.getString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", "");
            User mainUser = DataManager.getInstance().getMainUser();
            if (FormatUtils.isBlank(userID) || mainUser == null) {
                Intent intent = new Intent(StartPageAct.this, LoginChoiceActivity.class);
                startActivity(intent);
                finish();
            } else {
                if (FormatUtils.isBlank(mainUser.getEmail()) || mainUser.getAccount().contains("tourist:")) {
                    if (FormatUtils.isBlank(mainUser.getWebId())) {
                        // A tourist without a web id is registered with the server on a background
                        // thread, while routing continues at once on local progress without
                        // waiting for the result.
                        new Thread(() -> postTouristAccount(mainUser)).start();
                        routeByProgress(mainUser.getProgress(), true);
                        LogHelper.logDebug(logTag, "start run: 1");
                    } else {
                        routeByProgress(mainUser.getProgress(), true);
                        LogHelper.logDebug(logTag, "start run: 2");
                    }
                } else {
                    routeByProgress(mainUser.getProgress(), false);
                    LogHelper.logDebug(logTag, "start run: 3");
                }
            }
        }
    };
    /**
     * Polling loop used while the GIF plays. Each run re-posts itself one second later and calls
     * finishInit. finishInit ignores calls made within 2000 ms of the last accepted one, so in
     * practice the loop only does work every second tick. Once the GIF has ended, finishInit
     * removes this runnable and schedules navigation instead.
     */
    public Runnable initRetryRunnable = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(initRetryRunnable);
            handler.postDelayed(initRetryRunnable, 1000L);
            finishInit();
        }
    };

    public GifDrawable gifDrawable;

    /**
     * Re-reads the skin entity from the current style's local path and compares its fixed flag
     * with the in-memory skin. When the two differ, refreshStyleId brings the style up to date.
     * Any exception, for example a missing style or skin, is swallowed so routing continues.
     */
    public final void updateSkinIfNeeded() {
        try {
            SkinEntity currentSkin = ThemeManager.getInstance().getCurrentSkinEntity();
            SkinEntity skinEntity = new ThemeStyleManager().readSkinEntity(ThemeManager.getInstance().getCurrentStyle().getLocalPath());
            if (currentSkin.isFixed() != skinEntity.isFixed()) {
                //更新补丁状态
                ThemeStyleManager themeStyleManager = new ThemeStyleManager();
                themeStyleManager.refreshStyleId();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Moves everything stored under the placeholder id "temp_user_id" to a new id
     * "tourist:<current millis>". The stored current-user preference is switched only if it still
     * points at the placeholder. The temp user gets the new id as email, account and user id, and
     * progress 9, which routeByProgress sends straight to the main screen. Device, step, sleep and
     * sport rows are reassigned only when a temp user was found.
     */
    public final void migrateTempUser() {
        User tempUser = DataManager.getInstance().findUser("temp_user_id");
        String loginUserId = PrefsHelper.getString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", "");
        // A new id is built on every call, so repeated calls that still find a temp user would
        // produce different ids.
        String currId = "tourist:" + System.currentTimeMillis();
        if (loginUserId.equals("temp_user_id")) {
            PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", currId);
        }
        boolean b = false;
        if (tempUser != null) {
            tempUser.setEmail(currId);
            tempUser.setAccount(currId);
            tempUser.setUserId(currId);
            tempUser.setProgress(9);
            DataManager.getInstance().saveUser(tempUser);
            b = true;
        }
        if (b) {

            List<Device> devices = DataManager.getInstance().listDevicesByUser("temp_user_id");
            if (devices != null && devices.size() > 0) {
                for (Device device : devices) {
                    device.setUserId(currId);
                    DataManager.getInstance().storeDevice(device);
                }

                // The main service is restarted only when at least one device was reassigned, so
                // it picks up devices under their new owner id.
                restartMainService();
            }

            List<DailySteps> dailySteps1 = DataManager.getInstance().listDailySteps("temp_user_id");
            if (dailySteps1 != null && dailySteps1.size() > 0) {
                for (DailySteps dailySteps : dailySteps1) {
                    dailySteps.setUserId(currId);
                    DataManager.getInstance().updateDailySteps(dailySteps);
                }
            }

            List<Sleep> sleeps = DataManager.getInstance().listSleeps("temp_user_id");
            if (sleeps != null && sleeps.size() > 0) {
                for (Sleep sleep : sleeps) {
                    sleep.setUserId(currId);
                    DataManager.getInstance().updateSleep(sleep);
                }
            }

            List<Sport> sports = DataManager.getInstance().listSports("temp_user_id");
            if (sports != null && sports.size() > 0) {
                for (Sport sport : sports) {
                    sport.setUserId(currId);
                    DataManager.getInstance().updateSport(sport);
                }
            }

            // Heart rate and blood rows are reassigned on a separate thread, after the others.
            // Routing does not wait for this, and failures are only printed.
            new Thread(() -> {
                try {
                    List<HeartRate> heartRates = DataManager.getInstance().listHeartRatesByUser("temp_user_id");
                    if (heartRates != null && heartRates.size() > 0) {
                        for (HeartRate heartRate : heartRates) {
                            heartRate.setUserId(currId);
                            DataManager.getInstance().updateHeartRate(heartRate);
                        }
                    }
                    List<Blood> bloods = DataManager.getInstance().listBloodByUser("temp_user_id");
                    if (bloods != null && bloods.size() > 0) {
                        for (Blood blood : bloods) {
                            blood.setUserId(currId);
                            DataManager.getInstance().updateBlood(blood);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }).start();
        }
    }

    /**
     * Loads the splash resource chosen by index i. If the theme config marks the start page as a
     * GIF, it is decoded as a GIF, always center-cropped, and gifListener starts a single
     * playback. Otherwise it loads as a static image, center-cropped only when area is true (the
     * image is taller than the screen). Any failure is printed and leaves the view empty.
     */
    public final void loadStartImage(int i, boolean area) {
        try {
            if (SkinConfigStore.getInstance().loadThemeConfig(this).isStartPageIsGif()) {
                // Set before the asynchronous load so that a finishInit call arriving before the
                // GIF is ready already defers navigation.
                isGifPlaying = true;
                Glide.with(this).asGif().centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE).listener(gifListener)
                        .load(getStartGifRes(i)).into(startImageView);
            } else {
                isGifPlaying = false;
                if (area) {
                    Glide.with(this).load(getStartGifRes(i))
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE).centerCrop().into(startImageView);
                } else {
                    Glide.with(this).load(getStartGifRes(i))
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(startImageView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ensures <cacheDir>/skin exists, then copies the "zip" asset into it. The skin setup in
     * initBackgroundServices reads from there, so this must run first.
     */
    public final void extractSkinZip(Context context) {
        try {
            File skinDir = new File(context.getCacheDir(), "skin");
            if (!skinDir.exists()) {
                skinDir.mkdirs();
            }
            new AssetCopier(context).copyAsset("zip", skinDir.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs skin setup off the UI thread in a fixed order: extract the bundled assets, merge
     * the theme configs, give SkinManager the application context, and only then check, fetch ads
     * and request skin and fix lists. The null callbacks mean no result is reported back here.
     */
    public final void initBackgroundServices() {
        new Thread(() -> {
            LogHelper.logDebug("test_1", "run: 1");
            extractSkinZip(HitFitApplication.getInstance());
            SkinConfigStore.getInstance().mergeThemeConfigs(HitFitApplication.getInstance());
            SkinManager.getInstance().setContext(HitFitApplication.getInstance());
            SkinManager.getInstance().checkSkinByConfig();
            SkinManager.getInstance().fetchBrandAds();
            SkinManager.getInstance().requestSkinList(null);
            SkinFixManager.getInstance().requestFixWithCallback(null);
            LogHelper.logDebug("test_2", "run: 2");
        }).start();
    }

    /**
     * Returns true only when the base activity of the most recent task has the given class name.
     * An empty or null task list yields false. onCreate uses it to detect that the main screen is
     * already running.
     */
    public boolean isActivityRunning(Context context, String activityClassName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks != null && tasks.size() > 0) {
            ComponentName topActivity = tasks.get(0).baseActivity;
            return topActivity != null && activityClassName.equals(topActivity.getClassName());
        }
        return false;
    }

    /**
     * For each of three settings pairs, a server call is made only when both flags of the pair are
     * false. On success the first flag of the pair is set to true and saved, so the call is not
     * repeated on later launches. Failures leave the flags unchanged, so the call is retried next
     * start.
     */
    public final void syncUserSettings() {

        AuthorizationSettingStore.AuthorizationSettings settings1 = AuthorizationSettingStore.getInstance().getSettings();
        // The first flag comes from the settings1 snapshot, while the second is re-read from the
        // store.
        if (!settings1.getAuthAllowed() && !(AuthorizationSettingStore.getInstance().getSettings().getLocationAllowed())) {
            UserUtils utils = new UserUtils();
            utils.deleteData(1, new ApiCallbacks.ResponseCallback() {
                @Override
                public <T> void onSuccess(T t) {
                    AuthorizationSettingStore.AuthorizationSettings settings2 = AuthorizationSettingStore.getInstance().getSettings();
                    settings2.setAuthAllowed(true);
                    AuthorizationSettingStore.getInstance().saveSettings(settings2);
                }

                @Override
                public <T> void onFailure(T t) {

                }
            });
        }
        if (!settings1.getIgnoreBatteryAllowed() && !(AuthorizationSettingStore.getInstance().getSettings().getBackgroundAllowed())) {
            UserUtils utils = new UserUtils();
            utils.deleteData(2, new ApiCallbacks.ResponseCallback() {
                @Override
                public <T> void onSuccess(T t) {
                    AuthorizationSettingStore.AuthorizationSettings settings2 = AuthorizationSettingStore.getInstance().getSettings();
                    settings2.setIgnoreBatteryAllowed(true);
                    AuthorizationSettingStore.getInstance().saveSettings(settings2);
                }

                @Override
                public <T> void onFailure(T t) {

                }
            });
        }
        if (!settings1.getAutoStartAllowed() && !(AuthorizationSettingStore.getInstance().getSettings().getNoticeBarAllowed())) {
            // The third call needs the current user's numeric web id, so it is skipped while no
            // web id is stored.
            String userWebIdByKey =
                    DataManager.getInstance().getWebId(DataManager.getInstance().getCurrentUserId());
            if (!FormatUtils.isBlank(userWebIdByKey)) {
                UserUtils utils = new UserUtils();
                utils.updateHeadUrl(this, Integer.parseInt(userWebIdByKey), "", new ApiCallbacks.ResponseCallback() {
                    @Override
                    public <T> void onSuccess(T t) {
                        AuthorizationSettingStore.AuthorizationSettings settings2 = AuthorizationSettingStore.getInstance().getSettings();
                        settings2.setAutoStartAllowed(true);
                        AuthorizationSettingStore.getInstance().saveSettings(settings2);
                    }

                    @Override
                    public <T> void onFailure(T t) {

                    }
                });
            }
        }

    }

    /**
     * Runs the session server migration only when the configured app id equals 4. Any other id
     * does nothing.
     */
    public final void runPendingTaskIfNeeded() {
        int serverType = ServerConfigManager.getInstance().getAppId();
        if (serverType == 4) {
            UserSessionManager userSessionManager = new UserSessionManager();
            userSessionManager.migrateServer();
        }
    }

    public FirebaseAnalytics analytics;

    /**
     * Reached only from routeByProgress at progress 7 for users with an email, so the main user is
     * already known to exist. With a web id, it fetches the user from the server. A verify value
     * of 0 opens the email verification guide, while any other value opens the main screen. On a
     * request failure or with no web id it also opens the main screen, so a network problem never
     * blocks entry.
     */
    public final void checkEmailVerified() {

        User mainUser = DataManager.getInstance().getMainUser();
        String userWebIdByKey =
                DataManager.getInstance().getWebId(String.valueOf(mainUser.getUserId()));
        if (!FormatUtils.isBlank(userWebIdByKey)) {
            new UserUtils().getUser(Integer.parseInt(userWebIdByKey), new ApiCallbacks.ResponseCallback() {
                @Override
                public <T> void onSuccess(T t) {
                    UserLoginEntity userLoginEntity = (UserLoginEntity) t;
                    if (userLoginEntity.getData2().getVerify() == 0) {
                        Intent intent3 = new Intent(StartPageAct.this, GuideVerifyEmail.class);
                        startActivity(intent3);
                        finish();
                    } else {
                        goToMainScreen("run: MainActivity start 4 ");
                    }
                }

                @Override
                public <T> void onFailure(T t) {
                    goToMainScreen("run: MainActivity start 5 ");
                }
            });
        } else {
            goToMainScreen("run: MainActivity start 6");
        }

    }

    /**
     * One-pass conversion of stored device settings. For each record whose JSON has an "iceEntity"
     * object containing a, b or c, it builds an ICEEntity from those three strings and re-parses
     * the whole JSON into a DeviceSettingEntity. It then writes the result into the config of the
     * device matching the record's device and project names, creating a config if none exists.
     * Records without these keys are skipped.
     */
    public final void migrateIceSettings() {
        List<DeviceSettingRecord> list = DataManager.getInstance().listDeviceConfigs();
        if (list != null && list.size() > 0) {
            for (DeviceSettingRecord settingRecord : list) {
                if (!FormatUtils.isBlank(settingRecord.getSettingJson())) {
                    try {
                        JSONObject jsonObject = new JSONObject(settingRecord.getSettingJson());
                        if (jsonObject.has("iceEntity")) {
                            JSONObject iceEntityJson = jsonObject.getJSONObject("iceEntity");
                            if (iceEntityJson.has("a") || iceEntityJson.has("b") || iceEntityJson.has("c")) {

                            } else {
                                continue;
                            }
                            ICEEntity iceEntity = new ICEEntity();
                            // getString throws if any of a, b or c is absent. The catch below then
                            // silently skips the whole record, so a record with only "a" is left
                            // as it was.
                            iceEntity.setStringA(iceEntityJson.getString("a"));
                            iceEntity.setStringB(iceEntityJson.getString("b"));
                            iceEntity.setStringC(iceEntityJson.getString("c"));
                            DeviceSettingEntity deviceSettingEntity = new Gson().fromJson(settingRecord.getSettingJson(), DeviceSettingEntity.class);
                            deviceSettingEntity.setIceEntity(iceEntity);
                            Device device = DataManager.getInstance().findDevice(settingRecord.getDeviceName(), settingRecord.getProjectName());
                            String m1 = new Gson().toJson(deviceSettingEntity);
                            if (device != null) {
                                DeviceSettingRecord config = DataManager.getInstance().findDeviceConfig(device.getDeviceId());
                                if (config == null) {
                                    // New configs get empty strings for the three middle text
                                    // fields, the current time as creation time, and zeros for the
                                    // two trailing longs.
                                    config = new DeviceSettingRecord(device.getDeviceId(), device.getUserId(), "", "", "", m1, System.currentTimeMillis(), 0L, 0L);
                                } else {
                                    config.setSettingJson(m1);
                                }
                                DataManager.getInstance().saveDeviceConfig(config);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);
        // Startup work runs only on a normal launch. If the intent only brought an existing task
        // to the front, or MainActivity is already the base of the top task, this splash closes at
        // once, so the app is not initialized twice.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0 && !isActivityRunning(this, MainActivity.class.getName())) {
            // Resets the stored skin-ad project id to 0 on every full start.
            PrefsHelper.putInt2(HitFitApplication.getInstance(), "LAST_PROJECT_ID_SKIN_AD", 0);
            migrateIceSettings();
            isCreated = true;
            NetworkDiagnoser.getInstance().resetCounters();
            runPendingTaskIfNeeded();
            saveScreenSize();
            ShareFlags.getInstance().enableAll();
            initBackgroundServices();
            // setupStartGif runs before the permission request, because requestStoragePermission
            // can call finishInit synchronously when permission is already granted, and finishInit
            // reads isGifPlaying.
            setupStartGif();
            LogHelper.logDebug(logTag, "onCreate: 1");
            // Mode 2 asks for external storage read and write, or goes straight to finishInit when
            // they are already granted.
            requestStoragePermission(2);
            LogHelper.logDebug(logTag, "onCreate: 2");
            setTransparentStatusBar();
            LogHelper.logDebug(logTag, "onCreate: 3");
            AppInitializer appInitializer = new AppInitializer();
            appInitializer.runStartupTasks();
            LogHelper.logDebug(logTag, "onCreate: 4");
            // Both update flags are cleared on every cold start, so a dial or firmware update left
            // marked from a previous session is not treated as in progress.
            PrefsHelper.putBoolean2(HitFitApplication.getInstance(), "DIAL_UPDATE", false);
            PrefsHelper.putBoolean2(HitFitApplication.getInstance(), "UPDATE_FIRMWARE", false);
            resetFindItAndSync();
            BleController.getInstance().startBatteryMonitor();
            BleController.getInstance().initBatteryManager();
            BackgroundSyncHelper backgroundSyncHelper = new BackgroundSyncHelper();
            backgroundSyncHelper.syncBackgroundList();
            syncUserSettings();
            HitFitApplication.getInstance().setFamilyBand(false);
            if (analytics == null) {
                // Created only once per activity instance. onDestroy drops the reference, and
                // sendFirebase skips logging while it is null.
                analytics = FirebaseAnalytics.getInstance(this);
            }
            sendFirebase(AnalyticsEvents.appBecomeActive);
            BleController.getInstance().setDialInfoRequested(false);
        } else {
            finish();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the analytics reference and clears isCreated so the instance no longer reports
        // itself as created.
        if (analytics != null) {
            analytics = null;
        }
        Log.d("TAG0815", "onDestroy: ");
        isCreated = false;
    }

    private static final int STORAGE_PERMISSION_CODE = 1002;
    private static final int PERMISSION_REQUEST_CODE = 1001;

    /**
     * Mode 1 requests READ_MEDIA_IMAGES on Android 13 (TIRAMISU) and above, and falls back to mode
     * 2 on older versions. Mode 2 requests WRITE and READ_EXTERNAL_STORAGE. Any other value skips
     * permissions. In every path where no dialog is shown, finishInit is called directly, so
     * startup always continues.
     */
    public final void requestStoragePermission(int i) {
        if (i == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, PERMISSION_REQUEST_CODE);
                } else {
                    //权限已经给定
                    finishInit();
                }
            } else {
                requestStoragePermission(2);
            }
        } else if (i == 2) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
            } else {
                //权限已经给定
                finishInit();
            }
        } else {
            //提前结束
            finishInit();
        }

    }

    public boolean shouldShowPermissionRationale(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
    }

    /**
     * The outcome is judged only by whether a rationale should be shown, not by grantResults. If
     * the user denied without choosing "don't ask again", the same permission is requested again.
     * Otherwise, whether granted or permanently denied, startup continues through finishInit.
     * Unknown request codes also continue.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == STORAGE_PERMISSION_CODE) {
            if (shouldShowPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestStoragePermission(2);
            } else {
                finishInit();
            }
        } else if (requestCode == PERMISSION_REQUEST_CODE) {
            if (shouldShowPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
                requestStoragePermission(1);
            } else {
                finishInit();
            }
        } else {
            finishInit();
        }

    }

    /**
     * Opens StartADPageActivity only when the stored "ad_config" preference is non-blank and
     * parses into an ad DataItem. A blank value, a value Gson cannot parse, or one that parses to
     * null opens MainActivity. logTag2 is logged only on the MainActivity paths. The splash always
     * finishes, so it does not stay on the back stack.
     */
    public final void goToMainScreen(String logTag2) {
        LogHelper.logDebug(logTag, "goMain: ");
        String adConfig = PrefsHelper.getString2(this, "ad_config", "");
        if (FormatUtils.isBlank(adConfig)) {
            startActivity(new Intent(this, MainActivity.class));
            LogHelper.logDebug(logTag, logTag2);
            finish();
        } else {
            GetADEntity.DataItem dataItem = null;
            try {
                dataItem = new Gson().fromJson(adConfig, GetADEntity.DataItem.class);
            } catch (Exception e) {
            }
            if (dataItem != null) {
                Intent intent = new Intent(this, StartADPageActivity.class);
                startActivity(intent);
                finish();
            } else {
                startActivity(new Intent(this, MainActivity.class));
                LogHelper.logDebug(logTag, logTag2);
                finish();
            }
        }

    }

    /**
     * Lets the layout draw under a fully transparent status bar. The LAYOUT_STABLE and
     * LAYOUT_FULLSCREEN flags extend content under the bar, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
     * is required for setStatusBarColor to take effect.
     */
    public void setTransparentStatusBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Time of the last finishInit call that got past the 2000 ms guard. It starts at 0, so the
     * first call always passes.
     */
    public long lastInitTime;

    /**
     * Central gate before navigation. Calls within 2000 ms of the last accepted one are ignored.
     * Each accepted call first runs migrateTempUser. While the GIF plays, it marks gifStarted and
     * polls through initRetryRunnable. Otherwise it stops the polling and posts navigateRunnable:
     * 500 ms after a GIF has played, or 2500 ms for a static splash, which keeps it on screen.
     * Example: GIF ends at 1.3 s, and the next accepted call at about 2 s schedules navigation for
     * about 2.5 s.
     */
    public final void finishInit() {

        LogHelper.logDebug(logTag, "init: **");
        if (Math.abs(lastInitTime - System.currentTimeMillis()) < 2000) {
            return;
        }
        lastInitTime = System.currentTimeMillis();
        LogHelper.logDebug(logTag, "init: 1");
        migrateTempUser();
        if (isGifPlaying) {
            gifStarted = true;
            handler.removeCallbacks(initRetryRunnable);
            handler.postDelayed(initRetryRunnable, 1000L);
            return;
        } else {
            int delay2 = gifStarted ? 500 : 2500;
            handler.removeCallbacks(initRetryRunnable);
            handler.postDelayed(navigateRunnable, delay2);
            LogHelper.logDebug(logTag, "init: 3");
        }
        // App info fetch, main service start and log config fetch run only on the call that
        // schedules navigation, not on the early return while the GIF is still playing.
        BleAppInfoManager.getInstance().fetchAppInfo(this);
        HitFitApplication.getInstance().startMainService();
        LogHelper.fetchLogConfig();

    }

    /**
     * Once the GIF is decoded, it is stored and played once. Returning false in both callbacks
     * lets Glide carry on with its normal handling, so the drawable is still placed into the view
     * and failures are handled by Glide's defaults.
     */
    public RequestListener<GifDrawable> gifListener = new RequestListener<GifDrawable>() {
        @Override
        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
            gifDrawable = resource;
            playStartGifAnimation();
            return false;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
            return false;
        }

    };

    /**
     * Limits the GIF to a single loop. When it ends, the callback unregisters itself and clears
     * isGifPlaying, which lets the next initRetryRunnable tick reach navigation. It must only be
     * called after gifListener has set gifDrawable.
     */
    public final void playStartGifAnimation() {
        gifDrawable.setLoopCount(1);
        gifDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
            @Override
            public void onAnimationEnd(Drawable drawable) {
                super.onAnimationEnd(drawable);
                Log.d(logTag, "onAnimationEnd: ");
                gifDrawable.unregisterAnimationCallback(this);
                isGifPlaying = false;
            }

            @Override
            public void onAnimationStart(Drawable drawable) {
                super.onAnimationStart(drawable);
                Log.d(logTag, "onAnimationStart: ");
            }
        });
        gifDrawable.start();
    }

    public final void restartMainService() {
        HitFitApplication.getInstance().reStartMainService();
    }

    public boolean isCreated;
    public boolean gifStarted;

    /**
     * Chooses the splash variant whose height/width ratio is the first one not less than the
     * screen's real ratio, falling back to the last (2.16). Example: 1080x1920 gives 1.7778, which
     * picks index 1 (1.778); the image height is 1920, with no scaling. 1080x2400 gives 2.222,
     * which picks index 3; the image height is 2332 and the 2.8% gap exceeds 2%. The image is
     * shorter, so the view is widened to 1111 px at full height and shifted left by 31 px.
     */
    public final void setupStartGif() {
        startImageView = findViewById(R.id.iv_start_gif);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        float[] imageRatios = {1.771f, 1.778f, 2.11f, 2.16f};
        float screenRatio = metrics.heightPixels * 1.0f / metrics.widthPixels;
        int radioIndex = 3;
        for (int i = 0; i < 4; i++) {
            if (screenRatio <= imageRatios[i]) {
                radioIndex = i;
                break;
            }
        }

        float imageRatio = imageRatios[radioIndex];
        int imageHeight = (int) (metrics.widthPixels * imageRatio);
        Log.d(logTag, "initGif:0 " + imageHeight + " " + metrics.heightPixels);
        // A mismatch of 2% or less of the screen height is tolerated without any layout change.
        boolean needScaling = 1f * Math.abs(imageHeight - metrics.heightPixels) / metrics.heightPixels > 0.02;

        boolean area = false;
        if (needScaling) {
            if (imageHeight < metrics.heightPixels) {
                int newWidth = (int) (metrics.heightPixels * 1f / imageHeight * metrics.widthPixels);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) startImageView.getLayoutParams();
                lp.width = newWidth;
                lp.height = metrics.heightPixels;
                startImageView.setLayoutParams(lp);
                startImageView.setX(-(newWidth - metrics.widthPixels));
            } else {
                // If the chosen image is taller than the screen by more than 2%, no resizing is
                // done, and loadStartImage center-crops a static image instead.
                area = true;
            }
        }
        loadStartImage(radioIndex, area);


    }

    /**
     * Maps the ratio index to a drawable. The order is not by name: 0 maps to start_gif1, 1 to
     * start_gif3, 2 to start_gif2, and any other value to start_gif.
     */
    public final int getStartGifRes(int i) {
        if (i == 0) {
            return R.drawable.start_gif1;
        } else if (i == 1) {
            return R.drawable.start_gif3;
        } else if (i == 2) {
            return R.drawable.start_gif2;
        } else {
            return R.drawable.start_gif;
        }
    }


    /**
     * Registers the local tourist user with the server. On success it copies the returned account
     * into email and account, stores the returned id as the web id, and saves the user locally. It
     * then uploads the last name (defaulting to "tourist"), progress and the device's country
     * code. The results of that upload, and any registration failure, are only logged or ignored,
     * so the local user keeps its blank web id and retries on the next launch.
     */
    public final void postTouristAccount(final User regUser) {
        UserUtils registerUtils = new UserUtils();
        registerUtils.registerTourist(HitFitApplication.getInstance(), new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T result) {
                LogHelper.logDebug(logTag, "postTourist : onSuccess ");
                UserLoginEntity userLoginEntity = (UserLoginEntity) result;
                if (FormatUtils.isBlank(regUser.getLastName())) {
                    regUser.setLastName("tourist");
                }
                UserLoginData data2 = userLoginEntity.getData2();
                regUser.setEmail(data2.getAccount());
                regUser.setAccount(data2.getAccount());
                regUser.setWebId(String.valueOf(data2.getId()));
                DataManager.getInstance().saveUser(regUser);
                //上传 国家代码
                UserUtils userUtils = new UserUtils();
                userUtils.updateProfileProgress(regUser.getLastName(), Integer.parseInt(regUser.getWebId()), regUser.getProgress(),
                        FormatUtils.getCountryCode(HitFitApplication.getInstance()), HitFitApplication.getInstance(), new ApiCallbacks.ResponseCallback() {
                    @Override
                    public <T> void onSuccess(T result) {

                    }

                    @Override
                    public <T> void onFailure(T result) {

                    }
                });
            }

            @Override
            public <T> void onFailure(T result) {
                LogHelper.logDebug(logTag, "start run: 4");
            }
        });

    }

    /**
     * Refreshes the skin fixed state before leaving the splash. Progress below 7 goes to profile
     * setup, and above 7 goes to the main screen. Exactly 7 checks email verification only for
     * users with an email (isAfterEmail false), while tourists go straight to the main screen.
     */
    public final void routeByProgress(int userProgress, boolean isAfterEmail) {
        updateSkinIfNeeded();
        if (userProgress < 7) {
            Intent intent2 = new Intent(this, LoginSetUserInfoActivity.class);
            startActivity(intent2);
            finish();
        } else if (userProgress == 7) {
            if (!isAfterEmail) {
                checkEmailVerified();
            } else {
                goToMainScreen("run: MainActivity start 2");
            }
        } else {
            goToMainScreen("run: MainActivity start 3");
        }
    }

    /**
     * Clears the "find_it" flag on every start. When the current user has a web id, it hands that
     * id and the app version name to HttpManager, which it requires for its requests.
     */
    public final void resetFindItAndSync() {
        PrefsHelper.putBoolean2(HitFitApplication.getInstance(), "find_it", false);
        String userWebIdByKey = DataManager.getInstance().getWebId(DataManager.getInstance().getCurrentUserId());
        if (!FormatUtils.isBlank(userWebIdByKey)) {
            HttpManager.getInstance().setUserIdAndVersion(DataManager.getInstance().getWebId(DataManager.getInstance().getCurrentUserId()), AppInfo2.getVersionName());
        }
    }

    /**
     * Stores the real display size in pixels, including system bar areas, in the application
     * object for use elsewhere in the app.
     */
    public final void saveScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        int width2 = metrics.widthPixels;
        int height2 = metrics.heightPixels;
        HitFitApplication.getInstance().setScreenWidth(width2);
        HitFitApplication.getInstance().setScreenHeight(height2);
    }


    /**
     * Returns only the four-digit year of the date in the default time zone, for example "1990".
     */
    public final String getYearString(Date birthday) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(birthday.getTime());
        return String.valueOf(calendar.get(Calendar.YEAR));
    }

    /**
     * Logs the named analytics event tagged with the user's web id as the analytics user id. Birth
     * year, gender ("1" when getGender is true, otherwise "2") and the connected device project id
     * are sent as parameters. Nothing is sent when there is no current user or web id, or when
     * analytics has not been created. A null birthday throws inside getYearString and is swallowed
     * by the catch.
     */
    public void sendFirebase(String str) {
        try {
            User currentUser = DataManager.getInstance().getCurrentUser();
            if (currentUser == null || currentUser.getWebId() == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("birth", getYearString(currentUser.getBirthday()));
            bundle.putString("gender", currentUser.getGender() ? "1" : "2");
            bundle.putString("device", BleController.getInstance().getProjectId());
            if (analytics != null) {
                analytics.setUserId(currentUser.getWebId());
                analytics.logEvent(str, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
