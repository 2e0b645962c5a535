/*
 * Pairs a sync status with a progress value, both set through the constructor, plus a selection
 * flag that starts false and is the only field with a setter.
 */
package app.sync2;

import com.dorlebex.hitfitpro.dial.common.SyncStatusType;

public class SyncItem {
    public SyncStatusType status = SyncStatusType.STOP;
    public int progress;

    public boolean selected;

    public SyncItem(SyncStatusType status, int progress) {
        this.status = status;
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public SyncStatusType getStatus() {
        return status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
