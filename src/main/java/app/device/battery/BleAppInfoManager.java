/*
 * Keeps the app-info JSON under SAVE_BLE_MSG1 and derives from it per-device data: module ids,
 * watch configs, skins, privacy text, the FAQ and the googleFit flag. fetchAppInfo fetches the
 * JSON from the server through one of two endpoints and saves it with saveAppInfo. Readers go
 * through getAppInfo, which falls back to the cached skin config when the stored JSON is empty or
 * does not parse. getDeviceWebInfo caches its last result under a key; saveAppInfo overwrites that
 * key so the next lookup is rebuilt from the new JSON.
 */
package app.device.battery;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.ble.entity.AppInfo;
import com.dorlebex.http.utils.ble.entity.AppInfoAppConfig;
import com.dorlebex.http.utils.ble.entity.BLEFirmInfo;
import com.dorlebex.http.utils.ble.entity.BleEntity;
import com.dorlebex.http.utils.ble.entity.DeviceInfo;
import com.dorlebex.http.utils.ble.entity.GetAppInfo;
import com.dorlebex.http.utils.ble.entity.GetAppWebInfo;
import com.dorlebex.http.utils.ble.entity.WatchConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.ble.BleController;
import app.config.ApiEnvironment;
import app.config.SkinConfigStore;
import app.log.LogHelper;
import api.ApiCallbacks;
import app.net.BaseUrlFetcher;
import app.prefs.PrefsHelper;
import app.util2.FormatUtils;

public class BleAppInfoManager {
    public String message = "";
    /**
     * Both fetch paths share this counter and reset it on success. Failures retry while it stays
     * below 3, so three failed attempts in a row stop. After that it stays at 3 or more, and a
     * later failed call does not retry until a success resets it.
     */
    public int failCount = 0;
    /**
     * Created on the first getInstance call.
     */
    public static BleAppInfoManager instance;

    public static BleAppInfoManager getInstance() {
        if (instance == null) {
            instance = new BleAppInfoManager();
        }
        return instance;
    }

    /**
     * Protocol version 7 uses the primary fetcher and any other version uses the secondary one;
     * the two callbacks handle the result the same way.
     */
    public void fetchAppInfo(final Context context) {
        try {
            if (ApiEnvironment.getInstance().getProtocolVersion() == 7)
            new BaseUrlFetcher().fetchPrimary(new ApiCallbacks.ResponseCallback() {
                @Override
                public <T> void onSuccess(T data) {
                    LogHelper.logDebug("jdoe", "onSuccess: ");
                    failCount =0;
                    if (data != null) {
                        GetAppWebInfo getAppWebInfo = (GetAppWebInfo) data;
                        GetAppInfo getAppInfo = new GetAppInfo();
                        // Only getData2 of the response is kept, wrapped in a GetAppInfo, and it
                        // is saved only when non-null.
                        getAppInfo.setData(getAppWebInfo.getData2());
                        if (getAppInfo.getData() != null) {
                            getInstance().saveAppInfo(context, getAppInfo);
                        }
                    }
                }

                @Override
                public <T> void onFail(T error) {
                    LogHelper.logDebug("jdoe", "onFail: ");
                    failCount++;
                    if (failCount < 3){
                        fetchAppInfo(context);
                    }
                }
            });
            else
                new BaseUrlFetcher().fetchSecondary(new ApiCallbacks.ResponseCallback() {
                    @Override
                    public <T> void onSuccess(T data) {
                        LogHelper.logDebug("jdoe", "onSuccess: ");
                        failCount =0;
                        if (data != null) {
                            GetAppWebInfo getAppWebInfo = (GetAppWebInfo) data;
                            GetAppInfo getAppInfo = new GetAppInfo();
                            getAppInfo.setData(getAppWebInfo.getData2());
                            if (getAppInfo.getData() != null) {
                                getInstance().saveAppInfo(context, getAppInfo);
                            }
                        }
                    }

                    @Override
                    public <T> void onFail(T e) {
                        LogHelper.logDebug("jdoe", "onFail: ");
                        failCount++;
                        if (failCount < 3){
                            fetchAppInfo(context);
                        }
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the cached config file and copies its text into SAVE_BLE_MSG1. A load failure is
     * only printed, and whatever getCachedConfig holds is still stored and returned.
     */
    public String refreshBleMessage(Context context) {
        SkinConfigStore skinConfigStore = SkinConfigStore.getInstance();
        try {
            skinConfigStore.loadCachedTempFile(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String s = skinConfigStore.getCachedConfig();
        PrefsHelper.putString2(context, "SAVE_BLE_MSG1", s);
        return s;
    }

    /**
     * The cached result is reused only while this equals firmware version + project id + name and
     * cachedDeviceInfo is set.
     */
    public String cacheKey = "**";
    public DeviceWebInfo cachedDeviceInfo;

    /**
     * Builds the device profile for an advertised name. The BLE entry with the longest name
     * contained in name wins, and on equal length the later entry wins because of <=. Example: for
     * "Watch Pro X" with entries "Watch" and "Watch Pro", "Watch Pro" is chosen. The device entry
     * for projectId fills the modules, ids and screen data, and its sdkId replaces the BLE one.
     * Null is returned, and nothing is cached, unless some BLE name matched, even when the device
     * entry was found. A null name or any exception also gives null.
     */
    public DeviceWebInfo getDeviceWebInfo(Context context, String name) {
        String firmwareVersionString = BleController.getInstance().getFirmwareVersionString();
        String projectId = BleController.getInstance().getProjectId();
        String key = firmwareVersionString + projectId + name;
        if (key.equals(cacheKey) && cachedDeviceInfo != null) {
            return cachedDeviceInfo;
        }
        int beginAt0 = 0;
        GetAppInfo getAppInfo = getAppInfo(context);
        int max = 0;
        if (projectId == null) projectId = "";
        String bleName = "";
        DeviceWebInfo deviceWebInfo = new DeviceWebInfo();
        deviceWebInfo.setSdkId(4);
        if (getAppInfo != null) {
            try {
                AppInfo data = getAppInfo.getData();
                if (data != null) {
                    List<BleEntity> bles1 = data.getBles();

                    for (Iterator<BleEntity> it = bles1.iterator(); it.hasNext(); ) {
                        BleEntity b = it.next();
                        if (null != name && name.contains(b.getName())) {
                            if (max <= b.getName().length()) {
                                bleName = b.getName();
                                max = b.getName().length();
                                beginAt0 = 1;
                                deviceWebInfo.setSdkId(b.getSdkId());
                            }
                        }
                    }
                    Map<String, DeviceInfo> devices = data.getDevices();
                    if (devices != null) {
                        DeviceInfo deviceInfo = devices.get(projectId);
                        if (deviceInfo != null) {

                            // The device's own module masks are the defaults; a firmware entry
                            // overrides them only when its version matches case-insensitively and
                            // its bid equals the device id. If several entries match, the last one
                            // wins.
                            List<BLEFirmInfo> pjAddl = deviceInfo.getPjAddl();
                            if (pjAddl != null) {
                                deviceWebInfo.setModule(deviceInfo.getFs());
                                deviceWebInfo.setAppModule(deviceInfo.getFs2());
                                deviceWebInfo.setOtherModule(deviceInfo.getFs3());
                                for (BLEFirmInfo firmInfo : pjAddl) {
                                    if (firmInfo.getFver().toLowerCase().equals(firmwareVersionString.toLowerCase())) {
                                        if (firmInfo.getBid() == deviceInfo.getId()) {
                                            deviceWebInfo.setModule(firmInfo.getFs());
                                            deviceWebInfo.setAppModule(firmInfo.getFs2());
                                            deviceWebInfo.setOtherModule(firmInfo.getFs3());
                                        }
                                    }
                                }
                            }
                            deviceWebInfo.setInfo(deviceInfo.getScn());
                            deviceWebInfo.setUiId(deviceInfo.getUiId());
                            deviceWebInfo.setId(deviceInfo.getId() + "");
                            deviceWebInfo.setBluetooth(bleName);
                            deviceWebInfo.setSdkId(deviceInfo.getSdkId());
                            deviceWebInfo.setScreenId(deviceInfo.getScnId());
                            deviceWebInfo.setProjectId(deviceInfo.getId());
                            deviceWebInfo.setChipId(deviceInfo.getUiId());
                            deviceWebInfo.setDevice_id(deviceInfo.getId());

                        }

                    }
                }

                if (beginAt0 != 0) {
                    cacheKey = key;
                    cachedDeviceInfo = deviceWebInfo;
                    return deviceWebInfo;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * other holds a JSON object. getString throws when "faq" is missing, and that exception, like
     * any other, ends in "".
     */
    public String getFaq(Context context) {
        try {
            GetAppInfo appInfo = getAppInfo(context);
            if (appInfo != null && appInfo.getData() != null){
                AppInfoAppConfig appCfg = appInfo.getData().getAppCfg();
                if (appCfg != null){
                    String other = appCfg.getOther();
                    if (!FormatUtils.isBlank(other)){
                        JSONObject jsonObject = new JSONObject(other);
                        String s = jsonObject.getString("faq");
                        if (s != null) return s;
                    }
                }
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Makes at most two attempts: the stored JSON, then the JSON refreshed from the skin cache. It
     * can still return null when both fail to parse.
     */
    public GetAppInfo getAppInfo(Context context) {
        String ble_msg1 = PrefsHelper.getString2(context, "SAVE_BLE_MSG1", "");
        if (TextUtils.isEmpty(ble_msg1)) {
            ble_msg1 = refreshBleMessage(context);
        }
        GetAppInfo ble_json = null;
        try {
            ble_json = new Gson().fromJson(ble_msg1, GetAppInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (ble_json == null) {
            ble_msg1 = refreshBleMessage(context);
            try {
                ble_json = new Gson().fromJson(ble_msg1, GetAppInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return ble_json;
    }


    /**
     * The current project's own config list takes precedence; without a device entry it falls back
     * to the list shared by all devices.
     */
    public List<WatchConfig> getWatchConfigs() {
        GetAppInfo appInfo = getAppInfo(HitFitApplication.getInstance());
        if (appInfo == null) return new ArrayList<>();
        AppInfo data = appInfo.getData();
        String projectId = BleController.getInstance().getProjectId();
        if (data != null) {
            Map<String, DeviceInfo> configMap = data.getDevices();
            if (configMap != null) {
                if (configMap.get(projectId) != null)
                    return configMap.get(projectId).getConfig();
            }
            return data.getConfig();
        }
        return new ArrayList<>();
    }

    public String getPrivacy() {
        GetAppInfo appInfo = getAppInfo(HitFitApplication.getInstance());
        if (appInfo == null) return "";
        AppInfo data = appInfo.getData();
        if (data != null) {
            return data.getPrivacy();
        }
        return "";
    }

    public long getPrivacyTime() {
        GetAppInfo appInfo = getAppInfo(HitFitApplication.getInstance());
        if (appInfo == null) return 0;
        AppInfo data = appInfo.getData();
        if (data != null) {
            return data.getPrivacyTime();
        }
        return 0;
    }

    /**
     * Looks up the given product id with no fallback, so an unknown id gives an empty list.
     */
    public List<Integer> getSkinList(String productId, Context context) {
        GetAppInfo appInfo = getAppInfo(context);
        if (appInfo == null) return new ArrayList<>();
        AppInfo data = appInfo.getData();
        if (data != null) {
            Map<String, DeviceInfo> devices = data.getDevices();
            if (devices != null) {
                if (devices.get(productId) != null)
                    return devices.get(productId).getSkinList();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Same lookup and fallback as getWatchConfigs.
     */
    public List<WatchConfig> getWatchConfigList() {
        GetAppInfo appInfo = getAppInfo(HitFitApplication.getInstance());
        if (appInfo == null) return new ArrayList<>();
        AppInfo data = appInfo.getData();
        String projectId = BleController.getInstance().getProjectId();
        if (data != null) {
            Map<String, DeviceInfo> configMap = data.getDevices();
            if (configMap != null) {
                if (configMap.get(projectId) != null)
                    return configMap.get(projectId).getConfig();
            }
            return data.getConfig();
        }
        return new ArrayList<>();
    }

    /**
     * True only when the JSON in other has "googleFit" equal to 1; a parse error or a non-integer
     * value gives false.
     */
    public boolean isGoogleFitEnabled(Context context) {
        try {
            GetAppInfo appInfo = getAppInfo(context);
            if (appInfo != null && appInfo.getData() != null){
                AppInfoAppConfig appCfg = appInfo.getData().getAppCfg();
                if (appCfg != null){
                    String other = appCfg.getOther();
                    if (!FormatUtils.isBlank(other)){
                        JSONObject jsonObject = new JSONObject(other);
                        if (jsonObject.has("googleFit") && jsonObject.getInt("googleFit") == 1){
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Writing "***" into cacheKey forces getDeviceWebInfo to rebuild its result. After a server
     * change, the device profile is synced once and the flag is cleared.
     */
    public void saveAppInfo(Context context, GetAppInfo info) {
        PrefsHelper.putString2(context, "SAVE_BLE_MSG1", new Gson().toJson(info));
        cacheKey = "***";
        Log.d("TAG", "saveAppInfoBleMessage: " + HitFitApplication.getInstance().hasChangeServer());
        if (HitFitApplication.getInstance().hasChangeServer()) {
            BleController.getInstance().syncDeviceProfile();
            HitFitApplication.getInstance().setHasChangeServer(false);
        }
    }

}
