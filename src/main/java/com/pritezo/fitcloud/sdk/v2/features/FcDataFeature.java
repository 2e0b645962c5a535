/*
 * Declares health data sync and real-time measurement. syncData streams FcSyncData items for a
 * full sync, syncItem fetches one type as a Single, and each has an overload taking an FcPriority.
 * isSyncing and observerSyncState expose sync progress, while the open real-time methods return
 * streams of health results or int arrays. Sport sessions are driven with start, report, resume,
 * pause and stop calls, and followed through the data and status observers.
 */
package com.pritezo.fitcloud.sdk.v2.features;

import com.pritezo.fitcloud.sdk.internal.operation.FcPriority;
import com.pritezo.fitcloud.sdk.v2.model.data.FcHealthDataResult;
import com.pritezo.fitcloud.sdk.v2.model.data.FcHealthDataType;
import com.pritezo.fitcloud.sdk.v2.model.data.FcSportRealTimeData;
import com.pritezo.fitcloud.sdk.v2.model.data.FcSportRealTimeStatus;
import com.pritezo.fitcloud.sdk.v2.model.data.FcSportRealTimeType;
import com.pritezo.fitcloud.sdk.v2.model.data.FcSyncData;
import com.pritezo.fitcloud.sdk.v2.model.data.FcSyncDataType;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import org.jetbrains.annotations.NotNull;

public interface FcDataFeature {

    boolean isSyncing();

    /**
     * @return true if the device will exit sleep monitor
     */
    boolean willExitSleepMonitor();

    @NotNull
    Observable<Integer> observerSyncState();

    @NotNull
    Observable<FcSyncData> syncData();

    /**
     * Same as syncData() but with an explicit FcPriority; the no-argument form leaves the priority
     * choice to the implementation.
     */
    @NotNull
    Observable<FcSyncData> syncData(@NotNull FcPriority priority);

    @NotNull
    Single<FcSyncData> syncItem(@FcSyncDataType int type);

    @NotNull
    Single<FcSyncData> syncItem(@FcSyncDataType int type, @NotNull FcPriority priority);

    // ----------------------------------------------------------------------------- realtime health

    @NotNull
    Observable<FcHealthDataResult> openHealthRealTimeData(@FcHealthDataType int type);

    @NotNull
    Observable<FcHealthDataResult> openHealthRealTimeData(@FcHealthDataType int type, int timeout);

    @NotNull
    Observable<int[]> openEcgRealTimeData();

    // ---------------------------------------------------------------------------- realtime sport

    @NotNull
    Completable startSportRealTime(int sportMode, @FcSportRealTimeType int timeType);

    /**
     * distance is the only float field; the rest are whole numbers.
     */
    @NotNull
    Completable reportSportRealTimeData(
            int mode,
            float distance,
            int heartRate,
            int calories,
            int cadence
    );

    /**
     * Resume and pause answer with a Boolean, while start and stop only signal completion, so only
     * these two report an outcome value.
     */
    @NotNull
    Single<Boolean> resumeSportRealTime(int successPageId, int successAction);

    @NotNull
    Single<Boolean> pauseSportRealTime(int successPageId, int successAction);

    @NotNull
    Completable stopSportRealTime(int successPageId);

    /**
     * Subscribe to real-time sport data
     */
    @NotNull
    Observable<FcSportRealTimeData> observerSportRealTimeData();

    @NotNull
    Single<FcSportRealTimeStatus> requestSportRealTimeStatus();

    /**
     * Observe changes of the real-time sport status
     */
    @NotNull
    Observable<FcSportRealTimeStatus> observerSportRealTimeStatus();
}
