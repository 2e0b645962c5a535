/*
 * Looper thread whose run creates an AckHandler and stores it in the shared AckState, which holds
 * null until then.
 */
package app.ble.msg;

import android.os.Looper;

public final class AckThread extends Thread {
    public final AckState queue;

    public AckThread(AckState ackState) {
        this.queue = ackState;
    }

    @Override
    public final void run() {
        Looper.prepare();
        this.queue.handler = new AckHandler(this, Looper.myLooper());
        Looper.loop();
    }
}
