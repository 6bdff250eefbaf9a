package app.core;

import kotlin.coroutines.experimental.CoroutineContext;

/**
 * Adapts an Interceptor to ContinuationInterceptor; context lookups, removal, addition and folding
 * go to DefaultImpls.
 */
public final class ContinuationInterceptorWrapper implements ContinuationInterceptor {
   @NonNull2
   public final Interceptor interceptor;

   public ContinuationInterceptorWrapper(@NonNull2 Interceptor interceptor) {
      this.interceptor = interceptor;
   }

   @Override
   @Nullable2
   public <E extends CoroutineContext.Element> E get(@NonNull2 CoroutineContext.Key<E> key) {
      return DefaultImpls.get(this, key);
   }

   @Override
   @NonNull2
   public CoroutineContext minusKey(@NonNull2 CoroutineContext.Key<?> key) {
      return DefaultImpls.minusKey(this, key);
   }

   @Override
   @NonNull2
   public CoroutineContext plus(@NonNull2 CoroutineContext context) {
      return DefaultImpls.plus(this, context);
   }

   @Override
   @NonNull2
   public <T> Continuation<T> interceptContinuation(@NonNull2 Continuation<? super T> continuation) {
      // The continuation is wrapped for the interceptor and its result unwrapped, converting
      // between the two continuation types in both directions.
      return ContinuationWrappers.unwrap(this.interceptor.interceptContinuation(ContinuationWrappers.wrap(continuation)));
   }

   @NonNull2
   public final Interceptor getInterceptor() {
      return this.interceptor;
   }

   @Override
   public <R> R fold(R initial, @NonNull2 Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
      return DefaultImpls.fold(this, initial, operation);
   }

   @Override
   @NonNull2
   public CoroutineContext.Key<?> getKey() {
      // Lookups by ContinuationInterceptor.Key find this wrapper.
      return ContinuationInterceptor.Key;
   }
}
