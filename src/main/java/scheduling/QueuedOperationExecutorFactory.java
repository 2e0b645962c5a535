/*
 * Dagger-style factory for QueuedOperationExecutor; get builds a new executor from the provided
 * Scheduler on each call.
 */
package scheduling;

import io.reactivex.rxjava3.core.Scheduler;

import bleshadow.dagger.internal.Factory;
import javax.inject.Provider;

public final class QueuedOperationExecutorFactory implements Factory<QueuedOperationExecutor> {
    public final Provider<Scheduler> schedulerProvider;

    public QueuedOperationExecutorFactory(Provider<Scheduler> schedulerProvider) {
        this.schedulerProvider = schedulerProvider;
    }

    public static QueuedOperationExecutorFactory create(Provider<Scheduler> schedulerProvider) {
        return new QueuedOperationExecutorFactory(schedulerProvider);
    }

    public static QueuedOperationExecutor newInstance(Scheduler scheduler) {
        return new QueuedOperationExecutor(scheduler);
    }

    @Override
    public QueuedOperationExecutor get() {
        // Because the executor's constructor starts a worker thread, every get call also starts
        // another thread.
        return newInstance(this.schedulerProvider.get());
    }
}
