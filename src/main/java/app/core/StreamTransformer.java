package app.core;

/**
 * Turns a Publisher of Upstream into a non-null Sink of Downstream.
 */
public interface StreamTransformer<Upstream,Downstream> {
    @NotNull Sink<Downstream> transform(@NotNull Publisher<Upstream> value);
}
