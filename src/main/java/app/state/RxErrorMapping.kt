package app.state

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/** Replaces the error of this Completable by the one [mapper] returns for it. */
fun Completable.mapCompletableError(mapper: (Throwable) -> Throwable): Completable =
    onErrorResumeNext { error -> Completable.error(mapper(error)) }

/** Replaces the error of this Observable by the one [mapper] returns for it. */
fun <T : Any> Observable<T>.mapObservableError(mapper: (Throwable) -> Throwable): Observable<T> =
    onErrorResumeNext { error: Throwable -> Observable.error(mapper(error)) }
