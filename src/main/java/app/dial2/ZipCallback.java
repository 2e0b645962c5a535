/*
 * Result callback for DownloadTask's decryption. On code 1 it unzips the decrypted file into the
 * dial folder and records the task's style id and key through WatchFaceManager.saveDiyHistory; any
 * other code does nothing.
 */
package app.dial2;

import app.log.LogHelper;
import app.util2.ZipUtils;
import security.ResultCallback;

public class ZipCallback implements ResultCallback {

    final DownloadTask task;

    public ZipCallback(DownloadTask downloadTask) {
        this.task = downloadTask;
    }

    @Override public void onResult(int code, String filePath) {
        if (code == 1) {
            try {
                LogHelper.logDebug("demo_test", "getDecryptFilePath: 3--  " + task.downloader.getDialDir());
                // If unzipping throws, the exception is printed and the history entry is not
                // saved.
                ZipUtils.unzipAll(filePath, task.downloader.getDialDir());
                LogHelper.logDebug("demo_test", "getDecryptFilePath: 4 ");
                WatchFaceManager.getInstance().saveDiyHistory(task.styleId, task.styleKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
