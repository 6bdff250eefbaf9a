package app.core;

import java.util.Random;

/**
 * Gives each thread its own Random through the thread-local holder.
 */
public final class RandomSource extends RandomBase {
   public final RandomHolder storage = new RandomHolder();

   @NonNull2
   @Override
   public Random getImplementation() {
      Object value = this.storage.get();
      Intrinsics.h(value, "implStorage.get()");
      return (Random)value;
   }
}
