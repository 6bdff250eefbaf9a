/*
 * Generic contract for types that hand out a non-null Iterator over their T elements.
 */
package app.core;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

/**
 * 支持泛型的可迭代接口。
 **/

public interface TypedIterable<T> {
    @NotNull
    Iterator<T> iterator();
}
