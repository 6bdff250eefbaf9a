package app.core;

import java.lang.annotation.Annotation;
import java.util.List;

/**
 * Anything that can list its annotations; results come back as a List.
 */
public interface Annotated {
	@NonNull2
    public List<Annotation> getAnnotations();
}
