/* Stand-in for RxAndroidBle 3 (com.polidea.rxandroidble3:rxandroidble), which Maven Central does not serve:
 * the subset of its API the app calls, implemented over android.bluetooth. */
package com.polidea.rxandroidble3.scan;

import android.util.SparseArray;

/** The advertisement of a scanned device. */
public interface ScanRecord {

    String getDeviceName();

    SparseArray<byte[]> getManufacturerSpecificData();

    byte[] getBytes();
}
