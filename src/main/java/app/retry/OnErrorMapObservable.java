/*
 * Wraps an ObservableSource so that each subscriber gets the same items and completion, but any
 * error first goes through mapper and the Throwable it returns is delivered instead.
 * subscribeActual makes a new ObservableMapErrorObserver for each subscriber, which sits between
 * the source and the downstream observer. It passes onNext and onComplete through unchanged and
 * gives itself to downstream as the Disposable, so disposing reaches the upstream. If mapper
 * throws a non-fatal exception, downstream gets a CompositeException of the original error and the
 * mapper's exception.
 */
package app.retry;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.fuseable.HasUpstreamObservableSource;

/**
 * @Description: 在Rxjava3错误映射处理。
 */
public class OnErrorMapObservable<T> extends Observable<T> implements HasUpstreamObservableSource<T> {
    /**
     * 原始观察源
     */
    public final ObservableSource<T> source;


    /**
     * 错误映射函数
     * 用于将异常转换为其他类型的异常
     */
    public final Function<? super Throwable, ? extends Throwable> mapper;

    public OnErrorMapObservable(ObservableSource<T> source, Function<? super Throwable, ? extends Throwable> mapper) {
        this.source = source;
        this.mapper = mapper;
    }


    /**
     * Exposes the wrapped source through HasUpstreamObservableSource, so RxJava code can reach
     * this operator's upstream.
     */
    @Override
    public ObservableSource<T> source() {
        return source;
    }


    /**
     * 订阅事件，当调用 subscribe 时会触发此方法。
     * 在这里处理错误的映射操作。
     *
     * @param observer 观察者，通常是一个订阅者
     */
    @Override
    public void subscribeActual(Observer<? super T> observer) {
        source.subscribe(new ObservableMapErrorObserver<>(observer, mapper));
    }


    /**
     * 内部类，用于观察并转换错误信息
     * 它是一个通用的错误映射观察者，当发生错误时，它会将错误信息通过 mapper 进行转换
     */
    public static final class ObservableMapErrorObserver<T> implements Observer<T>, Disposable {
        public final Observer<? super T> downstream;

        public final Function<? super Throwable, ? extends Throwable> mapper;
        /**
         * Set once in onSubscribe; dispose and isDisposed dereference it, so they must not be
         * called before the source has subscribed.
         */
        public Disposable upstream;

        public ObservableMapErrorObserver(Observer<? super T> downstream, Function<? super Throwable, ? extends Throwable> mapper) {
            this.downstream = downstream;
            this.mapper = mapper;
        }

        @Override
        public void dispose() {
            upstream.dispose();
        }

        @Override
        public boolean isDisposed() {
            return upstream.isDisposed();
        }

        /**
         * 当 observable 完成时调用，直接将完成事件传递给下游
         */
        @Override
        public void onComplete() {
            downstream.onComplete();
        }

        /**
         * 当 observable 发生错误时调用，将错误信息通过 mapper 转换后，再传递给下游
         *
         * @param throwable 错误信息
         */
        @Override
        public void onError(Throwable throwable) {
            try {
                Throwable exception = mapper.apply(throwable);
                downstream.onError(exception);
            } catch (Throwable e) {
                // throwIfFatal rethrows fatal errors such as VirtualMachineError instead of
                // wrapping them, so only recoverable failures of mapper become a
                // CompositeException.
                Exceptions.throwIfFatal(e);
                downstream.onError(new CompositeException(throwable, e));
            }
        }

        /**
         * 当 observable 发射一个事件时调用，直接将事件传递给下游
         *
         * @param value 事件的值
         */
        @Override
        public void onNext(T value) {
            //不受原有逻辑影响
            downstream.onNext(value);
        }

        /**
         * 当 Observer 被订阅时调用，处理 Disposable（用来取消订阅）
         *
         * @param disposable Disposable 对象，控制订阅
         */
        @Override
        public void onSubscribe(Disposable disposable) {
            //检查原有是否存在
            if (DisposableHelper.validate(this.upstream, disposable)) {
                // Passing this instead of the raw disposable makes downstream dispose through
                // dispose() above. DisposableHelper.validate rejects a second onSubscribe once
                // upstream is set and disposes the extra disposable.
                this.upstream = disposable;
                downstream.onSubscribe(this);
            }
        }

    }
}
