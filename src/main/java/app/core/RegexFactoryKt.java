package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.ExperimentalUnsignedTypes;
import java.util.Set;

import kotlin.text.Regex;
import kotlin.text.RegexOption;

/**
 * Factories wrapping the kotlin.text.Regex constructors.
 */
public class RegexFactoryKt extends StringExtensions {

    /**
     * Returns a [Regex] for the given pattern.
     */
    @ExperimentalUnsignedTypes
    public static final Regex createRegex(@NotNull String pattern) {
        // The pattern is compiled here, so invalid syntax throws at this call.
        return new Regex(pattern);
    }

    /**
     * Returns a [Regex] for the given pattern with the specified [options].
     */
    @ExperimentalUnsignedTypes
    public static final Regex createRegexWithOptions(@NotNull String pattern, Set<? extends RegexOption> options) {
        // An empty options set gives the same behaviour as createRegex.
        return new Regex(pattern, options);
    }

    /**
     * Returns a [Regex] for the given pattern with the specified [option].
     */
    @ExperimentalUnsignedTypes
    public static final Regex createRegexWithOption(@NotNull String pattern, RegexOption option) {
        return new Regex(pattern, option);
    }
}
