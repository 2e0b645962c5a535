/*
 * Carries a connection failure with its attempt number and recoverability.
 */
package ble.connection

class ConnectionError(
    val throwable: Throwable,
    val attempt: Int,
    val recoverable: Boolean,
    val exception: Exception? = null
)
