package app.core;

/**
 * Base of the string helper classes.
 */
public class StringExtensions {
}
