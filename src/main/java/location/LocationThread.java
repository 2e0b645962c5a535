/*
 * Gives the manager a handler bound to this thread's own looper, so message 101 and the location
 * send it triggers run on this thread.
 */
package location;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Looper thread of {@link LocationSyncManager}; its handler runs the periodic location sends.
 */
public final class LocationThread extends Thread {

    public final LocationSyncManager manager;

    public LocationThread(LocationSyncManager manager) {
        super("LocationSyncThread");
        this.manager = manager;
    }

    @Override
    public void run() {
        Looper.prepare();
        // Until this assignment runs, manager.handler is null and syncLocation does not reschedule
        // itself.
        manager.handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 101) {
                    manager.syncLocation();
                }
            }
        };
        Looper.loop();
    }
}
