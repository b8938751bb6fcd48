/*
 * Handles the reply to the book detail request that AlreBexUtil.requestBookDetail sends. Event 0
 * reports a network error and event 5 carries the response text; both hide the progress dialog.
 * For a serialized book, the AlreBex is moved to a new id and a .zyepub path and a chapter pack
 * download is posted through ChapterPackTask. For any other book, the path may be switched to
 * .epub and the file is then opened, or its download resumed or started. Every listener callback
 * runs through the handler.
 */
package app.aldaRel;

import android.os.Handler;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.vo.AlreBex;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.core.serializedEpub.bean.IxbeBexFeeInfo;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.BaseHttpRequest;

import java.util.HashMap;

import org.json.JSONObject;

import app.alrebex.AlreBexAdapter;
import net.jalvovia.HttpEventListener;
import sync.BookInfo2;

public class BookDetailListener implements HttpEventListener {
    /**
     * The item is changed in place: its id, type, serial flag, path and shelf flag may all be
     * rewritten below.
     */
    public final AlreBex alreBex;
    public final Handler handler;
    public final AlreBexUtil.AlreBexListener listener;
    public final ImageView view;

    public BookDetailListener(AlreBex alreBex,
                              Handler handler,
                              AlreBexUtil.AlreBexListener listener,
                              ImageView view) {
        this.alreBex = alreBex;
        this.handler = handler;
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void onHttpEvent(BaseHttpRequest request, int eventType, Object data) {
        // Event types other than 0 and 5 are ignored.
        switch (eventType) {
            default:
                break;
            case 0:
                APP.hideProgressDialog();
                APP.showToast(R.string.download_net_error_tips);
                break;
            case 5:
                APP.hideProgressDialog();
                if (data != null) {
                    try {
                        // Any parse failure, such as a missing res object dereferenced below or
                        // data that is not a String, falls into the catch.
                        JSONObject jOutObj = new JSONObject((String) data);
                        JSONObject res = jOutObj.optJSONObject(AlreBexUtil.RES);
                        String bookInfoData = res.getString("bookInfo");
                        JSONObject infoObj = new JSONObject(bookInfoData);
                        BookInfo2 bookInfo = AlreBexUtil.parseBookInfo(infoObj);
                        // An unparsable bookInfo ends here without a toast; the dialog is already
                        // hidden.
                        if (null == bookInfo) {
                            return;
                        }
                        if (bookInfo.isSerialized) {
                            // The old id is kept before mBookId is overwritten, so replaceBook and
                            // onBookIdChanged both receive the previous id.
                            int oldBookId = alreBex.mBookId;
                            int newBookId = Integer.parseInt(bookInfo.bookId);
                            // Rewritten when the server id differs, or when the item still points
                            // at an .epub file even with the same id.
                            if (newBookId != alreBex.mBookId || alreBex.getFilePath().endsWith(".epub")) {
                                // bookId 变化，重置 filepath，通知上层改变列表数据
                                alreBex.mBookId = newBookId;
                                alreBex.mEpubSerial = 1;
                                alreBex.mResType = 1;
                                // The new path is the serialized book directory for the new id,
                                // then the book name and .zyepub.
                                String newEpubPath =
                                        PATH.getSerializedEpubBookDir(alreBex.mBookId) + bookInfo.name + ".zyepub";
                                alreBex.setFilePath(newEpubPath);
                                AlreBexAdapter.getInstance().replaceBook(oldBookId, alreBex);
                                // 通知 onBookIdChanged（带旧 bookId）
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onBookIdChanged(oldBookId, alreBex);
                                    }
                                });
                            }
                            // startIndex comes from sid, which parseBookInfo defaults to 1.
                            IxbeBexFeeInfo packFeeInfo = new IxbeBexFeeInfo();
                            packFeeInfo.bookName = bookInfo.name + ".zyepub";
                            packFeeInfo.bookId = newBookId;
                            packFeeInfo.startIndex = bookInfo.sid;
                            packFeeInfo.downloadURL = bookInfo.downloadUrl;
                            // Posted to the same handler after the onBookIdChanged runnable, so
                            // the listener sees the id change before onDownloadDone.
                            handler.post(new ChapterPackTask(this, bookInfo, packFeeInfo));
                        } else {
                            // 非串行化书籍：zyepub 路径改为书籍目录下的 epub 路径
                            if (alreBex.isEpubSerial() && alreBex.getFilePath().endsWith(".zyepub")) {
                                // Only an epub-serial item with a .zyepub path is moved to an
                                // .epub path under the book directory; the listener hears of the
                                // new path through onDownloadFailed.
                                String epubPath =
                                        PATH.getBookDir() + FILE.getNameNoPostfix(alreBex.getFilePath()) + ".epub";
                                alreBex.setFilePath(epubPath);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onDownloadFailed(alreBex.mBookId, epubPath);
                                    }
                                });
                            }
                            // The existence check uses the path as it may have been rewritten
                            // above.
                            if (FILE.isExist(alreBex.getFilePath())) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onBookReady(alreBex, view);
                                    }
                                });
                            } else {
                                // A download that EBK3DownloadManager already holds for this path
                                // is restarted instead of being added again.
                                if (EBK3DownloadManager.getInstance().contains(alreBex.getFilePath())) {
                                    EBK3DownloadManager.getInstance().startTask(alreBex.getFilePath());
                                } else {
                                    HashMap<String, Object> objectMap = new HashMap<>();
                                    objectMap.put("getDRMAuth", bookInfo.drmAuth);
                                    objectMap.put("bookVersion", bookInfo.version);
                                    // The resource keys are added only when the catalog and its
                                    // catalogResInfo are present.
                                    if (null != bookInfo.catalog && null != bookInfo.catalog.catalogResInfo) {
                                        objectMap.put("resourceName", bookInfo.catalog.catalogResInfo.resourceName);
                                        objectMap.put("resourceId", bookInfo.catalog.catalogResInfo.resourceId);
                                        objectMap.put("resourceType", bookInfo.catalog.type);
                                        objectMap.put("resourceVersion", bookInfo.catalog.catalogResInfo.resourceVersion);
                                    }
                                    // 开启下载任务
                                    EBK3DownloadManager.getInstance().addDownload(alreBex.mBookId, URL.appendURLParam(bookInfo.downloadUrl),
                                            0, alreBex.getFilePath(), true, objectMap);
                                }
                                // Both download branches mark the item as on the shelf and report
                                // onDownloadDone with isOldExist false.
                                alreBex.mIsInBookShelf = true;
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onDownloadDone(alreBex.getFilePath(), false);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while handling the response shows the same toast as a
                        // network error and is logged.
                        APP.showToast(R.string.download_net_error_tips);
                        LOG.e(e);
                    }
                }
                break;
        }
    }
}
