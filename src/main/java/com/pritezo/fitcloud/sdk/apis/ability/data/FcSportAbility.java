package com.pritezo.fitcloud.sdk.apis.ability.data;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import org.jetbrains.annotations.NotNull;

/**
 * Ability for data involving sports
 */
public interface FcSportAbility {

    /**
     * Whether the current workout status is supported
     */
    boolean isSupportSportState();

    /**
     * Request current workout status
     */
    @NotNull Single<Integer> requestSportState();

    /**
     * Observe current workout status
     */
    @NotNull Observable<Integer> observeSportState();
}
