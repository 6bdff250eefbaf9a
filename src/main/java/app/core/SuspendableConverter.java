package app.core;

public interface SuspendableConverter<R, T> {
    T convert(R r, @NonNull2 KProperty<?> kProperty);
}
