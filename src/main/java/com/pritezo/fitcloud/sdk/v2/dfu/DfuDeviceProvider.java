package com.pritezo.fitcloud.sdk.v2.dfu;

import android.bluetooth.BluetoothDevice;

import io.reactivex.rxjava3.core.Single;

import org.jetbrains.annotations.NotNull;

/**
 * A Single yields exactly one device or an error, never an empty result.
 */
public interface DfuDeviceProvider {

    /**
     * Provides the bluetooth device used for the dfu upgrade
     *
     * @param mode dfu mode
     * @param type current project running type
     */
    @NotNull
    Single<BluetoothDevice> prepareDfuDevice(@NotNull FcDfuManager.DfuMode mode, @NotNull FcDfuManager.DfuType type);

}
