/*
 * Sends one night's deep-sleep and wake-up figures to the sleep analysis endpoint through the
 * inherited enqueue and parses the reply as GetSleepRank; requestSleepRank is only an alias.
 */
package api;

import com.dorlebex.http.utils.sleep.entity.GetSleepRank;

import app.config2.HttpManager;

/**
 * How a night's deep sleep and wake-up compare with other users.
 */
public class SleepRankApi extends ApiCallbacks {

    public void getSleepRank(int deepSleep, int wakeUp, ResponseCallback callback) {
        enqueue(callback, GetSleepRank.class, HttpManager.getInstance().getApiService()
                .getSleepAnalysis(deepSleep, wakeUp, HttpManager.getInstance().buildHeaders("/analysis/sleep")));
    }

    public void requestSleepRank(int deepSleep, int wakeUp, ResponseCallback callback) {
        getSleepRank(deepSleep, wakeUp, callback);
    }
}
