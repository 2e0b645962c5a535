/*
 * Pairs a Request2 with the emitter of its waiting subscriber and a queue position. compareTo uses
 * the request's own ordering with a global creation counter as tie-breaker, and execute runs the
 * request on a scheduler, forwarding every event to the emitter.
 */
package scheduling;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.atomic.AtomicLong;

import qe.OperationLogger;
import re.Request2;

public class QueuedSubscription<T> implements Comparable<QueuedSubscription> {
    public static final AtomicLong sequence = new AtomicLong(0);
    public final ObservableEmitter<T> emitter;
    /**
     * Taken from a static counter, so order increases across all instances in creation order.
     */
    public final long order = sequence.getAndIncrement();
    public final Request2<T> source;

    public QueuedSubscription(Request2<T> source, ObservableEmitter<T> emitter) {
        this.source = source;
        this.emitter = emitter;
    }

    // Equal priorities are ordered by insertion sequence.
    @Override // java.lang.Comparable
    public int compareTo(QueuedSubscription o) {
        int priorityCompare = this.source.compareTo(o.source);
        // Example: two distinct requests comparing equal, with orders 5 and 7, give -1 for the
        // order-5 entry, so it is taken first.
        return (priorityCompare == 0 && o.source != this.source) ? this.order < o.order ? -1 : 1 : priorityCompare;
    }

    public void execute(final AwaitableRelease queue, final Scheduler scheduler) {
        // A subscriber that disposed before its turn is skipped, and release is still called so
        // the worker thread does not block forever.
        if (this.emitter.isDisposed()) {
            OperationLogger.logSkipped(this.source);
            queue.release();
            return;
        }
        scheduler.scheduleDirect(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                QueuedSubscription.this.source.run(queue).unsubscribeOn(scheduler).subscribe(new Observer<T>() {
                    @Override // io.reactivex.rxjava3.core.Observer
                    public void onComplete() {
                        QueuedSubscription.this.emitter.onComplete();
                    }

                    @Override // io.reactivex.rxjava3.core.Observer
                    public void onError(Throwable t) {
                        QueuedSubscription.this.emitter.tryOnError(t);
                    }

                    @Override // io.reactivex.rxjava3.core.Observer
                    public void onNext(T value) {
                        QueuedSubscription.this.emitter.onNext(value);
                    }

                    @Override // io.reactivex.rxjava3.core.Observer
                    public void onSubscribe(Disposable d) {
                        // Replacing the emitter's disposable disposes the queue-removal action set
                        // in submit, which finds nothing since the entry was already taken;
                        // disposing now cancels the running request.
                        QueuedSubscription.this.emitter.setDisposable(d);
                    }
                });
            }
        });
    }
}
