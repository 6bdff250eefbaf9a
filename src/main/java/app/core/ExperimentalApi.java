package app.core;

import kotlin.RequiresOptIn;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

/**
 * Marks experimental declarations.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
@kotlin.annotation.Retention(AnnotationRetention.BINARY)
@AnnotationClassTarget(allowedTargets = {AnnotationTarget.PROPERTY, AnnotationTarget.CLASS})
@RequiresOptIn
public @interface ExperimentalApi {

}
