package com.torbedor.iReader.read.chap;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;

/** The stored chapter list of a serialized EPUB book; same list.xml as EBK3_ChapterList_XML. */
public class SerializedEpubChapterListXML extends EBK3_ChapterList_XML {

    public SerializedEpubChapterListXML(BookItem bookItem) {
        super(bookItem);
    }

    /** the list read before, read again when forced or when its size isn't the engine's catalog count */
    public ArrayList<ChapterItem> getChapters(boolean forceReload, int catalogCount) {
        return getChapters(forceReload || mChapters == null || mChapters.size() != catalogCount);
    }

    public boolean getIsCompleted() {
        return mCompleted;
    }
}
