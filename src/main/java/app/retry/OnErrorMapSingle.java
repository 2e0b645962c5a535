package app.retry;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Function;

/**
 * @Description: 在Rxjava3错误映射处理。
 */
public final class OnErrorMapSingle<T> extends Single<T> {

    /**
     * 原始的 Single 发射器（SingleSource 提供数据）。
     */
    public final SingleSource<? extends T> source;


    /**
     * 用于映射错误的函数（将原始错误映射为新的错误）。
     */
    public final Function<? super Throwable, ? extends Throwable> mapper;


    /**
     * 构造函数，接收原始的 SingleSource 和错误映射函数。
     *
     * @param source 原始的 SingleSource
     * @param mapper 错误映射函数，用于将原始错误映射为新的错误
     */
    public OnErrorMapSingle(SingleSource<? extends T> source, Function<? super Throwable, ? extends Throwable> mapper) {
        // Source and mapper are fixed at construction. A new SingleMapErrorObserver is created per
        // subscription.
        this.source = source;
        this.mapper = mapper;
    }


    /**
     * 订阅该 Single。在处理时，调用原始 Single 的订阅方法，并通过映射错误处理错误。
     *
     * @param observer 订阅者
     */
    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        // 将 source 和自定义 observer 关联
        source.subscribe(new SingleMapErrorObserver(observer));
    }


    /**
     * 这是一个内部类，用于处理错误映射的逻辑。
     */
    public final class SingleMapErrorObserver implements SingleObserver<T> {
        /**
         * A non-static inner class, so it uses mapper from the enclosing OnErrorMapSingle.
         */
        public final SingleObserver<? super T> downstream;

        /**
         * 构造函数，接收下游的 SingleObserver。
         *
         * @param downstream 下游订阅者
         */
        public SingleMapErrorObserver(SingleObserver<? super T> downstream) {
            this.downstream = downstream;
        }


        /**
         * 当 Single 发射错误时，调用该方法。
         *
         * @param throwable 传递的原始错误
         */
        @Override
        public void onError(Throwable throwable) {
            // If mapper throws, fatal errors are rethrown. Any other error is sent with the
            // original as a CompositeException.
            try {
                Throwable throwable1 = mapper.apply(throwable);
                downstream.onError(throwable1);
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);  // 检查是否是致命错误
                // 如果映射过程中发生异常，捕获异常并传递复合异常
                downstream.onError(new CompositeException(throwable, ex));
            }
        }


        /**
         * 当订阅时调用，处理 Disposable 管理订阅的取消。
         *
         * @param disposable 订阅的 Disposable
         */
        @Override
        public void onSubscribe(Disposable disposable) {
            // 订阅时传递 Disposable 给下游
            downstream.onSubscribe(disposable);
        }


        /**
         * 正常完成时调用，传递结果值给下游。
         *
         * @param t 成功的结果值
         */
        @Override
        public void onSuccess(T t) {
            // The success value is passed on unchanged; only errors are mapped.
            downstream.onSuccess(t);
        }
    }
}
