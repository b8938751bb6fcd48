/*
 * Shows a full-screen local book search dialog and keeps its result list, no-match prompt, clear
 * icon and keyboard in step with the query. onCreate needs the context and contentView that only
 * the (Context, int) constructor sets, then sizes the window, binds views, wires listeners and
 * adds the book city footer. show() either runs a PinyinInitializer behind a progress dialog while
 * the QuanPinUpdate preference is false, or opens the keyboard. Each edit runs a BookShelfIndex
 * search and swaps between list and no-match layout; a tapped row goes to selectListener, and
 * updateBookStatus and updateBookProgress later rewrite that row's progress text.
 */
package app.search2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.read.R;

import numbers.NumberUtil;
import app.search2.DownloadState;
import searchmodel.SearchBook;

/**
 * 搜索页面，界面交互、数据显示与更新、UI刷新
 */
public class SearchDialog extends Dialog {

    /** 搜索内容为空 列表消失 底部图标再显示*/
    public ListView resultList;

    /**
     * Null until the first query with results creates it; refreshResults dereferences it
     * unchecked, so call that only afterwards, while updateBookProgress returns early when it is
     * null or empty.
     */
    public SearchResultAdapter resultAdapter;

    /** 无搜索结果时 提示语的区域 */
    public RelativeLayout noMatchLayout;

    /**
     * 搜索内容为空 列表消失 底部图标再显示
     */
    public Button dismissButton;
    public Button bookCityButton;

    public ImageView scanButton;
    public EditText searchInput;
    public TextView promptText;
    public PinyinInitializer pinyinInitializer;
    public Context context;
    public WindowManager windowManager;
    public View contentView;
    public View dividerLine;
    public ThemeRelativeLayout backgroundLayout;
    public ThemeLinearLayout titleBarLayout;
    public InputMethodManager inputMethodManager;
    public ImageView_EX_TH backButton;

    /** 列表点击事件 */
    public ItemSelectListener selectListener;

    /**
     * True while the input holds any character, spaces included; only then does a tap on
     * scanButton, which then shows the delete icon, empty the field.
     */
    public boolean clearEnabled;
    /**
     * 页面跳转返回 更新界面定位项
     */

    public View pendingItemView;

    /**
     * 初始化全拼完毕后的Handler对象
     */
    public Handler initDoneHandler = new Handler() {
        // Runs on the thread whose Looper built this handler, 200 ms after initialization reports
        // done; the keyboard opens only if the dialog is still showing, since it may have been
        // dismissed meanwhile.
        public void handleMessage(Message msg) {
            APP.hideProgressDialog();
            if (isShowing())
                showKeyboard();
        }

        ;
    };

    public TextWatcher searchTextWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Runs after every edit, including the empty text clearSearch sets on dismiss.
        // dismissButton is made visible first and hidden again for non-blank text, so it ends
        // visible only for blank input.
        public void afterTextChanged(Editable s) {

            // The query is still searched at this length; the toast repeats on every edit while
            // the text holds 10 or more characters, deletions included.
            if (s.length() >= 10) {
                APP.showToast(R.string.search_input_limit);
            }
            dismissButton.setVisibility(View.VISIBLE);

            // The icon follows the raw length but the result branch below trims: for "  " the
            // delete icon shows while results stay hidden.
            if (s.toString().length() != 0) {
                clearEnabled = true;
                scanButton.setImageResource(R.drawable.search_delete_icon);
                dividerLine.setVisibility(View.INVISIBLE);
            } else {
                clearEnabled = false;
                scanButton.setImageResource(R.drawable.barcode);
                dividerLine.setVisibility(View.VISIBLE);
            }

            if ("".equals(s.toString()) || s.toString().trim().length() == 0) {
                resultList.setBackgroundColor(APP.getResources().getColor(R.color.search_harf_transparent_bg));
                hideResultViews();
                return;
            } else {
                dismissButton.setVisibility(View.GONE);

                resultList.setBackgroundColor(APP.getResources().getColor(R.color.color_list_bg));
                // The untrimmed text is searched, and the outcome is read back through
                // getLastSearch().
                BookShelfIndex.getInstance().search(s.toString());

                if (BookShelfIndex.getInstance().getLastSearch() != null
                        && BookShelfIndex.getInstance().getLastSearch().getAdjustedCount() > 0) {
                    resultList.setVisibility(View.VISIBLE);
                    noMatchLayout.setVisibility(View.GONE);
                    // The adapter is created on the first non-empty result and reattached and
                    // notified after that; clearSearch() detaches it from the list but keeps this field.
                    if (resultAdapter == null) {
                        resultAdapter = new SearchResultAdapter(context);
                        resultList.setAdapter(resultAdapter);
                    } else {
                        resultList.setAdapter(resultAdapter);
                        resultAdapter.notifyDataSetChanged();
                    }

                } else {
                    promptText.setText(APP.getString(R.string.search_no_data)
                            + s.toString() + APP.getString(R.string.search_no_data_other));
                    SpannableStringBuilder tv_text = new SpannableStringBuilder(promptText.getText().toString());
                    // Colors only the query inside the prompt: the span starts after the
                    // search_no_data prefix and covers the query's length, so a 4-character prefix
                    // and query "abc" color characters 4 to 7, end exclusive.
                    tv_text.setSpan(new ForegroundColorSpan(Color.parseColor("#e8554d")),
                            APP.getString(R.string.search_no_data).length(),
                            APP.getString(R.string.search_no_data).length() + s.toString().length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    promptText.setText(tv_text);

                    resultList.setVisibility(View.GONE);
                    noMatchLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    public View.OnClickListener bookCityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Shared by the title bar button and the list footer; it does nothing before
                // bindViews has set resultList, and any exception from logging or opening the book
                // city is only printed.
                if (resultList == null) return;
                BEvent.event("search01");
                PluginFactory.openBookCity(APP.getCurrActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 清空 搜索框内容
     */
    public View.OnClickListener clearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (clearEnabled) {
                searchInput.setText("");
            }
        }
    };

    public AdapterView.OnItemClickListener resultItemClickListener = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Stored before the null check, so a footer tap also replaces the row that
            // updateBookProgress falls back to.
            pendingItemView = view;
            // parent.getItemAtPosition() on the book city footer row gives null, which is not
            // passed to the listener.
            SearchBook book = (SearchBook) parent.getItemAtPosition(position);
            if (book != null && selectListener != null) {
                selectListener.onItemSelect(book);
            }
        }
    };

    /**
     * 设置列表点击监听
     *
     * @param selectListener
     */
    public void setSelectListener(ItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Needs bindViews to have run, since every view used here is dereferenced.
     */
    private void setListeners() {
        bookCityButton.setOnClickListener(bookCityClickListener);
        scanButton.setOnClickListener(clearClickListener);
        searchInput.addTextChangedListener(searchTextWatcher);
        resultList.setOnItemClickListener(resultItemClickListener);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // inputMethodManager is set only by showKeyboard, hence the check before hiding
                // the keyboard.
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                dismiss();
            }
        });
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 添加滑动动作监听，在滑动动作开始或进行时隐藏键盘
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

    }

    /**
     * 无/有效搜索内容 以及搜索结果均为空 时 以下view隐藏
     */
    public void hideResultViews() {
        resultList.setVisibility(View.GONE);
        noMatchLayout.setVisibility(View.GONE);
    }

    public void applyTheme() {
        backgroundLayout.applyTheme();
        titleBarLayout.applyTheme();
        backButton.applyTheme();
    }

    /* (non-Javadoc)
	 * @see android.app.Dialog#dismiss()
	 */
    @Override
    public void dismiss() {
        hideResultViews();
        // Clearing the text fires searchTextWatcher, which hides the lists again and restores the
        // barcode icon.
        clearSearch();
        // With no listener, row taps do nothing until setSelectListener is called again.
        setSelectListener(null);
        super.dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the QuanPinUpdate flag is false the back key dismisses and is consumed on both its
        // down and up events, since the action is not checked; once true, default handling
        // applies.
        if (!SPHelperTemp.getInstance().getBoolean("QuanPinUpdate", false) && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private void clearSearch() {
        // setText("") runs searchTextWatcher's blank branch.
        searchInput.setText("");
        resultList.setAdapter(null);
    }

    public SearchDialog(Context context, int theme) {
        super(context, theme);
        // Only this constructor stores context and inflates contentView, which onCreate,
        // configureWindow and show all read; the other two constructors leave both null.
        this.context = context;
        this.contentView = LayoutInflater.from(context).inflate(R.layout.search_localbook_dialog, null);
    }

    public SearchDialog(Context context, boolean cancelable,
                        OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public SearchDialog(Context context) {
        super(context);
    }

    /* (non-Javadoc)
     * @see android.app.Dialog#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: findViewById in bindViews needs the content view set, bindViews uses the
        // windowManager from configureWindow, and listeners and the footer need the bound views.
        super.onCreate(savedInstanceState);
        setContentView(this.contentView);
        configureWindow();
        bindViews();
        setListeners();

        addBookCityFooter();
    }

    private void addBookCityFooter() {
        View bookcity_footview = View.inflate(context, R.layout.search_localbook_foot, null);
        Button button = (Button) bookcity_footview.findViewById(R.id.bt_go_city);
        // The footer button reuses bookCityClickListener, the same handler as the title bar
        // button.
        button.setOnClickListener(bookCityClickListener);
        resultList.addFooterView(bookcity_footview);
    }

    public void show() {
        // super.show() runs onCreate on the first call, so the views exist before the lines below
        // use them.
        super.show();
        resultList.setBackgroundColor(APP.getResources()
                .getColor(R.color.search_harf_transparent_bg));
        applyTheme();
        boolean value = SPHelperTemp.getInstance().getBoolean(
                "QuanPinUpdate", false);
        // With the flag still false, a second show finds pinyinInitializer already set and does
        // nothing more: no progress dialog and no keyboard.
        if (value == false) {
            if (pinyinInitializer == null) {
                APP.showProgressDialog(APP.getString(R.string.search_quanpin_init), null, null);
                pinyinInitializer = new PinyinInitializer();
                pinyinInitializer.setListener(new InitListener() {
                    @Override
                    public void onInit() {
                        // Posting through initDoneHandler moves the follow-up onto that handler's
                        // thread, 200 ms later.
                        initDoneHandler.sendEmptyMessageDelayed(0, 200);
                    }
                });
                pinyinInitializer.start();
            }
        } else {
            showKeyboard();
        }
    }

    private void configureWindow() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Takes the full display width and the display height less IMenu.MENU_HEAD_HEI, anchored
        // to the top.
        attributes.width = windowManager.getDefaultDisplay().getWidth();
        attributes.height = windowManager.getDefaultDisplay().getHeight() - IMenu.MENU_HEAD_HEI;
        getWindow().setAttributes(attributes);
        getWindow().setGravity(Gravity.TOP);
    }

    private void showKeyboard() {
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // This is the only place inputMethodManager is assigned; the back button and scroll
        // listener use it afterwards.
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggle to pull up the soft input panel
        boolean shown = inputMethodManager.showSoftInput(searchInput, 0);

        // showSoftInput alone may not open the panel if the window has no focus yet; the toggle
        // then forces it open.
        if (!shown) {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void bindViews() {

        resultList = (ListView) findViewById(R.id.lv_search_books);
        backgroundLayout = (ThemeRelativeLayout) findViewById(R.id.search_bg_ID);
        titleBarLayout = (ThemeLinearLayout) findViewById(R.id.search_titlebar);
        searchInput = (EditText) findViewById(R.id.et_search);
        scanButton = (ImageView) findViewById(R.id.ibtn_scan);
        dismissButton = (Button) findViewById(R.id.bt_dismiss);
        // Looked up through a different R class from the other views.
        dividerLine = findViewById(com.vellelor.iReader.R.id.line);
        noMatchLayout = (RelativeLayout) findViewById(R.id.rl_search_nomatch);
        promptText = (TextView) findViewById(R.id.tv_prompt);
        
        backButton = (ImageView_EX_TH) findViewById(R.id.ibtn_back);
        bookCityButton = (Button) findViewById(R.id.bt_search_to_bookcity);

        dismissButton.setBackgroundColor(APP.getResources().getColor(
                R.color.transparent));
        // Transparent and as tall as the display, so a tap on the empty area below the input
        // dismisses the dialog while the query is blank.
        dismissButton.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                windowManager.getDefaultDisplay().getHeight()));
        backButton.setScaleType(ImageView.ScaleType.CENTER);
    }

    public void refreshResults() {
        // Both branches notify; an empty adapter also swaps the list for the no-match layout with
        // the generic prompt.
        if (resultAdapter.getCount() != 0) {
            resultAdapter.notifyDataSetChanged();
        } else {
            resultAdapter.notifyDataSetChanged();
            promptText.setText(APP.getString(R.string.search_no_data_prompt));
            resultList.setVisibility(View.GONE);
            noMatchLayout.setVisibility(View.VISIBLE);
        }
    }

    public void updateBookStatus(String mBookKey, boolean addVisibility) {
        if (mBookKey == null || mBookKey.equals("")) {
            return;
        }
        // Null or empty keys are ignored, and only rows currently laid out are scanned, matched
        // through the SearchBook tagged under search_book_holder_tag; off-screen rows are not
        // touched.
        int count = resultList.getChildCount();
        View child;
        for (int i = 0; i < count; i++) {
            child = resultList.getChildAt(i);
            if (child != null) {
                SearchBook book = (SearchBook) child.getTag(R.id.search_book_holder_tag);
                if (book == null) {
                    continue;
                }
                if (book.bookKey.equals(mBookKey)) {
                    // Copies only percent and progress from the last search's state into the row's
                    // existing DownloadState.
                    DownloadState state = BookShelfIndex.getInstance().getLastSearch().getDownloadState(book.bookKey);
                    book.downloadState.percent = state.percent;
                    book.downloadState.progress = state.progress;
                    if (TextUtils.isEmpty(book.series)) {
                        PATH.getCoverPath(mBookKey);
                    }

                    // The first matching row is updated and the scan stops, so duplicate keys
                    // update only one row.
                    updateBookProgress((LinearLayout) child, book);
                    break;
                }
            }
        }
    }

    public void updateBookProgress(View v, SearchBook book) {
        // Returns without touching any row while no adapter or no books exist.
        if (resultAdapter == null || resultAdapter.getBooks() == null
                || resultAdapter.getBooks().size() == 0) {
            return;
        }
        // Reads the current read percent and position from the database, so the text below uses
        // them rather than the values loadBooks read.
        BookItem b = DBAdapter.getInstance().queryBook(book.bookKey);
        book.readPercent = b.mReadPercent + "";
        book.isbn = b.mReadPosition;
        TextView tvReadPercent;
        // A null view falls back to pendingItemView, the row last tapped.
        if (v == null) {
            tvReadPercent = (TextView) ((LinearLayout) pendingItemView).findViewById(R.id.tv_book_readpercent);
        } else {
            tvReadPercent = (TextView) ((LinearLayout) v).findViewById(R.id.tv_book_readpercent);
        }
        // Download progress 1 or 2 overrides the read text and leaves pendingItemView set; only
        // the branch below clears it.
        if (book != null && book.downloadState.progress == 1) {
            tvReadPercent.setText(APP.getString(R.string.search_downloading));
        } else if (book != null && book.downloadState.progress == 2) {
            tvReadPercent.setText(APP.getString(R.string.search_pausing));
        } else {
            // Types 1, 2 and 4 to 9 show a percentage, 3 blanks the text, 12 shows a page and 10 a
            // chapter; any other type leaves the text as it was.
            switch (book.type) {
                case 1: {
                    tvReadPercent.setText(APP.getString(R.string.search_read) + (SearchLocalBookUtil.formatPercent(Float.valueOf(NumberUtil.parseFloat(book.readPercent)))) + "%");

                }
                break;
                case 2:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9: {
                    tvReadPercent.setText(APP.getString(R.string.search_read) + (SearchLocalBookUtil.formatPercent(Float.valueOf(NumberUtil.parseFloat(book.readPercent)))) + "%");
                }
                break;
                case 3: {
                    tvReadPercent.setText("");
                }
                break;

                case 12: {
                    // Shows the stored value plus one: readPercent "4" parses to 4.0, giving 5.0
                    // to formatInteger.
                    tvReadPercent.setText(APP.getString(R.string.search_read_to) + (SearchLocalBookUtil.formatInteger(Float.valueOf(NumberUtil.parseFloat(book.readPercent) + 1.0F))) + APP.getString(R.string.search_pager));
                }
                break;

                case 10: {
                    // The chapter comes from isbn, which holds the read position here; mChapIndex
                    // 0 shows as chapter 1.
                    int chapIndex = Positon.createFromString(book.isbn).mChapIndex;
                    tvReadPercent.setText(APP.getString(R.string.search_read_to) + (chapIndex + 1) + APP.getString(R.string.search_chapter));
                }
                break;
            }
            pendingItemView = null;
        }
    }

}
