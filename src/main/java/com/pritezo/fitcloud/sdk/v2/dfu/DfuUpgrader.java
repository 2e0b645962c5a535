/*
 * Declares a firmware upgrade from a file on a Bluetooth device that streams Progress values with
 * a Boolean payload, plus a release call.
 */
package com.pritezo.fitcloud.sdk.v2.dfu;

import android.bluetooth.BluetoothDevice;

import com.pritezo.wearkit.base.download.Progress;

import io.reactivex.rxjava3.core.Observable;

import java.io.File;

import org.jetbrains.annotations.NotNull;

public interface DfuUpgrader {

    @NotNull
    Observable<Progress<Boolean>> upgradeFirmware(@NotNull File file, @NotNull BluetoothDevice device, boolean dual);

    void release();
}
