/*
 * Receives Firebase Cloud Messaging pushes and turns each one that carries a notification block
 * into a saved Notice record. For recognised data keys it also posts a system notification.
 * Tapping that notification sends a "notification_clicked" broadcast to
 * NotificationBroadcastReceiver. The broadcast's "type" extra (1 web URL, 2 store page, 3 in-app
 * page) and its "DATA" string decide what the receiver opens.
 */
package com.dorlebex.hitfitpro.main.side.notice.notification;

import app.data.DataManager;
import app.log.LogHelper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dorlebex.hitfitpro.common.entity.Notice;
import com.dorlebex.wowmewear.R;

import java.util.Calendar;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        // The token itself is neither logged nor stored here.
        LogHelper.logDebug("firebase", "onNewToken: ");
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        LogHelper.logDebug("firebase", "onDeletedMessages: ");
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        super.onMessageReceived(message);
        LogHelper.logDebug("firebase", "onMessageReceived: ");
        Notice notice = new Notice();
        // Data-only messages, those with no notification block, are ignored completely and never
        // saved.
        if (message.getNotification() != null) {
            notice.setTitle(message.getNotification().getTitle());
            notice.setContent(message.getNotification().getBody());
            notice.setUserId(DataManager.getInstance().getCurrentUserId());
            notice.setCreateTime(Calendar.getInstance().getTimeInMillis());
            try {
                if (message.getNotification() != null && message.getData() != null) {
                    // Each of the "url", "shop" and "page" keys present posts its own
                    // notification. All of them use id 0, so the one from the key iterated last is
                    // the one left in the tray.
                    for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                        if (entry.getKey().equals("url")) {
                            notice.setUrl(entry.getValue());
                            // Type 1: the value is a web address, which the receiver opens in
                            // NoticeWebActivity.
                            showNotification(message.getNotification().getBody(), message.getNotification().getTitle(), "" + entry.getValue(), 1);
                        } else if (entry.getKey().equals("shop")) {
                            notice.setShop(entry.getValue());
                            String url = "https://play.google.com/store/apps/details?id=com.dorlebex.hitfitpro";
                            // Type 2: the key's value is stored on the notice, but the
                            // notification always carries a fixed store listing URL.
                            showNotification(message.getNotification().getBody(), message.getNotification().getTitle(), url, 2);
                        } else if (entry.getKey().equals("page")) {
                            notice.setPage(entry.getValue());
                            // Type 3: the value is a JSON string describing a component to launch,
                            // which the receiver parses.
                            showNotification(message.getNotification().getBody(), message.getNotification().getTitle(), "" + entry.getValue(), 3);
                        } else if (entry.getKey().equals("img")) {
                            // "img" is only stored on the notice; it does not post a notification.
                            notice.setImg(entry.getValue());
                        }
                    }
                }
                // Saved once, after all keys have been applied. An exception anywhere in the loop
                // skips the save.
                DataManager.getInstance().saveNotice(notice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds and posts one notification whose tap sends a broadcast rather than opening an
     * activity directly.
     */
    public final void showNotification(String body, String title, String data, int type) {
        Intent intent = new Intent(this, NotificationBroadcastReceiver.class);
        intent.setAction("notification_clicked");
        intent.putExtra("type", type);
        intent.putExtra("DATA", data);
        PendingIntent pendingIntent;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android 12 (S) on, every PendingIntent must state its mutability, so
            // FLAG_IMMUTABLE is used there. Older versions get FLAG_ONE_SHOT, which lets the
            // intent be sent only once.
            pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        String CHANNEL_ID = "1001";
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(R.mipmap.ic_icon)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(soundUri)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Notification channels exist from Android 8 (O) on. Creating a channel with an id that
        // already exists does not add a second one, so repeating this on every message still
        // leaves a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
        // Because the id is always 0, each new notification replaces the previous one.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
