/*
 * Immutable-keyed record of one chapter's unlock state for a book, plus a mutable update time.
 * Equality and hashCode use all four fields, so two records that differ only in updateTime are not
 * equal. Changing updateTime on a record already stored in a hash-based collection changes its
 * hash. copy builds a new record from the given values, and component1 to component4 return the
 * fields in constructor order.
 */
package db.model;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UnlockBookRecord {
    public final int bookId;
    public final int chapterIndex;
    public final int state;
    public long updateTime;

    public UnlockBookRecord(int bookId, int chapterIndex, int state, long updateTime) {
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.state = state;
        this.updateTime = updateTime;
    }

    public final int getBookId() {
        return this.bookId;
    }

    public final int getChapterIndex() {
        return this.chapterIndex;
    }

    public final int getState() {
        return this.state;
    }

    public final long getUpdateTime() {
        return this.updateTime;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public final int component1() {
        return this.bookId;
    }

    public final int component2() {
        return this.chapterIndex;
    }

    public final int component3() {
        return this.state;
    }

    public final long component4() {
        return this.updateTime;
    }

    @NotNull
    public final UnlockBookRecord copy(int bookId, int chapterIndex, int state, long updateTime) {
        return new UnlockBookRecord(bookId, chapterIndex, state, updateTime);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UnlockBookRecord)) {
            return false;
        }
        UnlockBookRecord record = (UnlockBookRecord) other;
        if (this.bookId != record.bookId) {
            return false;
        }
        if (this.chapterIndex != record.chapterIndex) {
            return false;
        }
        if (this.state != record.state) {
            return false;
        }
        return this.updateTime == record.updateTime;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination; int overflow wraps silently. For example, bookId 1,
        // chapterIndex 2, state 0 and updateTime 0 give ((1*31+2)*31+0)*31+0 = 31713.
        return ((this.bookId * 31 + this.chapterIndex) * 31 + this.state) * 31 + Long.hashCode(this.updateTime);
    }

    @Override
    @NotNull
    public String toString() {
        return "UnlockBookForDb(bookId=" + this.bookId + ", chapterIndex=" + this.chapterIndex + ", state=" + this.state
                + ", updateTime=" + this.updateTime + ")";
    }

}
