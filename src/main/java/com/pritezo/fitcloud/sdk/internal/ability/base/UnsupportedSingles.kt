/*
 * Builds a Single of any type that fails at once with FcUnSupportFeatureException, ignoring the
 * expression text.
 */
package com.pritezo.fitcloud.sdk.internal.ability.base

import com.pritezo.fitcloud.sdk.exception.FcUnSupportFeatureException
import io.reactivex.rxjava3.core.Single

internal object UnsupportedSingles {

    fun <T : Any> errorSingle(expression: String): Single<T> {
        return Single.error(FcUnSupportFeatureException())
    }
}
