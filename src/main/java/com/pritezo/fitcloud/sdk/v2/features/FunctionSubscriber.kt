/*
 * Wraps a function that takes an ObservableEmitter as an RxJava ObservableOnSubscribe, so that
 * Observable.create can run a plain function.
 */
package com.pritezo.fitcloud.sdk.v2.features

import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

internal class FunctionSubscriber(private val function: (ObservableEmitter<Any>) -> Unit) :
    ObservableOnSubscribe<Any> {
    override fun subscribe(emitter: ObservableEmitter<Any>) {
        function.invoke(emitter)
    }
}
