/*
 * Mutable holder for a sync status and a progress value, starting at STOP and 0. Its setters
 * accept any value without checks.
 */
package app.watchface;

import com.dorlebex.hitfitpro.dial.common.SyncStatusType;

public class SyncState {
    public SyncStatusType syncStatus = SyncStatusType.STOP;
    public int progress = 0;

    public int getProgress() {
        return progress;
    }

    public SyncStatusType getSyncStatus() {
        return syncStatus;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }


    public void setSyncStatus(SyncStatusType syncStatus) {
        this.syncStatus = syncStatus;
    }

}
