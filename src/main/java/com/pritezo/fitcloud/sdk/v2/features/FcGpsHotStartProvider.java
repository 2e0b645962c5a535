package com.pritezo.fitcloud.sdk.v2.features;

import app.bluetooth.Optional;

import com.pritezo.fitcloud.sdk.v2.model.settings.gps.FcGpsEpoInfo;
import com.pritezo.fitcloud.sdk.v2.model.settings.gps.FcGpsLocationInfo;

import io.reactivex.rxjava3.core.Single;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * getFileDir may return null. Both requests wrap their result in Optional, so a missing result can
 * be signalled without failing the Single.
 */
public interface FcGpsHotStartProvider {

    /**
     * get agps file dir
     */
    @Nullable
    File getFileDir();

    /**
     * agps log enabled
     */
    boolean getLogEnabled();

    /**
     * get agps epo data
     */
    @NotNull
    Single<Optional<FcGpsEpoInfo>> requestGpsEpoInfo();

    /**
     * get agps location info
     */
    @NotNull
    Single<Optional<FcGpsLocationInfo>> requestGpsLocationInfo();

}
