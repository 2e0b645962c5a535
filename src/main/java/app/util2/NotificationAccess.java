/*
 * Checks whether the app is an enabled notification listener, and re-registers its listener
 * component. The check parses the secure setting of enabled listeners, a colon-separated list of
 * flattened component names, and matches on package name alone. Re-registering disables and then
 * re-enables NotificationReceiver without killing the app.
 */
package app.util2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.dorlebex.ble.message.NotificationReceiver;

import app.log.LogHelper;

/**
 * 说明：检查APP Notification 接受权限类
 */
public class NotificationAccess {


    public static boolean isNotificationListenerEnabled(Context context) {
        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        LogHelper.logDebug("dorlebex", "isEnabled: " + flat);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // Entries that fail to parse yield null and are skipped. A match on any component
                // from this package counts as enabled.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void toggleNotificationReceiver(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        // Disable must run before enable so that the receiver ends up enabled.
        pm.setComponentEnabledSetting(new ComponentName(activity, NotificationReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP
        );
        pm.setComponentEnabledSetting(new ComponentName(activity, NotificationReceiver.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP
        );
    }

}
