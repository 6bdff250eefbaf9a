package app.core;

import java.util.Random;

/**
 * Creates one Random per thread, lazily, on that thread's first get.
 */
public final class RandomHolder extends ThreadLocal<Random> {
   @Override
   @NonNull2
   public Random initialValue() {
      return new Random();
   }
}
