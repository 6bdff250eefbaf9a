package app.core;

import io.reactivex.annotations.NonNull;

/**
 * subscribe may throw any Exception, checked ones included.
 */
public interface SubscribeAction<T>  {
    /**
     * @param emitter the emitter, not null
     */
    void subscribe(@NonNull SingleEmitter<T> emitter) throws Exception;

}
