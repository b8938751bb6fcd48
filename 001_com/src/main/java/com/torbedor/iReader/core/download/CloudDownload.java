/*
 * Downloads a shelf book in two stages. It first fetches the book's metadata from the bookshelf
 * endpoint, then hands the parsed command to WebActionHandler, which starts the file download. The
 * constructor builds the request URL from the holder's book id, plus a DOWNLOAD_INFO for the
 * holder's path; start sends the request, and its listener handles a failure or the JSON response.
 * pause (which onError also calls) and finish post EBK3DownloadManager.startNext to the main
 * handler so the queue moves on. finish also removes this entry from the manager and resets the
 * book's download status in the database.
 */
package com.torbedor.iReader.core.download;

import app.download.WebActionHandler;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import net.jalvovia.HttpEventListener;

import org.json.JSONObject;

import shelfholder.BookHolder;

public class CloudDownload extends Download
{
    /**
     * This key carries the holder's local path inside both the command and bookCatalog objects
     * passed to WebActionHandler.
     */
    public static final String CLOUD_BOOK_PATH_TMP             = "alreBexPathTmp";
    private BookHolder         mHolder;
    private String             mDownloadUrl;
    public CloudDownload(BookHolder h)
    {
        mHolder = h;
        mIsDownloadSyncBook = true;
        // The book id is appended to the endpoint, and URL parameters are added.
        mDownloadUrl = URL.appendURLParam(URL.URL_BOOKSHELF_DOWNLOAD_BOOK + mHolder.bookId);
        // With isRange and isCreateTmp both false, the DOWNLOAD_INFO constructor uses the holder
        // path itself as the temp path, zeroes the sizes and calls FILE.delete on that path. The
        // status it sets to 0 is then overwritten with 2.
        mDownloadInfo = new DOWNLOAD_INFO(h.path, mDownloadUrl, 0, false, false);
        mDownloadInfo.downloadStatus = 2;
    }

    @Override
    public void onError()
    {
        // pause runs first, so the next queued download is started before the two messages
        // carrying this file's path are sent.
        pause();
        APP.sendMessage(124, mDownloadInfo.filePathName);
        APP.sendMessage(120, mDownloadInfo.filePathName);
    }

    @Override
    public void start()
    {
        // A fresh channel and listener are created on every start; reStart reuses this channel, so
        // it relies on start having run.
        mDownloadInfo.downloadStatus = 1;
        mHttpChannel = new HttpChannel();
        mHttpChannel.setListener(new HttpEventListener()
        {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int eventType, Object param)
            {
                switch (eventType)
                {
                    // request failed
                    case 0:
                        APP.showToast(APP.getString(R.string.online_net_error_tip));
                        onError();
                        break;
                    // response data received
                    case 5:
                        // A null response is ignored: neither onError nor finish is called.
                        if (param != null)
                        {
                            try
                            {
                                // The response must hold command.Data, because getJSONObject
                                // throws when either is missing, which lands in the catch below;
                                // bookCatalog is optional.
                                JSONObject respObj = new JSONObject((String) param);
                                JSONObject temp = respObj.getJSONObject("command");
                                JSONObject data = temp.getJSONObject("Data");
                                JSONObject cat = data.optJSONObject("bookCatalog");
                                if (cat != null)
                                {
                                    // Both the catalog and the command are flagged as cloud-sync
                                    // and given the holder's path; only the catalog also gets the
                                    // current cover path.
                                    cat.put("isCloudSync", true);
                                    cat.put("curCoverPath", mHolder.coverPath);
                                    cat.put(CLOUD_BOOK_PATH_TMP, mHolder.path);
                                }
                                temp.put("isCloudSync", true);
                                temp.put(CLOUD_BOOK_PATH_TMP, mHolder.path);
                                WebActionHandler.webHandler.downloadBookWithPrompt(temp, false, false, true);
                            } catch (Exception e)
                            {
                                // A parse failure or any exception from downloadBookWithPrompt
                                // offers to remove the book from the shelf. onError runs at once,
                                // without waiting for the dialog's answer.
                                LOG.e(e);
                                String hit = APP.getString(R.string.remove_book);
                                String des = APP.getString(R.string.bookshelf_sync_unfound_book);
                                int type = R.array.alert_btn_d;
                                APP.showDialog(hit, des, type, new IDefaultFooterListener()
                                {

                                    @Override
                                    public void onEvent(int eventType, Object param)
                                    {
                                        // confirm button
                                        if (eventType == 11)
                                        {
                                            // Only this branch deletes the database record, by
                                            // path; other dialog events leave the record in place.
                                            DBAdapter.getInstance().deleteBook(mHolder.path);
                                            APP.sendEmptyMessage(124);
                                        }
                                    }
                                }, null);
                                onError();
                            }
                        }
                        break;
                }
            }
        });
        mHttpChannel.getString(mDownloadUrl);
    }

    @Override
    public void reStart()
    {
        // Re-sends the same URL through the existing channel and listener, so the response is
        // handled just as in start.
        mHttpChannel.getString(mDownloadUrl);
    }

    @Override
    public void pause()
    {
        super.pause();
        //断了更新状态
        IreaderApplication.getInstance().getMainHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                EBK3DownloadManager.getInstance().startNext();
            }
        });
    }

    @Override
    public void setDownloadStatus(int downloadStatus)
    {
        // The status is only stored when download info exists; otherwise the call does nothing.
        if (mDownloadInfo != null)
        {
            mDownloadInfo.downloadStatus = downloadStatus;
        }

    }

    @Override
    public void finish()
    {
        // The entry is dropped from the manager before the database update, and a book missing
        // from the database is simply skipped.
        EBK3DownloadManager.getInstance().remove(mDownloadInfo.filePathName);
        BookItem item = DBAdapter.getInstance().queryBook(mHolder.path);
        if (item != null)
        {
            item.mDownStatus = 0;
            DBAdapter.getInstance().updateBook(item);
        }
        // Posting to the main handler makes startNext run on the main thread after this call
        // returns.
        IreaderApplication.getInstance().getMainHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                //更新状态
                EBK3DownloadManager.getInstance().startNext();
            }
        });
    }

}
