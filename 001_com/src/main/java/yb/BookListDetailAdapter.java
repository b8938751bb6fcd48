/*
 * Binds BookInfo2 rows of a book list into recycled item views, with two layouts: a private list,
 * where each row has a note editor and controls to delete or open the book, and a public list with
 * an expandable description and buttons to add the book to the shelf or to another list. getView
 * fills a cached ViewHolder according to privateList, editable, editStatus and displayMode, loads
 * the cover through VolleyLoader into a DrawableCover, and then calls bindItemClicks to attach
 * listeners for the current item. Note edits are staged in item.note (checked, noteText) rather
 * than written into authorName. Deletion runs from a confirm dialog to BooklistApi.deleteBook and
 * then to a deleteHandler message. Adding to the shelf runs from a wait dialog to
 * BooklistApi.getOneKeyDown and then to WebActionHandler.
 */
package yb;

import com.torbedor.net.BaseHttpRequest;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.online.ui.booklist.detail.ActivityDetailEdit;
import com.torbedor.iReader.online.ui.booklist.detail.ExpandableTextView;
import com.torbedor.iReader.online.ui.booklist.detail.ViewCenterDrawableTV;
import com.torbedor.iReader.online.ui.booklist.detail.ViewEditText;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import app.download.WebActionHandler;
import nd.WaitDialog;
import com.torbedor.iReader.ui.view.DrawableCover;
import app.util2.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class BookListDetailAdapter extends BaseListAdapter<BookInfo2> {
    public static final int MSG_DELETE = 0;

    /**
     * Computed once when the class loads, so APP's context must already exist at that point.
     */
    public static final int ITEM_PADDING_PX = Util.dipToPixel2(APP.getAppContext(),13);//13dp 单位转px

    public Activity activity;
    /**
     * The wait dialog currently in use, or null; dismissLoadingDialog always resets it to null,
     * and showLoadingDialog reuses it only while it is still showing.
     */
    public WaitDialog loadingDialog;
    /**
     * Read once in the constructor; it scales the bounds of the add-to-shelf icon.
     */
    public float density;
    /**
     * Fixed at construction; it chooses between the private and the public row layout in both
     * getView and bindItemClicks.
     */
    public boolean privateList;
    /**
     * When true, getView copies a checked note's staged text into authorName before binding, so
     * the description shows the pending edit.
     */
    public boolean editable; // 是否是编辑状态
    /**
     * Overwritten from the ActivityDetailEdit host on each notifyDataSetChanged; STATUS_NORMAR
     * shows the read-only description, and any other status shows the note editor.
     */
    public ActivityDetailEdit.Status editStatus = ActivityDetailEdit.Status.STATUS_NORMAR;
    /**
     * A value of 1 hides the referee line; any other value fills it from bookId2.
     */
    public int displayMode;//显示方式

    /**
     * The label passed to the base adapter is later sent as the list name when deleting a book and
     * as "bklist" in the open-book statistics.
     */
    public BookListDetailAdapter(ArrayList<BookInfo2> items,
                                 Activity activity, boolean privateList, String label) {
        super(activity,items,label);
        this.activity = activity;
        this.privateList = privateList;
        density = APP.getAppContext().getResources().getDisplayMetrics().density;

    }



    /**
     * 设置textview EditTextView 的ontextchange 事件
     */
    public static interface OnTextChangedListener {
        /**
         * Receives the edited view and its full current text; getView uses this to stage edits
         * into item.note.
         */
        public void onTextChanged(View v, CharSequence text);
    }

    /**
     * Caches one row's child views, so a recycled row does not repeat findViewById.
     */
    public static class ViewHolder{
        public ImageView coverIv;

        public TextView nameTv;

        public TextView authorTv;

        public TextView refereeTv;

        public TextView likeCountTv;

        public ExpandableTextView descTv;

        public TextView expandTv;

        public ViewEditText introEdit;

        /**
         * Cover cache key that this row currently wants, not a book id; image callbacks compare
         * against it to drop results for a row that has since been bound to another book.
         */
        public String bookId;

        public ViewCenterDrawableTV addShelfButton;

        public LinearLayout bookLayout;

        public LinearLayout addBookLayout;

        public TextView addToBooklistTv;

    }


    /**
     * These three overrides only delegate to the base adapter.
     */
    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a fresh row is inflated and looked up; a recycled row gets its holder back from the
        // view tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.booklist_detail_item,
                    null);
            holder.coverIv = (ImageView) convertView.findViewById(R.id.book_cover_iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.book_name_tv);
            holder.authorTv = (TextView) convertView.findViewById(R.id.book_author_tv);
            holder.refereeTv = (TextView) convertView.findViewById(R.id.book_referee_tv);
            holder.likeCountTv = (TextView) convertView.findViewById(R.id.book_like_number);
            holder.descTv = (ExpandableTextView) convertView.findViewById(R.id.book_intruduce_tv);
            holder.expandTv = (TextView) convertView.findViewById(R.id.expand_gather_tv);
            holder.introEdit = (ViewEditText) convertView.findViewById(R.id.book_intruduce_etv);
            holder.addShelfButton = (ViewCenterDrawableTV) convertView.findViewById(R.id.book_add_to_bookshelf_tv);
            holder.addToBooklistTv = (TextView) convertView.findViewById(R.id.book_add_to_booklist_tv);
            holder.addBookLayout = (LinearLayout) convertView.findViewById(R.id.add_book_ll);
            holder.bookLayout = (LinearLayout) convertView.findViewById(R.id.book_ll);

            Bitmap coverDefaultBm = null;

            // Every new row starts from the default channel cover wrapped in a DrawableCover;
            // the cover loading below only works when the drawable is of that type.
            coverDefaultBm = VolleyLoader.getInstance().get(activity,R.drawable.booklist_channel_cover);

            DrawableCover coverDrawable = new DrawableCover(activity, null, coverDefaultBm, null, Color.WHITE);

            holder.coverIv.setImageDrawable(coverDrawable);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BookInfo2 item = items.get(position);
        // A null entry returns the view untouched, so a recycled row keeps showing the previous
        // item's content and listeners.
        if (item == null){
            return convertView;
        }
        if (editable) {
            if (item.note.checked) {
                item.authorName = item.note.noteText;
            }
        }
        holder.nameTv.setText(PATH.getBookNameNoQuotation(item.bookName));
        // The author is inserted into a format string from resources and parsed with
        // Html.fromHtml, so markup in that string renders as styling.
        String authorText = String.format(APP.getString(R.string.booklist_author_format), item.author);
        holder.authorTv.setText(Html.fromHtml(authorText));

        if (displayMode==1){
            holder.refereeTv.setVisibility(View.GONE);
        }else{
            String refereeText = String.format(APP.getString(R.string.booklist_referee_format), item.bookId2);
            holder.refereeTv.setText(Html.fromHtml(refereeText));
        }

        if (isPrivateList()) {
            holder.descTv.setFromDeail(false);
            // Normal status shows the description read-only; an empty authorName is replaced by
            // the write-a-description prompt in its own color.
            if (editStatus == ActivityDetailEdit.Status.STATUS_NORMAR) {
                holder.descTv.setVisibility(View.VISIBLE);
                holder.introEdit.setVisibility(View.GONE);
                String authorName = item.authorName;
                if (TextUtils.isEmpty(authorName)) {
                    holder.descTv.setText(APP.getString(R.string.booklist_detail_write_description));
                    holder.descTv.setTextColor(APP.getResources().getColor(R.color.book_list_E8554D));
                } else {
                    holder.descTv.setText(authorName);
                    holder.descTv.setTextColor(APP.getResources().getColor(R.color.book_list_tag_and_user_name));
                }

            } else {
                // Any non-normal status swaps the description for the editor and hides the
                // add-book area.
                holder.addBookLayout.setVisibility(View.GONE);
                holder.descTv.setVisibility(View.GONE);
                holder.introEdit.setVisibility(View.VISIBLE);
                String en = item.authorName;
                String s = "";
                final String authorName = en;
                // Initial editor text: staged note text whenever note.checked is true, else
                // authorName, else empty. For example, authorName "Good" with no note gives
                // "Good"; once "Great" has been typed and staged, the row rebinds to "Great".
                if (TextUtils.isEmpty(en)
                        && !item.note.checked) {
                    s = "";
                } else if (TextUtils.isEmpty(en) && item.note.checked) {
                    s = item.note.noteText;

                } else if (!TextUtils.isEmpty(en) && item.note.checked) {
                    s = item.note.noteText;
                } else if (!TextUtils.isEmpty(en)) {
                    s = item.authorName;
                }
                // The listener is detached before setText, so filling a recycled editor cannot
                // reach the listener of the row's previous item and overwrite that item's note.
                holder.introEdit.setListener(null);
                holder.introEdit.clearFocus();
                holder.introEdit.setText(s);

                // On press, the parent is asked not to intercept touches, so a drag inside the
                // editor stays with the editor instead of scrolling the list; release restores
                // interception. Returning false keeps the editor's normal handling.
                holder.introEdit.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                                break;
                            case MotionEvent.ACTION_UP:
                                v.getParent().requestDisallowInterceptTouchEvent(false);
                                break;
                        }
                        return false;
                    }

                });

                // A true Boolean tag on descTv asks for the caret to be placed after the last
                // character; the tag is cleared right after, so the request applies to one bind
                // only.
                if (holder.descTv.getTag() != null && (Boolean) holder.descTv.getTag()) {
                    if (holder.introEdit.getText() != null) {
                        String ss = holder.introEdit.getText().toString();
                        holder.introEdit.setSelection(ss.length());
                    }
                }
                holder.descTv.setTag(null);
                // Compares each edit with authorName as captured at bind time. Empty text with no
                // original, or text equal to the original, clears the staged note; anything else
                // stages it. For example, original "Nice" and text "Nice!" give checked=true with
                // noteText "Nice!".
                holder.introEdit.setListener(new OnTextChangedListener() {

                    @Override
                    public void onTextChanged(View v, CharSequence text) {
                        if (TextUtils.isEmpty(authorName)) {
                            if (TextUtils.isEmpty(text)) {
                                item.note.checked = false;
                                item.note.noteText = "";
                            } else {
                                item.note.checked = true;
                                item.note.noteText = text.toString();
                            }

                        } else {
                            if (authorName.equals(text)) {
                                item.note.checked = false;
                                item.note.noteText = "";
                            } else {
                                item.note.checked = true;
                                item.note.noteText = text.toString();
                            }
                        }
                        // At 100 characters or more, a toast shows the limit of 100, but only
                        // while the editor has focus.
                        if (text.length() >= 100) {
                            if (v.isFocused()) {
                                APP.showHtmlToast(Html.fromHtml(String.format(
                                        APP.getString(R.string.booklist_detail_add_most_number),
                                        100)));
                            }
                        }
                    }
                });
            }
            // In both private statuses the add-book area is hidden and the like-count view is
            // shown empty; bindItemClicks makes it the delete control.
            holder.addBookLayout.setVisibility(View.GONE);
            holder.likeCountTv.setText("");
            holder.likeCountTv.setVisibility(View.VISIBLE);
        } else {
            // The description is cut to its first 240 characters and then CRLF pairs are removed.
            // Both changes are written back into the item, so a 300-character text stays at 240 on
            // later binds.
            if(item.authorName.length()>=240){
                item.authorName = item.authorName.substring(0,240);
            }
            item.authorName = item.authorName.replace("\r\n", "");
            holder.descTv.setText(item.authorName);
            holder.descTv.setPadding(0, 0, 0, 0);
            holder.descTv.setBackgroundColor(APP.getResources().getColor(R.color.book_list_book_and_replenish_item_bg));
            // The line limit and the toggle label follow item.expanded, so a recycled row shows
            // this item's own state and not the previous item's.
            if (item.expanded) {
                holder.descTv.setMaxLines(ExpandableTextView.expandedLines);
                holder.expandTv.setText(APP.getString(R.string.booklist_detail_up));
            } else {
                holder.descTv.setMaxLines(ExpandableTextView.collapsedLines);
                holder.expandTv.setText(APP.getString(R.string.booklist_detail_deploy));
            }
            holder.descTv.setIsExpanded(item.expanded);
            holder.expandTv.setVisibility(View.VISIBLE);
            // The add-to-shelf icon and text color follow canAddToShelf, and the click handler
            // checks it again. Bounds are the intrinsic size times density; for example, 20 px at
            // density 3 gives 60 px.
            if (!item.canAddToShelf()) {
                Bitmap one_key = null;

                one_key = VolleyLoader.getInstance().get(APP.getAppContext(),
                        R.drawable.booklist_add_to_bookshelf_unable);

                BitmapDrawable bmpDrawable = new BitmapDrawable(one_key);
                bmpDrawable.setBounds(0, 0,
                        (int) (bmpDrawable.getIntrinsicWidth() * density),
                        (int) (bmpDrawable.getIntrinsicHeight() * density));
                holder.addShelfButton.setTextColor(APP.getResources().getColor(R.color.book_list_d8d8d8));
                holder.addShelfButton.setCompoundDrawables(bmpDrawable, null, null, null);
            } else {
                Bitmap one_key = null;

                one_key = VolleyLoader.getInstance().get(APP.getAppContext(),
                        R.drawable.booklist_add_to_bookshelf);

                BitmapDrawable bmpDrawable = new BitmapDrawable(one_key);
                bmpDrawable.setBounds(0, 0,
                        (int) (bmpDrawable.getIntrinsicWidth() * density),
                        (int) (bmpDrawable.getIntrinsicHeight() * density));
                holder.addShelfButton.setTextColor(APP.getResources().getColor(R.color.book_list_tag_and_user_name));
                holder.addShelfButton.setCompoundDrawables(bmpDrawable, null, null, null);
            }
        }

        // Key is the image directory plus MD5 of name followed by bookId, so two items with the
        // same id but different names get separate cache entries.
        holder.bookId = PATH.getImageSaveDir() + MD5.md5(item.bookName + item.bookId);
        final Bitmap bm = VolleyLoader.getInstance().getCachedBitmap(holder.bookId);
        Drawable drawable = holder.coverIv.getDrawable();

        if (drawable instanceof DrawableCover) {
            final DrawableCover d = (DrawableCover) drawable;
            // A missing or invalid cached bitmap restarts the cover animation and requests
            // item.cover under the key. The result is applied only if it is valid and the row's
            // key still matches. Errors leave the default cover in place.
            if (BitmapUtil.isBitmapInvalid(bm)) {
                d.resetAnim(holder.coverIv);
                final ViewHolder fthant = holder;
                VolleyLoader.getInstance().get(item.cover, holder.bookId, new ImageListener() {
                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        if (!BitmapUtil.isBitmapInvalid(response.bitmap) && response.cacheKey.equals(fthant.bookId)) {
                            d.setCoverAnim(response.bitmap, fthant.coverIv);
                            d.invalidateSelf();
                        }
                    }
                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                    }
                });
            } else {
                // Cache hit: the bitmap is set directly, with no animation.
                d.setCover(bm);
                d.invalidateSelf();
            }
        }

        // Listeners are rebound on every bind so they close over the current item and position,
        // replacing any from a previous item.
        bindItemClicks(holder, item, position);
        return convertView;
    }

    /**
     * The host's edit status is read first so that the refresh binds with it. A task posted to the
     * application handler afterwards clears every item's staged note (checked false, empty text),
     * which drops pending edits.
     */
    @Override
    public void notifyDataSetChanged() {
        if(activity != null && activity instanceof ActivityDetailEdit){
            editStatus = ((ActivityDetailEdit)activity).status;
        }
        super.notifyDataSetChanged();
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (items != null){
                    for (int i=0 ; i<items.size() ; i++){
                        BookInfo2 item = items.get(i);
                        if (item != null){
                            item.note.checked = false;
                            item.note.noteText = "";
                        }
                    }
                }
            }
        });
    }

    /**
     * Private rows: the description opens the host's note editor, the like-count view asks to
     * delete, and the cover opens the book. Public rows: the book area opens the book, and the
     * remaining controls add to the shelf, add to a list, or toggle the description.
     */
    private void bindItemClicks(final ViewHolder holder,
                                final BookInfo2 item,
                                final int position) {
        if (isPrivateList()) {
            holder.descTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Note editing needs an ActivityDetailEdit host; under any other activity the
                    // click does nothing.
                    if(activity != null && activity instanceof ActivityDetailEdit){
                        ((ActivityDetailEdit)activity).editBookNote(item);
                    }
                }
            });

            holder.likeCountTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    showDeleteConfirm(item, position);
                }
            });

            holder.coverIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    openBook(item);
                }
            });
        } else {
            holder.bookLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBook(item);
                }
            });
            holder.addShelfButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (item.canAddToShelf()) {
                        addToShelf(item);
                    }
                }
            });

            holder.addToBooklistTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    handleAddClick(item);
                }
            });

            holder.expandTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The view toggles first and its resulting state is read back into
                    // item.expanded, so later binds restore it; tg records 1 for expanded and 0
                    // for collapsed.
                    holder.descTv.toggle();
                    item.expanded = holder.descTv.isExpanded();
                    HashMap<String, String> statisticsItem = new HashMap<>();

                    if (item.expanded) {
                        holder.expandTv.setText(APP.getString(R.string.booklist_detail_up));
                        statisticsItem.put("tg", "1");
                    } else {
                        holder.expandTv.setText(APP.getString(R.string.booklist_detail_deploy));
                        statisticsItem.put("tg", "0");
                    }
                    // 统计展开收起
                    BEvent.event("bklistRecom_click",statisticsItem);
                }
            });
        }
    }


    private boolean isPrivateList() {
        return privateList;
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the adapter. The delete callback posts here, and the list is changed on that thread.
     * items.remove drops the first equal entry by object, not by position.
     */
    public Handler deleteHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == MSG_DELETE){
                BookInfo2 bookInfo2 = (BookInfo2) msg.obj;
                items.remove(bookInfo2);
                APP.showToast(APP.getString(R.string.delete_bookNote_SUCC));
                // The changed flags and the refresh are applied only under an ActivityDetailEdit
                // host.
                if(activity != null && activity instanceof ActivityDetailEdit){
                    ActivityDetailEdit.isDataChanged = true;
                    ActivityDetailEdit.isResultChanged = true;
                    notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * ISBN-flagged items open by ISBN and others by key. The View2 variant is used under an
     * ActivityDetailEdit host and View1 everywhere else. The event carries the list label, the id
     * under "ISBN" or "bid", and ismine=1 for every host.
     */
    private void openBook(BookInfo2 item){
        HashMap<String, String> openBookData = new HashMap<>();
        openBookData.put("bklist", label);
        if (item.isIsbnFlagged()) {
            if(activity != null && activity instanceof ActivityDetailEdit) {
                BookUrlHelper.openBookView2ByIsbn(item.bookId);
            }else{
                BookUrlHelper.openBookView1ByIsbn(item.bookId);
            }
            openBookData.put("ISBN", item.bookId);
        } else {
            if(activity != null && activity instanceof ActivityDetailEdit) {
                BookUrlHelper.openBookView2ByKey(item.bookId);
            }else{
                BookUrlHelper.openBookView1ByKey(item.bookId);
            }
            openBookData.put("bid", item.bookId);
        }
        openBookData.put("ismine","1");
        BEvent.event("bookView",openBookData);
    }

    /**
     * msgType 0 shows the failure toast and closes the dialog. msgType 5 closes it and passes the
     * response's command object on. Any other type is ignored and leaves the dialog up.
     */
    private void addToShelf(final BookInfo2 item) {

        HashMap<String, String> addToShelfData = new HashMap<>();
        addToShelfData.put("page",String.valueOf(1));
        BEvent.event("bkshelfAdding",addToShelfData);
        // An empty dismiss listener is passed because showLoadingDialog installs whatever listener
        // it receives.
        showLoadingDialog(APP.getAppContext().getResources().getString(
                R.string.bksh_dialog_processing), new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        BooklistApi hctask = new BooklistApi();
        hctask.getOneKeyDown(item.bookId, new OnHttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest channel, int msgType, Object resultObj) {
                switch (msgType) {
                    case 0:
                        APP.showToast(APP.getString(R.string.booklist_detail_add_shelf_fail));
                        dismissLoadingDialog();
                        break;
                    case 5:
                        dismissLoadingDialog();
                        if (resultObj != null) {
                            // 解析服务器返回的json串
                            try {
                                // The cast assumes a String response; a wrong type, a missing
                                // command or invalid JSON all end in the catch below.
                                String serverResult = (String) resultObj;
                                JSONObject jCheckResult = new JSONObject(serverResult);
                                JSONObject command = jCheckResult
                                        .getJSONObject("command");
                                // The command (its Data holds the book) goes to the web command
                                // handler to be added to the shelf only. Any parse error shows the
                                // same failure toast.
                                command.put("jsonClientAddToBookshelfOnly", true);
                                WebActionHandler.webHandler.downloadBookWithPrompt(command, false, false, false);
                            } catch (Exception e) {
                                APP.showToast(APP.getString(R.string.booklist_detail_add_shelf_fail));
                            }

                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * ISBN items send getIsbnKey and others send bookId; either way a one-element array opens the
     * add-to-booklist dialog.
     */
    private void handleAddClick(BookInfo2 item) {
        HashMap<String, String> handleAddClickData = new HashMap<>();
        handleAddClickData.put("page","1");
        BEvent.event("bklistPlus_click",handleAddClickData);
        if (item.isIsbnFlagged()) {
            APP.showAdd2BookListDialog(new String[] { item.getIsbnKey() }, null);
        } else {// 非ISBN书籍，通过bookKey跳转
            APP.showAdd2BookListDialog(new String[] { String.valueOf(item.bookId) }, null);
        }
    }

    /**
     * 设置当前能否编辑
     */
    public void setEditable(boolean isEdit) {
        this.editable = isEdit;
    }

    /**
     * 设置当前的显示方式
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * A dialog that is still showing is reused with new text; otherwise a new one is created on
     * activity that ignores outside touches. The dismiss listener is replaced in both cases.
     */
    private void showLoadingDialog(final String msg, DialogInterface.OnDismissListener dismisslListener) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setWaitText(msg);
        } else {
            loadingDialog = new WaitDialog(activity);
            loadingDialog.setWaitText(msg);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
        loadingDialog.setOnDismissListener(dismisslListener);
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when nothing was showing, so the next showLoadingDialog call builds a fresh
        // dialog.
        loadingDialog = null;
    }

    /**
     * 从书单中删除这本书
     */
    private void deleteBookFromList(final BookInfo2 item, final int position) {
        // The key is the ISBN key for flagged items and bookId otherwise, deleted from the list
        // named by label. Success needs msgType 5 and a JSON code of 0. A nonzero code shows the
        // server's msg; a null result, invalid JSON or msgType 0 shows the generic failure.
        BooklistApi task = new BooklistApi();
        String bookKey;
        // 如果信息中包含ISBN
        if (item.isIsbnFlagged()) {
            bookKey = item.getIsbnKey();
        } else {
            bookKey = item.bookId;
        }

        //通过回调
        task.deleteBook(label,bookKey, new OnHttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest channel, int msgType, Object resultObj) {
                switch (msgType) {
                    case 0:
                        APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
                        break;
                    case 5:
                        // 解析结果 修改状态为已删除
                        try {
                            if (resultObj != null) {
                                String serverResult = (String) resultObj;
                                JSONObject jSONObject = new JSONObject(serverResult);
                                if (jSONObject.getInt("code") == 0) {
                                    //成功才删除
                                    Message message = Message.obtain();
                                    // Removal is not done here; the item goes to deleteHandler so
                                    // the list is changed and refreshed on that handler's thread.
                                    message.what = MSG_DELETE;
                                    message.obj = item;
                                    message.arg1 = position;
                                    deleteHandler.sendMessage(message);
                                } else {
                                    APP.showToast(jSONObject.getString("msg"));
                                }
                            } else {
                                APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
                            }
                        } catch (Exception e) {
                            APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
                        }
                        break;

                    default:
                        break;
                }
            }
        });
    }

    private void showDeleteConfirm(final BookInfo2 item, final int itemPosition) {
        APP.showDialog(APP.getString(R.string.public_remove_confirm), APP.getString(R.string.file_delete), new ListenerDialogEvent() {
            @Override
            public void onEvent(int which, Object extra, Object extra2, int type) {
                // A which value of 2 returns at once; otherwise deletion runs only when extra is a
                // true Boolean, and a null extra counts as false.
                if (which == 2)
                    return;
                boolean isCheck = false;
                if (extra != null) {
                    isCheck = (Boolean) extra;
                }
                if (isCheck) {
                    deleteBookFromList(item, itemPosition);
                }
            }
        }, null);
    }

}
