package com.pritezo.fitcloud.sdk.apis.ability.base;

import com.pritezo.fitcloud.sdk.v2.model.settings.FcBatteryStatus;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import org.jetbrains.annotations.NotNull;

/**
 * Ability for battery
 */
public interface FcBatteryAbility {

    /**
     * Whether battery information can be observed.
     * If not, battery information can only be requested by calling [requestBattery]
     * and [observeBattery] will not emit value
     */
    boolean isSupportObserve();

    /**
     * Observe battery information
     */
    @NotNull Observable<FcBatteryStatus> observeBattery();

    /**
     * Request battery information
     */
    @NotNull Single<FcBatteryStatus> requestBattery();

}
