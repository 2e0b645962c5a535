package com.pritezo.wearkit.base.connector

/** Life cycle of a Connector, in order of progress. */
enum class ConnectorState {
    NO_DEVICE,
    BLUETOOTH_DISABLED,
    DISCONNECTED,
    CONNECTING,
    PRE_CONNECTED,
    CONNECTED;

    fun isConnected(): Boolean = this == CONNECTED

    fun isAtLeast(state: ConnectorState): Boolean = ordinal >= state.ordinal
}
