/*
 * Reading controller for serialized EPUB books, built on ChapterFooterBase. The chapter list
 * object is created on the first getChapterItems call, after loadBookProperty has copied the
 * core's book property into bookItem. A cached ResponseHandler serves resources extracted by the
 * core to the local server, either whole or as a byte range. The book is not editable, and opening
 * uses the base sequence without covers. cacheChapter requests the chapters after the current one
 * that are not yet on disk and reports each result as an app message.
 */
package app.book;

import android.net.Uri;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.chap.SerializedEpubChapterListXML;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import app.ixbebex.ReadOrderDispatcher;
import app.ixbebex.TaskManager;
import app.jalmefen.AccountInfo;
import app.task2.Notifier;
import app.task2.StateObserver;
import localserver.ResponseHandler;
import localserver.ResponseUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class SerializedEpubReadControl extends ChapterFooterBase {
    /**
     * Stays null until getChapterItems runs; isChapListCompleted reads it directly, so that call
     * must come first.
     */
    public SerializedEpubChapterListXML serializedChapterList;
    /**
     * Holds the stream of the most recent resource request; writeResponse replaces it each time
     * and closes it before returning.
     */
    public InputStream resStream;

    public SerializedEpubReadControl(String source) {
        super(source);
    }

    /**
     * The first call loads the book property and builds the list from the core, ignoring
     * forceReload. Later calls pass forceReload and the current catalog count to the existing
     * list.
     */
    @Override
    public ArrayList<ChapterItem> getChapterItems(boolean forceReload) {
        ArrayList<ChapterItem> catalogChapters = null;
        if (this.serializedChapterList == null) {
            loadBookProperty();
            this.serializedChapterList = new SerializedEpubChapterListXML(this.bookItem);
            catalogChapters = this.serializedChapterList.init(this.layoutCore);
        } else {
            catalogChapters = this.serializedChapterList.getChapters(forceReload, getCatalogCount());
        }
        return catalogChapters;
    }

    @Override
    public ResponseHandler getResponseHandler() {
        // The handler is built once and reused from chapterInfo.
        if (this.chapterInfo == null) {
            this.chapterInfo = new ResponseHandler() {

                @Override
                public boolean isOpen() {
                    return SerializedEpubReadControl.this.layoutCore.isBookOpened();
                }

                @Override
                public boolean isAvailable() {
                    return true;
                }

                @Override
                public boolean writeResponse(OutputStream out, String urlStr, int start, int end) throws IOException {
                    String param = Uri.parse(urlStr).getQueryParameter("path");
                    if (param != null && !param.equals("")) {
                        String mimeType = ResponseUtil.getMimeType(param);
                        byte[] buffer = new byte[10240];
                        SerializedEpubReadControl.this.resStream = SerializedEpubReadControl.this.layoutCore.createResStream(param);
                        int size = SerializedEpubReadControl.this.resStream.available();
                        if (start < 0) {
                            ResponseUtil.writeHeader(out, SerializedEpubReadControl.this.resStream.available(), mimeType);
                            while (true) {
                                int len2 = SerializedEpubReadControl.this.resStream.read(buffer);
                                if (len2 <= 0) {
                                    break;
                                }
                                out.write(buffer, 0, len2);
                            }
                            out.flush();
                            out.close();
                        } else {
                            SerializedEpubReadControl.this.resStream.skip((long) start);
                            if (end > size) {
                                end = size;
                            }
                            int rangeLength = end - start;
                            // After the skip, available() reports the remaining bytes, 800 in that
                            // example.
                            ResponseUtil.writeRangeHeader(out, rangeLength, mimeType, start, end, SerializedEpubReadControl.this.resStream.available());
                            // write only the bytes of the requested range
                            while (rangeLength > 0) {
                                int len3 = SerializedEpubReadControl.this.resStream.read(buffer, 0, Math.min(buffer.length, rangeLength));
                                if (len3 <= 0) {
                                    break;
                                }
                                out.write(buffer, 0, len3);
                                rangeLength -= len3;
                            }
                            out.flush();
                            out.close();
                        }
                        SerializedEpubReadControl.this.resStream.close();
                        return false;
                    }
                    ResponseUtil.writeDefault(out, urlStr);
                    return false;
                }
            };
        }
        return this.chapterInfo;
    }

    public boolean isCatalogChapterAbsent(int chapIdx) {
        if (this.layoutCore == null) {
            return false;
        }
        return !this.layoutCore.hasCatalogChapter(chapIdx);
    }

    /**
     * Runs only while a core exists and no property is loaded yet, so a loaded property is not
     * refreshed. A pending auto-order setting is applied when this book's server id matches the
     * pending id and the stored value differs. The fine-book flag is also passed to the core, and
     * the row is saved.
     */
    public final void loadBookProperty() {
        if (this.layoutCore != null && this.bookProperty == null) {
            this.bookProperty = this.layoutCore.getBookProperty();
            if (this.bookProperty != null) {
                this.bookItem.mAuthor = this.bookProperty.getBookAuthor();
                this.bookItem.mName = this.bookProperty.getBookName();
                this.bookItem.mBookID = this.bookProperty.getBookId();
                this.bookItem.mType = this.bookProperty.getBookType();
                if (this.bookItem.mBookID != 0 && this.bookItem.mBookID == AccountInfo.getInstance().mPendingBookId
                        && this.bookItem.mAutoOrder != (AccountInfo.getInstance().isPendingAutoOrder() ? 1 : 0)) {
                    this.bookItem.mAutoOrder = AccountInfo.getInstance().isPendingAutoOrder() ? 1 : 0;
                    AccountInfo.getInstance().applyPendingAutoOrder();
                }
                this.fineBook = this.bookProperty.isFineBookNotFromEbk;
                this.layoutCore.setFineBook(this.fineBook);
                DBAdapter.getInstance().updateBook(this.bookItem);
            }
        }
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    /**
     * Same order as the base, without covers: loadBookProperty must run before applyReadConfig,
     * which reads conversion permission from the property.
     */
    @Override
    public boolean isSupportVirtualPage() {
        if (this.layoutCore == null) {
            return false;
        }
        loadBookProperty();
        applyReadConfig();
        initRecommend();
        loadHighLights();
        return this.layoutCore.openPosition(this.lastReadPosition, this.flag);
    }

    @Override
    public void saveReadProgress(float readPercent, float heightScale) {
        // The new-chapter count is cleared before the base method saves the row, so the stored
        // book shows no new chapters once read.
        this.bookItem.mNewChapCount = 0;
        super.saveReadProgress(readPercent, heightScale);
    }

    /**
     * Requests chapters chapIndex+1 through chapIndex+1+maxConcurrency inclusive; chapIndex 4 with
     * concurrency 3 covers 5 to 8. Chapters whose files exist are skipped. Success sends message
     * 91073 with the chapter id, failure sends 90072 with the book id and chapter id. Nothing
     * happens before the book property is loaded.
     */
    @Override
    public void cacheChapter(int chapIndex) {
        if (this.bookProperty != null) {
            final int beginOffset = chapIndex + 1;
            int endOffset = TaskManager.getShared().getMaxConcurrency() + beginOffset;
            LOG.D("ReadAfterBuyControl", "downLoadChapByCache:  chapIndex = " + chapIndex + " ; startChapId = " + beginOffset + " ; endChapId = " + endOffset);
            for (int j = beginOffset; j <= endOffset; j++) {
                if (FILE.isExist(PATH.getSerializedEpubChapPathName(this.bookProperty.getBookId(), j))) {
                    LOG.D("ReadAfterBuyControl", "downLoadChapByCache : chapIndex = " + j + " ; file exist continue");
                } else {
                    final int chapterId = j;
                    ReadOrderDispatcher.getInstance().requestChapFee(this.bookProperty.getBookId(), chapterId, new StateObserver() {

                        @Override
                        public void onResult(Notifier task, boolean isSucceed, Object result) {
                            if (isSucceed) {
                                APP.sendMessage(91073, Integer.valueOf(chapterId));
                            } else {
                                APP.sendMessage(90072, SerializedEpubReadControl.this.bookProperty.getBookId(), chapterId);
                            }
                        }
                    }, true);
                }
            }
        }
    }

    public boolean isChapListCompleted() {
        return this.serializedChapterList.getIsCompleted();
    }


    @Override
    public int getChapListPvs() {
        return this.serializedChapterList == null ? 0 : this.serializedChapterList.mChapListPvs;
    }

    @Override
    public int getChapListVersion() {
        // A positive server version takes precedence; otherwise the local version is returned, and
        // 0 before the list exists.
        if (this.serializedChapterList == null) {
            return 0;
        }
        int serverChapListVersion = this.serializedChapterList.mServerChapListVersion;
        if (serverChapListVersion > 0) {
            return serverChapListVersion;
        }
        return this.serializedChapterList.mLocalChapListVersion;
    }

    @Override
    public int getType() {
        // Returns a fixed type instead of deriving it from the file as the base class does.
        return 24;
    }
}
