package app.core;

/**
 * Supplies an [Element]; [Empty] is the default instance, backed by [EmptyContext].
 */
@SinceKotlin(version = "1.3") @Experimental
public interface ContextScope {
    /**
     * A single shared Companion; it carries no state.
     */
    Companion COMPANION = Companion.INSTANCE;

    @NonNull2 Element getElement();

    final class Companion {
        public static final Companion INSTANCE = new Companion();
    }

    /**
     * The default scope; it delegates everything to the EmptyContext singleton.
     */
    static final class Empty implements ContextScope {

        /**
         * Holds the same singleton that toString reads directly.
         */
        public final EmptyContext emptyContext = EmptyContext.INSTANCE;

        @NonNull2 @Override public String toString() {
            return EmptyContext.INSTANCE.toString();
        }

        @NonNull2 @Override public Element getElement() {
            return emptyContext.getElement();
        }

        public static final Empty INSTANCE = new Empty();

    }
}
