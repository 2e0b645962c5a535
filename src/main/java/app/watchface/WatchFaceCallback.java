package app.watchface;

/** Told whether fetching the DIY watch-face data succeeded. */
public interface WatchFaceCallback {
    void onChanged(boolean success);
}
