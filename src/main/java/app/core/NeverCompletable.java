package app.core;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.internal.disposables.EmptyDisposable;

/**
 * A {@code Completable} that only calls {@code onSubscribe} on its
 * {@link CompletableObserver} and never terminates.
 */
public final class NeverCompletable extends Completable {
    /**
     * It keeps no state, so a single shared instance serves every subscriber.
     */
    public static final Completable INSTANCE = new NeverCompletable();

    @Override
    public void subscribeActual(CompletableObserver observer) {
        // The observer never receives onComplete or onError. Disposing the handle has no effect.
        observer.onSubscribe(EmptyDisposable.NEVER);
    }
}
