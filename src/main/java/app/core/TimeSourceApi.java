package app.core;

public interface TimeSourceApi {
    TimeMark markNow();
}
