package app.callback;

import com.dorlebex.http.utils.ad.entity.GetADEntity;

import api.ApiCallbacks;
import app.config2.HttpManager;

/**
 * The splash ad of a project; the first item is what the app shows.
 */
public class AdRequest extends ApiCallbacks {

    public void fetchAdConfig(int projectId, ResponseCallback callback) {
        enqueue(callback, GetADEntity.class, HttpManager.getInstance().getApiService()
                .getSplashAd(projectId, HttpManager.getInstance().buildHeaders("/ad/getAd")));
    }

    public void fetchAd(int projectId, ResponseCallback callback) {
        fetchAdConfig(projectId, callback);
    }

    public void requestAd(int projectId, ResponseCallback callback) {
        fetchAdConfig(projectId, callback);
    }
}
