/*
 * Downloads one chapter file of a book to a given path for the cache and checks the finished file
 * with the native ebk3 CRC check. init must run before the download so that the book ID, chapter
 * ID and target path are set; setURL adds the book ID held in mBookID to every URL it is given.
 * Success and failure are both reported on the main thread to BookDownloadManager, keyed by the
 * downloaded file's path.
 */
package com.torbedor.iReader.core.ebk3;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.tools.FILE;

import app.bookshelf.BookIdCache;
import app.pack.BookDownloadManager;

public class ChapCacheDownload extends Download
{
    private int mBookID;
    private int mChapID;

    public ChapCacheDownload()
    {
        enableSwitchCdn(true);
        setFileType("cap");
    }

    public void init(int bookID, int chapID, String url, String pathName)
    {
        super.init(url, pathName, 0, true);
        mBookID = bookID;
        mChapID = chapID;
        // Clears any file already at the target path, so the download starts from an empty file.
        FILE.delete(pathName);
    }

    @Override
    public void onError()
    {
        super.onError();
        // Marking and notifying are posted to the main handler so BookDownloadManager is only
        // touched from the main thread; an error is followed by notifyChanged, while a finish is
        // followed by notifyFinished.
        IreaderApplication.getInstance().getMainHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                BookDownloadManager.getInstance().markError(mDownloadInfo.filePathName);
                BookDownloadManager.getInstance().notifyChanged();
            }
        });

    }

    @Override
    public void onFinish()
    {
        super.onFinish();
        IreaderApplication.getInstance().getMainHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                BookDownloadManager.getInstance().markFinished(mDownloadInfo.filePathName);
                BookDownloadManager.getInstance().notifyFinished();
            }
        });
    }

    @Override
    public void setURL(String url)
    {
        super.setURL(BookIdCache.getInstance().buildUrl(url, mBookID));
    }

    @Override
    public boolean checkFile(String filePath)
    {
        // The file passes only if the native CRC check on the chapter at filePath succeeds.
        return core.checkEbk3ChapCRC(filePath);
    }

    public int getBookId()
    {
        return mBookID;
    }

    public int getChapId()
    {
        return mChapID;
    }
}
