package app.core;

import java.util.List;
import java.util.Map;

import kotlin.reflect.KParameter;
import kotlin.reflect.KVisibility;

/**
 * Reflective view of a callable: name, parameters, return type, visibility and modifiers.
 */
public interface ReflectFunction<R> extends Annotated {
   @NonNull2
   FunctionInfo getReturnType();

   @Nullable2
   KVisibility getVisibility();

   boolean isOpen();

   boolean isAbstract();

   @NonNull2
   String getName();

   boolean isSuspend();

   @NonNull2
   List<KParameter> getParameters();

   @NonNull2
   List<TypeParameterInfo> getTypeParameters();

   /**
    * call takes arguments by position, while callBy maps each KParameter to its value.
    */
   R call(@NonNull2 Object... args);

   R callBy(@NonNull2 Map<KParameter, ? extends Object> args);

   boolean isFinal();

   /**
    * These empty methods carry only version annotations for the members they are named after.
    */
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
