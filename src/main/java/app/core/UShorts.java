package app.core;

/**
 * An unsigned 16-bit value held in a short.
 */
public final class UShorts {
    private final short data;

    private UShorts(short data) {
        this.data = data;
    }

    public static short toUShort(short data) {
        return data;
    }

    public short getData() {
        return this.data;
    }
}
