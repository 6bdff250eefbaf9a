/*
 * Adds no members of its own; it is a final, concrete use of SessionHolderBase as it stands.
 */
package app.core;

public final class DefaultSessionHolder extends SessionHolderBase {
}
