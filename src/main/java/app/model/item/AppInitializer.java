/*
 * Runs four startup jobs in a fixed order on one background thread started by runStartupTasks. The
 * first caches the first ad configuration entry for the connected device's project. The second
 * prepares SkinConfigStore files, and the third switches to the second base URL when a stored flag
 * allows it and a fetch succeeds. The last sends the user's country to the server unless the
 * checkCountry flag is already set. Shared preferences hold the results under the keys ad_config,
 * IS_BASE_URL_1 and checkCountry.
 */
package app.model.item;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.ad.entity.GetADEntity;
import com.dorlebex.http.utils.user.UserUtils;

import app.ble.BleController;
import app.config.SkinConfigStore;
import app.data.DataManager;
import app.log.LogHelper;
import app.prefs.PrefsHelper;
import app.util.PreferenceStore;
import app.util2.FormatUtils;
import evrovia.NetworkDiagnoser;
import api.ApiCallbacks;
import app.prefs.PrefsHelper;
import app.callback.AdRequest;
import app.net.BaseUrlFetcher;

import java.util.List;

/**
 * 在后台线程中依次执行应用启动时的任务：加载广告配置、初始化 SkinConfigStore、刷新 Base URL 以及同步用户国家信息。
 * @Description: 应用启动时任务协调器
 */
public class AppInitializer {


    /**
     * 国家标记为 false 时，若当前用户不为 null 且 WebId 不为空，则向后台同步当前国家。
     */
    public final void syncUserCountry() {
        // The default false means a missing flag lets the sync go ahead; only a stored true skips
        // it.
        boolean isUpdate = PreferenceStore.getBoolean(HitFitApplication.getInstance(), "checkCountry", false);
        if (isUpdate) return;

        User user = DataManager.getInstance().getCurrentUser();
        if (user == null || FormatUtils.isBlank(user.getWebId())) return;

        //向后台更新国家
        UserUtils utils = new UserUtils();
        // parseInt needs WebId to be a decimal integer string; a non-numeric id throws
        // NumberFormatException here, and because this is the last startup task, the other tasks
        // have already run.
        int uid = Integer.parseInt(user.getWebId());
        String countryCode = FormatUtils.getCountryCode(HitFitApplication.getInstance());

        utils.updateCountry(uid, countryCode, HitFitApplication.getInstance(), new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T result) {
                PreferenceStore.getBoolean(HitFitApplication.getInstance(), "checkCountry", true);
            }

            @Override
            public <T> void onFail(T errorMsg) {

            }
        });

    }

    public final void initAnalytics() {
        SkinConfigStore.getInstance().prepareFiles(HitFitApplication.getInstance());
    }

    /**
     * 刷新 Base URL
     */
    public final void refreshBaseUrl() {
        // The flag defaults to true, so the fetch and the switch to the second base URL happen
        // only when IS_BASE_URL_1 has been stored as false.
        boolean isOldBaseUrl = PrefsHelper.getBoolean2(HitFitApplication.getInstance(), "IS_BASE_URL_1", true);
        if (!isOldBaseUrl) {
            try {
                BaseUrlFetcher fetcher = new BaseUrlFetcher();
                fetcher.fetch(new ApiCallbacks.ResponseCallback() {
                    @Override
                    public <T> void onSuccess(T entity) {
                        LogHelper.logDebug("devlog", "onSuccess: ");
                        NetworkDiagnoser.getInstance().useBaseUrl2();
                    }

                    @Override
                    public <T> void onFail(T errorMsg) {
                        LogHelper.logDebug("devlog", "onFail: ");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载广告配置
     */
    public final void loadAdConfig() {

        // -1 means no project. It stays -1 when there is no device info, and a device that reports
        // -1 is treated the same way, so no ad request is sent.
        int projectId = -1;
        DeviceWebInfo webInfo = BleController.getInstance().getDeviceWebInfo();
        if (webInfo != null) {
            projectId = webInfo.getProjectId();
        }
        if (projectId == -1) return;

        AdRequest adRequest = new AdRequest();
        adRequest.fetchAdConfig(projectId, new ApiCallbacks.ResponseCallback() {
            @Override
            public <T> void onSuccess(T result) {
                GetADEntity entity = (GetADEntity) result;
                if (entity != null) {
                    List<GetADEntity.DataItem> data2 = entity.getData2();
                    if (data2 != null && data2.size() > 0) {
                        GetADEntity.DataItem dataItem = data2.get(0);
                        // Only the first item of data2 is kept, stored as JSON; any later items
                        // are dropped.
                        PrefsHelper.putString2(HitFitApplication.getInstance(), "ad_config", new Gson().toJson(dataItem));
                        return;
                    }
                }
                // A null entity, or a null or empty data2, clears the cache to an empty string,
                // while onFail below leaves the previous ad_config untouched.
                PrefsHelper.putString2(HitFitApplication.getInstance(), "ad_config", "");
            }

            @Override
            public <T> void onFail(T errorMsg) {
                LogHelper.logDebug("TAG", "onFail: ");
            }
        });
    }

    /**
     * 公开的方法，用于执行所有启动任务
     */
    public void runStartupTasks() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call starts only after the previous one returns, but results they receive
                // through callbacks may arrive later.
                loadAdConfig();
                initAnalytics();
                refreshBaseUrl();
                syncUserCountry();
            }
        }).start();
    }
}
