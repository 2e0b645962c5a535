package app.retry;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.functions.Function;

import org.jetbrains.annotations.NotNull;

/**
 * 接口，用于创建错误处理器
 * 该接口定义了一个方法，用于返回一个用于处理错误信息的 Function 对象
 * 实现该接口的类可以根据需要提供不同的错误处理策略。
 */
public interface ErrorHandlerFactory {
    /**
     * create 方法返回一个 Function 对象，该对象将接收一个 Flowable<Throwable> 错误流，
     * 并根据程序需要决定如何处理该错误流（例如：重试、忽略错误或进行其他操作）。
     *
     * @return 接受错误流并返回处理结果的 Function 对象
     */
    @NotNull
    Function<Flowable<Throwable>, org.reactivestreams.Publisher<?>> create();
}
