/*
 * Two-argument callback whose accept may throw any checked Exception.
 */
package app.core;

public interface ThrowingBiConsumer<A, B> {
    void accept(A first, B second) throws Exception;
}
