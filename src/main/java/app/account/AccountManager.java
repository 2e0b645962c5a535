/*
 * Keeps a JSON list of account strings in preferences under "TRANSFER_ACCOUNT_LIST" and runs two
 * asynchronous sign-in flows over UserUtils. checkAndLogin and login both first ask the server
 * whether the account exists. Each then chains nested callbacks, and each callback holds a
 * reference to the one that created it, so the original account, password, context and
 * LoginCallback stay reachable. Results reach the caller as onSuccess(1, entity) or
 * onFailure(code, message). Several branches add the account to the stored list, and
 * containsAccount then steers later calls for that account into a different branch.
 */
package app.account;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.user.UserUtils;
import com.dorlebex.http.utils.user.entity.UserExistEntity;
import com.dorlebex.http.utils.user.entity.UserLoginEntity;

import java.util.ArrayList;
import java.util.List;

import api.ApiCallbacks;
import app.config2.ServerConfigManager;
import response.BaseResponse;
import app.prefs.PrefsHelper;
import app.util2.FormatUtils;

public class AccountManager {
    /**
     * Public so nested callbacks can reach the shared instance through their AccountManager
     * reference; login's contained-account branch and the 2002 retry build a fresh UserUtils
     * instead.
     */
    public UserUtils userUtils;

    public AccountManager() {
        userUtils = new UserUtils();
    }

    /**
     * Scans the stored list for an exact, case-sensitive equals match and keeps looping after a
     * hit without changing the result. A blank account returns true before the list is read, so
     * checkAndLogin fails it with 2002 and login sends it to registerAccount.
     */
    public boolean containsAccount(String account) {
        if (FormatUtils.isBlank(account)) {
            return true;
        }
        List<String> list = getTransferAccountList();
        boolean isContain = false;
        if (list != null) {
            for (String item : list) {
                if (item.equals(account)) {
                    isContain = true;
                }
            }
        }
        return isContain;
    }

    /**
     * Parses the stored string with Gson; the anonymous TypeToken subclass keeps the List<String>
     * element type at runtime. A blank stored string skips parsing, and the result is always a
     * list rather than null.
     */
    public List<String> getTransferAccountList() {
        List<String> list = null;
        String jsonString = PrefsHelper.getString2(HitFitApplication.getInstance(), "TRANSFER_ACCOUNT_LIST","");
        if (!FormatUtils.isBlank(jsonString)) {
            Gson gson = new Gson();
            list= gson.fromJson(jsonString, new TypeToken<List<String>>() {}.getType());
        }
        // Gson's fromJson returns null for input such as a JSON null literal, so this fallback
        // turns that case, and the unparsed blank case, into an empty mutable list.
        if (list == null) list = new ArrayList<>();
        return list;
    }

    /**
     * Appends the account only if no equal entry exists, then writes the whole list back as JSON.
     * A blank account returns before anything is written; a duplicate rewrites the unchanged list.
     */
    public void addTransferAccount(String account) {
        if (FormatUtils.isBlank(account)) {
            return;
        }
        List<String> list = getTransferAccountList();
        if (list != null) {
            boolean isContain = false;
            for (String item : list) {
                if (item.equals(account)) {
                    isContain = true;
                }
            }
            if (!isContain) {
                list.add(account);
            }
        }
        // keep at most 50 entries, dropping the oldest
        if (list != null && list.size()> 50 ){
            // One removal is enough because each call adds at most one entry: 50 stored plus a new
            // one makes 51, and index 0 holds the earliest append, so 50 are written.
            list.remove(0);
        }
        PrefsHelper.putString2(HitFitApplication.getInstance(), "TRANSFER_ACCOUNT_LIST", new Gson().toJson(list));
    }

    /**
     * Returns at once; the outcome arrives later through callback after the existence check and
     * any follow-up requests finish.
     */
    public void checkAndLogin(Context context, String account, String password, LoginCallback callback) {
        userUtils.checkAccountExist(account, new ExistCheckCallback(this, account, password, context, callback));
    }

    /**
     * Existence result for checkAndLogin: an existing account goes straight to password login. An
     * unknown account already in the stored list fails with 2002. Otherwise the account goes to
     * transferUser with the configured app id, and RegisterCallback takes over.
     */
    private class ExistCheckCallback implements ApiCallbacks.ResponseCallback {
        private final AccountManager accountManager;
        private final String account;
        private final String password;
        private final Context context;
        private final LoginCallback callback;

        public ExistCheckCallback(AccountManager accountManager, String account, String password, Context context, LoginCallback callback) {
            this.accountManager = accountManager;
            this.account = account;
            this.password = password;
            this.context = context;
            this.callback = callback;
        }

        @Override
        public <T> void onSuccess(T resp) {
            // Unchecked cast: a null response or isData() false both take the not-existing branch.
            UserExistEntity beanExist = (UserExistEntity) resp;
            if (beanExist != null && beanExist.isData()) {
                accountManager.userUtils.loginByPassword(account, password, context, new ExistLoginCallback(this));
            } else {
                if (accountManager.containsAccount(account)) {
                    callback.onFailure(2002, "");
                } else {
                    accountManager.userUtils.transferUser(ServerConfigManager.getInstance().getAppId(), account, password, new RegisterCallback(this));
                }
            }
        }

        @Override
        public <T> void onFail(T resp) {
            // Every failure of the existence check becomes -1 with an empty message; the response
            // itself is dropped.
            callback.onFailure( -1, "");
        }

        /**
         * Relays the login of an existing account: a non-null response becomes onSuccess(1, bean);
         * a failure forwards the server code and message, or -1 "Error" when the response is null.
         */
        private class ExistLoginCallback implements ApiCallbacks.ResponseCallback {
            private final ExistCheckCallback existCheck;
            public ExistLoginCallback(ExistCheckCallback existCheck) {
                this.existCheck = existCheck;
            }

            @Override
            public <T> void onSuccess(T resp) {
                if (resp != null) {
                    UserLoginEntity bean = (UserLoginEntity) resp;

                    existCheck.callback.onSuccess(1, bean);
                }
            }

            @Override
            public <T> void onFail(T resp) {
                if (resp != null) {
                    BaseResponse response = (BaseResponse) resp;

                    existCheck.callback.onFailure(response.getCode(), response.getMsg());
                } else {
                    existCheck.callback.onFailure(-1, "Error");
                }
            }
        }

        /**
         * Handles transferUser for an unknown account. On success with code 0, the account is
         * recorded and then logged in. On failure, 2000 leads to a login attempt, 2002 and 2003
         * are passed on with an empty message, and any other code is forwarded with its message.
         */
        private class RegisterCallback implements ApiCallbacks.ResponseCallback {
            private final ExistCheckCallback existCheck;

            public RegisterCallback(ExistCheckCallback existCheck) {
                this.existCheck = existCheck;
            }

            @Override
            public <T> void onSuccess(T resp) {
                if (resp != null) {
                    BaseResponse bean = (BaseResponse) resp;
                    if ( bean.getCode() == 0) {
                        // Recording before the login starts means a later checkAndLogin that again
                        // finds the account missing fails with 2002 instead of transferring a
                        // second time.
                        existCheck.accountManager.addTransferAccount(existCheck.account);
                        existCheck.accountManager.userUtils.loginByPassword(existCheck.account, existCheck.password, existCheck.context, new RegisterLoginCallback(this));
                    }
                } else {
                    existCheck.callback.onFailure(-1, "Error");
                }
            }

            @Override
            public <T> void onFail(T resp) {
                if (resp != null) {
                    BaseResponse response = (BaseResponse) resp;

                    if (response.getCode() == 2000) {
                        existCheck.accountManager.userUtils.loginByPassword(existCheck.account, existCheck.password, existCheck.context, new RegisterRetryCallback(this));
                    } else if (response.getCode() == 2002) {
                        existCheck.callback.onFailure(2002, "");
                    } else if (response.getCode() == 2003) {
                        existCheck.callback.onFailure(2003, "");
                    } else {
                        existCheck.callback.onFailure( response.getCode(), response.getMsg());
                    }
                } else {
                    existCheck.callback.onFailure(-1, "Error");
                }
            }

            /**
             * Login after a successful transfer; a failure with 2000, 2002 or 2003 re-adds the
             * account (addTransferAccount skips duplicates) before forwarding the code and
             * message.
             */
            private class RegisterLoginCallback implements ApiCallbacks.ResponseCallback {
                private final RegisterCallback registerCallback;

                public RegisterLoginCallback(RegisterCallback registerCallback) {
                    this.registerCallback = registerCallback;
                }

                @Override
                public <T> void onSuccess(T resp) {
                    if (resp != null) {
                        UserLoginEntity bean = (UserLoginEntity) resp;
                        registerCallback.existCheck.callback.onSuccess(1, bean);
                    }
                }

                @Override
                public <T> void onFail(T resp) {
                    if (resp != null) {
                        BaseResponse response = (BaseResponse) resp;
                        if (response.getCode() == 2000 || response.getCode() == 2003 || response.getCode() == 2002 ) {
                            registerCallback.existCheck.accountManager.addTransferAccount(registerCallback.existCheck.account);
                        }
                        registerCallback.existCheck.callback.onFailure(response.getCode(), response.getMsg());
                    } else {
                        registerCallback.existCheck.callback.onFailure(-1, "Error");
                    }
                }
            }

            /**
             * Login after transferUser failed with 2000; results pass through unchanged and the
             * stored list is not touched.
             */
            private class RegisterRetryCallback implements ApiCallbacks.ResponseCallback {
                private final RegisterCallback registerCallback;

                public RegisterRetryCallback(RegisterCallback registerCallback) {
                    this.registerCallback = registerCallback;
                }

                @Override
                public <T> void onSuccess(T resp) {
                    if (resp != null) {
                        UserLoginEntity bean = (UserLoginEntity) resp;

                        registerCallback.existCheck.callback.onSuccess(1, bean);
                    }
                }

                @Override
                public <T> void onFail(T resp) {
                    if (resp != null) {
                        BaseResponse response = (BaseResponse) resp;
                        registerCallback.existCheck.callback.onFailure(response.getCode(), response.getMsg());
                    } else {
                        registerCallback.existCheck.callback.onFailure(-1, "Error");
                    }
                }
            }
        }
    }

    /**
     * Same existence check as checkAndLogin, but LoginExistCallback takes its constructor
     * arguments in a different order (callback before account), which matters when editing either
     * call.
     */
    public void login(Context context, String account, String password, LoginCallback callback) {
        userUtils.checkAccountExist(account, new LoginExistCallback(this,callback,account,password,context));
    }

    /**
     * Existence result for login: an existing account is reported as onFailure(2000, "") with no
     * login request. An unknown account already in the stored list is registered through a new
     * UserUtils. Any other account goes to transferUser via LoginAfterExistCallback.
     */
    private class LoginExistCallback implements ApiCallbacks.ResponseCallback {
        private final AccountManager accountManager;
        private final LoginCallback callback;
        private final String account;
        private final String password;
        private final Context context;

        public LoginExistCallback(AccountManager accountManager, LoginCallback callback, String account, String password, Context context) {
            this.accountManager = accountManager;
            this.callback = callback;
            this.account = account;
            this.password = password;
            this.context = context;
        }

        @Override
        public <T> void onSuccess(T resp) {
            UserExistEntity beanExist = (UserExistEntity) resp;
            if (beanExist != null && beanExist.isData()) {
                callback.onFailure(2000, "");
            } else {
                if (accountManager.containsAccount(account)) {
                    UserUtils userUtils = new UserUtils();
                    userUtils.registerAccount(account, password, context, new LoginFallbackCallback(this));
                } else {
                    accountManager.userUtils.transferUser(ServerConfigManager.getInstance().getAppId(), account, password, new LoginAfterExistCallback(this));
                }
            }
        }

        @Override
        public <T> void onFail(T resp) {
            // Unlike ExistCheckCallback.onFail, this forwards the server code and message, and
            // uses -1 "Error" only for a null response.
            if (resp != null) {
                BaseResponse response = (BaseResponse) resp;

                callback.onFailure(response.getCode(), response.getMsg());
            } else {
                callback.onFailure(-1, "Error");
            }
        }

        /**
         * Relays registerAccount: a non-null success is cast to UserLoginEntity and reported as
         * onSuccess(1, bean); a null success or any failure is reported through onFailure.
         */
        private class LoginFallbackCallback implements ApiCallbacks.ResponseCallback {
            private final LoginExistCallback loginExist;

            public LoginFallbackCallback(LoginExistCallback loginExist) {
                this.loginExist = loginExist;
            }

            @Override
            public <T> void onSuccess(T resp) {
                if (resp != null) {
                    UserLoginEntity bean = (UserLoginEntity) resp;

                    loginExist.callback.onSuccess(1, bean);
                } else {
                    loginExist.callback.onFailure(-1, "Error");
                }
            }

            @Override
            public <T> void onFail(T resp) {
                if (resp != null) {
                    BaseResponse response = (BaseResponse) resp;

                    loginExist.callback.onFailure(response.getCode(), response.getMsg());
                } else {
                    loginExist.callback.onFailure(-1, "Error");
                }
            }
        }

        /**
         * Handles transferUser for login. On success with code 0, it records the account and
         * reports 2000 through onFailure, the same code the existing-account branch uses. On
         * failure, 2000 and 2003 are recorded and reported as 2000, 2002 is recorded and then
         * registered, and other codes are forwarded.
         */
        private class LoginAfterExistCallback implements ApiCallbacks.ResponseCallback {
            private final LoginExistCallback loginExist;

            public LoginAfterExistCallback(LoginExistCallback loginExist) {
                this.loginExist = loginExist;
            }

            @Override
            public <T> void onSuccess(T resp) {
                if (resp != null) {
                    BaseResponse response = (BaseResponse) resp;

                    if (response.getCode() == 0) {
                        loginExist.accountManager.addTransferAccount(loginExist.account);
                        loginExist.callback.onFailure(2000, "");
                    }
                }
            }

            @Override
            public <T> void onFail(T resp) {
                if (resp != null) {
                    BaseResponse response = (BaseResponse) resp;

                    if (response.getCode() == 2000 || response.getCode() == 2003) {
                        loginExist.accountManager.addTransferAccount(loginExist.account);
                        loginExist.callback.onFailure(2000, "");
                    } else if (response.getCode() == 2002) {
                        // Recorded before registerAccount starts, so a later login that finds the
                        // account missing takes the registerAccount branch directly rather than
                        // transferring again.
                        loginExist.accountManager.addTransferAccount(loginExist.account);
                        UserUtils userUtils = new UserUtils();
                        userUtils.registerAccount(loginExist.account, loginExist.password, loginExist.context, new LoginRetryCallback(this));
                    } else {
                        loginExist.callback.onFailure(response.getCode(), response.getMsg());
                    }
                } else {
                    loginExist.callback.onFailure(-1, "Error");
                }
            }

            /**
             * Relays the registerAccount result after a 2002 transfer failure, with the same
             * mapping as LoginFallbackCallback.
             */
            private class LoginRetryCallback implements ApiCallbacks.ResponseCallback {
                private final LoginAfterExistCallback loginAfterExist;

                public LoginRetryCallback(LoginAfterExistCallback loginAfterExist) {
                    this.loginAfterExist = loginAfterExist;
                }

                @Override
                public <T> void onSuccess(T resp) {
                    if (resp != null) {
                        UserLoginEntity bean = (UserLoginEntity) resp;

                        loginAfterExist.loginExist.callback.onSuccess(1, bean);
                    } else {
                        loginAfterExist.loginExist.callback.onFailure(-1, "Error");
                    }
                }

                @Override
                public <T> void onFail(T resp) {
                    if (resp != null) {
                        BaseResponse response = (BaseResponse) resp;

                        loginAfterExist.loginExist.callback.onFailure(response.getCode(), response.getMsg());
                    } else {
                        loginAfterExist.loginExist.callback.onFailure(-1, "Error");
                    }
                }
            }
        }
    }
}
