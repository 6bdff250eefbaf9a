package app.core;

/**
 * An unsigned 64-bit value held in a long.
 */
public final class ULong {
    private final long data;

    private ULong(long data) {
        this.data = data;
    }

    public static long constructorImpl(long data) {
        return data;
    }

    public long getData() {
        return this.data;
    }
}
