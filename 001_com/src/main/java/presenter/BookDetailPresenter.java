/*
 * Loads one book-store book over HTTP, parses the JSON into a BookDetailBean held in book, and
 * passes results to a BookDetailListener page. loadDetail must finish before the user actions
 * (catalog, read, buy, add to shelf, comments, switch edition) have a book to act on; each of them
 * returns early while book is null. After a detail loads, the next request depends on the language
 * string: boxed-set recommendations for "ko-", related books otherwise. Chapter lists load
 * separately, 100 per page, with the atomic loading flag allowing one request at a time. onDestroy
 * drops the page reference, so the network callbacks test the page or the fragment before touching
 * the UI.
 */
package presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.torbedor.iReader.JNI.runtime.Security;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.app.URL;
import android.app.Activity;

import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import ib.FragmentHolder;
import com.torbedor.iReader.nativeBookStore.model.BookDetailBean;
import com.torbedor.iReader.nativeBookStore.model.ChapterBean;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.ui.window.BookDetailChapterWindow;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.kt.statistic.model.FromPageParam;

import app.bookopen.BookOpener;

import fb.BookDetailListener;

import net.UrlRewritingHttpClient;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import com.torbedor.net.BaseHttpRequest;

/**
 * Reaches the fragment and activity through FragmentHolder's getFragment, getActivity and
 * isFragmentReady, which gate the UI callbacks below.
 */
public class BookDetailPresenter extends FragmentHolder {
    /**
     * Optional statistic trail. When non-empty it is added to the detail URL and the signed
     * parameters, and is passed to the read, buy and shelf calls as track + "_cp:detail".
     */
    public String     track;
    public BookDetailBean extraBook;
    /**
     * Last book parseDetail built in full; null until then and again after clear().
     */
    public BookDetailBean book;
    /**
     * Written by fetchRelated's network callback and read by the runnable it posts; clear() also
     * empties it.
     */
    public ArrayList<BookDetailBean> relatedBooks = new ArrayList<>();
    /**
     * Used both as the size query parameter and as the page size reported to showChapters.
     */
    public final int           chapterPageSize = 100;
    /**
     * True while a chapter request is in flight; loadChapters claims it with compareAndSet and its
     * callback releases it.
     */
    public        AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Set to null in onDestroy, so callbacks that can arrive later must check it or the fragment
     * first.
     */
    public BookDetailListener page;
    /**
     * The book every URL, bundle and event here refers to; switchRelBook replaces it before
     * reloading.
     */
    public String     bookId;

    public BookDetailPresenter(BookDetailListener page, String id) {
        // The listener is also cast to BookStoreFragmentBase, so the page must be that fragment
        // type or construction throws ClassCastException.
        super((BookStoreFragmentBase) page);
        this.page = page;
        this.bookId = id;
    }

    /**
     * Requests up to 12 related books. It is called only from loadDetail's success path for
     * non-"ko-" languages, so it always follows a shown detail.
     */
    private void fetchRelated() {
        OnHttpEventListener listener = new OnHttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest reader, int type, Object data) {
                // 5: 请求成功
                if (type == 5) {
                    // Success replies for a fragment that is no longer ready are dropped without
                    // parsing.
                    if (!isFragmentReady()) {
                        return;
                    }
                    if (data == null) {
                        return;
                    }
                    JSONObject jb;
                    String body = (String) data;
                    try {
                        JSONObject js = new JSONObject(body);
                        JSONArray arr = js.optJSONArray("body");
                        if (arr != null) {
                            // The list is cleared only when the reply has a body array, so a reply
                            // without one keeps the previous entries.
                            relatedBooks.clear();
                            for (int i = 0; i < arr.length(); i++) {
                                jb = arr.optJSONObject(i);
                                if (jb != null) {
                                    BookDetailBean book = new BookDetailBean();
                                    book.mId = jb.optString("id");
                                    book.mName = jb.optString("name");
                                    book.mAuthor = jb.optString("author");
                                    book.mCover = jb.optString("cover");
                                    book.corner = jb.optInt("corner");
                                    relatedBooks.add(book);
                                }
                            }
                        }
                    } catch (Exception e) {
                    }

                    // Posted even when parsing threw; the exception is dropped, and showDetails
                    // gets whatever relatedBooks holds at that moment.
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again inside the runnable because the fragment can go away
                            // between posting and running.
                            if (getFragment() == null || getFragment().isUnavailable()) return;
                            page.showDetails(relatedBooks);
                        }
                    });
                }
            }
        };
        UrlRewritingHttpClient d = new UrlRewritingHttpClient(listener);
        String url = "https://api.bookstore.example/store/book/related?book_id=" + bookId + "&size=12";
        // The signed map holds the same parameters as the query string plus the timestamp. Keep
        // the two in step when a parameter changes.
        Map<String, String> map = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        map.put("book_id", bookId);
        map.put("size", "12");
        map.put("timestamp", timestamp);
        // The signature is Security.hash over the sorted parameter string, and the header
        // timestamp is the same string that went into the map.
        String sign = Security.hash(Util.getSortedParamStr(map));
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("X-ZY-Sign", sign);
        headerMap.put("X-ZY-Client", URL.getClientId());
        headerMap.put("X-ZY-Timestamp", timestamp);
        d.get2(url, headerMap);
    }

    /**
     * Asks for the current bookId's detail with 5 comments and no chapters, then shows it and
     * starts the follow-up recommendation request.
     */
    public void loadDetail() {
        final long startTime = System.currentTimeMillis();
        // The page is told a load is starting before the request goes out, so it can reset its
        // state for a retry.
        page.onDetailRetry();
        OnHttpEventListener listener = new OnHttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest reader, int type, Object data) {
                // 5: 请求成功, 0: 请求失败
                if (type == 5) {
                    // The result is held back until at least 450 ms after loadDetail began. A
                    // reply after 120 ms waits 330 ms more; a reply after 600 ms runs at once.
                    long diffTime = System.currentTimeMillis() - startTime;
                    IreaderApplication.getInstance()
                            .getHandler()
                            .postDelayed(new Runnable() {
                                                 @Override
                                                 public void run() {
                                                     // The delayed runnable can outlive the fragment, so
                                                     // both the availability and the readiness checks run
                                                     // before parsing.
                                                     if (getFragment() == null || getFragment().isUnavailable()) return;
                                                     if (!isFragmentReady()) {
                                                         return;
                                                     }
                                                     // A success event without a body counts as an empty
                                                     // detail, the same as a failure.
                                                     if (data == null) {
                                                         page.onDetailEmpty();
                                                         return;
                                                     }
                                                     String body = (String) data;
                                                     LOG.I("DETAIL", body);
                                                     // parseDetail replaces book only when the reply code
                                                     // is 0 and the body parses. With another code the
                                                     // earlier book, or null, is what showDetail receives.
                                                     if (!parseDetail(body)) {
                                                         return;
                                                     }
                                                     page.showDetail(book);
                                                     // Exactly one follow-up request runs per shown
                                                     // detail: boxed-set books for a "ko-" language,
                                                     // related books for any other.
                                                     if (jd.LanguageUtil.getLanguage().startsWith("ko-")) {
                                                         loadBoxedSetBooks();
                                                     } else {
                                                         fetchRelated();
                                                     }
                                                 }
                                             },
                                    diffTime > 450 ? 0 : 450 - diffTime
                            );
                } else if (type == 0) {
                    // On failure the empty state is posted without the 450 ms hold. Event types
                    // other than 0 and 5 change nothing.
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (getFragment() == null || getFragment().isUnavailable()) return;
                            page.onDetailEmpty();
                        }
                    });
                }
            }
        };
        UrlRewritingHttpClient d = new UrlRewritingHttpClient(listener);
        String url = "https://api.bookstore.example/store/book/detail?book_id=" + bookId
                + "&with_chapters=0&with_comments=5&need_reply=1";
        Map<String, String> map = new HashMap<>();
        String timestamp = String.valueOf(System.currentTimeMillis());
        map.put("book_id", bookId);
        map.put("with_chapters", "0");
        map.put("with_comments", "5");
        map.put("need_reply", "1");
        map.put("timestamp", timestamp);
        // The URL gets the encoded track through appendTrack, while the signed map gets the raw
        // value.
        if (!TextUtils.isEmpty(track)) {
            url = app.search.stat.SearchStatHelper.appendTrack(url, URLEncoder.encode(track));
            map.put("track", track);
        }
        String sign = Security.hash(Util.getSortedParamStr(map));
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("X-ZY-Sign", sign);
        headerMap.put("X-ZY-Client", URL.getClientId());
        headerMap.put("X-ZY-Timestamp", timestamp);
        d.get2(url, headerMap);
    }

    /**
     * Opens the chapter catalog window for the loaded book and records the click. It needs
     * fragment, activity and book, and it builds the window controller on first use.
     */
    public void showCatalog() {
        if (getFragment() == null) return;
        if (getActivity() == null) return;
        if (book == null) return;
        if (getFragment().windowControl == null) {
            getFragment().windowControl = new WindowControl(getActivity());
        }
        FragmentActivityBase act = (FragmentActivityBase) getActivity();
        act.setGuestureEnable(false);
        // The window gets the type, full name and fee unit of the current book, so it must be
        // built after loadDetail has set book.
        AbsWindow chapter = new BookDetailChapterWindow(act, getFragment().handler, bookId, book.mType, book.mFullName, book.mFeeUnit, getFragment());
        // 900000011 is the catalog window id that onKeyDown also closes. A second call while the
        // window is open returns before any events are sent.
        if (getFragment().windowControl.isShowing(900000011)) return;
        getFragment().windowControl.show(900000011, chapter);

        // The event label encodes type and id: type 1 with id "123" gives
        // "bookdetail_catalog_c_123". Any type other than 0, 1 or 2 leaves the bare prefix.
        String key = "bookdetail_catalog_";
        if (book.mType == 2){
            key += "m_" + book.mId;
        }else if (book.mType == 1){
            key += "c_" + book.mId;
        }else if (book.mType == 0){
            key += "w_" + book.mId;
        }

        // Page start and end events are tied to the window opening and closing, so time on the
        // contents page is measured by the window itself.
        chapter.setListenerWindowStatus(new ListenerWindowStatus() {
            @Override
            public void onClosed(int id) {
                BEvent.umOnPageEnd("store_bookdetails_contents_page");
            }

            @Override
            public void onOpened(int id) {
                BEvent.umOnPageStart("store_bookdetails_contents_page");
            }
        });

        BEvent.gaEvent("NativeStoreActivity", "bookdetail_catalog", key, null);
        BEvent.umEvent("book_detail_operation", statistic.ParamMap.of("operation", "click_contents"));
    }

    /**
     * 立即阅读
     */
    public void readNow() {
        // Opens the book through BookOpener from chapter argument 0, tagging the source as the
        // detail page.
        if (book == null) return;
        if (getFragment() == null) return;
        // With track "s1" the passed trail is "s1_cp:detail"; an empty track passes null.
        BookOpener.getInstance().openBook(bookId, book.mFullName, book.mType, 0, TextUtils.isEmpty(track) ? null : track + "_cp:detail",
                new FromPageParam("书籍详情页", "bookdetail", bookId));
        BEvent.gaEvent("NativeStoreActivity", "bookdetail_readnow", "bid_" + bookId, null);
    }

    /**
     * 批量订购、一键全本
     */
    public void buyBook() {
        // Starts a purchase through BookOpener with the file path the book would be saved under.
        if (book == null) return;
        if (getFragment() == null) return;
        // Type 0 books use ".ebk3" and all other types ".epub"; isDownloaded builds the same path,
        // so the two must stay identical.
        String name = PATH.getBookDir() + book.mFullName + (book.mType == 0 ? ".ebk3" : ".epub");
        // 3: 全本, 2: 批量章节
        int status = (book.mFeeUnit == 10) ? 3 : 2;
        // A fee unit of 10 selects status 3, and any other fee unit selects status 2. The
        // analytics event below follows the same choice.
        BookOpener.getInstance().purchaseBook(getActivity(), book.mFeeUnit, bookId, name, status, null, book.mType, TextUtils.isEmpty(track) ? null : track + "_cp:detail");
        if (status == 3)
            BEvent.gaEvent("NativeStoreActivity", "bookdetail_fullload", "bid_" + bookId, null);
        else
            BEvent.gaEvent("NativeStoreActivity", "bookdetail_batchorder", "bid_" + bookId, null);
    }

    /**
     * 加入书架
     */
    public void addToShelf() {
        // Adds the current book to the shelf with the same track rule as readNow.
        if (book == null) return;
        if (getFragment() == null) return;
        BookOpener.getInstance().addToBookshelf(bookId, book.mFullName, book.mType, 0, TextUtils.isEmpty(track) ? null : track + "_cp:detail");
        BEvent.gaEvent("NativeStoreActivity", "bookdetail_addBookShelf", "bid_" + bookId, null);
    }

    public void publishDetail() {
        // Pushes the existing book to the page again through updateDetail without a network call;
        // nothing happens before a detail has loaded.
        if (book == null) return;
        page.updateDetail(book);
    }

    /**
     * Fills book from the detail JSON. Missing fields take the opt* defaults; vip_price defaults
     * to -1. A non-zero or missing code returns with book unchanged. A parse error reports an
     * empty detail and returns false.
     */
    private boolean parseDetail(String body) {
        // All fields go into a local bean, and this.book is replaced only at the end. A throw part
        // way through therefore leaves the previous book in place.
        try {
            JSONObject js = new JSONObject(body);
            // A missing code reads as -1 and so takes the non-zero path.
            int code = js.optInt("code", -1);
            if (code != 0) {
                return true;
            }
            BookDetailBean book = new BookDetailBean();
            // A reply without a body object makes the next line throw, which ends in the catch
            // below.
            JSONObject jb = js.optJSONObject("body");
            book.mPutAwayDate = jb.optString("put_away_date");
            book.mChapterBegin = jb.optInt("chapter_begin");
            book.mFullName = jb.optString("full_name");
            // The tag array has one slot per entry; entries that are not objects leave null slots.
            JSONArray arr = jb.optJSONArray("tags");
            if (arr != null) {
                book.mTags = new String[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.optJSONObject(i);
                    if (obj == null) continue;
                    book.mTags[i] = obj.optString("name");
                }
            }
            book.mPrice = jb.optDouble("price");
            book.mPorn = jb.optInt("porn");
            book.mName = jb.optString("name");
            book.mPublisher = jb.optString("publisher");
            book.mPromoType = jb.optInt("promo_type");
            book.mWordCount = jb.optInt("word_count");
            arr = jb.optJSONArray("area");
            if (arr != null) {
                book.mArea = new String[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    book.mArea[i] = arr.optString(i);
                }
            }
            book.mDescription = jb.optString("description");
            // Windows line endings are turned into single newlines before the description is
            // stored.
            book.mDescription = book.mDescription.replaceAll("\r\n", "\n");
            book.mChapterPriceUnit = jb.optDouble("chapter_price_unit");
            book.mFeeUnit = jb.optInt("fee_unit");
            book.mCover = jb.optString("cover");
            book.mIsVouchers = jb.optInt("is_vouchers");
            book.mScore = (float) jb.optDouble("score");
            book.mCopyrightCode = jb.optString("copyright_code");
            book.mLastChapterTime = jb.optString("last_chapter_time");
            book.mId = jb.optString("id");
            book.mPubPriceUnit = jb.optString("pub_price_unit");
            book.mVipPrice = jb.optInt("vip_price", -1);
            book.mPromoStartTime = jb.optString("promo_start_time");
            book.mPromoEndTime = jb.optString("promo_end_time");
            book.mFreeStartTime = jb.optString("free_start_time");
            book.mFreeEndTime = jb.optString("free_end_time");

            JSONObject objComment = jb.optJSONObject("comment");
            if (objComment != null) {
                arr = objComment.optJSONArray("data");
                if (arr != null) {
                    book.mComments = new CommentBean[arr.length()];
                    for (int i = 0; i < arr.length(); i++) {
                        // Each comment entry must be an object; any other entry throws on the next
                        // use, and the whole parse fails.
                        JSONObject obj = arr.optJSONObject(i);
                        book.mComments[i] = new CommentBean();
                        book.mComments[i].mContent = obj.optString("content");
                        book.mComments[i].mId = obj.optString("id");
                        book.mComments[i].mAgree = obj.optInt("agree");
                        book.mComments[i].mReplyAll = obj.optInt("reply_all");
                        book.mComments[i].mVote = obj.optInt("vote");
                        book.mComments[i].mReply = obj.optInt("reply");
                        book.mComments[i].mCreateTime = obj.optString("create_time");
                        book.mComments[i].mStatus = obj.optString("status");
                        // obj is reused for the nested user object, which is optional; without it
                        // the user fields keep their defaults.
                        obj = obj.optJSONObject("user");
                        if (obj != null) {
                            book.mComments[i].mUserNick = obj.optString("nick");
                            book.mComments[i].mUserAvatar = obj.optString("avatar");
                            book.mComments[i].mUserName = obj.optString("name");
                            book.mComments[i].mIsVip = obj.optBoolean("is_vip", false);
                        }
                    }
                }
                // Paging data for comments is stored separately from the comments array and is
                // read even when that array is missing.
                JSONObject objPage = objComment.optJSONObject("page");
                if (objPage != null) {
                    book.mCommentsPageRecordCount = objPage.optInt("record_count");
                    book.mCommentsPageCurrentSize = objPage.optInt("current_size");
                    book.mCommentsPageCurrentPage = objPage.optInt("current_page");
                    book.mCommentsPageCount = objPage.optInt("page_count");
                }
            }

            arr = jb.optJSONArray("preview");
            if (arr != null) {
                book.mPreviews = new BookDetailBean.Preview[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.optJSONObject(i);
                    // Preview and Authors are inner classes, so each instance is created through
                    // the book that owns it.
                    book.mPreviews[i] = book.new Preview();
                    book.mPreviews[i].mSmall = obj.optString("small");
                    book.mPreviews[i].mNormal = obj.optString("normal");
                }
            }
            book.mIsComplete = jb.optBoolean("is_complete");
            book.mBasePrice = jb.optInt("base_price");
            book.mIsFree = jb.optBoolean("is_free");
            book.mPubPrice = jb.optDouble("pub_price");

            // The related edition's type and id are what switchRelBook later loads.
            JSONObject objRelBook = jb.optJSONObject("rel_book");
            if (objRelBook != null) {
                book.mRelBookType = objRelBook.optInt("type");
                book.mRelBookId = objRelBook.optString("id");
            }
            book.mIsbn = jb.optString("isbn");
            arr = jb.optJSONArray("authors");
            if (arr != null) {
                book.mAuthors = new BookDetailBean.Authors[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.optJSONObject(i);
                    book.mAuthors[i] = book.new Authors();
                    book.mAuthors[i].mName = obj.optString("name");
                    book.mAuthors[i].mId = obj.optString("id");
                }
            }
            book.mChapterCount = jb.optInt("chapter_count");
            book.mPricePerUnit = jb.optInt("price_per_unit");
            book.mFileSize = jb.optLong("file_size");
            // mType decides the file extension, the catalog label prefix and whether switchRelBook
            // goes ahead.
            book.mType = jb.optInt("type");
            book.originalFlag = jb.optBoolean("original_flag");
            book.lang = jb.optInt("lang");
            this.book = book;
        } catch (Exception e) {
            // A parse failure reports the empty state directly, and returning false stops the
            // caller from calling showDetail.
            page.onDetailEmpty();
            return false;
        }
        return true;
    }

    /**
     * Loads one page of chapters. The parameter hides the page field, so the listener is reached
     * through this.page.
     */
    public void loadChapters(final int page) {
        // Runs before the in-flight check, so a call that is turned away still sends this signal.
        this.page.setDetailBusy(false);
        // Only one chapter request runs at a time; a call while one is pending returns without
        // queueing.
        if (!loading.compareAndSet(false, true)) {
            return;
        }
        // For bookId "42" and page 3 the request is ".../chapters?book_id=42&page=3&size=100".
        String url = "https://api.bookstore.example/store/book/chapters?book_id=" + bookId + "&page=" + page + "&size=" + chapterPageSize;
        RequestUtil.onGetData(false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean cache, int type, Object data) {
                // 0: 请求失败, 5: 请求成功
                if (type == 0) {
                    // The listener can be null by now if onDestroy ran while the request was
                    // pending.
                    if (BookDetailPresenter.this.page != null) {
                        BookDetailPresenter.this.page.setDetailBusy(true);
                    }
                    loading.set(false);
                } else if (type == 5) {
                    // The flag is released only after parsing, so a new request cannot begin while
                    // this page is still being delivered. Event types other than 0 and 5 leave the
                    // flag set.
                    parseChapters((String) data, page, chapterPageSize);
                    loading.set(false);
                }
            }
        });
    }

    /**
     * Turns a chapter reply into ChapterBeans and passes them to showChapters with the page index
     * and total record count.
     */
    private void parseChapters(String body, int pageIndex, int pageSize) {
        try {
            JSONObject js = new JSONObject(body);
            JSONObject jb = js.optJSONObject("body");
            JSONArray list = jb.optJSONArray("data");
            // An empty or missing list returns without calling the listener at all, so no busy
            // signal is sent either.
            if (list == null || list.length() <= 0) {
                return;
            }
            ArrayList<ChapterBean> data = new ArrayList<>();
            int totalCount = 0;
            for (int i = 0; i < list.length(); i++) {
                JSONObject obj = list.optJSONObject(i);
                // Entries that are not objects are skipped, so the delivered list can be shorter
                // than the reply array.
                if (obj == null) continue;
                ChapterBean b = new ChapterBean();
                b.mId = obj.optInt("id");
                b.mName = obj.optString("name");
                b.mWordCount = obj.optInt("word_count");
                b.mPrice = obj.optDouble("price");
                data.add(b);
            }
            jb = jb.optJSONObject("page");
            if (jb != null) {
                jb.optInt("page_count");
                // totalCount stays 0 when the reply has no page object.
                totalCount = jb.optInt("record_count");
            }
            if (page != null) {
                page.showChapters(data,
                        pageIndex,
                        chapterPageSize,
                        totalCount
                );
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a reply without a body, is reported through
            // setDetailBusy(true).
            if (page != null) {
                page.setDetailBusy(true);
            }
        }
    }

    /**
     * 切换原创、出版
     */
    public void switchRelBook(boolean originalFlag) {
        // Reloads the page for the other edition stored in rel_book.
        if (book == null) return;
        // Type 1 with originalFlag true, or type 0 with originalFlag false, returns at once. Type
        // 0 with true, type 1 with false, and every other type go ahead.
        if (book.mType == 1 && originalFlag)
            return;
        else if (book.mType == 0 && !originalFlag)
            return;

        // bookId changes before the reload, while book keeps the old edition until the new detail
        // parses.
        bookId = book.mRelBookId;
        loadDetail();
    }


    /**
     * Opens fragment 2 for one comment, passing the bookId as topic id and the comment itself.
     */
    public void openComment(CommentBean comment) {
        Bundle b = new Bundle();
        b.putString("topicId", bookId);
        b.putSerializable("commentBean", comment);
        BookStoreFragmentManager.getInstance().startFragment(2, b);
    }


    public void openComments() {
        if (book == null) return;
        // The comment list opens only when the loaded detail has at least one comment; otherwise
        // the page's onDetailStart is called.
        if (book.mComments != null && book.mComments.length > 0) {
            Bundle b = new Bundle();
            b.putString("topicId", bookId);
            BookStoreFragmentManager.getInstance().startFragment(2, b);
            BEvent.gaEvent("NativeStoreActivity", "bookdetail_all_comment", "bookdetail_all_comment_" + bookId, null);
        } else {
            page.onDetailStart();
        }
    }

    public String getBookId() {
        return bookId;
    }

    /** The book the reader under this page has open; "" when the page is not shown over the reader. */
    public String getReadingBookId() {
        Activity activity = getActivity();
        return activity instanceof Activity_RalvoLia_TXT ? ((Activity_RalvoLia_TXT) activity).getBookId2() : "";
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getTrack() {
        return track;
    }

    /**
     * Requests up to 3 recommended boxed-set books from page 1 and reports them through
     * showRecommend. Unlike fetchRelated, the results go to the page directly from the callback.
     */
    public void loadBoxedSetBooks() {
        String url = "https://api.bookstore.example/store/book/boxedset_books?book_id=" + bookId + "&is_recommend=1&page=1&size=3";
        OnHttpsEventCacheListener listener = new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean cache, int type, Object body) {
                // 0: 请求失败, 5: 请求成功
                if (type == 0) {
                    if (!isFragmentReady()) {
                        return;
                    }
                    // A failed request reports no recommendations and no "more" flag.
                    if (page != null) page.showRecommend(false, null);
                } else if (type == 5) {
                    if (!isFragmentReady()) {
                        return;
                    }
                    try {
                        JSONObject js = new JSONObject((String) body);
                        // optInt here defaults to 0, so a reply without a code is handled as a
                        // success.
                        int code = js.optInt("code");
                        if (code == 0) {
                            // is_more defaults to true when the reply leaves it out.
                            boolean mIsMore = js.optBoolean("is_more", true);
                            JSONObject object = js.optJSONObject("body");
                            if (object != null) {
                                JSONArray arr = object.optJSONArray("data");
                                if (arr != null) {
                                    List<BookDetailBean> booksList = new ArrayList<>();
                                    for (int i = 0; i < arr.length(); i++) {
                                        // getJSONObject throws on an entry that is not an object,
                                        // which skips to the catch and the empty report below.
                                        JSONObject obj = arr.getJSONObject(i);
                                        BookDetailBean book = new BookDetailBean();
                                        book.mId = obj.optString("id");
                                        book.mName = obj.optString("name");
                                        book.mAuthor = obj.optString("author");
                                        book.mCover = obj.optString("cover");
                                        booksList.add(book);
                                    }
                                    if (page != null) page.showRecommend(mIsMore, booksList);
                                }
                                // A body object always ends the callback here, so a body without a
                                // data array reports nothing.
                                return;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached for a non-zero code, a missing body or a parse error, and each of
                    // these reports no recommendations.
                    if (page != null) page.showRecommend(false, null);
                }
            }
        };
        RequestUtil.onGetData(false, url, listener);
    }

    public boolean isDownloaded() {
        // Needs a loaded book, because book is dereferenced without a check.
        return FILE.isExist(PATH.getBookDir() + book.mFullName + (book.mType == 0 ? ".ebk3" : ".epub"));
    }

    /**
     * Drops the loaded detail and related list, so actions that need a book return early until the
     * next load.
     */
    public void clear() {
        book = null;
        relatedBooks.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared after the base class has been torn down; callbacks arriving later find null and
        // skip their UI calls.
        page = null;
    }

    /**
     * Closes at most one detail window per back press, in the order 900000012, 900000014,
     * 900000011, and returns true when it closed one.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            if (getFragment() == null) return false;
            if (getFragment().windowControl == null) return false;
            if (getFragment().windowControl.isShowing(900000012)) {
                getFragment().windowControl.dissmiss(900000012);
                return true;
            }
            if (getFragment().windowControl.isShowing(900000014)) {
                getFragment().windowControl.dissmiss(900000014);
                return true;
            }
            if (getFragment().windowControl.isShowing(900000011)) {
                getFragment().windowControl.dissmiss(900000011);
                return true;
            }
        }
        return false;
    }

}
