package app.download;

/** Told how far a file download has got, in percent (101 when done, -1 when it failed). */
public interface DownloadCallback {
    void onDownloadCallBack(int progress);
}
