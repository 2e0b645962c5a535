package com.pritezo.fitcloud.sdk.exception

/**
 * DFU failure: [errorType] names the stage (1 file, 2 prepare, 3 connection, 4 device, 5 OTA ack)
 * and [errorCode] the detail.
 */
class FcDfuException @JvmOverloads constructor(
    val errorType: Int,
    val errorCode: Int,
    message: String? = null,
    cause: Throwable? = null,
) : FcException(message ?: "Dfu error type:$errorType code:$errorCode", cause) {
    companion object {
        const val TYPE_FILE = 1
        const val TYPE_PREPARE = 2
        const val TYPE_CONNECTION = 3
        const val TYPE_DEVICE = 4
        const val TYPE_OTA = 5

        @JvmStatic
        fun otaError(code: Int, message: String?): FcDfuException = FcDfuException(TYPE_OTA, code, message)
    }
}
