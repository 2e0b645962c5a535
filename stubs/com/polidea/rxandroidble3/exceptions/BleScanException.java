/* Stand-in for RxAndroidBle 3 (com.polidea.rxandroidble3:rxandroidble), which Maven Central does not serve:
 * the subset of its API the app calls, implemented over android.bluetooth. */
package com.polidea.rxandroidble3.exceptions;

import java.util.Date;

public class BleScanException extends BleException {

    public static final int BLUETOOTH_CANNOT_START = 0;
    public static final int BLUETOOTH_DISABLED = 1;
    public static final int BLUETOOTH_NOT_AVAILABLE = 2;
    /**
     * This stub's scan never raises this reason or the next one, unlike RxAndroidBle, which checks
     * location permission and location services before scanning.
     */
    public static final int LOCATION_PERMISSION_MISSING = 3;
    public static final int LOCATION_SERVICES_DISABLED = 4;
    public static final int SCAN_FAILED_ALREADY_STARTED = 5;
    public static final int SCAN_FAILED_APPLICATION_REGISTRATION_FAILED = 6;
    public static final int SCAN_FAILED_INTERNAL_ERROR = 7;
    public static final int SCAN_FAILED_FEATURE_UNSUPPORTED = 8;
    public static final int SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES = 9;
    public static final int UNDOCUMENTED_SCAN_THROTTLE = Integer.MAX_VALUE - 1;
    public static final int UNKNOWN_ERROR_CODE = Integer.MAX_VALUE;

    private final int reason;
    private final Date retryDateSuggestion;

    public BleScanException(int reason) {
        this(reason, null);
    }

    public BleScanException(int reason, Date retryDateSuggestion) {
        super("Scan failed, reason " + reason + (retryDateSuggestion != null ? ", retry after " + retryDateSuggestion : ""));
        this.reason = reason;
        this.retryDateSuggestion = retryDateSuggestion;
    }

    public int getReason() {
        return reason;
    }

    public Date getRetryDateSuggestion() {
        return retryDateSuggestion;
    }
}
