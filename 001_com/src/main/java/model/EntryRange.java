/*
 * Immutable value pairing start and end anchors with a span and a closed flag. Equality and
 * hashing compare start, end and span through null-safe helpers and ignore closed.
 */
package model;

import range.Anchor;
import range.Span;

public final class EntryRange {

    public final Anchor start;
    public final Anchor end;
    public final Span range;
    public final boolean closed;

    public EntryRange(Anchor start, Anchor end, Span range, boolean closed) {
        this.start = start;
        this.end = end;
        this.range = range;
        this.closed = closed;
    }

    /**
     * Null-safe equality: two nulls are equal, and null never equals a non-null value.
     */
    public static boolean areEqual(Object first, Object second) {
        if (first == null) {
            return second == null;
        }
        return first.equals(second);
    }

    /**
     * Null hashes to 0, so hashCode works when parts are missing.
     */
    public static int hashOf(Object obj) {
        if (obj == null) {
            return 0;
        }
        return obj.hashCode();
    }

    public Span getRange() {
        return range;
    }

    public Anchor getStart() {
        return start;
    }

    public Anchor getEnd() {
        return end;
    }

    public boolean isEndMissing() {
        return end == null;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public int hashCode() {
        // XORs the hashes of the three parts, and leaves out closed to match equals.
        return hashOf(start) ^ hashOf(end) ^ hashOf(range);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof EntryRange)) {
            return false;
        }
        EntryRange other = (EntryRange) obj;
        return areEqual(start, other.start)
                && areEqual(end, other.end)
                && areEqual(range, other.range);
    }

    @Override
    public String toString() {
        // Prints the span's value, or "null" when no span is set.
        return "[ " + start + " , " + end + " : " + (range == null ? "null" : range.getValue()) + " ]";
    }
}
