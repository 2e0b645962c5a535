/*
 * Keeps the app's device link alive as a sticky foreground service. Each start path (onCreate,
 * onBind, onStartCommand) first runs registerBle to set up the sport recorder, DFU helper and SMS
 * observer, then runs restartTimer to schedule a 15-second task. That task refreshes notifications
 * and asks AccountManager to check the connection. When BleController allows reconnecting, it also
 * calls reconnectDevice, which fills a DeviceInfo2 from the bound device and user profile before
 * connecting by MAC address. EventBus events drive the rest: notification refreshes, watch-face
 * sync steps, sport recording commands and firmware download requests.
 */
package com.dorlebex.hitfitpro.main.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.ble.message.NotificationUpdate;
import com.dorlebex.hitfitpro.common.entity.DailySteps;
import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.dial.common.SyncStatusType;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.sport.entity.SportType;
import com.dorlebex.hitfitpro.start.StartPageAct;
import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import app.call.CallEvent;
import app.call.SmsObserver;
import callback.DataCallback;
import app.data.DataManager;
import app.device.DeviceInfo2;
import app.dfu.DfuRequest;
import app.location.SportRecorder;
import app.log.LogHelper;
import logging.LogManager;
import account.AccountManager;
import notice.NotificationHelper;
import app.sport.SportEvent;
import app.sync3.DialDfuManager;
import app.util2.DateTimeUtils;
import app.util2.FormatUtils;
import app.watchface.SyncState;

import dial.DfuSyncHelper;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainService extends Service {

    public DataCallback connectionHelper;
    /**
     * These are created or fetched lazily by registerBle, and the EventBus handlers below call
     * into them. onCreate registers with EventBus only after registerBle has run.
     */
    public SportRecorder sportController;
    public DialDfuManager dataSync;
    public DfuSyncHelper bleCallback;
    public ExecutorService executor;
    /**
     * restartTimer creates this single Timer once and reuses it. timerTask is the one task
     * currently scheduled on it, and it is cancelled before a new one replaces it.
     */
    public Timer timer;
    public TimerTask timerTask;
    public SmsObserver smsObserver;
    public Handler mainHandler = new Handler(Looper.getMainLooper()); // 主线程Handler

    @Override
    public IBinder onBind(Intent intent) {

        // Binding is not supported, since null is returned, but a bind request still starts the
        // BLE setup and the periodic timer. Any failure here is only logged.
        try {
            registerBle();
            restartTimer();
        }catch (Exception e){
            Log.e("MainService","onBind: error  ");
        }
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            registerBle();
            restartTimer();
        }catch (Exception e){
            Log.e("MainService","onCreate: error");
        }

        // Registration follows registerBle, so sportController and bleCallback are already set
        // when the first event is delivered. The check avoids the exception EventBus throws on a
        // second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        LogHelper.logDebug("dorlebex_live","onCreate:  ");

    }


    @Override
    public void onDestroy() {
        super.onDestroy();


        // shutdown lets already submitted work finish but accepts no new tasks.
        if (executor != null  && !executor.isShutdown()){
            executor.shutdown();
        }

        // This matches registerSmsObserver, so the content resolver stops calling back into a
        // destroyed service.
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }

        connectionHelper = null;
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(CallEvent message) {
        // The timer is rebuilt only when it or its task is missing. If the 15-second task is
        // already scheduled, a call event leaves it alone.
        if (timer == null || timerTask == null ){
            restartTimer();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        LogHelper.logDebug("dorlebex_live","onStartCommand:  ");


        // startForeground runs first. The three steps share one catch, so an exception in any of
        // them skips the steps after it and is only logged.
        try {
            startForegroundNotification();
            registerBle();
            restartTimer();

        }catch (Exception e){
            Log.e("MainService","onStartCommand:  reconnect error ");
        }

        // The intent is never read, so the null intent the system passes when it recreates a
        // sticky service causes no problem.
        return Service.START_STICKY; // 服务被系统杀死后自动恢复
    }


    /**
     * 启动前台通知
     */
    public final void startForegroundNotification() {
        // From Android 10 the foreground service type must be given, and the connected-device type
        // fits the BLE link. Both branches use id 291, the same id updateNotification posts to, so
        // an update replaces this notification in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(291, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);
        }else {
            startForeground(291, buildNotification());
        }
    }

    /**
     * 更新通知内容
     */
    public final void updateNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(291, buildNotification());
    }

    /**
     * 构建通知
     */
    public final Notification buildNotification() {
       String  connectTxt;
        if (BleController.getInstance().isBleConnected()) {
            connectTxt = getString(R.string.notification_connected);
        } else {
            connectTxt = getString(R.string.notification_disconnected);
        }
        // Looks up today's row for the current user by ISO date. When no row exists yet, an empty
        // DailySteps is used so the text can still be built from its default values.
        DailySteps todaySteps = DataManager.getInstance().findDailySteps(DataManager.getInstance().getCurrentUserId(), DateTimeUtils.currentIsoDate());
        if (null == todaySteps) {
            todaySteps = new DailySteps();
        }
        // The int cast truncates calories. For example, 5234 steps and 210.7 kcal give "5234
        // <steps unit> , 210 <kcal unit>", with the unit strings taken from resources.
        String disTxt = todaySteps.getTotalSteps() + " " + getString(R.string.unit_steps) + " , " + (int) todaySteps.getTotalCalorie() + " " + getString(R.string.unit_kcal);


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String id = "dorlebex_noti";
        // Channels exist only from Android 8. The channel is created on every build; creating an
        // existing id again only updates its name and description, so the description follows the
        // latest step text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel
                    = new NotificationChannel(id, getString(skin.support.R.string.app_name), NotificationManager.IMPORTANCE_MIN);
            notificationChannel.setLightColor(Color.parseColor("#ffffff"));
            notificationChannel.setDescription(disTxt);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Intent intent = createStartPageIntent();
        // Tapping the notification opens the start page. FLAG_IMMUTABLE is required for
        // PendingIntents from Android 12, and a fixed request code of 0 with the same intent
        // yields the same PendingIntent on each build.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.logo_icon);
        return new NotificationCompat.Builder(this, id)
                .setTicker(getString(skin.support.R.string.app_name))
                .setContentTitle(connectTxt)
                .setContentText(disTxt)
                .setSmallIcon(R.mipmap.ic_icon)
                .setLargeIcon(bm)
                .setAutoCancel(true)
                .setChannelId(id)
                .setContentIntent(pendingIntent)
                .build();
    }

    public final void restartTimer() {

        if (null == timer){
            timer = new Timer();
        }

        LogHelper.logInfo("dorlebex1", "resetState  ***");
        // Cancelling the old task before scheduling a new one keeps at most one periodic task on
        // the timer. Repeated calls from the start paths and from CallEvent therefore do not stack
        // tasks.
        if (null != timerTask) {
            timerTask.cancel();
        }

        timerTask = new TimerTask() {
            @Override
            public void run() {

                LogHelper.logInfo("dorlebex1"," 15s run");
                // Timer runs this on its own background thread, and an uncaught exception would
                // end that thread and stop all later runs. Catching everything keeps the schedule
                // alive after one failed run.
                try {

                    NotificationHelper.getInstance().update(HitFitApplication.getInstance());

                    AccountManager.getInstance().checkConnection();

                    LogHelper.logDebug("dorlebex1", "run: "+BleController.getInstance().isReconnectEnabled());


                    // A reconnect happens only when BleController allows it and either the connect
                    // state is anything but 4 or the application reports firstHTConnect. Both
                    // conditions are checked again on every run.
                    if (BleController.getInstance().isReconnectEnabled() && (AccountManager.getInstance().getConnectState() != 4 ||
                            HitFitApplication.getInstance().firstHTConnect())){
                        LogHelper.logDebug("dorlebex_test", "is HT: connect ");
                        reconnectDevice();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The task runs at once and then every 15000 ms with fixed delay. A slow run, such as
        // reconnectDevice's 3.5 s sleep, pushes later runs back rather than overlapping them.
        timer.schedule(timerTask, 0, 15000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(NotificationUpdate message) {
        updateNotification();
    }


    /**
     * DialDfuManager
     * @param syncState
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(SyncState syncState){

        // A START status begins a new sync on the DialDfuManager singleton, the same instance
        // registerBle stores in dataSync. Every other status is forwarded to that manager's
        // onSyncEvent.
        if (syncState.getSyncStatus() == SyncStatusType.START){
            DialDfuManager.getInstance().startSync();
        }else {
            DialDfuManager.getInstance().onSyncEvent(syncState);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(SportEvent sportEvent) {
        // Type codes map to recorder calls as follows: 1 starts a RUN session, 2 stops it, 4 sets
        // status 1, 3 sets status 3 and 5 saves the sport. Any other code is ignored.
        if (sportEvent.getType() == 5) {
            sportController.saveSport();
        } else if (sportEvent.getType() == 1) {
            sportController.start(HitFitApplication.getInstance(), SportType.RUN.value());
        } else if (sportEvent.getType() == 4) {
            sportController.setStatus(1);
        } else if (sportEvent.getType() == 2) {
            sportController.stop(HitFitApplication.getInstance());
        } else if (sportEvent.getType() == 3) {
            sportController.setStatus(3);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(DfuRequest dfuRequest) {
        // Only state 1 with a known version, meaning not -1, triggers a download. The helper's
        // timedOut flag is cleared before the request is made.
        if (dfuRequest.getState() == 1 && dfuRequest.getVersionCode() != -1) {
            bleCallback.timedOut = false;
            bleCallback.requestDownload(dfuRequest.getUrl(), dfuRequest.getFileName(), dfuRequest.getVersionCode(), true);
        }
    }

    /**
     * 初始化蓝牙相关组件
     */
    public final void registerBle() {

        // Each component is created only when missing, so the several start paths that call this
        // method reuse the same instances.
        if (null == sportController){
            sportController = new SportRecorder();
        }

        if (null == bleCallback){
            bleCallback = new DfuSyncHelper();
        }

        if (null == dataSync){
            dataSync = DialDfuManager.getInstance();
        }

        BleController.getInstance().init();

        LogHelper.logDebug("MainService", "registerBle: * ");
        registerSmsObserver();


        BleController.getInstance().init();

    }


     /**
     * 注册短信观察者
     */
    public final void registerSmsObserver() {
        if (smsObserver == null) {
            try {
                smsObserver = new SmsObserver(this, new Handler(Looper.getMainLooper()));
                getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }


    public final void reconnectDevice() {
        LogHelper.logDebug("ruken", "reconnect: ******* ");
        LogManager.getInstance().log(LogDataType.CONNECT, "MainService", "reconnect: ++++  ");
        Device device = DataManager.getInstance().getBindDevice();
        // Nothing happens when there is no bound device or the device has no id. Any exception in
        // the sequence below is swallowed by the outer catch and ends the attempt silently.
        if (device != null) {
            try {
                if (device.getDeviceId() != null) {
                    // getRemoteDevice accepts only upper-case, colon-separated addresses and
                    // throws otherwise, so the stored id is upper-cased first.
                    BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.getDeviceId().toUpperCase());
                    if (bluetoothDevice != null) {
                        logConnectAttempt(bluetoothDevice);

                        DeviceInfo2 deviceInfo = AccountManager.getInstance().getDeviceInfo();

                        LogHelper.logDebug("ruken", "reconnect: " + deviceInfo);
                        // When no DeviceInfo2 is held yet, or the connect state is 0,
                        // BleController is initialised again and the info is fetched anew.
                        if (deviceInfo == null || AccountManager.getInstance().getConnectState() == 0) {
                            BleController.getInstance().init();
                            deviceInfo = AccountManager.getInstance().getDeviceInfo();
                        }
                        deviceInfo.setDeviceId(device.getDeviceId());
                        deviceInfo.setUserId(device.getUserId());
                        deviceInfo.setDeviceType(BleController.getInstance().getDeviceType());
                        deviceInfo.setDeviceName(device.getDeviceName());
                        // A zero height or weight is filled from the current user's profile. With
                        // no user, the reconnect is abandoned before any connect call.
                        if (deviceInfo.getHeight() == 0f || deviceInfo.getWeight() == 0f) {
                            User user = DataManager.getInstance().getCurrentUser();
                            if (user == null) {
                                return;
                            }
                            deviceInfo.setHeight(user.getHeight());
                            deviceInfo.setWeight(user.getWeight());
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(user.getBirthday().getTime());
                            deviceInfo.setBirthDay(calendar.get(Calendar.DATE));
                            // Calendar.MONTH is zero-based. A birthday on 5 March 1990 therefore
                            // stores day 5, month 2 + 1 = 3 and year 1990.
                            deviceInfo.setBirthMonth(calendar.get(Calendar.MONTH) + 1);
                            deviceInfo.setBirthYear(calendar.get(Calendar.YEAR));
                        }
                        AccountManager.getInstance().setDeviceInfo(deviceInfo);
                        // prepareConnect is followed by a 3.5 s pause on the calling timer thread.
                        // Only after that is connect called with the device's address.
                        AccountManager.getInstance().getBleClient().prepareConnect();
                        try {
                            Thread.sleep(3500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        HitFitApplication.getInstance().setFirstConnect(false);

                        String macAddress = bluetoothDevice.getAddress();
                        if (!FormatUtils.isBlank(macAddress) && !macAddress.equals("00:00:00:00:00:00")) {
                        }
                        AccountManager.getInstance().getBleClient().connect(bluetoothDevice.getAddress());
                        LogManager.getInstance().log(LogDataType.CONNECT, "ruken", "reconnect: " +  AccountManager.getInstance().getConnectState());

                    }
                }
            } catch (Exception ignored) {
            }
        }
    }


    public final void logConnectAttempt(BluetoothDevice device) {
        // Logging happens only on Android 12 and later, where getName needs BLUETOOTH_CONNECT;
        // without that permission only a note is logged. Older versions log nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                LogManager.getInstance().log(LogDataType.CONNECT, "MainService", "reconnect: ++++ " + device.getName() + " " + device.getAddress());
            } else {
                LogManager.getInstance().log(LogDataType.CONNECT, "MainService", "BLUETOOTH_CONNECT is false");
            }
        }
    }


    /**
     * 通知点击后打开的启动页
     */
    public final Intent createStartPageIntent() {
        return new Intent(this, StartPageAct.class);
    }



}
