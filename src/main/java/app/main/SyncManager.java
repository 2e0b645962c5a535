package app.main;

/**
 * What the sync status row of the home page shows. syncing is true while the row is due (a sync
 * or connection attempt has ended with a status to report); status is the code it reports:
 * 0 = the connection failed (retry), 1 = keep the current text, 2 = no watch bound,
 * 3 = synced (shows the last sync time).
 */
public class SyncManager {

    private static final SyncManager INSTANCE = new SyncManager();

    private volatile boolean syncing;
    private volatile int status = 1;

    public static SyncManager getInstance() {
        return INSTANCE;
    }

    public boolean isSyncing() {
        return syncing;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
