package api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dorlebex.http.utils.leader.entity.BalanceEntity;
import com.dorlebex.http.utils.leader.entity.GiftEntity;
import com.dorlebex.http.utils.leader.entity.PK1By1Entity;
import com.dorlebex.http.utils.leader.entity.PKEntity;
import com.dorlebex.http.utils.leader.entity.PKUploadEntity;

import app.config2.HttpManager;
import app.config2.RequestDeduper;
import evrovia.NetworkDiagnoser;
import response.BaseResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the request classes. Each request goes out through enqueue (subscribe, call, execute
 * and request are the same), is parsed into the given response class and reported to the
 * callback: onSuccess when the HTTP status is 2xx and the envelope code is 0, otherwise the
 * failure methods with the parsed envelope, or null when there was no usable reply.
 * <p>
 * The rank and PK calls are declared here with empty bodies; GameRankApi supplies the ones that
 * have a server path.
 */
public class ApiCallbacks {

    private static final String TAG = "ApiCallbacks";

    /**
     * Every method has a body, so a caller overrides only what it needs. A failure is delivered
     * through onFailure, which falls through to onFail and then to onError, so whichever of the
     * three a caller overrides receives it. onResult hands its value to onSuccess.
     */
    public interface ResponseCallback {
        default <T> void onSuccess(T data) {
        }

        default <T> void onFailure(T data) {
            onFail(data);
        }

        default <T> void onFail(T data) {
            onError(data);
        }

        default <T> void onError(T data) {
        }

        default <T> void onResult(T data) {
            onSuccess(data);
        }
    }

    /**
     * Same contract as ResponseCallback.
     */
    public interface ResultCallback extends ResponseCallback {
    }

    // ====================  sending  ====================

    public <T extends BaseResponse> void enqueue(final ResponseCallback callback, final Class<T> clazz, final Call<T> call) {
        if (call == null) {
            return;
        }
        // Only GETs are merged: two POSTs to one URL may carry different bodies.
        final boolean shared = callback != null && "GET".equals(call.request().method());
        if (shared && RequestDeduper.getInstance().registerRequest(call, callback)) {
            return;
        }
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                T body = null;
                try {
                    body = HttpManager.getInstance().parseResponse(response, clazz);
                } catch (Exception e) {
                    Log.w(TAG, "parse " + c.request().url() + ": " + e);
                }
                boolean success = response.isSuccessful() && body != null && body.getCode() == 0;
                if (!success && body != null && body.getCode() == 1028) {
                    try {
                        NetworkDiagnoser.getInstance().syncServerTime(body);
                    } catch (Exception e) {
                        Log.w(TAG, "server time: " + e);
                    }
                }
                deliver(callback, shared, call, body, success);
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                Log.w(TAG, "request " + c.request().url() + " failed: " + t);
                if (!c.isCanceled()) {
                    NetworkDiagnoser.getInstance().incrementErrorCount();
                }
                deliver(callback, shared, call, null, false);
            }
        });
    }

    private <T extends BaseResponse> void deliver(ResponseCallback callback, boolean shared, Call<T> call, T body, boolean success) {
        // Retrofit calls back on the main thread only where it detects Dalvik: keep that on any VM.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> deliver(callback, shared, call, body, success));
            return;
        }
        if (callback != null) {
            if (success) {
                callback.onSuccess(body);
            } else {
                callback.onFailure(body);
            }
        }
        if (shared) {
            RequestDeduper.getInstance().dispatchResult(call, body, success);
        }
    }

    public <T extends BaseResponse> void subscribe(ResponseCallback callback, Class<T> clazz, Call<T> call) {
        enqueue(callback, clazz, call);
    }

    public <T extends BaseResponse> void call(ResponseCallback callback, Class<T> clazz, Call<T> call) {
        enqueue(callback, clazz, call);
    }

    public <T extends BaseResponse> void execute(ResponseCallback callback, Class<T> clazz, Call<T> call) {
        enqueue(callback, clazz, call);
    }

    public <T extends BaseResponse> void request(ResponseCallback callback, Class<T> clazz, Call<T> call) {
        enqueue(callback, clazz, call);
    }

    // ====================  rank / game calls (GameRankApi)  ====================

    public void requestGameInfo(int pkId, ResponseCallback callback) {
    }

    public void getGameCount(int pkId, ResponseCallback callback) {
    }

    public void getPkResult(int pkId, ResponseCallback callback) {
    }

    public void getLocalRank(int pkId, String client_id, ResponseCallback callback) {
    }

    public void getRank(int pkId, ResponseCallback callback) {
    }

    public void getWeekLocalRank(int gameId, String client_id, ResponseCallback callback) {
    }

    public void getWeekRank(int gameId, ResponseCallback callback) {
    }

    public void getRankReward(int pkId, ResponseCallback callback) {
    }

    public void getLocalRankByRange(int range, String client_id, String area, ResponseCallback callback) {
    }

    public void getRankList(int pkId, String area, ResponseCallback callback) {
    }

    public void getGameRankList(String client_id, int game_id, String area, ResponseCallback callback) {
    }

    public void getGameTotal(int game_id, int ranking_number, String client_id, ResponseCallback callback) {
    }

    public void uploadPkInfo(int gameId, int clientId, ResponseCallback callback) {
    }

    public void uploadPkEntity(PKUploadEntity entity, ResponseCallback callback) {
    }

    public void submitPk(int gameId, PKEntity entity, ResponseCallback callback) {
    }

    /**
     * Daily ranking of one country: type 1 steps, 2 distance, 3 calories; date as the caller
     * formats it.
     */
    public void getCountryRank(int type, String country, String date, ResponseCallback callback) {
        getLocalRankByRange(type, country, date, callback);
    }

    /**
     * Worldwide daily ranking, same type and date as getCountryRank.
     */
    public void getWorldRank(int type, String date, ResponseCallback callback) {
        getRankList(type, date, callback);
    }

    public void requestDailyRank(int type, String date, ResponseCallback callback) {
        getRankList(type, date, callback);
    }

    // ====================  PK calls  ====================

    /**
     * Starts (or joins) a PK: the entity names the game type, the PK id and type, and the user.
     * matchTime is how many seconds the server may look for an opponent. The reply is a
     * PK1By1Entity whose pkStatus 1 means an opponent was matched.
     */
    public void startPk(int matchTime, PKEntity entity, ResponseCallback callback) {
        enqueue(callback, PK1By1Entity.class, HttpManager.getInstance().getApiService()
                .startPk(matchTime, entity, HttpManager.getInstance().buildHeaders("/pk/start")));
    }

    /**
     * The finished PKs of the user whose result has not been shown yet.
     */
    public void getBalance(int userId, ResponseCallback callback) {
        enqueue(callback, BalanceEntity.class, HttpManager.getInstance().getApiService()
                .getPkBalance(userId, HttpManager.getInstance().buildHeaders("/pk/balance")));
    }

    public void like(int userId, ResponseCallback callback) {
        enqueue(callback, BaseResponse.class, HttpManager.getInstance().getApiService()
                .likePkUser(userId, HttpManager.getInstance().buildHeaders("/pk/like")));
    }

    /**
     * Opens gift boxes of the user; the reply lists what was inside.
     */
    public void openGift(int nums, int userId, ResponseCallback callback) {
        enqueue(callback, GiftEntity.class, HttpManager.getInstance().getApiService()
                .openPkGift(nums, userId, HttpManager.getInstance().buildHeaders("/pk/openGift")));
    }
}
