/*
 * Singleton continuation for one that has already finished: asking for its context or resuming it
 * throws IllegalStateException, and only toString returns normally.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.coroutines.CoroutineContext;

public final class CompletedContinuation implements ResultContinuation<Object> {
   public static final CompletedContinuation instance = new CompletedContinuation();

   @Override
   @NotNull
   public CoroutineContext getContext() {
      throw new IllegalStateException("This continuation is already complete".toString());
   }

   @Override
   public void resumeWith(@NotNull Object result) {
      throw new IllegalStateException("This continuation is already complete".toString());
   }

   @Override
   @NotNull
   public String toString() {
      return "This continuation is already complete";
   }
}
