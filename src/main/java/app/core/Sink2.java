/*
 * Single-method consumer that takes one item of type T and returns nothing.
 */
package app.core;

public interface Sink2<T> {
    void accept(T item);
}
