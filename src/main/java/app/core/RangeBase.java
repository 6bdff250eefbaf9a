package app.core;

public interface RangeBase {
}
