/*
 * Keeps the user's three notice switches as one JSON string in the app's preferences and posts
 * notifications on a single app channel, each with a new id. getSettings never returns null:
 * missing or unreadable JSON yields all switches on. update reads the switches once, calls the
 * sync and sleep reminders only when their switch is on, and calls the PK notifier whenever a PK
 * session is active, regardless of the switches.
 */
package notice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.wowmewear.R;
import com.google.gson.Gson;

import app.pk.PkTimeNotifier;
import app.prefs.PrefsHelper;
import app.reminder.SleepReminder;
import app.sync.SyncNotifier;
import pk.PkSession;

/**
 * The app's own reminders: the user's notice switches (sync reminder, bedtime reminder, watch-face
 * news), the periodic check that sends the reminders that are due, and posting a notification
 * that opens the app.
 */
public class NotificationHelper {

    private static final String KEY_SETTINGS = "NOTICE_SETTINGS";
    private static final String CHANNEL_ID = "app_notice";

    private static NotificationHelper instance;

    /**
     * Starts at 100 and grows by one per post, so a new notification does not replace one still
     * shown. It is read and changed only under the lock in showNotification.
     */
    private int nextId = 100;

    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    // ---- switches ------------------------------------------------------------------------------

    /** The saved switches; all on until the user changes them. */
    public NoticeSettings getSettings() {
        // The empty default means nothing has been saved yet.
        String json = PrefsHelper.getString2(HitFitApplication.getInstance(), KEY_SETTINGS, "");
        NoticeSettings settings = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                settings = new Gson().fromJson(json, NoticeSettings.class);
            } catch (RuntimeException ignored) {
                settings = null;
            }
        }
        // Also covers the JSON text null, for which Gson returns null.
        if (settings == null) {
            settings = new NoticeSettings();
            settings.setSyncEnabled(true);
            settings.setSleepEnabled(true);
            settings.setWatchFaceEnabled(true);
        }
        return settings;
    }

    public void saveSettings(NoticeSettings settings) {
        // Overwrites all three switches at once. Callers should change the object returned by
        // getSettings, because a fresh NoticeSettings would save all switches off.
        PrefsHelper.putString2(HitFitApplication.getInstance(), KEY_SETTINGS, new Gson().toJson(settings));
    }

    /** Whether a pushed notice may open the watch-face page it names. */
    public boolean isPageJumpEnabled() {
        // Reads the preferences and parses the JSON again on every call.
        return getSettings().isWatchFaceEnabled();
    }

    // ---- periodic check ------------------------------------------------------------------------

    /** Sends the reminders that are due now: sync and bedtime (when switched on), PK milestones. */
    public void update(Context context) {
        // Read once, so both checks in this pass see the same switches.
        NoticeSettings settings = getSettings();
        if (settings.isSyncEnabled()) {
            new SyncNotifier().notifyIfDue(context);
        }
        if (settings.isSleepEnabled()) {
            new SleepReminder().remindSleep(context);
        }
        // The PK notice has no switch of its own.
        if (PkSession.getInstance().isActive()) {
            new PkTimeNotifier().sendPkNotice(context);
        }
    }

    // ---- posting -------------------------------------------------------------------------------

    /** Posts a notification; tapping it opens the app. */
    public void showNotification(Context context, String text, String title) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If getSystemService gives no manager, the method returns without posting.
        if (manager == null) {
            return;
        }
        // Channels exist from Android 8 (API 26). Creating an existing channel again keeps its
        // importance, so running this on every post leaves the user's channel settings in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setAutoCancel(true);
        // Null when the package has no launcher activity. The notification is then posted without
        // a tap action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // NEW_TASK is needed because context may not be an Activity.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT makes all posts share one PendingIntent,
            // which is updated each time. FLAG_IMMUTABLE is required by Android 12 and later.
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // The lock stops two concurrent posts from taking the same id from nextId++.
        synchronized (this) {
            manager.notify(nextId++, builder.build());
        }
    }

    public void sendNotification(Context context, String text, String title) {
        showNotification(context, text, title);
    }
}
