/*
 * Builds a Completable that fails at once with FcUnSupportFeatureException, whatever expression
 * text is passed.
 */
package com.pritezo.fitcloud.sdk.internal.ability.base

import com.pritezo.fitcloud.sdk.exception.FcUnSupportFeatureException
import io.reactivex.rxjava3.core.Completable

internal object UnsupportedCompletables {

    fun errorCompletable(expression: String): Completable {
        return Completable.error(FcUnSupportFeatureException())
    }
}
