package app.core;

/**
 * An unsigned 32-bit value held in an int; order and text treat the bits as unsigned.
 */
public final class UInt implements Comparable<UInt> {
    private final int data;

    private UInt(int data) {
        this.data = data;
    }

    public static int constructorImpl(int data) {
        return data;
    }

    public static UInt boxImpl(int data) {
        return new UInt(data);
    }

    public static String toStringImpl(int data) {
        return String.valueOf(data & 0xFFFFFFFFL);
    }

    public int getData() {
        return this.data;
    }

    @Override
    public int compareTo(UInt other) {
        return Integer.compareUnsigned(this.data, other.data);
    }
}
