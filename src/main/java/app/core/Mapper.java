package app.core;

import io.reactivex.CompletableSource;
import org.jetbrains.annotations.NotNull;
import io.reactivex.Completable;

/**
 * Maps a Completable to a CompletableSource; both must be non-null.
 */
public interface Mapper {
    @NotNull CompletableSource map(@NotNull Completable value);
}
