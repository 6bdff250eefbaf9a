/*
 * Mutable list whose every read and write goes straight to the wrapped list, so changes show in
 * both. Indices pass through ListIndices first: positionIndex for add, which inserts, and
 * elementIndex for get, set and removeAt.
 */
package app.core;

import kotlin.collections.AbstractMutableList;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import java.util.List;

public final class ListDelegate<T> extends AbstractMutableList<T> {
    public final List<T> delegate;

    @Override
    public int getSize() {
        return this.delegate.size();
    }

    @Override
    public void add(int index, T element) {
        this.delegate.add(ListIndices.positionIndex(this, index), element);
    }

    @Override
    public T removeAt(int index) {
        return this.delegate.remove(ListIndices.elementIndex(this, index));
    }

    @Override
    public void clear() {
        this.delegate.clear();
    }

    @Override
    public T get(int index) {
        return this.delegate.get(ListIndices.elementIndex(this, index));
    }

    @Override
    public T set(int index, T element) {
        return this.delegate.set(ListIndices.elementIndex(this, index), element);
    }

    public ListDelegate(@NotNull List<T> delegate) {
        super();
        // A null backing list is rejected at once rather than on first use.
        Intrinsics.checkNotNullParameter(delegate, "delegate");
        this.delegate = delegate;
    }
}
