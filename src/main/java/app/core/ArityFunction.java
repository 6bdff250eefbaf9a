/*
 * Extends Kotlin's Function with a getter reporting how many arguments it takes.
 */
package app.core;

import kotlin.Function;

public interface ArityFunction<R> extends Function<R> {
    int getArity();
}
