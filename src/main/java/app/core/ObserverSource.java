package app.core;

import java.util.Collection;

public interface ObserverSource {
    /**
     * Returns the functions observing this source; declared never null.
     */
    @NonNull2
    public Collection<ReflectFunction<?>> getObservers();
    
}
