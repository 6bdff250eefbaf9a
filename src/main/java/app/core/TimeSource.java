/*
 * Abstract clock that reads a raw double in a fixed TimeUnit and hands out time marks. markNow
 * captures the current reading in an OffsetTimeMark. elapsedNow converts the gap between a fresh
 * reading and that start into a Duration and subtracts the mark's offset. plus returns a new mark
 * with a larger offset and leaves the original unchanged.
 */
package app.core;

import kotlin.time.ExperimentalTime;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.DefaultConstructorMarker;
import org.jetbrains.annotations.NotNull;
import kotlin.SinceKotlin;
import java.util.concurrent.TimeUnit;

@SinceKotlin(version = "1.3")
@ExperimentalTime
public abstract class TimeSource implements TimeSourceApi {
   @NotNull
   public final TimeUnit unit;

   @Override
   @NotNull
   public TimeMark markNow() {
      return new TimeSource.OffsetTimeMark(this.read(), this, Duration.ZERO, (DefaultConstructorMarker)null);
   }

   public abstract double read();

   @NotNull
   public final TimeUnit getUnit() {
      return this.unit;
   }

   public TimeSource(@NotNull TimeUnit unit) {
      Intrinsics.checkNotNullParameter(unit, "unit");
      this.unit = unit;
   }

   public static final class OffsetTimeMark extends TimeMark {
      public final double startValue;
      public final TimeSource source;
      public final double offset;

      @Override
      public double elapsedNow() {
         // Example: the unit is milliseconds, the start is 100 and the reading is 250. A mark
         // shifted by plus of 50 ms then reports 150 − 50 = 100 ms elapsed.
         return Duration.minus(DurationConversions.toDuration(this.source.read() - this.startValue, this.source.getUnit()), this.offset);
      }

      @Override
      @NotNull
      public TimeMark plus(double duration) {
         return new TimeSource.OffsetTimeMark(this.startValue, this.source, Duration.plus(this.offset, duration), (DefaultConstructorMarker)null);
      }

      public OffsetTimeMark(double startValue, TimeSource timeSource, double offset) {
         this.startValue = startValue;
         this.source = timeSource;
         this.offset = offset;
      }

      public OffsetTimeMark(double startValue, TimeSource timeSource, double offset, DefaultConstructorMarker marker) {
         this(startValue, timeSource, offset);
      }
   }
}
