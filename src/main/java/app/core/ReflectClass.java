/*
 * Describes a reflected class of type T: its names, nested classes, constructors, subclasses,
 * members, type parameters and visibility, plus flags for modifiers such as open, abstract,
 * sealed, data, inner and value. It extends interfaces for annotations, observers and a versioned
 * marker, and narrows getObservers to reflected functions. getSimpleName, getQualifiedName,
 * getVisibility and getObjectInstance may return null, so callers must handle that.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.SinceKotlin;
import kotlin.reflect.KTypeParameter;
import org.jetbrains.annotations.Nullable;
import java.util.Collection;
import java.util.List;

import kotlin.reflect.KVisibility;

public interface ReflectClass<T> extends Annotated, ObserverSource, VersionedMarker {

    @Nullable
    String getSimpleName();

    @NotNull
    Collection<ReflectClass<?>> getNestedClasses();

    @Override
    @NotNull
    Collection<ReflectFunction<?>> getObservers();

    boolean isOpen();
    boolean isAbstract();
    boolean isFinal();

    boolean isSealed();
    boolean isData();
    boolean isInner();
    boolean isValue();

    @NotNull
    Collection<ReflectFunction<T>> getConstructors();

    @Nullable
    String getQualifiedName();

    /**
     * Subclasses are typed as subtypes of T and constructors as functions returning T, so callers
     * keep the class's type without casting.
     */
    @NotNull
    List<ReflectClass<? extends T>> getSubclasses();

    @Nullable
    KVisibility getVisibility();

    @SinceKotlin(version = "1.1")
    boolean isInstance(@Nullable Object value);

    @Override
    boolean equals(@Nullable Object other);

    @NotNull
    List<KTypeParameter> getTypeParameters();

    @Nullable
    T getObjectInstance();

    @NotNull
    List<FunctionInfo> getMembers();

    @Override
    int hashCode();

    // Empty markers that only carry version annotations.
    final class VersionStubs {
        /**
         * Each stub has an empty body and differs from the others only in its version annotation:
         * reserved8 is marked 1.3 and the rest 1.1.
         */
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
