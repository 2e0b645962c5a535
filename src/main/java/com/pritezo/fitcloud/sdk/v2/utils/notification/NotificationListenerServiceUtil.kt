/*
 * Helpers for a notification listener service: checking whether the user granted this package
 * listener access, whether the service is running with bound clients, and ways to restart its
 * binding. None of the methods keeps state; each acts through system services reached from the
 * given context, so callers may combine the checks and recovery steps in any order.
 */
package com.pritezo.fitcloud.sdk.v2.utils.notification

import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.service.notification.NotificationListenerService
import androidx.core.app.NotificationManagerCompat
import logging.Logger

object NotificationListenerServiceUtil {

    /**
     * 是否开启通知监听权限
     */
    fun isEnabled(context: Context, packageName: String? = null): Boolean {
        // With no packageName given, the check is for this app's own package.
        val usePackageName = packageName ?: context.packageName
        val sets = NotificationManagerCompat.getEnabledListenerPackages(context)
        return sets.contains(usePackageName)
    }

    /**
     * 服务是否运行
     */
    fun isRunning(context: Context, clazz: Class<out NotificationListenerService>): Boolean {
        val packageName = context.packageName
        val className = clazz.name
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Integer.MAX_VALUE asks for every running service record; newer Android versions may
        // return only the caller's own services.
        val runningServices = manager.getRunningServices(Integer.MAX_VALUE)
        try {
            for (runningService in runningServices) {
                if (runningService.service.className == className && runningService.process == packageName) {
                    // The first record matching both the class and the process decides the result,
                    // so a match with zero clients returns false.
                    return runningService.clientCount != 0
                }
            }
        } catch (e: Exception) {
            Logger.logError(e)
        }
        // Reached when no record matches or when iterating the list throws.
        return false
    }

    /**
     * 开启/关闭服务
     */
    fun toggleRunning(context: Context, clazz: Class<out NotificationListenerService>) {
        // Disabling must come before enabling so the component ends up enabled; DONT_KILL_APP
        // keeps the app process alive through both changes.
        val pm = context.packageManager
        pm.setComponentEnabledSetting(
            ComponentName(context, clazz),
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
        pm.setComponentEnabledSetting(
            ComponentName(context, clazz),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )
    }

    /**
     * 强制服务重新绑定
     */
    fun requestRebind(context: Context, clazz: Class<out NotificationListenerService>) {
        // NotificationListenerService.requestRebind exists only from API 24, so on older devices
        // this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationListenerService.requestRebind(ComponentName(context, clazz))
        }
    }

    /**
     * 转到设置
     */
    fun toSettings(context: Context) {
        try {
            // A failure to start the settings screen is logged rather than thrown to the caller.
            context.startActivity(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"))
        } catch (e: Exception) {
            Logger.logError(e)
        }
    }
}
