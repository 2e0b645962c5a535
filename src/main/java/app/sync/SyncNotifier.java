/*
 * Shows a sync-reminder notification when called during the minute 17:30 local time, then stores
 * the time it was shown so calls within the next five minutes are skipped.
 */
package app.sync;

import android.content.Context;

import com.dorlebex.wowmewear.R;

import java.util.Calendar;

import app.prefs.PrefsHelper;
import notice.NotificationHelper;

/**
 * 检测是否需要弹通知提醒用户同步数据
 */
public class SyncNotifier {

    /**
     * 如果符合条件则弹出通知：距上次提醒超过 5 分钟，且当前时间为 17:30
     */
    public void notifyIfDue(Context context) {
        long lastNotifyTime = PrefsHelper.getLong2(context, "SYNC_NOTIFICATION_TIME_1", 0L);
        if (System.currentTimeMillis() - lastNotifyTime > 5 * 60 * 1000) {
            // Compares minutes since midnight: 17*60+30 = 1050, so only calls from 17:30:00 to
            // 17:30:59 pass; with the 300000 ms gap above, repeated calls in that minute notify
            // only once.
            if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60
                    + Calendar.getInstance().get(Calendar.MINUTE) == 17 * 60 + 30) {

                String text = context.getResources().getString(R.string.notice_syncDataBody);
                String title = context.getResources().getString(skin.support.R.string.app_name);
                NotificationHelper.getInstance().showNotification(context, text, title);
                PrefsHelper.putLong2(context, "SYNC_NOTIFICATION_TIME_1", System.currentTimeMillis());
            }
        }
    }
}
