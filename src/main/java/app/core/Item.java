package app.core;

/**
 * An item reported to an ItemListener.
 */
public class Item {
}
