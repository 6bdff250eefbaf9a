/*
 * Reflection view of a callable: its name, return type, visibility, open, final and abstract
 * flags, suspend flag, parameters and type parameters, plus call with positional arguments and
 * callBy with arguments keyed by parameter. DefaultImpls holds only empty static methods named
 * after properties, each tagged with a SinceKotlin version, and they carry no behaviour.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.SinceKotlin;
import kotlin.reflect.KTypeParameter;
import org.jetbrains.annotations.Nullable;
import java.util.List;
import java.util.Map;

import kotlin.reflect.KParameter;
import kotlin.reflect.KVisibility;

public interface ReflectFunction<R> extends Annotated {
   @NotNull
   FunctionInfo getReturnType();

   @Nullable
   KVisibility getVisibility();

   boolean isOpen();

   boolean isAbstract();

   @NotNull
   String getName();

   boolean isSuspend();

   @NotNull
   List<KParameter> getParameters();

   @NotNull
   List<KTypeParameter> getTypeParameters();

   R call(@NotNull Object... args);

   R callBy(@NotNull Map<KParameter, ? extends Object> args);

   boolean isFinal();

   final class DefaultImpls {
      @SinceKotlin(
         version = "1.1"
      )
      public static void isAbstractAnnotations() {
      }

      @SinceKotlin(
         version = "1.1"
      )
      public static void isFinalAnnotations() {
      }

      @SinceKotlin(
         version = "1.1"
      )
      public static void isOpenAnnotations() {
      }

      @SinceKotlin(
         version = "1.3"
      )
      public static void isSuspendAnnotations() {
      }

      @SinceKotlin(
         version = "1.1"
      )
      public static void typeParametersAnnotations() {
      }

      @SinceKotlin(
         version = "1.1"
      )
      public static void visibilityAnnotations() {
      }
   }
}
