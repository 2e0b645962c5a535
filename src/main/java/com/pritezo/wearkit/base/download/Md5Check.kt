package com.pritezo.wearkit.base.download

import io.reactivex.rxjava3.core.ObservableEmitter
import java.io.File
import java.security.MessageDigest

/** Hex md5 of a file's content (lower case). */
internal fun File.md5Hex(): String {
    val digest = MessageDigest.getInstance("MD5")
    inputStream().use { input ->
        val buffer = ByteArray(8192)
        var read = input.read(buffer)
        while (read != -1) {
            digest.update(buffer, 0, read)
            read = input.read(buffer)
        }
    }
    return digest.digest().joinToString("") { String.format("%02x", it.toInt() and 0xFF) }
}

/**
 * After a completed download: with an md5 given, a file that does not match is deleted and the
 * stream fails with code 4.
 */
internal fun checkMd5(file: File, md5: String?): FileDownloadException? {
    if (md5.isNullOrEmpty() || !file.exists()) return null
    if (file.md5Hex().equals(md5, ignoreCase = true)) return null
    file.delete()
    return FileDownloadException(4, "md5 mismatch")
}

/**
 * Passes the progress on; the final progress (the one holding the file) is checked against
 * [md5] first, and a mismatch turns the end of the stream into an error.
 */
internal class Md5Emitter(
    private val emitter: ObservableEmitter<Progress<File>>,
    private val md5: String?,
) : ObservableEmitter<Progress<File>> by emitter {

    private var failed = false

    override fun onNext(value: Progress<File>) {
        if (failed) return
        val file = value.data
        if (file != null) {
            val error = checkMd5(file, md5)
            if (error != null) {
                failed = true
                emitter.tryOnError(error)
                return
            }
        }
        emitter.onNext(value)
    }

    override fun onComplete() {
        if (!failed) emitter.onComplete()
    }
}
