/*
 * Handles a retryWhen-shaped stream of Observable errors. Each error is logged and counted, then
 * either answered with a timer of delayMillis, whose emission asks for another attempt, or
 * re-emitted as an error, which ends the stream.
 */
package app.retry

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import java.util.concurrent.TimeUnit

/**
 * Observable版本的重试附带延迟的Function实现类, 可通过构建predicate筛选可重试的error.
 */
class ObservableRetryWithDelay internal constructor(
    private val maxRetries: Int,
    private val delayMillis: Long,
    private val predicate: Predicate<Throwable>?
) : Function<Observable<Throwable>, Observable<*>> {

    /**
     * This counter is never reset, so counts add up across every stream this instance is applied
     * to.
     */
    private var retryCount: Int = 0

    override fun apply(attempts: Observable<Throwable>): Observable<*> =
        attempts.flatMap { throwable ->
            android.util.Log.w("ObservableRetryWithDelay", String.format("retryNum:%d", retryCount), throwable)
            // The count rises before the check, so with maxRetries 2 the first two errors are
            // retried and the third fails. The log shows the value before the increment.
            retryCount++
            if (retryCount <= maxRetries) {
                if (predicate == null || predicate.test(throwable)) {
                    Observable.timer(delayMillis, TimeUnit.MILLISECONDS)
                } else {
                    Observable.error<Any>(throwable)
                }
            } else {
                //超过最大重试次数, 抛出失败
                Observable.error<Any>(throwable)
            }
        }

    companion object
}
