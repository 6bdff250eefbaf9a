package app.core;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

/**
 * Emits either a non-null success value or a non-null error. The disposable and cancellable may be
 * set to null.
 */
public interface SingleEmitter<T> {
    /**
     * Signal the success value.
     *
     * @param value the value to signal, not null
     */
    void onSuccess(@NonNull T value);

    /**
     * Signal an exception.
     *
     * @param error the exception to signal, not null
     */
    void onError(@NonNull Throwable error);

    /**
     * Sets a Disposable on this emitter.
     *
     * @param disposable the disposable, null is allowed
     */
    void setDisposable(@Nullable Disposable disposable);

    /**
     * Sets a Cancellable on this emitter.
     *
     * @param cancellable the cancellable resource, null is allowed
     */
    void setCancellable(@Nullable Cancellable cancellable);

    boolean isDisposed();

    /**
     * Follows the same non-null rule as onError, but reports its outcome as a boolean.
     */
    boolean tryOnError(@NonNull Throwable t);
}
