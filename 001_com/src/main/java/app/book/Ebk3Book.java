/*
 * Handles a chaptered book that may be online; in that case its chapter list comes from an XML
 * chapter list. Missing chapters are tracked through the layout core and through downloaded
 * chapter files. cacheChapters queues downloads for the chapters after the current one, split
 * between the book downloader and per-chapter tasks. isSupportVirtualPage refreshes the book
 * property, writes metadata to the database, inserts cover pages and highlights, then opens the
 * last position, first appending a downloaded chapter file that the layout lacks.
 */
package app.book;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.chap.EBK3_ChapterList_XML;
import com.torbedor.iReader.tools.LOG;

import app.pack.BookDownloadManager;
import app.pack.ChapDownloadManager;

import java.io.File;
import java.util.ArrayList;

public class Ebk3Book extends ChapterFooterBase
{
    public EBK3_ChapterList_XML chapterList;

    public Ebk3Book(String filePath)
    {
        super(filePath);
    }

    @Override
    public int getChapListPvs()
    {
        return chapterList == null ? 0 : chapterList.mChapListPvs;
    }

    @Override
    public int getChapListVersion()
    {
        int version = 0;
        if (chapterList == null)
        {
            return 0;
        }
        // The server version wins when it is positive; with server 0 and local 5 the result is 5.
        if (chapterList.mServerChapListVersion > 0)
        {
            version = chapterList.mServerChapListVersion;
        }
        else
        {
            version = chapterList.mLocalChapListVersion;
        }
        return version;
    }
    
    @Override
    public ArrayList<ChapterItem> getChapterItems(boolean full)
    {
        // An online book creates its chapter list on the first call and returns the list's initial
        // load; later calls ask the list for chapters. An offline book uses the base class list.
        if (bookProperty != null && bookProperty.isOnline())
        {
            if (chapterList == null)
            {
                chapterList = new EBK3_ChapterList_XML(bookItem);
                return chapterList.init();
            }
            return chapterList.getChapters(full);
        }
        return super.getChapterItems(full);
        
    }

    @Override
    public int getType()
    {
        return 10;
    }

    @Override
    public boolean isEditable()
    {
        boolean editable = false;

        if (bookItem != null)
        {
            // Editable only when the stored book type is 10.
            editable = bookItem.mType == 10;
        }

        return editable;
    }

    public boolean isChapterUncached(int chapterIndex)
    {
        // A chapter needs fetching when the layout reports it missing and no downloaded file
        // exists for it.
        return isMissingChapter(chapterIndex) && !hasChapterFile(bookProperty, chapterIndex);
    }

    public final boolean isMissingChapter(int chapterIndex)
    {
        return layoutCore.isMissingChap(chapterIndex);
    }

    public static boolean isChapterMissing(String chapterName, int chapterIndex)
    {
        Book_Property bookProperty = LayoutCore.getFileBookProperty(chapterName);
        File chapterFile = new File(chapterName);

        // True when the book file itself is absent. False when the core finds the chapter in the
        // file or a downloaded chapter file exists.
        if (!chapterFile.exists())
        {
            return true;
        }

        if (core.hasChap(chapterName, chapterIndex))
        {
            return false;
        }

        if (hasChapterFile(bookProperty, chapterIndex))
        {
            return false;
        }

        return true;
    }

    public static boolean hasChapterFile(Book_Property bookProperty,
            int chapterIndex)
    {
        // Without a property there is no book id to build the chapter path from, so the result is
        // false.
        if (bookProperty == null)
        {
            return false;
        }

        String chapterPath = PATH.getChapPathName(bookProperty.getBookId(),
                chapterIndex);
        File chapterFile = new File(chapterPath);
        return chapterFile.exists();
    }

    @Override
    public void saveReadProgress(float offsetX, float offsetY)
    {
        // The new-chapter count is cleared before the base class saves progress.
        bookItem.mNewChapCount = 0;
        super.saveReadProgress(offsetX, offsetY);
    }

    @Override
    public void cacheChapter(int chapterIndex)
    {
        cacheChapters(chapterIndex);
    }

    // Missing chapters after the given one go to the book downloader while it has
    // capacity; the rest are queued as cached chapter tasks.
    public void cacheChapters(int chapterIndex)
    {
        if (bookProperty == null)
        {
            return;
        }
        LOG.E("LOG", "try cache:" + chapterIndex);
        // For example, index 4 with a cache length of 10 examines chapters 5 to 14.
        int startIndex = chapterIndex + 1;
        int endIndex = startIndex + ConfigMgr.getInstance().getReadConfig().mEbk3CacheChapLen;

        ChapDownloadManager.getInstance().setDownloadMode(
                bookProperty.getBookId(), 1);
        BookDownloadManager.getInstance().reset();

        ArrayList<Integer> templist = new ArrayList<Integer>();
        int capacity = BookDownloadManager.getInstance().capacity;
        BookDownloadManager.getInstance().startBook(bookProperty.getBookId());
        int index;
        // This loop covers at most capacity indices and stops once the downloader is full. Indices
        // count whether or not a task is added, so with capacity 3 only chapters 5 to 7 can reach
        // the book downloader.
        for (index = startIndex; index < capacity + startIndex && index < endIndex
                && BookDownloadManager.getInstance().hasCapacity(); index++)
        {
            if (isMissingChapter(index) && !hasChapterFile(bookProperty, index))
            {
                BookDownloadManager.getInstance().addTask(
                        bookProperty.getBookId(), index);
            }
        }

        // Continues from where the first loop stopped; the remaining missing chapters are
        // collected, and each is queued as a chapter task with mode 1.
        for (; index < endIndex; index++)
        {
            if (isMissingChapter(index) && !hasChapterFile(bookProperty, index))
            {
                templist.add(index);
            }
        }
        for (int i = 0; i < templist.size(); i++)
        {
            LOG.E("LOG", "cache" + templist.get(i));
            ChapDownloadManager.getInstance().addChapterTask(
                    bookProperty.getBookId(), templist.get(i),
                    1);
        }
    }

    @Override
    public boolean isSupportVirtualPage()
    {
        if (layoutCore == null)
        {
            return false;
        }

        // The property is re-read from the layout, and its author, name, id and type overwrite the
        // stored book before the database update.
        bookProperty = layoutCore.getBookProperty();

        if (bookProperty != null)
        {
            bookItem.mAuthor = bookProperty.getBookAuthor();
            bookItem.mName = bookProperty.getBookName();
            bookItem.mBookID = bookProperty.getBookId();
            bookItem.mType = bookProperty.getBookType();
            DBAdapter.getInstance().updateBook(bookItem);
        }

        applyReadConfig();

        layoutCore.insertCover(1, PATH.getCoverDir() + "copyright.xhtml");
        layoutCore.insertCover(2, PATH.getCoverDir() + "copyright.xhtml");

        initRecommend();

        loadHighLights();

        String postion = lastReadPosition;
        // Byte-style and chapter-style positions get "_text_" plus at most the first 64 characters
        // of the saved summary appended; a 100-character summary contributes its first 64.
        if (postion != null
                && (postion.startsWith("|EBK3_byte_") || postion
                        .startsWith("/EBK3_c_")))
        {
            String sumary = bookItem.mReadSumary;
            if (sumary != null)
            {
                int max = sumary.length();
                if (max > 64)
                {
                    max = 64;
                }
                postion = postion + "_text_" + sumary.substring(0, max);
            }
        }

        if (postion != null && !"".equals(postion))
        {
            int chapterIndex = core.getPositionChapIndex(postion);

            // A chapter that the layout lacks but that was downloaded is appended before opening,
            // so the position can be reached.
            if (isMissingChapter(chapterIndex)
                    && hasChapterFile(bookProperty, chapterIndex))
            {
                String chapterPath = PATH.getChapPathName(bookItem.mBookID,
                        chapterIndex);
                layoutCore.appendChap(chapterPath, 10, null);
            }
        }

        return layoutCore.openPosition(postion, flag);
    }
}
