/*
 * Fetches the game ranking configuration for the connected device and caches it in RankCache. The
 * request uses the device's project id, the language index and the firmware version string. A
 * successful response is stored and then completion is signalled. A failure signals completion
 * only when a cached configuration already exists.
 */
package app.game;

import com.dorlebex.hitfitpro.ble.entity.DeviceWebInfo;
import com.dorlebex.http.utils.leader.entity.GetGameConfig;

import api.ApiCallbacks;
import app.ble.BleController;
import app.callback.RankDataCallback;
import app.log.LogHelper;
import app.rank.GameRankApi;
import app.rankcache.RankCache;
import app.util2.LanguageUtils;

public class GameConfigLoader {

    public void loadGameConfig(final RankDataCallback callback) {
        DeviceWebInfo deviceWebInfo = BleController.getInstance().getDeviceWebInfo();
        // Without device info the method returns and callback is never invoked, so a caller
        // waiting on onComplete gets no signal.
        if (deviceWebInfo == null) {
            return;
        }
        GameRankApi gameRankApi = new GameRankApi();
        gameRankApi.getGameRankList(String.valueOf(
            deviceWebInfo.getProjectId()), LanguageUtils.getLanguageIndex(),
            BleController.getInstance().getFirmwareVersionString(),
            new ApiCallbacks.ResponseCallback() {
                @Override public <T> void onSuccess(T resp) {
                    // A null success response saves nothing and does not call onComplete.
                    if (resp != null) {
                        GetGameConfig bean = (GetGameConfig) resp;
                        // Copies getData2() into the parsed-data field before saving, so the
                        // cached object already carries it.
                        bean.setParseData(bean.getData2());
                        RankCache.getInstance().saveGameConfig(bean);
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                }

                @Override public <T> void onFail(T resp) {
                    LogHelper.logDebug("dev_test", "onFail *: bean "+resp);
                    // a previously cached config still counts as loaded
                    if ( RankCache.getInstance().getGameConfig() != null) {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                }
            });
    }
}
