package com.dorlebex.hitfitpro.main.base;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.dorlebex.hitfitpro.common.db.DaoMaster;
import com.dorlebex.hitfitpro.common.db.DaoSession;
import com.dorlebex.hitfitpro.common.db.GreenDaoUpGradeHelper;
import com.dorlebex.hitfitpro.main.service.MainService;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

import app.ble.BleController;
import app.call.CallStateListener;
import app.config.ApiEnvironment;
import app.config2.HttpManager;
import app.prefs.PrefsHelper;
import app.util2.ActivityTracker;
import app.util2.FormatUtils;

/**
 * The application object named by the manifest. It holds the app-wide state the screens share
 * (screen size, the open activities, connection flags), opens the local database and starts the
 * main service that keeps the watch connected.
 */
public class HitFitApplication extends Application {

    public static final String TAG = "HitFitApplication";

    /**
     * Name of the local greenDAO database; DataManager opens the same file.
     */
    public static final String DB_NAME = "dorlebex.db";

    public static HitFitApplication instance;

    public static HitFitApplication getInstance() {
        return instance;
    }

    public int screenWidth;
    public int screenHeight;

    /**
     * Every BaseActivity registers here while it lives.
     */
    public List<Activity> activityList = new ArrayList<>();

    /**
     * Screens of a flow (login setup, feature guide, account security, family) that Clear()
     * closes together once the flow is done.
     */
    public List<Activity> flowActivityList = new ArrayList<>();

    /**
     * Set when the user logs in; MainService then reconnects the watch even in connect state 4,
     * and clears it after the first reconnect.
     */
    public boolean firstConnect;

    /**
     * Set after a watch is bound: the next full sync reads the watch faces and settings from the
     * watch, then BleController clears it.
     */
    public boolean bandDevice;

    /**
     * Set while a family member's watch is being bound.
     */
    public boolean familyBand;

    /**
     * Set when the account moved to another server; the app info is then sent to the watch again.
     */
    public boolean hasChangeServer;

    public GreenDaoUpGradeHelper helper;
    public SQLiteDatabase db;
    public DaoMaster daoMaster;
    public DaoSession daoSession;

    public CallStateListener callStateListener;
    public boolean serviceBound;

    /**
     * Binding only runs MainService's setup (onBind returns null); the service then runs without
     * its foreground notification.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Server URLs must be bound before the first request (StartPageAct reads the app id
        // from ServerConfigManager, and UserUtils/AppInitializer post right away).
        ApiEnvironment.getInstance().init(this);
        HttpManager.getInstance().setContext(this);
        // DataManager takes the helper and the database from here.
        setDatabase();
        // Foreground/background tracking restarts the service when the app comes back.
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
    }

    public final void setDatabase() {
        helper = new GreenDaoUpGradeHelper(this, DB_NAME, null);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public GreenDaoUpGradeHelper getHelper() {
        return helper;
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public void addActivity2(Activity activity) {
        if (!flowActivityList.contains(activity)) {
            flowActivityList.add(activity);
        }
    }

    public void removeActivity2(Activity activity) {
        flowActivityList.remove(activity);
    }

    /**
     * Finishes every screen registered with addActivity2.
     */
    public void Clear() {
        List<Activity> list = new ArrayList<>(flowActivityList);
        flowActivityList.clear();
        for (Activity activity : list) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public boolean firstHTConnect() {
        return firstConnect;
    }

    public void setFirstConnect(boolean firstConnect) {
        this.firstConnect = firstConnect;
    }

    public boolean isBandDevice() {
        return bandDevice;
    }

    public void setBandDevice(boolean bandDevice) {
        this.bandDevice = bandDevice;
    }

    public boolean isFamilyBandDevice() {
        return familyBand;
    }

    public void setFamilyBand(boolean familyBand) {
        this.familyBand = familyBand;
    }

    public boolean hasChangeServer() {
        return hasChangeServer;
    }

    public void setHasChangeServer(boolean hasChangeServer) {
        this.hasChangeServer = hasChangeServer;
    }

    /**
     * Starts MainService. With the notification-bar setting on (SERVICE_START_STATE, default
     * on) it runs as a foreground service with its notification; with it off the service is
     * only bound, so it runs its setup without a notification.
     */
    public void startMainService() {
        try {
            Intent intent = new Intent(this, MainService.class);
            if (PrefsHelper.getBoolean2(this, "SERVICE_START_STATE", true)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            } else if (!serviceBound) {
                serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            Log.e(TAG, "startMainService: " + e.getMessage());
        }
        checkPermissionCallService();
    }

    /**
     * Used by the scan screen once Bluetooth is on and the watch connected: the service is
     * started even if a start is already pending.
     */
    public void startMainService2() {
        startMainService();
    }

    /**
     * Stops the service (and its binding) and starts it again, e.g. after the notification-bar
     * setting changed or a connection check timed out.
     */
    public void reStartMainService() {
        try {
            if (serviceBound) {
                unbindService(serviceConnection);
                serviceBound = false;
            }
            stopService(new Intent(this, MainService.class));
        } catch (Exception e) {
            Log.e(TAG, "reStartMainService: " + e.getMessage());
        }
        startMainService();
    }

    /**
     * Starts listening for incoming calls (call reminders on the watch) once the phone-state
     * permission is granted. Runs again after the message settings are saved; a listener that
     * is already registered is kept.
     */
    public void checkPermissionCallService() {
        if (callStateListener != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                CallStateListener listener = new CallStateListener(this);
                telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
                callStateListener = listener;
            }
        } catch (Exception e) {
            Log.e(TAG, "checkPermissionCallService: " + e.getMessage());
        }
    }

    /**
     * Subscribes push messages to the topic of the bound watch's project, leaving the topic of
     * the watch bound before.
     */
    public void setFirebaseTopic() {
        try {
            String projectId = BleController.getInstance().getProjectId();
            if (FormatUtils.isBlank(projectId)) {
                return;
            }
            String topic = projectId.replaceAll("[^a-zA-Z0-9\\-_.~%]", "");
            String lastTopic = PrefsHelper.getString2(this, "FIREBASE_TOPIC", "");
            if (topic.equals(lastTopic)) {
                return;
            }
            if (!FormatUtils.isBlank(lastTopic)) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(lastTopic);
            }
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
            PrefsHelper.putString2(this, "FIREBASE_TOPIC", topic);
        } catch (Exception e) {
            Log.e(TAG, "setFirebaseTopic: " + e.getMessage());
        }
    }
}
