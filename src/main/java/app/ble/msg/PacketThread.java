/*
 * Runs its own looper and builds the timeout handler and the data handler on it. All packet
 * handling therefore happens on this one thread, and both handlers exist only after the thread has
 * started.
 */
package app.ble.msg;

import android.os.HandlerThread;
import android.os.Looper;

public final class PacketThread extends HandlerThread {
    public final BlePacketManager manager;

    public PacketThread(BlePacketManager manager) {
        super("MsgPackageLooperThread");
        this.manager = manager;
    }

    @Override // android.os.HandlerThread, java.lang.Runnable
    public final void run() {
        Looper.prepare();
        this.manager.timeoutHandler = new MsgPackageHandler(this, Looper.myLooper());
        this.manager.dataHandler = new PacketHandler2(this, Looper.myLooper());
        Looper.loop();
    }
}
