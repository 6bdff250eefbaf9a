/*
 * Marker annotation recorded in class files but not at runtime, with no Java targets; on the
 * Kotlin side it is limited to type usages.
 */
package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

@Retention(RetentionPolicy.CLASS)
@Target({})
@kotlin.annotation.Retention(AnnotationRetention.BINARY)
@AnnotationClassTarget(
   allowedTargets = {AnnotationTarget.TYPE}
)
public @interface KotlinTypeAnnotation {
}
