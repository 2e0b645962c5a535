/*
 * Supplies a FileDownloader that saves into the context's app-specific external files directory
 * with a 30000 timeout.
 */
package com.pritezo.wearkit.base.download

internal class AnyDownloaderFileDownloader2(private val any: android.content.Context) : () -> FileDownloader {
    override fun invoke(): FileDownloader {
        return FileDownloader.DownloaderFactory.create(any.getExternalFilesDir(null), 30000)
    }
}
