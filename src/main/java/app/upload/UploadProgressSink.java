/*
 * Wraps an Okio sink so that each write is forwarded first and then counted. Progress goes to a
 * QCloudProgressListener at a throttled rate: after each write, a check reports only once enough
 * new bytes have built up or the total is reached.
 */
package app.upload;

import com.tencent.qcloud.core.common.QCloudProgressListener;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

public class UploadProgressSink extends ForwardingSink {
    public long totalBytes;
    public long bytesWritten = 0;
    public QCloudProgressListener progressListener;

    // 用于控制通知频率的变量
    private static final long NOTIFY_INTERVAL_BYTES = 50 * 1024; // 50KB
    public long lastNotifiedBytes = 0;

    public UploadProgressSink(Sink delegate, long totalBytes, QCloudProgressListener progressListener) {
        super(delegate);
        this.totalBytes = totalBytes;
        this.progressListener = progressListener;
    }

    @Override
    public void write(okio.Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);
        addBytes(byteCount);
    }

    public void addBytes(long bytes) {
        bytesWritten += bytes;
        notifyProgressIfNeeded();
    }

    public final void notifyProgressIfNeeded() {
        if (progressListener == null) return;
        // Reports when more than 50KB or more than a tenth of the total has built up since the
        // last report, or at the exact end; e.g. with a 100KB total and 8KB writes, the first
        // report is at 16KB, since 16*10 > 100.
        boolean shouldNotify = (bytesWritten - lastNotifiedBytes) > NOTIFY_INTERVAL_BYTES
                || (bytesWritten - lastNotifiedBytes) * 10 > totalBytes
                || bytesWritten == totalBytes;
        if (shouldNotify) {
            lastNotifiedBytes = bytesWritten;
            progressListener.onProgress(bytesWritten, totalBytes);
        }
    }

    public long getBytesWritten() {
        return bytesWritten;
    }
}
