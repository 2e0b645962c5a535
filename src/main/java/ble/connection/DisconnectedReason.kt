/*
 * Sealed set of reasons a connection ended. Only ActiveDisconnect carries a flag that can forbid
 * auto reconnect, along with an integer custom type.
 */
package ble.connection

sealed class DisconnectedReason {

    /** Only an active disconnect can forbid auto reconnect. */
    fun isAutoReconnectAllowed(): Boolean {
        // For example, ActiveDisconnect(false, 0) gives false, while Timeout or any other reason
        // gives true.
        return this !is ActiveDisconnect || this.isAllowAutoReconnect()
    }

    object Unspecified : DisconnectedReason()

    object Idle : DisconnectedReason()

    data class ErrorUnknown internal constructor(
        val cause: Throwable,
    ) : DisconnectedReason()

    object BluetoothOff : DisconnectedReason()

    object Timeout : DisconnectedReason()

    data class Interrupted
    internal constructor(
        private val cause: ConnectionException,
    ) : DisconnectedReason() {
        fun getCause(): ConnectionException {
            return cause
        }
    }

    /**
     * The internal constructor means only this module can build it. customType is returned
     * unchanged.
     */
    data class ActiveDisconnect internal constructor(
        private val allowAutoReconnect: Boolean,
        private val customType: Int,
    ) : DisconnectedReason() {
        fun isAllowAutoReconnect(): Boolean {
            return allowAutoReconnect
        }

        fun getCustomType(): Int = customType
    }
}
