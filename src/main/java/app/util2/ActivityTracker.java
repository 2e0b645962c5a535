/*
 * Receives activity lifecycle callbacks to tell when the app leaves and re-enters the foreground.
 * A pause arms a one-second timer on the main-thread handler, and a resume inside that second
 * cancels it, so moving between activities is not seen as leaving. When the timer fires,
 * inBackground is set and a background broadcast goes out; the next resume clears the flag and
 * runs the return sequence. Separately, startedCount turns watch data on when the first activity
 * starts and off when the last one stops.
 */
package app.util2;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import account.AccountManager;
import app.ble.BleController;
import org.greenrobot.eventbus.EventBus;
import app.log.LogHelper;
import logging.LogManager;
import app.event.MessageEvent;
import skin.SkinFixManager;

/**
 * Activity轨迹跟踪
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /** 恢复次数**/
    public int resumedCount = 0;

    /** 暂停次数**/
    public int pausedCount = 0;

    /** 开始次数**/
    public int startedCount = 0;

    /** 暂停的Activity**/
    public String pausedActivity;

    /** 恢复的Activity**/
    public String resumedActivity;

    /** 处理器**/
    public Handler handler = new Handler(Looper.getMainLooper());

    /** 是否于后台运行标志**/
    public boolean inBackground;

    /** Activity轨迹统计实例**/
    public static ActivityTracker instance;

    /**
     * Activity轨迹实例获取
     * @return Activity轨迹实例获取
     */
    public static ActivityTracker getInstance() {
        // Created lazily on the first call; later calls return the same tracker with its counters.
        if(instance == null){
            instance = new ActivityTracker();
        }
        return instance;
    }

    /** 后台运行的任务**/
    public Runnable backgroundRunnable = new Runnable() {
        @Override
        public void run() {
            // Set before broadcasting so the next onActivityResumed knows to run the return
            // sequence.
            inBackground = true;
            Intent intent = new Intent();
            intent.setAction("com.dorlebex.app.background");
            HitFitApplication.getInstance().sendBroadcast(intent);
        }
    };

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogManager.getInstance().record(LogDataType.CONNECT, "action_activity_create", "  " + activity.getLocalClassName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Removing first keeps a single pending timer, so each pause restarts the full second.
        handler.removeCallbacks(backgroundRunnable);
        handler.postDelayed(backgroundRunnable, 1000L);
        pausedCount ++;
        pausedActivity = activity.getLocalClassName();
        if(pausedCount == resumedCount){
            LogHelper.logDebug("lifecycle1","onActivityPaused: stop==resumed " + pausedCount + " " + resumedCount);
        }else{
            LogHelper.logDebug("lifecycle1","onActivityPaused: stop!=resumed " + pausedCount + " " + resumedCount);
        }
        LogHelper.logDebug("lifecycle1", "onActivityPaused: " + activity.getLocalClassName() + " " + resumedActivity);
        // These count and name checks only log; they change no state.
        if(resumedActivity.equals(pausedActivity) && pausedCount == resumedCount){
            LogHelper.logDebug("lifecycle1","onActivityPaused: run back");

        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Example: A pauses and B resumes 300 ms later; the timer is removed before it fires, so
        // inBackground stays false.
        handler.removeCallbacks(backgroundRunnable);

        resumedCount ++;
        resumedActivity = activity.getLocalClassName();
        // Only a resume after the timer has fired runs this sequence; ordinary resumes just update
        // the count and name.
        if(inBackground){
            inBackground = false;

            Intent intent = new Intent();
            intent.setAction("com.dorlebex.app.FOREGROUND");
            HitFitApplication.getInstance().sendBroadcast(intent);

            LogHelper.logDebug("lifecycle1", "onActivityResumed: isNoRun");
            // The last device is restored only while a BLE link is already up.
            if (BleController.getInstance().isBleConnected()) {
                AccountManager.getInstance().getDeviceManager().restoreLastDevice();
            }
            HitFitApplication.getInstance().startMainService();
            LogHelper.logDebug("lifecycle1", "onActivityResumed: SyncData");
            EventBus.getDefault().post(new MessageEvent(2, 0));
            SkinFixManager.getInstance().requestFix(true);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogHelper.logDebug("lifecycle1","onActivityStarted: " + activity.getLocalClassName());
        // Only the step from 0 to 1 enables watch data: with A started (1) and then B started (2),
        // the second start changes nothing.
        if(startedCount == 0){
            BleController.getInstance().setWatchDataEnabled(true);
        }
        startedCount ++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount --;
        LogHelper.logDebug("lifecycle1","onActivityStopped: " + activity.getLocalClassName());
        // Disabled only when the count returns to 0, that is after the last started activity
        // stops.
        if(startedCount == 0){
            BleController.getInstance().setWatchDataEnabled(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LogHelper.logDebug("lifecycle1", "onActivitySaveInstanceState: ");
    }



}
