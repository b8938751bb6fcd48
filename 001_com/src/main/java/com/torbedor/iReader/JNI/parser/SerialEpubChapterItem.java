package com.torbedor.iReader.JNI.parser;

/**
 * A chapter of a serialized EPUB: besides the catalog fields it lists the chapter's files and,
 * per file, its word count and size (";"-separated), its edit version and whether it was deleted.
 */
public class SerialEpubChapterItem extends ChapterItem {
    public int mWordCount;
    public int mEditVersion;
    public boolean mDeleted;
    public String mChapFiles;
    public String mChapWords;
    public String mChapSizes;

    public int getChapIndex() {
        return mId;
    }

    public int getEditVersion() {
        return mEditVersion;
    }

    public boolean isDeleted() {
        return mDeleted;
    }
}
