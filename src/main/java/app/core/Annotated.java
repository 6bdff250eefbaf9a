/*
 * Contract for types that report their annotations as a list declared not null.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import java.lang.annotation.Annotation;
import java.util.List;

public interface Annotated {
	@NotNull
    public List<Annotation> getAnnotations();
}
