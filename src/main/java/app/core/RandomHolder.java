/*
 * Gives each thread its own Random, created lazily on that thread's first get.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import java.util.Random;

public final class RandomHolder extends ThreadLocal<Random> {
   @Override
   @NotNull
   public Random initialValue() {
      return new Random();
   }
}
