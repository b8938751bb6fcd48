/*
 * Opens a packaged book through the layout core, passing a cached DRM file when one exists, and
 * caches its cover image the first time. A response handler, built on first request, lets the
 * local server stream resources from the open book, either whole or as a byte range.
 * isSupportVirtualPage copies the book property's metadata into the stored book and inserts cover
 * pages, plus a download page for a trial. It then opens the last position.
 */
package app.book;

import android.net.Uri;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import app.util5.BitmapUtils;
import drm.DrmPaths;
import localserver.ResponseHandler;
import localserver.ResponseUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ZyEpubBook extends ChapterFooterBase
{
    public String resourcePath;

    /**
     * Stream of the resource currently being served; writeResponse opens it and closes it when
     * done.
     */
    public InputStream resourceStream;

    public ZyEpubBook(String file)
    {
        super(file);
    }
    
    @Override
    public int getType()
    {
        return 5;
    }

    @Override
    public boolean isEditable()
    {
        return bookItem.isMagazine();
    }

    @Override
    public boolean isZYEpubTrail()
    {
        return bookProperty != null && bookProperty.isZYEpubTrail();
    }

    @Override
    public boolean isEpub()
    {
        return bookProperty != null && bookProperty.isZYEpub();
    }
    
    @Override
    public ResponseHandler getResponseHandler()
    {
        // Built once and reused on later calls.
        if (chapterInfo == null)
        {
            chapterInfo = new ResponseHandler()
            {

                @Override
                public boolean isAvailable()
                {
                    return true;
                }

                @Override
                public boolean isOpen()
                {
                    // Open state follows the layout core.
                    return layoutCore.isBookOpened();
                }

                // Serves a book resource named by the "path" query parameter, whole or as a range
                @Override
                public boolean writeResponse(OutputStream syncOutput, String uri,
                        int start, int length) throws IOException
                {
                    Uri z = Uri.parse(uri);
                    String path = z.getQueryParameter("path");
                    if (path == null || path.equals(""))
                    {
                        ResponseUtil.writeNotFound(syncOutput, uri);
                        return false;
                    }
                    // The MIME type is taken from the resource path, not from the request URI.
                    String mime = ResponseUtil.getMimeType(path);
                    byte[] buffer = new byte[10240];
                    resourceStream = layoutCore.createResStream(path);
                    try
                    {
                    // The size is measured before any skip and is used to clamp the range end.
                    int available = resourceStream.available();
                    // A negative start sends the whole resource with its available() size as the
                    // length. The loop ends when read returns nothing, and the output is flushed
                    // and closed at that point.
                    if (start < 0)
                    {
                        ResponseUtil.writeHeader(syncOutput, resourceStream.available(), mime);
                        while (true)
                        {
                            int n = resourceStream.read(buffer);
                            if (n > 0)
                            {
                                syncOutput.write(buffer, 0, n);
                            }
                            else
                            {
                                syncOutput.flush();
                                syncOutput.close();
                                return false;
                            }
                        }
                    }
                    else
                    {
                        // Skips to start and clamps the end to the size: with size 5000, start
                        // 1000 and end 8000, the end becomes 5000 and 4000 bytes are sent.
                        resourceStream.skip(start);
                        if (length > available)
                        {
                            length = available;
                        }
                        int len = length - start;
                        ResponseUtil.writeRangeHeader(syncOutput, len, mime, start, length,
                                resourceStream.available());
                        while (len > 0)
                        {
                            // Each read is capped at both the buffer size and the bytes still due,
                            // and the end of the stream stops the loop early.
                            int n = resourceStream.read(buffer, 0, Math.min(buffer.length, len));
                            if (n < 0)
                            {
                                break;
                            }
                            syncOutput.write(buffer, 0, n);
                            len -= n;
                        }
                        syncOutput.flush();
                        syncOutput.close();
                    }
                    }
                    finally
                    {
                        // The resource stream is closed however the copy ends.
                        resourceStream.close();
                    }
                    // Every path through writeResponse reports false.
                    return false;
                }
            };
        }
        return chapterInfo;
    }

    @Override
    public int openBook()
    {
        // The patch callback is registered before opening, so it is already in place during the
        // open.
        layoutCore.setChapterPatchLoadCallback(this);
        // The cached DRM path is null when no such file exists.
        int openResult = layoutCore.openBook(bookItem.mFile, getCachedBookPath());

        // Cover handling runs only when no cover path is stored, and an existing cover file is
        // reused.
        if (bookItem.mCoverPath == null
                || "".equals(bookItem.mCoverPath))
        {
            String coverPath = PATH.getCoverPathName(bookItem.mFile);
            File coverFile = new File(coverPath);
            if (!coverFile.exists())
            {
                String tempCoverPath = coverPath + ".tmp";
                // The cover is extracted to a temporary file and converted into the cover path.
                // mCoverPath is set only if the conversion succeeds, and the temporary file is
                // always deleted.
                if (core.extractCover(bookItem.mFile, tempCoverPath))
                {
                    try
                    {
                        BitmapUtils.cacheCoverImage(tempCoverPath, coverPath);
                        bookItem.mCoverPath = coverPath;
                    }
                    catch (Exception e)
                    {
                        LOG.e(e);
                    }
                    finally
                    {
                        FILE.delete(tempCoverPath);
                    }
                }
            }
            else
            {
                bookItem.mCoverPath = coverPath;
            }
        }

        layoutFlag = openResult;
        return openResult;
    }

    public final String getCachedBookPath()
    {
        // A zero id is looked up from the file's book property and stored; without a non-zero id
        // there is no cached path.
        if (bookItem.mBookID == 0)
        {
            Book_Property bookProperty = LayoutCore
                    .getFileBookProperty(bookItem.mFile);
            if (bookProperty == null || bookProperty.getBookId() == 0)
            {
                return null;
            }
            else
            {
                if (bookProperty.getBookId() != 0)
                {
                    bookItem.mBookID = bookProperty.getBookId();
                }
            }
        }
        // The DRM path is returned only if that file exists.
        String cache = DrmPaths.getDrmPath(bookItem.mBookID);
        if (FILE.isExist(cache))
        {
            return cache;
        }
        else
        {
            return null;
        }
    }

    @Override
    public boolean isSupportVirtualPage()
    {
        if (layoutCore == null)
        {
            return false;
        }

        bookProperty = layoutCore.getBookProperty();

        // Besides the basic metadata, the magazine fields are copied, the new-chapter count is
        // cleared and the over status is set to 1 before the database update.
        if (bookProperty != null)
        {
            bookItem.mAuthor = bookProperty.getBookAuthor();
            bookItem.mName = bookProperty.getBookName();
            bookItem.mBookID = bookProperty.getBookId();
            bookItem.mType = bookProperty.getBookType();
            bookItem.mResourceId = bookProperty.getBookMagazineId();
            bookItem.mResourceType = bookProperty.getZYBookType();
            bookItem.mResourceName = bookProperty.getBookMagazineName();
            bookItem.mNewChapCount = 0;
            bookItem.mBookOverStatus = 1;
            DBAdapter.getInstance().updateBook(bookItem);
        }

        applyReadConfig();

        // Separate cover pages go to positions 1 and 2.
        layoutCore.insertCover(1, PATH.getCoverDir() + "cover.xhtml");
        layoutCore.insertCover(2, PATH.getCoverDir() + "cover_vertical.xhtml");

        initRecommend();

        // Trial books get a download page whose link carries the book id.
        if (isZYEpubTrail())
        {
            layoutCore.insertEpubDownload(PATH.getCoverDir() + "totalbookdown.xhtml",
                    "iReaderEpub://book?bookid=" + bookProperty.getBookId());
        }

        loadHighLights();

        return layoutCore.openPosition(lastReadPosition, flag);
    }
}
