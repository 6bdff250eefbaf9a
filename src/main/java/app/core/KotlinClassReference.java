/*
 * Wraps a Java class and a module name as a class-based declaration container. Identity, hashing
 * and text all come from the class alone.
 */
package app.core;

import kotlin.SinceKotlin;
import kotlin.jvm.internal.Intrinsics;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.Collection;

import kotlin.jvm.KotlinReflectionNotSupportedError;

/**
 * A reference to a Java class and its module name without Kotlin reflection support:
 * {@link #getMembers()} always throws {@link KotlinReflectionNotSupportedError}.
 */
@SinceKotlin(version = "1.1")
public final class KotlinClassReference implements ClassBasedDeclarationContainer {
	@NonNull public final Class<?> jClass;
	/**
	 * Kept on the instance but not used by equals, hashCode or toString.
	 */
	public final String moduleName;

	public KotlinClassReference(@NonNull Class<?> jClass, @NonNull String moduleName) {
		this.jClass = jClass;
		this.moduleName = moduleName;
	}

	/** @throws KotlinReflectionNotSupportedError always */
	@NonNull
	@Override
	public Collection<ReflectFunction<?>> getMembers() {
		throw new KotlinReflectionNotSupportedError();
	}

	@Override
	public boolean equals(@Nullable Object other) {
		// Only the wrapped classes are compared, so two references to the same class with
		// different module names are equal.
		return other instanceof KotlinClassReference &&
		       Intrinsics.areEqual(getJClass(), ((KotlinClassReference) other).getJClass());
	}

	@Override
	public int hashCode() {
		// Matches equals: the hash depends on the class only.
		return getJClass().hashCode();
	}

	@NonNull
	@Override
	public Class<?> getJClass() {
		return jClass;
	}

	@NonNull
	@Override
	public String toString() {
		// The class's own text is followed by a note that Kotlin reflection is unavailable.
		return getJClass().toString() + " (Kotlin reflection is not available)";
	}
}
