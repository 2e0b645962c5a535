/*
 * Contract for running a Request2 and exposing its emitted values as an Observable.
 */
package scheduling;

import io.reactivex.rxjava3.core.Observable;

import re.Request2;

public interface OperationExecutor {
    <T> Observable<T> submit(Request2<T> rq);
}
