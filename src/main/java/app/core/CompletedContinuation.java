package app.core;

import kotlin.coroutines.CoroutineContext;

/**
 * Sentinel for a continuation that has already finished. Reading its context or resuming it always
 * throws IllegalStateException.
 */
public final class CompletedContinuation implements ResultContinuation<Object> {
   public static final CompletedContinuation instance = new CompletedContinuation();

   @Override
   @NonNull2
   public CoroutineContext getContext() {
      throw new IllegalStateException("This continuation is already complete".toString());
   }

   @Override
   public void resumeWith(@NonNull2 Object result) {
      throw new IllegalStateException("This continuation is already complete".toString());
   }

   @Override
   @NonNull2
   public String toString() {
      return "This continuation is already complete";
   }
}
