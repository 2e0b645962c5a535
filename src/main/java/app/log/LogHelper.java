/*
 * Wraps Android debug logging and, when a downloaded config turns it on, also writes messages to
 * LogManager for later reporting. fetchLogConfig downloads the config on a new thread, saves it as
 * JSON in preferences and calls loadLogConfig. loadLogConfig reads the saved JSON back and sets
 * the static logLevel and reportEnabled fields that logDebug and logInfo check.
 */
package app.log;

import android.util.Log;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.log.UploadLogUtil;
import com.dorlebex.http.utils.log.entity.GetLogConfig;

import app.data.DataManager;
import app.prefs.PrefsHelper;
import app.util2.FormatUtils;
import org.json.JSONArray;
import constants.IntentKeys;
import api.ApiCallbacks.ResponseCallback;
import logging.LogManager;

public class LogHelper {
    /**
     * Only levels 3 and 2 have an effect here: 3 makes logDebug write to LogManager, 2 makes
     * logInfo do so, and the default 1 matches neither.
     */
    public static int logLevel = 1;
    /**
     * loadLogConfig only ever sets this to true, so a later config without a matching item does
     * not turn it off during the same run.
     */
    public static boolean reportEnabled = false;

    public static void logDebug(String tag, String message) {
        if (logLevel == 3 && reportEnabled) {
            LogManager.getInstance().writeLog(tag, message);
        }

        // Logcat output happens regardless of level or reporting.
        Log.d(tag, message);
    }

    public static void logInfo(String tag, String message) {
        if (logLevel == 2 && reportEnabled) {
            LogManager.getInstance().writeLog(tag, message);
        }
        // Also written at debug priority, the same as logDebug.
        Log.d(tag, message);
    }

    public static void fetchLogConfig() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DataManager.getInstance().getWebId(DataManager.getInstance().getCurrentUserId() + "");
                new UploadLogUtil().fetchLogConfig(new ResponseCallback() {
                    @Override
                    public <T> void onSuccess(T response) {
                        if (response != null) {
                            try {
                                GetLogConfig updateRsp = (GetLogConfig) response;
                                // Copies the item list into the parse-data slot before saving,
                                // because LogUploader reads getParseData from the saved JSON.
                                updateRsp.setParseData(updateRsp.getData2());
                                // 本地保存
                                PrefsHelper.putString2(HitFitApplication.getInstance(), IntentKeys.LOG_CONFIG, new Gson().toJson(updateRsp));
                                loadLogConfig();
                            } catch (Exception e) {
                            }
                        }
                        // Reached on every success callback, including null responses and parse
                        // failures swallowed by the catch above.
                        logDebug("TAG", "getDataByNetWord success");
                    }

                    @Override
                    public <T> void onFail(T response) {
                        logDebug("TAG", "getDataByNetWord onFail");
                    }
                });
            }
        });
        thread.start();

    }


    /**
     * For each "report2" item, the item's level applies to everyone when it has no user list, or
     * when either the list or the stored user's web ID is blank; otherwise it applies only if the
     * web ID, parsed as an integer, appears in the JSON array. For example, a list "[12,40]" with
     * web ID "40" turns reporting on, while web ID "7" changes nothing. When several items match,
     * the last one wins.
     */
    public static void loadLogConfig() {
        String log = PrefsHelper.getString2(HitFitApplication.getInstance(), IntentKeys.LOG_CONFIG, "");
        try {
            GetLogConfig updateRsp = new Gson().fromJson(log, GetLogConfig.class);
            // Gson parses an empty saved string to null, so nothing changes before the first
            // fetch.
            if (updateRsp != null) {
                for (GetLogConfig.ConfigItem sorts : updateRsp.getData2()) {
                    if (sorts.getKey().equals("report2")) {
                        // 遍历用户列表
                        if (sorts.getUserList() != null) {
                            String userId = DataManager.getInstance().getWebId(DataManager.getInstance().getStoredUserId());
                            if (FormatUtils.isBlank(userId) || FormatUtils.isBlank(sorts.getUserList())) {
                                logLevel = sorts.getLevel();
                                reportEnabled = true;
                                continue;
                            }
                            // A malformed list or a non-numeric web ID throws here or in parseInt;
                            // the catch below then stops processing of all remaining items.
                            JSONArray jsonArray = new JSONArray(sorts.getUserList());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // 和userId相等
                                Integer errorNum = (Integer) jsonArray.getInt(i);
                                if (errorNum != null && errorNum == Integer.parseInt(userId)) {
                                    logLevel = sorts.getLevel();
                                    reportEnabled = true;
                                }
                            }

                        } else {
                            logLevel = sorts.getLevel();
                            reportEnabled = true;
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
