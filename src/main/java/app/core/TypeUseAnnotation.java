package app.core;

import kotlin.annotation.MustBeDocumented;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

/**
 * Marker annotation for type uses, kept in the binary.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({})
@MustBeDocumented
@kotlin.annotation.Retention(AnnotationRetention.BINARY)
@AnnotationClassTarget(allowedTargets = AnnotationTarget.TYPE)
public @interface TypeUseAnnotation {
}
