package com.torbedor.iReader.read.chap;

import android.util.Xml;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

/** The stored chapter list of a serialized EPUB book; same list.xml as EBK3_ChapterList_XML. */
public class SerializedEpubChapterListXML extends EBK3_ChapterList_XML {

    public SerializedEpubChapterListXML(BookItem bookItem) {
        super(bookItem);
    }

    /** the stored list; when none is stored, the engine's catalog of the downloaded book (its header), stored first */
    public ArrayList<ChapterItem> init(core engine) {
        if (init() == null && engine != null && engine.getCatalogCount() > 0) {
            write(engine);
            init();
        }
        return mChapters;
    }

    /** list.xml of the engine's catalog, each item at its chapter index (0: the book's front page, not counted in totalRecord) */
    private void write(core engine) {
        try {
            StringWriter out = new StringWriter();
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(out);
            xml.startDocument("UTF-8", true);
            xml.startTag(null, "chapterList").startTag(null, "page").startTag(null, "totalRecord")
                    .text(String.valueOf(engine.getCatalogCount() - 1)).endTag(null, "totalRecord").endTag(null, "page");
            for (int i = 0; i < engine.getCatalogCount(); i++) {
                ChapterItem item = (ChapterItem) engine.getCatalogItemByPositon(i);
                xml.startTag(null, "chapter").attribute(null, "id", String.valueOf(item.mId))
                        .attribute(null, "level", String.valueOf(item.mLevel)).attribute(null, "name", item.mName).endTag(null, "chapter");
            }
            xml.endTag(null, "chapterList").endDocument();
            FILE.writePathContent(PATH.getChapListPathName_New(mBookId), out.toString());
        } catch (IOException e) {
            LOG.e(e);
        }
    }

    /** the list read before, read again when forced or when its size isn't the engine's catalog count */
    public ArrayList<ChapterItem> getChapters(boolean forceReload, int catalogCount) {
        return getChapters(forceReload || mChapters == null || mChapters.size() != catalogCount);
    }

    public boolean getIsCompleted() {
        return mCompleted;
    }
}
