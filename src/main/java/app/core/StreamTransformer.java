package app.core;

import org.jetbrains.annotations.NotNull;
import org.reactivestreams.Publisher;

/**
 * Turns a Publisher of Upstream into a non-null Publisher of Downstream.
 */
public interface StreamTransformer<Upstream,Downstream> {
    @NotNull Publisher<Downstream> transform(@NotNull Publisher<Upstream> value);
}
