/* Stand-in for RxAndroidBle 3 (com.polidea.rxandroidble3:rxandroidble), which Maven Central does not serve:
 * the subset of its API the app calls, implemented over android.bluetooth. */
package com.polidea.rxandroidble3;

/** DEFAULT writes the CCCD descriptor; COMPAT only enables local notification (no CCCD write). */
public enum NotificationSetupMode {
    DEFAULT,
    COMPAT
}
