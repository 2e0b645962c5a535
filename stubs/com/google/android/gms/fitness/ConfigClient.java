/* Stand-in for Google Fit (com.google.android.gms:play-services-fitness), which the build does not take in:
 * the subset the app calls. Writes are kept in memory per app and calls answer with completed Tasks. */
package com.google.android.gms.fitness;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ConfigClient {

    private final String packageName;

    ConfigClient(String packageName) {
        this.packageName = packageName;
    }

    /** Disconnects the app from Fit; what it wrote is dropped. */
    public Task<Void> disableFit() {
        synchronized (HistoryClient.HISTORY) {
            HistoryClient.HISTORY.remove(packageName);
        }
        return Tasks.forResult(null);
    }
}
