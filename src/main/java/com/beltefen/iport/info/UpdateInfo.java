/*
 * Holds update metadata parsed from JSON, keeps one process-wide shared instance, and can be
 * passed between Android components as a Parcelable. parseJson stores the raw JSON through
 * ContactAdapter and copies each key that is present into its field. isUpdateAvailable then
 * decides from those fields. The Parcel constructor and writeToParcel read and write the same
 * eight fields in the same order.
 */
package com.beltefen.iport.info;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import util.ContactAdapter;
import util.SensorManagerHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo implements Parcelable {
    public String downloadUrl;
    public int fileSize;
    public String versionName;
    public int versionCode;
    public String md5sum;
    public String notify;
    public String cycle;//检测周期

    /**
     * Shared instance handed out by getInstance and dropped by clear; it is public, so code can
     * also replace it directly.
     */
    public static UpdateInfo instance = null;

    public UpdateInfo() {
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a new field has to go in the
     * same position in both methods.
     */
    public UpdateInfo(Parcel in) {
        downloadUrl = in.readString();
        fileSize = in.readInt();
        versionName = in.readString();
        versionCode = in.readInt();
        md5sum = in.readString();
        notify = in.readString();
        cycle = in.readString();
        hasUpdate = in.readString();
    }

    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public UpdateInfo createFromParcel(Parcel in) {
            return new UpdateInfo(in);
        }

        @Override
        public UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }
    };

    /**
     * Creates the shared instance lazily; the second null check inside the class lock stops two
     * racing threads from both creating one.
     */
    public static UpdateInfo getInstance() {
        if (null == instance) {
            synchronized (UpdateInfo.class) {
                if (null == instance) {
                    instance = new UpdateInfo();
                }
            }
        }
        return instance;
    }

    public void clear(Context context) {
        // Dropping the instance makes the next getInstance return a new, empty object; the stored
        // JSON is overwritten with an empty string, not removed.
        instance = null;
        ContactAdapter.putString(context, "key_updateinfo_data", "");
    }


    public void parseJson(String data, Context context) throws JSONException {
        // Null or empty input leaves both the fields and the stored data unchanged.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        // The raw text is stored before parsing, so malformed JSON is still saved even though the
        // JSONException then reaches the caller.
        ContactAdapter.putString(context, "key_updateinfo_data", data);
        JSONObject jsonObject = new JSONObject(data);
        // Each field changes only when its key is present; a missing key keeps the value from an
        // earlier parse on the same object.
        if (jsonObject.has("md5sum")) {
            md5sum = jsonObject.getString("md5sum");
        }
        if (jsonObject.has("version_name")) {
            versionName = jsonObject.getString("version_name");
        }
        if (jsonObject.has("cycle")) {
            cycle = jsonObject.getString("cycle");
            SensorManagerHolder.log("iport", "parseJsonToUpdateInfo() .json中包含cycle字段:" + cycle);
            // Integer.valueOf turns the cycle string into an int, e.g. "24" is stored as 24 under
            // key_detect_cycle. A non-numeric value throws NumberFormatException after cycle is
            // already set, so the fields parsed after it are skipped.
            ContactAdapter.putInt(context, "key_detect_cycle", Integer.valueOf(cycle));
        }
        if (jsonObject.has("file_size")) {
            fileSize = jsonObject.getInt("file_size");
        }
        if (jsonObject.has("download_url")) {
            downloadUrl = jsonObject.getString("download_url");
        }

        if (jsonObject.has("notify")) {
            notify = jsonObject.getString("notify");
        }

        if (jsonObject.has("has_update")) {
            hasUpdate = jsonObject.getString("has_update");
        }

        if (jsonObject.has("version_code")) {
            versionCode = jsonObject.getInt("version_code");
        }
    }

    //是否有更新。
    public String hasUpdate;

    public boolean isUpdateAvailable() {
        // A hasUpdate that is null, empty or "0" means no update, whatever the other fields hold.
        if (TextUtils.isEmpty(hasUpdate) || "0".equals(hasUpdate)) {//无更新
            return false;
        }
        // Otherwise every descriptive field must be filled and both numbers positive: has_update
        // "1" with file_size 0 still returns false.
        return !(TextUtils.isEmpty(downloadUrl) ||
                fileSize <= 0 ||
                TextUtils.isEmpty(versionName) ||
                versionCode <= 0 ||
                TextUtils.isEmpty(md5sum) ||
                TextUtils.isEmpty(notify));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the Parcel constructor's read order.
        parcel.writeString(downloadUrl);
        parcel.writeInt(this.fileSize);
        parcel.writeString(versionName);
        parcel.writeInt(versionCode);
        parcel.writeString(md5sum);
        parcel.writeString(notify);
        parcel.writeString(cycle);
        parcel.writeString(hasUpdate);
    }
}
