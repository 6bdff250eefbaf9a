/*
 * Defines a method-only annotation with one required int. With no @Retention it keeps class
 * retention, so reflection cannot see it.
 */
package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface MethodAnnotation2 {

   int value();
}
