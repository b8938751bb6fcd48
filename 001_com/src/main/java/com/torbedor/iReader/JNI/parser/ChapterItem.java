package com.torbedor.iReader.JNI.parser;

/**
 * One catalog entry as the layout engine reports it: title, tree level, the chapter index it
 * points at, and whether the chapter's file is missing (not downloaded yet).
 */
public class ChapterItem {
    public String mName;
    public int mLevel;
    public int mId;
    public boolean mMissing;

    public ChapterItem() {
        this("");
    }

    public ChapterItem(String name) {
        mName = name;
    }

    public ChapterItem(String name, int id, int level) {
        mName = name;
        mId = id;
        mLevel = level;
    }

    /** Index of the chapter this entry opens. */
    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return mName;
    }
}
