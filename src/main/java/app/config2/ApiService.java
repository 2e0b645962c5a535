/*
 * Declares the HTTP endpoints the app calls. Each method pairs one relative path and HTTP method
 * with a Retrofit Call, whose JSON reply the Gson converter from RetrofitFactory turns into the
 * named entity. Proxies come from HttpManager, which builds each Retrofit against a base URL taken
 * from ServerConfigManager, so every path here resolves under that base. Each method also takes a
 * @HeaderMap that the caller fills, for example from HttpManager.buildHeaders; the RetrofitFactory
 * interceptors then add app and device headers to every request. Nothing is sent until the caller
 * executes or enqueues the returned Call, and a Retrofit Call can run only once, so a repeat needs
 * clone().
 */
package app.config2;

import com.dorlebex.http.utils.ble.entity.AddDialHistoryBean;
import com.dorlebex.http.utils.ble.entity.AddWatchFaceHistory;
import com.dorlebex.http.utils.ble.entity.GetAppWebInfo;
import com.dorlebex.http.utils.ble.entity.GetDialHistoryBean;
import com.dorlebex.http.utils.ble.entity.WatchFaceDataWebMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceNewMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceShopMessageBean;
import com.dorlebex.http.utils.ble.entity.WatchFirmwareInfo2;
import com.dorlebex.http.utils.daily.entity.UploadDayEntity;
import com.dorlebex.http.utils.daily.entity.UploadDayReturn;
import com.dorlebex.http.utils.daily.entity.UploadGameNewItem;
import com.dorlebex.http.utils.dial.entity.AIDialInfo;
import com.dorlebex.http.utils.dial.entity.DialBatteryEntity;
import com.dorlebex.http.utils.dial.entity.DialItemEntity;
import com.dorlebex.http.utils.dial.entity.DialRankEntity;
import com.dorlebex.http.utils.dial.entity.DiyEntity;
import com.dorlebex.http.utils.dial.entity.DiyEntity2;
import com.dorlebex.http.utils.dial.entity.UploadLikeDial;
import com.dorlebex.http.utils.ad.entity.GetADEntity;
import com.dorlebex.http.utils.ble.entity.GetPayDataMessage;
import com.dorlebex.http.utils.file.entity.UploadFileKey;
import com.dorlebex.http.utils.layout.entity.BackGroundEntityWeb;
import com.dorlebex.http.utils.leader.entity.BalanceEntity;
import com.dorlebex.http.utils.leader.entity.GetGameConfig;
import com.dorlebex.http.utils.leader.entity.GetGameTotal;
import com.dorlebex.http.utils.leader.entity.GetPKMain;
import com.dorlebex.http.utils.leader.entity.GiftEntity;
import com.dorlebex.http.utils.leader.entity.PK1By1Entity;
import com.dorlebex.http.utils.leader.entity.PKEntity;
import com.dorlebex.http.utils.leader.entity.RankEntity;
import com.dorlebex.http.utils.log.entity.FeedbackEntity;
import com.dorlebex.http.utils.log.entity.GetLogConfig;
import com.dorlebex.http.utils.pay.entity.WatchFaceKeyEntity;
import com.dorlebex.http.utils.skin.entity.SkinListEntity;
import com.dorlebex.http.utils.skin.entity.SkinWebFixEntity;
import com.dorlebex.http.utils.sleep.entity.GetSleepRank;
import com.dorlebex.http.utils.user.entity.FamilyList;
import com.dorlebex.http.utils.user.entity.UserExistEntity;
import com.dorlebex.http.utils.user.entity.UserLoginEntity;
import com.dorlebex.http.utils.weather.entity.WeatherWebEntity;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import response.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

public interface ApiService {
    // 检测用户是否存在
    @POST("user/exist")
    Call<UserExistEntity> checkUserExist(@Body Map<String,Object> map, @HeaderMap Map<String,String> headers);

    // 获取App信息
    @GET("app/getInfo2")
    Call<GetAppWebInfo> getAppInfo2(@Query("id") int id, @HeaderMap Map<String,String> headers);

    // 发送验证码
    @POST("user2/sendCode")
    Call<BaseResponse> sendCode(@Body Map<String,Object> map, @HeaderMap Map<String,String> headers);

    // 验证账号
    @GET("user/verify")
    Call<BaseResponse> verifyUser(@Query("account") String email,
                                  @Query("appId") int appId,
                                  @Query("code") String code,
                                  @HeaderMap Map<String,String> headers);

    /**
     * The Java parameter appId goes out as the projectId query, and the reply is parsed as
     * DiyEntity2; getDiy hits watchface/getDiy with the same query but parses into DiyEntity.
     */
    @GET("watchface/getDiy2")
    Call<DiyEntity2> getDiy2(@Query("projectId") int appId, @HeaderMap Map<String,String> headers);

    // 获取天气
    @GET("weather/forecastV7")
    Call<WeatherWebEntity> getWeatherForecast(@Query("lon") double lon,
                                              @Query("lat") double lat,
                                              @HeaderMap Map<String,String> headers);

    // 修改用户信息
    @POST("user/set")
    Call<BaseResponse> setUserInfo(@Body Map<String,Object> map, @HeaderMap Map<String,String> headers);

    // 账号登录
    @POST("user/login/passwd")
    Call<UserLoginEntity> loginWithPassword(@Body Map<String,Object> loginBody, @HeaderMap Map<String,String> headers);

    /**
     * Takes no query at all; only the headers go with the request.
     */
    @GET("faq/getBackProtect")
    Call<BackGroundEntityWeb> getBackProtect(@HeaderMap Map<String,String> headers);

    @GET("rank/get")
    Call<RankEntity> getRank(@Query("type") int type, @Query("date") String date,@HeaderMap Map<String,String> headers);

    /**
     * Same reply type as getRank, with country added; a null country or date is left out of the
     * query string rather than sent empty.
     */
    @GET("rank/getLocal")
    Call<RankEntity> getLocalRank(@Query("type") int type, @Query("country") String country, @Query("date") String date, @HeaderMap Map<String,String> headers);

    /**
     * Each of the four GameRank paths is parsed into the same RankEntity as rank/get, so one
     * parser serves all six rank replies.
     */
    @GET("GameRank/get")
    Call<RankEntity> getGameRank(@Query("type") int type, @HeaderMap Map<String,String> headers);

    /**
     * Differs from getGameRank only in the path.
     */
    @GET("GameRank/getWeek")
    Call<RankEntity> getWeekGameRank(@Query("type") int type, @HeaderMap Map<String,String> headers);

    /**
     * Country-filtered variant; a null country is dropped from the query.
     */
    @GET("GameRank/getLocal")
    Call<RankEntity> getLocalGameRank(@Query("type") int type, @Query("country") String country, @HeaderMap Map<String,String> headers);

    /**
     * Week variant of the country-filtered game rank, same query set as getLocalGameRank.
     */
    @GET("GameRank/getWeekLocal")
    Call<RankEntity> getWeekLocalGameRank(@Query("type") int type, @Query("country") String country, @HeaderMap Map<String,String> headers);

    // 删除数据
    @GET("data/del")
    Call<BaseResponse> deleteData(@Query("type") int type, @HeaderMap Map<String,String> headers);

    @Multipart
    @POST("data/add")
    Call<BaseResponse> uploadData(@PartMap Map<String,RequestBody> map, @HeaderMap Map<String,String> headers);

    /**
     * No query or body; the request carries only the headers.
     */
    @GET("data/headFlush")
    Call<BaseResponse> flushHeadData(@HeaderMap Map<String,String> headers);

    /**
     * Gson writes the list as a JSON array, one object per entity; an empty list sends [].
     */
    @POST("data/day/set")
    Call<UploadDayReturn> uploadDayData(@Body List<UploadDayEntity> entity,@HeaderMap Map<String,String> headers);

    // 迁移账号
    @GET("user/transfer")
    Call<BaseResponse> transferUser(@Query("appId") int appId,
                                    @Query("account") String account,
                                    @Query("password") String passwd,
                                    @HeaderMap Map<String,String> headers);

    // 注册账号
    @POST("user/register")
    Call<UserLoginEntity> registerUser(@Body Map<String,Object> loginBody, @HeaderMap Map<String,String> headers);

    // 注册账号
    @POST("user/registerTourist")
    Call<UserLoginEntity> registerTourist(@Body Map<String,Object> loginBody, @HeaderMap Map<String,String> headers);

    // 发送验证码
    @POST("user/sendVerify")
    Call<BaseResponse> sendVerifyCode(@Body Map<String,Object> verifyBody, @HeaderMap Map<String,String> headers);

    /**
     * The map is written by Gson as one JSON object, with its keys used as the field names.
     */
    @POST("user/sendResetPasswd")
    Call<BaseResponse> sendResetPasswordCode(@Body Map<String,Object> verifyBody, @HeaderMap Map<String,String> headers);

    /**
     * The Java userId is sent under the query name id, and the reply shares UserLoginEntity with
     * the login and register calls.
     */
    @GET("user/get")
    Call<UserLoginEntity> getUser(@Query("id") int userId, @HeaderMap Map<String,String> headers);

    /**
     * Answers with the same UserLoginEntity as login, so the reply is read with the same fields.
     */
    @POST("user/familyAdd")
    Call<UserLoginEntity> addFamilyMember(@Body Map<String,Object> verifyBody, @HeaderMap Map<String,String> headers);

    /**
     * Removes by the id query; the reply carries only BaseResponse fields.
     */
    @GET("user/familyDel")
    Call<BaseResponse> deleteFamilyMember(@Query("id") int userId, @HeaderMap Map<String,String> headers);

    /**
     * Lists by the same id query that deleteFamilyMember and getUser send.
     */
    @GET("user/familyList")
    Call<FamilyList> getFamilyList(@Query("id") int userId, @HeaderMap Map<String,String> headers);

    // 获取表盘最新信息
    @GET("watchface/getNewWatchface")
    Call<WatchFaceNewMessage> getNewWatchFace(@Query("projectId") int projectId, @HeaderMap Map<String,String> headers);

    // 获取表盘主信息
    @GET("watchface/getMain3")
    Call<WatchFaceDataWebMessage> getMainWatchFace(@Query("projectId") int projectId, @Query("lang") int lang, @HeaderMap Map<String,String> headers);

    // 获取表盘具体信息
    @GET("watchface/getItem")
    Call<WatchFaceShopMessageBean> getWatchFaceItem(@Query("styleId") int styleId,
                                                    @Query("projectId") int projectId,
                                                    @HeaderMap Map<String,String> headers);

    // 获取AI表盘
    @GET("watchface/getAiWatchface")
    Call<AIDialInfo> getAiWatchface(@Query("chipId") int chipId,
                                    @Query("screenId") int screenId,
                                    @Query("sdkId") int sdkId,
                                    @Query("H") int H,
                                    @Query("S") int S,
                                    @Query("B") int B,
                                    @HeaderMap Map<String,String> headers);

    /**
     * The body object is written by Gson from its field names; the reply comes back as
     * AddDialHistoryBean.
     */
    @POST("watchface/addHistory")
    Call<AddDialHistoryBean> addWatchFaceHistory(@Body AddWatchFaceHistory dialHistory, @HeaderMap Map<String,String> headers);

    /**
     * A null macAddr is left out of the query, so the request then carries only projectId.
     */
    @GET("watchface/getHistoryList")
    Call<GetDialHistoryBean> getWatchFaceHistory(@Query("projectId")int projectId,@Query("macAddr")String macAddr,@HeaderMap Map<String,String> headers);

    /**
     * Takes the history id as the historyId query; the reply is BaseResponse only.
     */
    @GET("watchface/delHistory")
    Call<BaseResponse> deleteWatchFaceHistory(@Query("historyId")int historyId,@HeaderMap Map<String,String> headers);

    /**
     * Same query and reply type as getAppInfo2; only the path differs.
     */
    @GET("app/getInfo3")
    Call<GetAppWebInfo> getAppInfo3(@Query("id") int id, @HeaderMap Map<String,String> headers);

    /**
     * Sends the bucket name as a query and parses the reply into UploadFileKey.
     */
    @GET("file/getKey")
    Call<UploadFileKey> getUploadKey(@Query("bucket") String bucket, @HeaderMap Map<String,String> headers);


    /**
     * The FeedbackEntity is written as a JSON object body, field names as Gson sees them.
     */
    @POST("common/feedback")
    Call<BaseResponse> submitFeedback(@Body FeedbackEntity feedbackEntity, @HeaderMap Map<String,String> headers);

    /**
     * Only projectId is sent, beyond the headers.
     */
    @GET("watchface/getWatchRank")
    Call<DialRankEntity> getWatchFaceRank(@Query("projectId")int projectId,@HeaderMap Map<String,String> headers);

    // 获取喜欢表盘
    @GET("watchface/likeList")
    Call<DialItemEntity> getLikeList(@Query("projectId") int projectId,@HeaderMap Map<String,String> headers);

    // 喜欢表盘
    @POST("watchface/like")
    Call<BaseResponse> likeWatchFace(@Body UploadLikeDial likeDial, @HeaderMap Map<String,String> headers);

    // 不喜欢表盘
    @POST("watchface/unlike")
    Call<BaseResponse> unlikeWatchFace(@Body UploadLikeDial likeDial, @HeaderMap Map<String,String> headers);

    /**
     * Gson writes the map as one JSON object body.
     */
    @POST("common/reportAdd")
    Call<BaseResponse> addReport(@Body Map<String,Object> reportBody, @HeaderMap Map<String,String> headers);

    /**
     * The Java names differ from the wire names: uiver goes out as uiVer and lang as langId; a
     * null uiver is omitted.
     */
    @GET("common/firmware2")
    Call<WatchFirmwareInfo2> getFirmwareInfo(@Query("projectId") int projectId,@Query("uiVer") String uiver,@Query("langId")int lang, @HeaderMap Map<String,String> headers);

    /**
     * Both ids are sent as int queries; the reply is parsed into DialBatteryEntity.
     */
    @GET("device/batteryStrategy")
    Call<DialBatteryEntity> getBatteryStrategy(@Query("deviceId") int deviceId, @Query("projectId") int projectId, @HeaderMap Map<String,String> headers);

    /**
     * No query; only headers are sent.
     */
    @GET("skin/getFix")
    Call<SkinWebFixEntity> getSkinFix(@HeaderMap Map<String,String> headers);

    // 获取皮肤信息
    @GET("skin/list2")
    Call<SkinListEntity> getSkinList(@Query("appId") int appId, @HeaderMap Map<String,String> headers);

    // 获取log配置
    @GET("common/getSDKLogConfig")
    Call<GetLogConfig> getLogConfig(@Query("id") int appId, @HeaderMap Map<String,String> headers);

    /**
     * Gson writes the list of DataItem as a JSON array body.
     */
    @POST("data/uploadGameDetail")
    Call<BaseResponse> uploadGameDetail(@Body List<UploadGameNewItem.DataItem> map, @HeaderMap Map<String,String> headers);

    /**
     * The reply is typed as BaseResponse, so Gson keeps only the fields BaseResponse declares and
     * skips any other fields in the JSON.
     */
    @GET("ad/list")
    Call<BaseResponse> getAdList(@Query("appId") int appId,@HeaderMap Map<String,String> headers);

    /**
     * Same query as getDiy2, sent under projectId though the Java name is appId.
     */
    @GET("watchface/getDiy")
    Call<DiyEntity> getDiy(@Query("projectId") int appId,@HeaderMap Map<String,String> headers);

    /**
     * Here projectId is a String, while the other projectId queries take an int.
     */
    @GET("game/getRankList")
    Call<GetGameConfig> getGameRankList(@Query("projectId") String appId, @Query("langId") int langId, @Query("firmVer") String firmVer, @HeaderMap Map<String,String> headers);

    /**
     * Shares its path with getGameTotal; if firmVer is null Retrofit omits it, and the URL is then
     * the same one getGameTotal builds.
     */
    @GET("game/getGameTotal")
    Call<GetGameTotal> getGameTotalByFirmware(@Query("projectId") int appId, @Query("langId") int langId, @Query("firmVer") String firmVer, @HeaderMap Map<String,String> headers);

    /**
     * Same path as getGameTotalByFirmware, without firmVer.
     */
    @GET("game/getGameTotal")
    Call<GetGameTotal> getGameTotal(@Query("projectId") int appId, @Query("langId") int langId, @HeaderMap Map<String,String> headers);

    /**
     * Sends gameId as the only query.
     */
    @GET("game/count")
    Call<BaseResponse> getGameCount(@Query("gameId") int gameId, @HeaderMap Map<String,String> headers);

    /**
     * The Java names differ from the wire names: deepSleepTime goes out as deepSleep and wakeUp
     * keeps its name.
     */
    @GET("analysis/sleep")
    Call<GetSleepRank> getSleepAnalysis(@Query("deepSleep") int deepSleepTime, @Query("wakeUp") int wakeUp, @HeaderMap Map<String,String> headers);

    /*
     * Calls the app makes whose paths the first commit does not name. The paths below are chosen
     * here, in the style of the others; the replacement server answers them.
     */

    /**
     * PK main data of a user: score, boxes, keys, wins, likes and PK history.
     */
    @GET("pk/getMain")
    Call<GetPKMain> getPkMain(@Query("userId") int userId, @HeaderMap Map<String,String> headers);

    /**
     * Starts or joins a PK; matchTime is how many seconds the server may look for an opponent.
     */
    @POST("pk/start")
    Call<PK1By1Entity> startPk(@Query("matchTime") int matchTime, @Body PKEntity entity, @HeaderMap Map<String,String> headers);

    /**
     * Finished PKs of the user whose result is still to be shown.
     */
    @GET("pk/balance")
    Call<BalanceEntity> getPkBalance(@Query("userId") int userId, @HeaderMap Map<String,String> headers);

    /**
     * A plain GET with the userId query; the reply carries only BaseResponse fields.
     */
    @GET("pk/like")
    Call<BaseResponse> likePkUser(@Query("userId") int userId, @HeaderMap Map<String,String> headers);

    /**
     * Opens nums gift boxes of the user; the reply lists their contents.
     */
    @GET("pk/openGift")
    Call<GiftEntity> openPkGift(@Query("nums") int nums, @Query("userId") int userId, @HeaderMap Map<String,String> headers);

    /**
     * Watch faces the user has paid for or unlocked.
     */
    @GET("watchface/payList")
    Call<GetPayDataMessage> getPayList(@Query("userId") int userId, @HeaderMap Map<String,String> headers);

    /**
     * Unlocks a watch face (keysType 1) with PK keys.
     */
    @POST("watchface/unlockByKeys")
    Call<BaseResponse> unlockWatchFaceByKeys(@Body WatchFaceKeyEntity entity, @HeaderMap Map<String,String> headers);

    /**
     * Splash ad of a project (ad/list carries the brand banners instead).
     */
    @GET("ad/getAd")
    Call<GetADEntity> getSplashAd(@Query("projectId") int projectId, @HeaderMap Map<String,String> headers);
}
