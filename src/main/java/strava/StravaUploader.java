package strava;

import app.log.UploadListener;

/**
 * Sends a workout to the user's Strava account. The app links no Strava account (its Strava login
 * does nothing), so there is never a token to upload with and every request ends at once in
 * failure "1", "no Strava account linked", for which the workout screen shows nothing.
 */
public class StravaUploader {

    /** Failure code: no Strava account is linked. */
    public static final String NOT_LINKED = "1";

    private static final StravaUploader INSTANCE = new StravaUploader();

    public static StravaUploader getInstance() {
        return INSTANCE;
    }

    public void upload(long sportId, UploadListener listener) {
        if (listener == null) {
            return;
        }
        listener.onUploadFailure(NOT_LINKED);
    }
}
