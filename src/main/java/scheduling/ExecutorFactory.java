/*
 * Dagger-style factory for ServiceExecutor: get pulls one value from each of four providers and
 * passes them to newInstance, so a new ServiceExecutor is built on every call and nothing is
 * cached here.
 */
package scheduling;

import io.reactivex.rxjava3.core.Scheduler;

import java.util.concurrent.ExecutorService;

import bleshadow.dagger.internal.Factory;
import util.StringUtils;
import javax.inject.Provider;

public final class ExecutorFactory implements Factory<ServiceExecutor> {
    public final Provider<ExecutorService> executorProvider;
    public final Provider<StringUtils> configProvider;
    public final Provider<String> nameProvider;
    public final Provider<Scheduler> schedulerProvider;

    /**
     * Parameters come in name, config, executor, scheduler order, the same order newInstance and
     * the ServiceExecutor constructor take, not the field declaration order.
     */
    public ExecutorFactory(Provider<String> nameProvider, Provider<StringUtils> configProvider, Provider<ExecutorService> executorProvider, Provider<Scheduler> schedulerProvider) {
        this.nameProvider = nameProvider;
        this.configProvider = configProvider;
        this.executorProvider = executorProvider;
        this.schedulerProvider = schedulerProvider;
    }

    public static ExecutorFactory create(Provider<String> nameProvider, Provider<StringUtils> configProvider, Provider<ExecutorService> executorProvider, Provider<Scheduler> schedulerProvider) {
        return new ExecutorFactory(nameProvider, configProvider, executorProvider, schedulerProvider);
    }

    public static ServiceExecutor newInstance(String name, StringUtils config, ExecutorService executor, Scheduler scheduler) {
        return new ServiceExecutor(name, config, executor, scheduler);
    }

    @Override
    public ServiceExecutor get() {
        // The providers are queried in that same order, each once per get call.
        return newInstance(this.nameProvider.get(), this.configProvider.get(), this.executorProvider.get(), this.schedulerProvider.get());
    }
}
