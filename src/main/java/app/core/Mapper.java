package app.core;

/**
 * Maps a Completable to a Response2; both must be non-null.
 */
public interface Mapper {
    @NotNull Response2 map(@NotNull Completable value);
}
