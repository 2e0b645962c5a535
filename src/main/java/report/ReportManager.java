/*
 * Queues download records as one JSON array string under a single preference key and sends them to
 * the server in one batch. save() appends a record to the stored array, and report() sends the
 * array with the project info. load() reads the array back for both. Both public methods lock the
 * single instance, so a save() made during a report() waits and is not wiped out by the clear that
 * follows a successful send.
 */
package report;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import app.prefs.PrefsHelper;
import data.DownloadRecord;
import data.ProjectInfo;
import util.BleMsgManager;
import util.SensorManagerHolder;

/**
 * Keeps download records in the preferences until the update server has taken them. report()
 * blocks on the network and is run on the download service's worker thread.
 */
public class ReportManager {

    private static final String KEY_RECORDS = "key_download_report_records";
    private static volatile ReportManager instance;

    private final Context context;

    private ReportManager(Context context) {
        // Keeping the application context stops the singleton from holding on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ReportManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager(context);
                }
            }
        }
        return instance;
    }

    public synchronized void save(DownloadRecord record) {
        try {
            JSONArray records = load();
            records.put(record.toJson());
            // The whole array is written back each time. A stored value that cannot be parsed is
            // replaced by an array holding only this record.
            PrefsHelper.putString2(context, KEY_RECORDS, records.toString());
        } catch (Exception e) {
            SensorManagerHolder.log("ReportManager", "save() " + e.getMessage());
        }
    }

    /** Sends the pending records; they are dropped only when the server answers code 200. */
    public synchronized void report() {
        JSONArray records = load();
        // Records stay queued when nothing would be sent, and a later call tries again.
        if (records.length() == 0 || !ProjectInfo.getInstance().isValid()) {
            return;
        }
        try {
            JSONObject body = ProjectInfo.getInstance().toJson();
            body.put("records", records);
            String reply = BleMsgManager.getInstance().report(body);
            if (!TextUtils.isEmpty(reply) && new JSONObject(reply).optInt("code", -1) == 200) {
                // Writing "" empties the queue, because load() reads it as an empty array. Any
                // other reply or an exception keeps the records.
                PrefsHelper.putString2(context, KEY_RECORDS, "");
            }
        } catch (Exception e) {
            SensorManagerHolder.log("ReportManager", "report() " + e.getMessage());
        }
    }

    private JSONArray load() {
        String stored = PrefsHelper.getString2(context, KEY_RECORDS, "");
        // A missing value and a value that cannot be parsed both read as no records.
        if (TextUtils.isEmpty(stored)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(stored);
        } catch (Exception e) {
            return new JSONArray();
        }
    }
}
