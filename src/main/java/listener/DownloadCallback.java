package listener;

import java.io.File;

/**
 * Listener of the download service's package download: the progress comes through the plain
 * download callback, then either the finished (and, when the project is encrypted, decrypted)
 * file or an error code from error.ErrorCode.
 */
public interface DownloadCallback extends app.download.DownloadCallback {

    void onError(int error);

    void onComplete(File file);
}
