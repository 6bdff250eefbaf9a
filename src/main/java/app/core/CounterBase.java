package app.core;

/**
 * Base of the padded counter classes.
 */
public class CounterBase {
}
