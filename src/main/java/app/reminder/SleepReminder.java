/*
 * Shows a sleep notification at exact minutes of the day: 22:00 for users older than 15, or 20:30
 * for younger users and when no user is present. Each time it shows one, it stores the send time
 * in preferences, so it fires at most once per hour.
 */
package app.reminder;

import android.content.Context;

import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.wowmewear.R;

import java.util.Calendar;

import app.data.DataManager;
import notice.NotificationHelper;
import app.prefs.PrefsHelper;

/**
 * 睡眠提醒工具类
 */
public class SleepReminder {
    /**
     * 睡眠提醒
     *
     * @param c 上下文引用
     */
    public void remindSleep(Context c) {
        // With the 0 default for a missing value, the first call passes the hour check.
        long lastTime = PrefsHelper.getLong2(c, "SLEEP_NOTIFICATION_TIME", 0L);
        // 1小时
        final long ONE_HOUR = 1 * 60 * 60 * 1000;
        if (System.currentTimeMillis() - lastTime > ONE_HOUR) {
            // Minute of the day: 22:00 is 1320 and 20:30 is 1230, and only those two exact minutes
            // go further.
            long calendarDate = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60
                    + Calendar.getInstance().get(Calendar.MINUTE);

            // 先根据用户年龄判断睡眠时间
            if (calendarDate == ((22 * 60) + 0L) || calendarDate == ((20 * 60) + 30L)) {
                User user = DataManager.getInstance().getCurrentUser();
                if (user != null) {
                    Calendar calendar = Calendar.getInstance();
                    int nowYear = calendar.get(Calendar.YEAR);
                    if (user.getBirthday() != null) {
                        // Without a birthday the calendar keeps the current year, so age is 0 and
                        // the child time applies.
                        calendar.setTimeInMillis(user.getBirthday().getTime());
                    }
                    // Age is the difference in years only, so a birth year 16 before the current
                    // one gives 16 and counts as adult.
                    int age = nowYear - calendar.get(Calendar.YEAR);
                    if (age > 15) {
                        // 成人在22:00提醒
                        if (calendarDate == ((22 * 60) + 0L)) {
                            String msg = c.getResources()
                                    .getString(R.string.notice_sleepMsgBody);
                            NotificationHelper.getInstance().showNotification(c, msg,
                                    c.getResources().getString(skin.support.R.string.app_name));

                            PrefsHelper.putLong2(c, "SLEEP_NOTIFICATION_TIME",
                                    System.currentTimeMillis());
                        }
                        // Adults stop here, so at 20:30 they get no notification.
                        return;
                    }
                }
                // 儿童或无用户信息时在20:30提醒
                if (calendarDate == ((20 * 60) + 30L)) {
                    String msg = c.getResources()
                            .getString(R.string.notice_sleepMsgBody);
                    NotificationHelper.getInstance().showNotification(c, msg,
                            c.getResources().getString(skin.support.R.string.app_name));

                    PrefsHelper.putLong2(c, "SLEEP_NOTIFICATION_TIME",
                            System.currentTimeMillis());
                }
            }
        }
    }
}
