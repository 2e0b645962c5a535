package com.pritezo.wearkit.base.connector

/** How the connector authenticates: log in with a stored token, bind anew, or try login then bind. */
enum class AuthMode {
    LOGIN,
    BIND,
    AUTO,
}
