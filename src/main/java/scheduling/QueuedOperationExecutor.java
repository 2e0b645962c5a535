/*
 * Runs submitted requests one at a time in priority order. submit returns a lazy Observable whose
 * subscription wraps the request and its emitter in a QueuedSubscription and enqueues it; a worker
 * thread started by the constructor takes the next entry, runs it on the scheduler, then blocks on
 * an AwaitableRelease until released. Disposing before the entry is taken removes it.
 */
package scheduling;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;

import logging.Logger;
import qe.OperationLogger;
import re.Request2;

public class QueuedOperationExecutor implements OperationExecutor {
    public final TaskQueue queue = new TaskQueue();

    public QueuedOperationExecutor(Scheduler scheduler) {
        // Each instance starts its own thread here, and the loop has no exit.
        new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                while (true) {
                    try {
                        QueuedSubscription<?> qs = QueuedOperationExecutor.this.queue.take();
                        Request2<?> request = qs.source;
                        long timeCreated = System.currentTimeMillis();
                        OperationLogger.logStarted(request);
                        OperationLogger.logRunning(request);
                        AwaitableRelease ad = new AwaitableRelease();
                        qs.execute(ad, scheduler);
                        // The next entry is taken only after release: execute calls it for skipped
                        // entries, otherwise the AwaitableRelease is handed to the request's run.
                        ad.awaitRelease();
                        OperationLogger.logFinished(request, timeCreated, System.currentTimeMillis());
                    } catch (InterruptedException e) {
                        Logger.e(e, "Error while processing client operation queue");
                    }
                }
            }
        }).start();
    }

    @Override
    public <T> Observable<T> submit(final Request2<T> rq) {
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override // io.reactivex.rxjava3.core.ObservableOnSubscribe
            public void subscribe(final ObservableEmitter<T> emitter) {
                final QueuedSubscription<T> subscription = new QueuedSubscription<>(rq, emitter);
                // The removal action is set before enqueueing; if the emitter is already disposed
                // it runs at once, finds nothing, and execute later skips the entry instead.
                emitter.setDisposable(Disposable.fromAction(new Action() {
                    @Override // io.reactivex.rxjava3.functions.Action
                    public void run() {
                        if (QueuedOperationExecutor.this.queue.remove(subscription)) {
                            OperationLogger.logRemoved(rq);
                        }
                    }
                }));
                OperationLogger.logQueued(rq);
                QueuedOperationExecutor.this.queue.enqueue(subscription);
            }
        });
    }
}
