/*
 * Inclusive range of chars that steps by one, built on CharProgression and exposed as a Kotlin
 * ClosedRange. An interval is empty whenever its first char is greater than its last, and equals
 * and hashCode treat every empty interval as the same value.
 */
package app.core;

import kotlin.ranges.ClosedRange;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CharInterval extends CharProgression implements ClosedRange {
    public static final Companion Companion2 = new Companion((DefaultConstructorMarker)null);
    @NotNull
    public static final CharInterval empty = new CharInterval((char)1, (char)0);

    public static final CharInterval getEmpty() {
        return empty;
    }

    @Override
    public boolean contains(Comparable value) {
        // Casts to Character, so a value of any other type throws ClassCastException.
        return this.containsChar(((Character)value).charValue());
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (!(other instanceof CharInterval)) {
            return false;
        } else if (this.isEmpty() && ((CharInterval)other).isEmpty()) {
            return true;
        } else {
            return this.getFirst() == ((CharInterval)other).getFirst() && this.getLast() == ((CharInterval)other).getLast();
        }
    }

    @Override
    public int hashCode() {
        // Empty intervals all hash to -1 to match equals; otherwise 'a'..'c' gives 97 * 31 + 99 =
        // 3106.
        return this.isEmpty() ? -1 : this.getFirst() * 31 + this.getLast();
    }

    @Override
    public boolean isEmpty() {
        return this.getFirst() > this.getLast();
    }

    public boolean containsChar(char ch) {
        return this.getFirst() <= ch && ch <= this.getLast();
    }

    @Override
    @NotNull
    public Character getEndInclusive() {
        return this.getLast();
    }

    @Override
    @NotNull
    public Character getStart() {
        return this.getFirst();
    }

    @Override
    @NotNull
    public String toString() {
        // Prints the bounds as chars, for example a..c.
        return this.getFirst() + ".." + this.getLast();
    }

    public CharInterval(char start, char endInclusive) {
        super(start, endInclusive, 1);
    }

    public static final class Companion {
        @NotNull
        public final CharInterval getEmpty() {
            return CharInterval.getEmpty();
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
