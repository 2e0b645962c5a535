/*
 * Looper thread for BleMsgManager: run creates a BleMessageHandler on this thread's looper and
 * stores it in the manager's handler.
 */
package app.ble.msg;

import android.os.Looper;

public final class BleThread extends Thread {
    public final BleMsgManager manager;

    public BleThread(BleMsgManager bleMsgManager) {
        this.manager = bleMsgManager;
    }

    @Override
    public final void run() {
        Looper.prepare();
        this.manager.handler = new BleMessageHandler(this, Looper.myLooper());
        Looper.loop();
    }

    public BleThread(BleMsgManager bleMsgManager, int unused) {
        this(bleMsgManager);
    }
}
