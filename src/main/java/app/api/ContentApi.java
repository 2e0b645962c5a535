/*
 * Sends three content requests to the server: the ad list and the skin list, both keyed by the
 * configured app id, and the skin fix data, which takes no id. Each method builds request headers
 * from the endpoint path and gets a Retrofit Call from the shared API service. It then passes the
 * Call, the expected response class and the caller's ResponseCallback to the inherited execute.
 */
package app.api;

import com.dorlebex.http.utils.skin.entity.SkinListEntity;
import com.dorlebex.http.utils.skin.entity.SkinWebFixEntity;

import java.util.Map;

import app.config2.HttpManager;
import app.config2.ServerConfigManager;
import api.ApiCallbacks;
import response.BaseResponse;
import retrofit2.Call;

/**
 * @Description: 广告、皮肤内容相关 API
 */
public class ContentApi extends ApiCallbacks {

    /**
     * 加载广告列表
     * @param callback 异步回调
     */
    public void loadAdList(final ApiCallbacks.ResponseCallback callback) {
        int appId = ServerConfigManager.getInstance().getAppId();
        Map<String, String> headers = HttpManager.getInstance().buildHeaders("/ad/list");
        Call<BaseResponse> call = HttpManager.getInstance().getApiService().getAdList(appId, headers);
        execute(callback, BaseResponse.class, call);
    }

    /**
     * 加载皮肤列表
     */
    public void loadSkinList(final ApiCallbacks.ResponseCallback callback) {
        int appId = ServerConfigManager.getInstance().getAppId();
        Map<String, String> headers = HttpManager.getInstance().buildHeaders("/skin/list2");
        Call<SkinListEntity> call = HttpManager.getInstance().getApiService().getSkinList(appId, headers);
        execute(callback, SkinListEntity.class, call);
    }

    /**
     * 加载皮肤的 Fix 数据
     */
    public void loadSkinFix(final ApiCallbacks.ResponseCallback callback) {
        Map<String, String> headers = HttpManager.getInstance().buildHeaders("/skin/getFix");
        Call<SkinWebFixEntity> call = HttpManager.getInstance().getApiService().getSkinFix(headers);
        execute(callback, SkinWebFixEntity.class, call);
    }
}
