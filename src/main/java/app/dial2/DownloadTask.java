/*
 * Pool task that downloads an archive and ensures its parent folder exists. It creates temp.zip in
 * that folder and passes temp.zip and the download path to FileCipher.decryptFileAsync, with a
 * ZipCallback that carries this task's style fields to the unzip step.
 */
package app.dial2;

import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.io.File;

import app.log.LogHelper;
import app.util.FileDownloader;
import app.util2.FileCipher;
import app.util2.FormatUtils;

public class DownloadTask implements Runnable {
    final String url;
    final String dir;
    final int styleId;
    final String styleKey;
    final DialDownloader downloader;

    public DownloadTask(DialDownloader dialDownloader, String url, String dir, int styleId, String styleKey) {
        this.downloader = dialDownloader;
        this.url = url;
        this.dir = dir;
        this.styleId = styleId;
        this.styleKey = styleKey;
    }

    @Override
    public void run() {
        try {
            String filePath = FileDownloader.download(url, dir);
            if (!FormatUtils.isBlank(filePath)) {
                // Holds the downloaded file's path; its parent folder is created only when that
                // file is missing.
                File tmpDir = new File(filePath);
                if (!tmpDir.exists()) {
                    if (tmpDir.getParentFile() != null) {
                        tmpDir.getParentFile().mkdirs();
                    }
                }

                File tempFile = new File(tmpDir.getParentFile(), "temp.zip");
                if (!tempFile.exists()) {
                    tempFile.createNewFile();
                }
                LogHelper.logDebug("demo_test", "downloadZip: 2");

                FileCipher.getInstance().decryptFileAsync(HitFitApplication.getInstance(), tempFile.getAbsolutePath(), tmpDir.getAbsolutePath(), new ZipCallback(this));

            }
        } catch (Exception e) {
            // Any exception here is only printed, and ZipCallback never runs.
            e.printStackTrace();
        }
    }
}
