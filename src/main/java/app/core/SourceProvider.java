/*
 * Supplies a Reactive Streams Publisher of T through getSource().
 */
package app.core;

import org.reactivestreams.Publisher;

public interface SourceProvider<T> {
	Publisher<T> getSource();
}
