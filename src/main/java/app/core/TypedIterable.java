package app.core;

import java.util.Iterator;

import app.core.kw0;

/**
 * 支持泛型的可迭代接口。
 **/

public interface TypedIterable<T> {
    /**
     * Returns an iterator whose elements are typed as T.
     */
    @kw0
    Iterator<T> iterator();
}
