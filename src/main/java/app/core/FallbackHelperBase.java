package app.core;

/**
 * Base of the fallback helpers.
 */
public class FallbackHelperBase {
}
