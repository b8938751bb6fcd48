/*
 * Shows a search dialog pinned to the top of the window that filters a caller-supplied list of
 * local files by name, pinyin or file type, and lets the user open, delete, regroup or add those
 * files to the shelf. Typing in the search box calls search() and the type popup calls
 * filterByType(); both rebuild the shared resultItems list and hand it to one FileAdapter, which
 * is created on first use. The count passed to updateSelectedCount switches the header between the
 * search bar and the edit top and bottom bars. File operations go through FileOperationManager,
 * whose listeners update resultItems, notify the SearchCallback and post progress dialogs, toasts
 * and adapter refreshes to the handler given at construction. Views are looked up in onCreate,
 * which Dialog.show runs before show() resets the selection and opens the keyboard.
 */
package app.filebrowser;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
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

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_HTML;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.iReader.ui.extension.dialog.BaseDialog;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.pop.ZYMenuPopWindow;
import com.torbedor.iReader.ui.extension.view.SearchTextView;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.read.R;

import app.bookshelf3.BookShelfActions;
import app.book.model.TextStyle;
import app.filebrowser2.ScanResultListener;
import dialog.MessageDialog;
import helper.ConfirmDialogHelper;
import q8.UrlJumpHelper;
import layout.ViewFactory;
import od.CategoryPopup;
import tip.ToastTip;
import ui.callback.ButtonCallback;
import ui.callback.TouchCallback;
import wps.WpsLauncher;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalSearchDialog extends BaseDialog {
    public EditText searchEdit;
    /**
     * Host activity, kept apart from the dialog context: it owns reader launches, the confirm and
     * progress dialogs and file operations, and supplies the input method service.
     */
    public Activity activity;
    public ZYShadowLinearLayout searchBar;
    public RelativeLayout titleLayout;
    public View backButton;
    public View filterButton;
    public ImageView clearButton;
    public ListView listView;
    public LinearLayout noResultLayout;
    public SearchTextView promptText;
    public Button bookCityButton;
    /**
     * 点击本地图搜索出来的文件
     */
    public FileItem clickedItem;
    /**
     * 所有本地图书
     */
    public ArrayList<FileItem> allItems;
    /**
     * 符合查询条件的本地图书
     */
    public ArrayList<FileItem> resultItems;
    /**
     * Inflated in the constructor but only attached in onCreate, so the findViewById calls in
     * initViews depend on setContentView running first.
     */
    public View contentView;
    /**
     * Stays null until showKeyboard runs, so every hide path checks it before use.
     */
    public InputMethodManager inputManager;
    /**
     * Set to true after a reader activity or the office launcher has been started from a list
     * click.
     */
    public boolean bookOpened;
    /**
     * Mirrors which header is shown; only enterEditMode and exitEditMode change it, and both
     * return early when it already holds the target value.
     */
    public boolean editMode;
    /**
     * Created by the first search or type filter and reused afterwards; release() runs before each
     * new result list, on dismiss and when back leaves edit mode.
     */
    public FileAdapter adapter;
    /**
     * 正在删除/添加到书架的Dialog
     */
    public MessageDialog tipDialog;
    /**
     * 锁定屏幕高度
     */
    public int height;
    /**
     * Shown in search mode; editTopContent and editBottomContent replace it while any files are
     * selected.
     */
    public View searchTopContent;
    public View editTopContent;
    public View editBottomContent;
    /**
     * 编辑模式选中的文件个数
     */
    public int selectedCount;
    /**
     * Every UI change triggered by a FileOperationManager listener is posted through this handler
     * rather than run inside the listener; it is also passed to each FileAdapter.
     */
    public Handler handler;
    /**
     * May be null; each notification checks it first, so the dialog also works without a caller
     * listening.
     */
    public SearchCallback callback;
    /**
     * Menu actions are dispatched on the width field of the TextStyle passed in: 1 deletes the
     * adapter's items, 3 toggles selection and 4 asks to add the adapter's items to the shelf.
     * Other values do nothing.
     */
    public ButtonCallback menuListener = new ButtonCallback() {
        @Override
        public void onButtonClick(View view, TextStyle textStyle) {
            switch (textStyle.width) {
                case 1:
                    LocalSearchDialog.this.deleteItems(LocalSearchDialog.this.adapter.getItems(), false);
                    break;
                case 3:
                    // Select-all acts as a toggle. When the selected count already equals the
                    // number of selectable rows, for example 5 of 5, every check is cleared;
                    // otherwise, for example 3 of 5, all rows are checked.
                    if (LocalSearchDialog.this.adapter.getSelectableCount() == LocalSearchDialog.this.selectedCount) {
                        LocalSearchDialog.this.adapter.clearChecked();
                    } else {
                        LocalSearchDialog.this.adapter.selectAll();
                    }
                    break;
                case 4:
                    LocalSearchDialog.this.confirmAddDirectory(LocalSearchDialog.this.adapter.getItems(), false);
            }
        }
    };
    /**
     * Attached to the four edit-mode bottom buttons in initListeners and dispatched on the clicked
     * view's id. Delete and add work on adapter.getItems() with countToast false.
     */
    public View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.local_book_check_all) {
                LocalSearchDialog.this.adapter.selectAll();
            } else if (v.getId() == R.id.local_book_delete) {
                LocalSearchDialog.this.deleteItems(LocalSearchDialog.this.adapter.getItems(), false);
            } else if (v.getId() == R.id.local_book_add) {
                LocalSearchDialog.this.confirmAddDirectory(LocalSearchDialog.this.adapter.getItems(), false);
            } else if (v.getId() == R.id.local_book_unselect) {
                LocalSearchDialog.this.adapter.clearChecked();
            }
        }
    };
    /**
     * 更新加书架小按钮上的数字
     */
    private void updateAddNumText() {
        // Formats the file_add_num string with selectedCount. It needs addNumText from initViews,
        // which is why onCreate calls it only after initViews.
        this.addNumText.setText(String.format(getContext().getResources().getString(R.string.file_add_num), selectedCount));
    }
    /**
     * Lets the owner of the full file list mirror deletions, shelf additions and group changes
     * made from this dialog.
     */
    public interface SearchCallback {
        void onItemsRemoved(ArrayList<FileItem> rmItems);
        void onItemsAdded(ArrayList<FileItem> tmpItems);
        void onItemGroupChanged(String filePath, String group);
    }
    public TextView checkAllButton;
    public View deleteButton;
    public TextView addButton;
    public TextView addNumText;
    public View unselectButton;
    /**
     * Only stores its arguments and inflates the layout; nothing is laid out or bound until
     * onCreate. height becomes the window height.
     */
    public LocalSearchDialog(Activity activity, ArrayList<FileItem> allItems, Handler handler, SearchCallback callBack, int height) {
        super(activity);
        this.activity = activity;
        this.handler = handler;
        this.allItems = allItems;
        this.callback = callBack;
        this.height = height;
        this.contentView = LayoutInflater.from(activity).inflate(R.layout.search_localindex_dialog, (ViewGroup) null);
    }
    /**
     * Same as the other constructor, with a theme resource passed to BaseDialog.
     */
    public LocalSearchDialog(Activity activity, int themeResId, ArrayList<FileItem> allItems, Handler handler, SearchCallback callBack, int height) {
        super(activity, themeResId);
        this.activity = activity;
        this.handler = handler;
        this.allItems = allItems;
        this.callback = callBack;
        this.height = height;
        this.contentView = LayoutInflater.from(activity).inflate(R.layout.search_localindex_dialog, (ViewGroup) null);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The adapter is still null if the dialog is closed before any search or filter has run.
        if (this.adapter != null) {
            this.adapter.release();
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode and releases the adapter; the dialog stays open
        // until back is pressed again in search mode.
        if (editMode) {
            this.exitEditMode();
            this.adapter.release();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is made opaque, full width, exactly the height given at construction and
        // anchored to the top, so the dialog keeps a fixed size.
        this.getWindow().setFormat(PixelFormat.OPAQUE);
        this.setContentView(this.contentView);
        WindowManager.LayoutParams attr = this.getWindow().getAttributes();
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = this.height;
        this.getWindow().setGravity(Gravity.TOP);
        this.getWindow().setAttributes(attr);
        // Views are found before listeners are attached and before the count text is set, because
        // both steps use the fields initViews assigns.
        this.initViews();
        this.initListeners();
        this.updateAddNumText();
    }

    @Override
    public void show() {
        // On first show super.show() runs onCreate, so the views exist when updateSelectedCount(0)
        // resets the dialog to search mode with no selection.
        super.show();
        updateSelectedCount(0);
        this.showKeyboard();
    }

    /**
     * 展示键盘
     */
    private void showKeyboard() {
        // The edit box is made focusable in touch mode and focused before the soft-input mode is
        // set and the keyboard is requested for it.
        this.searchEdit.setFocusableInTouchMode(true);
        this.searchEdit.requestFocus();
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        this.inputManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.inputManager.showSoftInput(this.searchEdit, 0);
        this.inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 根据关键字查询文件
     */
    private void search(String keyword) {
        // Each new keyword drops the selection and leaves edit mode before the result list is
        // replaced.
        updateSelectedCount(0);
        if (this.adapter != null) {
            this.adapter.release();
        }
        // The same resultItems list is reused and cleared, so the adapter is handed an emptied
        // list even when nothing matches.
        if (this.resultItems == null) {
            this.resultItems = new ArrayList();
        } else {
            this.resultItems.clear();
        }
        // An empty keyword or an empty or null allItems leaves the results empty, so clearing the
        // box shows an empty list rather than every file.
        if (!TextUtils.isEmpty(keyword) && this.allItems != null && this.allItems.size() > 0) {

            for (FileItem item : this.allItems) {
                // Hidden items and items without a name are never matched, not even by pinyin.
                if (item.isHidden() || TextUtils.isEmpty(item.name)) {
                    continue;
                }
                // Names are matched case-sensitively on the raw keyword. The pinyin is matched
                // against the keyword upper-cased, so typing "ab" is compared with the pinyin as
                // "AB".
                if (item.name.contains(keyword)) {
                    this.resultItems.add(item);
                } else if (!TextUtils.isEmpty(item.pinyin) && item.pinyin.contains(keyword.toUpperCase())) {
                    this.resultItems.add(item);
                }
            }
        }

        // Only the first search creates the adapter and binds it to the list; later searches swap
        // the adapter's items in place.
        if (this.adapter == null) {
            this.adapter = new FileAdapter(this.resultItems, this.handler, 1);
            this.listView.setAdapter(this.adapter);
        } else {
            this.adapter.setItems(this.resultItems);
        }

        this.updateAddNumText();
        // A keyword with matches shows the list. A keyword without matches shows the no-result
        // layout, with the quoted keyword highlighted in the prompt. An empty keyword shows the
        // empty list.
        if (!TextUtils.isEmpty(keyword) && this.resultItems != null && this.resultItems.size() > 0) {
            this.listView.setVisibility(View.VISIBLE);
            this.noResultLayout.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(keyword) && (this.resultItems == null || this.resultItems.size() <= 0)) {
            this.listView.setVisibility(View.GONE);
            this.noResultLayout.setVisibility(View.VISIBLE);
            String filter = APP.getString(R.string.search_keywords_null); // 未找到关键词
            String key = "\"" + keyword + "\"";
            this.promptText.setHighlightText(String.format(filter, key), key);
        } else {
            this.listView.setVisibility(View.VISIBLE);
            this.noResultLayout.setVisibility(View.GONE);
        }

    }

    private void initListeners() {
        this.searchBar.setDispatchTouchListener(new TouchCallback() {
            @Override
            public void onDispatchTouchEvent(MotionEvent event) {
                // Only ACTION_DOWN is checked, so a tap anywhere on the search bar outside the
                // edit box hides the keyboard, while touches inside it leave the keyboard open.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Rect r = new Rect();
                    searchEdit.getGlobalVisibleRect(r);
                    // The touch point is compared with a global rect, so the raw screen
                    // coordinates of the event are used.
                    if (!r.contains((int) event.getRawX(), (int) event.getRawY())) {
                        LocalSearchDialog.this.hideKeyboard();
                    }
                }
            }
        });

        this.searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is made INVISIBLE, not GONE, so the edit box keeps its width
                // when the text is emptied.
                if (s.toString().length() != 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }

                // Each text change, including setText("") from the clear and type-filter paths,
                // reruns search() on the whole text.
                search(s.toString());
            }
        });

        this.searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard and returns true; results are already up
                // to date because search runs on every text change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    return true;
                } else {
                    return false;
                }
            }
        });

        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden using the back button's window token before the dialog
                // goes away.
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                // dismiss() releases the adapter; both lists are then dropped, so a later search
                // in this instance finds nothing until allItems is set again.
                LocalSearchDialog.this.dismiss();
                LocalSearchDialog.this.resultItems = null;
                LocalSearchDialog.this.allItems = null;
            }
        });

        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text triggers afterTextChanged, which hides this button and runs
                // search("").
                searchEdit.setText("");
            }
        });

        this.bookCityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Nothing happens without a current activity; otherwise a "search" event is
                    // logged with pos set to dialog_file_index_search before the book city opens,
                    // and any exception is only printed.
                    if (APP.getCurrActivity() == null) {
                        return;
                    }

                    HashMap<String, String> params = new HashMap();
                    params.put("pos", "dialog_file_index_search");
                    BEvent.event("search", params);
                    PluginFactory.launchBookCity(APP.getCurrActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        this.filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type popup is anchored to the title bar, shifted right by the bar's width.
                // Its result arrives through TypeSelectListener, which feeds filterByType.
                CategoryPopup pop = new CategoryPopup(ViewFactory.inflate(IreaderApplication.getInstance(), R.layout.file_scan), false);
                pop.setAnimationStyle(R.style.pop_top_in_animation);
                pop.showAsDropDown(titleLayout, titleLayout.getWidth(), 0);
                pop.setScanResultListener(new TypeSelectListener());
            }
        });

        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is read back from the list view, and the clicked row is stored in
                // clickedItem before anything else runs.
                FileAdapter adapter = (FileAdapter) listView.getAdapter();
                clickedItem = adapter.getItem(position);
                // checkStorage returns true when storage is missing or too full; it has already
                // shown a toast, so the click is ignored.
                if (LocalSearchDialog.this.checkStorage()) {
                    return;
                } else {
                    Class bookClass;
                    // The reader is chosen by format: HTML or HTML archive, then PDF, then any
                    // non-office file with the text reader. Office files go through WpsLauncher
                    // and return early, without BookShelfActions.openBook.
                    if (clickedItem.isHtmlFormat() || clickedItem.isHtmlArchive()) {
                        bookClass = Activity_RalvoLia_HTML.class;
                    } else if (clickedItem.isPdf()) {
                        // A PDF needs the pluginwebdiff_pdf plugin. If it is missing, the user is
                        // prompted to install it and nothing opens.
                        if (!PluginManager.isInstall("pluginwebdiff_pdf")) {
                            BookShelfActions.getInstance().promptPdfPluginInstall(activity);
                            return;
                        }

                        try {
                            PluginManager.loadLastVersionDiffPlugin("pluginwebdiff_pdf");
                            // The PDF activity class is loaded by name through the application
                            // class loader after the newest plugin version is loaded. Any
                            // Throwable is printed and the open is abandoned.
                            bookClass = IreaderApplication.getInstance().getClassLoader().loadClass("com.torbedor.iReader.PDF2.ui.ActivityPDF2");
                        } catch (Throwable e) {
                            e.printStackTrace();
                            return;
                        }
                    } else if (!clickedItem.isOffice()) {
                        bookClass = Activity_RalvoLia_TXT.class;
                    } else {
                        // When the office plugin is absent only the install prompt appears.
                        // Otherwise the file path goes to WpsLauncher.openBook, and a failed
                        // launch shows a toast.
                        if (!PluginFactory.createPlugin("plugin_office").isInstall(0.0D, false)) {
                            UrlJumpHelper.promptOfficePluginInstall();
                        } else {
                            boolean opened = WpsLauncher.openBook(clickedItem.filePath);
                            if (!opened) {
                                APP.showToast(R.string.tip_openbook_fail);
                            }

                            bookOpened = true;
                        }

                        return;
                    }
                    BookShelfActions actions = BookShelfActions.getInstance();
                    Activity owner = activity;
                    FileItem item = clickedItem;
                    // Opens the stored clickedItem with its fileType and filePath in the chosen
                    // activity class, using the host activity as owner.
                    actions.openBook(owner, item.fileType, item.filePath, bookClass);
                    bookOpened = true;
                }
            }
        });
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Long press stores the row in clickedItem, which later menu actions and
                // changeClickedBookGroup read.
                final FileAdapter adapter = (FileAdapter) listView.getAdapter();
                clickedItem = adapter.getItem(position);
                FileItem item = clickedItem;
                if (item != null && !item.isHidden()) {
                    LocalSearchDialog dialog = LocalSearchDialog.this;
                    FileItem clicked = clickedItem;
                    // The add-to-shelf entry is offered only for non-folder items whose
                    // getSortOrder() is not 11; hidden or null items get no menu.
                    dialog.showItemMenu(view, !clicked.folder && clicked.getSortOrder() != 11);
                }
                // Returning true consumes the long press, so the normal item click does not also
                // fire on release.
                return true;
            }
        });

        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scroll states 1 and 2 are AbsListView's touch-scroll and fling states; starting
                // to scroll either way hides the keyboard, while the idle state does not.
                if ((2 == scrollState || 1 == scrollState) && inputManager != null) {
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // The four edit-mode buttons share one listener that tells them apart by view id.
        this.checkAllButton.setOnClickListener(this.bottomClickListener);
        this.deleteButton.setOnClickListener(this.bottomClickListener);
        this.addButton.setOnClickListener(this.bottomClickListener);
        this.unselectButton.setOnClickListener(this.bottomClickListener);
    }

    private void initViews() {
        this.searchBar = (ZYShadowLinearLayout) this.findViewById(R.id.ll_search_bar);
        this.titleLayout = (RelativeLayout) this.findViewById(R.id.public_title_layout_ID);
        this.backButton = this.findViewById(R.id.search_back);
        this.filterButton = this.findViewById(R.id.public_top_btn_r);
        this.clearButton = (ImageView) this.findViewById(R.id.ivDelete);
        // The clear button starts hidden because the search box starts empty.
        this.clearButton.setVisibility(View.INVISIBLE);
        this.searchEdit = (EditText) this.findViewById(R.id.et_search);
        this.listView = (ListView) this.findViewById(R.id.lv_search_books);
        this.noResultLayout = (LinearLayout) this.findViewById(R.id.llNotResult);
        this.promptText = (SearchTextView) this.findViewById(R.id.tv_prompt);
        this.bookCityButton = (Button) this.findViewById(R.id.bt_search_to_bookcity);
        this.checkAllButton = (TextView) this.findViewById(R.id.local_book_check_all);
        this.deleteButton = this.findViewById(R.id.local_book_delete);
        this.addButton = (TextView) this.findViewById(R.id.local_book_add);
        this.addNumText = (TextView) this.findViewById(R.id.local_book_add_num);
        this.unselectButton = this.findViewById(R.id.local_book_unselect);
        this.searchTopContent = this.findViewById(R.id.search_book_top_content);
        this.editTopContent = this.findViewById(R.id.search_edit_top_content);
        this.editBottomContent = this.findViewById(R.id.search_edit_bottom_content);
    }

    private void hideKeyboard() {
        if (this.inputManager != null) {
            this.inputManager.hideSoftInputFromWindow(this.searchEdit.getWindowToken(), 0);
        }

    }

    /**
     * Stores the count and refreshes the badge text; any count above zero switches to edit mode,
     * and zero, or anything lower, returns to search mode.
     */
    public void updateSelectedCount(int count) {
        this.selectedCount = count;
        this.updateAddNumText();
        if (this.selectedCount > 0) {
            this.enterEditMode();
        } else {
            this.exitEditMode();
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    private void enterEditMode() {
        // The guard makes repeated calls harmless, so updateSelectedCount can call this for every
        // change of a positive count.
        if (!editMode) {
            editMode = true;
            this.editTopContent.setVisibility(View.VISIBLE);
            this.editBottomContent.setVisibility(View.VISIBLE);
            this.searchTopContent.setVisibility(View.GONE);
        }
    }

    public void exitEditMode() {
        // Swaps the edit bars back to the search header; when already in search mode nothing
        // changes.
        if (editMode) {
            editMode = false;
            this.editTopContent.setVisibility(View.GONE);
            this.editBottomContent.setVisibility(View.GONE);
            this.searchTopContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更改文件的分组
     */
    private void changeClickedBookGroup() {
        // The group change is made on clickedItem; the callback gets the file path and the new
        // group, then the adapter updates its own row.
        FileOperationManager.getInstance().changeGroup(this.activity, this.clickedItem, new FileOperationManager.GroupChangeListener() {
            @Override
            public void onGroupChanged(FileItem item, String group) {
                if (LocalSearchDialog.this.callback != null) {
                    LocalSearchDialog.this.callback.onItemGroupChanged(item.filePath, group);
                }

                if (LocalSearchDialog.this.adapter != null) {
                    LocalSearchDialog.this.adapter.onItemPicked(item, group);
                }

            }
        });
    }

    /**
     * 删除文件
     */
    private void deleteItems(final ArrayList<FileItem> removeItems, boolean countToast) {
        // Deleted files are removed from resultItems and reported to the callback inside the
        // listener, while the dialog, toast and adapter refresh are posted to the handler.
        FileOperationManager.getInstance().deleteFiles(LocalSearchDialog.this.activity, removeItems, new FileOperationManager.DeleteListener() {
            @Override
            public void onDeleted(ArrayList<FileItem> deleted, int count) {
                // resultItems is null after the back button has closed the dialog, so it is
                // checked before removing.
                if (LocalSearchDialog.this.resultItems != null) {
                    LocalSearchDialog.this.resultItems.removeAll(deleted);
                }

                if (LocalSearchDialog.this.callback != null) {
                    LocalSearchDialog.this.callback.onItemsRemoved(deleted);
                }

                // The posted block dismisses the progress dialog opened by onDeleteStart, then has
                // the adapter update with the deleted count and redraw.
                LocalSearchDialog.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LocalSearchDialog.this.dismissTipDialog();
                        APP.showToast(APP.getString(R.string.file_tip_delete));
                        LocalSearchDialog.this.adapter.updateAfterDelete(count);
                        LocalSearchDialog.this.adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onDeleteStart() {
                LocalSearchDialog.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LocalSearchDialog.this.showTipDialog(APP.getString(R.string.delete_book));
                    }
                });
            }
        }, countToast);
    }

    /**
     * 确认添加文件
     *
     * @see #addToShelf
     */
    private void confirmAddDirectory(final ArrayList<FileItem> addItems, final boolean countToast) {
        // Asks for confirmation before adding. The dialog's checkbox state decides whether
        // subfolders are included.
        ConfirmDialogHelper.getInstance().showDialog(activity, R.array.alert_btn_d, APP.getString(R.string.tanks_tip), APP.getString(R.string.import_dir_content), new ListenerDialogEvent() {
            @Override
            public void onEvent(int eventType, Object confirmed, Object checked, int extra) {
                // Only event type 1 with a true confirmed flag proceeds. The checked flag is
                // logged as loadin_dir 1 or 0 and passed on as addChildDir.
                if (eventType == 1 && (Boolean) confirmed) {
                    Boolean addChildDir = (Boolean) checked;
                    if (addChildDir) {
                        BEvent.event("loadin_dir", 1);
                    } else {
                        BEvent.event("loadin_dir", 0);
                    }
                    LocalSearchDialog.this.addToShelf(addItems, countToast, addChildDir.booleanValue());
                }
            }
        });
    }

    /**
     * 菜单操作(添加到库 -> 确认添加)
     *
     * @param addItems    要添加的文件
     * @param addChildDir 添加其子文件
     */
    private void addToShelf(ArrayList<FileItem> addItems, boolean countToast, boolean addChildDir) {
        // Unlike deletion, adding does not change resultItems; the callback receives the added
        // files, and the posted block closes the progress dialog and has the adapter recount its
        // checks.
        FileOperationManager.getInstance().addFilesToShelf(addItems, new FileOperationManager.AddListener() {
            @Override
            public void onAdded(ArrayList<FileItem> added, int count) {
                if (LocalSearchDialog.this.callback != null) {
                    LocalSearchDialog.this.callback.onItemsAdded(added);
                }

                LocalSearchDialog.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LocalSearchDialog.this.dismissTipDialog();
                        // The added count is formatted into an HTML string and shown as a spanned
                        // toast.
                        APP.showSpannedToast(Html.fromHtml(String.format(APP.getString(R.string.file_tip_add2shelf), count)));
                        if (LocalSearchDialog.this.adapter != null) {
                            LocalSearchDialog.this.adapter.recountChecked();
                        }

                    }
                });
            }

            @Override
            public void onAddStart() {
                LocalSearchDialog.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LocalSearchDialog.this.showTipDialog(APP.getString(R.string.add_book_shelf));
                    }
                });
            }
        }, countToast, addChildDir);
    }

    private void showTipDialog(String message) {
        // An existing progress dialog is reused with the new message and shown only if it is not
        // already showing, so a second start message replaces the text instead of stacking
        // dialogs.
        if (this.tipDialog == null) {
            this.tipDialog = new MessageDialog(this.activity);
            this.tipDialog.setMessage(message);
        } else {
            this.tipDialog.setMessage(message);
        }

        if (!this.tipDialog.isShowing()) {
            this.tipDialog.show();
        }

        // However the progress dialog closes, including by the user, the manager's deleting and
        // adding flags are reset to false.
        this.tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                FileOperationManager.getInstance().deleting = false;
                FileOperationManager.getInstance().adding = false;
            }
        });
    }

    private void dismissTipDialog() {
        if (this.tipDialog != null && this.tipDialog.isShowing()) {
            this.tipDialog.dismiss();
        }

        // The reference is dropped even when the dialog was not showing, so the next showTipDialog
        // builds a new one.
        this.tipDialog = null;
    }

    /**
     * Returns true when storage is unusable, either missing or short of space, after showing the
     * matching toast; false means the open can go ahead.
     */
    private boolean checkStorage() {
        boolean unavailable = false;
        if (!SDCARD.isAvailable()) {
            ToastTip.show(R.string.tip_sdcard_error);
            unavailable = true;
        } else if (!SDCARD.hasEnoughSpace()) {
            ToastTip.show(R.string.storage_not_min_freeSpcae);
            unavailable = true;
        }

        return unavailable;
    }

    private void showItemMenu(View anchor, boolean canAdd) {
        ZYMenuPopWindow pop = new ZYMenuPopWindow();
        // The menu entries depend on canAdd; clicks are told apart by the item id compared with
        // string resource ids.
        pop.setMenus(IMenu.initAliquotMenuLocal(canAdd));
        pop.setOnItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single-file add and delete use lists holding only clickedItem and pass
                // countToast true, unlike the edit-mode buttons, which pass false.
                if (id == R.string.local_item_addshelf) {
                    if (clickedItem != null) {
                        ArrayList addList = new ArrayList();
                        addList.add(clickedItem);
                        LocalSearchDialog.this.confirmAddDirectory(addList, true); // 确认添加文件
                    }
                } else if (id == R.string.paste_in_folder_menu) {
                    if (clickedItem != null) {
                        LocalSearchDialog.this.changeClickedBookGroup(); // 更改分组
                    }
                } else if (id == R.string.local_item_delete && clickedItem != null) {
                    ArrayList deleteList = new ArrayList();
                    deleteList.add(clickedItem);
                    LocalSearchDialog.this.deleteItems(deleteList, true); // 删除
                }
            }
        });
        pop.show(anchor);
    }

    public class TypeSelectListener implements ScanResultListener {
        public TypeSelectListener() {
        }

        @Override
        public void onScanResult(String[] types) {
            // A null or empty type array is ignored. Otherwise the search text is cleared first,
            // because that runs search("") on text change; filtering afterwards keeps the type
            // results from being overwritten.
            if (types != null && types.length != 0) {
                searchEdit.setText("");
                LocalSearchDialog.this.filterByType(types);
            }
        }
    }

    private void filterByType(String[] typeNames) {
        this.updateSelectedCount(0);
        if (this.adapter != null) {
            this.adapter.release();
        }

        if (this.resultItems == null) {
            this.resultItems = new ArrayList();
        } else {
            this.resultItems.clear();
        }

        // Each type name is mapped to the integer code compared with FileItem.fileType, for
        // example "TXT" to 4 and "PDF" to 12. A name not listed leaves its slot at Java's default
        // of 0.
        int[] types = new int[typeNames.length];

        int index;
        for (index = 0; index < typeNames.length; ++index) {
            if (typeNames[index].equals("EBK2")) {
                types[index] = 8;
            } else if (typeNames[index].equals("EBK3")) {
                types[index] = 11;
            } else if (typeNames[index].equals("TXT")) {
                types[index] = 4;
            } else if (typeNames[index].equals("EPUB")) {
                types[index] = 10;
            } else if (typeNames[index].equals("CHM")) {
                types[index] = 2;
            } else if (typeNames[index].equals("UMD")) {
                types[index] = 5;
            } else if (typeNames[index].equals("PDF")) {
                types[index] = 12;
            }
        }

        // Hidden items are skipped, and an item is added once at most: the inner loop stops at the
        // first matching code.
        if (this.allItems != null && this.allItems.size() > 0) {
            for (FileItem item : this.allItems) {
                if (!item.isHidden()) {
                    for (index = 0; index < types.length; ++index) {
                        if (item.fileType == types[index]) {
                            this.resultItems.add(item);
                            break;
                        }
                    }
                }

            }
        }

        // As in search(), the first filter creates and binds the adapter and later filters swap
        // its items. The list and no-result views are left as they were.
        if (this.adapter == null) {
            this.adapter = new FileAdapter(this.resultItems, this.handler, 1);
            this.listView.setAdapter(this.adapter);
        } else {
            this.adapter.setItems(this.resultItems);
        }

        this.updateAddNumText();
    }
}
