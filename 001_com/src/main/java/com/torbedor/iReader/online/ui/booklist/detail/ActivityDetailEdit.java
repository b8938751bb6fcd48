/*
 * Drives the owner's edit screen for one book list: it reads the list id and name from the
 * starting intent, requests the list detail through BooklistApi, parses the reply into the
 * inherited bookList field and renders the header, counters and book rows on the UI thread. Taps
 * on the header open popups that switch the list between public and private, or between allowing
 * and forbidding additions. Each such choice is written into bookList.meta and sent at once with
 * updateBooklistInfo. Name, introduction and per-book notes are edited in a WindowBookListEdit
 * that mControl holds under key 900000010, and are sent with updateBooklist behind the isUpdating
 * guard. The meta fields are used against their names: author holds the list name, listId the
 * introduction, bookTitle the "yes"/"no" addition flag and listName "public"/"private"; the static
 * flags isDataChanged and isResultChanged outlive the instance.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import com.torbedor.net.BaseHttpRequest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListAddBook;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.iReader.ui.window.WindowBookListEdit;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.torbedor.iReader.guide.GuideUI;
import app.navigation.BookListLauncher;
import app.reader.launch.BookListNavigator;

import yb.BookInfo2;
import yb.BooklistInfo;
import yb.BookListDetailAdapter;
import yb.BooklistApi;
import yb.BookListInfo;
import yb.CommentParser;
import yb.BookUrlHelper;
import yb.SwitchPopup;



/**
 * Fills the hooks of AbsActivityDetail for the editable variant. Most of the views it touches,
 * such as nameTv, subtitle2Tv, rightContentTv, loadMoreListView, noNetView and mControl, are
 * inherited, and several header fields are bound in initHeaderView to ids that differ from their
 * names.
 */
public class ActivityDetailEdit extends AbsActivityDetail {
    /**
     * Converted from 100dp once, when the class is first initialised, using the application
     * context rather than this activity.
     */
    public static final int defaultSizePx = Util.dipToPixel2(APP.getAppContext(), 100);
    /**
     * Set true after each successful server update and whenever the add-book screen returns.
     * onCreate does not reset it and the shown code never sets it back to false, so once set it
     * stays true for later instances in the same process.
     */
    public static boolean isDataChanged = false;
    public static final String EDIT_DETAIL_SHOW = "editDetailShow";
    /**
     * Reset in onCreate and set only when the add-book screen returns with request code 65542;
     * finish reads it to decide whether to report result code 65543.
     */
    public static boolean isResultChanged = false;
    public ZYTitleBar titleBar;
    public EditText nameEdit;
    public EditText introduceEdit;
    public TextView completeText;
    public TextView collectNumText;
    public TextView commentNumText;
    public TextView likeNumText;
    public ImageView shareIcon;
    public ImageView switchIcon;
    public String bookListName;
    public TextView addBookButton;
    public GuideUI exitDialog;
    public LinearLayout commentLayout;

    /**
     * Kept in status, which starts as STATUS_NORMAR and which resetToNormalStatus puts back;
     * getStatus exposes it to other classes.
     */
    public static enum Status {
        STATUS_EDIT, STATUS_NORMAR
    }

    public Status status = Status.STATUS_NORMAR;

    /**
     * Receives the detail reply started by loadContent. Only event value 5 with a non-null message
     * is acted on: the string is parsed into bookList and refreshView then redraws, posting its
     * view work with runOnUiThread so this callback does not need the UI thread.
     */
    public OnHttpEventListener detailListener = new OnHttpEventListener() {

        @Override
        public void onHttpEvent(BaseHttpRequest task, int totalSize, Object message) {

            // Any other event value is ignored here, including 0, which the update callbacks below
            // treat as failure, so the screen keeps whatever it showed before.
            switch (totalSize) {
                case 5:
                    if (message != null) {
                        String json = (String) message;
                        parseDetailJson(json);
                        refreshView();
                    }
                    break;
            }
        }

    };

    @Override
    public void initContentView() {
        // Paints the decor view's first child white after the layout is set; because the guard
        // catches Throwable, a missing child or an unexpected view type only skips the colour and
        // does not stop the screen from opening.
        setContentView(R.layout.booklist_detail_edit);
        try {
            ((ViewGroup) getWindow().getDecorView()).getChildAt(0).setBackgroundColor(
                    getResources().getColor(R.color.public_white));
        } catch (Throwable e) {
        }
    }

    @Override
    public void initHeaderView() {
        // The inherited loadMoreListView and rightContentTv are used further down, so they must
        // already be set when this runs.
        super.initHeaderView();
        loadingView = View.inflate(APP.getAppContext(), R.layout.booklist_detail_edit_head,
                null);
        collectNumText = (TextView) loadingView.findViewById(R.id.booklist_collect_num_tv);
        commentLayout = (LinearLayout) loadingView.findViewById(R.id.ll_comment);
        commentNumText = (TextView) loadingView.findViewById(R.id.booklist_comment_num_tv);
        likeNumText = (TextView) loadingView.findViewById(R.id.booklist_like_num_tv);
        timeTv = (TextView) loadingView.findViewById(R.id.booklist_tag_tv);
        creatorTv = (TextView) loadingView.findViewById(R.id.booklist_username_tv);
        summaryTv = (TextView) loadingView.findViewById(R.id.booklist_user_level_tv);
        // Note the mapping: subtitle2Tv shows the list name (booklist_name_tv) and nameTv the
        // introduction (booklist_intruduce_tv); everything from onViewClick to refreshView relies
        // on it.
        subtitle2Tv = (TextView) loadingView.findViewById(R.id.booklist_name_tv);
        nameTv = (TextView) loadingView.findViewById(R.id.booklist_intruduce_tv);
        contentTv = (TextView) loadingView.findViewById(R.id.ask_booklist_tv);
        detailTv = (TextView) loadingView.findViewById(R.id.booklist_time_tv);
        addBookButton = (TextView) loadingView.findViewById(R.id.add_book);
        switchIcon = (ImageView) loadingView.findViewById(R.id.booklist_switch_iv);
        nameEdit = (EditText) loadingView.findViewById(R.id.booklist_name_etv);
        introduceEdit = (EditText) loadingView
                .findViewById(R.id.booklist_intruduce_etv);
        // The inflated header sits above the book rows and scrolls with them.
        loadMoreListView.addHeaderView(loadingView);
        // Starts with the closed addition icon in rightContentTv; refreshView replaces it with the
        // server's state once the detail arrives.
        setIconDrawable(R.drawable.booklist_replenish_close);
        // Creates shareIcon and completeText; setNoNetListener dereferences both, so it has to run
        // after this method.
        initTitleBar();
        // No adapter is set until refreshView builds a BookListDetailAdapter, so only the header
        // is visible while loading.
        loadMoreListView.setAdapter(null);

    }

    @Override
    public void setNoNetListener() {
        // Every tap target goes to the inherited clickListener; onViewClick below tells them apart
        // by comparing the view with these fields.
        super.setNoNetListener();
        commentLayout.setOnClickListener(clickListener);
        subtitle2Tv.setOnClickListener(clickListener);
        nameTv.setOnClickListener(clickListener);
        shareIcon.setOnClickListener(clickListener);
        completeText.setOnClickListener(clickListener);
        rightContentTv.setOnClickListener(clickListener);
        switchIcon.setOnClickListener(clickListener);
        titleBar.setIconOnClickListener(clickListener);
        addBookButton.setOnClickListener(clickListener);
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns and never truncates: once the text reaches 15 characters while the
                // field has focus, a toast with the limit is shown. Typing the fifteenth character
                // fires it, and every later edit at 15 or more fires it again; text set by code
                // while the field is unfocused stays silent.
                int nameMaxLength = 15;
                if (s.length() >= nameMaxLength && nameEdit.isFocused()) {
                    APP.showHtmlToast(Html.fromHtml(String.format(
                            APP.getString(R.string.booklist_detail_add_most_number),
                            nameMaxLength)));
                }
            }
        });

        nameTv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same pattern for nameTv, which shows the introduction, with a limit of 1000; the
                // toast only appears if nameTv holds focus when its text changes.
                int introductionMaxLength = 1000;
                if (s.length() >= introductionMaxLength && nameTv.isFocused()) {
                    APP.showHtmlToast(Html.fromHtml(String.format(
                            APP.getString(R.string.booklist_detail_add_most_number),
                            introductionMaxLength)));
                }
            }
        });
        // Returning false leaves the EditText's own touch handling, such as cursor placement and
        // focus, in place; the parent calls below only decide whether the surrounding list may
        // take the drag.
        introduceEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        /*
                         * 让父控件分发所有触屏事件（禁止父控件拦截）
						 * 此方法使得父控件永不拦截 onTouch 事件
						 */
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
						/*
						 * 让父控件所有触屏事件（取消禁止父控件拦截）
						 * 上一个方法已经设置了父控件不拦截
						 * 所以 上一个方法必须先执行
						 * 直到松手才恢复父控件拦截
						 */
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // Hides the soft keyboard whenever the list comes to rest after a scroll, so a keyboard
        // opened in the header does not stay over the rows.
        loadMoreListView.setIOnScrollIdleListener(new ViewLoadMore.ScrollIdleListener() {

            @Override
            public void onScrollIdle() {
                UiUtil.hideVirtualKeyboard(APP.getAppContext(), loadMoreListView);
            }
        });

    }

    /**
     * Messages for the inherited handler are not acted on in this screen.
     */
    @Override
    public void onHandleMessage(Message msg) {

    }

    @Override
    public void loadContent() {

        // The API object is created once and reused for later loads, such as the retry from the
        // no-net view.
        if (null == bookListApi) {
            bookListApi = new BooklistApi();
        }
        // The reply arrives in detailListener; the literal "true" is passed as the second argument
        // as it stands.
        bookListApi.getBooklistInfo(bookListId, "true", detailListener);
    }

    /**
     * A new intent is ignored, so the screen keeps the list id read in onCreate.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public String getBookListId() {
        // Returns the literal "true", not the bookListId field read from the intent.
        return "true";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 65542, the one used when opening the add-book screen, is handled, and
        // resultCode is not checked, so any return from that screen marks both flags and reloads
        // the detail.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 65542:
                isDataChanged = true;
                isResultChanged = true;
                reload();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cleared first because the field is static and would otherwise carry a value over from an
        // earlier instance of this screen.
        isResultChanged = false;
        Intent intent = getIntent();
        // Both extras are read before super.onCreate, so they are already set when the base
        // class's creation steps run; either may be null if the caller left it out, which the
        // guards in onViewClick check for.
        bookListId = intent.getStringExtra("bookListId");
        bookListName = intent.getStringExtra("bookListName");
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Runs before onKeyDown: while exitDialog is showing, any back key event only closes it
        // and is consumed, so the edit window and the activity are left alone.
        if (exitDialog != null && exitDialog.isShowing() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            exitDialog.dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is always consumed here and routed through handleBackPressed, the same path as
            // the title bar's left icon.
            case KeyEvent.KEYCODE_BACK:
                handleBackPressed();
                return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBackPressed() {
        // Key 900000010 is the one showEditWindow and editBookNote show their window under. A
        // first back closes that window, restoring gestures through dismissEditWindow, and only a
        // back with no edit window open finishes the activity.
        if (mControl != null && mControl.isShowing(900000010)) {
            dismissEditWindowOnUi();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewClick(View v) {
        // Opens the added-books page; it needs the loaded list and both intent extras, otherwise a
        // network error toast is shown. meta.count here is the addition total parsed in
        // parseDetailJson, and meta.bookTitle, the yes/no addition flag, is passed as the
        // description argument.
        if (v == loadMoreLayout) {
            if (bookList == null || TextUtils.isEmpty(bookListId) || TextUtils.isEmpty(bookListName)) {
                APP.showToast(R.string.tip_net_error);
                return;
            }
            Activity activity = APP.getCurrActivity();
            int bookCount = bookList.meta.count;
            String bookListId = this.bookListId;
            String bookListName = this.bookListName;
            String bookListDescription = this.bookList.meta.bookTitle;
            BookListLauncher.openReplenishMore(activity, bookCount, bookListId, bookListName, bookListDescription);
        } else if (v == subtitle2Tv || v == nameTv) {
            showEditWindow();
        } else if (v == shareIcon) {
            shareBookList();
        } else if (v == commentLayout) {
            // After the loaded-list check, an analytics event keyed by the list id is logged and
            // the comments open with meta.author, the list name, and meta.bookTitle as the last
            // argument.
            if (bookList == null || TextUtils.isEmpty(bookListId)) {
                APP.showToast(R.string.tip_net_error);
                return;
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("bklist", bookListId);
            BEvent.event("bkAdd_clickMore", map);
            String bookListId = this.bookListId;
            String author = bookList.meta.author;
            String listId = bookList.meta.bookTitle;
            BookListNavigator.openComments(this, bookListId, author, listId);
        } else if (v == noNetView) {
            // A net type of -1 is treated as no connection: only a toast is shown and no request
            // is made; otherwise the detail is requested again.
            if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
                APP.showToast(R.string.booklist_nonet_toast);
                return;
            }
            loadContent();
        } else if (v == completeText) {
        } else if (v == titleBar.getLeftIconView()) {
            handleBackPressed();
        } else if (v == switchIcon) {
            // Each popup gets its own pair of labels, closed first and open second; the anchor's
            // identity later decides which meta field a choice changes.
            showPopupOptions(switchIcon,
                    -Util.dipToPixel2(APP.getAppContext(), 60),
                    -Util.dipToPixel2(APP.getAppContext(), 6),
                    APP.getString(R.string.booklist_detail_for_self),
                    APP.getString(R.string.booklist_detail_for_all));
        } else if (v == rightContentTv) {
            showPopupOptions(rightContentTv,
                    -Util.dipToPixel2(APP.getAppContext(), 56),
                    -Util.dipToPixel2(APP.getAppContext(), 13)+0,
                    APP.getString(R.string.booklist_detail_close),
                    APP.getString(R.string.booklist_detail_open));
        } else if (v == addBookButton) {
            // The analytics event is sent before any check, so it is logged even when the network
            // is unavailable or the list has not loaded.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("page", "2");
            BEvent.event("bookAdding", map);
            if (BookUrlHelper.isNetUnavailable())
                return;
            if(bookList == null){
                APP.showToast(R.string.tip_net_error);
                return;
            }
            Intent intent = new Intent(this, ActivityBookListAddBook.class);
            int surrentbookList;
            // A null or non-numeric list id throws NumberFormatException and falls back to 0; for
            // example "1234" gives 1234 and "abc" gives 0.
            try {
                surrentbookList = Integer.parseInt(bookListId);
            } catch (Exception e) {
                surrentbookList = 0;
            }
            intent.putExtra("BOOK_LIST_ID", surrentbookList);
            intent.putExtra("FROM_SOURCE", 2);
            // The name extra comes from meta.author, which holds the list name, not from the
            // bookListName intent extra.
            intent.putExtra("BOOK_LIST_NAME", bookList.meta.author);
            // Request code 65542 is what onActivityResult waits for to mark the data changed and
            // reload.
            startActivityForResult(intent, 65542);
            Util.overridePendingTransition(APP.getCurrActivity(), R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    /**
     * Builds a two-option SwitchPopup under the anchor and wires its choices to updates of
     * bookList.meta, so one method serves both the visibility switch and the addition switch.
     */
    private void showPopupOptions(final View anchor,
                                  int offsetFromRight, int offsetFromTop, String closeText, String openText) {
        Paint paint = new Paint();
        paint.setTextSize(12);
        float closeTextWidth = paint.measureText(closeText);
        float openTextWidth = paint.measureText(openText);
        float paddingHorizontal = 40;
        // The width follows the wider label: text is measured at size 12 in pixels, 40 is added
        // and the sum is read as dp. For example, labels measuring 30 and 48 give 48 + 40 = 88, so
        // the popup is 88dp wide, converted to pixels.
        float contenTextWidth = Math.max(closeTextWidth, openTextWidth);
        float Width = contenTextWidth + paddingHorizontal;
        int popuWidth = Util.dipToPixel2(APP.getAppContext(), (int) Width);
        // A negative x moves the popup left of the anchor's left edge; with -popuWidth plus 19dp,
        // its right edge ends 19dp to the right of the anchor's left edge.
        final int offsetX = -popuWidth + Util.dipToPixel2(APP.getAppContext(), 19);
        int layoutId = R.layout.booklist_detail_pop_switch;
        View view = View.inflate(IreaderApplication.getInstance(), layoutId, null);
        final SwitchPopup popup = new SwitchPopup(view, popuWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setCloseText(closeText);
        popup.setOpenText(openText);
        // The checked option is only set once the detail has loaded; before that neither state
        // setter is called.
        if (bookList != null) {
            if (rightContentTv == anchor) {
                setReplenishPopupState(popup);
            } else if (switchIcon == anchor) {
                setVisibilityPopupState(popup);
            }
        }
        popup.setClickListener(new SwitchPopup.OnSwitchClickListener() {

            @Override
            public void onClick(View v) {
                // The popup closes before anything else, so a choice that is then dropped by the
                // network check or by missing data still closes it.
                popup.dismiss();
                if (v == popup.getOpenTextView()) {//设置成公开
                    // A true result from isNetUnavailable drops the tap before any local change.
                    if (BookUrlHelper.isNetUnavailable())
                        return;
                    if (anchor == rightContentTv) { // 补充
                        if (bookList == null) {
                            APP.showToast(R.string.tip_net_error);
                            return;
                        }
                        // The flag is written into bookList.meta, and the popup's check mark is
                        // updated, before the request is sent. The value stays in bookList
                        // whatever the reply, and the whole bookList object is what
                        // updateBooklistInfo sends.
                        bookList.meta.bookTitle = "yes";
                        setReplenishPopupState(popup);
                        BooklistApi bookListHttpClient = new BooklistApi();
                        bookListHttpClient.updateBooklistInfo(bookList, new OnHttpEventListener() {

                            @Override
                            public void onHttpEvent(BaseHttpRequest task, int totalSize, Object message) {
                                // Event value 0 shows the failure toast and value 5 carries the
                                // reply string. Only a msg of "ok", in any case, marks the data
                                // changed, shows the success toast and swaps the icon on the UI
                                // thread. Any other msg shows nothing, and a reply without msg or
                                // with bad JSON falls into the catch and shows the failure toast.
                                switch (totalSize) {
                                    case 0:
                                        APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                                        break;
                                    case 5:
                                        if (message != null) {
                                            try {
                                                String json = (String) message;
                                                JSONObject object = new JSONObject(json);
                                                String msg = object.getString("msg");
                                                if ("ok".equalsIgnoreCase(msg)) {
                                                    isDataChanged = true;
                                                    APP.showToast(APP.getString(R.string.booklist_detail_name_can_add));
                                                    runOnUiThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            setIconDrawable(R.drawable.booklist_replenish_open);
                                                        }
                                                    });
                                                }
                                            } catch (Exception e) {
                                                APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                                            }
                                        } else{
                                            APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                                        }
                                        break;
                                }

                            }
                        });
                    } else if (anchor == switchIcon) {
                        if (bookList == null) {
                            APP.showToast(R.string.tip_net_error);
                            return;
                        }
                        // Same flow as the addition branch above, on meta.listName; success shows
                        // the share icon, matching updateShareVisibility, which shows it only for
                        // public lists.
                        bookList.meta.listName = "public";
                        setVisibilityPopupState(popup);
                        BooklistApi bookListHttpClient = new BooklistApi();
                        bookListHttpClient.updateBooklistInfo(bookList, new OnHttpEventListener() {

                            @Override
                            public void onHttpEvent(BaseHttpRequest task, int totalSize, Object message) {
                                switch (totalSize) {
                                    case 0:
                                        APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                                        break;
                                    case 5:
                                        if (message != null) {
                                            try {
                                                String json = (String) message;
                                                JSONObject object = new JSONObject(json);
                                                String msg = object.getString("msg");
                                                if ("ok".equalsIgnoreCase(msg)) {
                                                    isDataChanged = true;
                                                    APP.showToast(APP.getString(R.string.booklist_detail_name_all_see));
                                                    runOnUiThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            shareIcon.setVisibility(View.VISIBLE);
                                                            switchIcon.setImageResource(R.drawable.booklist_switch_icon_visible);
                                                        }
                                                    });
                                                }
                                            } catch (Exception e) {
                                                APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                                            }
                                        } else{
                                            APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                                        }
                                        break;
                                }

                            }
                        });
                    }
                } else if (v == popup.getCloseTextView()) {//设置成非公开
                    if (BookUrlHelper.isNetUnavailable())
                        return;

                    if (anchor == rightContentTv) { // 取消补充
                        if (bookList == null) {
                            APP.showToast(R.string.tip_net_error);
                            return;
                        }
                        // Mirror of the open branch: "no" is written before the request, and only
                        // an "ok" reply puts back the closed icon.
                        bookList.meta.bookTitle = "no";
                        setReplenishPopupState(popup);
                        BooklistApi bookListHttpClient = new BooklistApi();
                        bookListHttpClient.updateBooklistInfo(bookList, new OnHttpEventListener() {

                            @Override
                            public void onHttpEvent(BaseHttpRequest task, int totalSize, Object message) {
                                switch (totalSize) {
                                    case 0:
                                        APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                                        break;
                                    case 5:
                                        if (message != null) {
                                            try {
                                                String json = (String) message;
                                                JSONObject object = new JSONObject(json);
                                                String msg = object.getString("msg");
                                                if ("ok".equalsIgnoreCase(msg)) {
                                                    isDataChanged = true;
                                                    APP.showToast(APP.getString(R.string.booklist_detail_name_can_not_add));
                                                    runOnUiThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            setIconDrawable(R.drawable.booklist_replenish_close);
                                                        }
                                                    });
                                                }
                                            } catch (Exception e) {
                                                APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                                            }
                                        } else{
                                            APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                                        }
                                        break;
                                }

                            }
                        });
                    } else if (anchor == switchIcon) {
                        if (bookList == null) {
                            APP.showToast(R.string.tip_net_error);
                            return;
                        }
                        // Mirror of the public branch: "private" is written first, and an "ok"
                        // reply hides the share icon and shows the invisible switch image.
                        bookList.meta.listName = "private";
                        setVisibilityPopupState(popup);
                        BooklistApi bookListHttpClient = new BooklistApi();
                        bookListHttpClient.updateBooklistInfo(bookList, new OnHttpEventListener() {

                            @Override
                            public void onHttpEvent(BaseHttpRequest task, int totalSize, Object message) {
                                switch (totalSize) {
                                    case 0:
                                        APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                                        break;
                                    case 5:
                                        if (message != null) {
                                            try {
                                                String json = (String) message;
                                                JSONObject object = new JSONObject(json);
                                                String msg = object.getString("msg");
                                                if ("ok".equalsIgnoreCase(msg)) {
                                                    isDataChanged = true;
                                                    APP.showToast(APP.getString(R.string.booklist_detail_name_self_see));
                                                    runOnUiThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            shareIcon.setVisibility(View.GONE);
                                                            switchIcon.setImageResource(R.drawable.booklist_switch_icon_invisible);
                                                        }
                                                    });
                                                }
                                            } catch (Exception e) {
                                                APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                                            }
                                        } else{
                                            APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                                        }
                                        break;
                                }

                            }
                        });
                    }
                }
            }
        });
        try {
            // Exceptions from showing the popup, such as a window that can no longer host it, are
            // swallowed, so the tap just has no visible effect.
            popup.showAsDropDown(anchor, offsetX, offsetFromTop);
        } catch (Exception e) {
        }

    }

    private void setReplenishPopupState(final SwitchPopup popup) {
        // Needs a loaded bookList. Only the exact string "yes" checks the open option; any other
        // value, including null, clears the colours.
        if ("yes".equals(bookList.meta.bookTitle)) {
            popup.setOpenChecked();
        } else {
            popup.clearColors();
        }

    }

    private void setVisibilityPopupState(final SwitchPopup popup) {
        // Same rule for visibility: only the exact string "public" checks the open option.
        if ("public".equals(bookList.meta.listName)) {
            popup.setOpenChecked();
        } else {
            popup.clearColors();
        }

    }

    private void showEditWindow() {
        if (bookList == null) {
            return;
        }
        // Gestures are turned off while the window is open and turned back on only by
        // dismissEditWindow, so every path that closes this window has to go through that method.
        setGuestureEnable(false);
        final WindowBookListEdit bookListEdit = new WindowBookListEdit(this);
        bookListEdit.setCurrentType(1);
        // The name is prefilled from the header text, but the introduction comes from meta.listId
        // rather than from nameTv, whose text setIntroduce may have cut to three lines plus "...".
        if (subtitle2Tv.getText() != null) {
            bookListEdit.setBookListName(subtitle2Tv.getText().toString());
        }
        String intruduceText = null;
        intruduceText = bookList.meta.listId;
        if (TextUtils.isEmpty(intruduceText)) {
            bookListEdit.setIntruduce("");
        } else {
            bookListEdit.setIntruduce(intruduceText);
        }
        bookListEdit.setIBookListClickListener(new WindowBookListEdit.IBookListClickListener() {

            @Override
            public void onSubmit(WindowBookListEdit.BookListName name) {
                // The values come back crosswise: description carries the new name and name
                // carries the introduction. Only the name is required; a name that is empty after
                // trimming gets a toast and the window stays open, while an empty introduction is
                // sent as is.
                if (bookListEdit.getCurrentType() == 1) {
                    WindowBookListEdit.BookListNameDescription nameDescription = (WindowBookListEdit.BookListNameDescription) name;
                    String newName = nameDescription.description;
                    String intruduce = nameDescription.name;
                    if (TextUtils.isEmpty(newName.trim())) {
                        APP.showToast(APP.getString(R.string.booklist_detail_name_is_empty));
                        return;
                    }
                    // The window is not closed here; the reply handler in submitNameAndIntro
                    // closes it, or leaves it open to show filter prompts.
                    submitNameAndIntro(newName, intruduce);
                }
            }

            @Override
            public void onCancel() {
                dismissEditWindow();
            }

        });
        mControl.show(900000010, bookListEdit);
    }

    /**
     * Reuses the edit window in type 2 to change a single book's note, prefilled from
     * bookItem.authorName.
     */
    public void editBookNote(final BookInfo2 bookItem) {
        setGuestureEnable(false);
        final WindowBookListEdit bookListEdit = new WindowBookListEdit(this);
        String intruduceText = bookItem.authorName;
        bookListEdit.setIntruduce(intruduceText);
        bookListEdit.setCurrentType(2);
        bookListEdit.setIBookListClickListener(new WindowBookListEdit.IBookListClickListener() {

            @Override
            public void onSubmit(WindowBookListEdit.BookListName name) {
                if (bookListEdit.getCurrentType() == 2) {
                    // For every entry whose bookId equals bookItem's, bookItem's note is marked
                    // checked and given the submitted text; if no entry in bookList.books matches,
                    // the note is left as it was.
                    for (BookInfo2 bookInfo : bookList.books) {
                        if (bookItem.bookId.equals(bookInfo.bookId)) {
                            bookItem.note.checked = true;
                            bookItem.note.noteText = name.name;
                        }
                    }
                    BookListInfo listInfo = bookList.meta;
                    String author = listInfo.author;
                    String listId = listInfo.listId;
                    // The note is saved by resending the list through updateBooklist with the
                    // current name and introduction; since both equal the stored meta values,
                    // submitNameAndIntro sends null for each and only the book data inside
                    // bookList differs.
                    submitNameAndIntro(author, listId);
                }
            }

            @Override
            public void onCancel() {
                dismissEditWindow();
            }

        });
        mControl.show(900000010, bookListEdit);
    }

    /**
     * Keeps enabled state, text colour and background together, so a disabled button also looks
     * disabled.
     */
    private void setAddButtonEnabled(boolean boo) {
        if (boo) {
            addBookButton.setEnabled(true);
            addBookButton.setTextColor(APP.getResources().getColor(R.color.book_list_E8554D));
            addBookButton.setBackgroundResource(R.drawable.booklist_add_book_selector);
        } else {
            addBookButton.setEnabled(false);
            addBookButton.setTextColor(APP.getResources().getColor(R.color.book_list_d8d8d8));
            addBookButton.setBackgroundResource(R.drawable.booklist_add_book_unalbe);
        }
    }

    private void initTitleBar() {
        titleBar = (ZYTitleBar) findViewById(R.id.public_title);
        titleBar.setTitleText(APP.getString(R.string.booklist_detail_edit));
        // The share icon and the complete label share one centred row on the right of the title
        // bar, each with a 10dp right margin; the label starts hidden.
        LinearLayout rightLayout = new LinearLayout(getApplicationContext());
        rightLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = Util.dipToPixel2(getApplicationContext(), 10);
        shareIcon = new ImageView(getApplicationContext());
        shareIcon.setImageResource(R.drawable.booklist_top_right_share);
        rightLayout.addView(shareIcon, params);
        completeText = new TextView(getApplicationContext());
        completeText.setText(APP.getString(R.string.booklist_detail_complete));
        completeText.setTextSize(20);
        completeText.setTextColor(APP.getResources().getColor(R.color.book_list_E8554D));
        rightLayout.addView(completeText, params);
        completeText.setVisibility(View.GONE);
        titleBar.addRightView(rightLayout);
    }

    public Status getStatus() {
        return status;
    }

    private void setIconDrawable(int iconId) {
        // The bitmap comes from the VolleyLoader cache by resource id and is drawn 20dp square
        // above the text; the three spaces give rightContentTv non-empty text under the icon.
        Bitmap bitmap = VolleyLoader.getInstance().get(
                APP.getAppContext(), iconId);
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        int drawablePx = Util.dipToPixel2(getApplicationContext(), 20);
        drawable.setBounds(0, 0, drawablePx, drawablePx);
        rightContentTv.setGravity(Gravity.CENTER_VERTICAL);
        rightContentTv.setText("   ");
        rightContentTv.setCompoundDrawables(null, drawable, null, null);
    }

    public void resetToNormalStatus() {
        // Puts the header back in display mode: the static name and introduction views are shown,
        // the edit fields and complete label hidden, share visibility recomputed and the rows
        // redrawn.
        status = Status.STATUS_NORMAR;
        setAddButtonEnabled(true);
        subtitle2Tv.setVisibility(View.VISIBLE);
        nameEdit.setVisibility(View.GONE);
        nameTv.setVisibility(View.VISIBLE);
        introduceEdit.setVisibility(View.GONE);
        completeText.setVisibility(View.GONE);
        updateShareVisibility();
        titleBar.setTitleText(APP.getString(R.string.booklist_detail_edit));
        notifyListChanged();
    }

    public void notifyListChanged() {
        // Does nothing until refreshView has created an adapter.
        if (listAdapter != null)
            listAdapter.notifyDataSetChanged();
    }

    private void updateShareVisibility() {
        // Without a loaded list, the icon keeps its current visibility.
        if (bookList != null) {
            if ("public".equalsIgnoreCase(bookList.meta.listName)) {
                shareIcon.setVisibility(View.VISIBLE);
            } else {
                shareIcon.setVisibility(View.GONE);
            }
        }
    }

    // 重置分页状态并清空列表
    private void resetListState() {
        page = 1;
        hasMore = true;
        loadedTotal = 0;
        maxCount = 0;
        loading = false;
        // The footer is rebuilt only when it was actually attached and then removed.
        if (loadMoreListView.removeFooterView(loadMoreListView.footerView)) {
            loadMoreListView.initView(APP.getAppContext());
        }
        loadMoreListView.setILoadMoreListener(null);
        loadMoreListView.setAdapter(null);
    }

    private void setIntroduce(final String introduce) {
        // An empty or null introduction shows a prompt to add one in the accent colour instead.
        if (TextUtils.isEmpty(introduce)) {
            nameTv.setText(APP.getString(R.string.booklist_detail_add_description));
            nameTv.setTextColor(APP.getResources().getColor(R.color.book_list_E8554D));
        } else {
            nameTv.setText(introduce);
            nameTv.setTextColor(APP.getResources().getColor(R.color.book_list_name_and_introduce));
        }
        // Truncation waits for layout, because line counts are only known after it. The listener
        // removes itself first, so the layout triggered by the setText below does not run it
        // again. Text of four or more lines keeps everything up to the end of the third line minus
        // one character, plus "..."; for example, if the third line ends at offset 90, the result
        // is characters 0 to 88 followed by "...". Three lines or fewer stay as they are.
        nameTv.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        nameTv.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        if (nameTv.getLineCount() > 3) {
                            int lineCount = 2;
                            int indexEnd = nameTv.getLayout()
                                    .getLineEnd(lineCount);
                            CharSequence ellipsis = "...";
                            String str = nameTv.getText()
                                    .subSequence(0, indexEnd - 1).toString()
                                    + ellipsis;
                            nameTv.setText(str);
                        }
                    }
                });

    }

    private void setAdapterEditable(boolean isEdit) {
        // Does nothing before refreshView has created the adapter.
        if (listAdapter != null) {
            listAdapter.setEditable(isEdit);

        }
    }

    /**
     * Clears bookList before parsing. If msg is not "OK", bookList stays null so the no-net view
     * is shown. If a later JSON step throws, the fields parsed so far are kept and the rest are
     * left unset.
     */
    private void parseDetailJson(String json) {
        bookList = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String msg = jsonObject.getString("msg");
            if ("OK".equalsIgnoreCase(msg)) {
                JSONObject body = jsonObject.getJSONObject("body");
                bookList = CommentParser.parseBooklist(body);
                if (bookList == null)
                    return;
                // maxCount is set from meta.pageIndex before the book arrays are read, so it
                // survives a JSON failure further down.
                maxCount = bookList.meta.pageIndex;
                JSONArray bookArray = body.getJSONArray("books");
                bookList.books = CommentParser.parseBookItems(bookArray);//普通书
                // The addition books sit in an object that nests an array under the same
                // "addition_books" key. optInt gives 0 when "total" is missing, whereas a missing
                // books array, addition object or nested array throws and leaves the later fields
                // unset.
                JSONObject additionObject = body.getJSONObject("addition_books");
                bookList.meta.count = additionObject.optInt("total");//补充书
                JSONArray additionArray = additionObject.getJSONArray("addition_books");
                bookList.items = CommentParser.parseCommentBooks(additionArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set before an updateBooklist request and cleared in its reply handler on event values 0 and
     * 5, so a second submit while one is in flight is dropped without a message.
     */
    public boolean isUpdating = false;

    private void updateNameAndIntro(String newName, String intruduce) {
        // The adapter is made editable for the redraw that resetToNormalStatus triggers, then set
        // back to non-editable by a runnable posted to mHandler, which runs after this method
        // returns.
        isDataChanged = true;
        setAdapterEditable(true);
        resetToNormalStatus();
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                setAdapterEditable(false);
            }
        });
        // The stored meta takes the new values only after the server accepted them, so the next
        // submitNameAndIntro compares against what the server holds.
        BookListInfo listInfo = bookList.meta;
        listInfo.author = newName;
        listInfo.listId = intruduce;
        subtitle2Tv.setText(newName);
        setIntroduce(intruduce);
        APP.showToast(APP.getString(R.string.booklist_detail_update_sucess));
    }

    private void submitNameAndIntro(final String newName, final String intruduce) {
        // Dropped without a toast while an earlier update is pending.
        if (isUpdating) {
            return;
        }
        if (BookUrlHelper.isNetUnavailable())
            return;
        if(bookList == null){
            APP.showToast(R.string.tip_net_error);
            return;
        }
        isUpdating = true;
        // 未修改的字段以 null 提交
        String changedName = TextUtils.equals(bookList.meta.author, newName) ? null : newName;
        String changedIntro = TextUtils.equals(bookList.meta.listId, intruduce) ? null : intruduce;
        // For example, with stored name "A" and introduction "B", submitting "A" and "C" sends
        // null and "C"; TextUtils.equals also counts two nulls as equal, so a null stored value
        // with a null argument sends null.
        BooklistApi bookListHttpClient = new BooklistApi();
        bookListHttpClient.updateBooklist(changedName, changedIntro, bookList,
                new OnHttpEventListener() {

                    @Override
                    public void onHttpEvent(BaseHttpRequest task, int totalSize, Object message) {
                        switch (totalSize) {
                            case 0:
                                isUpdating = false;
                                APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                                break;
                            case 5:
                                if (message != null) {
                                    try {
                                        String json = (String) message;
                                        JSONObject object = new JSONObject(json);
                                        // A code of 0 means accepted: the stored values and header
                                        // are updated on the UI thread, isUpdating is cleared
                                        // there, and the window is closed by the dismiss call
                                        // after the switch.
                                        final int code = object.getInt("code");
                                        if (0 == code) {
                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    updateNameAndIntro(newName,intruduce);
                                                    isUpdating = false;
                                                }
                                            });
                                        } else {
                                            // On any other code, isUpdating is cleared at once and
                                            // the server's msg is shown in the edit window's
                                            // filter prompts, or as a toast for codes without a
                                            // prompt. The return skips the final dismiss, so the
                                            // user can correct the text in the window that is
                                            // still open.
                                            final String msg = object.getString("msg");
                                            isUpdating = false;
                                            final WindowBookListEdit window = (WindowBookListEdit) mControl.getWindow(900000010);
                                            runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    if (code == 31213) {//标题违规
                                                        window.getTitlefilterPromptTv().setVisibility(View.VISIBLE);
                                                        window.getTitlefilterPromptTv().setText(msg);
                                                    } else if (code == 31214) {//简介违规
                                                        window.getContentfilterPromptTv().setVisibility(View.VISIBLE);
                                                        window.getContentfilterPromptTv().setText(msg);
                                                    } else if (code == 31215) {//标题和简介都违规
                                                        window.getContentfilterPromptTv().setVisibility(View.VISIBLE);
                                                        window.getTitlefilterPromptTv().setVisibility(View.VISIBLE);
                                                        window.getContentfilterPromptTv().setText(msg);
                                                        window.getTitlefilterPromptTv().setText(msg);
                                                    } else if (code == 31216){
                                                        window.getContentfilterPromptTv().setVisibility(View.VISIBLE);
                                                        window.getContentfilterPromptTv().setText(msg);
                                                    } else {
                                                        APP.showToast(msg);
                                                    }
                                                }
                                            });
                                            return;
                                        }
                                    } catch (Exception e) {
                                        // Bad JSON or a missing code closes the window, frees the
                                        // guard and shows the failure toast; execution then also
                                        // reaches the dismiss after the switch.
                                        dismissEditWindowOnUi();
                                        isUpdating = false;
                                        APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                                    }
                                } else {
                                    isUpdating = false;
                                    APP.showToast(APP.getString(R.string.booklist_detail_update_fail));
                                }
                                break;
                        }
                        // Reached after event value 0, after success and after the failure
                        // branches of value 5, and also for any other event value; only rejected
                        // codes return before it.
                        dismissEditWindowOnUi();
                    }
                });
    }

    /**
     * Re-enables the gestures that were disabled when the window opened, then removes the window
     * stored under key 900000010.
     */
    private void dismissEditWindow() {
        setGuestureEnable(true);
        mControl.dissmiss(900000010);
    }

    private void dismissEditWindowOnUi() {
        // Lets the HTTP callbacks close the window while the view work itself runs on the UI
        // thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissEditWindow();
            }
        });
    }

    @Override
    public void finish() {
        // Back and the title bar's left icon both end here through handleBackPressed, so the
        // result code is set when an add-book return happened during this visit.
        if (isResultChanged) {
            setResult(65543);
        }
        super.finish();
    }

    private void refreshView() {
        // All view updates run on the UI thread, because detailListener calls this from its HTTP
        // callback.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A null bookList, from an unparsable reply or a msg other than "OK", shows the
                // no-net view and leaves the rest of the screen as is.
                if (bookList == null) {
                    noNetView.setVisibility(View.VISIBLE);
                    return;
                }
                noNetView.setVisibility(View.GONE);

                // Type 2 shows contentTv and type 1 hides it; any other type leaves its current
                // visibility.
                if (2 == bookList.type) {
                    contentTv.setVisibility(View.VISIBLE);
                } else if (1 == bookList.type) {
                    contentTv.setVisibility(View.GONE);
                }
                // page advances on every successful parse, whether or not any books came back.
                page++;
                if (bookList.books != null && bookList.books.size() > 0) {
                    onItemsLoaded(bookList.books.size());
                    loadMoreListView.setVisibility(View.VISIBLE);
                    // A new adapter is built on each load over bookList.books, given this
                    // activity, true and the list id. The load-more listener is attached only when
                    // there are books, so an empty list gets no paging.
                    listAdapter = new BookListDetailAdapter(bookList.books,
                            ActivityDetailEdit.this, true, bookListId);
                    listAdapter.setDisplayMode(bookList.type);
                    loadMoreListView.setILoadMoreListener(loadMoreListener);
                    loadMoreListView.setAdapter(listAdapter);
                    listAdapter.notifyDataSetChanged();
                } else {
                    onItemsLoaded(0);
                }

                // updateTime is turned into a string before formatting, so a numeric timestamp is
                // passed as its digits.
                String detail = bookList.updateTime + "";
                detail = BookUrlHelper.formatDate(detail);
                detailTv.setText(detail);
                timeTv.setText(APP.getString(R.string.booklist_detail_tag)
                        + bookList.tags);

                // Counts are concatenated with "" because TextView.setText(int) would treat a bare
                // int as a string resource id.
                collectNumText.setText(bookList.favNum + "");
                commentNumText.setText(bookList.commentNum + "");
                likeNumText.setText(bookList.likeCount + "");
                subtitle2Tv.setText(bookList.meta.author);
                setIntroduce(bookList.meta.listId);
                // Both flags compare case-insensitively here, so "YES" or "Public" also select the
                // open icons.
                if ("yes".equalsIgnoreCase(bookList.meta.bookTitle)) {
                    setIconDrawable(R.drawable.booklist_replenish_open);
                } else {
                    setIconDrawable(R.drawable.booklist_replenish_close);
                }

                if ("public".equalsIgnoreCase(bookList.meta.listName)) {
                    shareIcon.setVisibility(View.VISIBLE);
                    switchIcon.setImageResource(R.drawable.booklist_switch_icon_visible);
                } else {
                    shareIcon.setVisibility(View.GONE);
                    switchIcon.setImageResource(R.drawable.booklist_switch_icon_invisible);
                }
            }
        });

    }
}
