package com.torbedor.iReader.core.ebk3;

/** One chapter-key request of a book: the chapters asked for and the next pack to fetch. */
public class ChapKey {
    public int bookId;
    public String key;
    public int downloadCount;
    public String downUrl;
    public int maxChapId;
    public int requestedChapId;
    public int nextChapId;
    public int entryCount;
}
