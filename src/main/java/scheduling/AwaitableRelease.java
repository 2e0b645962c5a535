/*
 * One-shot gate: a waiting thread blocks in awaitRelease until release is called, and the flag
 * then stays set because nothing here clears it.
 */
package scheduling;

import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;

public class AwaitableRelease implements Releasable {
    public final AtomicBoolean released = new AtomicBoolean(false);

    public synchronized void awaitRelease() throws InterruptedException {
        while (!this.released.get()) {
            try {
                wait();
            } catch (InterruptedException ex) {
                // An interrupt is logged unless the gate is already released, then swallowed, so
                // waiting resumes and the method never rethrows.
                if (!this.released.get()) {
                    Logger.w(ex, "Queue's awaitRelease() has been interrupted abruptly while it wasn't released by the release() method.");
                }
            }
        }
    }

    @Override
    public synchronized void release() {
        // compareAndSet lets only the first release notify; later calls do nothing.
        if (this.released.compareAndSet(false, true)) {
            notify();
        }
    }
}
