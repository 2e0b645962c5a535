/*
 * Wraps a PriorityBlockingQueue of QueuedSubscription entries ordered by their compareTo, so take
 * and poll return the highest-priority, earliest entry.
 */
package scheduling;

import java.util.concurrent.PriorityBlockingQueue;

public class TaskQueue {
    public final PriorityBlockingQueue<QueuedSubscription> queue = new PriorityBlockingQueue<>();

    // Removes only the very same instance, not an equally ordered one.
    public boolean remove(QueuedSubscription item) {
        // Scans by reference before removing; returns false when the entry was already taken or
        // never added.
        for (QueuedSubscription q : this.queue) {
            if (q == item) {
                return this.queue.remove(q);
            }
        }
        return false;
    }

    public void enqueue(QueuedSubscription qs) {
        this.queue.add(qs);
    }

    public boolean isEmpty() {
        return this.queue.isEmpty();
    }

    public QueuedSubscription<?> take() throws InterruptedException {
        return this.queue.take();
    }

    public QueuedSubscription<?> poll() {
        return this.queue.poll();
    }
}
