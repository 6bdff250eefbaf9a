package app.core;

/**
 * Base of the converters; each names the type of object it handles.
 */
public abstract class BaseConverter {
    public abstract Class<?> getSupportedType();
}
