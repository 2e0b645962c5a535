package app.rank;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dorlebex.http.utils.leader.entity.GetPKMain;

import api.ApiCallbacks;
import app.callback.RankDataCallback;
import app.config2.HttpManager;
import app.data.DataManager;
import app.prefs.PrefsHelper;

/**
 * Loads the PK main data of the current user (score, boxes, keys, wins, likes, PK history) and
 * keeps it as JSON under the preference USER_RANK_INFO2, where the PK screens read it.
 */
public class RankDataLoader extends ApiCallbacks {

    public static final String KEY_RANK_INFO = "USER_RANK_INFO2";

    /**
     * callback may be null. It is told once the request has ended, whether or not new data was
     * stored; a failure keeps the previous data.
     */
    public void load(final Context context, final RankDataCallback callback) {
        String webId = DataManager.getInstance().getWebId(DataManager.getInstance().getCurrentUserId());
        int userId;
        try {
            userId = Integer.parseInt(webId);
        } catch (Exception e) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        enqueue(new ResponseCallback() {
            @Override
            public <T> void onSuccess(T data) {
                if (data != null) {
                    PrefsHelper.putString2(context, KEY_RANK_INFO, new Gson().toJson(data));
                }
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public <T> void onFailure(T data) {
                if (callback != null) {
                    callback.onComplete();
                }
            }
        }, GetPKMain.class, HttpManager.getInstance().getApiService()
                .getPkMain(userId, HttpManager.getInstance().buildHeaders("/pk/getMain")));
    }

    /**
     * Keys the user holds, from the stored PK data; 0 when there is none.
     */
    public int countKeys(Context context) {
        String info = PrefsHelper.getString2(context, KEY_RANK_INFO, "");
        if (TextUtils.isEmpty(info)) {
            return 0;
        }
        GetPKMain pkMain = new Gson().fromJson(info, GetPKMain.class);
        if (pkMain == null) {
            return 0;
        }
        GetPKMain.ItemData itemData = pkMain.getData2();
        if (itemData == null || TextUtils.isEmpty(itemData.getTotalKeys())) {
            return 0;
        }
        return Integer.parseInt(itemData.getTotalKeys().trim());
    }
}
