/*
 * Holds an immutable pair of a variance and a type, with value equality, hashing, copy and
 * destructuring in the manner of a Kotlin data class. Either part may be null, and when both are
 * null the value is the star projection, shared as STAR. The nested Companion builds projections
 * with a fixed variance and a required type, and it rejects a null type through
 * Intrinsics.checkNotNullParameter.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import kotlin.SinceKotlin;
import kotlin.jvm.internal.DefaultConstructorMarker;
import org.jetbrains.annotations.Nullable;
import kotlin.reflect.KVariance;

@SinceKotlin(
   version = "1.1"
)
public final class TypeProjection {
   @Nullable
   public final KVariance variance;
   @Nullable
   public final FunctionInfo type;
   public static final TypeProjection.Companion Companion = new TypeProjection.Companion((DefaultConstructorMarker)null);
   @NotNull
   public static final TypeProjection STAR = new TypeProjection((KVariance)null, (FunctionInfo)null);

   public TypeProjection(@Nullable KVariance variance, @Nullable FunctionInfo type) {
      this.variance = variance;
      this.type = type;
   }

   public static final TypeProjection getStarInstance() {
      return STAR;
   }

   @Nullable
   public final KVariance getVariance() {
      return this.variance;
   }

   @Nullable
   public final FunctionInfo getType() {
      return this.type;
   }

   @Nullable
   public final KVariance component1() {
      return this.variance;
   }

   @Nullable
   public final FunctionInfo component2() {
      return this.type;
   }

   @NotNull
   public final TypeProjection copy(@Nullable KVariance variance, @Nullable FunctionInfo type) {
      return new TypeProjection(variance, type);
   }

   // Bits set in mask make the matching argument fall back to the projection's own value
   public static TypeProjection copy$default(TypeProjection projection, KVariance variance, FunctionInfo type, int mask, Object unused) {
      if((mask & 1) != 0) {
         variance = projection.variance;
      }

      if((mask & 2) != 0) {
         type = projection.type;
      }

      return projection.copy(variance, type);
   }

   @NotNull
   public String toString() {
      return "KTypeProjection(variance=" + this.variance + ", type=" + this.type + ")";
   }

   /**
    * Null parts hash as 0, so with a variance hash h and a null type the result is h * 31, and
    * STAR hashes to 0.
    */
   public int hashCode() {
      KVariance variance = this.variance;
      int typeHash = 0;
      int varianceHash;
      if(variance != null) {
         varianceHash = variance.hashCode();
      } else {
         varianceHash = 0;
      }

      FunctionInfo type = this.type;
      if(type != null) {
         typeHash = type.hashCode();
      }

      return varianceHash * 31 + typeHash;
   }

   public boolean equals(@Nullable Object other) {
      if(this == other) {
         return true;
      } else {
         if(other instanceof TypeProjection) {
            TypeProjection projection = (TypeProjection)other;
            // Intrinsics.areEqual treats two nulls as equal and otherwise calls equals, so null
            // fields compare without throwing.
            if(Intrinsics.areEqual(this.variance, projection.variance) && Intrinsics.areEqual(this.type, projection.type)) {
               return true;
            }
         }

         return false;
      }
   }

   public static final class Companion {
      @NotNull
      public final TypeProjection getStar() {
         return TypeProjection.getStarInstance();
      }

      /**
       * These three factories differ only in the variance they set: INVARIANT, IN or OUT.
       */
      @NotNull
      public final TypeProjection invariant(@NotNull FunctionInfo type) {
         Intrinsics.checkNotNullParameter(type, "type");
         return new TypeProjection(KVariance.INVARIANT, type);
      }

      @NotNull
      public final TypeProjection contravariant(@NotNull FunctionInfo type) {
         Intrinsics.checkNotNullParameter(type, "type");
         return new TypeProjection(KVariance.IN, type);
      }

      @NotNull
      public final TypeProjection covariant(@NotNull FunctionInfo type) {
         Intrinsics.checkNotNullParameter(type, "type");
         return new TypeProjection(KVariance.OUT, type);
      }

      public Companion() {
      }

      /**
       * The marker argument is ignored; this constructor only forwards to the no-argument one.
       */
      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
