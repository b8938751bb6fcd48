/*
 * Abstract activity that lists local files in a folder and keeps that list in a FileListAdapter. A
 * LocalFileScanner fills the list in the background and reports results through mHandler messages,
 * which onHandleMessage applies to the adapter, the path bar and the dialogs. The activity also
 * sorts the list and saves the chosen order under "fileSortType" in SPHelper. Each new loader or
 * scanner reads that saved order. Navigation runs through the back views, the path-tree popup and
 * the scan popup, and each of them ends in loadPath. Dismissing the wait or progress dialog
 * cancels the running loader and scanner. adapter and listView are never assigned in this class.
 */
package com.torbedor.iReader.local.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.ui.window.WindowMenu;
import com.torbedor.read.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.book.model.BookFile;

import nd.MessageDialog;
import nd.WaitDialog;
import app.filebrowser.LabelDialog;

import dl.LocalPathPopup;
import od.CategoryPopup;

import filebrowser.OnLabelClickListener;
import app.filebrowser2.ScanResultListener;
import app.filebrowser2.ItemActionListener;
import app.filebrowser2.FileTypeFilter;
import app.bookshelf3.FileListAdapter;

import com.torbedor.iReader.local.filelocal.LocalFileManager;

import search.LocalFileScanner;
import search.SearchTask;
import search.BookDeleteTask;
import search.AddBooksToShelfTask;

import com.torbedor.iReader.ui.window.IWindowMenu;

import folderlist.FolderListAdapter;

public abstract class ActivityLocalBase extends ActivityBase implements OnLabelClickListener, ScanResultListener {
    public int mode = 0;
    public FileListAdapter adapter;
    /**
     * Folder currently shown; set from the "openPath" intent extra, from path-popup selections and
     * from message 807.
     */
    public String currentPath = "";
    /**
     * Extension filter reused by reload, navigateUp and path-popup loads; this class never assigns
     * it.
     */
    public String[] extensions;
    public SearchTask fileLoader;
    public LinearLayout headLayout;
    public WaitDialog searchDialog;
    public MessageDialog progressDialog;
    /**
     * Despite its name, holds the uptime of the last scan progress update and is used to throttle
     * those updates.
     */
    public long lastClickTime;
    public TitleTextView rightButton;
    public ImageView_EX_TH leftButton;
    public TextView pathView;
    public RelativeLayout titleLayout;
    public boolean imageMode;
    public LocalListView listView;
    /**
     * Saved list positions keyed by folder path; showFiles falls back to 0 for a path with no
     * entry.
     */
    public Map<String, Integer> scrollPositions;
    public TextView titleView;
    public TextView backView;
    public Runnable refreshRunnable;
    public LocalFileScanner scanner;
    public BookFile selectedItem;
    public LabelDialog folderDialog;
    public FolderListAdapter popupAdapter;
    /**
     * Set by message 809 with arg1 1. While it is true, message 807 leaves the path alone and
     * navigateUp reloads the current folder instead of going up.
     */
    public boolean pendingImageSearch;
    public LocalFileManager localFileHelper;
    public static final int SORT_TYPE_1 = 1;
    public static final int SORT_TYPE_2 = 2;
    public static final int SORT_TYPE_3 = 3;
    /**
     * These two constants hold the same values as SORT_TYPE_1 and SORT_TYPE_2.
     */
    public static final int SORT_TYPE_ALT_1 = 1;
    public static final int SORT_TYPE_ALT_2 = 2;
    public static final String SHELF_KEY = "ireader_torbedor_bookShelf";

    public ActivityLocalBase() {
        // The runnable reads adapter only when it runs, so adapter must be set before any 799
        // message is handled.
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                ActivityLocalBase.this.adapter.notifyDataSetChanged();
            }
        };
    }

    public static RelativeLayout getTitleLayout(ActivityLocalBase owner) {
        return owner.titleLayout;
    }

    public static void clearThreadsOf(ActivityLocalBase owner) {
        owner.clearThreads();
    }

    /**
     * Cancels both background tasks but keeps the references; loadPath and the start methods
     * replace them later.
     */
    private void clearThreads() {
        LOG.I("LOG", "------------clearThread----------------");
        if (fileLoader != null) {
            fileLoader.cancel();
        }
        if (scanner != null) {
            scanner.cancel();
        }
    }

    public abstract void refreshContent();

    /** What the open progress dialog stands for (1: a file list load). */
    public Object dialogParam;

    public void setDialogParam(Object param) {
        dialogParam = param;
    }

    public void reload() {
        setDialogParam(1);
        // Marks the dialog as a list load first, then reloads the same folder with the same
        // filter.
        loadPath(currentPath, extensions, false);
    }

    /**
     * Returns null at the filesystem root or when the parent folder is missing or unreadable.
     */
    public synchronized String getParentPath() {
        File parent = new File(currentPath).getParentFile();
        if (parent != null && parent.exists() && parent.canRead()) {
            return parent.getAbsolutePath();
        }
        return null;
    }

    public void navigateUp() {
        String parentPath = getParentPath();
        // The three cases are: leaving an image search reloads the current folder; a usable parent
        // other than "/" is loaded; anything else closes the activity. For example, from
        // "/sdcard/Books" the parent "/sdcard" loads, but from "/sdcard" the parent is "/" and the
        // activity finishes.
        if (pendingImageSearch) {
            loadPath(currentPath, extensions, false);
            pendingImageSearch = false;
        } else if (parentPath != null && !parentPath.equals("") && !parentPath.equals("/")) {
            loadPath(parentPath, extensions, false);
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scrollPositions = new HashMap<String, Integer>();
        Intent intent = getIntent();
        if (intent != null) {
            currentPath = intent.getStringExtra("openPath");
        }
        imageMode = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        // A single placeholder item lets the options menu open; onMenuOpened then shows the custom
        // window menu in its place.
        paramMenu.add("menu");
        return super.onCreateOptionsMenu(paramMenu);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent k) {
        // mControl gets the first chance at every key event.
        if (this.mControl.dispathKey(k))
            return true;
        return super.dispatchKeyEvent(k);
    }

    @Override
    public void finish() {
        // Drops pending message 3 so it is not handled after the activity starts closing.
        this.mHandler.removeMessages(3);
        super.finish();
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when it was not showing, so the next showProgress builds a fresh dialog.
        progressDialog = null;
    }

    public void startLoader() {
        // Removes queued 802 messages, then replaces fileLoader with an add-to-shelf task over all
        // current items. Message 806 later reads count from whatever fileLoader then holds.
        mHandler.removeMessages(802);
        fileLoader = null;
        fileLoader = new AddBooksToShelfTask(adapter.getItems(), mHandler);
        fileLoader.startTask(SPHelper.getInstance().getInt("fileSortType", 1));
    }

    public void clearAdapterData() {
        if (adapter != null) {
            // The cast to ArrayList chooses that setItems overload for the null argument.
            adapter.setItems((ArrayList<BookFile>) null);
        }
    }

    public void initViews() {
        headLayout = (LinearLayout) findViewById(R.id.file_local_head_fast);
        rightButton = (TitleTextView) findViewById(R.id.public_top_btn_r);
        rightButton.setVisibility(View.VISIBLE);
        leftButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_l);
        leftButton.setVisibility(View.VISIBLE);
        titleLayout = (RelativeLayout) findViewById(R.id.public_title_layout_ID);
        rightButton.setText(APP.getString(R.string.scanning));
        pathView = (TextView) findViewById(R.id.local_path);
        pathView.setText(currentPath);
        backView = (TextView) findViewById(R.id.local_back);
        titleView = (TextView) findViewById(R.id.public_top_text_Id);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.file_title_manager);
        leftButton.setOnClickListener(navClickListener);
        backView.setOnClickListener(navClickListener);
        rightButton.setOnClickListener(scanMenuClickListener);
        pathView.setOnClickListener(pathClickListener);
    }

    public synchronized void sortFiles(int sortType) {
        if (adapter == null)
            return;
        // Case 1 returns early when the saved order is already 1, which skips the refresh and the
        // save. Cases 2 and 3 remove the label rows before sorting by date or size. Any other
        // value sorts nothing but is still saved, for example a 4 is stored as the new order.
        switch (sortType) {
            case SORT_TYPE_1:
                if (SPHelper.getInstance().getInt("fileSortType", 1) == SORT_TYPE_1)
                    return;
                ArrayList<BookFile> items = adapter.getItems();
                if (items != null) {
                    Collections.sort(items, new BookFile.TitleComparator());
                }
                break;
            case SORT_TYPE_2:
                adapter.removeLabels();
                ArrayList<BookFile> list = adapter.getItems();
                if (list != null) {
                    Collections.sort(list, new BookFile.DateComparator());
                }
                break;
            case SORT_TYPE_3:
                adapter.removeLabels();
                ArrayList<BookFile> list2 = adapter.getItems();
                if (list2 != null) {
                    Collections.sort(list2, new BookFile.SizeComparator());
                }
                break;
        }
        adapter.notifyDataSetChanged();
        // Saved after sorting, so the next loader or scanner starts with this order.
        SPHelper.getInstance().setInt("fileSortType", sortType);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity outright; folder-by-folder navigation only happens through the
        // on-screen back views.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void dismissWaitDialog() {
        if (searchDialog != null && searchDialog.isShowing()) {
            searchDialog.dismiss();
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        showSortMenu();
        return false;
    }

    private void showSortMenu() {
        // When mControl says the menu cannot be shown, the window registered under the same id
        // used by show below is dismissed instead.
        if (!mControl.canShowMenu()) {
            mControl.dissmiss(900000000);
            return;
        }
        if (!mControl.canOpenMenu())
            return;
        WindowMenu menu = new WindowMenu(getApplicationContext());
        menu.setCol(4);
        menu.setMenus(IMenu.initLoaclMenu(getApplicationContext()));
        menu.setIWindowMenu(new IWindowMenu() {
            @Override
            public void onClickItem(MenuItem item, View v) {
                if (item == null)
                    return;
                // Menu item ids 1 to 3 map onto the sort types. The list view is updated first, so
                // its pinned label is drawn only under sort type 1.
                switch (item.mId) {
                    case 1:
                        listView.setSortType(SORT_TYPE_1);
                        sortFiles(SORT_TYPE_1);
                        break;
                    case 2:
                        listView.setSortType(SORT_TYPE_2);
                        sortFiles(SORT_TYPE_2);
                        break;
                    case 3:
                        listView.setSortType(SORT_TYPE_3);
                        sortFiles(SORT_TYPE_3);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemLongClick(MenuItem item, View v) {
            }
        });
        mControl.show(900000000, menu);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void openOptionsMenu() {
        super.openOptionsMenu();
    }

    public void startDeleteTask() {
        mHandler.removeMessages(802);
        fileLoader = null;
        fileLoader = new BookDeleteTask(adapter.getItems(), mHandler);
        fileLoader.startTask(SPHelper.getInstance().getInt("fileSortType", 1));
    }

    /**
     * Handles the left title button and the back text; initViews gives rightButton
     * scanMenuClickListener instead.
     */
    public View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == rightButton) {
                String[] exts = imageMode ? FileTypeFilter.imageExtensions : FileTypeFilter.bookExtensions;
                loadPath(SDCARD.getStorageDir(), exts, true);
            } else if (view == leftButton || view == backView) {
                navigateUp();
            }
        }
    };

    public void loadPath(String path, String[] exts, boolean showHidden) {
        // Queued 802 and 799 messages from an earlier load are dropped, so items found by an old
        // scan are not added to the new list.
        mHandler.removeMessages(802);
        mHandler.removeMessages(799);
        if (scanner != null) {
            scanner.cancel();
        }
        File dir = new File(path);
        // An unusable folder only shows a toast; the current list and the scanner reference stay
        // as they are.
        if (!SDCARD.isAvailable() || !dir.exists() || !dir.canRead()) {
            APP.showToast(R.string.file_no_can_read_dir);
            return;
        }
        // The list is emptied before the new scan, and the scanner's 799 messages refill it item
        // by item.
        clearAdapterData();
        fileLoader = null;
        scanner = null;
        scanner = new LocalFileScanner(path, mHandler, exts, showHidden);
        scanner.setListener(scanCallback);
        scanner.startTask(SPHelper.getInstance().getInt("fileSortType", 1));
    }

    /**
     * Replaces the items in one step, clears any selection and jumps to the position saved for the
     * current folder.
     */
    public void showFiles(ArrayList<BookFile> items) {
        setDialogParam(1);
        if (adapter != null) {
            adapter.setItems(items);
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
        Integer savedPos = scrollPositions.get(currentPath);
        int pos = savedPos == null ? 0 : savedPos.intValue();
        restoreScrollPosition(pos);
    }

    @Override
    public void onScanResult(String[] exts) {
        // An empty or null extension set means the scan popup chose nothing, so no scan starts;
        // otherwise the scan runs from the storage root with the flag set to true.
        if (exts != null && exts.length != 0) {
            loadPath(SDCARD.getStorageDir(), exts, true);
        }
    }

    public ItemActionListener scanCallback = new ItemActionListener() {
        // Progress updates are sent at most once every 300 ms.
        @Override
        public void onItemAction(BookFile file, int index) {
            // Both messages are sent only when more than 300 ms have passed since the last send.
            // For callbacks at 0, 100 and 350 ms, only the first and third post a progress count
            // and an item; the item from the second is not queued.
            long now = SystemClock.uptimeMillis();
            if (now - lastClickTime > 300L) {
                setDialogParam(1);
                Message msg = mHandler.obtainMessage();
                msg.arg1 = index;
                msg.what = 798;
                mHandler.sendMessage(msg);
                lastClickTime = now;
                if (adapter != null) {
                    Message addMsg = mHandler.obtainMessage();
                    addMsg.what = 799;
                    addMsg.obj = file;
                    addMsg.arg1 = index;
                    mHandler.sendMessage(addMsg);
                }
            }
        }
    };

    public View.OnClickListener scanMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens the scan popup for the current mode and makes this activity its result
            // listener, so a choice arrives in onScanResult.
            CategoryPopup popup = new CategoryPopup(View.inflate(getApplicationContext(), R.layout.file_scan, null), imageMode);
            popup.setAnimationStyle(R.style.pop_top_in_animation);
            // Anchored to the title bar with an x offset equal to the title bar's width.
            popup.showAsDropDown(ActivityLocalBase.getTitleLayout(ActivityLocalBase.this), ActivityLocalBase.getTitleLayout(ActivityLocalBase.this).getWidth(), 0);
            popup.setScanResultListener(ActivityLocalBase.this);
        }
    };

    public View.OnClickListener pathClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String root = SDCARD.getStorageDir();
            LocalPathPopup popup = new LocalPathPopup(View.inflate(getApplicationContext(), R.layout.file_local_path_tree, null), null, getApplication(), imageMode);
            File current = new File(currentPath);
            // Walks up from the current folder and adds one popup entry per level, with type
            // counting down from 1. For "/a/b/c" with no match on root, the entries are c, b and a
            // with types 1, 0 and -1, and offset ends at -2. In general offset is 1 minus the
            // number of entries added.
            int depth = 1;
            int offset = 0;
            boolean fileExists = current.exists();
            // Walks up from the current folder to the storage root, adding one entry per level.
            while (fileExists) {
                String fullPath = current.getAbsolutePath();
                if (!fullPath.endsWith("/")) {
                    fullPath = fullPath + "/";
                }
                // The filesystem root itself is never added.
                if (fullPath.equals("/")) {
                    break;
                }
                LocalPathPopup.Item item = new LocalPathPopup.Item();
                item.isRoot = false;
                item.title = current.getName();
                item.type = depth;
                item.path = fullPath;
                popup.addItem(item, true);
                current = current.getParentFile();
                fileExists = current != null && current.exists();
                offset = --depth;
                // The comparison comes after the entry is added, so the storage root folder is the
                // last entry. It only matches when root is spelled exactly like fullPath, with its
                // trailing slash.
                if (fullPath.equals(root)) {
                    break;
                }
            }
            popup.setListener(new LocalPathPopup.OnItemSelectListener() {
                @Override
                public void onSelect(LocalPathPopup.Item item) {
                    popup.dismiss();
                    File dir = new File(item.path);
                    // A folder that no longer exists is replaced by the default path before
                    // loading.
                    String newPath = dir.exists() ? item.path : PATH.getDefaultPath();
                    currentPath = newPath;
                    pathView.setText(currentPath);
                    pathView.invalidate();
                    loadPath(currentPath, extensions, false);
                }
            });
            popup.reload();
            popup.setOffset(offset);
            popup.showAsDropDown(headLayout);
        }
    };

    @Override
    public void onLabelClick() {
        // A second click while the dialog is open does nothing. After a dismissal folderDialog is
        // null again, so the next click builds a new dialog.
        if (folderDialog != null && folderDialog.isShowing())
            return;
        if (folderDialog == null) {
            folderDialog = new LabelDialog(this, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> goTo, View view, int index, long id) {
                    FolderListAdapter selected = (FolderListAdapter) folderDialog.getAdapter();
                    // Maps the chosen label text to its row in the list, then scrolls there after
                    // closing the dialog.
                    int target = selected.findIndex((String) selected.getItem(index));
                    folderDialog.dismiss();
                    restoreScrollPosition(target);
                }
            });
            folderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    folderDialog = null;
                    popupAdapter = null;
                }
            });
        }
        // A new FolderListAdapter is built on every open, so the labels reflect the list as it is
        // now.
        popupAdapter = new FolderListAdapter(APP.getAppContext());
        popupAdapter.setSource(adapter);
        folderDialog.setAdapter(popupAdapter);
        folderDialog.show();
    }

    public abstract void restoreScrollPosition(int i);

    /**
     * Reuses any existing dialog and only changes its text. The dismiss listener is set again on
     * every call, and dismissal cancels the running loader and scanner.
     */
    public void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = new MessageDialog(this);
            progressDialog.setMessage(msg);
        } else {
            progressDialog.setMessage(msg);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ActivityLocalBase.clearThreadsOf(ActivityLocalBase.this);
            }
        });
    }

    public void showWaitDialog(CharSequence reason) {
        // The dismiss listener is added only when the dialog is created. It cancels the background
        // tasks and clears the field so the next call creates a fresh dialog.
        if (searchDialog == null) {
            searchDialog = new WaitDialog(this);
            searchDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    clearThreadsOf(ActivityLocalBase.this);
                    searchDialog = null;
                }
            });
        }
        searchDialog.setCanceledOnTouchOutside(false);
        searchDialog.setWaitText(reason);
        if (!searchDialog.isShowing()) {
            searchDialog.show();
        }
    }

    // Hook for subclasses; does nothing by default.
    public void onIndexSelected(int index) {
    }

    @Override
    public void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 798:
                // Progress counts only update a wait dialog that is already showing; this message
                // never opens one.
                if (searchDialog == null || !searchDialog.isShowing()) {
                    return;
                }
                if (this instanceof ActivityLocalImage) {
                    showWaitDialog(Html.fromHtml(String.format(APP.getString(R.string.file_search_curr_image), msg.arg1)));
                } else {
                    showWaitDialog(Html.fromHtml(String.format(APP.getString(R.string.file_search_curr), msg.arg1)));
                }
                break;
            case 799:
                // Adds the found file at once but defers the redraw to refreshRunnable on the
                // handler.
                BookFile incoming = (BookFile) msg.obj;
                adapter.addItem(incoming);
                mHandler.post(refreshRunnable);
                break;
            case 803:
                String locatedPath = (String) msg.obj;
                // A path found by a task is appended as a new entry marked not from cache.
                BookFile found = new BookFile(new File(locatedPath));
                found.fromCache = false;
                adapter.getItems().add(found);
                adapter.notifyDataSetChanged();
                break;
            case 804:
                String removedPath = (String) msg.obj;
                // ArrayList.remove matches by equals, so this removes the first existing entry
                // equal to a new BookFile for that path. If none is equal, the list is unchanged.
                BookFile toRemove = new BookFile(new File(removedPath));
                adapter.getItems().remove(toRemove);
                adapter.notifyDataSetChanged();
                break;
            case 805:
                int added = msg.arg1;
                // arg1 carries the number of books added to the shelf; the tip is shown and the
                // progress dialog closed.
                APP.showTip(Html.fromHtml(String.format(APP.getString(R.string.file_tip_add2shelf), added)));
                dismissProgress();
                break;
            case 806:
                // Reads the count from the current fileLoader, so it assumes the finished task is
                // still the one held there.
                adapter.subtractSelected(fileLoader.count);
                adapter.notifyDataSetChanged();
                dismissProgress();
                break;
            case 807:
                // While an image search is pending, path updates from the scan are ignored.
                if (pendingImageSearch)
                    break;
                currentPath = (String) msg.obj;
                pathView.setText(currentPath);
                pathView.invalidate();
                break;
            case 809:
                String prompt = (String) msg.obj;
                int scanType = msg.arg1;
                // arg1 1 starts an image search with the wait dialog; any other value shows the
                // progress dialog with the text carried in obj.
                if (scanType == 1) {
                    pendingImageSearch = true;
                    showWaitDialog(getResources().getString(R.string.tip_serch_image));
                    return;
                } else {
                    showProgress(prompt);
                }
                break;
            case 810:
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
