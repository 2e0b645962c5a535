/*
 * Exposes the device function config through the config feature while keeping a locally set value
 * visible during its write. setConfig stores the value in cachedConfig, so getConfig returns it
 * instead of the feature's value until the write completes, errors or is disposed, after which
 * clearCachedConfig drops it.
 */
package com.pritezo.fitcloud.sdk.internal.ability.config

import com.pritezo.fitcloud.sdk.apis.ability.config.FcFunctionAbility
import com.pritezo.fitcloud.sdk.v2.features.ConfigFeature
import com.pritezo.fitcloud.sdk.v2.model.config.FcFunctionConfig

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

internal class FunctionConfigAbility(private val configFeature: ConfigFeature) : FcFunctionAbility {

    private var cachedConfig: FcFunctionConfig? = null

    private fun clearCachedConfig(config: FcFunctionConfig) {
        // Equality rather than an unconditional reset keeps a newer, different value cached when
        // an older write finishes after it.
        if (cachedConfig == config) {
            cachedConfig = null
        }
    }

    override fun getConfig(): FcFunctionConfig {
        return cachedConfig ?: configFeature.functionConfig
    }

    override fun observeConfig(emitCurrent: Boolean): Observable<FcFunctionConfig> {
        return if (emitCurrent) {
            configFeature.observerFunctionConfig()
                .startWithItem(configFeature.functionConfig)
        } else {
            configFeature.observerFunctionConfig()
        }
    }

    override fun setConfig(config: FcFunctionConfig): Completable {
        cachedConfig = config
        return configFeature.setFunctionConfig(config).doFinally { clearCachedConfig(config) }
    }
}
