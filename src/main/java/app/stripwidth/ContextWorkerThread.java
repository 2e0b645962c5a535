/*
 * Runs a looper and gives ContextHolder its handler, so queued requests run one after another.
 */
package app.stripwidth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Looper thread of {@link ContextHolder}: runs the watch's HTTP requests one after another.
 */
public final class ContextWorkerThread extends Thread {

    public final ContextHolder holder;

    public ContextWorkerThread(ContextHolder holder) {
        super("ContextWorkerThread");
        this.holder = holder;
    }

    @Override
    public void run() {
        Looper.prepare();
        // handler is set only after Looper.prepare; until then execute uses new threads.
        holder.handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages with any other what are ignored.
                if (msg.what == ContextHolder.MSG_HTTP) {
                    holder.perform((HttpRequestBean) msg.obj);
                }
            }
        };
        // Blocks here while it handles messages.
        Looper.loop();
    }
}
