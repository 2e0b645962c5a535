/*
 * Wraps the account, profile, family and data endpoints. Each public method gathers request
 * parameters, gets the call from HttpManager's API service, and hands it to the inherited
 * subscribe together with a callback and a response class. Map-based methods put appId from
 * ServerConfigManager and, in most cases, device name, OS version and app version from
 * DeviceInfo2. The others pass ids, codes or accounts straight to the service. Many methods reuse
 * setUserInfo with the /user/set header path, each sending a different subset of keys. The class
 * declares no fields of its own, so calls carry no state between them.
 */
package com.dorlebex.http.utils.user;

import android.content.Context;
import android.util.Log;

import app.config2.HttpManager;
import app.config2.ServerConfigManager;
import app.device2.DeviceInfo2;
import com.dorlebex.http.utils.user.entity.FamilyList;
import com.dorlebex.http.utils.user.entity.UserExistEntity;
import com.dorlebex.http.utils.user.entity.UserLoginEntity;

import java.util.HashMap;
import java.util.Map;

import response.BaseResponse;

import api.ApiCallbacks;

public class UserUtils extends ApiCallbacks{

     /**
      * Sends the profile through /user/set with mainId but without country or progress. Parameters
      * read inside the double-brace initializer must stay effectively final, because the anonymous
      * HashMap subclass captures them.
      */
     public void updateUserProfile(Context context,int id, String birth, String headUrl, String gender,
                                  int height, float weight, String lastName,int mainId,String relation,String metric,ResponseCallback callback) {
        Map<String,Object> map = new HashMap<String,Object>(){{
            put("appId", ServerConfigManager.getInstance().getAppId());
            put("id", id);
            put("birth", birth);
            put("gender", gender);
            put("height", height);
            put("weight", weight);
            put("mainId", mainId);
            put("relation", relation);
            put("phoneName", DeviceInfo2.getDeviceName());
            put("phoneSystem", DeviceInfo2.getOsVersion());
            put("appVer", DeviceInfo2.getVersionName(context));
        }};
        // Blank last names are left out rather than sent as empty strings. For example, lastName
        // "" adds no key, while "A" adds lastName "A". metric below follows the same rule.
        if (lastName!=null&&!lastName.equals("")){
            map.put("lastName",lastName);
        }
         // headUrl is also dropped when it is the four-character text "null", not only when the
         // reference is null, so a stringified null is not sent.
         if (headUrl!=null&&!headUrl.equals("")&&!headUrl.equals("null")){
             map.put("headUrl",headUrl);
         }

        if (metric!=null&&!metric.equals("")){
            map.put("metric",metric);
        }

        // BaseResponse and the /user/set header path are the pair used by every setUserInfo-based
        // method in this class.
        subscribe(callback, BaseResponse.class, HttpManager.getInstance().getApiService().setUserInfo(map,HttpManager.getInstance().buildHeaders("/user/set")));
    }

    /**
     * Sends the same profile keys as updateUserProfile without mainId, and adds country and
     * progress. country is put unconditionally, so a null country becomes a null entry.
     */
    public void setUserInfo(Context context,int id, String birth, String headUrl, String gender,
                            int height, float weight, String lastName,String relation,String metric, String country,ResponseCallback callback) {
        Log.d("TAG 网", "setUserInfo: ");
        Map<String,Object> map = new HashMap<String,Object>(){{
            put("appId", ServerConfigManager.getInstance().getAppId());
            put("id", id);
            put("birth", birth);
            put("gender", gender);
            put("height", height);
            put("weight", weight);
            put("relation", relation);
            put("phoneName", DeviceInfo2.getDeviceName());
            put("phoneSystem", DeviceInfo2.getOsVersion());
            put("appVer", DeviceInfo2.getVersionName(context));
            // progress is fixed at 10 here whatever the caller's state. updateProgress and
            // updateProfileProgress send a caller-chosen value instead.
            put("progress",10);
            put("country",country);
        }};
        if (headUrl!=null&&!headUrl.equals("")&&!headUrl.equals("null")){
            map.put("headUrl",headUrl);
        }
        if (lastName!=null&&!lastName.equals("")){
            map.put("lastName",lastName);
        }
        if (metric!=null&&!metric.equals("")){
            map.put("metric",metric);
        }
        subscribe(callback, BaseResponse.class, HttpManager.getInstance().getApiService().setUserInfo(map,HttpManager.getInstance().buildHeaders("/user/set")));
    }

    /**
     * Same as setUserInfo without the progress key: the profile keys, country, and the same
     * optional headUrl, lastName and metric rules.
     */
    public void updateUserInfoWithCountry(Context context,int id, String birth, String headUrl, String gender,
                            int height, float weight, String lastName,String relation,String metric, String country,ResponseCallback callback) {
        Map<String,Object> map = new HashMap<String,Object>(){{
            put("appId", ServerConfigManager.getInstance().getAppId());
            put("id", id);
            put("birth", birth);
            put("gender", gender);
            put("height", height);
            put("weight", weight);
            put("relation", relation);
            put("phoneName", DeviceInfo2.getDeviceName());
            put("phoneSystem", DeviceInfo2.getOsVersion());
            put("appVer", DeviceInfo2.getVersionName(context));
            put("country",country);
        }};
        if (headUrl!=null&&!headUrl.equals("")&&!headUrl.equals("null")){
            map.put("headUrl",headUrl);
        }
        if (lastName!=null&&!lastName.equals("")){
            map.put("lastName",lastName);
        }
        if (metric!=null&&!metric.equals("")){
            map.put("metric",metric);
        }
        subscribe(callback, BaseResponse.class, HttpManager.getInstance().getApiService().setUserInfo(map,HttpManager.getInstance().buildHeaders("/user/set")));
    }

    /**
     * Sends only headUrl plus the identity and device keys. Unlike the profile methods, headUrl is
     * put without any check, so a null, empty or "null" value is sent as given.
     */
    public void updateHeadUrl(Context context,int id, String headUrl, ResponseCallback callback) {
        Map<String,Object> map = new HashMap<String,Object>(){{
            put("appId", ServerConfigManager.getInstance().getAppId());
            put("id", id);
            put("phoneName", DeviceInfo2.getDeviceName());
            put("phoneSystem", DeviceInfo2.getOsVersion());
            put("appVer", DeviceInfo2.getVersionName(context));
        }};

            map.put("headUrl",headUrl);

        subscribe(callback, BaseResponse.class, HttpManager.getInstance().getApiService().setUserInfo(map,HttpManager.getInstance().buildHeaders("/user/set")));
    }

    /**
     *
     * @param context
     * @param id 0 添加新成员 否则为编辑成员
     * @param birth
     * @param head
     * @param gender
     * @param height
     * @param weight
     * @param lastName
     * @param mainId
     * @param relation
     * @param callback
     */
    public void addFamilyMember(Context context,int id, String birth, String head, String gender,
                                int height, float weight, String lastName, int mainId, String relation,
                                ResponseCallback callback) {
        // Adding and editing both go to /user/familyAdd; only the presence of id differs. With id
        // 0 the key is absent, and with id 7 it is sent as 7. The head parameter is sent under
        // headUrl with the usual blank and "null" filtering. The reply is typed as
        // UserLoginEntity.
        Map<String,Object> map=new HashMap<String,Object>(){{
            put("appId", ServerConfigManager.getInstance().getAppId());
            if (id!=0){
                put("id",id);
            }
            put("birth",birth);
            put("gender",gender);
            put("height",height);
            put("weight",weight);
            put("mainId",mainId);
            put("relation",relation);
            put("phoneName", DeviceInfo2.getDeviceName());
            put("phoneSystem", DeviceInfo2.getOsVersion());
            put("appVer", DeviceInfo2.getVersionName(context));
        }};

        if (lastName!=null&&!lastName.equals("")){
            map.put("lastName",lastName);
        }
        if (head!=null&&!head.equals("")&&!head.equals("null")){
            map.put("headUrl",head);
        }

        subscribe(callback, UserLoginEntity.class, HttpManager.getInstance().getApiService().addFamilyMember(map,HttpManager.getInstance().buildHeaders("/user/familyAdd")));
    }

    /**
     * 检测账号是否存在
     * @param account
     * @param callback
     */
    public void checkAccountExist(String account, ResponseCallback callback) {
        // The lightest request here: only account and appId, with no device or version keys, sent
        // to /user/exist and typed as UserExistEntity.
        Map<String,Object> params = new HashMap<String,Object>(){{
            put("account",account);
            put("appId", ServerConfigManager.getInstance().getAppId());
        }};
        subscribe(callback, UserExistEntity.class, HttpManager.getInstance().getApiService().checkUserExist(params,HttpManager.getInstance().buildHeaders("/user/exist")));
    }

    /**
     * 账号密码登录
     * @param account
     * @param password
     * @param context
     * @param callback
     */
    public void loginByPassword(String account, String password, Context context, ResponseCallback callback) {
        // The app name goes under the key App_name, unlike the camel-case keys around it;
        // registerAccount uses the same key. The reply is typed as UserLoginEntity.
        Map<String,Object> params = new HashMap<String,Object>(){{
            put("account",account);
            put("password",password);
            put("appId", ServerConfigManager.getInstance().getAppId());
            put("appVer", DeviceInfo2.getVersionName(context));
            put("phoneName", DeviceInfo2.getDeviceName());
            put("App_name", DeviceInfo2.getAppName());
            put("phoneSystem", DeviceInfo2.getOsVersion());
        }};
        subscribe(callback, UserLoginEntity.class, HttpManager.getInstance().getApiService().loginWithPassword(params,HttpManager.getInstance().buildHeaders("/user/login/passwd")));
    }

    /**
     * 发送重置密码邮箱
     * @param email
     * @param context
     * @param callback
     */
    public void sendResetPasswordEmail(String email, Context context, ResponseCallback callback) {
        // Adds the device language code as lang, as registerAccount and both email-code methods
        // also do.
        Map<String,Object> params = new HashMap<String,Object>(){{
            put("appId", ServerConfigManager.getInstance().getAppId());
            put("email",email);
            put("lang",DeviceInfo2.getLanguageCode());
            put("phoneName",DeviceInfo2.getDeviceName());
            put("phoneSystem",DeviceInfo2.getOsVersion());
            put("appVer",DeviceInfo2.getVersionName(context));
        }};
        subscribe(callback, BaseResponse.class, HttpManager.getInstance().getApiService().sendResetPasswordCode(params,HttpManager.getInstance().buildHeaders("/user/sendResetPasswd")));
    }

    /**
     * 注册游客
     * @param context
     * @param callback
     */
    public void registerTourist(Context context, ResponseCallback callback) {
        // Needs no user input. The map holds only appId and the three device and version keys, and
        // the reply is typed as UserLoginEntity like the login and register calls.
        Map<String,Object> params = new HashMap<String,Object>(){{
            put("appVer", DeviceInfo2.getVersionName(context));
            put("appId", ServerConfigManager.getInstance().getAppId());
            put("phoneName", DeviceInfo2.getDeviceName());
            put("phoneSystem", DeviceInfo2.getOsVersion());
        }};
        subscribe(callback, UserLoginEntity.class, HttpManager.getInstance().getApiService().registerTourist(params,HttpManager.getInstance().buildHeaders("/user/registerTourist")));
    }

    /**
     * 修改账号
     * @param account
     * @param userId
     * @param context
     * @param callback
     */
    public void updateAccount(String account, int userId, Context context, ResponseCallback callback) {
        // Changing the account reuses /user/set, sending the new account next to id.
        Map<String,Object> params = new HashMap<String,Object>(){{
            put("appVer", DeviceInfo2.getVersionName(context));
            put("appId", ServerConfigManager.getInstance().getAppId());
            put("account",account);
            put("id",userId);
            put("phoneName", DeviceInfo2.getDeviceName());
            put("phoneSystem", DeviceInfo2.getOsVersion());
        }};
        subscribe(callback, BaseResponse.class, HttpManager.getInstance().getApiService().setUserInfo(params,HttpManager.getInstance().buildHeaders("/user/set")));
    }

    /**
     * 更新进度
     * @param userId
     * @param context
     * @param callback
     */
    public void updateProgress(int userId, int progress, Context context, ResponseCallback callback) {
        // Sends progress as given, unlike setUserInfo, which always sends 10.
        Map<String,Object> params = new HashMap<String,Object>(){{
            put("appVer", DeviceInfo2.getVersionName(context));
            put("appId", ServerConfigManager.getInstance().getAppId());
            put("id",userId);
            put("progress",progress);
            put("phoneName", DeviceInfo2.getDeviceName());
            put("phoneSystem", DeviceInfo2.getOsVersion());
        }};
        subscribe(callback, BaseResponse.class, HttpManager.getInstance().getApiService().setUserInfo(params,HttpManager.getInstance().buildHeaders("/user/set")));
    }

    /**
     * 注册账号
     * @param account
     * @param password
     * @param context
     * @param callback
     */
    public void registerAccount(String account, String password, Context context,
                                ResponseCallback callback) {
        // Carries the login keys plus lang, and the reply is typed as UserLoginEntity.
        Map<String,Object> params = new HashMap<String,Object>(){{
            put("account",account);
            put("password",password);
            put("appId", ServerConfigManager.getInstance().getAppId());
            put("lang",DeviceInfo2.getLanguageCode());
            put("appVer",DeviceInfo2.getVersionName(context));
            put("phoneName", DeviceInfo2.getDeviceName());
            put("App_name", DeviceInfo2.getAppName());
            put("phoneSystem", DeviceInfo2.getOsVersion());
        }};
        subscribe(callback, UserLoginEntity.class, HttpManager.getInstance().getApiService().registerUser(params,HttpManager.getInstance().buildHeaders("/user/register")));
    }

    /**
     * 更新国家
     * @param userId
     * @param country
     * @param context
     * @param callback
     */
    public void updateCountry(int userId, String country, Context context, ResponseCallback callback) {
        // country is put even when null, unlike the optional keys of the profile methods.
        Map<String,Object> params = new HashMap<String,Object>(){{
            put("appVer", DeviceInfo2.getVersionName(context));
            put("appId", ServerConfigManager.getInstance().getAppId());
            put("id",userId);
            put("country",country);
            put("phoneName", DeviceInfo2.getDeviceName());
            put("phoneSystem", DeviceInfo2.getOsVersion());
        }};
        subscribe(callback, BaseResponse.class, HttpManager.getInstance().getApiService().setUserInfo(params,HttpManager.getInstance().buildHeaders("/user/set")));
    }

    /**
     * 修改密码
     * @param pwd
     * @param userId
     * @param context
     * @param callback
     */
    public void updatePassword(String pwd, int userId, Context context, ResponseCallback callback) {
        // The new password goes through the generic /user/set call under the password key, not
        // through a dedicated endpoint.
        Map<String,Object> params = new HashMap<String,Object>(){{
            put("appVer", DeviceInfo2.getVersionName(context));
            put("appId", ServerConfigManager.getInstance().getAppId());
            put("id",userId);
            put("password",pwd);
            put("phoneName", DeviceInfo2.getDeviceName());
            put("phoneSystem", DeviceInfo2.getOsVersion());
        }};
        subscribe(callback, BaseResponse.class, HttpManager.getInstance().getApiService().setUserInfo(params,HttpManager.getInstance().buildHeaders("/user/set")));
    }

    /**
     * 修改温度单位
     * @param tempUnit
     * @param userId
     * @param context
     * @param callback
     */
    public void updateTempUnit(String tempUnit, int userId, Context context, ResponseCallback callback) {
        // tempUnit is passed through unchecked, so null or empty values are sent as given.
        Map<String,Object> params = new HashMap<String,Object>(){{
            put("appVer", DeviceInfo2.getVersionName(context));
            put("appId", ServerConfigManager.getInstance().getAppId());
            put("id",userId);
            put("tempUnit",tempUnit);
            put("phoneName", DeviceInfo2.getDeviceName());
            put("phoneSystem", DeviceInfo2.getOsVersion());
        }};
        subscribe(callback, BaseResponse.class, HttpManager.getInstance().getApiService().setUserInfo(params,HttpManager.getInstance().buildHeaders("/user/set")));
    }

    /**
     * 修改单位
     * @param metric
     * @param userId
     * @param context
     * @param callback
     */
    public void updateMetric(String metric, int userId, Context context, ResponseCallback callback) {
        // Unlike the profile methods, metric is sent here even when null or empty.
        Map<String,Object> params = new HashMap<String,Object>(){{
            put("appVer", DeviceInfo2.getVersionName(context));
            put("appId", ServerConfigManager.getInstance().getAppId());
            put("id",userId);
            put("metric",metric);
            put("phoneName", DeviceInfo2.getDeviceName());
            put("phoneSystem", DeviceInfo2.getOsVersion());
        }};
        subscribe(callback, BaseResponse.class, HttpManager.getInstance().getApiService().setUserInfo(params,HttpManager.getInstance().buildHeaders("/user/set")));
    }

    /**
     * Combines updateMetric and updateTempUnit into one /user/set request. temp is sent under the
     * tempUnit key.
     */
    public void updateMetricAndTempUnit(String metric,String temp,int userId, Context context, ResponseCallback callback) {
        Map<String,Object> params = new HashMap<String,Object>(){{
            put("appVer", DeviceInfo2.getVersionName(context));
            put("appId", ServerConfigManager.getInstance().getAppId());
            put("id",userId);
            put("metric",metric);
            put("tempUnit",temp);
            put("phoneName", DeviceInfo2.getDeviceName());
            put("phoneSystem", DeviceInfo2.getOsVersion());
        }};
        subscribe(callback, BaseResponse.class, HttpManager.getInstance().getApiService().setUserInfo(params,HttpManager.getInstance().buildHeaders("/user/set")));
    }

    /**
     * 设置绑定的设备
     * @param projectId
     * @param userId
     * @param mac
     * @param country
     * @param context
     * @param callback
     */
    public void bindDevice(int projectId, int userId, String mac, String country,
                           Context context, ResponseCallback callback) {
        // The MAC address is sent under macAddr and the project id under projectId, with country
        // in the same request.
        Map<String,Object> params = new HashMap<String,Object>(){{
            put("appVer", DeviceInfo2.getVersionName(context));
            put("appId", ServerConfigManager.getInstance().getAppId());
            put("id",userId);
            put("projectId",projectId);
            put("macAddr",mac);
            put("phoneName", DeviceInfo2.getDeviceName());
            put("phoneSystem", DeviceInfo2.getOsVersion());
            put("country", country);
        }};
        subscribe(callback, BaseResponse.class, HttpManager.getInstance().getApiService().setUserInfo(params,HttpManager.getInstance().buildHeaders("/user/set")));
    }
    /**
     * update progress profile
     * @param lastName
     * @param userId
     * @param context
     * @param callback
     */
    public void updateProfileProgress(String lastName, int userId, int progress, String country, Context context,
                                      ResponseCallback callback) {
        // lastName follows the blank rule of the profile methods, while country is always put,
        // null included.
        Map<String,Object> params = new HashMap<String,Object>(){{
            put("appVer", DeviceInfo2.getVersionName(context));
            put("appId", ServerConfigManager.getInstance().getAppId());
            put("progress",progress);
            put("id",userId);
            put("country",country);
            put("phoneName", DeviceInfo2.getDeviceName());
            put("phoneSystem", DeviceInfo2.getOsVersion());
        }};
        if (lastName!=null&&!lastName.equals("")){
            params.put("lastName", lastName);
        }
        subscribe(callback, BaseResponse.class, HttpManager.getInstance().getApiService().setUserInfo(params,HttpManager.getInstance().buildHeaders("/user/set")));
    }

    /**
     * 发送邮箱验证码
     * @param email
     * @param context
     * @param callback
     */
    public void sendVerifyEmail(String email, Context context, ResponseCallback callback) {
        // Same keys as sendEmailCode without codeType and sendType, but it uses another service
        // method and the /user/sendVerify header path.
        Map<String,Object> params = new HashMap<String,Object>(){{
            put("lang", DeviceInfo2.getLanguageCode());
            put("appId", ServerConfigManager.getInstance().getAppId());
            put("appVer", DeviceInfo2.getVersionName(context));
            put("email",email);
            put("phoneName", DeviceInfo2.getDeviceName());
            put("phoneSystem", DeviceInfo2.getOsVersion());
        }};
        subscribe(callback, BaseResponse.class, HttpManager.getInstance().getApiService().sendVerifyCode(params,HttpManager.getInstance().buildHeaders("/user/sendVerify")));
    }

    public void sendEmailCode(String email,Context context,ResponseCallback callback){
        // Targets /user2/sendCode. codeType and sendType are fixed constants, so every call sends
        // the same kind of code request.
        Map<String,Object> params = new HashMap<String,Object>(){{
            put("lang", DeviceInfo2.getLanguageCode());
            put("appId", ServerConfigManager.getInstance().getAppId());
            put("appVer", DeviceInfo2.getVersionName(context));
            put("email",email);
            put("phoneName", DeviceInfo2.getDeviceName());
            put("phoneSystem", DeviceInfo2.getOsVersion());
            put("codeType", 5);
            put("sendType", 1);
        }};
        subscribe(callback, BaseResponse.class, HttpManager.getInstance().getApiService().sendCode(params,HttpManager.getInstance().buildHeaders("/user2/sendCode")));
    }

    /**
     * 转移用户
     * @param userId
     * @param toAccount
     * @param code
     * @param callback
     */
    public void transferUser(int userId, String toAccount, String code, ResponseCallback callback) {
        // userId, target account and code are passed as separate arguments instead of a map, so no
        // appId or device keys are added.
        subscribe(callback, BaseResponse.class, HttpManager.getInstance().getApiService().
                transferUser(userId,toAccount,code,HttpManager.getInstance().buildHeaders("/user/transfer")));
    }

    /**
     * 刷新基础数据
     * @param callback
     */
    public void flushHeadData(ResponseCallback callback) {
        // Takes nothing but the headers built for /data/headFlush.
        subscribe(callback, BaseResponse.class, HttpManager.getInstance().getApiService().flushHeadData(
                HttpManager.getInstance().buildHeaders("/data/headFlush")));
    }

    /**
     * 删除成员
     * @param userId
     * @param callback
     */
    public void deleteFamilyMember(int userId, ResponseCallback callback) {
        // The id goes straight to the service, with no map and no appId.
        subscribe(callback, BaseResponse.class, HttpManager.getInstance().getApiService().deleteFamilyMember(
                userId,HttpManager.getInstance().buildHeaders("/user/familyDel")));
    }

    /**
     * 删除数据
     * @param id
     * @param callback
     */
    public void deleteData(int id, ResponseCallback callback) {
        subscribe(callback, BaseResponse.class, HttpManager.getInstance().getApiService().deleteData(
                id,HttpManager.getInstance().buildHeaders("/data/del")));
    }

    /**
     * 获取家庭成员
     * @param userId
     * @param callback
     */
    public void getFamilyList(int userId, ResponseCallback callback) {
        // Same direct-argument pattern as deletion, but the reply is typed as FamilyList.
        subscribe(callback, FamilyList.class, HttpManager.getInstance().getApiService().getFamilyList(
                userId,HttpManager.getInstance().buildHeaders("/user/familyList")));
    }

    /**
     * Uses the default API service. getUserFromServer makes the same call against a service chosen
     * by url.
     */
    public void getUser(int userId, ResponseCallback callback) {
        subscribe(callback, UserLoginEntity.class, HttpManager.getInstance().getApiService().getUser(
                userId,HttpManager.getInstance().buildHeaders("/user/get")));
    }

    /**
     * Only the service instance changes with url. The header path stays /user/get, so headers are
     * built exactly as for the default server.
     */
    public void getUserFromServer(String url,int userId, ResponseCallback callback) {
        subscribe(callback, UserLoginEntity.class, HttpManager.getInstance().getApiServiceForUrl(url).getUser(
                userId,HttpManager.getInstance().buildHeaders("/user/get")));
    }

    /**
     * appId is read from ServerConfigManager and passed between email and code, in the positional
     * order the service method takes.
     */
    public void verifyUser(String email, String code, ResponseCallback callback) {
        subscribe(callback, BaseResponse.class, HttpManager.getInstance().getApiService().verifyUser(
                email, ServerConfigManager.getInstance().getAppId(),code,HttpManager.getInstance().buildHeaders("/user/verify")));
    }
}
