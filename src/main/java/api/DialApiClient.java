/*
 * Each method builds a Retrofit call on HttpManager's API service, passes the server path of that
 * endpoint to buildHeaders, and hands the call to the inherited enqueue. enqueue parses the reply
 * into the named response class and reports it to the callback through onSuccess or the failure
 * chain. Some methods only forward to another: uploadLikeDial to unlikeDial, and getDialInfo to
 * getDialDetail. The class keeps no state of its own between calls, so requests can be issued in
 * any order.
 */
package api;

import com.dorlebex.http.utils.ble.entity.AddDialHistoryBean;
import com.dorlebex.http.utils.ble.entity.AddWatchFaceHistory;
import com.dorlebex.http.utils.ble.entity.GetDialHistoryBean;
import com.dorlebex.http.utils.ble.entity.WatchFaceDataWebMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceShopMessageBean;
import com.dorlebex.http.utils.dial.entity.AIDialInfo;
import com.dorlebex.http.utils.dial.entity.DialBatteryEntity;
import com.dorlebex.http.utils.dial.entity.DialItemEntity;
import com.dorlebex.http.utils.dial.entity.DialRankEntity;
import com.dorlebex.http.utils.dial.entity.DiyEntity;
import com.dorlebex.http.utils.dial.entity.DiyEntity2;
import com.dorlebex.http.utils.dial.entity.UploadLikeDial;

import app.config2.HttpManager;
import response.BaseResponse;

/**
 * Watch-face store calls: catalog, detail, likes, install history, rank, DIY packs, AI dials and
 * the battery strategy. The project id is the device-model id from the app info.
 */
public class DialApiClient extends ApiCallbacks {

    /**
     * HttpManager.getInstance is called on each use rather than kept in a field, so every request
     * uses whatever instance it returns at that moment.
     */
    private static HttpManager http() {
        return HttpManager.getInstance();
    }

    /**
     * The store list of a project; lang is the language index.
     */
    public void getMainWatchFace(int projectId, int lang, ResponseCallback callback) {
        // This shows the pattern every method follows: the response class given to enqueue decides
        // what onSuccess receives, and the path string given to buildHeaders names the endpoint.
        enqueue(callback, WatchFaceDataWebMessage.class, http().getApiService()
                .getMainWatchFace(projectId, lang, http().buildHeaders("/watchface/getMain3")));
    }

    public void likeDial(UploadLikeDial likeDial, ResponseCallback callback) {
        // likeDial and unlikeDial parse into a plain BaseResponse, so success depends only on the
        // HTTP status and an envelope code of 0.
        enqueue(callback, BaseResponse.class, http().getApiService()
                .likeWatchFace(likeDial, http().buildHeaders("/watchface/like")));
    }

    public void unlikeDial(UploadLikeDial likeDial, ResponseCallback callback) {
        enqueue(callback, BaseResponse.class, http().getApiService()
                .unlikeWatchFace(likeDial, http().buildHeaders("/watchface/unlike")));
    }

    /**
     * Sent from the liked list, where confirming takes the face out of the list: an unlike.
     */
    public void uploadLikeDial(UploadLikeDial likeDial, ResponseCallback callback) {
        // The entity and callback are forwarded unchanged, so the caller receives exactly the
        // unlike reply.
        unlikeDial(likeDial, callback);
    }

    public void getDiy(int projectId, ResponseCallback callback) {
        // getDiy and getNewDiy take the same project id but use different endpoints and response
        // classes (DiyEntity versus DiyEntity2). A caller must cast onSuccess data to the class of
        // the method it called.
        enqueue(callback, DiyEntity.class, http().getApiService()
                .getDiy(projectId, http().buildHeaders("/watchface/getDiy")));
    }

    public void getNewDiy(int projectId, ResponseCallback callback) {
        enqueue(callback, DiyEntity2.class, http().getApiService()
                .getDiy2(projectId, http().buildHeaders("/watchface/getDiy2")));
    }

    /**
     * Records a face pushed to the watch; the reply carries the new history id.
     */
    public void addDialHistory(int bluetoothId, int classifyId, int styleId, int id, String deviceName, String macAddr, ResponseCallback callback) {
        // Each argument is copied into the entity as given. A null deviceName or macAddr is passed
        // through without a check.
        AddWatchFaceHistory history = new AddWatchFaceHistory();
        history.setBluetoothId(bluetoothId);
        history.setClassifyId(classifyId);
        history.setStyleId(styleId);
        history.setId(id);
        history.setDeviceName(deviceName);
        history.setMacAddr(macAddr);
        enqueue(callback, AddDialHistoryBean.class, http().getApiService()
                .addWatchFaceHistory(history, http().buildHeaders("/watchface/addHistory")));
    }

    public void getDialBattery(int deviceId, int projectId, ResponseCallback callback) {
        // The device id comes before the project id here, in the same order the service method
        // takes them.
        enqueue(callback, DialBatteryEntity.class, http().getApiService()
                .getBatteryStrategy(deviceId, projectId, http().buildHeaders("/device/batteryStrategy")));
    }

    /**
     * Detail of one style: its items, price, ownership and like state.
     */
    public void getDialDetail(int styleId, int projectId, ResponseCallback callback) {
        enqueue(callback, WatchFaceShopMessageBean.class, http().getApiService()
                .getWatchFaceItem(styleId, projectId, http().buildHeaders("/watchface/getItem")));
    }

    public void getDialInfo(int styleId, int projectId, ResponseCallback callback) {
        getDialDetail(styleId, projectId, callback);
    }

    /**
     * AI colour dials for a chip/screen/sdk and a colour given as hue, saturation and brightness.
     */
    public void requestAiDialList(int sdkId, int screenId, int chipId, int h, int s, int b, ResponseCallback callback) {
        // The order is reversed on purpose: this method takes sdkId, screenId, chipId, but the
        // service receives chipId, screenId, sdkId. For example, requestAiDialList(7, 3, 5, ...)
        // sends chip 5, screen 3, sdk 7. The hue, saturation and brightness keep their order.
        enqueue(callback, AIDialInfo.class, http().getApiService()
                .getAiWatchface(chipId, screenId, sdkId, h, s, b, http().buildHeaders("/watchface/getAiWatchface")));
    }

    public void fetchLikedDials(int projectId, ResponseCallback callback) {
        enqueue(callback, DialItemEntity.class, http().getApiService()
                .getLikeList(projectId, http().buildHeaders("/watchface/likeList")));
    }

    public void getHistoryWatchFaceList(int projectId, String macAddr, ResponseCallback callback) {
        // Besides the project id, the watch's MAC address is sent, so the history is asked for per
        // device.
        enqueue(callback, GetDialHistoryBean.class, http().getApiService()
                .getWatchFaceHistory(projectId, macAddr, http().buildHeaders("/watchface/getHistoryList")));
    }

    public void deleteHistory(int historyId, ResponseCallback callback) {
        enqueue(callback, BaseResponse.class, http().getApiService()
                .deleteWatchFaceHistory(historyId, http().buildHeaders("/watchface/delHistory")));
    }

    public void requestDialRank(int projectId, ResponseCallback callback) {
        enqueue(callback, DialRankEntity.class, http().getApiService()
                .getWatchFaceRank(projectId, http().buildHeaders("/watchface/getWatchRank")));
    }
}
