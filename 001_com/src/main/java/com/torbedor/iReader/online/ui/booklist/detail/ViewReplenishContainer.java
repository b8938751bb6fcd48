/*
 * Builds the bottom input bar from R.layout.booklist_detail_bottom_replenish: two comment fields,
 * each with its own submit button, and a strip showing the newest attached book. Books arrive
 * through addBook after the picker opened from replenishText returns. submitComment then sends the
 * trimmed text plus the books as JSON through BooklistApi, with a ReplenishSubmitListener that
 * reports back through the static accessors. submitFlags, selectedBooks and progressDialog are
 * shared by the submit, the reply handler and ReplenishSubmitRunnable. The background doubles as a
 * touch switch: a colour set by addBook makes the bar swallow touches until clearSelection resets
 * it.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.online.ui.booklist.ActivityBookListAddBook;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityComment;
import com.torbedor.iReader.online.ui.booklist.Comment.ActivityCommentDetail;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.util2.BitmapUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import nd.WaitDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import yb.BookItem;
import yb.BookUrlHelper;
import yb.BooklistApi;

/**
 * Bottom input bar of a book-list detail or comment screen: a text comment plus up to 5 attached
 * books, submitted together through BooklistApi. The context passed in must be an Activity,
 * because initialize casts it.
 */
public class ViewReplenishContainer extends FrameLayout {
    /**
     * Bits of submitFlags handed to onReplenishSuccess. SUBMITTING is set on every submit that
     * reaches the server, and HAS_BOOKS when at least one book went with it; both together make
     * 0x11.
     */
    public static final int FLAG_SUBMITTING = 0x1;
    public static final int FLAG_HAS_BOOKS = 0x10;
    public static final int FLAG_HAS_BOOKS_AND_SUBMITTING = FLAG_SUBMITTING | FLAG_HAS_BOOKS;
    /**
     * JSON keys used by toJson for the success callback; toJsonString reuses only KEY_BOOK_ID and
     * writes its own name and author keys.
     */
    public static final String KEY_AUTHOR = "author";
    public static final String KEY_NAME = "name";
    public static final String KEY_CMNT_ID = "cmnt_id";
    public static final String KEY_NICK_NAME = "nick_name";
    public static final String KEY_BOOK_ID = "book_id";
    /**
     * 15dp in pixels, computed once at class load from the application context and reapplied as
     * the horizontal padding of submitButton.
     */
    public static final int buttonPadding = Util.dipToPixel2(APP.getAppContext(), 15);
    public LinearLayout replenishLayout;
    public Button submitButton;
    public EditText commentEdit;
    public TextView replenishText;

    public Button submitButton2;
    public EditText commentEdit2;
    public ImageView coverImage;
    public TextView bookNameText;
    public ImageView deleteImage;
    public LinearLayout selectItemLayout;
    /**
     * Newest book first. addBook keeps bookIds unique, and clearSelection empties the list after
     * the delete icon or a commentEdit2 submit.
     */
    public ArrayList<BookItem> selectedBooks = new ArrayList<BookItem>();
    public String bookListName;
    public ReplenishListener submitListener;
    public Activity hostActivity;
    public String bookListId;
    /**
     * Sent as the parent id with every submit; stays empty unless setParentId is called.
     */
    public String parentId = "";
    public WaitDialog progressDialog;
    /**
     * Rebuilt from 0 at the start of each submitComment and read later by ReplenishSubmitRunnable.
     */
    public int submitFlags = 0;
    /**
     * True after setBackgroundColor, false after setBackgroundDrawable.
     */
    public boolean consumeTouch = false;

    public ViewReplenishContainer(Context context) {
        super(context);
        initialize(context);
    }

    public ViewReplenishContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize(context);
    }


    public ViewReplenishContainer(Context context, AttributeSet attributeSet, int arg) {
        super(context, attributeSet, arg);
        initialize(context);
    }

    /**
     * These static accessors let ReplenishSubmitListener and ReplenishSubmitRunnable reach this
     * view's fields and its private helpers.
     */
    public static ReplenishListener getSubmitListener(ViewReplenishContainer container) {
        return container.submitListener;
    }

    public static EditText getCommentEdit(ViewReplenishContainer container) {
        return container.commentEdit;
    }

    public static EditText getCommentEdit2(ViewReplenishContainer container) {
        return container.commentEdit2;
    }

    public static ArrayList<BookItem> getSelectedBooks(ViewReplenishContainer container) {
        return container.selectedBooks;
    }

    public static void dismissProgress(ViewReplenishContainer container) {
        container.dismissProgress();
    }

    public static void notifyReplenishFailed(ViewReplenishContainer container) {
        container.notifyReplenishFailed();
    }

    public static void setCommentIdOnBooks(ViewReplenishContainer container, String commentId) {
        container.setCommentIdOnBooks(commentId);
    }

    public static JSONArray toJson(ViewReplenishContainer container, ArrayList<BookItem> list) {
        return container.toJson(list);
    }

    /**
     * Reads only the first field; commentEdit2 is reached through getCommentEdit2.
     */
    public String getEditContent() {
        return commentEdit.getText().toString();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Swallow touches while a selected book keeps the colored background
        if (consumeTouch) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Any colour background, including the one addBook sets, turns on touch swallowing.
     * setBackgroundDrawable, which clearSelection calls with null, turns it off.
     */
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        consumeTouch = true;
    }

    public void setBackgroundDrawable(Drawable d) {
        super.setBackgroundDrawable(d);
        consumeTouch = false;
    }

    public void setEditHit(String hit) {
        this.commentEdit.setHint(hit);
    }

    public void setEtvText(String text) {
        this.commentEdit.setText(text);
    }

    public void setISumbitListener(ReplenishListener listener) {
        this.submitListener = listener;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Shows or hides the add-book text and shifts commentEdit's left margin to match: 15dp when
     * GONE, 10dp when VISIBLE, and unchanged for INVISIBLE. The cast requires commentEdit to sit
     * in a LinearLayout.
     */
    public void setReplenishVisibility(int vis) {
        this.replenishText.setVisibility(vis);
        LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) this.commentEdit
                .getLayoutParams();
        if (vis == View.GONE) {
            lps.leftMargin = Util.dipToPixel2(this.getContext(), 15);
        } else if (vis == View.VISIBLE) {
            lps.leftMargin = Util.dipToPixel2(this.getContext(), 10);
        }

        this.commentEdit.setLayoutParams(lps);
    }

    public void setBookListInfo(String bookListId, String bookListName) {
        this.bookListName = bookListName;
        this.bookListId = bookListId;
    }

    /**
     * Adds the book from the picker's result intent; a bookId that is already selected leaves
     * everything unchanged. The 5-book limit is checked before the picker opens, not here.
     */
    public void addBook(Intent data) {
        BookItem book = new BookItem();
        book.bookName = data.getStringExtra("bookName");
        book.author = data.getStringExtra("bookAuthor");
        book.bookId = data.getStringExtra("bookId");
        book.cover = data.getStringExtra("coverUrl");
        if (this.selectedBooks != null) {
            Iterator<BookItem> iterator = this.selectedBooks.iterator();
            while (iterator.hasNext()) {
                BookItem next = iterator.next();
                if (next != null){
                    if (next.bookId.equals(book.bookId)) {
                        return;
                    }
                }
            }
        }
        // Inserting at 0 makes the strip show the newest book; earlier books stay in the list and
        // are still submitted.
        this.selectedBooks.add(0, book);
        updateSubmitState();
        selectItemLayout.setVisibility(VISIBLE);
        bookNameText.setText(this.selectedBooks.get(0).bookName);

        String coverUrl;
        if (!TextUtils.isEmpty(book.cover)) {
            coverUrl = book.cover;
        } else {
            // When the intent carries no cover URL, a cover endpoint keyed by the book id is used
            // instead.
            coverUrl = URL.appendURLParam("https://api.books.example/store/book/cover_pic?book_id=" + book.bookId);
        }

        // The cache file name hashes name plus id, so each book gets its own file.
        final String coverPath = PATH.getCoverDir()
                + MD5.md5(book.bookName + book.bookId) + ".jpg";

        VolleyLoader.getInstance().get(coverUrl, coverPath,  new ImageListener() {
            public void onResponse(ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.bitmap;
                if (!BitmapUtil.isBitmapInvalid(bitmap))
                    if (response.cacheKey.equals(coverPath)) {
                        coverImage.setImageBitmap(response.bitmap);
                    }
            }

            @Override
            public void onErrorResponse(ErrorVolley error) {

            }
        });

        // Replaced on every add; a tap clears every selected book, not just the one shown.
        deleteImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearSelection();
            }
        });
        // Also switches on touch swallowing through the overridden setBackgroundColor.
        setBackgroundColor(APP.getResources().getColor(R.color.book_list_replenish_bg));
    }

    /**
     * Empties the list, hides the strip and, through setBackgroundDrawable(null), lets touches
     * through again.
     */
    public void clearSelection() {
        if (selectedBooks != null) {
            selectedBooks.clear();
        }
        bookNameText.setText("");
        selectItemLayout.setVisibility(View.GONE);
        setBackgroundDrawable(null);
    }

    /**
     * Focuses commentEdit and asks the input method to show the keyboard; relies on hostActivity,
     * which initialize sets.
     */
    public void showSoftInput2() {
        commentEdit.setFocusableInTouchMode(true);
        commentEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) hostActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(commentEdit, 0);
    }

    /**
     * Serializes the books for onReplenishSuccess, including the comment id and nickname set by
     * setCommentIdOnBooks; returns null if building the array throws.
     */
    private JSONArray toJson(ArrayList<BookItem> list) {
        try {
            JSONArray array = new JSONArray();
            for (BookItem l : list) {
                JSONObject obj = new JSONObject();
                obj.put(KEY_BOOK_ID, l.bookId);
                obj.put(KEY_NAME, l.bookName);
                obj.put(KEY_AUTHOR, l.author);
                obj.put(KEY_CMNT_ID, l.commentId);
                obj.put(KEY_NICK_NAME, l.nickName);
                array.put(obj);
            }
            return array;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Serializes only id, name and author for the request's bookIds. On an exception it returns an
     * empty string, which submitComment still sends.
     */
    private String toJsonString(ArrayList<BookItem> list) {
        try {
            JSONArray array = new JSONArray();
            for (BookItem l : list) {
                JSONObject obj = new JSONObject();
                obj.put(KEY_BOOK_ID, l.bookId);
                obj.put("book_name", l.bookName);
                obj.put("book_author", l.author);
                array.put(obj);
            }
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reuses a dialog that is still showing by changing its text; otherwise it creates and shows a
     * new one that ignores outside taps. The dismiss listener is replaced on each call, so passing
     * null clears any earlier one.
     */
    private void showProgress(String msg, DialogInterface.OnDismissListener dm) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setWaitText(msg);
        } else {
            progressDialog = new WaitDialog(hostActivity);
            progressDialog.setWaitText(msg);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
        progressDialog.setOnDismissListener(dm);
    }

    /**
     * Nulls the field even if the dialog was already hidden, so the next showProgress creates a
     * fresh dialog; a second call does nothing.
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * Does nothing when no ReplenishListener is set.
     */
    private void notifyReplenishFailed() {
        if (submitListener != null) {
            submitListener.onReplenishFailed();
        }
    }

    /**
     * hostActivity is cast first, and the views are found before listeners are attached to them.
     */
    private void initialize(Context context) {
        hostActivity = (Activity) context;
        initViews(context);
        setUpListeners();
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflates into this FrameLayout, so the views found below are its children.
        inflater.inflate(R.layout.booklist_detail_bottom_replenish, this);
        commentEdit = (EditText) findViewById(R.id.booklist_comment_et);
        submitButton = (Button) findViewById(R.id.submit_bt);
        replenishText = (TextView) findViewById(R.id.booklist_replenish_tv);


        commentEdit2 = (EditText) findViewById(R.id.booklist_comment_et2);
        submitButton2 = (Button) findViewById(R.id.submit_bt2);

        selectItemLayout = (LinearLayout) findViewById(R.id.booklist_select_item_new_ll);
        coverImage = (ImageView) findViewById(R.id.cover_iv);
        bookNameText = (TextView) findViewById(R.id.book_name_tv);
        deleteImage = (ImageView) findViewById(R.id.delete_iv);

        coverImage.setImageResource(R.drawable.cover_default_share);

        // The first submit button starts disabled until text or a book appears; submitButton2 is
        // never disabled by setSubmitButton.
        setSubmitButton(false);


    }

    private void setUpListeners() {
        submitButton.setOnClickListener(clickListener);
        submitButton2.setOnClickListener(clickListener);

        replenishText.setOnClickListener(clickListener);

        // On each press it logs cmt_write with the host page (0 detail, 1 comment, 2 comment
        // detail) and the list id, and it skips logging when bookListId is empty. Returning false
        // lets the EditText still handle the touch for focus and cursor.
        commentEdit.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (TextUtils.isEmpty(bookListId)) {
                        return false;
                    }

                    HashMap<String, String> map = new HashMap<String, String>();

                    if (ViewReplenishContainer.this.getContext() instanceof ActivityDetail) {
                        map.put("page", String.valueOf(0));
                    } else if (ViewReplenishContainer.this.getContext() instanceof ActivityComment) {
                        map.put("page", String.valueOf(1));
                    } else if (ViewReplenishContainer.this.getContext() instanceof ActivityCommentDetail) {
                        map.put("page", String.valueOf(2));
                    }

                    map.put("bklist", bookListId);

                    BEvent.event("cmt_write", map);
                }


                return false;
            }
        });
        // Only commentEdit drives the submit button state through this watcher.
        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitState();

                // The 300-character toast appears only while the field is focused, so text set
                // from code on an unfocused field shows nothing; the length itself is not limited
                // here.
                if (editable.length() >= 300 && commentEdit.isFocused()) {
                    APP.showHtmlToast(Html.fromHtml(String.format(APP.getString(R.string.booklist_detail_add_most_number), 300)));
                }
            }
        });
        // The empty listener still makes the strip clickable, so taps on it are consumed by the
        // strip.
        selectItemLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {


            }
        });

        // Same logging as commentEdit's touch listener; commentEdit2 has no text watcher, so its
        // content never changes the submit button state.
        commentEdit2.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (TextUtils.isEmpty(bookListId)) {
                        return false;
                    }

                    HashMap<String, String> map = new HashMap<String, String>();

                    if (ViewReplenishContainer.this.getContext() instanceof ActivityDetail) {
                        map.put("page", String.valueOf(0));
                    } else if (ViewReplenishContainer.this.getContext() instanceof ActivityComment) {
                        map.put("page", String.valueOf(1));
                    } else if (ViewReplenishContainer.this.getContext() instanceof ActivityCommentDetail) {
                        map.put("page", String.valueOf(2));
                    }

                    map.put("bklist", bookListId);

                    BEvent.event("cmt_write", map);
                }


                return false;
            }
        });
    }

    public OnClickListener clickListener = new OnClickListener() {
        public void onClick(View v) {
            if (v == replenishText) {
                // Caps the attached books at 5 before the picker is opened.
                if (selectedBooks != null && selectedBooks.size() >= 5) {
                    APP.showToast(APP.getString(R.string.booklist_detail_most_5_books));
                    return;
                }

                HashMap<String, String> map = new HashMap<String, String>();

                // This event numbers pages 1 to 3, unlike the 0 to 2 used by cmt_write and
                // cmt_submit.
                if (ViewReplenishContainer.this.getContext() instanceof ActivityDetail) {
                    map.put("page", String.valueOf(0x1));
                } else if (ViewReplenishContainer.this.getContext() instanceof ActivityComment) {
                    map.put("page", String.valueOf(0x2));
                } else if (ViewReplenishContainer.this.getContext() instanceof ActivityCommentDetail) {
                    map.put("page", String.valueOf(0x3));
                }

                BEvent.event("bookAdd_click", map);

                Intent intent = new Intent(hostActivity, ActivityBookListAddBook.class);

                int bookListId = 0;

                // A missing or non-numeric list id is sent as 0.
                try {
                    bookListId = Integer.parseInt(ViewReplenishContainer.this.bookListId);
                } catch (Exception e) {

                }

                intent.putExtra("BOOK_LIST_ID",
                        bookListId);
                intent.putExtra("FROM_SOURCE",
                        1);
                intent.putExtra("BOOK_LIST_NAME",
                        bookListName);
                // Request code 1; the chosen book comes back through hostActivity's
                // onActivityResult.
                hostActivity.startActivityForResult(intent, 1);
                Util.overridePendingTransition(hostActivity, R.anim.push_left_in, R.anim.push_left_out);
            } else if (v == submitButton) {
                submitComment(commentEdit);
            } else if (v == submitButton2) {
                submitComment(commentEdit2);
            }
        }
    };


    private void submitComment(EditText editText) {
        // Without a network the submit stops (BookUrlHelper shows a toast).
        if (BookUrlHelper.isNetUnavailable()) {
            return;
        }

        // The id "invalidate" stops the submit with a toast before anything is sent.
        if ("invalidate".equals(bookListId)) {
            // * 专题已被删除
            APP.showToast(APP
                    .getString(R.string.booklist_detail_comment_has_delete));
            return;
        }

        String content = editText.getText().toString().trim();

        String bookIds = "";

        // Flag trace: two books and blank text give HAS_BOOKS then SUBMITTING, 0x11. Text with no
        // books gives 0x1. Blank text with no books stops at the empty-content toast with flags
        // left at 0.
        submitFlags = 0;

        if (selectedBooks != null && selectedBooks.size() > 0) {
            bookIds = toJsonString(selectedBooks);

            submitFlags |= FLAG_HAS_BOOKS;
        }

        if (submitFlags == 0) {
            if (TextUtils.isEmpty(content)) {
                APP.showToast(APP.getString(R.string.booklist_detail_comment_can_not_empty));
                return;
            }
        }

        submitFlags |= FLAG_SUBMITTING;

        // ReplenishSubmitListener closes this dialog when a reply arrives.
        showProgress(APP.getString(R.string.booklist_detail_sumbit), null);

        HashMap<String, String> map = new HashMap<String, String>();

        // Analytics: tg is 1 when trimmed text exists, and num is the number of attached books.
        if (!TextUtils.isEmpty(content)) {
            map.put("tg", String.valueOf(1));
        } else {
            map.put("tg", String.valueOf(0));
        }

        if (selectedBooks != null) {
            map.put("num", String.valueOf(selectedBooks.size()));
        } else {
            map.put("num", String.valueOf(0));
        }

        BEvent.event("bookAdd_submit", map);

        BooklistApi d = new BooklistApi();
        // The listener keeps the submitting EditText so the reply can decide what to clear and
        // whether to log.
        d.submitBooklistComment(bookListId, content, bookIds, parentId, new ReplenishSubmitListener(this, editText));

    }

    /**
     * Every selected book gets the new comment id and the current account nickname.
     */
    private void setCommentIdOnBooks(String commentId) {
        Iterator<BookItem> iterator = selectedBooks.iterator();
        while (iterator.hasNext()) {
            BookItem l = iterator.next();
            l.commentId = commentId;
            l.nickName = Account.getInstance().getNickName();
        }
    }

    /**
     * Enabled when commentEdit has non-blank text or any book is selected. For example, "  " with
     * no books disables it, while "  " with one book enables it.
     */
    private void updateSubmitState() {
        String content = commentEdit.getText().toString().trim();

        if (!TextUtils.isEmpty(content)) {
            setSubmitButton(true);
        } else {
            if (selectedBooks == null || selectedBooks.size() == 0) {
                setSubmitButton(false);
            } else {
                setSubmitButton(true);
            }
        }
    }


    private void setSubmitButton(boolean b) {

        if (b) {

            submitButton.setEnabled(true);

            submitButton
                    .setBackgroundResource(R.drawable.booklist_submit_selector);


        } else {

            submitButton.setEnabled(false);

            submitButton.setBackgroundResource(R.drawable.booklist_submit_unable);

        }

        // Padding is set after the background because setting a background resource can replace
        // the view's padding with the drawable's.
        submitButton.setPadding(buttonPadding, 0, buttonPadding, 0);

    }

    /**
     * Callback for the host. Success receives the server reply, that submit's submitFlags and
     * toJson's array, which is null if serialization failed.
     */
    public interface ReplenishListener {
        void onReplenishSuccess(JSONObject obj, int flags, JSONArray array);

        void onReplenishFailed();
    }


}
