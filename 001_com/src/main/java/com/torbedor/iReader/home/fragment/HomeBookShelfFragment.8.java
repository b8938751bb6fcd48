package com.torbedor.iReader.home.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;

import app.book.model.BookFile;
import book.BookInfo;
import app.bookshelf3.BookShelfActions;
import app.home.ImportToShelfCallback;
import bookshelf.BookShelfListener;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.PullToRefresh.BookShelfPullLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.ui.BookDragView;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.bookshelf.ui.BookShelfFrameLayout;
import com.torbedor.iReader.bookshelf.ui.ViewGridBookShelf;
import com.torbedor.iReader.bookshelf.ui.filter.FilterViewHelper;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.nativeBookStore.BookStoreMainActivity;
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.RecommendBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.wifi.WindowWifiSend;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.FromPage;
import com.torbedor.read.kt.model.VipSubscribeInfo;
import com.torbedor.read.kt.viewmodel.AllCategoryViewModel;

import dialog.ButtonDialog;
import dialog.LoadingDialog;

import document.DocumentHelper;

import download.BookRedownloader;

import app.filebrowser2.FileTypeFilter;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import runtime.NoResult;

import shelf.BookShelfCursorAdapter;
import shelf.RainView;
import q8.ShelfManager;

import app.shelf.ShelfHandler;

import r8.ViewActionCallback;

import kf.SensorsStats;
import kf.ShelfRecommender;

import app.util2.StringUtil;

import vip.VipStats;

public class HomeBookShelfFragment extends BookStoreFragmentBase implements BookShelfListener {

    public static final String ACTIVITY_TAG = "ActivityBookShelf";

    public boolean needRefresh;

    public LinearLayout mEditBar;

    public RelativeLayout mTopLayout;

    public EditText mSearchEdit;

    public LinearLayout mBottomContainer;

    public RelativeLayout mBottomBar;

    public ImageView mMenuImage;

    public LinearLayout vipEnterLayout;

    public ViewActionCallback mAnimatorViewCallBack;

    public BookShelfFrameLayout mShelfFrame;

    public LoadingDialog loadingDialog;

    public HomeActivity mHomeActivity;

    public RecommendBook mRecommendBook;

    public ViewGridBookShelf mgrid_bookshelf;

    public TextView mEditText;

    public BookShelfPullLayout mPullLayout;

    public TextView mEditTitle;

    public TextView mSelectAllView;

    public TextView mCountText;

    public OpenBookView mOpenBookView;

    public TextView mCancelButton;

    public FilterViewHelper filterHelper;

    public TextView exitFilterText;

    public Point screenPoint;

    public AllCategoryViewModel vipViewModel;

    public int headerOffset;

    public TextView countDownText;

    public LinearLayout mTopBarLayout;

    public View mContentView;

    public String currentTag;

    public ShelfHandler callback;

    public RelativeLayout mTitleLayout;

    public RainView mRainView;

    public boolean animating = false;

    public FrameLayout dragLayout = null;
    public ImageView dragImage = null;

    public FrameLayout bottomBar2 = null;

    public ShelfManager.SelectCountListener countUpdater = count -> {
        String content = String.format(APP.getString(R.string.shelf_edit_select_count), count);
        mSelectCountView.setText(content);
    };

    public WindowWifiSend wifiSendWindow = null;

    public ShelfRecommender insertBookHelper = new ShelfRecommender();

    public enum AnimationMode {
        NONE, Animation,
    }

    private void removeFolderAndRefresh(final BookInfo b) {
        if (b == null) {
            return;
        }
        int count = DBAdapter.getInstance().querBookCount();
        final boolean single = count == 1;
        if (single) {
            DBAdapter.getInstance().deleteFolderIfIsEmpty(b.inputText, b.bookId);
        } else {
            DBAdapter.getInstance().deleteFolderIfIsEmpty(b.inputText);
        }
        reloadShelf();
        final ViewTreeObserver observer = mgrid_bookshelf.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                observer.removeOnPreDrawListener(this);
                getGridShelf(HomeBookShelfFragment.this).dragging = false;
                if (getShelfStateCallback(HomeBookShelfFragment.this) != null) {
                    getShelfStateCallback(HomeBookShelfFragment.this).onStateChanged(2);
                }
                try {
                    if (single && getGridShelf(HomeBookShelfFragment.this).getCount() != 0) {
                        BookImageView child = (BookImageView) getGridShelf(HomeBookShelfFragment.this).getChildAt(0);
                        if (!child.isPlaceholder) {
                            child.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    private void openFolder(final BookImageView folderView) {
        if (folderView == null) {
            return;
        }
        if (mShelfFrame == null) {
            initFolderView();
            bindFolderView();
        }
        loadFolderBooks(folderView.getFolderName());
        showFolder(folderView);
    }

    private void selectBook(BookImageView selectView) {
        if (selectView == null || selectView.isPlaceholder)
            return;
        BookInfo b = selectView.getBookInfo(0);
        if (b != null)
            ShelfManager.getInstance().toggleSelect(b);
    }

    private void importLocalFiles(Intent data) {
        if (data == null)
            return;
        APP.showProgressDialog(APP.getString(R.string.tip_add_book));
        APP.runOnWorker(new Runnable() {
            @Override
            public void run() {
                Uri uri = data.getData();
                ClipData clipData = data.getClipData();
                List<Uri> uriList = new ArrayList<>();

                if (uri != null) {
                    LOG.debug("user selected uri: " + uri);
                    uriList.add(uri);
                } else if (clipData != null) {
                    int count = clipData.getItemCount();
                    for (int i = 0; i < count; i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        Uri u = item.getUri();
                        uriList.add(u);
                        LOG.debug("user selected uri: " + u);
                    }
                }

                if (!uriList.isEmpty()) {
                    String fileName = null;
                    ArrayList<BookFile> fileList = new ArrayList<>();
                    InputStream is;
                    for (Uri u : uriList) {
                        try {
                            fileName = u.getLastPathSegment();
                            LOG.debug("file name: " + fileName);
                            if (fileName == null) {
                                continue;
                            }
                            if (!fileName.contains(".") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                if (DocumentHelper.isMediaDocument(u)) {
                                    // a media document's path has no extension, so its display name is looked up
                                    String docId = DocumentsContract.getDocumentId(u);
                                    final String[] split = docId.split(":");
                                    final String type = split[0];

                                    Uri contentUri = null;
                                    switch (type) {
                                        case "image":
                                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                            break;
                                        case "video":
                                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                                            break;
                                        case "audio":
                                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                                            break;
                                        default:
                                            contentUri = MediaStore.Files.getContentUri("external");
                                            break;
                                    }

                                    final String selection = "_id=?";
                                    final String[] selectionArgs = new String[]{
                                            split[1]
                                    };

                                    String query = DocumentHelper.getDataColumn(getContext(), contentUri, selection, selectionArgs);
                                    if (query == null) {
                                        try {
                                            Cursor cursor = getContext().getContentResolver().query(u, null, null, null, null);
                                            if (cursor != null) {
                                                try {
                                                    if (cursor.moveToFirst()) {
                                                        query = cursor.getString(cursor.getColumnIndex("_display_name"));
                                                    }
                                                } finally {
                                                    cursor.close();
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                    if (query != null) {
                                        fileName = query;
                                    }
                                }
                            }
                            String fileType = "";

                            if (fileName.contains(".")) {
                                fileName = fileName.substring(fileName.lastIndexOf(File.separator) + 1);
                                String exts = FileTypeFilter.bookExtensions;
                                FileTypeFilter filter = new FileTypeFilter(exts, false);
                                fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
                                if (!filter.acceptsName(fileType)) {
                                    APP.showToast(R.string.tip_openbook_fail_nosupport);
                                    continue;
                                }
                            }
                            if (fileName.startsWith("primary:")) {
                                fileName = fileName.replaceFirst("primary:", "");
                            }
                            is = APP.getAppContext().getContentResolver().openInputStream(u);
                            String fileNameWithPath = PATH.getWorkDir() + fileName + (StringUtil.isEmpty(fileType) ? ".txt" : "");
                            if (FILE.writeFile(is, fileNameWithPath)) {
                                File outFile = new File(fileNameWithPath);
                                fileList.add(new BookFile(outFile));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!fileList.isEmpty()) {
                        BookShelfActions.getInstance().addBooks(fileList, new ImportToShelfCallback(HomeBookShelfFragment.this), true, false);
                    } else {
                        APP.hideProgressDialog();
                    }
                } else {
                    APP.hideProgressDialog();
                }
            }
        });
    }

    private void openBookWithView(final BookInfo b, View v, AnimationMode animationMode) {
        switch (animationMode) {
            case NONE:
                screenPoint = new Point();
                if (mgrid_bookshelf != null && mgrid_bookshelf.getChildCount() > 0) {
                    final BookImageView firstView = (BookImageView) mgrid_bookshelf.getChildAt(0);
                    screenPoint.x = calcCellX(firstView);
                }
                headerOffset = headerOffset == 0 ? getListTopOffset() : headerOffset;
                if (mgrid_bookshelf != null) {
                    screenPoint.y = mgrid_bookshelf.getTop() + BookImageView.COVER_TOP_PADDING + BookImageView.SHADOW_TOP_PADDING + headerOffset;
                }
                mOpenBookView.setFirstPoint(screenPoint);
                startReading(false);
                break;
            case Animation:
                animateOpenBook(b, v);
                break;
        }
    }

    private void animateOpenBook(final BookInfo b, final View v) {
        if (!ConfigMgr.getInstance().getGeneralConfig().enableOpenBookAnimation) {
            handler.sendEmptyMessage(203);
            return;
        }
        if (animating) {
            return;
        }
        BookImageView bookImageView = (BookImageView) v;
        int[] location = BookImageView.getCoverLocation(bookImageView);

        int statusHeight = location[1];
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusHeight += IMenu.MENU_HEAD_HEI;
        }
        if (BookSHUtil.isTimeSort()) {
            screenPoint = new Point();
            if (mgrid_bookshelf != null && mgrid_bookshelf.getChildCount() > 0) {
                int index = 0;
                boolean show = insertBookHelper != null && insertBookHelper.getTestPositionIndex() == 0 && b.shelfType != 5;
                if (show) {
                    index = 1;
                }
                final BookImageView firstView = (BookImageView) mgrid_bookshelf.getChildAt(index);
                screenPoint.x = calcCellX(firstView);
            }
            headerOffset = getListTopOffset();
            screenPoint.y = mgrid_bookshelf.getTop() + mgrid_bookshelf.getPaddingTop() + BookImageView.COVER_TOP_PADDING + BookImageView.SHADOW_TOP_PADDING + headerOffset;
            mOpenBookView.setFirstPoint(screenPoint);
        } else {
            screenPoint = new Point();
            screenPoint.x = location[0];
            screenPoint.y = statusHeight;
            mOpenBookView.setFirstPoint(screenPoint);
        }
        animating = true;
        mOpenBookView.playOpenAnimation(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                HomeBookShelfFragment.openBookAfterAnimation(HomeBookShelfFragment.this);
                startReading(true);
                handler.postDelayed(() -> HomeBookShelfFragment.setAnimating(HomeBookShelfFragment.this, false), 200L);
            }
        }, bookImageView.getBookCoverDrawable(), location[0], statusHeight, b.series);
    }

    private void loadShelfItems(String tag, boolean removeEmpty) {
        BookShelfCursorAdapter adapter = getFolderAdapter();
        if (adapter != null) {
            Cursor c = DBAdapter.getInstance().queryShelfItemBooks(tag, null, null);
            if (removeEmpty && (c == null || c.getCount() == 0)) {
                closeFolder((BookInfo) null, (BookDragView) null);
                return;
            }
            adapter.setCursor(c);
        }
    }

    @Override
    public void setTitle(String title) {
        if (wifiSendWindow != null)
            wifiSendWindow.setTitle(title);
    }

    @Override
    public void setShelfHandler(ShelfHandler b) {
        callback = b;
    }

    private int calcCellX(BookImageView firstView) {
        int x = mgrid_bookshelf.getLeft();
        if (firstView != null) {
            x += firstView.getLeft() + BookImageView.COVER_LEFT_PADDING;
        } else {
            x += BookImageView.COVER_LEFT_PADDING;
        }
        return x;
    }

    private void showDamagedBookDialog(String content, String bookName, int bookId, int loadType) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        final ButtonDialog dialog = new ButtonDialog(activity);
        dialog.setCancelable(false);
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    return true;
                }
            }
            return false;
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCloseListener(() -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.setTitle(R.string.dict_dlg_restmind_title);
        Boolean[] isHighLight = new Boolean[]{false, true};

        TextView tipView = dialog.getTipView();
        if (tipView != null) {
            tipView.setPadding(0, 0, 0, 0);

        }
        dialog.setContentText(R.string.book_damaged_delete_download_content);
        int colorHighlight = APP.getResources().getColor(R.color.color_font_default_title_dialog);
        int colorGray = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
        int colorYellow = APP.getResources().getColor(R.color.color_font_default_hint_dialog);
        dialog.setButtons(new String[]{
                APP.getString(R.string.btn_cancel),
                APP.getString(R.string.book_damaged_delete_download),
        }, isHighLight, colorHighlight, colorGray, colorYellow);
        dialog.setOnButtonClickListener((view, btnText, pos, isHL) -> {
            if ((Boolean) isHL) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                BookRedownloader.DefaultLauncher.deleteAndDownload(bookName, loadType, "" + bookId, () -> {
                    SensorsStats.setEntrance("\u4e66\u67b6");
                    Intent intent = new Intent(activity, BookStoreMainActivity.class);
                    intent.putExtra("type", 1);
                    Bundle bundle = new Bundle();
                    bundle.putString("mBookId", String.valueOf(bookId));
                    bundle.putString(BookDetailFragment.KEY_BOOK_NAME, Util.getClearBookName(bookName));
                    bundle.putSerializable("FROM_PAGE_INFO", new FromPage("bookshelf", "", ""));
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                    return NoResult.INSTANCE;
                });
            } else {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void refreshBook(String tag, boolean listen) {
        if (tag != null && !tag.equals("")) {
            if (mgrid_bookshelf != null && mgrid_bookshelf.isShown()) {
                final int firstVisiblePosition = mgrid_bookshelf.getFirstVisiblePosition();
                final int lastVisiblePosition = mgrid_bookshelf.getLastVisiblePosition();
                int count = lastVisiblePosition - firstVisiblePosition;
                for (int i = 0; i <= count; i++) {
                    if (refreshBookView((BookImageView) mgrid_bookshelf.getChildAt(i), tag, listen))
                        break;
                }
            }
            if (mShelfFrame != null && mShelfFrame.isShown()) {
                GridView gv = getCurrentFolder();
                if (gv != null) {
                    final int firstVisiblePosition = gv.getFirstVisiblePosition();
                    final int lastVisiblePosition = gv.getLastVisiblePosition();
                    int count = lastVisiblePosition - firstVisiblePosition;
                    for (int i = 0; i <= count; i++) {
                        if (refreshBookView((BookImageView) gv.getChildAt(i), tag, listen))
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void switchEditMode(EditMode mode, BookImageView view, EditCallback editCallback) {
        if (mode == EditMode.Normal) {
            onExitEdit(editCallback);
        } else if (mode == EditMode.Edit_Drag) {
            if (getEditMode() == EditMode.Edit_Normal) {
                switchToDrag();
            } else if (getEditMode() == EditMode.Normal) {
                startDrag(view);
            }
        } else if (mode == EditMode.Edit_Normal) {
            onBookEditClick(view);
        }
    }

    private void openBook(BookInfo b) {
        ShelfManager.getInstance().toggleSelect(b);
        refreshShelfStatus();
    }

    private boolean handleNetBookPath(BookInfo b) {
        if (b != null && b.bookKey != null && b.bookKey.equals("Net_Book_Path")) {
            HomeActivity.openStoreTab();
            return true;
        }
        return false;
    }

    private void onBookEditClick(BookImageView view) {
        if (getEditMode() == EditMode.Normal) {
            if (view == null) {
                return;
            }
            setEditMode(EditMode.Edit_Normal);
            selectBook(view);
            mPullLayout.updateMode(getEditMode(), getShelfMode());
            bottomBar2.setVisibility(View.GONE);
            dragLayout.setVisibility(View.GONE);
            hideFloatPopup();
            if (getShelfMode() == ShelfFilterMode.Filter) {
                if (filterHelper.isVisible()) {
                    filterHelper.animateOut(true, fadeOutAnimatorListener, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            applyEditLayout(HomeBookShelfFragment.this);
                            applySelectLayout(HomeBookShelfFragment.this);
                            HomeBookShelfFragment.getPullLayout(HomeBookShelfFragment.this).setInterceptInnerScroll(false);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            HomeBookShelfFragment.getPullLayout(HomeBookShelfFragment.this).setInterceptInnerScroll(true);
                        }
                    });
                }
            } else {
                showEditLayout();
                showSelectLayout();
            }
        } else if (getEditMode() == EditMode.Edit_Drag) {
            setEditMode(EditMode.Edit_Normal);
            showEditLayout();
        }

        mPullLayout.updateMode(getEditMode(), getShelfMode());
        BEvent.firebaseEvent("bookshelf_click", "edit");
    }

    private void exitEditMode(EditCallback editCallback) {
        ShelfManager.getInstance().removeSelectCountListener(countUpdater);
        RainView rainView = this.mRainView;
        if (rainView != null) {
            rainView.setActive(false);
        }
        setEditMode(EditMode.Normal);
        ShelfManager.getInstance().clearSelection();
        mSelectAllView.setText(R.string.public_select_all);
        Util.setContentDesc(mSelectAllView, "select_all_button");
        if (getShelfMode() == ShelfFilterMode.Filter && !filterHelper.isVisible()) {
            filterHelper.animateIn(alphaAnimatorListener, null);
        }
        mPullLayout.updateMode(getEditMode(), getShelfMode());
        resetEditViews();
        reloadShelf();
        refreshToolbar();
        if (editCallback != null) {
            editCallback.onFinish();
        }
    }

    private void dropBookToShelf(BookInfo b, BookDragView dragView) {
        if (b == null || dragView == null)
            return;
        DBAdapter.getInstance().updateShelftype(b.bookId, 4);
        mgrid_bookshelf.dropBook(b, dragView);
        dragView.gridMode = true;
    }

    private void updateVipEnterLayout(@Nullable VipSubscribeInfo subscribeInfo) {
        if (isUnavailable() || isDetached()) {
            return;
        }
        if (subscribeInfo != null) {
            String vipEnterText = subscribeInfo.getVipEnterText();
            if (subscribeInfo.isUnsubscribed() && !StringUtil.isEmpty(vipEnterText)) {
                vipEnterLayout.setVisibility(View.VISIBLE);
                countDownText.setText(vipEnterText);
                VipStats.INSTANCE.reportGetVipContent(0, vipEnterText);
            } else {
                vipEnterLayout.setVisibility(View.GONE);
            }
        } else {
            vipEnterLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingDialog(String message, DialogInterface.OnDismissListener listener) {
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMessage(message);
        } else {
            loadingDialog = new LoadingDialog(getActivity());
            loadingDialog.setMessage(message);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
        DialogInterface.OnDismissListener l = (dialog) -> {
        };
        l = listener == null ? l : listener;
        loadingDialog.setOnDismissListener(l);
    }
}
