/*
 * Fetches the background list from the server and caches it as JSON in preferences under
 * BACK_GROUND_LIST. Results arrive through a callback, and failures change nothing.
 */
package app.content;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.layout.entity.BackGroundEntityWeb;

import app.faq.BackProtectRequest;
import api.ApiCallbacks;
import app.util.PreferenceStore;

import java.util.List;

/**
 * 背景列表同步辅助类
 * 负责从服务器获取背景图片列表，并将其保存到本地存储中
 */
public class BackgroundSyncHelper {

    /**
     * 同步背景图片列表
     * 从后端API获取最新的背景列表并缓存到PreferenceStore中
     */
    public void syncBackgroundList() {
        BackProtectRequest request = new BackProtectRequest();
        request.fetchBackProtect(new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T response) {
                if (response != null) {
                    try {
                        // The cast assumes the request yields a BackGroundEntityWeb; a mismatch
                        // throws and the catch swallows it.
                        BackGroundEntityWeb webEntity = (BackGroundEntityWeb) response;
                        List<BackGroundEntityWeb.Item> backgrounds = webEntity.getList();

                        // A null or empty list keeps the previously stored value instead of
                        // overwriting it with an empty one.
                        if (backgrounds != null && backgrounds.size() > 0) {
                            PreferenceStore.putString(HitFitApplication.getInstance(),
                                    "BACK_GROUND_LIST",
                                    new Gson().toJson(backgrounds));
                        }
                    } catch (Exception e) {
                        // Silently handle error
                    }
                }
            }

            @Override
            public <T> void onError(T error) {
                // Silently handle error
            }
        });
    }
}
