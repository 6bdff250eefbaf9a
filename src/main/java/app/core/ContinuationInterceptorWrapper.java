/*
 * Adapts a kotlin.coroutines.ContinuationInterceptor to this package's ContinuationInterceptor
 * interface. Interception is forwarded to the wrapped object. Element lookup, key removal, context
 * combination and folding go to the interface's DefaultImpls helpers, with this wrapper passed as
 * the receiver.
 */
package app.core;

import kotlin.jvm.functions.Function2;
import org.jetbrains.annotations.NotNull;
import kotlin.coroutines.Continuation;
import org.jetbrains.annotations.Nullable;
import kotlin.coroutines.CoroutineContext;

public final class ContinuationInterceptorWrapper implements ContinuationInterceptor {
   /**
    * Set once in the constructor; it can be read directly or through getInterceptor.
    */
   @NotNull
   public final kotlin.coroutines.ContinuationInterceptor interceptor;

   public ContinuationInterceptorWrapper(@NotNull kotlin.coroutines.ContinuationInterceptor interceptor) {
      this.interceptor = interceptor;
   }

   @Override
   @Nullable
   public <E extends CoroutineContext.Element> E get(@NotNull CoroutineContext.Key<E> key) {
      return DefaultImpls.get(this, key);
   }

   @Override
   @NotNull
   public CoroutineContext minusKey(@NotNull CoroutineContext.Key<?> key) {
      return DefaultImpls.minusKey(this, key);
   }

   @Override
   @NotNull
   public CoroutineContext plus(@NotNull CoroutineContext context) {
      return DefaultImpls.plus(this, context);
   }

   @Override
   @NotNull
   public <T> Continuation<T> interceptContinuation(@NotNull Continuation<? super T> continuation) {
      // Both interceptors now take the same continuation type, so it is handed over as is.
      return this.interceptor.interceptContinuation(continuation);
   }

   @NotNull
   public final kotlin.coroutines.ContinuationInterceptor getInterceptor() {
      return this.interceptor;
   }

   @Override
   public <R> R fold(R initial, @NotNull Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
      return DefaultImpls.fold(this, initial, operation);
   }

   @Override
   @NotNull
   public CoroutineContext.Key<?> getKey() {
      // Every wrapper reports the one shared ContinuationInterceptor.Key, whatever interceptor it
      // wraps.
      return ContinuationInterceptor.Key;
   }
}
