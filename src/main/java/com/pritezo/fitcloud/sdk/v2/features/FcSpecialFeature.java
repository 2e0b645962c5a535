/*
 * Declares special-purpose device operations using RxJava: notifications, cricket match feeds,
 * peripheral data exchange, photovoltaic stations, advertising data, version and serial queries,
 * vibration, and text-based user info. Methods marked @IndeterminateApi are grouped with the
 * others but carry that marker.
 */
package com.pritezo.fitcloud.sdk.v2.features;

import com.pritezo.fitcloud.sdk.v2.model.special.FcPeripheralData;
import com.pritezo.fitcloud.sdk.v2.model.special.FcPeripheralRequest;
import com.pritezo.fitcloud.sdk.v2.model.special.FcPeripheralResponse;
import com.pritezo.fitcloud.sdk.v2.model.special.FcPhotovoltaicStation;
import com.pritezo.fitcloud.sdk.v2.model.special.FcVibrationMode;
import com.pritezo.fitcloud.sdk.v2.model.special.cricket.FcCricketLiveMatch;
import com.pritezo.fitcloud.sdk.v2.model.special.cricket.FcCricketMatchResult;
import com.pritezo.fitcloud.sdk.v2.model.special.cricket.FcCricketUpcomingMatch;
import com.pritezo.fitcloud.sdk.v2.utils.annotation.IndeterminateApi;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FcSpecialFeature {

    /**
     * Takes no arguments, unlike deleteNotification, which selects a target by flag and index.
     */
    @IndeterminateApi
    @NotNull
    Completable dismissNotification();

    @IndeterminateApi
    @NotNull
    Completable deleteNotification(boolean isNetNo, int index);

    //------------------------------------------------------------------------------------------------------------------
    @NotNull
    Completable setCricketUpcomingMatches(@Nullable List<? extends FcCricketUpcomingMatch> matches);

    /**
     * Like the other cricket setters, this accepts a nullable list of any subtype of its element
     * type.
     */
    @NotNull
    Completable setCricketLiveMatches(@Nullable List<? extends FcCricketLiveMatch> matches);

    @NotNull
    Completable setCricketMatchesResults(@Nullable List<? extends FcCricketMatchResult> matches);

    /**
     * Orders are passed as a nullable list of Long values.
     */
    @NotNull
    Completable setCricketMatchesOrders(@Nullable List<Long> orders);

    //------------------------------------------------------------------------------------------------------------------
    @IndeterminateApi
    @NotNull
    Completable setPeripheralData(@NotNull FcPeripheralData data);

    @IndeterminateApi
    @NotNull
    Completable setPeripheralResponse(@NotNull FcPeripheralResponse response);

    /**
     * Provides a stream of FcPeripheralRequest values. Pairs by type with setPeripheralResponse,
     * which sends FcPeripheralResponse objects.
     */
    @IndeterminateApi
    @NotNull
    Observable<FcPeripheralRequest> observerPeripheralRequest();

    @NotNull
    Completable setPhotovoltaicStations(@Nullable List<? extends FcPhotovoltaicStation> stations);

    @IndeterminateApi
    @NotNull
    Completable setCustomAdvertising(byte @NotNull [] data);

    /**
     * Both this method and getDeviceSnInfo return a single String through a Single.
     */
    @NotNull
    Single<String> getLieShengVersion();

    @NotNull
    Single<String> getDeviceSnInfo();

    @IndeterminateApi
    @NotNull
    Completable setVibration(boolean setOn, @FcVibrationMode int mode);

    /**
     * Returns an Integer result instead of completing without a value. setGgUserData has the same
     * shape.
     */
    @IndeterminateApi
    @NotNull
    Single<Integer> setGgUserInfo(@NotNull String text);

    @IndeterminateApi
    @NotNull
    Single<Integer> setGgUserData(@NotNull String text);
}
