/*
 * Declares a BLE connection base whose subclasses must run an FcOperation and deliver its results
 * as an Observable.
 */
package com.pritezo.fitcloud.sdk.internal.connection

import ble.connection.BleConnection
import com.pritezo.fitcloud.sdk.internal.operation.FcOperation
import io.reactivex.rxjava3.core.Observable

abstract class FcConnection(params: BleConnection.ConnectionParams) : BleConnection(params) {

    abstract fun <T : Any> operation(operation: FcOperation<T>): Observable<T>

}
