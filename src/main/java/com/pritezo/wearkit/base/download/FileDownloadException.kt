package com.pritezo.wearkit.base.download

/**
 * A download failure.
 *
 * @param code 0 no directory, 1 directory not writable, 2 directory cannot be created,
 * 3 http error (see [httpCode]), 4 md5 mismatch, -1 other
 */
class FileDownloadException @JvmOverloads constructor(
    val code: Int = -1,
    message: String? = null,
    cause: Throwable? = null,
    val httpCode: Int = 0,
) : Exception(message ?: "download fail code:$code", cause)
