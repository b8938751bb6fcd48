/*
 * Shared logic for books read through a layout engine: saving the reading position and whole-book
 * progress, opening a book with language settings and cover pages, and storing bookmarks and
 * highlights through DBAdapter while mirroring highlights in the engine. The engine, book record,
 * property and chapter list are inherited from BookBase, and most methods return early or a
 * default when the engine is null. saveProgress copies the engine's position into the book record,
 * derives the full progress with updateReadProgress, then defers the database writes.
 */
package reader;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.highlight.MarkResult;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.tools.Util;

import delegate.BookDelegate;
import lang.LanguageUtil;

import java.util.ArrayList;

public abstract class AbstractBook extends BookBase {
    public AbstractBook(String mPath) {
        super(mPath);
    }

    // Full progress is stored in units of 1/10,000,000; -1 marks a change below 8%.
    private void updateReadProgress() {
        // Books that are local or of type 9 take the percent-only branch below even when they are
        // Ebk2Book or ChapterBook; classes matching neither branch keep their old progress.
        boolean isLocalBook = book.isLocalBook() || book.mType == 9;
        if (!isLocalBook && (this instanceof Ebk2Book || this instanceof ChapterBook)) {
            int curChapterIndex = engine.getChapIndexCur();
            int chapterAll = engine.getCatalogCount();
            if (currentOffset == 0) {
                // Chapter index plus mReadPercent, over the chapter count: index 4 of 10 at 0.5
                // gives 4.5 / 10 * 1e7 = 4,500,000.
                int readFullPres = (int) ((curChapterIndex + book.mReadPercent) /
                        chapterAll * 1e7f);

                // A new value within 8% of the stored one, relative to the new value, stores -1:
                // stored 4,400,000 against new 4,500,000 differs by about 2.2%, so -1 is written.
                if (readFullPres > 0 &&
                        (Math.abs(book.mReadFullProgress - readFullPres) * 1.0f / readFullPres) < 0.08f) {
                    book.mReadFullProgress = -1;
                } else {
                    book.mReadFullProgress = readFullPres;
                }

            } else if (currentOffset == 1 && (chapterAll == curChapterIndex + 1)) {
                // With currentOffset 1 in the last chapter the book counts as fully read,
                // 10,000,000.
                book.mReadFullProgress = 10000000;
            } else {
                book.mReadFullProgress = (int) ((curChapterIndex + book.mReadPercent) /
                        chapterAll * 1e7f);
            }

        } else if (isLocalBook ||
                this instanceof DocFeatureBook ||
                this instanceof PlainTextBook ||
                this instanceof OpubBook ||
                this instanceof SingleFileBook ||
                this instanceof SectionBook) {

            if (currentOffset == 0) {
                // Progress comes only from mReadPercent here, e.g. 0.25 gives 2,500,000.
                int readFullPres = (int) (book.mReadPercent * 1e7f);
                if (readFullPres > 0 &&
                        (Math.abs(book.mReadFullProgress - readFullPres) * 1.0f / readFullPres) < 0.08f) {
                    book.mReadFullProgress = -1;
                } else {
                    book.mReadFullProgress = readFullPres;
                }
            } else if (currentOffset == 1) {
                // A SectionBook not yet in its last chapter stops at 9,999,999, so it is not
                // reported complete before that chapter.
                if (this instanceof SectionBook && engine.getChapIndexCur() < engine.getCatalogCount() - 1) {
                    book.mReadFullProgress = 9999999;
                } else {
                    book.mReadFullProgress = 10000000;
                }

            } else {
                book.mReadFullProgress = (int) (book.mReadPercent * 1e7f);
            }
        }

    }


    @Override
    public void saveProgress(float _percent, float _offsetInScreen) {
        // Nothing is saved unless an engine has the book open and can report a position.
        if (engine == null || !engine.isBookOpened()) return;
        String cplStr = engine.getPosition();
        if (cplStr == null) return;
        book.mReadPosition = cplStr;
        book.mReadPercent = engine.getPositionPercent();
        long _tmp = book.mReadTime;
        book.mReadTime = System.currentTimeMillis();
        updateReadProgress();
        // Record fields are updated at once, while the database writes are handed to
        // APP.runDelayed with zero delay instead of running inline.
        APP.runDelayed(() -> {
            // An id of -1 means the book has no row yet, so it is inserted; otherwise the row and
            // shelf progress are updated and, under time sorting, the book is moved to the front.
            if (book.mID == -1) {
                DBAdapter.getInstance().insertBook(book);
            } else {
                DBAdapter.getInstance().updateBook(book, false);
                DBAdapter.getInstance().updateShelfReadProgress(book.mID, book.mReadFullProgress);
                if (BookSHUtil.isTimeSort()) {
                    DBAdapter.getInstance().pushBookToFirstOrder(book.mID);
                }
            }
        }, 0L);
    }

    @Override
    public boolean canTextToSpeech() {
        return this.property == null ? true : this.property.canTextToSpeach();
    }

    @Override
    public int getChapterCount() {
        return this.engine == null ? 0 : this.engine.getCatalogCount();
    }

    @Override
    public int getBookState() {
        return 0;
    }

    /**
     * Beyond answering, this opens the book: it copies the engine's property into the book row,
     * applies reading config, inserts cover pages, runs onBookOpened and beforeOpenPosition, and
     * opens at lastPosition, returning the engine's result.
     */
    @Override
    public boolean supportsCover() {
        if (engine == null) {
            return false;
        }
        property = engine.getBookProperty();
        if (property != null) {
            book.mAuthor = property.getBookAuthor();
            book.mName = property.getBookName();
            book.mBookID = property.getBookId();
            book.mType = property.getBookType();
            book.mBookFromType = 0;
            DBAdapter.getInstance().updateBook(book);
        }
        applyReadConfig();
        // Chinese locales get the cover.xhtml templates and others the _en ones; slot 1 gets the
        // plain template and slot 2 the vertical one.
        if ("zh-cn".equals(LanguageUtil.getNormalizedLanguage()) ||
                "zh-tw".equals(LanguageUtil.getNormalizedLanguage())) {
            engine.insertCover(1, PATH.getCoverTemplateDir() + "cover.xhtml");
            engine.insertCover(2, PATH.getCoverTemplateDir() + "cover_vertical.xhtml");
        } else {
            engine.insertCover(1, PATH.getCoverTemplateDir() + "cover_en.xhtml");
            engine.insertCover(2, PATH.getCoverTemplateDir() + "cover_vertical_en.xhtml");
        }
        onBookOpened();
        beforeOpenPosition();
        return engine.openPosition(lastPosition, flagged);
    }

    public void onBookOpened() {
    }

    public void applyReadConfig() {
        Config_Read config = ConfigMgr.getInstance().getReadConfig();
        // This writes into the config object from ConfigMgr: mLanguage is forced off when the book
        // is not horizontal.
        config.mLanguage = isHorizontal() ? config.mLanguage : false;
        // A traditional Chinese locale on a horizontal book always sets language 1, whatever
        // mLanguage holds.
        if (APP.isTraditionalChineseLocale() && isHorizontal()) {
            engine.setConfigLanguage(1);
        } else {
            engine.setConfigLanguage(config.mLanguage ? 1 : 0);
        }
        // Vertical layout is pushed, and the turn effect reloaded, only when the book's layout
        // differs from the stored config; applyConfigChange then runs in every case.
        if (isVerticalLayout() != ConfigMgr.getInstance()
                .getReadConfig().mIsVLayout) {
            engine.setConfigIsVerticalLayout(isVerticalLayout());
            engine.reloadTurnEffect();
        }
        engine.applyConfigChange();
    }


    @Override
    public ArrayList<BookMark> getBookmarks() {
        return DBAdapter.getInstance().queryBookMarksA(book.mID);
    }

    @Override
    public boolean hasAnnotations() {
        return false;
    }

    @Override
    public void clearHighLights() {
        if (engine == null) return;
        engine.clearHighlightItems();
    }

    @Override
    public boolean isFixedLayout() {
        return false;
    }

    @Override
    public boolean isScrollable() {
        return true;
    }

    @Override
    public boolean isHorizontal() {
        // Without a property the book counts as horizontal; otherwise canFanjianConversion
        // decides.
        return this.property == null ? true : this.property.canFanjianConversion();
    }

    @Override
    public String setCharset(String str) {
        return null;
    }

    @Override
    public BookDelegate getDelegate() {
        return null;
    }

    @Override
    public boolean hasChapterTitles() {
        return false;
    }

    public ArrayList<String> getChapterTitles() {
        return null;
    }

    @Override
    public String getCachePath() {
        return null;
    }

    @Override
    public Positon getChapterPosition(String str) {
        return null;
    }

    @Override
    public boolean isPositionChanged() {
        return true;
    }

    @Override
    public boolean supportsSearch() {
        return false;
    }

    /**
     * Ignores its arguments and reports whether a bookmark already exists at the engine's current
     * position: false with no engine, true when the position is null.
     */
    @Override
    public boolean handleLink(String link, float _percent, float _offsetInScreen) {
        if (engine == null) {
            return false;
        }
        String cpl = engine.getPosition();
        if (cpl == null) return true;
        BookMark bookMark = new BookMark();
        bookMark.position = cpl;
        bookMark.id = book.mID;
        return DBAdapter.getInstance().queryByUniQuecheckBookMarkExsit(bookMark.id, bookMark.position);
    }

    @Override
    public boolean isRightToLeft() {
        return false;
    }

    @Override
    public ArrayList<BookHighLight> getHighlights() {
        return DBAdapter.getInstance().queryHighLightsList(book.mID);
    }

    @Override
    public boolean addBookmark(String _chapterName, float _percent, float _offsetInScreen) {
        if (engine == null) {
            return false;
        }
        String cpl = engine.getPosition();
        if (cpl == null) {
            return false;
        }
        BookMark m = new BookMark();
        m.position = cpl;
        m.percent = engine.getPositionPercent();
        m.id = book.mID;
        // The note is the current position's content passed through Util.getMaxLenStr with a limit
        // of 50.
        m.note = Util.getMaxLenStr(engine.getPositionContent(), 50);
        m.createTime = System.currentTimeMillis();
        // Success means the insert returned an id other than -1.
        return DBAdapter.getInstance().insertBookMark(m) != -1;
    }

    @Override
    public boolean removeBookmark(BookMark bookmark) {
        return DBAdapter.getInstance().deleteBookMark(bookmark.markId);
    }

    @Override
    public ArrayList<ChapterItem> getChapterItems(boolean isCurBook) {
        // The list is built once and reused, even when it was built empty because no engine was
        // set; isCurBook is not read.
        if (chapterList == null) {
            chapterList = new ArrayList<>();
            if (engine != null) {
                int cnt = engine.getCatalogCount();
                for (int i = 0; i < cnt; i++) {
                    try {
                        chapterList.add((ChapterItem) engine
                                .getCatalogItemByPositon(i));
                    } catch (Exception e) {
                        // The first item the engine fails to return ends the scan, keeping the
                        // items read before it.
                        break;
                    }
                }
            }
        }
        return (ArrayList<ChapterItem>) chapterList;
    }

    @Override
    public int getPageCount() {
        return 0;
    }

    @Override
    public void deleteHighLight(BookHighLight highlight) {
        if (highlight == null) return;
        if (engine == null) return;
        // The database row goes first, then the engine item, both by the same id.
        DBAdapter.getInstance().deleteHighLight(highlight.id);
        engine.deleteHighlightItem(highlight.id, highlight.getType());
    }

    @Override
    public long addHighLight(String remark, int color) {
        if (engine == null) {
            return 0;
        }
        BookHighLight highlight = new BookHighLight();
        highlight.bookId = book.mID;
        highlight.positionS = engine.getHighlightPosition(true);
        highlight.positionE = engine.getHighlightPosition(false);
        highlight.summary = engine.getHighlightContent(-1, 0);
        highlight.remark = remark;
        highlight.color = color;

        // The row is inserted before the engine mark is created so the engine item carries the
        // database id; an id of 0 or less skips the engine step.
        highlight.id = DBAdapter.getInstance().insertHighLight(highlight);
        int hltype[] = new int[]{0, 1};
        if (highlight.id > 0) {
            MarkResult result = new MarkResult();
            engine.createHighlight(highlight.id, highlight.getType(), 1, hltype, result);
            // On a merge the engine absorbed older highlights, whose ids come from getDelItems:
            // their type-1 remarks are gathered, their rows deleted, the new remark appended and
            // the row rewritten with the merged range and fresh summary.
            if (result.isMerged()) {
                boolean hasRemark = false;
                long[] ids = result.getDelItems();
                StringBuilder sb = new StringBuilder();

                Cursor c = DBAdapter.getInstance().queryHighLightByKeyIds(ids);
                while (c.moveToNext()) {
                    String s = c.getString(c.getColumnIndex("remark"));
                    int type = BookHighLight.getType(s);
                    // hasRemark is set if any row read is of type 1, and every such row is
                    // appended.
                    if (type == 1) {
                        hasRemark = true;
                        sb.append(s);
                        sb.append("\n");
                    }
                }
                c.close();

                for (int i = 0; i < ids.length; i++) {
                    DBAdapter.getInstance().deleteHighLight(ids[i]);
                }
                if (remark != null) {
                    sb.append(remark);
                    if (BookHighLight.getType(remark) == 1) hasRemark = true;
                }
                remark = hasRemark ? "" : null;
                highlight.positionS = result.getMarkPosS();
                highlight.positionE = result.getMarkPosE();
                highlight.summary = engine.getHighlightContent((int) highlight.id, hasRemark ? 1 : 0);
                // The joined text wins when any was gathered, e.g. absorbed type-1 remarks "a" and
                // "b" plus new "c" give a, b and c on separate lines; otherwise the remark is ""
                // or null according to hasRemark.
                highlight.remark = sb.length() > 0 ? sb.toString() : remark;
                DBAdapter.getInstance().updateHighLight(highlight);
            }
        }
        return highlight.id;
    }

    @Override
    public void updateRemark(BookHighLight h, String remark) {
        if (h == null) return;
        if (engine == null) return;
        // The type is read before the remark changes, since the engine is told both the old and
        // the new type.
        int oldType = h.getType();
        h.remark = remark;
        DBAdapter.getInstance().updateHighLight(h);
        engine.editHighlightItem(h.id, oldType, h.getType());
    }

    @Override
    public void updateColor(BookHighLight h, int colorVal) {
        // Only the stored row changes; the engine highlight is not edited here.
        h.color = colorVal;
        DBAdapter.getInstance().updateHighLight(h);
    }

    @Override
    public void handleObject(Object obj, float _percent, float _offsetInScreen) {

    }

}
