package com.torbedor.iReader.read.chap;

import android.util.Xml;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.SerialEpubChapterItem;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The stored chapter list of an online book (PATH.getChapListPathName_New, "list.xml"):
 * <pre>
 * &lt;chapterList version="3" serverVersion="4" pvs="1" completed="0"&gt;
 *   &lt;page&gt;&lt;totalRecord&gt;2&lt;/totalRecord&gt;&lt;/page&gt;
 *   &lt;chapter id="1" level="1" name="..." words="3200" editVersion="0" deleted="0"
 *            files="a.html;b.html" fileWords="1600;1600" sizes="4096;4100"/&gt;
 * &lt;/chapterList&gt;
 * </pre>
 * version is the list's own version, serverVersion the newest one the server announced (0 when
 * none), completed 1 for a finished book; totalRecord is the chapter count the shelf reads.
 */
public class EBK3_ChapterList_XML {
    public final int mBookId;
    public int mChapListPvs;
    public int mServerChapListVersion;
    public int mLocalChapListVersion;
    public boolean mCompleted;
    public ArrayList<ChapterItem> mChapters;

    public EBK3_ChapterList_XML(BookItem bookItem) {
        mBookId = bookItem == null ? 0 : bookItem.mBookID;
    }

    /** reads the stored list; null when there is none */
    public ArrayList<ChapterItem> init() {
        mChapters = read(PATH.getChapListPathName_New(mBookId));
        return mChapters;
    }

    /** the list read before, read again from the file when full */
    public ArrayList<ChapterItem> getChapters(boolean full) {
        return full || mChapters == null ? init() : mChapters;
    }

    public ArrayList<ChapterItem> read(String path) {
        try (InputStream in = new FileInputStream(path)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            ArrayList<ChapterItem> chapters = new ArrayList<>();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("chapterList".equals(parser.getName())) {
                    mLocalChapListVersion = intAttr(parser, "version");
                    mServerChapListVersion = intAttr(parser, "serverVersion");
                    mChapListPvs = intAttr(parser, "pvs");
                    mCompleted = intAttr(parser, "completed") == 1;
                } else if ("chapter".equals(parser.getName())) {
                    SerialEpubChapterItem item = new SerialEpubChapterItem();
                    item.mId = intAttr(parser, "id");
                    item.mLevel = intAttr(parser, "level");
                    item.mName = parser.getAttributeValue(null, "name");
                    item.mWordCount = intAttr(parser, "words");
                    item.mEditVersion = intAttr(parser, "editVersion");
                    item.mDeleted = intAttr(parser, "deleted") == 1;
                    item.mChapFiles = parser.getAttributeValue(null, "files");
                    item.mChapWords = parser.getAttributeValue(null, "fileWords");
                    item.mChapSizes = parser.getAttributeValue(null, "sizes");
                    chapters.add(item);
                }
            }
            return chapters;
        } catch (Exception e) {
            LOG.e(e);
            return null;
        }
    }

    private static int intAttr(XmlPullParser parser, String name) {
        String v = parser.getAttributeValue(null, name);
        try {
            return v == null ? 0 : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
