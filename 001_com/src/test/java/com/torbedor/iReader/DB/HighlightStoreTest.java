package com.torbedor.iReader.DB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.ParagraphIdeaBean;
import com.torbedor.iReader.read.Book.BookItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import app.aldaRel.AlreBexUtil;
import app.idea2.ParagraphIdeaDao;
import idea.ParagraphHighLights;

/**
 * Highlights and notes of a book: stored in SQLite through DBAdapter, tied to their paragraph by
 * ParagraphIdeaDao, and read back by paragraph, by cloud key and as pre-idea highlights.
 */
@RunWith(RobolectricTestRunner.class)
public class HighlightStoreTest {
    private long bookRow;
    private BookItem book;

    @Before
    public void addBook() {
        DBAdapter.getInstance().init();
        book = new BookItem("/books/tide.epub");
        book.mFile = "/books/tide.epub";
        book.mName = "Tide";
        book.mBookID = 4321;
        book.mType = 5;
        bookRow = DBAdapter.getInstance().insertBook(book);
        book.mID = bookRow;
    }

    private BookHighLight light(String s, String e, String remark, int chapter, double paragraph) {
        BookHighLight h = new BookHighLight();
        h.bookId = bookRow;
        h.positionS = s;
        h.positionE = e;
        h.summary = "text " + s;
        h.remark = remark;
        h.id = DBAdapter.getInstance().insertHighLight(h);
        if (chapter > 0) {
            ParagraphIdeaBean idea = new ParagraphIdeaBean();
            idea.notesId = h.id;
            idea.chapterId = chapter;
            idea.paragraphId = paragraph;
            idea.noteType = 2;
            ParagraphIdeaDao.getInstance().insert(idea);
        }
        return h;
    }

    @Test
    public void highlightsAreGroupedByChapterAndParagraph() {
        BookHighLight a = light("10", "20", "why", 3, 7);
        BookHighLight b = light("30", "40", null, 3, 7);
        BookHighLight c = light("50", "60", "later", 4, 1);
        light("70", "80", null, 0, 0);

        HashMap<Integer, HashMap<Double, ParagraphHighLights>> map = DBAdapter.getInstance().queryHighLightMap(bookRow);
        assertEquals(2, map.size());
        ParagraphHighLights p = map.get(3).get(7.0);
        assertEquals(2, p.getHighLights().size());
        assertEquals("why", p.get(a.id).remark);
        assertNotNull(p.get(b.id));
        assertEquals(4, map.get(4).get(1.0).get(c.id).mIdea.chapterId);
        assertEquals(1, p.countNotes());
    }

    @Test
    public void onlyHighlightsWithoutIdeaAreOld() {
        light("10", "20", "why", 3, 7);
        BookHighLight old = light("70", "80", null, 0, 0);

        ArrayList<BookHighLight> list = DBAdapter.getInstance().queryOldHighLightList(bookRow);
        assertEquals(1, list.size());
        assertEquals(old.id, list.get(0).id);
    }

    @Test
    public void highlightIsFoundByItsCloudKey() {
        BookHighLight a = light("10", "20", "why", 3, 7);
        String key = AlreBexUtil.joinUniqueKey(AlreBexUtil.getBookUnique(book), "10", "20");

        BookHighLight found = DBAdapter.getInstance().queryHighLightByUnique(4321, key);
        assertNotNull(found);
        assertEquals(a.id, found.id);
        assertEquals("why", found.remark);
        assertEquals(7.0, found.mIdea.paragraphId, 0);
        assertNull(DBAdapter.getInstance().queryHighLightByUnique(4321, key + "9"));
        assertEquals(a.id, DBAdapter.getInstance().queryNoteIdByUnique("10", "20"));
        assertTrue(DBAdapter.getInstance().queryNoteIdByUnique("11", "20") < 0);
    }
}
