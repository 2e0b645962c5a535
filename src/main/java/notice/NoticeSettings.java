/*
 * Holds three independent switches that NotificationHelper saves and restores as JSON. A new
 * instance has all three false, so NotificationHelper switches them on itself when nothing has
 * been saved.
 */
package notice;

/** Which reminders the app shows: sync, sleep and watch-face notices. */
public class NoticeSettings {

    /**
     * Gson maps these field names to the saved JSON, so renaming a field drops its saved value.
     */
    public boolean syncEnabled;
    public boolean sleepEnabled;
    public boolean watchFaceEnabled;

    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    public void setSyncEnabled(boolean syncEnabled) {
        this.syncEnabled = syncEnabled;
    }

    public boolean isSleepEnabled() {
        return sleepEnabled;
    }

    public void setSleepEnabled(boolean sleepEnabled) {
        this.sleepEnabled = sleepEnabled;
    }

    public boolean isWatchFaceEnabled() {
        return watchFaceEnabled;
    }

    public void setWatchFaceEnabled(boolean watchFaceEnabled) {
        this.watchFaceEnabled = watchFaceEnabled;
    }
}
