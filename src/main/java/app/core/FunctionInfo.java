/*
 * Describes a function's argument projections (a non-null list), an optional Kotlin return
 * classifier and whether it suspends; a nested final class has two static parameterless methods
 * marked SinceKotlin.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.SinceKotlin;
import org.jetbrains.annotations.Nullable;
import java.util.List;

import kotlin.reflect.KClassifier;

public interface FunctionInfo extends Annotated {
    @NotNull
    List<TypeProjection> getArguments();

    @Nullable
    KClassifier getReturnType();

    boolean isSuspend();

    final class FunctionUtilsKt {
        @SinceKotlin(
                version = "1.1"
        )
        public static void argumentsAnnotations() {

        }

        @SinceKotlin(
                version = "1.1"
        )
        public static void returnTypeAnnotations() {

        }
    }
}
