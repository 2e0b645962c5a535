package app.call;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

/** Looks up the contact name saved for a phone number, for the call reminders. */
public final class AvatarPlaceholder {

    private AvatarPlaceholder() {
    }

    /**
     * The display name of the first contact matching the number, or null when the number is
     * empty, unknown, or contacts cannot be read (no permission).
     */
    public static String getContactName(Context context, String number) {
        if (context == null || TextUtils.isEmpty(number)) {
            return null;
        }
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // SecurityException without READ_CONTACTS, or a provider failure.
        }
        return null;
    }
}
