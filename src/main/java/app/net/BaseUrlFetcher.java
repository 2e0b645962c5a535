package app.net;

import com.dorlebex.http.utils.ble.entity.GetAppWebInfo;
import com.dorlebex.http.utils.ble.entity.GetPayDataMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceNewMessage;
import com.dorlebex.http.utils.ble.entity.WatchFirmwareInfo2;

import api.ApiCallbacks;
import app.config2.HttpManager;
import app.config2.ServerConfigManager;

/**
 * App info, firmware, new-dial and pay-list calls, and the probe of the primary host.
 */
public class BaseUrlFetcher extends ApiCallbacks {

    /**
     * Asks the primary host for the app info, whichever host the default service uses now, so a
     * success shows the primary host answers again.
     */
    public void fetch(ResponseCallback callback) {
        enqueue(callback, GetAppWebInfo.class, HttpManager.getInstance().getBackupApiService("/app/getInfo2")
                .getAppInfo2(ServerConfigManager.getInstance().getAppId(), HttpManager.getInstance().buildHeaders("/app/getInfo2")));
    }

    /**
     * App info (BLE names, device models and features) of this app id.
     */
    public void fetchPrimary(ResponseCallback callback) {
        enqueue(callback, GetAppWebInfo.class, HttpManager.getInstance().getApiService()
                .getAppInfo2(ServerConfigManager.getInstance().getAppId(), HttpManager.getInstance().buildHeaders("/app/getInfo2")));
    }

    public void fetchSecondary(ResponseCallback callback) {
        enqueue(callback, GetAppWebInfo.class, HttpManager.getInstance().getApiService()
                .getAppInfo3(ServerConfigManager.getInstance().getAppId(), HttpManager.getInstance().buildHeaders("/app/getInfo3")));
    }

    /**
     * Firmware list of a project for the watch UI version; lang is the language index.
     */
    public void fetch(int projectId, String uiVer, int lang, ResponseCallback callback) {
        enqueue(callback, WatchFirmwareInfo2.class, HttpManager.getInstance().getApiService()
                .getFirmwareInfo(projectId, uiVer, lang, HttpManager.getInstance().buildHeaders("/common/firmware2")));
    }

    public void fetchFirmwareInfo(int projectId, String uiVer, int lang, ResponseCallback callback) {
        fetch(projectId, uiVer, lang, callback);
    }

    public void getNewDials(int projectId, ResponseCallback callback) {
        enqueue(callback, WatchFaceNewMessage.class, HttpManager.getInstance().getApiService()
                .getNewWatchFace(projectId, HttpManager.getInstance().buildHeaders("/watchface/getNewWatchface")));
    }

    /**
     * Watch faces the user has paid for or unlocked.
     */
    public void getPayList(int userId, ResponseCallback callback) {
        enqueue(callback, GetPayDataMessage.class, HttpManager.getInstance().getApiService()
                .getPayList(userId, HttpManager.getInstance().buildHeaders("/watchface/payList")));
    }
}
