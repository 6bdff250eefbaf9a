package app.core;

import kotlin.coroutines.CoroutineContext;

@SinceKotlin(
   version = "1.3"
)
public interface ResultContinuation<T> {
   @NonNull2
   CoroutineContext getContext();

   void resumeWith(@NonNull2 Object result);
}
