/*
 * Marker annotation with no members, allowed on types, methods and constructors in Java. Source
 * retention drops it at compile time, so neither class files nor reflection can see it.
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

/**
 * The Kotlin targets also admit property getters and setters, which the Java target list does not
 * name.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR})
@MustBeDocumented
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@AnnotationClassTarget(allowedTargets = {AnnotationTarget.FUNCTION, AnnotationTarget.CONSTRUCTOR,
        AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.CLASS})
public @interface TargetedAnnotation {
}
