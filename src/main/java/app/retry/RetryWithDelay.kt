/*
 * Applies the same retry logic to Flowable. Each upstream error is counted, then either delayed by
 * delayMillis and retried, or passed on to end the flow. Retrying stops once the count exceeds
 * maxRetries or when a non-null predicate rejects the error.
 */
package app.retry

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit

/**
 * 重试附带延迟的Function实现类, 可通过构建predicate筛选可重试的error
 */
class RetryWithDelay internal constructor(
    private val maxRetries: Int,
    private val delayMillis: Long,
    private val predicate: Predicate<Throwable>? = null
) : Function<Flowable<Throwable>, Publisher<*>> {

    /**
     * This field is shared by every flow that uses this instance and is never reset.
     */
    private var retryCount: Int = 0

    override fun apply(attempts: Flowable<Throwable>): Publisher<*> =
        attempts.flatMap { throwable ->
            android.util.Log.w("RetryWithDelay", String.format("retryNum:%d", retryCount), throwable)
            retryCount++
            if (retryCount <= maxRetries) {
                if (predicate == null || predicate.test(throwable)) {
                    // The timer emits one value after the delay, and that value is the signal to
                    // resubscribe.
                    Flowable.timer(delayMillis, TimeUnit.MILLISECONDS)
                } else {
                    // A rejected error still raises retryCount before it ends the flow.
                    Flowable.error<Any>(throwable)
                }
            } else {
                //超过最大重试次数, 抛出失败
                Flowable.error<Any>(throwable)
            }
        }

    companion object
}
