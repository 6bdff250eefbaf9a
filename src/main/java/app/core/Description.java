/*
 * Runtime-retained annotation carrying one string value, allowed only on types, and included in
 * generated documentation for the elements it marks.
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
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@MustBeDocumented
@kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
@AnnotationClassTarget(
   allowedTargets = {AnnotationTarget.CLASS}
)
public @interface Description {
   String value();
}
