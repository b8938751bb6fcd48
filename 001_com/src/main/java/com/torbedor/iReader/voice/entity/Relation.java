package com.torbedor.iReader.voice.entity;

/**
 * A book's link to its counterpart: the plain (relationBookId) or fine (relationFineBookId) text
 * book of an audio book, or the album of a text book. relationType is the side it was asked from;
 * the row is cached for two hours.
 */
public class Relation {
    /** Server type of a relation that goes by chapter (the chapter being read is passed on). */
    public static final int BOOK_TYPE_BY_CHAPTER = 1;

    public static final long CACHE_DURATION_MS = 2 * 60 * 60 * 1000L;

    public long id = -1;
    public long time;
    public int bookId;
    public int relationBookId;
    public int relationFineBookId;
    public int relationBookType;
    public int relationType;

    public boolean isValid() {
        return relationBookId != 0 || relationFineBookId != 0;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - time > CACHE_DURATION_MS;
    }

    public boolean isRelationByChapter() {
        return relationBookType == BOOK_TYPE_BY_CHAPTER;
    }
}
