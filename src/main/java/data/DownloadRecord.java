/*
 * Holds one pending download report in memory and converts it to and from a JSON object with
 * snake_case keys.
 */
package data;

import org.json.JSONException;
import org.json.JSONObject;

/** One download outcome waiting to be reported: project, report status and its time span. */
public class DownloadRecord {

    public String projectId;
    public String status;
    public long startTime;
    public long endTime;

    public DownloadRecord(String projectId, String status, long startTime, long endTime) {
        this.projectId = projectId;
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // A null projectId is written as an empty string, while a null status goes to put, which
        // in org.json drops the key.
        json.put("project_id", projectId == null ? "" : projectId);
        json.put("status", status);
        json.put("start_time", startTime);
        json.put("end_time", endTime);
        return json;
    }

    public static DownloadRecord fromJson(JSONObject json) {
        // Missing keys read back as empty strings and times of 0.
        return new DownloadRecord(json.optString("project_id"), json.optString("status"),
                json.optLong("start_time"), json.optLong("end_time"));
    }
}
