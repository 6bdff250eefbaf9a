package app.core;

import java.util.Collection;

public interface ClassBasedDeclarationContainer {
    Class<?> getJClass();

    Collection<ReflectFunction<?>> getMembers();
}
