/*
 * Manages the signed-in user: builds default User records from the theme configuration, pushes a
 * user's profile to the server, uploads avatar images on background threads, signs out, and
 * migrates an account whose server field is still null. Migration is a chain of asynchronous
 * callbacks: migrateServer asks whether the account exists; if not, fetchLegacyUserInfo reads the
 * legacy record, signUp logs in with its account and password, and syncFamilyUsers merges the
 * returned family members into local storage. The steps share state through the DataManager,
 * HttpManager and preference singletons.
 */
package app.account;

import app.log.CosFileUploader;
import app.log.LogHelper;
import app.log.UploadListener;

import android.util.Log;
import android.widget.Toast;

import com.dorlebex.ble.log.LogDataType;
import com.dorlebex.hitfitpro.common.entity.User;
import com.dorlebex.hitfitpro.guide.config.ThirdConfig;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.setting.AuthorizationSettingStore;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.http.utils.user.entity.FamilyList;
import com.dorlebex.http.utils.user.entity.UserExistEntity;
import com.dorlebex.http.utils.user.entity.UserLoginData;
import com.dorlebex.http.utils.user.entity.UserLoginEntity;
import com.dorlebex.wowmewear.R;

import app.ble.BleController;
import bus.EventDispatcher;
import app.config.SkinConfigStore;
import app.config2.HttpManager;
import app.data.DataManager;
import app.event.CloseEvent;
import api.ApiCallbacks;
import logging.LogManager;
import app.manager.DeviceSettingsManager;
import app.pair.LogoutEvent;
import app.policy.PolicyManager;
import app.prefs.PrefsHelper;
import app.util2.AppInfo2;
import app.util2.DateTimeUtils;
import app.util2.FormatUtils;

import java.io.File;
import java.util.Calendar;
import java.util.List;

public class UserSessionManager {

    public int retryCount = 0;

    /**
     * Starts with exercise type 3 and gender true, then takes the metric unit (only when nonzero),
     * birth time in milliseconds, weight and height from the theme config's other section. Without
     * that section it uses 1 January 2000, weight 70 and height 170. The user id is the current
     * session id, so callers that build another person must overwrite it.
     */
    public static User createDefaultUser() {
        User user = new User();
        user.setExerciseType(3);
        user.setGender(true);
        Calendar defaultBirth = Calendar.getInstance();
        ThirdConfig config = SkinConfigStore.getInstance().loadThemeConfig(HitFitApplication.getInstance());
        if (config != null && config.getOther() != null) {
            if (config.getOther().getMetric() != 0) {
                user.setMetricUnit(config.getOther().getMetric());
            }

            defaultBirth.setTimeInMillis(config.getOther().getBirth());
            user.setWeight(config.getOther().getWeight());
            user.setHeight(config.getOther().getHeight());
            user.setGender(true);
        } else {
            // Calendar months start at 0, so this is 1 January 2000; the time of day stays at the
            // current clock time.
            defaultBirth.set(2000, 0, 1);
            user.setWeight(70.0F);
            user.setHeight(170.0F);
            user.setGender(true);
        }

        user.setBirthday(defaultBirth.getTime());
        String currentUserId = DataManager.getInstance().getCurrentUserId();
        user.setUserId(currentUserId);
        return user;
    }

    /**
     * Like createDefaultUser, but gender is left unset, the fallback weight and height are 0, and
     * no user id is assigned, so the caller must set one.
     */
    public static User createBlankUser() {
        User user = new User();
        user.setExerciseType(3);
        Calendar defaultDate = Calendar.getInstance();
        ThirdConfig config = SkinConfigStore.getInstance().loadThemeConfig(HitFitApplication.getInstance());
        if (config != null && config.getOther() != null) {
            if (config.getOther().getMetric() != 0) {
                user.setMetricUnit(config.getOther().getMetric());
            }

            defaultDate.setTimeInMillis(config.getOther().getBirth());
            user.setWeight(config.getOther().getWeight());
            user.setHeight(config.getOther().getHeight());
        } else {
            defaultDate.set(2000, 0, 1);
            user.setWeight(0.0F);
            user.setHeight(0.0F);
        }

        user.setBirthday(defaultDate.getTime());
        return user;
    }

    /**
     * The second argument is looked up as a local user id, and the first is sent as the avatar
     * URL; uploadAvatar passes them in this order. Nothing is sent for an unknown user or a blank
     * web id. A non-numeric web id makes Integer.parseInt throw, and the birthday must not be
     * null.
     */
    public static void syncUserToServer(String cloudFullUrl, String urlPrefix) {
        User user = DataManager.getInstance().findUser(urlPrefix);
        if (user == null) {
            return;
        }
        String webId = user.getWebId();
        if (FormatUtils.isBlank(webId)) {
            return;
        }

        String birthdayString = DateTimeUtils.formatMillis(user.getBirthday().getTime(), "yyyy-MM-dd");
        String lastName = user.getLastName();
        if (FormatUtils.isBlank(lastName)) {
            lastName = webId;
        }

        Log.d("TAG 网", "setUser: ");
        // Values are encoded for the request: gender true becomes 1 and false becomes 2, metric
        // unit 1 becomes 1 and any other unit 2, and height is truncated to an int, so 172.9
        // becomes 172. A blank last name has already been replaced by the web id. The result is
        // only logged.
        new UserUtils().setUserInfo(HitFitApplication.getInstance(),
                Integer.parseInt(webId),
                birthdayString,
                "" + cloudFullUrl,
                user.getGender() ? "1" : "2",
                (int) user.getHeight(),
                user.getWeight(),
                lastName,
                user.getRelation(),
                user.getMetricUnit() == 1 ? "1" : "2",
                FormatUtils.getCountryCode(HitFitApplication.getInstance()),
                new ApiCallbacks.ResponseCallback() {

                    @Override
                    public <T> void onFail(T failureResponse) {
                        LogHelper.logDebug("TAG", "setUser onFail: ");
                    }

                    @Override
                    public <T> void onSuccess(T successResponse) {
                        LogHelper.logDebug("TAG", "setUser onSuccess: ");
                    }
                });
    }

    /**
     * Does nothing unless the notice-bar permission setting is on. The upload runs on a new
     * thread. On success the record gets both the cloud URL and the local path, is saved, and the
     * profile is pushed to the server. Failures are only logged.
     */
    public static void uploadAvatar(String avatarFilePath, String userId) {
        if (!AuthorizationSettingStore.getInstance().getSettings().getNoticeBarAllowed()) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                String filePath = avatarFilePath;
                String mUserId = userId;

                CosFileUploader fUploader = new CosFileUploader();
                File file = new File(filePath);
                fUploader.uploadFile(file.getName(), file.getAbsolutePath(), HitFitApplication.getInstance());
                fUploader.setListener(new UploadListener() {
                    @Override
                    public void onUploadSuccess(String cloudUrl) {
                        Log.d("tag", "onUploadCallBackSuccess: " + cloudUrl);
                        // A blank URL counts as no result, so nothing is stored or synced.
                        if (FormatUtils.isBlank(cloudUrl)) {
                            return;
                        }

                        User user = DataManager.getInstance().findUser(mUserId);
                        if (user == null) {
                            return;
                        }

                        user.setIconUrl(cloudUrl);
                        user.setLocalIconUrl(filePath);
                        DataManager.getInstance().saveUser(user);
                        // The cloud URL goes first and the local user id second, matching how
                        // syncUserToServer reads its arguments.
                        syncUserToServer(cloudUrl, mUserId);
                    }

                    @Override
                    public void onUploadFailure(String failReason) {
                        Log.d("tag", "onUploadCallBackFail: " + failReason);
                    }
                });
            }
        }).start();
    }

    /**
     * Same flow as uploadAvatar, but without the permission check and with the outcome forwarded
     * to externalListener. Success is forwarded only after the record is saved and the sync has
     * started. If the URL is blank or the user is missing, neither listener method is called.
     */
    public static void uploadAvatarWithCallback(String avatarFilePath, String userId, UploadListener externalListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String filePath = avatarFilePath;
                String mUserId = userId;

                CosFileUploader fUploader = new CosFileUploader();
                File file = new File(filePath);
                fUploader.uploadFile(file.getName(), file.getAbsolutePath(), HitFitApplication.getInstance());
                fUploader.setListener(new UploadListener() {
                    @Override
                    public void onUploadSuccess(String cloudUrl) {
                        Log.d("tag", "onUploadCallBackSuccess: " + cloudUrl);
                        if (FormatUtils.isBlank(cloudUrl)) {
                            return;
                        }

                        User user = DataManager.getInstance().findUser(mUserId);
                        if (user == null) {
                            return;
                        }

                        user.setIconUrl(cloudUrl);
                        user.setLocalIconUrl(filePath);
                        DataManager.getInstance().saveUser(user);
                        syncUserToServer(cloudUrl, mUserId);
                        externalListener.onUploadSuccess(cloudUrl);
                    }

                    @Override
                    public void onUploadFailure(String failReason) {
                        Log.d("tag", "onUploadCallBackFail: " + failReason);
                        externalListener.onUploadFailure(failReason);
                    }
                });
            }
        }).start();
    }

    /**
     * CloseEvent goes out first, then BleController.refreshDeviceInfo is called. Next, the current
     * member id, current user id and rank info preferences are set to empty strings, the device
     * settings entity is dropped, and the policy agreement is set to false. LogoutEvent comes
     * last, after all that state is cleared.
     */
    public void signOut() {
        EventDispatcher.getInstance().post(new CloseEvent());
        BleController.getInstance().refreshDeviceInfo();
        LogHelper.logDebug("ruken", "SignOut: **");
        PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_MEMBER_USER_ID", "");
        PrefsHelper.putString2(HitFitApplication.getInstance(), "CURRENT_USER_ID", "");
        PrefsHelper.putString2(HitFitApplication.getInstance(), "USER_RANK_INFO2", "");
        DeviceSettingsManager.getInstance().setSettingEntity(null);
        PolicyManager.getInstance().updateAgreeStatus(false);
        EventDispatcher.getInstance().post(new LogoutEvent());
    }

    /**
     * Returns the first local user under the given member whose account equals the cloud account.
     * When both accounts contain a colon, a match on the second colon-separated segment also
     * counts, e.g. local x:bob and cloud y:bob. Any exception, such as a null account, is
     * swallowed and yields null, which the caller treats as no match.
     */
    private User findMatchingUser(String currentMemberUserId, UserLoginData cloudUserData) {
        try {
            List<User> userList = DataManager.getInstance().listUsersByMember(currentMemberUserId);
            for (User localUser : userList) {
                if (localUser.getAccount().equals(cloudUserData.getAccount())) {
                    return localUser;
                }
                if (cloudUserData.getAccount().contains(":") && localUser.getAccount().contains(":")) {
                    if (localUser.getAccount().split(":")[1].equals(cloudUserData.getAccount().split(":")[1])) {
                        return localUser;
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Returns early if there is no current user or once its server field is set, which
     * syncFamilyUsers does. For a member profile, one with a non-blank member id, the main user's
     * account is checked instead. The user id goes out as the account to check, and the web id as
     * the id for the legacy lookup.
     */
    public void migrateServer() {
        User u = DataManager.getInstance().getCurrentUser();
        if (u == null) {
            return;
        }

        String server = u.getServer();
        if (server != null) {
            return;
        }

        // This flag is set before the asynchronous check, so it stays set even if the check fails.
        HitFitApplication.getInstance().setHasChangeServer(true);

        if (!FormatUtils.isBlank(u.getMemberId())) {
            User mainUser = DataManager.getInstance().getMainUser();
            checkUserAccount(mainUser.getUserId(), mainUser.getWebId());
        } else {
            checkUserAccount(u.getUserId(), u.getWebId());
        }
    }

    /**
     * Logs in with the legacy account and password. On success the current user's web id becomes
     * the cloud id, HttpManager is given that id, and family members are merged. On failure, codes
     * 0 and 1 show the network-error toast, 2002 and 2003 sign out, and any other code shows the
     * server message unless it is blank.
     */
    private void signUp(String email, String password) {
        Log.d("TAG0807", "signUp onSuccess: ");
        new AccountManager().checkAndLogin(HitFitApplication.getInstance(), email, password, new LoginCallback() {
            @Override
            public void onSuccess(int responseCode, Object responseBody) {
                Log.d("TAG0807", "signUp onSuccess: 1 ");
                if (responseBody == null) {
                    return;
                }

                UserLoginEntity loginEntity = (UserLoginEntity) responseBody;
                UserLoginData loginData = loginEntity.getData2();

                User u = DataManager.getInstance().getCurrentUser();
                if (u == null) {
                    return;
                }

                u.setWebId(loginData.getId() + "");
                DataManager.getInstance().saveUser(u);
                // Must come after saveUser, because the id given to HttpManager is read back from
                // DataManager, not taken from u.
                HttpManager.getInstance().setUserIdAndVersion(DataManager.getInstance().getWebId(DataManager.getInstance().getCurrentUserId()), AppInfo2.getVersionName());
                syncFamilyUsers(u);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                Log.d("TAG0807", "signUp error :1  " + errorCode + "  " + errorMessage);
                if (errorCode == 1 || errorCode == 0) {
                    Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getString(R.string.network_abnormality), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (errorCode == 2003) {
                    signOut();
                    return;
                }
                if (errorCode == 2002) {
                    signOut();
                    return;
                }

                if (FormatUtils.isBlank(errorMessage)) {
                    return;
                }
                Toast.makeText(HitFitApplication.getInstance(), errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * If the server reports that the account exists, the user is signed out. Otherwise a non-blank
     * id continues the chain through fetchLegacyUserInfo. A failed request is written to the app
     * log with the account. Exceptions in the success path, such as a failed cast, are printed and
     * dropped.
     */
    private void checkUserAccount(final String cloudFullUrl, final String userId) {
        UserUtils uUtils = new UserUtils();
        uUtils.checkAccountExist(cloudFullUrl, new ApiCallbacks.ResponseCallback() {

            @Override
            public <T> void onFail(T failReason) {
                LogManager.getInstance().writeLog(LogDataType.OTHER_LOG, "check user error", cloudFullUrl + "");
            }

            @Override
            public <T> void onSuccess(T responseBody) {
                try {
                    Log.d("TAG0807", "onSuccess: postCheckAccount");
                    UserExistEntity resP = (UserExistEntity) responseBody;
                    if (resP != null && resP.isData()) {
                        signOut();
                        Log.d("TAG0807", "onSuccess: SignOut");
                    } else {
                        Log.d("TAG0807", "onSuccess: wedId=" + userId);
                        if (FormatUtils.isBlank(userId)) {
                            return;
                        }
                        fetchLegacyUserInfo(userId);
                    }
                } catch (Exception fMsg) {
                    fMsg.printStackTrace();
                }
            }
        });
    }

    /**
     * Each cloud family entry is matched to a local user under u's id, or built from
     * createDefaultUser. It is then saved with u's id as member id and the server set to OEM. New
     * users get the full cloud profile. Existing ones only have account, web id, member id and
     * email refreshed, so their other local profile fields are kept.
     */
    private void syncFamilyUsers(User u) {
        UserUtils uUtils = new UserUtils();
        uUtils.getFamilyList(Integer.parseInt(u.getWebId()), new ApiCallbacks.ResponseCallback() {

            @Override
            public <T> void onFail(T failReason) {
                LogHelper.logDebug("checkUserFamily", "onFail: ");
            }

            @Override
            public <T> void onSuccess(T responseBody) {
                FamilyList fList = (FamilyList) responseBody;
                Log.d("TAG0807", "checkUserFamily onSuccess: ");
                if (fList == null) {
                    return;
                }

                List<UserLoginData> userDataList = fList.getData2();
                if (userDataList == null) {
                    return;
                }

                // The entries carry account passwords, so only the count is logged
                Log.d("TAG0807", "checkUserFamily onSuccess: " + userDataList.size());

                for (UserLoginData familyCloudData : userDataList) {
                    User localFamilyUser = findMatchingUser(u.getUserId(), familyCloudData);
                    if (localFamilyUser == null) {
                        localFamilyUser = createDefaultUser();

                        // The cloud account doubles as the local user id, replacing the session id
                        // that createDefaultUser assigned.
                        localFamilyUser.setUserId(String.valueOf(familyCloudData.getAccount()));
                        localFamilyUser.setWebId(String.valueOf(familyCloudData.getId()));
                        localFamilyUser.setMemberId(u.getUserId());
                        localFamilyUser.setMetricUnit(familyCloudData.getMetric());
                        // Weight and height arrive as text. A null or non-numeric value throws out
                        // of onSuccess, and the later entries are skipped.
                        localFamilyUser.setWeight(Float.parseFloat(familyCloudData.getWeight()));
                        localFamilyUser.setHeight(Float.parseFloat(familyCloudData.getHeight()));
                        localFamilyUser.setTempUnit(familyCloudData.getTempUnit());
                        localFamilyUser.setAccount(familyCloudData.getAccount());
                        localFamilyUser.setIconUrl(familyCloudData.getHeadUrl());
                        localFamilyUser.setLastName(familyCloudData.getLastName());
                        localFamilyUser.setGender(familyCloudData.getGender().equals("1"));
                        localFamilyUser.setRelation(familyCloudData.getRelation());
                        localFamilyUser.setBirthday(new java.sql.Date(familyCloudData.getBirth()));
                        localFamilyUser.setEmail(familyCloudData.getAccount());
                        localFamilyUser.setServer("OEM");
                        DataManager.getInstance().saveUser(localFamilyUser);
                    } else {
                        localFamilyUser.setAccount(String.valueOf(familyCloudData.getAccount()));
                        localFamilyUser.setWebId(String.valueOf(familyCloudData.getId()));
                        localFamilyUser.setMemberId(u.getUserId());
                        localFamilyUser.setEmail(familyCloudData.getAccount());
                        localFamilyUser.setServer("OEM");
                        DataManager.getInstance().saveUser(localFamilyUser);
                    }

                    String localUserId = localFamilyUser.getUserId();
                    String currentUserId = DataManager.getInstance().getCurrentUserId();
                    // This is a substring match, not equality: any local id containing the current
                    // user id refreshes the user id passed to HttpManager.
                    if (localUserId.contains(currentUserId)) {
                        HttpManager.getInstance().setUserIdAndVersion(
                                DataManager.getInstance().getWebId(DataManager.getInstance().getCurrentUserId()),
                                AppInfo2.getVersionName()
                        );
                    }
                }
            }
        });
    }

    /**
     * Reads the legacy user record by numeric web id and passes its account and password to
     * signUp. A response without data ends the chain, and a failed request is only logged.
     */
    private void fetchLegacyUserInfo(String webId) {
        UserUtils uUtils = new UserUtils();

        uUtils.getUserFromServer("https://api.backend.example/others/", Integer.parseInt(webId), new ApiCallbacks.ResponseCallback() {

            @Override
            public <T> void onFail(T failReason) {
                Log.d("TAG0807", "getUserInfoOld onFail: ");
            }

            @Override
            public <T> void onSuccess(T responseBody) {
                Log.d("TAG0807", "getUserInfoOld onSuccess: ");

                UserLoginEntity loginEntity = (UserLoginEntity) responseBody;
                if (loginEntity.getData2() != null) {
                    String pwd = loginEntity.getData2().getPassword();
                    String email = loginEntity.getData2().getAccount();
                    signUp(email, pwd);
                }
            }
        });
    }
}
