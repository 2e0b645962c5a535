package util;

import android.content.Context;
import android.text.TextUtils;

import com.beltefen.iport.info.UpdateInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import core.DownloadConfig;
import data.AckQueue;
import data.ProjectInfo;
import error.ErrorCode;

/** Reads the update server's replies: {"code":200, "message":..., "data":{...}}. */
public final class ResponseParser {

    private ResponseParser() {
    }

    /** The reply's data fields (or its top-level fields when it has no data) as strings. */
    public static Map<String, String> parseRegister(Context context, String json) {
        Map<String, String> result = new HashMap<>();
        try {
            JSONObject root = new JSONObject(json);
            JSONObject data = root.optJSONObject("data");
            JSONObject source = data != null ? data : root;
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                result.put(key, source.optString(key));
            }
        } catch (Exception e) {
            SensorManagerHolder.log("ResponseParser", "parseRegister() " + e.getMessage());
        }
        return result;
    }

    /**
     * Fills UpdateInfo, the encryption state and the download project from the reply. Returns
     * ErrorCode.CHECK_SUCCESS only when the reply offers a complete update.
     */
    public static int parseCheckVersion(Context context, String json) {
        if (TextUtils.isEmpty(json)) {
            return ErrorCode.CHECK_NETWORK;
        }
        try {
            JSONObject root = new JSONObject(json);
            if (root.optInt("code", -1) != 200) {
                return ErrorCode.CHECK_SERVER;
            }
            JSONObject data = root.optJSONObject("data");
            if (data == null) {
                return ErrorCode.CHECK_NO_UPDATE;
            }
            UpdateInfo info = UpdateInfo.getInstance();
            info.parseJson(data.toString(), context);
            AckQueue ack = AckQueue.getInstance();
            ack.encryptType = data.optInt("encrypt_type", 0);
            ack.secretKey = data.optString("secret_key", "");
            DownloadConfig.getInstance().projectId = data.optString("project_id", ProjectInfo.getInstance().projectId);
            return info.isUpdateAvailable() ? ErrorCode.CHECK_SUCCESS : ErrorCode.CHECK_NO_UPDATE;
        } catch (Exception e) {
            SensorManagerHolder.log("ResponseParser", "parseCheckVersion() " + e.getMessage());
            return ErrorCode.CHECK_PARSE;
        }
    }
}
