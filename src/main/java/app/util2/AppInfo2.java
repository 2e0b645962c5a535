/*
 * Returns a fixed package name, version name and version code, and checks whether a service is
 * running by scanning the list of running services.
 */
package app.util2;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 获取应用程序基本配置等信息
 * 
 * 
 */
public class AppInfo2 {
	public static String getPackageName() {
		return "com.dorlebex.wowmewear";
	}

	public static String getVersionName() {
		return "1.0.4";
	}

	public static int getVersionCode() {
		return 10;
	}

	/**
	 * 判断服务是否正在运行
	 * 
	 * @param mContext
	 * @param className
	 * @return
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		if (TextUtils.isEmpty(className))
			return false;
		ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 60 running services are examined, so a match beyond that count is not
		// seen.
		ArrayList<ActivityManager.RunningServiceInfo> serviceList = (ArrayList<ActivityManager.RunningServiceInfo>) activityManager
		        .getRunningServices(60);

		for (int i = 0; i < serviceList.size(); i++) {
			// This is a substring match, so a short className also matches any service whose class
			// name contains it.
			if (serviceList.get(i).service.getClassName().contains(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
}
