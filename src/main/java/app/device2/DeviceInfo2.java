/*
 * Reports device and app details from Android build constants, the package manager and the default
 * locale, and holds a process-wide app name. Every method is static, so all callers share the
 * single appName field.
 */
package app.device2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.Locale;

public class DeviceInfo2 {
    public static String appName = "HitFit Pro";
    /**
     * Static synchronized, so concurrent callers serialize on the class object; the version comes
     * from the package manager's entry for this app's own package.
     */
    public static synchronized String getVersionName(Context context) {
        try {
            String packageName = context.getPackageName();
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            return pInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any lookup failure is printed and yields null, so callers must handle a missing version.
        return null;
    }
    public static String getOsVersion(){
        return "Android " + Build.VERSION.RELEASE;
    }
    public static String getDeviceName(){
        return Build.BRAND + "_" + Build.MODEL + "_" + Build.PRODUCT;
    }
    // 3-EN
    // 4-JA 5-KO 6-FR 7-DE 8-IT 9-ES 10-PT 11-RU
    // 12-VN 13-PL 14-CS 15-HU 16-TR 17-SK
    // 18-NL 19-ET
    public static int getLanguageCode(){
        // Each check is a substring test on the upper-cased language, and the first match wins;
        // for example "vi" becomes "VI" and returns 12.
        String _locale = Locale.getDefault().getLanguage().toUpperCase();
        if(_locale.contains("EN"))
            return 3;
        if(_locale.contains("JA"))
            return 4;
        if(_locale.contains("KO"))
            return 5;
        if(_locale.contains("FR"))
            return 6;
        if(_locale.contains("DE"))
            return 7;
        if(_locale.contains("IT"))
            return 8;
        if(_locale.contains("ES"))
            return 9;
        if(_locale.contains("PT"))
            return 10;
        if(_locale.contains("RU"))
            return 11;
        if(_locale.contains("VI"))
            return 12;
        if(_locale.contains("PL"))
            return 13;
        if(_locale.contains("CS"))
            return 14;
        if(_locale.contains("HU"))
            return 15;
        if(_locale.contains("TR"))
            return 16;
        if(_locale.contains("SK"))
            return 17;
        if(_locale.contains("NL"))
            return 18;
        if(_locale.contains("ET"))
            return 19;
        // Languages not listed, such as "zh", fall back to the English code.
        return 3;//en
    }

    public static String getAppName() {
        return appName;
    }

    public static void setAppName(String _appName) {
        appName = _appName;
    }

}
