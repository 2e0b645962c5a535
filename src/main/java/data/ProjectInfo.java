package data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Identity of this app build on the update server: the server address, the project, the device
 * and the installed version. The app fills it before starting the download service; until the
 * server address, project id and device id are set, nothing is sent.
 */
public class ProjectInfo {

    private static volatile ProjectInfo instance;

    public String serverUrl;
    public String projectId;
    public String deviceId;
    public String channel;
    public String versionName;
    public int versionCode;

    public static ProjectInfo getInstance() {
        if (instance == null) {
            synchronized (ProjectInfo.class) {
                if (instance == null) {
                    instance = new ProjectInfo();
                }
            }
        }
        return instance;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(serverUrl) && !TextUtils.isEmpty(projectId) && !TextUtils.isEmpty(deviceId);
    }

    /** Request body shared by the register and check-version calls. */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("project_id", projectId);
        json.put("device_id", deviceId);
        json.put("channel", channel == null ? "" : channel);
        json.put("version_name", versionName == null ? "" : versionName);
        json.put("version_code", versionCode);
        return json;
    }
}
