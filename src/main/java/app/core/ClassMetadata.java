package app.core;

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
@SinceVersion(
        version = "1.3"
)
public @interface ClassMetadata {
    @ExportName(
            name = "v"
    )
    int v() default 1;

    @ExportName(
            name = "i"
    )
    int[] i() default {};

    @ExportName(
            name = "s"
    )
    String[] s() default {};

    @ExportName(
            name = "n"
    )
    String[] n() default {};

    @ExportName(
            name = "c"
    )
    String c() default "";

    @ExportName(
            name = "m"
    )
    String m() default "";

    @ExportName(
            name = "f"
    )
    String f() default "";

    @ExportName(
            name = "l"
    )
    int[] l() default {};
}
