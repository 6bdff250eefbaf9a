/*
 * Serves a per-thread Random from a RandomHolder, so threads never share a Random instance. The
 * null check enforces Kotlin's non-null contract on the returned value.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;
import java.util.Random;

public final class RandomSource extends RandomBase {
   public final RandomHolder storage = new RandomHolder();

   @NotNull
   @Override
   public Random getImplementation() {
      Object value = this.storage.get();
      Intrinsics.checkNotNullExpressionValue(value, "implStorage.get()");
      return (Random)value;
   }
}
