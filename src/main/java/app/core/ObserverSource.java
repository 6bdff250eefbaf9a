/*
 * Exposes a collection of ReflectFunction observers, annotated as never null.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import java.util.Collection;

public interface ObserverSource {
    @NotNull
    public Collection<ReflectFunction<?>> getObservers();
    
}
