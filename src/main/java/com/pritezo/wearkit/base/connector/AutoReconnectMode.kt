package com.pritezo.wearkit.base.connector

/** When a Connector reconnects by itself after an unexpected disconnect. */
enum class AutoReconnectMode {
    /** Never reconnect automatically. */
    DISABLED,
    /** Reconnect while the app is in the foreground only. */
    FOREGROUND,
    /** Reconnect always. */
    ALWAYS,
}
