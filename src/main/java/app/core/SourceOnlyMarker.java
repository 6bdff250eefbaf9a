/*
 * Method marker kept only in source, so it is absent from compiled classes and cannot be seen by
 * reflection; in Kotlin it may annotate functions and property getters and setters.
 */
package app.core;

import kotlin.annotation.MustBeDocumented;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD })
@MustBeDocumented
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@AnnotationClassTarget(
        allowedTargets = {AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER}
)
public @interface SourceOnlyMarker {
}
