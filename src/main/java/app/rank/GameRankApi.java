/*
 * Implements the ApiCallbacks ranking and game requests using the HttpManager singleton's API
 * service. Each implemented method builds one endpoint call, attaches headers that buildHeaders
 * makes from that endpoint's path, and passes the call, the expected response class and the
 * caller's callback to the inherited enqueue. getGameTotal is the only method that checks its
 * arguments before building a request.
 */
package app.rank;

import android.text.TextUtils;

import app.config2.HttpManager;

import com.dorlebex.http.utils.leader.entity.GetGameConfig;
import com.dorlebex.http.utils.leader.entity.GetGameTotal;
import com.dorlebex.http.utils.leader.entity.PKEntity;
import com.dorlebex.http.utils.leader.entity.PKUploadEntity;
import com.dorlebex.http.utils.leader.entity.RankEntity;

import response.BaseResponse;

import api.ApiCallbacks;

public class GameRankApi extends ApiCallbacks {
    @Override
    public void requestGameInfo(int pkId, ResponseCallback callback) {
    }

    @Override
    public void getGameCount(int pkId, ResponseCallback callback) {
        // Unlike the rank calls below, this one decodes into BaseResponse.
        enqueue(callback, BaseResponse.class,
                HttpManager.getInstance().getApiService().getGameCount(pkId,
                        HttpManager.getInstance().buildHeaders("/game/count")));
    }

    @Override
    public void getPkResult(int pkId, ResponseCallback callback) {
    }

    @Override
    public void getLocalRank(int pkId, String client_id, ResponseCallback callback) {
        // The local variants also send client_id; the pkId calls use the /GameRank paths, while
        // the week calls take a gameId and use /GameRank/getWeek paths.
        enqueue(callback, RankEntity.class, HttpManager.getInstance().getApiService().getLocalGameRank(pkId, client_id, HttpManager.getInstance().buildHeaders("/GameRank/getLocal")));
    }

    @Override
    public void getRank(int pkId, ResponseCallback callback) {
        enqueue(callback, RankEntity.class, HttpManager.getInstance().getApiService().getGameRank(pkId, HttpManager.getInstance().buildHeaders("/GameRank/get")));
    }

    @Override
    public void getWeekLocalRank(int gameId, String client_id, ResponseCallback callback) {
        enqueue(callback, RankEntity.class, HttpManager.getInstance().getApiService().getWeekLocalGameRank(gameId, client_id, HttpManager.getInstance().buildHeaders("/GameRank/getWeekLocal")));
    }

    @Override
    public void getWeekRank(int gameId, ResponseCallback callback) {
        enqueue(callback, RankEntity.class, HttpManager.getInstance().getApiService().getWeekGameRank(gameId, HttpManager.getInstance().buildHeaders("/GameRank/getWeek")));
    }

    @Override
    public void getRankReward(int pkId, ResponseCallback callback) {
    }

    @Override
    public void getLocalRankByRange(int range, String client_id, String area, ResponseCallback callback) {
        // Takes a range instead of a pk or game id, plus client_id and area, and uses the
        // /rank/getLocal path.
        enqueue(callback, RankEntity.class, HttpManager.getInstance().getApiService().getLocalRank(range, client_id, area, HttpManager.getInstance().buildHeaders("/rank/getLocal")));
    }

    @Override
    public void getRankList(int pkId, String area, ResponseCallback callback) {
        enqueue(callback, RankEntity.class, HttpManager.getInstance().getApiService().getRank(pkId, area, HttpManager.getInstance().buildHeaders("/rank/get")));
    }

    @Override
    public void getGameRankList(String client_id, int game_id, String area, ResponseCallback callback) {
        // The response is decoded as GetGameConfig, not RankEntity.
        enqueue(callback, GetGameConfig.class, HttpManager.getInstance().getApiService().getGameRankList(client_id, game_id, area, HttpManager.getInstance().buildHeaders("/game/getRankList")));
    }

    @Override
    public void getGameTotal(int game_id, int ranking_number, String client_id, ResponseCallback callback) {
        // A game_id of 0 answers the callback immediately with null on the calling thread, and no
        // request is made.
        if (game_id == 0) {
            callback.onResult(null);
            return;
        }

        // TextUtils.isEmpty treats null and "" alike, so either one selects the request without
        // client_id; any other value selects getGameTotalByFirmware. Both requests use the
        // /game/getGameTotal header path.
        if (TextUtils.isEmpty(client_id)) {
            enqueue(callback, GetGameTotal.class, HttpManager.getInstance().getApiService().getGameTotal(game_id, ranking_number, HttpManager.getInstance().buildHeaders("/game/getGameTotal")));
        } else {
            enqueue(callback, GetGameTotal.class, HttpManager.getInstance().getApiService().getGameTotalByFirmware(game_id, ranking_number, client_id, HttpManager.getInstance().buildHeaders("/game/getGameTotal")));
        }
    }

    @Override
    public void uploadPkInfo(int gameId, int clientId, ResponseCallback callback) {
    }

    @Override
    public void uploadPkEntity(PKUploadEntity entity, ResponseCallback callback) {
    }

    @Override
    public void submitPk(int gameId, PKEntity entity, ResponseCallback callback) {
    }
}
