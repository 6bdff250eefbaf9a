package app.core;

/**
 * Base of the session holders.
 */
public class SessionHolderBase {
}
