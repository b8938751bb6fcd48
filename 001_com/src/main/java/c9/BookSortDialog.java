/*
 * Full-window search dialog over local books. Each edit of the search box runs a query through
 * CloudDbManager and hands the LocalBook list to a LocalBookAdapter, or shows a no-result message
 * with the key highlighted when nothing matches. The soft keyboard is raised after the dialog
 * shows, and it is dropped on back, on the search key and whenever the list is dragged or flung.
 * Callers push download progress through markCurrentMatch, which repaints only the matching
 * visible row, and drop books through removeItem. The view fields stay null until onCreate runs
 * initViews, so the other methods rely on the dialog having been shown first.
 */
package c9;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.cloud.CloudDbManager;

import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud3.ui.ActivityCloud;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.BaseDialog;
import com.torbedor.read.R;

import d9.LocalBook;
import d9.ResultCallback;

import java.util.List;

public class BookSortDialog extends BaseDialog {
    public ImageView backButton;
    /**
     * Handed to the result adapter as its cloud listener in initViews; the item click listener is
     * bookSource instead.
     */
    public ActivityCloud.BookClickListener callback;
    // 关键字输入框
    public EditText searchInput;
    // 删除关键字
    public ImageView clearButton;
    // 展示结果的listview
    public ListView resultList;
    // 展示结果的listview的adapter
    public LocalBookAdapter resultAdapter;
    // 无结果时的提示
    public TextView promptView;
    // 当前的输入法管理器
    public InputMethodManager inputMethodManager;
    public int mode;

    /**
     * Only stores the arguments; the views are built later in onCreate, so nothing here touches
     * the layout.
     */
    public BookSortDialog(Context context, ResultCallback bookSource, final ActivityCloud.BookClickListener callback, int mode) {
        super(context, R.style.search_Dialog);
        this.bookSource = bookSource;
        this.callback = callback;
        this.mode = mode;
    }

    /**
     * Shared by the back and clear buttons and tells them apart by identity. Clearing empties the
     * box and resets the results, which hides both the clear button and the prompt.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                hideKeyboard();
                dismiss();
            } else if (v == clearButton) {
                searchInput.setText("");
                applySearch("");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void show() {
        // Dialog.show runs onCreate on its first call, so initViews has already set searchInput by
        // the time showKeyboard runs after it.
        super.show();
        showKeyboard();
    }

    private void showKeyboard() {
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        // 弹出键盘
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(searchInput, 0);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    private void initViews() {
        getWindow().setFormat(PixelFormat.OPAQUE);
        // Asks for the keyboard to start visible and for the window to pan rather than resize when
        // it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // 从xml文件获取布局
        @SuppressLint("InflateParams") View rootView = View.inflate(getContext(), R.layout.alrebex_search_layout, null);
        setContentView(rootView);
        // 初始化布局控件
        backButton = (ImageView) findViewById(R.id.search_back);
        clearButton = (ImageView) findViewById(R.id.ivDelete);
        searchInput = (EditText) findViewById(R.id.et_search);
        resultList = (ListView) findViewById(R.id.alreBexSearchList);
        promptView = (TextView) findViewById(R.id.tv_prompt);
        promptView.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        backButton.setOnClickListener(clickListener);
        clearButton.setOnClickListener(clickListener);
        // 新建搜索结果的adapter
        resultAdapter = new LocalBookAdapter(this.getContext());
        // Row taps go to bookSource and cloud actions go to callback; both come from the
        // constructor.
        resultAdapter.setItemClickListener(bookSource);
        resultAdapter.setCloudListener(callback);
        resultList.setAdapter(resultAdapter);
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any touch scroll or fling hides the keyboard; the idle state is ignored.
                if (scrollState == SCROLL_STATE_FLING || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 按钮回车时
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(searchWatcher);
        // Width fills the screen, and the height comes from Util for the current activity.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, Util.getDialogShowHeight(APP.getCurrActivity()));
    }

    /**
     * 搜索内容变化监听器
     */
    public TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit runs a full search. A null Editable is passed on as null, which
            // applySearch treats like empty input.
            applySearch(s == null ? null : s.toString());
        }
    };

    /**
     * 在afterTextChanged的时候进行搜索，更新结果到resultList
     */
    private void applySearch(String key) {
        if (key != null && key.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
            List<LocalBook> books = CloudDbManager.getInstance().searchBooks(key);
            if (books != null && books.size() > 0) {
                promptView.setVisibility(View.GONE);
            } else {
                promptView.setVisibility(View.VISIBLE);
                String textHint = APP.getString(R.string.search_no_data) + key + APP.getString(R.string.search_no_data_other);
                SpannableStringBuilder styleNoData = new SpannableStringBuilder(textHint);
                // The span covers exactly the key, which sits between the two resource strings. If
                // the first string has length 6 and the key is "abc", characters 6 to 9 are
                // colored.
                styleNoData.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.md_text_color)),
                        APP.getString(R.string.search_no_data).length(), APP.getString(R.string.search_no_data).length() + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                promptView.setText(styleNoData);
            }

            // A null or empty list still goes to the adapter, so old results are always replaced.
            resultAdapter.updateData(null, books);
        } else {
            // 删除光标
            resultAdapter.updateData((Cursor) null, null);
            // The cast selects the updateData overload whose first parameter is a Cursor.
            clearButton.setVisibility(View.GONE);
            promptView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets one result's download state and repaints its status text in place, without
     * notifyDataSetChanged. State 4 is used when isFinish is true or the download manager has no
     * record; otherwise the manager's status is copied. A path the adapter doesn't hold changes
     * nothing.
     */
    public void markCurrentMatch(String filePath, boolean isFinish) {
        if (resultAdapter == null) {
            return;
        }

        LocalBook book = resultAdapter.findByPath(filePath);
        DOWNLOAD_INFO downloadInfo = EBK3DownloadManager.getInstance().getDownloadInfo(filePath);

        if (book != null) {
            book.downloadState = 4;
            if (!isFinish && downloadInfo != null) {
                book.downloadState = downloadInfo.downloadStatus;
            }
        }

        if (book == null) {
            return;
        }

        // getChildCount counts only rows currently attached to the list, so off-screen rows are
        // not touched here. The loop skips untagged rows and stops at the first book row (itemType
        // 0) whose path matches.
        final int count = resultList.getChildCount();
        for (int i = 0; i < count; i++) {
            View itemView = resultList.getChildAt(i);
            LocalBook bookInListView = (LocalBook) itemView.getTag();
            if (bookInListView == null) {
                continue;
            }
            // 0 为书籍项
            if (bookInListView.itemType == 0) {
                if (bookInListView.getFilePath().equals(filePath)) {
                    // The holder is stored under R.id.tag_key, apart from the LocalBook kept in
                    // the plain tag.
                    AlreBexAdapter.BookViewHolder holder = (AlreBexAdapter.BookViewHolder) itemView.getTag(R.id.tag_key);
                    if (holder != null) {
                        resultAdapter.bindStatusText(holder.statusView, book);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Removes the book by file id and refreshes the list. It does nothing before onCreate has
     * built the adapter.
     */
    public void removeItem(int fileId) {
        if (resultAdapter != null) {
            resultAdapter.removeItemById(fileId);
            resultAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Item-click target for the adapter. It is set in the constructor, before initViews reads it.
     */
    public ResultCallback bookSource;
}
