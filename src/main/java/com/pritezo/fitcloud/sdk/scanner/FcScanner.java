/*
 * Declares a BLE scan that emits ScanResult items through an Observable, bounded by a timeout in
 * the given TimeUnit, with two boolean options.
 */
package com.pritezo.fitcloud.sdk.scanner;

import app.scan.ScanResult;

import io.reactivex.rxjava3.core.Observable;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * Scanner to scan for BLE peripherals.
 */
public interface FcScanner {

    @NotNull
    Observable<ScanResult> scan(long timeout, @NotNull TimeUnit timeUnit, boolean getUnExpected, boolean userDeviceDatabase);
}
