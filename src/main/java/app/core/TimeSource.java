package app.core;

import java.util.concurrent.TimeUnit;

/**
 * Base for sources that read a double counted in a fixed TimeUnit. Each mark stores a start
 * reading and an offset.
 */
@SinceKotlin(version = "1.3")
@TimeSourceMarker
public abstract class TimeSource implements TimeSourceApi {
   @NonNull2
   public final TimeUnit unit;

   @Override
   @NonNull2
   public TimeMark markNow() {
      // A new mark starts at the current reading.
      return new TimeSource.OffsetTimeMark(this.read(), this, Duration.d.c(), (DefaultConstructorMarker)null);
   }

   /**
    * Returns the current reading in unit. Marks subtract two readings, so both must be on the same
    * scale.
    */
   public abstract double read();

   @NonNull2
   public final TimeUnit getUnit() {
      return this.unit;
   }

   public TimeSource(@NonNull2 TimeUnit unit) {
      Intrinsics.q(unit, "unit");
      this.unit = unit;
   }

   public static final class OffsetTimeMark extends TimeMark {
      public final double startValue;
      public final TimeSource source;
      public final double offset;

      @Override
      public double a() {
         // The elapsed time is the difference between the current and start readings, converted
         // from the source unit and combined with offset.
         return Duration.ad(DurationConversions.toDuration(this.source.read() - this.startValue, this.source.getUnit()), this.offset);
      }

      @Override
      @NonNull2
      public TimeMark e(double duration) {
         // Returns a new mark with the same start and source; this mark is left unchanged.
         return new TimeSource.OffsetTimeMark(this.startValue, this.source, Duration.ag(this.offset, duration), (DefaultConstructorMarker)null);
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
