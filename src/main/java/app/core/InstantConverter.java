package app.core;

/**
 * Reads a millisecond instant from an object.
 */
public interface InstantConverter {
    long getMillis2(Object object);
}
