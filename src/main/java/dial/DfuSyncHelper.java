package dial;

import android.os.Handler;
import android.os.Looper;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.firmwareversion.ctrl.FirmWareManager;

import app.download.DownloadCallback;
import app.log.LogHelper;

/**
 * Downloads a firmware update for the watch in the background (through FirmWareManager, into its
 * firmware folder), so that it is ready when the user opens the firmware screen. A download that
 * has not finished after DOWNLOAD_TIMEOUT_MS marks timedOut; the service clears it before each
 * request.
 */
public class DfuSyncHelper implements DownloadCallback {

    public static final long DOWNLOAD_TIMEOUT_MS = 120_000L;

    public boolean timedOut;
    public boolean downloading;
    public int versionCode = -1;
    /** Path of the last firmware file downloaded completely, or null. */
    public String filePath;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            downloading = false;
        }
    };

    /**
     * Starts downloading url as fileName. background is true when the service asks without the
     * user waiting for it. A request while a download runs is ignored.
     */
    public void requestDownload(String url, String fileName, int versionCode, boolean background) {
        if (downloading || url == null || fileName == null) {
            return;
        }
        LogHelper.logDebug("DfuSyncHelper", "requestDownload " + versionCode + " background " + background);
        downloading = true;
        this.versionCode = versionCode;
        FirmWareManager manager = FirmWareManager.getInstance();
        manager.init(HitFitApplication.getInstance(), null);
        manager.setName(fileName);
        manager.setCallBack(this);
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, DOWNLOAD_TIMEOUT_MS);
        manager.download(url);
    }

    /** progress in percent; 101 when the file is complete, -1 when the download failed. */
    @Override
    public void onDownloadCallBack(int progress) {
        if (progress == 101) {
            handler.removeCallbacks(timeoutTask);
            downloading = false;
            filePath = FirmWareManager.getInstance().getFilePath();
        } else if (progress == -1) {
            handler.removeCallbacks(timeoutTask);
            downloading = false;
        }
    }
}
