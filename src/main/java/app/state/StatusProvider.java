/*
 * Contract exposing an active flag, an observable boolean state stream and an expiry check for
 * timestamps.
 */
package app.state;

import io.reactivex.rxjava3.core.Observable;

import org.jetbrains.annotations.NotNull;

public interface StatusProvider {

    boolean isActive();

    @NotNull
    Observable<Boolean> observeState();

    boolean isExpired(long ts);
}
