/*
 * Exposes a CoroutineContext through getElement; the nested Empty singleton answers with the
 * shared EmptyContext instance and borrows its toString, and Companion holds only its own
 * singleton.
 */
package app.core;

import kotlin.coroutines.CoroutineContext;
import org.jetbrains.annotations.NotNull;
import kotlin.SinceKotlin;

/**
 * Supplies a [CoroutineContext]; [Empty] is the default instance, backed by [EmptyContext].
 */
@SinceKotlin(version = "1.3") @Experimental
public interface ContextScope {
    Companion COMPANION = Companion.INSTANCE;

    @NotNull CoroutineContext getElement();

    final class Companion {
        public static final Companion INSTANCE = new Companion();
    }

    static final class Empty implements ContextScope {

        public final EmptyContext emptyContext = EmptyContext.instance;

        @NotNull @Override public String toString() {
            return EmptyContext.instance.toString();
        }

        /**
         * Returns the field captured at construction, which is EmptyContext.instance.
         */
        @NotNull @Override public CoroutineContext getElement() {
            return emptyContext;
        }

        public static final Empty INSTANCE = new Empty();

    }
}
