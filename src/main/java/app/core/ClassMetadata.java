/*
 * Runtime annotation for classes only, in both Java and Kotlin target terms, with integer,
 * integer-array, string-array and string elements whose JVM names are fixed through JvmName.
 */
package app.core;

import kotlin.jvm.JvmName;
import kotlin.SinceKotlin;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationTarget;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@AnnotationClassTarget(
        allowedTargets = {AnnotationTarget.CLASS}
)
@SinceKotlin(
        version = "1.3"
)
public @interface ClassMetadata {
    // Every element has a default, so the annotation may be written with no arguments; this is the
    // only default that is not zero or empty.
    @JvmName(
            name = "v"
    )
    int v() default 1;

    @JvmName(
            name = "i"
    )
    int[] i() default {};

    @JvmName(
            name = "s"
    )
    String[] s() default {};

    @JvmName(
            name = "n"
    )
    String[] n() default {};

    @JvmName(
            name = "c"
    )
    String c() default "";

    @JvmName(
            name = "m"
    )
    String m() default "";

    @JvmName(
            name = "f"
    )
    String f() default "";

    @JvmName(
            name = "l"
    )
    int[] l() default {};
}
