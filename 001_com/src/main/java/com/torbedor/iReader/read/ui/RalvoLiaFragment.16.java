package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIChapterGraphKeywordCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Share.MessageReqNote;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareEnum;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.Platform.Share.UIShareCard;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.ExperienceOpenBookManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.chaprec.ChapterRec;
import com.torbedor.iReader.chaprec.ChapterRecCard;
import com.torbedor.iReader.core.ebk3.EBK3ChapDownloadKey;
import com.torbedor.iReader.eva.evaWelfare.EvaWelfareHelper;
import com.torbedor.iReader.module.idriver.ad.VideoDrawingCacheEntity;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.RalvoLiaPresenter;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.HttpChannel;

import account.AccountAuthBase;
import app.book.BaseBook;
import app.book.ChapterFooterBase;
import app.bookshelf.BookshelfSyncManager;
import app.ixbebex.DrmTokenTask;
import drm.DrmKeyUtil;
import net.jalvovia.HttpEventListener;
import app.bookshelf.data.BookRecordPrefs;
import app.idea.IdeaDialog;
import app.magazine.MagazineController;
import app.magazine.PageAdListener;
import app.magazine.ReadAfterBuyControl;
import app.magazine.VideoPlayerController;
import app.readstat.ReadTimeTracker;
import openbook.report.OpenBookSilentUploader;
import shelf.BookShelfData;
import app.aldaRel.CloudSyncManager;
import app.util2.StringUtil;
import chap.vote.ChapVoteHelper;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class RalvoLiaFragment extends BaseFragment<RalvoLiaPresenter>
        implements GlobalObserver.EpubFontSwitchObserver, JNIEventCallback, JNITokenLoader, PageAdListener,
        JNIChapterGraphKeywordCallback {
    public LayoutCore layoutCore;
    public BookView bookView;

    public String bookId;

    public IReadWidget readWidget;

    public boolean isCoverShown;
    public HighLighter highLighter;
    public boolean isBookFinished;
    public boolean bookOpened;

    public final PaintFlagsDrawFilter antialiasFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public boolean isEditing;

    public BookHighLight highLight;

    public ReadTimeTracker chapterInfoView;

    public BookListDetailAdapter bookTask;

    public BaseBook bookController;

    public boolean isPaused, fontChanged;
    public MagazineController bookCallbackHandler;
    public boolean isNavigating = false;

    public long startTime;

    public Paint paint;

    public IdeaDialog activeDialog;// 划线和笔记弹出窗口.

    public int lastChapterIndex2 = -1, lastPageIndex2 = -1;
    public int pageIndex;
    public int currentIndex;
    public boolean isPaused2;
    public VideoPlayerController autoReadPanel;
    public ChapterRecCard chapRecManager;

    public boolean isChapterLoaded;
    public VideoDrawingCacheEntity drawingCacheEntity;
    public RectF adImageRect;

    public boolean isReaderActive;
    public JNINavigationCallback navigationCallback;
    public boolean chapterLoaded = false;
    public int lastMenuId = -1;
    public final void showHighlightIdeaDialog() {
        long id = -1;
        // With no current highlight, a new one is added in the saved colour (default -36352), and
        // its id is kept in startTime. An id of 0 or less is treated as a failed add by the check
        // below.
        if (highLight == null) {
            int iColor = SPHelper.getInstance().getInt("HighlightColor", -36352);
            id = bookController.addHighlight(null, iColor);
            startTime = id;
        } else {
            id = highLight.id;
        }
        TaskMgr.getInstance().addFeatureTask(16);
        // The highlight is reloaded from the database by id, so it reflects the stored row rather
        // than the in-memory object.
        highLight = DBAdapter.getInstance().queryHighLightByKeyID(id);
        refreshHighlight(true);
        // Shows the "already exists" toast only when the reload found no row and the add gave no
        // positive id. If the reload returns null while startTime is positive, the else branch
        // dereferences highLight.
        if (highLight == null && startTime <= 0) {
            APP.showToast(R.string.add_bookNote_isExist);
        } else {
            final String remarkText = highLight.remark;
            String summaryText = highLight.summary;
            // With the language option set, only the summary is converted with convertStrFanJian
            // mode 1; the remark is shown as stored.
            if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
                if (!TextUtils.isEmpty(summaryText))
                    summaryText = core.convertStrFanJian(summaryText, 1);
            }
            final boolean isEmpty = TextUtils.isEmpty(remarkText);
            // An existing remark keeps the highlight's own privacy flag; a new note falls back to
            // the global "send idea only for self" setting.
            final boolean privateFlag = !isEmpty && highLight != null ? highLight.isPrivate()
                    : ConfigMgr.getInstance().getReadConfig().mEnableSendIdeaOnlyForself;
            // The last argument is true only when the book has a positive server book id.
            Bundle b = IdeaDialog.createArgs(summaryText, remarkText, privateFlag, bookController != null
                    && bookController.getBookItem() != null && bookController.getBookItem().mBookID > 0);
            putBookInfo(b);

            activeDialog = new IdeaDialog(getActivity(), new IdeaDialog.OnSubmitListener() {
                @Override
                public void onSubmit(String remark, String summary, boolean privateFirst) {
                    RalvoLiaFragment.saveIdea(RalvoLiaFragment.this, remark, privateFirst, remarkText,
                            privateFlag, isEmpty);
                    RalvoLiaFragment.notifyIdeaSaved(RalvoLiaFragment.this, remark, summary, privateFirst);


                    ArrayMap<String, String> map = new ArrayMap<>();
                    map.put("bid", getBookIdString());
                    map.put("cid", String.valueOf(getCurChapterId()));
                    // "shuzhai" or "xiangfa" is chosen from the page-switch state at submit time,
                    // not from when the dialog opened.
                    map.put("type", RalvoLiaFragment.isPageSwitchEnabled(RalvoLiaFragment.this) ? "shuzhai" : "xiangfa");
                    map.put("scope", privateFirst ? "private" : "all");
                    BEvent.event("cpl_xiangfa", map);
                }
            }, b);
            activeDialog.show();
        }
    }

    /**
     * 请求书籍的推荐信息
     */
    public final void requestRecBooks(String keyStr, final String keyword) {
        try {
            final String md5Str = MD5.md5(keyStr + keyword);
            String url = URL.URL_REC_BOOK;
            Map<String, String> hashMapStr = new ArrayMap<String, String>();
            hashMapStr.put("usr", Account.getInstance().getUserName());
            hashMapStr.put("p2", Device.getP2());
            // "book_name_" marks a local book looked up by title; any other prefix is treated as a
            // store book looked up by id. The same test picks the parameter name after signing.
            if ("book_name_".equals(keyStr)) {
                hashMapStr.put("type", "local");
            } else {
                hashMapStr.put("type", "store");
            }
            // Signing happens before bookTitle or bookId is added, so the title or id is sent but
            // is not part of the signed parameters. Moving the put calls above this line would
            // change the signature.
            AccountAuthBase.signParams(hashMapStr);
            if ("book_name_".equals(keyStr)) {
                hashMapStr.put("bookTitle", keyword);
            } else {
                hashMapStr.put("bookId", keyword);
            }
            PluginRely.postUrlString(false, PluginRely.appendURLParam(url),
                    new PluginRely.IPluginHttpListener() {
                        @Override
                        public <T> void onHttpEvent(int what, Object msg, Object... objArgs) {

                            // Only event 5 is handled; every other event, including errors, is
                            // ignored silently. A null body also ends the handler.
                            if (what == 5) {
                                if (msg == null) {
                                    return;
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject((String) msg);
                                    String code = jsonObject.getString("code");
                                    // Only a response code of "0" stores anything; a missing
                                    // "code" throws inside the try and is only logged.
                                    if ("0".equals(code)) {
                                        //请求成功
                                        JSONObject jsonBodyObject = jsonObject.optJSONObject("body");
                                        if (jsonBodyObject == null) {
                                            return;
                                        }
                                        JSONObject jsonRecommendObj = jsonBodyObject.optJSONObject("localBookRecommend");
                                        if (jsonRecommendObj == null) {
                                            return;
                                        }
                                        String recData = jsonBodyObject.toString();
                                        ChapterRec chapterRec = JSON.parseObject(recData, ChapterRec.class);
                                        // The book id is written into the raw JSON copy and into
                                        // the parsed bean, so the file written below and the
                                        // in-memory bean carry the same id.
                                        jsonRecommendObj.put("bookId", bookController.getBookItem().mBookID);
                                        chapterRec.getLocalBookRecommend().setBookId(bookController.getBookItem().mBookID);

                                        long timeMillis = System.currentTimeMillis();
                                        // 当天零点的时间戳
                                        long todayStartAsMs = (timeMillis / (24 * 60 * 60 * 1000))
                                                * (24 * 60 * 60 * 1000) - TimeZone.getDefault().getRawOffset();
                                        // The day stamp is stored under the MD5 of keyStr plus
                                        // keyword, so the same key later names the cached
                                        // recommendation file written below.
                                        BookRecordPrefs.getInstance().putLong(md5Str, todayStartAsMs);
                                        //保存当前版本号
                                        if (PluginRely.getAPIVersion() > BookRecordPrefs.getInstance()
                                                .getInt("iReader_version", 0)) {
                                            BookRecordPrefs.getInstance().putInt("iReader_version", PluginRely.getAPIVersion());
                                        }
                                        //下载封面图片
                                        List<ChapterRec.LocalBookRecommendBean.BooksBean> books = chapterRec.getLocalBookRecommend().getBooks();
                                        if (books != null) {
                                            // Every cover is prepared before the recommendation is
                                            // handed to chapRecManager, so the card is notified
                                            // only after each cover download has been started.
                                            for (int i = 0; i < books.size(); i++) {
                                                ChapterRecCard.prepareFile(books.get(i).getUrlCover(), ChapterRecCard.getCoverCachePath(books.get(i).getUrlCover()));
                                            }
                                        }
                                        ChapterRecCard.writeBytesToFile(jsonRecommendObj.toString().getBytes(), ChapterRecCard.getBookDirPath(md5Str));
                                        chapRecManager.recBean = chapterRec.getLocalBookRecommend();
                                        chapRecManager.notifyRecommend(layoutCore.getChapIndexCur());
                                        return;

                                    }
                                } catch (Exception e) {
                                    LOG.E("rec_book", e.toString());
                                }
                            }
                        }
                    }, null, Util.getUrledParamStr(hashMapStr, ""), "");
        } catch (UnsupportedEncodingException e) {
            LOG.e(e.toString());
        }
    }

    public final void showLongPressTip() {
        // The tip is shown at most three times in total; the counter stops growing once it passes
        // 3, so the stored value stays at 3.
        int iCount = SPHelperTemp.getInstance().getInt("SCROLL_LONG", 0);
        iCount = iCount + 1;
        if (iCount <= 3) {
            APP.showToast(R.string.tip_no_longpress_on_scroll);
            SPHelperTemp.getInstance().setInt("SCROLL_LONG", iCount);
        }
    }

    public final void releaseBookTask() {
        if (bookTask != null) {
            bookTask.release();
        }
        // bookTask is cleared even if it was already null, so calling this twice is harmless.
        bookTask = null;
    }

    public final boolean drawVideoCard(Canvas canvas, VideoDrawingCacheEntity mVideoDrawingCacheEntity) {
        // Path.addRoundRect expects four corners as x/y radius pairs in the order top-left,
        // top-right, bottom-right, bottom-left. Here slots 4-5 get the left-bottom radius and 6-7
        // the right-bottom one.
        float[] radiusArray = new float[8];
        radiusArray[0] = radiusArray[1] = 0;
        radiusArray[2] = radiusArray[3] = 0;
        radiusArray[4] = radiusArray[5] = 0;
        radiusArray[6] = radiusArray[7] = 0;
        radiusArray[0] = radiusArray[1] = mVideoDrawingCacheEntity.getLeftTopCorner();
        radiusArray[2] = radiusArray[3] = mVideoDrawingCacheEntity.getRightTopCorner();
        radiusArray[4] = radiusArray[5] = mVideoDrawingCacheEntity.getLeftBottomCorner();
        radiusArray[6] = radiusArray[7] = mVideoDrawingCacheEntity.getRightBottomCorner();
        canvas.setDrawFilter(antialiasFilter);
        Path path = new Path();
        RectF rect = toRectF(mVideoDrawingCacheEntity);
        path.addRoundRect(rect, radiusArray, Path.Direction.CW);
        Bitmap bitmap = mVideoDrawingCacheEntity.getVideoBitmap();
        // The default-rect flag wins over the video frame; a recycled or null bitmap draws nothing
        // for the card body.
        if (mVideoDrawingCacheEntity.isDrawDefaultRect()) {
            initPaint();
            canvas.drawPath(path, paint);
        } else if (bitmap != null && !bitmap.isRecycled()) {
            // save/clipPath/restore keeps the rounded clip from affecting the play button and
            // later drawing.
            canvas.save();
            canvas.clipPath(path);
            canvas.drawBitmap(bitmap, null, rect, null);
            canvas.restore();
        }

        Bitmap playBitmap = mVideoDrawingCacheEntity.getPlayBtnBitmap();
        if (playBitmap != null && !playBitmap.isRecycled()) {
            // Centres the play button in the card: left edge plus half the width, minus half the
            // bitmap width. Example: x 100..500 with a 60-pixel icon gives 100 + 200 - 30 = 270.
            int playLeft = (int) (mVideoDrawingCacheEntity.getLeftX() + (mVideoDrawingCacheEntity.getRightX() - mVideoDrawingCacheEntity.getLeftX()) * (1f / 2f)
                    - (playBitmap.getWidth() * (1f / 2f)));
            int playTop = (int) (mVideoDrawingCacheEntity.getLeftY() + (mVideoDrawingCacheEntity.getRightY() - mVideoDrawingCacheEntity.getLeftY()) * (1f / 2f)
                    - (playBitmap.getHeight() * (1f / 2f)));
            canvas.drawBitmap(playBitmap, playLeft, playTop, null);
        }

        // The cached entity is dropped after each draw, so the next frame needs a fresh one. The
        // method always returns true.
        drawingCacheEntity = null;
        return true;
    }

    public final void sendFeedback(String emailStr, String content) {
        String book = bookController.getBookItem().mName;

        StringBuffer bodyBuffer = new StringBuffer();
        bodyBuffer.append("time=" + System.currentTimeMillis()).
                append("&user=" + Account.getInstance().getUserName()).
                append("&book=" + book).
                append("&bookid=" + bookController.getBookItem().mBookID).
                append("&chap=" + getCurChapterId()).
                append("&type=" + emailStr).
                append("&message=" + content);

        HttpChannel ch = new HttpChannel();
        ch.setOnHttpEventListener(new HttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest httpRequest, int eventType, Object eventData) {
                switch (eventType) {
                    case 0:
                        APP.showToast(R.string.feedback_false);
                        break;

                    case 5:
                        String response = (String) eventData;
                        // Any response that contains "ok" in any case counts as success; event 0
                        // is a failure, and other events show nothing.
                        if (response.toLowerCase().indexOf("ok") >= 0) {
                            APP.showToast(R.string.feedback_ok);
                        } else {
                            APP.showToast(R.string.feedback_false);
                        }
                        break;
                }
            }
        });
        try {
            ch.postData(URL.appendURLParam(URL.URL_FIND_ERROR), bodyBuffer.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LOG.E("ireader2", "findErrHttpChannel getBytes error");
        }
        // The selection highlight is cleared right after posting, without waiting for the server
        // reply.
        clearHighlight();
    }


    public final void onMultiWindowChanged() {
        if (mControl != null && mControl.hasShowWindow()) {
            mControl.resetByMultiWindow(isImmersiveReading());
            mControl.onMultiWindowModeChanged(APP.isInMultiWindowMode);
        }
    }

    public final void releaseVideoPlayer() {
        if (autoReadPanel != null && autoReadPanel.isVideoShown()) {
            autoReadPanel.stopPlayback();
        }
        autoReadPanel = null;
    }

    public final void clearHighlight() {
        highLight = null;
        refreshHighlight(true);
    }

    public final void saveHighlightColor() {
        if (highLight == null) {
            int iColor = SPHelper.getInstance().getInt("HighlightColor", -36352);
            long id = bookController.addHighlight(null, iColor);
            TaskMgr.getInstance().addFeatureTask(16);
            // A negative id means the highlight already exists; only a successful add records the
            // colour event.
            if (id < 0) {
                APP.showToast(R.string.add_bookNote_isExist);
            } else {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("color", String.valueOf(iColor));
                map.put("tg", "pan");
                BEvent.event("ps_color", map);
            }
            clearHighlight();
        }
    }

    public final boolean checkSdcardAndFinish() {
        // Without a book controller the book is treated as external, so a missing sd card still
        // closes the reader.
        boolean b = bookController != null ? !PATH.isInternalBook(bookController.getBookItem().mFile) : true;
        if (b && Util.toastSdcard()) {
            finish();
            return true;
        }
        return false;
    }

    public final void relayoutVideo() {
        if (autoReadPanel != null && autoReadPanel.isVideoShown()) {
            autoReadPanel.relayoutFullScreen();
        }
    }

    public final void turnNextPage() {
        // When the view has no size yet, the fixed point (100,100) is used. Otherwise the tap
        // point is 100 pixels in from the bottom-right corner.
        if (bookView == null || bookView.getWidth() == 0 || bookView.getHeight() == 0)
            layoutCore.onNextPage(100, 100);
        else
            layoutCore.onNextPage(bookView.getWidth() - 100,
                    bookView.getHeight() - 100);
    }

    /**
     * 退出阅读器：保存阅读进度、上报统计并释放资源
     */
    public final void exitReader() {
        if (mPresenter != null) {
            mPresenter.sendCoinViewEvent(4, null);
        }
        // Limit chapters are saved only for new SVIP users with a book id, and the shared order
        // cache is cleared either way.
        if (RalvoLiaPresenter.READ_ORDER_CACHE != null) {
            if (Account.getInstance().isNewSvipUser() && !StringUtil.isEmptyOrNull(bookId)) {
                mPresenter.saveLimitChapters();
            }
            RalvoLiaPresenter.READ_ORDER_CACHE.clear();
        }
        APP.clearBookStatus();
        EvaWelfareHelper.getInstance().release();


        try {
            ArrayMap<String, String> map = new ArrayMap<>();
            String cli_res_id = String.valueOf(bookController.getBookItem().mBookID);
            // For resource type 1 the book's own id is reported as the chapter, under the parent
            // resource id; other books report the chapter index at the current position.
            if (bookController.getBookItem().mResourceType == 1) {
                map.put("bid", String.valueOf(bookController.getBookItem().mResourceId));
                map.put("cid", cli_res_id);
            } else {
                map.put("bid", cli_res_id);
                map.put("cid", String.valueOf(core.getPositionChapIndex(layoutCore.getPosition())));
            }
            BEvent.event("bk01", map);
            if (ExperienceOpenBookManager.getInstance().isExperienceMode()) {
                ExperienceOpenBookManager.getInstance().closeBook(Account.getInstance().getUserName(), bookController.getBookItem(), fontChanged);
            }

            isReaderActive = false;
            isPaused = false;
            URL.URL_NAVI_RALVOLIA_2_ONLINE = "";
            if (bookController != null) {
                // Progress is saved and opening cancelled before the sync status below reads the
                // layout position, and before layoutCore is closed further down.
                bookController.saveReadProgress(0, 0);
                layoutCore.cancelOpen();
                if (bookController instanceof ChapterFooterBase) {
                    ((ChapterFooterBase) bookController).pauseAdLoader();
                    ((ChapterFooterBase) bookController).stopAdLoader();
                }
                if (bookController.getBookItem() != null
                        && BookshelfSyncManager.getInstance().hasReadStatus(bookController.getBookItem().mFile)
                        && BookshelfSyncManager.getInstance().isSupportedType(bookController.getBookItem().mType)) {
                    // Any custom progress mode other than 0 switches on serial full progress
                    // before the percent is read.
                    if (ConfigMgr.getInstance().getReadConfig().mCustomReadProgressMode != 0) {
                        layoutCore.setEnableSerialFullProgress(true);
                    }

                    BookshelfSyncManager.getInstance().saveReadStatus(bookController.getBookItem().mBookID,
                            bookController.getBookItem().mFile,
                            bookController.getLayoutType(),
                            bookController.getChapterName(layoutCore.getChapIndexCur()),
                            layoutCore.getPositionPercent(),
                            (layoutCore.isChapTailPageCur() && isLastChapter() && layoutCore.getPositionPercent() > 0) || isNavigating,
                            isAudioPlaying(),
                            bookController.getBookItem().isEnd());
                }
            }

            if (highLighter != null) {
                highLighter.recycle();
            }
            if (layoutCore != null) {
                layoutCore.close();
            }

            // The result code 4 is set on both the fragment and the activity, but only when
            // neither isChapterLoaded nor isPaused2 is set.
            if (!isChapterLoaded && !isPaused2) {
                Intent intent = new Intent();
                intent.putExtra("isOverStatus", isBookInvalid());
                intent.putExtra("bookId", getBookId2());

                setResult(4, intent);
                getActivity().setResult(4, intent);
                isChapterLoaded = false;
            }
            BookItem book = bookController.getBookItem();
            CloudSyncManager.getInstance().backupBook(book.mID, DeviceInfor.mBrand + DeviceInfor.mModelNumber);
            EBK3ChapDownloadKey.getInstance().cancelDownload(book.mFile);

            if (bookCallbackHandler != null) {
                bookCallbackHandler.stopLoading();
            }

            if (APP.mBookShelfHandler != null) {
                BookShelfData bd = new BookShelfData();
                bd.resourceType = book.mResourceType;
                bd.file = book.mFile;
                bd.coverPath = book.mCoverPath;
                bd.type = book.mType;
                bd.name = book.mName;
                bd.bookId = book.mBookID;
                bd.folder = DBAdapter.isFolderTypeBookShelf(book.mClass);
                Message msg = Message.obtain();
                msg.what = 1111115;
                msg.obj = bd;
                APP.mBookShelfHandler.sendMessage(msg);
            }
            if (readWidget != null) {
                readWidget.finish();
            }
        } catch (Exception e) {
            LOG.I("LOG", "===iReader Browser exitReader sava book===");
        }
        ChapVoteHelper.uploadLocalVotes();
        // 阅读统计
        if (chapterInfoView != null) {
            chapterInfoView.uploadAll(true, false);
        }
        // The book's DRM key and the token lock pool are cleared before the activity finishes.
        DrmKeyUtil.clearBookKey(getBookId2());
        DrmTokenTask.clearLockPool();

        finishActivity();
        Util.overridePendingTransition(getActivity(), 0, R.anim.anim_book_read_out);
        ReadAfterBuyControl.checkAbGroupAndCloseBook(bookId);
        LOG.D("zy_read_RalvoLiaFragment_ReadAfterBuyControl", "exitReader: 执行阅读器关闭方法");
    }

    public final void shareNote(String bookNote, String note, int type) {
        clearHighlight();
        // 无网络时提示
        if (DeviceInfor.getNetTypeImmediately(APP.getAppContext()) == -1) {
            APP.showToast(R.string.share_note_network_disconnect_tips);
            return;
        }
        BookItem book = bookController.getBookItem();

        MessageReqNote noteq = new MessageReqNote(getString(R.string.share_note_remark), bookNote, note, ShareUtil.getPosReading(), ShareUtil.getTypeNote(), "");
        noteq.mShareType = UIShareCard.ShareContentType.SHARE_TYPE_IDEA;
        noteq.mBookName = book.mName;
        noteq.mAuthor = (StringUtil.isEmpty(book.mAuthor)) ? "" : book.mAuthor;
        noteq.isHideEdit = false;
        noteq.mIconPath = PATH.getBookCoverPath(book.mFile);
        noteq.mBookId = getBookIdString();
        noteq.mChapterId = String.valueOf(getCurChapterId());
        noteq.mImageURL = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + bookController.getBookItem().mBookID);
        noteq.mNoteType = type;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pos", ShareUtil.getPosReading());
            String jsonString = jsonObject.toString();
            BEvent.event("share", jsonString);
        } catch (Exception e) {
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", String.valueOf(book.mBookID));
            jsonObject.put("remark", !StringUtil.isEmpty(note));
            String jsonString = jsonObject.toString();
            noteq.add(jsonString);
        } catch (Exception e) {
        }

        EventMapData data = new EventMapData();
        data.page_type = "reading";
        data.page_name = getBookName();// 书籍名称
        data.page_key = bookId; // 书籍id
        data.cli_res_type = "line_share";// “划线分享”按钮点击
        Util.clickEvent(data);

        data = new EventMapData();
        data.page_type = "reading";
        data.page_name = getBookName();
        data.page_key = bookId;
        data.cli_res_type = "line_theme";
        data.cli_res_id = String.valueOf(0);
        data.cli_res_name = "style-0";
        Util.clickEvent(data); // 统计分享样式
        Share.getInstance().onShare(getActivity(), ShareEnum.NOTE, noteq, new ShareStatus());
    }

    /**
     * Only book type 24 counts as a fee chapter.
     */
    public final boolean isFeeChapter() {
        return bookController != null
                && bookController.getBookItem() != null
                && bookController.getBookItem().mType == 24;
    }

    public final void showTaggingFromStrs(JNIMessageStrs strs, Rect rectF) {
        showTaggingPopup(strs.str1, rectF);
    }

    /**
     * 重新收费章节
     */
    public final void resumeFeeChapter() {
        if (isFeeChapter()) {
            // If the book never opened, the open flow is rerun with the last menu id; otherwise an
            // error is logged and that chapter is reopened. Non-fee books only send message 410.
            if (!this.bookOpened) {
                onBookOpenSuccess(lastMenuId);
            } else {
                OpenBookSilentUploader.getInstance().clearErrorRecord();
                OpenBookSilentUploader.getInstance().appendError("chapFee,resumeDrm,bookId=" + getBookId2() + ",chapter=" + lastMenuId);
                openBookWithChapter(getBookId2(), lastMenuId, true);
            }
        } else {
            getHandler().sendEmptyMessage(410);
        }
    }

}
