/*
 * Coroutine context element that wraps continuations through interceptContinuation and is looked
 * up in a context under the shared Key singleton. DefaultImpls gives static forms of fold, get,
 * minusKey and plus that null-check their non-receiver argument and then delegate to
 * CoroutineContext.Element's default implementations, so Java implementers can reuse the standard
 * element behaviour instead of writing their own.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.SinceKotlin;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import org.jetbrains.annotations.Nullable;
import kotlin.coroutines.CoroutineContext;

@SinceKotlin(version = "1.1")
public interface ContinuationInterceptor extends CoroutineContext.Element {
   /**
    * All interceptors share this one key, so a context holds at most one interceptor and adding
    * another replaces the earlier one.
    */
   ContinuationInterceptor.Key Key = ContinuationInterceptor.Key.instance;

   @NotNull
   <T> Continuation<T> interceptContinuation(@NotNull Continuation<? super T> continuation);

   public static final class Key implements CoroutineContext.Key<ContinuationInterceptor> {
      public static final ContinuationInterceptor.Key instance = new ContinuationInterceptor.Key();
   }

   public static final class DefaultImpls {
      /**
       * checkParameterIsNotNull throws on a null operation before delegating; the receiver itself
       * is passed on unchecked.
       */
      public static <R> R fold(ContinuationInterceptor interceptor, R initial, @NotNull Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
         Intrinsics.checkParameterIsNotNull(operation, "operation");
         return CoroutineContext.Element.DefaultImpls.fold(interceptor, initial, operation);
      }

      @Nullable
      public static <E extends CoroutineContext.Element> E get(ContinuationInterceptor interceptor, @NotNull CoroutineContext.Key<E> key) {
         Intrinsics.checkParameterIsNotNull(key, "key");
         return CoroutineContext.Element.DefaultImpls.get(interceptor, key);
      }

      @NotNull
      public static CoroutineContext minusKey(ContinuationInterceptor interceptor, @NotNull CoroutineContext.Key<?> key) {
         Intrinsics.checkParameterIsNotNull(key, "key");
         return CoroutineContext.Element.DefaultImpls.minusKey(interceptor, key);
      }

      @NotNull
      public static CoroutineContext plus(ContinuationInterceptor interceptor, @NotNull CoroutineContext context) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         return CoroutineContext.Element.DefaultImpls.plus(interceptor, context);
      }
   }
}
