package core;

import com.beltefen.iport.service.DLService;

/**
 * The package being downloaded: the project it belongs to and where it is written. The path is
 * the service's download file unless one is set here.
 */
public class DownloadConfig {

    private static volatile DownloadConfig instance;

    public String projectId;
    public String filePath;

    public static DownloadConfig getInstance() {
        if (instance == null) {
            synchronized (DownloadConfig.class) {
                if (instance == null) {
                    instance = new DownloadConfig();
                }
            }
        }
        return instance;
    }

    public static String getFilePath() {
        String path = getInstance().filePath;
        if (path == null || path.isEmpty()) {
            path = DLService.downloadFile == null ? "" : DLService.downloadFile.getAbsolutePath();
        }
        return path;
    }
}
