/*
 * Method annotation carrying one int value; it is recorded in class files but not readable through
 * runtime reflection.
 */
package app.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface MethodIntAnnotation {
    int value();
}
