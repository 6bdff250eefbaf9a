/*
 * Describes a match result exposing the matched value, its range and indices, a list of group
 * values, and the next match, which may be null. Destructured wraps one match to read its group
 * values by fixed index, and Factory.create builds it.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ExperimentalStdlibApi;
import kotlin.ranges.IntRange;
import org.jetbrains.annotations.Nullable;
import java.util.List;

public interface MatchResult {

    @NotNull
    Destructured destructured();

    @NotNull
    List<String> getGroupValues();

    @NotNull
    IntRange getRange();

    @NotNull
    IntRange getIndices();

    @NotNull
    String getValue();

    @Nullable
    MatchResult next();

    public static final class Destructured {

        @NotNull
        public final MatchResult match;

        /**
         * Throws through Kotlin's Intrinsics if the match is null, so match is never null
         * afterwards.
         */
        public Destructured(@NotNull MatchResult matchResult) {
            Intrinsics.checkNotNullParameter(matchResult, "match");
            this.match = matchResult;
        }

        @ExperimentalStdlibApi
        private final String getGroup1() {
            // Each getGroupN reads index N directly; a match with fewer than N+1 group values
            // makes List.get throw IndexOutOfBoundsException.
            return this.match.getGroupValues().get(1);
        }

        @ExperimentalStdlibApi
        private final String getGroup10() {
            return this.match.getGroupValues().get(10);
        }

        @ExperimentalStdlibApi
        private final String getGroup2() {
            return this.match.getGroupValues().get(2);
        }

        @ExperimentalStdlibApi
        private final String getGroup3() {
            return this.match.getGroupValues().get(3);
        }

        @ExperimentalStdlibApi
        private final String getGroup4() {
            return this.match.getGroupValues().get(4);
        }

        @ExperimentalStdlibApi
        private final String getGroup5() {
            return this.match.getGroupValues().get(5);
        }

        @ExperimentalStdlibApi
        private final String getGroup6() {
            return this.match.getGroupValues().get(6);
        }

        @ExperimentalStdlibApi
        private final String getGroup7() {
            return this.match.getGroupValues().get(7);
        }

        @ExperimentalStdlibApi
        private final String getGroup8() {
            return this.match.getGroupValues().get(8);
        }

        @ExperimentalStdlibApi
        private final String getGroup9() {
            return this.match.getGroupValues().get(9);
        }

        @NotNull
        public final MatchResult getMatch() {
            return this.match;
        }

        @NotNull
        public final List<String> getGroupValuesTail() {
            // Skips entry 0, so the tail starts at the same index the getGroupN accessors start
            // at. subList returns a view backed by the group list, a list of size 1 gives an empty
            // tail, and an empty list makes subList(1, 0) throw.
            return this.match.getGroupValues().subList(1, this.match.getGroupValues().size());
        }
    }

    public static final class Factory {

        @NotNull
        public static Destructured create(MatchResult matchResult) {
            return new Destructured(matchResult);
        }
    }
}
