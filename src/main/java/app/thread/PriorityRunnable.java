package app.thread;

import android.os.Process;

/**
 * Runs the wrapped task at the default thread priority.
 */
public final class PriorityRunnable implements Runnable{
    public final Runnable task;

    /**
     * The tag argument is not stored. run() sets the priority first, so a pooled thread left at
     * another priority runs this task at the default.
     */
    public PriorityRunnable(Runnable runnable, int tag) {
        this.task = runnable;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        task.run();
    }
}
