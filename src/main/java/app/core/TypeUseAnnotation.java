package app.core;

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
@KotlinRetention(AnnotationRetention.BINARY)
@KotlinTarget(allowedTargets = AnnotationTarget.TYPE)
public @interface TypeUseAnnotation {
}
