package app.core;

import java.util.List;

import app.core.lo0;
import app.core.un0;
import app.core.yn0;

public interface FunctionInfo extends un0 {
    @NotNull
    List<lo0> getArguments();

    @Nullable
    yn0 getReturnType();

    boolean isSuspend();

    /**
     * Both methods have empty bodies and only carry the SinceKotlin annotation.
     */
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
