package app.core;

/**
 * Single-method interface, so it can be implemented with a lambda.
 */
public interface SourceProvider<T> {
	Publisher<T> getSource();
}
