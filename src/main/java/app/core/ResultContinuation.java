/*
 * Continuation contract: it exposes its coroutine context and takes a result object through
 * resumeWith.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.SinceKotlin;
import kotlin.coroutines.CoroutineContext;

@SinceKotlin(
   version = "1.3"
)
public interface ResultContinuation<T> {
   @NotNull
   CoroutineContext getContext();

   void resumeWith(@NotNull Object result);
}
