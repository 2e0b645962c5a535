package app.pay;

import com.dorlebex.http.utils.pay.entity.WatchFaceKeyEntity;

import api.ApiCallbacks;
import app.config2.HttpManager;
import response.BaseResponse;

/**
 * Unlocks a watch face that is paid with PK keys (keysType 1).
 */
public class WatchFaceKeyApi extends ApiCallbacks {

    public void submit(WatchFaceKeyEntity entity, ResponseCallback callback) {
        enqueue(callback, BaseResponse.class, HttpManager.getInstance().getApiService()
                .unlockWatchFaceByKeys(entity, HttpManager.getInstance().buildHeaders("/watchface/unlockByKeys")));
    }
}
