package app.core;

/**
 * subscribe may throw any Exception, checked ones included.
 */
public interface SubscribeAction<T>  {
    /**
     * @param emitter the emitter, not null
     */
    void subscribe(@NonNullValue ValueEmitter<T> emitter) throws Exception;

}
