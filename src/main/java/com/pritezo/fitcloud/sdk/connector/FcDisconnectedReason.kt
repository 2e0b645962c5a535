package com.pritezo.fitcloud.sdk.connector

/** Why the Fc connector is not connected, as the app sees it. */
enum class FcDisconnectedReason {
    /** Never connected yet (or timed out before connecting). */
    INIT_STATE,
    /** Bluetooth is off. */
    BT_DISABLED,
    /** Closed by the app. */
    ACTIVE_CLOSE,
    /** Disconnected by the app for a while; reconnects later. */
    DISCONNECT_TEMPORARY,
    /** Disconnected so that a DFU can take over the device. */
    DISCONNECT_DFU,
    /** The device refused the login (token no longer valid). */
    AUTH_LOGIN_FAILED,
    /** The device refused the bind. */
    AUTH_BIND_FAILED,
    /** Any other failure. */
    ERROR_UNKNOWN,
}
