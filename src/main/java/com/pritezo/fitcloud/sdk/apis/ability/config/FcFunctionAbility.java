/*
 * Contract for a device function config: getConfig reads it synchronously, observeConfig streams
 * it as an Observable taking a now flag, and setConfig writes one as a Completable.
 */
package com.pritezo.fitcloud.sdk.apis.ability.config;

import com.pritezo.fitcloud.sdk.v2.model.config.FcFunctionConfig;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;

import org.jetbrains.annotations.NotNull;

/**
 * Ability to set and observe a device [FcFunctionConfig]
 */
public interface FcFunctionAbility {

    @NotNull Observable<FcFunctionConfig> observeConfig(boolean now);

    @NotNull FcFunctionConfig getConfig();

    @NotNull Completable setConfig(@NotNull FcFunctionConfig config);
}
