package com.pritezo.fitcloud.sdk.v2.features;

import com.pritezo.fitcloud.sdk.v2.model.navi.FcNaviApp;
import com.pritezo.fitcloud.sdk.v2.model.navi.FcNaviDirection;
import com.pritezo.fitcloud.sdk.v2.model.navi.FcNaviType;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;

import org.jetbrains.annotations.NotNull;

/**
 * Updates go out one field at a time: app and type, direction, distance, time and guide text each
 * have their own Completable. exitNavi and arriveDest are separate from observerExitNavi.
 */
public interface FcNaviFeature {

    /**
     * The element type is unspecified; treat each emission as a signal only.
     */
    @NotNull
    Observable<?> observerExitNavi();

    /**
     * Set the current navigation information
     *
     * @param app  Navigation currently running, see FcNaviApp
     * @param type Navigation type of the APP, see FcNaviType
     */
    @NotNull
    Completable setNaviInfo(@NotNull FcNaviApp app, @NotNull FcNaviType type);

    /**
     * Set navigation direction, see FcNaviDirection
     */
    @NotNull
    Completable setNaviDirection(@NotNull FcNaviDirection direction);

    /**
     * Set remaining navigation distance.
     */
    @NotNull
    Completable setRemainDistance(int m);

    /**
     * Set the remaining navigation time
     */
    @NotNull
    Completable setRemainTime(int timeHm);

    /**
     * Set navigation prompt information
     */
    @NotNull
    Completable setGuideText(@NotNull String text);

    /**
     * Notify arrival at the destination
     */
    @NotNull
    Completable arriveDest();

    /**
     * Actively exit navigation mode
     */
    @NotNull
    Completable exitNavi();
}
