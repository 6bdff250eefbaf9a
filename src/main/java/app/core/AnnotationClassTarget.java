/*
 * Annotation for annotation types that lists the Kotlin targets they allow; it is kept at runtime,
 * documented, and restricted to annotation types by both its Java and its Kotlin targets.
 */
package app.core;

import kotlin.annotation.MustBeDocumented;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationTarget;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
@MustBeDocumented
@AnnotationClassTarget(allowedTargets = AnnotationTarget.ANNOTATION_CLASS)
public @interface AnnotationClassTarget {
    AnnotationTarget[] allowedTargets();
}
