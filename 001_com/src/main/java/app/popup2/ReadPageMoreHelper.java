/*
 * Shows the reading page's "more" dialog for one book and turns each tap into a menu-bar command
 * plus an analytics event. A constructor resolves the BookItem from an id, an item or a holder,
 * and show() then stores the activity, menu bar and page flags that the click callbacks read
 * later. A share tap runs buildMessageReqBook, which checks that the book can be shared, picks a
 * cover image and records a share event before returning the request passed to Share. Every
 * tracked event carries the book name, id and the page type that getPageType derives from
 * isNewBookDetailSource.
 */
package app.popup2;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;

import navigation.BookLink;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.Share.MessageReqBook;
import com.torbedor.iReader.Platform.Share.Share;
import com.torbedor.iReader.Platform.Share.ShareStatus;
import com.torbedor.iReader.Platform.Share.ShareType;
import com.torbedor.iReader.Platform.Share.ShareUtil;
import com.torbedor.iReader.Platform.Share.UIReaderMoreDialog;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.read.R;
import com.torbedor.read.kt.statistic.model.ClickReadPageMorePopEventModel;

import app.book.BaseBook;

import j8.Availability;

import org.json.JSONObject;

import pg.EventTracker;

import app.util2.BitmapUtil;
import app.util2.StringUtil;

import w8.CartoonBookUtil;

public class ReadPageMoreHelper {
    public BookItem bookItem;
    public BaseBook bookHolder;
    public ListenerMenuBar menuBar;
    public Activity activity;
    public Bitmap cover;
    public Boolean isNewBookDetail = false;
    /**
     * Copies the value isNewBookDetail holds at construction, which is false, and is set again by show().
     * Other assignments to isNewBookDetail do not change it, and this field alone decides the page type and whether the
     * bookmark item is shown.
     */
    public Boolean isNewBookDetailSource = isNewBookDetail;

    /**
     * Loads the book from the database by id; the result may be null, and show() then opens no
     * dialog.
     */
    public ReadPageMoreHelper(int bookId) {
        bookItem = DBAdapter.getInstance().queryBookID(bookId);
    }

    public ReadPageMoreHelper(BookItem bookItem) {
        this.bookItem = bookItem;
    }

    /**
     * A null holder leaves bookItem null, so a later show() returns without a dialog.
     */
    public ReadPageMoreHelper(BaseBook bookHolder) {
        this.bookHolder = bookHolder;
        if (bookHolder != null) {
            bookItem =  bookHolder.getBookItem();
        }
    }

    /**
     * The fields are stored before the null check, so they are updated even when no dialog is
     * shown.
     */
    public void show(Activity activity, final WindowControl windowControl, ListenerMenuBar menuBar, boolean isNewBookDetail) {
        this.menuBar = menuBar;
        this.activity = activity;
        this.isNewBookDetail = isNewBookDetail;
        this.isNewBookDetailSource = isNewBookDetail;
        if(bookItem == null) return;
        final UIReaderMoreDialog dialog = new UIReaderMoreDialog(activity);

        boolean isBookmarkAdd = false;
        // The bookmark starts as added only when the activity implements Availability and reports
        // itself available; otherwise it starts as not added.
        if(activity instanceof Availability){
            isBookmarkAdd =  ((Availability)activity).isAvailable();
        }
        dialog.setBookmarkAdded(isBookmarkAdd);
        dialog.setIsContainInvite(true);
        dialog.setIsContainCopyLink(true);
        dialog.setShowBookmarkItem(!isNewBookDetailSource);
        // The detail layout is used only when the caller asks for it and APP does not hide book
        // details.
        dialog.setIsNewBookDetail(this.isNewBookDetail && !APP.isBookDetailHidden());
        dialog.setUIClickListener(new UIReaderMoreDialog.UIClickListener() {
            @Override
            public void onUIItem(View v) {
                // Both windows are dismissed before any item is handled, so the menu bar actions
                // run with them closed.
                windowControl.dissmiss(900000001);
                windowControl.dissmiss(900000000);
                String pageType = getPageType();
                int id = v.getId();
                if (id == R.id.ll_more_item_search) {
                    menuBar.onMenuBar(0, 2, 0, 0);
                    EventTracker.trackEvent(new ClickReadPageMorePopEventModel(bookItem.mName,pageType,String.valueOf(bookItem.mBookID),"search"));//阅读页弹窗-搜索
                } else if (id == R.id.ll_more_item_bookmark) {
                    // The state is read before changeBookmark flips the dialog, so a false value
                    // means the tap adds a bookmark (command 3) and a true value removes it
                    // (command 20).
                    boolean isBookmarkAdded = dialog.isBookmarkAdded();
                    dialog.changeBookmark(isBookmarkAdded);
                    if(!isBookmarkAdded) {
                        menuBar.onMenuBar(0, 3, 0, 0);  // 加标签
                    } else {
                        menuBar.onMenuBar(0, 20, 0, 0);  // 去标签
                    }
                    EventTracker.trackEvent(new ClickReadPageMorePopEventModel(bookItem.mName,pageType,  String.valueOf(bookItem.mBookID),"add_book_mark"));//阅读页弹窗-添加书签
                } else if (id == R.id.ll_more_item_book_info) {
                    menuBar.onMenuBar(0, 21, 0, 0);
                    EventTracker.trackEvent(new ClickReadPageMorePopEventModel(bookItem.mName,pageType,String.valueOf(bookItem.mBookID),"book_info"));//阅读页弹窗-书籍详情
                } else if (id == R.id.tv_reader_more_cancel) {
                    EventTracker.trackEvent(new ClickReadPageMorePopEventModel(bookItem.mName,pageType,String.valueOf(bookItem.mBookID),"close"));//阅读页弹窗-取消-内部
                }

            }

            @Override
            public void onUIShare(ShareType shareType) {
                windowControl.dissmiss(900000001);
                windowControl.dissmiss(900000000);
                // A null request means the book cannot be shared; the method then returns before
                // the menu-bar command and the share event, and the user sees only the toast
                // raised inside buildMessageReqBook.
                MessageReqBook reqBook = buildMessageReqBook(bookItem, activity, ShareUtil.getPosReadingMenu());
                if(reqBook == null) return;
                menuBar.onMenuBar(0, 17, 0, 0);
                // The share runs against APP's current activity, not the activity passed to
                // show().
                Share.getInstance().onShare(APP.getCurrActivity(), shareType.getEnum(), reqBook, new ShareStatus());
                EventTracker.trackEvent(new ClickReadPageMorePopEventModel(bookItem.mName,getPageType(),String.valueOf(bookItem.mBookID),shareType.mName));//阅读页弹窗-分享
            }
        });

        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(!dialog.isContentDismiss()){
                    EventTracker.trackEvent(new ClickReadPageMorePopEventModel(bookItem.mName,getPageType(),String.valueOf(bookItem.mBookID),"close"));//阅读页弹窗-取消-外部
                }
            }
        });
    }

    /**
     * The cover is stored after the dialog is already built, so the dialog set up in the first
     * show() call does not read it.
     */
    public void show(Activity activity, final WindowControl windowControl, ListenerMenuBar menuBar, boolean isNewBookDetail, Bitmap cover) {
        show(activity, windowControl, menuBar, isNewBookDetail);
        this.cover = cover;
    }

    private String getPageType(){
       // Returns "newbookdetail" when the source flag is true and "reading" otherwise; this string
       // is the page type in every click event.
       return isNewBookDetailSource == true ? "newbookdetail" : "reading";
    }


    /**
     * Returns null after a toast for books that cannot be shared, and null when building the
     * request throws.
     */
    private MessageReqBook buildMessageReqBook(BookItem bookItem, Activity activity, String pos) {
        if (bookItem == null) return null;

        String mimeType = ShareUtil.getTypeBook();
        boolean isInShelf = false;
        // Types 8, 9 and 10 pass without checks, type 5 passes unless its id is 0, and every other
        // type is refused. For example, type 5 with id 0 stops here, and type 8 with id 0 passes
        // this switch but is stopped by the next check.
        switch (bookItem.mType) {
            case 8:
            case 9:
            case 10:
                break;
            case 5:
                if (bookItem.mBookID == 0) {
                    APP.showToast(R.string.share_local_book_tips);
                    return null;
                }
                // isInShelf becomes true only for a type 5 book whose download is flagged complete
                // and whose download status is 0; it decides whether the reading-position picture
                // may serve as the share image.
                if (CartoonBookUtil.isDownloadCompleteFlag(bookItem.mDownTotalSize) && bookItem.mDownStatus == 0) {
                    isInShelf = true;
                }
                break;
            default:
                APP.showToast(R.string.share_local_book_tips);
                return null;
        }
        if (bookItem.mBookID <= 0) {
            APP.showToast(R.string.share_local_book_tips);
            return null;
        }

        String bookName = PATH.getBookNameNoQuotation(bookItem.mName);
        // The book name, with quotation marks removed by PATH, is inserted into the default share
        // template to make the title.
        String title = String.format(ShareUtil.getDefault(), bookName);
        String imagePath = bookItem.mCoverPath;
        String message = null;
        if (bookItem.mBookID != 0) {
            imagePath = CartoonBookUtil.getCartoonPicPath(bookItem.mReadPosition);

            // Falls back to the cover file derived from the book file when the book is not flagged
            // in the shelf or the position picture does not exist.
            if (!isInShelf || !FILE.isExist(imagePath)) {
                imagePath = PATH.getCoverPathName(bookItem.mFile);
            }
            message = imagePath;
        } else {
            if (!StringUtil.isEmpty(imagePath) && imagePath.endsWith(".bmp")) {
                imagePath = ShareUtil.getDefaultCoverPath();
            }
            // Large covers are scaled down and cached before sharing
            if (FILE.isExist(imagePath) && FILE.getSize(imagePath) > 1024 * 500) {
                message = PATH.getCacheDir() + MD5.getMD5(imagePath);
                Bitmap b1 = VolleyLoader.getInstance().get(activity, R.drawable.cover);
                BitmapUtil.saveBitmap(VolleyLoader.getInstance().get(imagePath, b1.getWidth(), b1.getHeight()), message);
            } else {
                message = imagePath;
            }
        }

        MessageReqBook share = null;
        boolean imageLocal = false, isNETIMG = false;
        try {
            // The title is passed twice, and the link is built from the book id; the image path
            // chosen above goes in as the message.
            share = new MessageReqBook(bookName, title, title, pos, mimeType, BookLink.getBookUrl(bookItem.mBookID), message, bookItem.mFile);
            share.mIsContainInvite = true;
            share.mIsContainCopyLink = true;

            share.mAuthor = bookItem.mAuthor;
            share.mBookName = bookItem.mName;
            share.mBookId = bookItem.mBookID;
            share.mBookID = String.valueOf(bookItem.mBookID);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", "" + bookItem.mBookID);
            // The id is added as a string inside a small JSON object.
            share.add(jsonObject.toString());

            JSONObject jo = new JSONObject();
            jo.put("pos", pos);

            // For type 5 books the resource fields are reloaded from the catalog row that matches
            // mID, writing into the shared BookItem; a failed query is ignored and the cursor is
            // always closed.
            if (bookItem.mType == 5) {
                Cursor c = null;
                try {
                    c = DBAdapter.getInstance().queryCatalogItemById(bookItem.mID);
                    if (c.moveToFirst()) {
                        bookItem.mResourceType = c.getInt(c.getColumnIndex("resource_type"));
                        bookItem.mResourceName = c.getString(c.getColumnIndex("resource_name"));
                        bookItem.mResourceId = c.getInt(c.getColumnIndex("resource_id"));
                        bookItem.mResourceVersion = c.getInt(c.getColumnIndex("resource_version"));
                    }
                } catch (Exception e) {
                } finally {
                    Util.close(c);
                }
            }
            // Resource type 1 reports the resource id as the share event id; every other value
            // reports the book id.
            if (bookItem.mResourceType == 1) {
                jo.put("id", String.valueOf(bookItem.mResourceId));
            } else {
                jo.put("id", String.valueOf(bookItem.mBookID));
            }

            BEvent.event("share", jo.toString());

            imageLocal = share.isLocal();
            isNETIMG = share.isNet();

            // When the request's image is neither local nor a network image, the default cover
            // path is used as the image URL.
            if (!imageLocal && !isNETIMG) {
                share.mImageURL = ShareUtil.getDefaultCoverPath();
            }
        } catch (Exception e1) {
            // Any failure while building the request, including the JSON puts, discards it, so the
            // caller gets null and does not share.
            e1.printStackTrace();
            share = null;
        }
        return share;
    }
}
