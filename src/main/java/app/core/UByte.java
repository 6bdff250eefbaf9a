package app.core;

/**
 * An unsigned 8-bit value held in a byte.
 */
public final class UByte {
    private final byte data;

    private UByte(byte data) {
        this.data = data;
    }

    public byte getData() {
        return this.data;
    }
}
