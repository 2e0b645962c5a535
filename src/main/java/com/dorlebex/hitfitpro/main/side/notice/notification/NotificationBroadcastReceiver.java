/*
 * Handles taps on push notifications by reading the "type" and "DATA" extras set by
 * MyFirebaseMessagingService and, for the "notification_clicked" action, opening the matching
 * destination. It does nothing when no user is signed in or when type is 1001. Type 1 opens
 * NoticeWebActivity with DATA as its URL, and type 2 opens a fixed store URL with ACTION_VIEW.
 * Type 3 parses DATA as JSON and launches the named component, but only when page jumps are
 * enabled in NotificationHelper.
 */
package com.dorlebex.hitfitpro.main.side.notice.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.data.DataManager;

import notice.NotificationHelper;

import com.dorlebex.hitfitpro.main.side.notice.NoticeWebActivity;

import jump.JumpWatchEvent;

import bus.EventDispatcher;

import org.json.JSONObject;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int type = intent.getIntExtra("type", -1);
        String data = intent.getStringExtra("DATA");
        // Returns before any cancel or launch when DataManager reports no current user.
        if (DataManager.getInstance().getCurrentUser() == null) {
            return;
        }
        if (type == 1001) {
            return;
        }

        // Cancels the notification whose id equals the type value; -1 means the extra was missing.
        if (type != -1) {
            NotificationManager notificationManager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
            notificationManager.cancel(type);
        }

        if (action.equals("notification_clicked")) {
            if (type == 1) {
                Intent intent1 = new Intent(context, NoticeWebActivity.class);
                intent1.putExtra("url", data);
                // A receiver context has no activity task, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            } else if (type == 2) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.dorlebex.hitfitpro");
                // DATA is not read for this type; the URL is fixed.
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else if (type == 3) {
                try {
                    // DATA is expected to hold an "android" object with "name", "packname" and
                    // "page" strings. "page" is read only after startActivity, so if it is missing
                    // the component is still launched before the JSONException reaches the catch.
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("android")) {
                        JSONObject object = jsonObject.getJSONObject("android");
                        if (object.has("name") && NotificationHelper.getInstance().isPageJumpEnabled()) {
                            Intent intent1 = new Intent();
                            intent1.setComponent(new ComponentName(object.getString("packname"), object.getString("name")));
                            // Only targets whose name contains WatchFaceFragment get the
                            // JUMP_WATCH extra.
                            if (object.getString("name").contains("WatchFaceFragment")) {
                                intent1.putExtra("JUMP_WATCH", true);
                            }
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                            if (object.getString("page").contains("WatchFaceFragment")) {
                                // One second after launch, a JumpWatchEvent is posted on the main
                                // thread, which gives the launched screen time to start before the
                                // event arrives.
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        EventDispatcher.getInstance().post(new JumpWatchEvent());
                                    }
                                }, 1000);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any JSON or launch failure is printed and otherwise ignored, so the tap
                    // simply does nothing.
                    e.printStackTrace();
                }
            }
        }
    }
}
