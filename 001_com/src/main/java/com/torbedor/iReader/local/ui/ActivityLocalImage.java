/*
 * Lets the user browse for an image and apply it either as a book's cover or as the reader's
 * background. The cover mode is used when the launching intent carries a non-empty "BookPath";
 * otherwise the background mode is used. onCreate picks the image extensions and the start
 * directory, builds the list and its adapter, then installs listeners and loads. Handler message
 * 802 fills the list and sets its sort type. Message 808, sent when an apply button is pressed,
 * refreshes that button and persists the choice through saveCoverPath. finish stores the current
 * directory so the next launch reopens there.
 */
package com.torbedor.iReader.local.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.Config_Read_Theme;
import com.torbedor.iReader.tools.SDCARD;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.view.CompoundButton_EX;
import com.torbedor.read.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.book.model.BookFile;
import app.bookshelf.BookshelfSyncManager;

import app.bookshelf3.FileListAdapter;
import app.filebrowser2.FileTypeFilter;
import app.filebrowser2.FileBrowserAdapter;
import app.util2.BitmapUtil;

public class ActivityLocalImage extends ActivityLocalBase {
    /**
     * Last path given to saveCoverPath; it is put back to its previous value if scaling a
     * background image fails.
     */
    public String coverPath;
    /**
     * Book whose cover is being changed; empty or null selects the background-image mode in
     * saveCoverPath.
     */
    public String bookPath;

    /**
     * Only rows currently attached to the list are visited (getChildCount), so off-screen rows
     * pick up state when rebound. Rows tagged with a pending BookFile, which LocalListView treats
     * as section labels, are skipped. The second argument is used as the id of the button looked
     * up inside each row.
     */
    private void updateApplyButtons(String path, int visibility) {
        int count = listView.getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup row = (ViewGroup) listView.getChildAt(i);
            BookFile _file = (BookFile) row.getTag();
            if (_file.getPath().equals(path) && !_file.isLoadPending()) {
                CompoundButton_EX box = (CompoundButton_EX) row
                        .findViewById(visibility);
                // Checked state and caption both follow fromCache, so a cached file shows the
                // "applied" text and anything else shows "apply".
                box.setChecked(_file.fromCache);
                if (_file.fromCache)
                    box.setText(APP.getResources().getString(
                            R.string.btn_apply_ed));
                else
                    box.setText(APP.getResources().getString(
                            R.string.btn_apply));
                box.invalidate();
            }
        }
    }

    @Override
    public void showFiles(ArrayList<BookFile> files) {
        super.showFiles(files);
    }

    @Override
    public void reload() {
        super.reload();
    }

    @Override
    public void refreshContent() {
        // 设置监听接口
        listView.setListenerLabelCall(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 默认没有选择
                selectedItem = null;
                FileListAdapter arrayAdapter = (FileListAdapter) listView.getAdapter();
                // 选中项
                selectedItem = arrayAdapter.getItem(i);
                // The offset is saved under the directory being left, keyed by currentPath, before
                // loadPath can change it.
                scrollPositions.put(currentPath, listView.getFirstVisiblePosition());
                // Label rows forward to onLabelClick, directories are opened with the same
                // extension filter, and plain image files do nothing on a short tap.
                if (selectedItem.isLoadPending()) {
                    onLabelClick();
                } else if (selectedItem.isDirectory()) {
                    String path = selectedItem.file.getAbsolutePath();
                    loadPath(path, extensions, false);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                FileListAdapter arrayAdapter = (FileListAdapter) listView.getAdapter();
                selectedItem = arrayAdapter.getItem(i);
                // Only directories get the context menu; returning false for files leaves the long
                // press unconsumed.
                if (selectedItem.isDirectory()) {
                    // 长按显示上下文菜单
                    openContextMenu(listView);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void finish() {
        BEvent.event("ps010201");
        // Read back in onCreate as the starting directory.
        SPHelper.getInstance().setString("LastlocalCoverPath", currentPath);
        super.finish();
        // Applied after super.finish so the exit animation replaces the default one.
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void restoreScrollPosition(int line) {
        if (listView != null) {
            listView.setSelection(line);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_browser_image);
        // The image extensions are the fallback only when no filter was already set.
        if (extensions == null || extensions.length <= 0) {
            extensions = FileTypeFilter.imageExtensions;
        }
        imageMode = true;
        // A start directory is chosen only when none was set. The order is the default image
        // directory, then the saved last directory if present, then the storage root if that path
        // is missing or unreadable.
        if (currentPath == null
                || (currentPath != null && currentPath.equals(""))) {
            //默认显示路径
            currentPath = PATH.getDefaultImageDir();
            //最后的路径
            currentPath = SPHelper.getInstance().getString(
                    "LastlocalCoverPath", currentPath);
            File isFile = new File(currentPath);
            if (!isFile.exists() || !isFile.canRead())
                currentPath = SDCARD.getStorageDir();

        }
        // 需要更改封面的书籍路径
        bookPath = "";
        Intent intent = getIntent();
        if (intent != null) {
            // Returns null when the extra is absent, which saveCoverPath treats like empty.
            bookPath = intent.getStringExtra("BookPath");

        }
        // 初始化视图
        initViews();
        listView = (LocalListView) findViewById(R.id.file_browser_list_id);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setCacheColorHint(0);
        listView.setSmoothScrollbarEnabled(true);
        listView.setFastScrollEnabled(true);
        adapter = new FileBrowserAdapter(getApplicationContext(), mHandler,
                null, 1);
        listView.setAdapter(adapter);
        refreshContent();
        reload();

        // Needed for the openContextMenu call in the long-click listener to show a menu.
        registerForContextMenu(listView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view,
                                    ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        // Offers to save the long-pressed directory as "localSettingImagePath". Tag 2 dismisses
        // without saving; otherwise the bundle is read as a Boolean and true stores the path and
        // shows a confirmation toast.
        if (selectedItem != null && selectedItem.isDirectory()) {
            APP.showDialog(
                    APP.getString(R.string.dialog_menu_setting),
                    APP.getString(R.string.local_file_dir), new ListenerDialogEvent() {
                        @Override
                        public void onEvent(int tag, Object bundle, Object extra, int button) {
                            if (tag == 2) {
                                return;
                            }
                            if ((Boolean) bundle) {
                                SPHelper.getInstance().setString("localSettingImagePath",
                                        selectedItem.getPath());
                                APP.showToast(R.string.file_tip_setting_path_ok);
                            }
                        }
                    }, null);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHandleMessage(android.os.Message msg) {
        switch (msg.what) {
            case 802:
                // The sort type is set before the files are shown, so LocalListView's dispatchDraw
                // knows whether to draw the sticky header.
                listView.setSortType(msg.arg1);
                showFiles((ArrayList<BookFile>) msg.obj);
                dismissProgress();
                break;
            case 808:
                if (msg.obj instanceof String) {
                    // 点击应用完成
                    updateApplyButtons(coverPath, msg.arg2);
                    // 保存物理路径
                    saveCoverPath(String.valueOf(msg.obj));
                }
                break;
            default:
                break;
        }
        // Every message also reaches the base class after the local handling.
        super.onHandleMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Cover mode: loads the book record, stores the path (or the book's default cover path when
     * path is empty), writes it back and marks the bookshelf loaded. Background mode: an empty
     * path clears the background image; otherwise the image is scaled to the screen size into the
     * theme directory and the user theme is switched to use it.
     */
    public void saveCoverPath(String path) {
        String previousCoverPath = this.coverPath;
        this.coverPath = path;
        if (bookPath != null && !bookPath.equals("")) {
            BookItem mBook = DBAdapter.getInstance().queryBook(bookPath);
            if (path == null || path.equals(""))
                mBook.mCoverPath = PATH.getBookCoverPath(mBook.mFile);
            else
                mBook.mCoverPath = path;
            DBAdapter.getInstance().updateBook(mBook);
            BookshelfSyncManager.getInstance().markLoaded();

        } else {
            ConfigChanger ctrl = new ConfigChanger();
            if (path == null || path.equals("")) {
                ctrl.bgImgTo((String) null);
            } else {
                // Screen size in pixels drives the scaled copy's dimensions.
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                final int screenW = dm.widthPixels;
                final int screenH = dm.heightPixels;
                // Fixed file name, so each newly applied background overwrites the previous scaled
                // copy.
                String dst = PATH.getThemeDir() + "user_Reader_theme_bg";
                String cur = "";
                try {
                    cur = BitmapUtil.scaleImageToFile(getApplicationContext(),
                            path, dst, screenH, screenW);
                } catch (IOException e) {
                    e.printStackTrace();
                    // On failure cur stays "", so the theme below is left unchanged.
                    this.coverPath = previousCoverPath;
                    Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                }
                // The scaled file is put into the loader cache, marked as the user theme's
                // background, and that theme is applied.
                if (!cur.equals("")) {
                    VolleyLoader.getInstance().addCache(cur, null);
                    Config_Read_Theme theme = Config_Read_Theme.load("theme_user");
                    theme.setUseBgImg(true);
                    theme.setImgPath(cur);
                    ctrl.themeTo("theme_user");
                }
            }
        }
    }
}
