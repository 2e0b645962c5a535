/*
 * Batches scanned devices and reports them sorted by signal strength. addDevice queues each result
 * and, on the first call while idle, starts a timer that fires after 2 s. Each firing sorts the
 * queue on a single background thread, copies it into sortedDevices and hands that list to the
 * ScanCallback on the main thread. The timer then re-arms itself every 3 s until
 * scheduleNextScan(false) stops it.
 */
package device;

import android.os.Handler;
import android.os.Looper;

import app.util2.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceScanHelper {
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean mScanning;
    private List<AuthCallback> sortedDevices = new ArrayList<>();
    private List<AuthCallback> pendingDevices = new ArrayList<>();
    private ScanCallback callback;

    public void addDevice(AuthCallback device) {
        if (device == null) {
            return;
        }
        // Devices missing an address or a name, or with the all-zero address, are dropped, but the
        // call can still start the timer. There is no duplicate check, so the same device added
        // twice appears twice until clearDevices.
        if (!FormatUtils.isBlank(device.getAddress()) && !FormatUtils.isBlank(device.getName())) {
            if (!device.getAddress().equals("00:00:00:00:00:00")) {
                this.pendingDevices.add(device);
            }
        }
        if (!this.mScanning) {
            this.mScanning = true;
            this.handler.postDelayed(this.scanTimeoutTask, 2000L);
        }
    }

    public void clearDevices() {
        String lock = "ScanSortDeviceHelper_lock";
        synchronized (lock) {
            this.pendingDevices.clear();
            this.sortedDevices.clear();
        }
    }

    public void scheduleNextScan(boolean scanning) {
        if (scanning) {
            this.handler.postDelayed(this.scanTimeoutTask, 3000L);
            return;
        }
        // Clearing the flag lets the next addDevice start a fresh 2 s delay.
        this.mScanning = false;
        this.handler.removeCallbacks(this.scanTimeoutTask);
    }

    private Runnable scanTimeoutTask = new Runnable() {
        @Override
        public void run() {
            sortAndNotify();
            scheduleNextScan(true);
        }
    };

    private void sortAndNotify() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String lockString = "ScanSortDeviceHelper_lock";
                synchronized (lockString) {
                    try {
                        Collections.sort(pendingDevices, new Comparator<AuthCallback>() {
                            @Override
                            public int compare(AuthCallback deviceA, AuthCallback deviceB) {
                                // Sorts by descending RSSI: for A at -40 and B at -70 the result
                                // is -70 - (-40) = -30, so A, the stronger signal, comes first.
                                return deviceB.getRssi() - deviceA.getRssi();
                            }
                        });

                        sortedDevices.clear();
                        sortedDevices.addAll(pendingDevices);

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ScanCallback callback = DeviceScanHelper.this.callback;
                                // The callback receives sortedDevices itself, which the next sort
                                // clears and refills.
                                callback.onCallBack(sortedDevices);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }
}
