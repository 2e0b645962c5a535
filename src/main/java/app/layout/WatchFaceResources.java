/*
 * Supplies watch face assets and theme settings. getWatchFacePic takes the cached watch face data
 * and returns its picture and point lists with the base URL prefixed to each entry.
 * preloadPictures walks those URLs and asks Glide to preload any whose file is absent or empty in
 * a folder named from the bound device's web info. fileNameOf derives local file names from URLs
 * for both preloadPictures and getLocalFile. The static theme helpers use no instance state.
 */
package app.layout;

import android.content.Context;

import app.dial2.WatchFaceManager;

import com.bumptech.glide.Glide;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.common.entity.Device;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.skin.ThemeConfig;
import com.dorlebex.http.utils.ble.entity.WatchFaceAllMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceDataMessage;
import com.dorlebex.http.utils.layout.entity.WatchFacePic;
import com.dorlebex.wowmewear.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.data.DataManager;
import app.device.battery.BleAppInfoManager;
import app.prefs.PrefsHelper;

public class WatchFaceResources {
    public static WatchFaceResources instance;


    /**
     * Lazily creates the shared instance on first call.
     */
    public static WatchFaceResources getInstance() {
        if (instance == null)
            instance = new WatchFaceResources();
        return instance;
    }

    /**
     * 1 selects the "man" theme, 2 selects "female", and any other value gives an empty theme
     * name.
     */
    public static ThemeConfig getThemeConfig(int sex) {
        ThemeConfig themeConfig;
        switch (sex) {
            case 1:
                themeConfig = createThemeConfig("man");
                break;
            case 2:
                themeConfig = createThemeConfig("female");
                break;
            default:
                themeConfig = createThemeConfig("");
                break;
        }
        return themeConfig;

    }

    /**
     * Builds a fixed ten-entry list of home component colours, with -1 at positions 0, 1 and 6 and
     * colour resources elsewhere. Only the theme name differs between calls.
     */
    public static ThemeConfig createThemeConfig(String theme) {
        ThemeConfig themeConfig = new ThemeConfig();
        themeConfig.setHasBgColor(true);
        themeConfig.setHasBgDrawable(true);
        themeConfig.setOtherTheme(false);
        themeConfig.setThemeId(String.valueOf(0));
        themeConfig.setThemeName(theme);
        List<Integer> homeComponentColors = new ArrayList<>();
        homeComponentColors.add(-1);
        homeComponentColors.add(-1);
        homeComponentColors.add(R.color.component_bg_color1);
        homeComponentColors.add(R.color.component_bg_color2);
        homeComponentColors.add(R.color.component_bg_color3);
        homeComponentColors.add(R.color.component_bg_color4);
        homeComponentColors.add(-1);
        homeComponentColors.add(R.color.component_bg_color1);
        homeComponentColors.add(R.color.component_bg_color2);
        homeComponentColors.add(R.color.component_bg_color3);
        themeConfig.setHomeComponentBgColor(homeComponentColors);
        return themeConfig;
    }

    /**
     * Does nothing without a bound device. The folder name joins device_id and id with an
     * underscore, and the folder is created if missing. Errors while looking up the device info or
     * creating the folder reach the caller, while errors during preloading are only printed.
     */
    public void preloadPictures(Context context) throws Exception {
        Device lastDevice = DataManager.getInstance().getBindDevice();
        if (lastDevice != null) {
            DeviceWebInfo deviceInfo = BleAppInfoManager.getInstance().getDeviceWebInfo(HitFitApplication.getInstance(), lastDevice.getDeviceName());
            File dir = new File(context.getFilesDir(), deviceInfo.getDevice_id() + "_" + deviceInfo.getId());
            if (!dir.exists()) {
                dir.mkdirs();

            }

            try {
                WatchFacePic picList = getWatchFacePic(context);
                if (picList != null) {
                    List<String> drawPicList = picList.getPicture();
                    List<String> pointList = picList.getPoint();

                    for (int i = 0; i < drawPicList.size(); i++) {
                        String name = fileNameOf(drawPicList.get(i));
                        File file = new File(dir, name);
                        // A zero-length file triggers a preload just as a missing one does.
                        if (!file.exists() || file.length() == 0) {

                            Glide.with(context).load(drawPicList.get(i)).preload();
                        }

                    }

                    for (int i = 0; i < pointList.size(); i++) {
                        String name = fileNameOf(pointList.get(i));
                        File file = new File(dir, name);
                        if (!file.exists() || file.length() == 0) {

                            Glide.with(context).load(pointList.get(i)).preload();
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Returns the text after the last slash. "a/b/c.png" gives "c.png", and "a/b/" gives "b"
     * because split drops trailing empty parts. null, a string without a slash, and "/" alone
     * (which splits to an empty array) all give "".
     */
    public final String fileNameOf(String url) {
        if (url != null && url.contains("/")) {
            String[] sList = url.split("/");
            if (sList.length > 0) {
                return sList[sList.length - 1];
            }
        }
        return "";
    }

    /**
     * Resolves the file inside a folder named by the device's project id. Nothing is created on
     * disk, and null is returned when no device is bound.
     */
    public File getLocalFile(Context context, String url) {
        Device lastDevice = DataManager.getInstance().getBindDevice();
        if (lastDevice != null) {
            DeviceWebInfo deviceInfo = BleAppInfoManager.getInstance().getDeviceWebInfo(HitFitApplication.getInstance(), lastDevice.getDeviceName());
            File dir = new File(context.getFilesDir(), String.valueOf(deviceInfo.getProjectId()));
            String name = fileNameOf(url);
            File file = new File(dir, name);
            return file;
        }
        return null;
    }

    /**
     * Returns null when the cache, its data or the base picture entry is missing. Otherwise the
     * entry's picture and point lists are replaced with new lists whose entries have the base URL
     * prepended, so base "B/" and entry "x.png" give "B/x.png".
     */
    public WatchFacePic getWatchFacePic(Context context) {
        WatchFacePic watchBasePicMessage = null;
        WatchFaceDataMessage response = WatchFaceManager.getInstance().getWatchFaceDataCache();
        if (response != null) {
            WatchFaceAllMessage allMessage = response.getData();
            if (allMessage != null) {
                watchBasePicMessage = allMessage.getWatchBasePic();
                if (watchBasePicMessage != null) {
                    List<String> pic1list = new ArrayList<>();
                    List<String> pic2list = new ArrayList<>();

                    for (String url : watchBasePicMessage.getPicture()) {
                        url = allMessage.getBaseUrl() + url;

                        pic1list.add(url);
                    }
                    for (String url : watchBasePicMessage.getPoint()) {
                        url = allMessage.getBaseUrl() + url;
                        pic2list.add(url);
                    }
                    watchBasePicMessage.setPicture(pic1list);
                    watchBasePicMessage.setPoint(pic2list);
                }
            }
        }
        return watchBasePicMessage;
    }

    /**
     * Stores the layout string in preferences under the key SAVE_BASE_LAYOUT_MSG.
     */
    public void saveBaseLayout(Context context, String layout) {
        PrefsHelper.putString2(context, "SAVE_BASE_LAYOUT_MSG", layout);
    }

}
