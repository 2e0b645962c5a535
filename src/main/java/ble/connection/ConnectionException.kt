package ble.connection

/**
 * A connection attempt or an open connection failed; [reason] says at which step
 * (see the constants), [cause] is the underlying error.
 */
class ConnectionException @JvmOverloads constructor(
    val reason: Int,
    message: String? = null,
    cause: Throwable? = null,
) : Exception(message ?: "Connection failed:$reason", cause) {

    companion object {
        const val REASON_CONNECT = 1
        const val REASON_SERVICE = 2
        const val REASON_NOTIFY = 3
        const val REASON_PRE_CONNECTED = 4
        const val REASON_DISCONNECTED = 5
    }
}
