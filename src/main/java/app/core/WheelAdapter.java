package app.core;

/**
 * Items of a wheel: how many, the text of each, and the longest text length.
 */
public interface WheelAdapter {
    int getSize();

    int getMaxLength();

    String getItem(int index);
}
