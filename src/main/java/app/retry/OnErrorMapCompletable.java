package app.retry;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Function;

/**
 * @Description: 在Rxjava3错误映射处理。
 */
public class OnErrorMapCompletable extends Completable {

    /**
     * 原始的可观察事件
     */
    public final CompletableSource source;

    /**
     * 用于转换异常的映射函数
     */
    public final Function<? super Throwable, ? extends Throwable> mapper;

    /**
     * 构造函数，接收原始的 CompletableSource（source）和映射错误的 Function（mapper）
     *
     * @param source 原始的 CompletableSource
     * @param mapper 用于转换异常的映射函数
     */
    public OnErrorMapCompletable(CompletableSource source, Function<? super Throwable, ? extends Throwable> mapper) {
        // Source and mapper are fixed at construction. Each subscription wraps a new observer, so
        // one instance can be subscribed many times.
        this.source = source;
        this.mapper = mapper;
    }

    /**
     * 订阅事件。该方法覆盖了父类的方法，在订阅时会调用，将 observer 与原始的 source 连接。
     * @param observer 观察者，订阅 Completable 事件时使用
     */
    @Override
    public void subscribeActual(@NonNull CompletableObserver observer) {
        // 将 原始的 Completable source 订阅并使用自定义的 CompletableObserver
        source.subscribe(new CompletableMapErrorObserver(observer));
    }

    /**
     * 自定义的 CompletableObserver，用于映射错误信息。
     * 当 source 发射错误时，会通过 mapper 转换错误，并通知给 downstream 订阅者。
     */
    public final class CompletableMapErrorObserver implements CompletableObserver {
        // 下游的 CompletableObserver，用于接收转换后的错误信息和其他事件通知
        public final CompletableObserver downstream;


        /**
         * 构造函数，接收下游的 CompletableObserver
         *
         * @param downstream 下游的 CompletableObserver
         */
        public CompletableMapErrorObserver(CompletableObserver downstream) {
            // A non-static inner class, so it reads mapper from the enclosing instance.
            this.downstream = downstream;
        }

        /**
         * 当 source 正常完成时调用此方法。通知下游 downstream 完成事件。
         */
        @Override
        public void onComplete() {
            // source 发射 Completable 完成时，直接通知下游完成事件
            downstream.onComplete();
        }

        /**
         * 当 source 发射错误时调用此方法。会使用 mapper 将错误信息转换后，通知下游。
         *
         * @param throwable 原始的 Throwable 错误
         */
        @Override
        public void onError(Throwable throwable) {
            // Only errors are mapped. If mapper throws, throwIfFatal rethrows fatal errors. Any
            // other exception reaches downstream together with the original as a
            // CompositeException, so the source error is never lost.
            try {
                // 使用 mapper 来转换错误信息
                Throwable exception = mapper.apply(throwable);
                // 通知下游 observer 错误信息
                downstream.onError(exception);
            } catch (Throwable ex) {
                // 捕获并处理 mapper 中可能抛出的异常
                Exceptions.throwIfFatal(ex);
                // 如果 mapper 处理时发生异常，通知 downstream 使用复合异常
                downstream.onError(new CompositeException(throwable, ex));
            }
        }

        /**
         * 当 source 发射 Disposable 时调用此方法。将 Disposable 传递给下游，以便下游可以在需要时取消订阅。
         *
         * @param disposable 订阅的 Disposable 对象
         */
        @Override
        public void onSubscribe(Disposable disposable) {
            // 将订阅的 Disposable 对象传递给下游
            downstream.onSubscribe(disposable);
        }
    }
}
