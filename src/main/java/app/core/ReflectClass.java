package app.core;

import java.util.Collection;
import java.util.List;

import kotlin.reflect.KVisibility;

/**
 * Reflective view of class T; names, visibility and the object instance are nullable and callers
 * must check them.
 */
public interface ReflectClass<T> extends Parent2, ObserverSource, VersionedMarker {

    @Nullable2
    String getSimpleName();

    @NonNull2
    Collection<ReflectClass<?>> getNestedClasses();

    @Override
    @NonNull2
    Collection<ReflectFunction<?>> getObservers();

    boolean isOpen();
    boolean isAbstract();
    boolean isFinal();

    boolean isSealed();
    boolean isData();
    boolean isInner();
    boolean isValue();

    @NonNull2
    Collection<ReflectConstructor<T>> getConstructors();

    @Nullable2
    String getQualifiedName();

    @NonNull2
    List<ReflectClass<? extends T>> getSubclasses();

    @Nullable2
    KVisibility getVisibility();

    @SinceKotlin(version = "1.1")
    boolean isInstance(@Nullable2 Object value);

    /**
     * equals and hashCode are redeclared together; implementations must keep them consistent.
     */
    @Override
    boolean equals(@Nullable2 Object other);

    @NonNull2
    List<ReflectTypeParameter> getTypeParameters();

    @Nullable2
    T getObjectInstance();

    @NonNull2
    List<FunctionInfo> getMembers();

    @Override
    int hashCode();

    // Empty markers that only carry version annotations.
    final class VersionStubs {
        @SinceKotlin(version = "1.1")
        public static void reserved1() {
        }

        @SinceKotlin(version = "1.1")
        public static void reserved2() {
        }

        @SinceKotlin(version = "1.1")
        public static void reserved3() {
        }

        @SinceKotlin(version = "1.1")
        public static void reserved4() {
        }

        @SinceKotlin(version = "1.1")
        public static void reserved5() {
        }

        @SinceKotlin(version = "1.1")
        public static void reserved6() {
        }

        @SinceKotlin(version = "1.1")
        public static void reserved7() {
        }

        /**
         * Only this stub is tagged 1.3; all the others carry 1.1.
         */
        @SinceKotlin(version = "1.3")
        public static void reserved8() {
        }

        @SinceKotlin(version = "1.1")
        public static void reserved9() {
        }

        @SinceKotlin(version = "1.1")
        public static void reserved10() {
        }

        @SinceKotlin(version = "1.1")
        public static void reserved11() {
        }
    }
}
