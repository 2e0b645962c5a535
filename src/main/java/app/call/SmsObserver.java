package app.call;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

/**
 * Watches the SMS store while the service runs and notes each newly received message (sender and
 * text). The watch itself is told about messages by the notification listener of the SMS app, so
 * this only keeps the latest message for the service and its log.
 */
public class SmsObserver extends ContentObserver {

    private static final String TAG = "SmsObserver";
    private static final Uri INBOX = Uri.parse("content://sms/inbox");

    public final Context context;
    public long lastId = -1;
    public String lastAddress;
    public String lastBody;

    public SmsObserver(Context context, Handler handler) {
        super(handler);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        try (Cursor cursor = context.getContentResolver().query(INBOX,
                new String[]{"_id", "address", "body"}, null, null, "date DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                if (id != lastId) {
                    lastId = id;
                    lastAddress = cursor.getString(1);
                    lastBody = cursor.getString(2);
                    Log.d(TAG, "new sms from " + lastAddress);
                }
            }
        } catch (SecurityException e) {
            // READ_SMS not granted: nothing to read.
            Log.d(TAG, "no sms permission");
        }
    }
}
