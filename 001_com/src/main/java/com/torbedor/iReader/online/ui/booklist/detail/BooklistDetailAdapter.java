/*
 * Lists the books of one booklist, each row showing a cover, name, author, referee and
 * introduction, in one of two modes chosen at construction. In read-only mode rows offer
 * expand/collapse, add-to-shelf and add-to-booklist actions. In editable mode rows offer
 * description editing and removal. getView binds each row's text for the current mode, starts the
 * cover load and then calls bindClickListeners. Unsaved description edits live in each book's temp
 * draft: getView reads them, the edit box's listener writes them, and notifyDataSetChanged
 * refreshes the edit status from the hosting ActivityDetailEdit before posting a task that wipes
 * them. A removal goes through the server first, and deleteHandler then drops the row and tells
 * the edit activity.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.view.DrawableCover;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;

import java.util.ArrayList;

import net.jalvovia.HttpEventListener;
import http.SimpleHttpEventListener;

import com.torbedor.net.BaseHttpRequest;

import org.json.JSONObject;

import ui.BaseListAdapter;
import ui.BookListHelper;

import app.util5.BitmapUtils;
import app.util2.StringUtil;

import app.download.WebActionHandler;

/**
 * The items, inflater, context and mTitle used below are inherited from BaseListAdapter. mTitle is
 * what gets sent as the booklist in delete requests and analytics events.
 */
public class BooklistDetailAdapter extends BaseListAdapter {
    public CoverFragmentManager fragmentManager;
    public Activity activity;
    public ProgressDialogHelper progressDialog;
    /**
     * The message code the delete callback sends to deleteHandler; handleMessage acts only on this
     * value.
     */
    public static final int MSG_DELETE_BOOK = 0;
    /**
     * Fixed by the constructor. It decides both the layout branch in getView and which set of
     * click handlers bindClickListeners attaches.
     */
    public boolean editable = false;
    public float density;
    /**
     * Meaningful only in editable mode. STATUS_NORMAR shows the introduction as plain text, and
     * any other status swaps in the edit box. notifyDataSetChanged refreshes it from
     * ActivityDetailEdit.
     */
    public ActivityDetailEdit.Status status = ActivityDetailEdit.Status.STATUS_NORMAR;
    /**
     * 13dp converted to pixels once, when the class loads, using the application context.
     */
    public static final int paddingPx = Util.dipToPixel2(APP.getAppContext(), 13);
    
    /**
     * Set through setListType; a value of 1 hides the referee line in every row.
     */
    public int listType;
    /**
     * The progress dialog is bound to the passed activity and is reused for every add-to-shelf
     * request.
     */
    public BooklistDetailAdapter(CoverFragmentManager fragmentManager, ArrayList<AbsBeanDetail> items, Activity activity, boolean editable, String bookListTitle) {
        super(activity, items, bookListTitle);
        this.fragmentManager = fragmentManager;
        this.activity = activity;
        this.editable = editable;
        density = APP.getAppContext().getResources().getDisplayMetrics().density;
        progressDialog = new ProgressDialogHelper(activity);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled. Every view property that differs between books has to be set on each
        // call, or a reused row keeps the previous book's value.
        ViewHolder viewHolder = null;

        // The first use of a row inflates the layout and caches its child views in a ViewHolder
        // stored as the row's tag. Recycled rows fetch the holder back from that tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.booklist_detail_item, null);
            viewHolder.setCoverImage((ImageView) convertView.findViewById(R.id.book_cover_iv));
            viewHolder.setNameText((TextView) convertView.findViewById(R.id.book_name_tv));
            viewHolder.setAuthorText((TextView) convertView.findViewById(R.id.book_author_tv));
            viewHolder.setRefereeText((TextView) convertView.findViewById(R.id.book_referee_tv));
            viewHolder.setLikeNumberText((TextView) convertView.findViewById(R.id.book_like_number));
            viewHolder.setIntroText((ExpandableTextView) convertView.findViewById(R.id.book_intruduce_tv));
            viewHolder.setExpandGatherText((TextView) convertView.findViewById(R.id.expand_gather_tv));
            viewHolder.setIntroEditText((ViewEditText) convertView.findViewById(R.id.book_intruduce_etv));
            viewHolder.setAddToShelfText((ViewCenterDrawableTV) convertView.findViewById(R.id.book_add_to_bookshelf_tv));
            viewHolder.setAddToBooklistText((TextView) convertView.findViewById(R.id.book_add_to_booklist_tv));
            viewHolder.setAddBookLayout((LinearLayout) convertView.findViewById(R.id.add_book_ll));
            viewHolder.setBookLayout((LinearLayout) convertView.findViewById(R.id.book_ll));

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The placeholder cover is installed before the null-item check. A recycled row therefore
        // never keeps the previous book's cover while the new one loads, and the cover code
        // further down relies on finding a DrawableCover here.
        Bitmap defCover = VolleyLoader.getInstance().get(activity, R.drawable.booklist_channel_cover);
        DrawableCover cover = new DrawableCover(activity, null, defCover, null, -1);// 初始化图书封面
        viewHolder.getCoverImage().setImageDrawable(cover);

        // items must hold BeanDetailBook instances; any other AbsBeanDetail subtype fails this
        // cast. A null item leaves the row with only the placeholder cover bound.
        BeanDetailBook book = (BeanDetailBook) items.get(position);
        if (book == null) {
            return convertView;
        }
        // 使用暂存的书描述
        if (showTempIntro && book.temp.checked) {
            book.mBookIntruduce = book.temp.text;
        }

        viewHolder.getNameText().setText(PATH.getBookNameNoQuotation(book.mBookName));
        // The resource format string is filled with the author and then rendered as HTML, so
        // markup in the format can style the result.
        String textAuthor = String.format(APP.getString(R.string.booklist_author_format), book.mAuthor);
        viewHolder.getAuthorText().setText(Html.fromHtml(textAuthor));
        // List type 1 hides the referee line. Other types set its text but never make it visible
        // again, so they depend on the layout's default visibility.
        if (listType == 1) {
            viewHolder.getRefereeText().setVisibility(View.GONE);
        } else {
            String textReferee = String.format(APP.getString(R.string.booklist_referee_format), book.mReferee);
            viewHolder.getRefereeText().setText(Html.fromHtml(textReferee));
        }
        // In editable mode the introduction is never collapsed, and the add-book row stays hidden
        // in both edit statuses.
        if (isEditable()) {
            String intro = "";
            // ExpandableTextView设置折叠属性为false
            viewHolder.getIntroText().setCollapsible(false);
            // Normal status shows the introduction as text. An empty introduction is replaced by a
            // prompt to write one, drawn in the accent colour so it reads as an action.
            if (status == ActivityDetailEdit.Status.STATUS_NORMAR) {
                viewHolder.getIntroText().setVisibility(View.VISIBLE);
                viewHolder.getIntroEditText().setVisibility(View.GONE);
                intro = book.mBookIntruduce;
                if (TextUtils.isEmpty(intro)) {
                    viewHolder.getIntroText().setText(APP.getString(R.string.booklist_detail_write_description));
                    viewHolder.getIntroText().setTextColor(APP.getResources().getColor(R.color.color_common_text_accent));
                } else {
                    viewHolder.getIntroText().setText(intro);
                    viewHolder.getIntroText().setTextColor(APP.getResources().getColor(R.color.color_common_text_tertiary));
                }
            } else {
                // 编辑状态隐藏直接加书的入口
                viewHolder.getAddBookLayout().setVisibility(View.GONE);
                // Edit status swaps the text view for the edit box.
                viewHolder.getIntroText().setVisibility(View.GONE);
                viewHolder.getIntroEditText().setVisibility(View.VISIBLE);
                intro = book.mBookIntruduce;
                String editText = "";
                // A checked draft always wins over the stored introduction, and the stored
                // introduction is used only when no draft is checked. Example: intro "A" with a
                // checked draft "B" gives "B"; an empty intro with no draft gives "".
                if (!TextUtils.isEmpty(intro) || book.temp.checked) {
                    if (TextUtils.isEmpty(intro) && book.temp.checked) {
                        editText = book.temp.text;
                    } else if (!TextUtils.isEmpty(intro) && book.temp.checked) {
                        editText = book.temp.text;
                    } else if (!TextUtils.isEmpty(intro)) {
                        editText = book.mBookIntruduce;
                    }
                }
                // Any listener left from the row's previous book is detached before the text is
                // replaced, so rebinding cannot write into another book's draft.
                viewHolder.getIntroEditText().setTextChangeListener(null);
                viewHolder.getIntroEditText().clearFocus();
                viewHolder.getIntroEditText().setText(editText);
                // On press, the parent list is told not to intercept touches, so a drag scrolls
                // the edit box's own text instead of the list. It is released on lift. Returning
                // false lets the edit box still handle the event normally.
                viewHolder.getIntroEditText().setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_MOVE:
                                break;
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
                // A true Boolean tag on the intro text view asks for the cursor at the end of the
                // edit text. The tag is cleared right after, so the request applies to this one
                // bind only.
                if (viewHolder.getIntroText().getTag() != null && (Boolean) viewHolder.getIntroText().getTag() && viewHolder.getIntroEditText().getText() != null) {
                    String text = viewHolder.getIntroEditText().getText().toString();
                    viewHolder.getIntroEditText().setSelection(text.length());
                }
                viewHolder.getIntroText().setTag(null);
                final String introString = intro;
                // Marks a draft as needing submission only when the text differs from the
                // bind-time introduction. Example: with an empty original, typing "x" sets checked
                // with text "x", and deleting it again resets checked to false and the text to "".
                viewHolder.getIntroEditText().setTextChangeListener(new TextChangeListener() {

                    @Override
                    public void onTextChanged(View view, CharSequence s) {
                        if (TextUtils.isEmpty(introString)) {
                            if (TextUtils.isEmpty(s)) {
                                // 原始没有描述，改完也没有描述，不需要提交该描述
                                book.temp.checked = false;
                                book.temp.text = "";
                            } else {
                                // 原始没有描述，改完有描述，需要提交该描述
                                book.temp.checked = true;
                                book.temp.text = s.toString();
                            }
                        } else {
                            if (introString.equals(s)) {
                                // 原始描述和更改的描述是一样的东西，不动这不用提交
                                book.temp.checked = false;
                                book.temp.text = "";
                            } else {
                                // 原始描述有，改之后也更改，需要提交改描述
                                book.temp.checked = true;
                                book.temp.text = s.toString();
                            }
                        }
                        // The limit toast fires only while the box has focus. Focus was cleared
                        // before setText, so filling the box programmatically with a long text
                        // does not trigger it.
                        if (s.length() >= 100 && view.isFocused()) {
                            APP.showToast(Html.fromHtml(String.format(APP.getString(R.string.booklist_detail_add_most_number), 100)));
                        }
                    }
                });

            }
            // The like-count text is emptied but kept visible because in editable mode it serves
            // as the tap target for removing the book.
            viewHolder.getAddBookLayout().setVisibility(View.GONE);
            viewHolder.getLikeNumberText().setText("");
            viewHolder.getLikeNumberText().setVisibility(View.VISIBLE);

        } else {
            // mBookIntruduce must be non-null here. It is cut to 240 characters and then "\r\n"
            // pairs are removed, both written back into the bean. Example: a 300-character text
            // keeps its first 240, and any CRLF pairs then shorten it further. A lone "\n" is left
            // in place.
            if (book.mBookIntruduce.length() >= 240) {
                book.mBookIntruduce = book.mBookIntruduce.substring(0, 240);
            }
            // 替换换行和回车字符，避免出现空行
            book.mBookIntruduce = book.mBookIntruduce.replace("\r\n", "");
            viewHolder.getIntroText().setText(book.mBookIntruduce);
            viewHolder.getIntroText().setPadding(0, 0, 0, 0);
            // Expansion state is kept per book on the bean, so a recycled row shows the state of
            // the book it now holds, not of the row's previous book.
            if (book.mIsExpanded) {
                viewHolder.getIntroText().setMaxLines(ExpandableTextView.expandedLines);
                viewHolder.getExpandGatherText().setText(APP.getString(R.string.booklist_detail_up));
            } else {
                viewHolder.getIntroText().setMaxLines(ExpandableTextView.collapsedLines);
                viewHolder.getExpandGatherText().setText(APP.getString(R.string.booklist_detail_deploy));
            }
            viewHolder.getIntroText().setExpanded(book.mIsExpanded);
            viewHolder.getExpandGatherText().setVisibility(View.VISIBLE);
            // A book that cannot be added still gets a click listener, but it shows the disabled
            // icon and colour and the listener ignores taps.
            if (!book.canAddToShelf()) {
                Drawable drawable = APP.getAppContext().getResources().getDrawable(R.drawable.booklist_add_to_bookshelf_unable);
                // Bounds must be set explicitly because setCompoundDrawables draws each drawable
                // at its existing bounds.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                viewHolder.getAddToShelfText().setTextColor(APP.getResources().getColor(R.color.color_common_text_disable));
                viewHolder.getAddToShelfText().setCompoundDrawables(drawable, null, null, null);//左上右下
            } else {
                Drawable drawable = APP.getAppContext().getResources().getDrawable(R.drawable.booklist_add_to_bookshelf);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                viewHolder.getAddToShelfText().setTextColor(APP.getResources().getColor(R.color.color_common_text_secondary));
                viewHolder.getAddToShelfText().setCompoundDrawables(drawable, null, null, null);//左上右下
            }
        }

        // The cover URL is turned into a cache key, and the memory cache is checked first.
        String mURL = FileDownloadConfig.getDownloadFullIconPathHashCode(book.mBookCoverUrl);
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(mURL);
        Drawable drawable = viewHolder.getCoverImage().getDrawable();
        
        if (drawable != null && drawable instanceof DrawableCover)
        {
            final DrawableCover drawableCover = (DrawableCover) drawable;
            
            // No usable cached bitmap: the placeholder's animation is reset and the image is
            // requested by URL under the cache key.
            if (BitmapUtils.isBitmapInvalid(bitmap)) // 未拿到本地封面，则开始网络获取过程
            {
                drawableCover.resetAnim(viewHolder.getCoverImage());
                final ViewHolder holderRef = viewHolder;
                // The cache key is stored on the ImageView. Each callback compares its response
                // key with the current tag, so a late reply for a book the row no longer shows is
                // dropped.
                viewHolder.getCoverImage().setTag(R.id.bitmap_str_key, mURL);
                
                VolleyLoader.getInstance().get(book.mBookCoverUrl, mURL,
                        new ImageListener() {
                            @Override
                            public void onErrorResponse(ErrorVolley error) {
                                if (error != null 
                                        && error.mCacheKey.equals(holderRef.getCoverImage().getTag(R.id.bitmap_str_key))) // 防止item复用后取错图
                                {
                                    // On a matching error the default book cover replaces the
                                    // placeholder.
                                    Bitmap defCover = VolleyLoader.getInstance().get(context, R.drawable.book_cover_default); // 加载失败情况下，显示默认封面
                                    drawableCover.resetDefaultBitmap(defCover);
                                    drawableCover.invalidateSelf();
                                }
                            }
                            
                            @Override
                            public void onResponse(final ImageContainer response, final boolean isImmediate) {
                                // A response without a usable bitmap is ignored, leaving the
                                // placeholder in place.
                                if (BitmapUtils.isBitmapInvalid(response.mBitmap))
                                    return;
                                
                                if (response.mCacheKey.equals(holderRef.getCoverImage().getTag(R.id.bitmap_str_key)))// 防止item复用后取错图
                                {
                                    drawableCover.setCoverAnim(response.mBitmap, holderRef.getCoverImage());// 重置CoverDrawable的内容，并触发渐显动画
                                    drawableCover.invalidateSelf();
                                }
                            }
                        }
                );
            } else // 直接从本地拿到封面，直接设置，不走动画
            {
                // A cached bitmap is set directly without the fade-in animation.
                drawableCover.setCover(bitmap);
                drawableCover.invalidateSelf();
            }
        }
        // Listeners are rebound on every call because each one captures this row's book and
        // position.
        bindClickListeners(viewHolder, book, position);
        return convertView;
    }
    
    /**
     * Attaches row handlers for the current mode. Editable rows get description edit, removal and
     * detail opening from the cover. Read-only rows get detail opening from the whole row,
     * add-to-shelf, add-to-booklist and expand/collapse.
     */
    public final void bindClickListeners(final ViewHolder viewHolder, final BeanDetailBook book, final int position) {
        if (isEditable()) {
            viewHolder.getIntroText().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Description editing only works when the host is ActivityDetailEdit; under
                    // any other activity the tap does nothing.
                    if (activity != null && activity instanceof ActivityDetailEdit) {
                        ((ActivityDetailEdit) activity).showBookDescEdit(book);
                    }
                }
            });
            viewHolder.getLikeNumberText().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showRemoveDialog(book, position);

                }
            });
            viewHolder.getCoverImage().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openBookDetail(book);

                }
            });
        } else {
            viewHolder.getBookLayout().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openBookDetail(book);
                }
            });
            viewHolder.getAddToShelfText().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Re-checked at tap time, so a book shown as disabled is never sent to the
                    // shelf.
                    if (book.canAddToShelf()) {
                        addToBookshelf(book);
                    }
                }
            });
            viewHolder.getAddToBooklistText().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    addToBooklist(book);
                }
            });
            viewHolder.getExpandGatherText().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The view toggles itself and the resulting state is copied into the bean for
                    // later rebinds. The analytics "tg" value is 1 after expanding and 0 after
                    // collapsing.
                    viewHolder.getIntroText().toggleExpand();
                    book.mIsExpanded = viewHolder.getIntroText().isExpanded();
                    ArrayMap<String, String> map = new ArrayMap<>();
                    if (book.mIsExpanded) {
                        viewHolder.getExpandGatherText().setText(APP.getString(R.string.booklist_detail_up));
                        map.put("tg", "1");
                    } else {
                        viewHolder.getExpandGatherText().setText(APP.getString(R.string.booklist_detail_deploy));
                        map.put("tg", "0");
                    }
                    BEvent.event("bklistRecom_click", map);
                }
            });
        }
    }
    
    /**
     * Opens the book page for the book's kind (ISBN or online id), using the edit-screen variants
     * under ActivityDetailEdit. It always logs a "bookView" event carrying the booklist title and
     * "ismine" set to "1".
     */
    public final void openBookDetail(BeanDetailBook book) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("bklist", mTitle);
        if (book.isISBN()) {
            if (activity != null && activity instanceof ActivityDetailEdit) {
                BookListHelper.openIsbnBookInEdit(book.mBookId);
            } else {
                BookListHelper.openIsbnBook(book.mBookId);
            }
            map.put("ISBN", book.mBookId);
        } else {
            if (activity != null && activity instanceof ActivityDetailEdit) {
                BookListHelper.openOnlineDetailInEdit(book.mBookId);
            } else {
                // The preference defaults to "Y" and is compared case-insensitively, so the in-app
                // fragment route is used unless it holds another value or no fragment manager was
                // given.
                String opensource = SPHelper.getInstance().getString("localDataSwitch", "Y");
                if (fragmentManager != null && "Y".equalsIgnoreCase(opensource)) {
                    try {
                        // Loads the detail plugin and instantiates its fragment by class name
                        // through reflection, which needs a public no-argument constructor. The
                        // bundle carries the id under the "17B" and "BL" prefixes.
                        PluginManager.loadDiffPlugin("pluginwebdiff_bookdetail");
                        ClassLoader dexClassLoader = IreaderApplication.getInstance().getClassLoader();
                        Class<?> bookDetailClass = dexClassLoader.loadClass("com.torbedor.iReader.bookDetail.ui.fragment.BookDetailFragment");
                        // An empty book id opens nothing on this route, yet the event below is
                        // still sent.
                        if (!StringUtil.isEmpty(book.mBookId)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("key", "17B" + book.mBookId);
                            bundle.putString("pk", "BL" + book.mBookId);
                            BaseFragment bookDetailFragment = (BaseFragment) bookDetailClass.newInstance();
                            fragmentManager.startFragment(bookDetailFragment, bundle);
                        }
                    } catch (Throwable e) {
                        // Any failure, including class loading or instantiation, is reported as a
                        // custom crash and then falls back to the standard online detail page.
                        CrashHandler.throwCustomCrash(e);
                        BookListHelper.openOnlineDetail(book.mBookId);
                    }
                } else {
                    BookListHelper.openOnlineDetail(book.mBookId);
                }
            }

            map.put("bid", book.mBookId);
        }

        map.put("ismine", "1");
        BEvent.event("bookView", map);
    }
    
    /**
     * Asks for confirmation. Only footer event 11 goes on to delete; every other event closes
     * without action.
     */
    public final void showRemoveDialog(final BeanDetailBook book, final int position) {
        APP.showDialog(APP.getString(R.string.remove_book), APP.getString(R.string.file_delete), new IDefaultFooterListener() {

            @Override
            public void onEvent(int what, Object msg) {
                if (what == 11) {
                    deleteBook(book, position);
                }

            }
        }, null);
    }
    
    /**
     * Sends the removal to the server under the ISBN-specific id for ISBN books, or the plain book
     * id otherwise. The row is dropped only after a success reply.
     */
    public final void deleteBook(final BeanDetailBook book, final int position) {
        BookListLoader loader = new BookListLoader();
        String id = book.isISBN() ? (book.getISBNId()) : (book.mBookId);
        loader.deleteBook(mTitle, id, new SimpleHttpEventListener() {

            @Override
            public void onHttpEvent(int what, Object data) {
                // Event 0 is a request failure and event 5 carries the response body; other event
                // codes are ignored.
                switch (what) {
                    case 0:
                        APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
                        break;
                    case 5:
                        try {
                            if (data != null) {
                                String jsonStr = (String) data;
                                JSONObject json = new JSONObject(jsonStr);
                                // Server code 0 means success. Any other code shows the server's
                                // own "msg" text, and parse errors or a null body show the generic
                                // failure toast.
                                int code = json.getInt("code");
                                if (code == 0) {
                                    // The removal goes through deleteHandler, so it runs on the
                                    // looper of the thread that created the adapter rather than on
                                    // the thread of the HTTP callback.
                                    Message msg = Message.obtain();
                                    msg.what = MSG_DELETE_BOOK;
                                    msg.obj = book;
                                    msg.arg1 = position;
                                    deleteHandler.sendMessage(msg);
                                } else {
                                    APP.showToast(json.getString("msg"));
                                }
                            } else {
                                APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
                            }
                        } catch (Exception e) {
                            APP.showToast(APP.getString(R.string.booklist_detail_delete_fail));
                        }
                        break;
                }

            }
        });
    }
    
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
    
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs the adapter.
     */
    public Handler deleteHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DELETE_BOOK) {
                BeanDetailBook book = (BeanDetailBook) msg.obj;

                // The row is removed by object identity/equality through List.remove(Object), not
                // by the position sent in arg1.
                items.remove(book);
                APP.showToast(APP.getString(R.string.delete_bookNote_SUCC));
                // Under ActivityDetailEdit the static change flags are raised and the activity
                // refreshes the list; otherwise the list is not refreshed here.
                if (activity != null && activity instanceof ActivityDetailEdit) {
                    ActivityDetailEdit.dataChanged = true;
                    ActivityDetailEdit.resultChanged = true;
                    ((ActivityDetailEdit) activity).notifyAdapterChanged();
                }
                if (book != null) {
                    // Also drops the book id from the shared map in PluginUtil, keyed by plain
                    // book id even for ISBN books.
                    PluginUtil.booklistAddedMap.remove(book.mBookId);
                }

            }

        }
    };
    
    /**
     * Caches one row's child views so recycled rows skip findViewById. Instances are created and
     * filled only in getView's inflate branch.
     */
    public static class ViewHolder {
        public ImageView coverImage;
        public TextView nameText;
        public TextView authorText;
        public TextView refereeText;
        public TextView likeNumberText;
        public ExpandableTextView introText;
        public TextView expandGatherText;
        public ViewEditText introEditText;
        public ViewCenterDrawableTV addToShelfText;
        public TextView addToBooklistText;
        public LinearLayout addBookLayout;
        public LinearLayout bookLayout;
        public String extraKey;
        
        public LinearLayout getAddBookLayout() {
            return addBookLayout;
        }
        
        public void setAddBookLayout(LinearLayout viewGroup) {
            addBookLayout = viewGroup;
        }
        
        public TextView getAddToBooklistText() {
            return addToBooklistText;
        }
        
        public void setAddToBooklistText(TextView addToBooklistText) {
            this.addToBooklistText = addToBooklistText;
        }
        
        public ViewCenterDrawableTV getAddToShelfText() {
            return addToShelfText;
        }
        
        public void setAddToShelfText(ViewCenterDrawableTV addToShelfText) {
            this.addToShelfText = addToShelfText;
        }
        
        public TextView getAuthorText() {
            return authorText;
        }
        
        public void setAuthorText(TextView textView) {
            authorText = textView;
        }
        
        public ImageView getCoverImage() {
            return coverImage;
        }
        
        public void setCoverImage(ImageView imageView) {
            coverImage = imageView;
        }
        
        public ViewEditText getIntroEditText() {
            return introEditText;
        }
        
        public void setIntroEditText(ViewEditText introEditText) {
            this.introEditText = introEditText;
        }
        
        public ExpandableTextView getIntroText() {
            return introText;
        }
        
        public void setIntroText(ExpandableTextView introText) {
            this.introText = introText;
        }
        
        public TextView getLikeNumberText() {
            return likeNumberText;
        }
        
        public void setLikeNumberText(TextView likeNumberText) {
            this.likeNumberText = likeNumberText;
        }
        
        public LinearLayout getBookLayout() {
            return bookLayout;
        }
        
        public void setBookLayout(LinearLayout bookLayout) {
            this.bookLayout = bookLayout;
        }
        
        public TextView getNameText() {
            return nameText;
        }
        
        public void setNameText(TextView nameText) {
            this.nameText = nameText;
        }
        
        public TextView getRefereeText() {
            return refereeText;
        }
        
        public void setRefereeText(TextView refereeText) {
            this.refereeText = refereeText;
        }
        
        public TextView getExpandGatherText() {
            return expandGatherText;
        }
        
        public void setExpandGatherText(TextView expandGatherText) {
            this.expandGatherText = expandGatherText;
        }
        
    }
    
    public final boolean isEditable() {
        return editable;
    }
    
    /**
     * 编辑状态发生改变通知
     */
    @Override
    public void notifyDataSetChanged() {
        // The status is read before the refresh, so rows rebound after this call see the current
        // edit status.
        if (activity != null && activity instanceof ActivityDetailEdit) {
            status = ((ActivityDetailEdit) activity).getStatus();
        }
        super.notifyDataSetChanged();
        // 清空暂存的书描述
        IreaderApplication.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (items != null) {
                    for (int i = 0; i < items.size(); i++) {
                        BeanDetailBook book = (BeanDetailBook) items.get(i);
                        if (book != null) {
                            book.temp.checked = false;
                            book.temp.text = "";
                        }
                    }
                }
            }
        });
    }

    /**
     * When true, getView copies each checked draft into the book's introduction before binding.
     */
    public boolean showTempIntro;

    // 是否使用暂存的书描述
    public void setShowTempIntro(boolean select) {
        this.showTempIntro = select;
    }

    // 书单类型，为1时隐藏推荐人
    public void setListType(int type) {
        this.listType = type;
    }

    
    /**
     * Implemented per row in getView. The view argument is the edit box, and its focus decides
     * whether the length toast appears.
     */
    public static interface TextChangeListener {
        public void onTextChanged(View view, CharSequence s);
    }

    /**
     * Logs the click, then opens the add-to-booklist dialog with a single id: the ISBN-specific id
     * for ISBN books, the plain book id otherwise.
     */
    public final void addToBooklist(BeanDetailBook book) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page", "1");
        BEvent.event("bklistPlus_click", map);
        if (book.isISBN()) {
            APP.showAdd2BookListDialog(new String[]{book.getISBNId()}, null);
        } else {
            APP.showAdd2BookListDialog(new String[]{String.valueOf(book.mBookId)}, null);
        }
    }

    /**
     * Shows a progress dialog while the request runs. Event 0 toasts failure and event 5 dismisses
     * the dialog. The response's "command" object gets the flag jsonClientAddToBookshelfOnly set
     * to true and is passed to the web action handler, and a parse failure falls back to the
     * failure toast.
     */
    public final void addToBookshelf(BeanDetailBook book) {
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("page", String.valueOf(1));
        BEvent.event("bkshelfAdding", map);
        progressDialog.showDialog(APP.getAppContext().getResources().getString(R.string.bksh_dialog_processing), null);
        BookListLoader bookListLoader = new BookListLoader();
        bookListLoader.addToBookshelf(book.mBookId, new HttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest request, int type, Object data) {
                if (type == 0) {
                    APP.showToast(APP.getString(R.string.booklist_detail_add_shelf_fail));
                    progressDialog.dismissDialog();
                } else if (type == 5) {
                    progressDialog.dismissDialog();
                    // A null body on event 5 closes the dialog without any message.
                    if (data != null) {
                        try {
                            String result = (String) data;
                            JSONObject json = new JSONObject(result).getJSONObject("command");
                            json.put("jsonClientAddToBookshelfOnly", true);
                            WebActionHandler.webHandler.handleCommand(json, false, false, false);
                        } catch (Exception e) {
                            APP.showToast(APP.getString(R.string.booklist_detail_add_shelf_fail));
                        }
                    }
                }

            }
        });
    }
}
