package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an API whose shape may still change.
 */
@Retention(RetentionPolicy.CLASS)
public @interface Experimental {
}
