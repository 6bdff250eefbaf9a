package app.core;

import io.reactivex.Maybe;
import io.reactivex.MaybeObserver;
import io.reactivex.internal.disposables.EmptyDisposable;

/**
 * A {@code Maybe} that only calls {@code onSubscribe} and never signals anything else.
 */
public final class NeverMaybe extends Maybe<Object> {
    /**
     * It is stateless, so a single instance is shared. It never calls onSuccess, onError or
     * onComplete.
     */
    public static final NeverMaybe INSTANCE = new NeverMaybe();

    @Override
    public void subscribeActual(MaybeObserver<? super Object> observer) {
        observer.onSubscribe(EmptyDisposable.NEVER);
    }
}
