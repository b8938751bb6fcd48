package com.torbedor.iReader.bookshelf.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.rec.adapter.ShelfRecBookPagerAdapter;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfTopView;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.sign.ReadTimeLayout;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.DgConfigFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TextMenu;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;
import com.torbedor.iReader.ui.window.WindowControl;

import java.util.concurrent.CopyOnWriteArrayList;

import animation.AnimationHelper;
import app.bookshelf.BookshelfDeleteThread;
import app.bookshelf.BookshelfSyncManager;
import app.bookshelf.listener.ShelfDialogs;
import listener.RecyclerListener;
import presenter.BookShelfPresenter;
import app.bookshelf.view.ReadTimeCallback;
import app.bookshelf.view.ReadTimeUtil;
import app.navigation.PageRouter;
import bookshelf.BookShelfSearch;
import app.stat.EventTracker;
import app.stat.ExposeTracker;

/**
 * Bookshelf home screen: owns the grid and list shelf views, the folder overlay, the edit title
 * bar, and switches between the modes in ShelfMode.
 */
public class BookShelfFragment extends BaseFragment<BookShelfPresenter> implements ReadTimeCallback {
    public OpenBookView openBookView;
    public ProgressDialogHelper progressDialogHelper;
    public TitleBar titleBar;
    public EditText searchEdit;
    public android.view.MenuItem searchMenuItem;
    public android.view.MenuItem plusMenuItem;
    public android.view.MenuItem configMenuItem;
    public ReadTimeLayout readTimeLayout;
    public TextView titleText;
    public TextView folderSelectAllText;
    public TextView selectedCountText;
    public TextView selectedBooksTitle;
    public ViewPager recBookPager;
    public View folderNameIcon;
    public ShelfRecBookPagerAdapter recPagerAdapter;
    public View folderBackground;
    public View editBarShadow;
    public WindowControl windowControl;
    public View emptyView;
    public View emptyView2;
    public TextView emptyText;
    public View emptyLayout;
    public AdapterGridList gridAdapter;
    public AdapterGridList listAdapter;
    public AdapterGridList currentAdapter;
    public FrameLayout rootLayout;
    public FrameLayout bottomFrame;
    public BottomRelativeLayout bottomLayout;
    public BookshelfDeleteThread backupTask;
    public LinearLayout bottomBar;
    public LinearLayout bottomLinearLayout;
    public LinearLayout folderNameLayout;
    public LinearLayout dragLayout;
    public RelativeLayout rootLayout2;
    public RelativeLayout innerRelativeLayout;
    public ZYToolbar toolbar;
    public BookShelfFrameLayout shelfFrame;
    public TextView folderTitle;
    public BookShelfTopView topView;
    public ViewHeadLayout headLayout;
    public ViewShelfHeadParent headParent;
    public ViewGridBookShelf gridShelf;
    public ViewListBookShelf listShelf;
    public AbsViewBookShelf currentShelf;
    public int editBarHeight;
    public AbsViewBookShelf otherShelf;
    public ImageView backgroundImage;
    public FolderViewPager folderPager;
    /**
     * 下面为通用动画参数
     */
    public long animDuration = 250L;
    public long shortAnimDuration = 150L;
    public ShelfMode shelfMode = ShelfMode.Normal;
    public boolean isReallyAnim = false;
    public volatile boolean isNormalMode = true;
    public boolean dragging = false;
    public int selectedCount = 0;
    /**
     * Shared by both the grid and list adapters through setItems, so a change to this list shows
     * in whichever shelf is current; copy-on-write lets it be read while another thread replaces
     * items.
     */
    public volatile CopyOnWriteArrayList<BookshelfSyncManager.ShelfItem> bookList = new CopyOnWriteArrayList<>();
    public AbsViewBookShelf.LoadListener folderScrollListener = new AbsViewBookShelf.LoadListener() {
        @Override
        public void onLoad() {
            // Clears itself after the first load, so this callback runs at most once per time it
            // is set.
            BookShelfFragment.getShelfView(BookShelfFragment.this).setLoadListener(null);
        }
    };

    /**
     * 书架首页的MODE，只有三个：普通态、编辑态、拖拽态
     */
    public enum ShelfMode {
        Normal,
        Edit_Normal,
        Eidt_Drag
    }

    public void showEditBar() {

        // The edit bar is built only once; later calls only show it again if it was hidden, and
        // reuse the same titleBar and selectedCountText.
        if (bottomLinearLayout == null) {
            bottomLinearLayout = new LinearLayout(APP.getAppContext());
            bottomLinearLayout.setOrientation(LinearLayout.VERTICAL);

            titleBar = new TitleBar(APP.getAppContext());

            // editBarHeight is only assigned in this branch; without a transparent status bar it
            // keeps its current value, which starts at 0, and the bar is then added with that
            // height.
            if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
                editBarHeight = getResources().getDimensionPixelSize(R.dimen.bookshelf_editbar_height);
                // The status bar height is added to the bar and also set as the title bar's top
                // padding, so the content sits below the status bar but the background reaches the
                // top edge.
                editBarHeight += Util.getStatusBarHeight();
                titleBar.setPadding(titleBar.getPaddingLeft(), Util.getStatusBarHeight(), titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            }

            // Consumes every touch so taps on the bar don't fall through to the shelf underneath.
            bottomLinearLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            titleBar.setTitlePadding(Util.dipToPixel(APP.getAppContext(), 10));
            titleBar.setTitle(R.string.public_select_all);
            titleBar.setTitleSize(16);
            titleBar.setTitleColor(getResources().getColorStateList(R.color.bookshelf_icon_selector));
            titleBar.setContentInsetLeft(Util.dipToPixel(APP.getAppContext(), 10));
            titleBar.setTitleOnClickListenerWithoutWaterWave(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookShelfFragment.onSelectAllClicked(BookShelfFragment.this);
                }
            });

            TextMenu textMenu = new TextMenu.TextMenuBuilder().setText(APP.getString(R.string.plugin_finish))
                    .setRightMargin(Util.dipToPixel(APP.getAppContext(), 10))
                    .setTextSize(16)
                    .setTextColor(getResources().getColorStateList(R.color.bookshelf_select_all_selector))
                    .setOnMenuItemListener(new Menu.OnMenuClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The "finish" menu item runs onBookAdded, not a separate exit
                            // handler.
                            BookShelfFragment.onBookAdded(BookShelfFragment.this);
                        }
                    })
                    .build();
            titleBar.addMenu(textMenu);

            ThemeUtil.setViewBackground(titleBar);
            addThemeView(titleBar.getTitleView(), "textColor", R.color.theme_big_title_color);
            addThemeView(textMenu.getMenuView(), "textColor", R.color.theme_big_title_color);

            selectedCountText = new TextView(APP.getAppContext());
            selectedCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            selectedCountText.setSingleLine();
            selectedCountText.setTextColor(getResources().getColor(R.color.color_FF4A4A4A));
            selectedCountText.setGravity(Gravity.CENTER);

            int selected_count = ShelfCache.getInstance().size2();
            // With no books selected the plain "selected book" label is shown; otherwise it is the
            // formatted count, e.g. 3 gives the fold_selected_num string filled with 3.
            String total = (selected_count > 0) ? getResources().getString(R.string.fold_selected_num, selected_count) : getResources().getString(R.string.selected_book);
            selectedCountText.setText(total);

            updateSelectedCountText(selected_count);

            titleBar.addView(selectedCountText, new TitleBar.LayoutParams(Gravity.CENTER));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, editBarHeight);
            bottomLinearLayout.addView(titleBar, params);
            editBarShadow = new View(APP.getAppContext());
            editBarShadow.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.cloud_slid_bar_layer));
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shadow_up_height));
            bottomLinearLayout.addView(editBarShadow, params);

            // Inserted just above the toolbar in z-order, so it covers the toolbar; if the toolbar
            // is not a child, indexOfChild returns -1 and index 0 puts the bar at the bottom of
            // the stack.
            int index = rootLayout.indexOfChild(toolbar);
            // The container is 6dp taller than the title bar, leaving room for the shadow view
            // below it.
            rootLayout.addView(bottomLinearLayout, index + 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, editBarHeight + Util.dipToPixel2(APP.getAppContext(), 6)));

            // Slides in from one full own height above its final position.
            AnimationHelper.translateRelativeAnimate(bottomLinearLayout, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, shortAnimDuration, new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }
            });

            // Fades the bottom frame only while it is still attached to rootLayout.
            if (bottomFrame != null && bottomFrame.getParent() == rootLayout) {
                AnimationHelper.alphaAnimate(bottomFrame, 1f, 0f, shortAnimDuration, Boolean.TRUE, null);
            }
        } else {

            // Only an INVISIBLE bar is shown and animated again; a bar that is already VISIBLE, or
            // one that is GONE, is left as it is.
            if (bottomLinearLayout.getVisibility() == View.INVISIBLE) {
                bottomLinearLayout.setVisibility(View.VISIBLE);
                AnimationHelper.translateRelativeAnimate(bottomLinearLayout, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, shortAnimDuration, new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });

                if (bottomFrame != null && bottomFrame.getParent() == rootLayout) {
                    AnimationHelper.alphaAnimate(bottomFrame, 1f, 0f, shortAnimDuration, Boolean.TRUE, null);
                }
            }
        }

        // The empty-shelf hint is always hidden while the edit bar is up, even when the bar
        // already existed.
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setState(int visibility) {

        if (topView != null) {
            topView.onVisibilityChange(visibility);
        }

        // Only refreshes the recommendation pager while its current page index is 0 or 1.
        if (recBookPager != null && recPagerAdapter != null && recBookPager.getCurrentItem() < 2) {
            recPagerAdapter.notifyDataSetChanged();
        }

        // Bit 2 of visibility marks this fragment as the current page; the read time is updated
        // whenever that bit is set, even with other bits set too.
        if ((visibility & 2) == 2) {
            // 处于当前fragment
            ReadTimeUtil.updateReadTime(readTimeLayout);
        }

        // Unlike the bit test above, the gold refresh needs visibility to be exactly 2.
        if (topView != null && visibility == 2) {
            topView.refreshGoldIfNeeded();
        }
    }

    /**
     * Creates the cover image once and re-attaches it whenever it has been removed from its
     * parent, so calling this again never adds it twice.
     */
    public final void addCoverImageView() {
        if (backgroundImage == null) {
            backgroundImage = new ImageView(getActivity());
            backgroundImage.setScaleType(ImageView.ScaleType.FIT_START);
            backgroundImage.setVisibility(View.GONE);
        }
        if (backgroundImage.getParent() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout.addView(backgroundImage, params);
        }
    }

    /**
     * Returns null when the child at that index is not a BookImageView, so callers must check the
     * result; the list shelf looks items up by its own getBookImageAt, the grid by child index.
     */
    public final BookImageView getBookImageView(int which) {
        if (currentShelf instanceof ViewListBookShelf) {
            return ((ViewListBookShelf) currentShelf).getBookImageAt(which) instanceof BookImageView ? (BookImageView) ((ViewListBookShelf) currentShelf).getBookImageAt(which) : null;
        }
        return currentShelf.getChildAt(which) instanceof BookImageView ? (BookImageView) currentShelf.getChildAt(which) : null;
    }

    /**
     * Returns false for ids this fragment does not handle, so the caller can pass them on.
     */
    public final boolean onMenuItemSelected(android.view.MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.actionbar_bookshelf_search) {//search book
            startSearch();
            return true;
        }
        if (id == R.id.actionbar_bookshelf_plus) {
            onMoreClicked();
            return true;
        }
        if (id == R.id.dg_config) {
            DgConfigFragment dgConfigFragment = new DgConfigFragment();
            getCoverFragmentManager().startFragment(dgConfigFragment);
            return true;
        }
        return false;
    }

    public final void showRenameInput() {
        // Renaming is only offered when the grid shelf is not shown.
        if (isGridShelfShown()) {
            return;
        }
        String text = titleText.getText().toString();

        searchEdit.setText(text);

        folderSelectAllText.setVisibility(View.GONE);
        titleText.setVisibility(View.INVISIBLE);

        folderNameLayout.setVisibility(View.VISIBLE);
        AnimationHelper.scaleAnimate(folderNameLayout, 0, 1, 1, 1, 200, Boolean.TRUE, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted so focus and the keyboard are requested after the scale animation has
                // finished and the view has laid out.
                BookShelfFragment.getSearchEdit(BookShelfFragment.this).post(new Runnable() {

                    @Override
                    public void run() {
                        BookShelfFragment.getFolderNameLayout(BookShelfFragment.this).setOnClickListener(BookShelfFragment.getSelectAllListener(BookShelfFragment.this));

                        BookShelfFragment.getSearchEdit(BookShelfFragment.this).setFocusableInTouchMode(true);
                        BookShelfFragment.getSearchEdit(BookShelfFragment.this).requestFocus();
                        String text = (BookShelfFragment.getSearchEdit(BookShelfFragment.this).getText() == null) ? "" : BookShelfFragment.getSearchEdit(BookShelfFragment.this).getText().toString();
                        // 文件夹名称最多10个字符
                        if (text.length() > 10) {
                            String sub = text.substring(0, 10);
                            BookShelfFragment.getSearchEdit(BookShelfFragment.this).setText(sub);
                        }
                        // Any failure while setting the length limit or selection is only logged,
                        // so the rest of the setup still runs.
                        try {
                            Util.limitInputLength(BookShelfFragment.getSearchEdit(BookShelfFragment.this), 10);
                            BookShelfFragment.getSearchEdit(BookShelfFragment.this).setSelection(BookShelfFragment.getSearchEdit(BookShelfFragment.this).getText().length());
                            BookShelfFragment.getSearchEdit(BookShelfFragment.this).selectAll();
                        } catch (Throwable e) {
                            LOG.E("log", e.getMessage());
                        }

                        BookShelfFragment.getSearchEdit(BookShelfFragment.this).setHighlightColor(ThemeManager.getInstance().getColor(R.color.theme_red_font_color));

                        // Posted once more so the keyboard request comes after the focus change
                        // has been handled.
                        BookShelfFragment.this.getHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                UiUtil.requestVirtualKeyboard(BookShelfFragment.this.getActivity(), BookShelfFragment.getSearchEdit(BookShelfFragment.this));
                            }
                        });
                    }
                });
            }
        });
    }

    @SuppressLint("InflateParams")
    public final void initFolderLayout() {

        // Returns without building anything when the fragment is detached or has no root view,
        // leaving shelfFrame unchanged.
        if (getActivity() == null)
            return;

        ViewGroup rootView = getRootView();

        if (rootView == null)
            return;

        shelfFrame = (BookShelfFrameLayout) LayoutInflater.from(APP.getAppContext()).inflate(R.layout.bookshelf_folder_layout, null);
        shelfFrame.setClipToPadding(false);
        folderSelectAllText = (TextView) shelfFrame.findViewById(R.id.tv_folder_select_all);// 全选
        folderSelectAllText.setOnClickListener(setAlphaValue);
        folderSelectAllText.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.white_selector)));
        titleText = (TextView) shelfFrame.findViewById(R.id.tv_folder_name);
        titleText.setOnClickListener(setAlphaValue);
        searchEdit = (EditText) shelfFrame.findViewById(R.id.etv_folder_name);// 文件夹名称输入框
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        folderNameLayout = (LinearLayout) shelfFrame.findViewById(R.id.ll_folder_name);//文件夹名称
        folderNameIcon = shelfFrame.findViewById(R.id.iv_folder_name);
        shelfFrame.setTouchListener(headerClickListener);

        selectedBooksTitle = (TextView) shelfFrame.findViewById(R.id.title_selected_books);
        // Uses editBarHeight as it is at this point, so a value set in showEditBar has to come
        // first for the heights to match.
        selectedBooksTitle.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, editBarHeight));

        if (((ActivityBase) getActivity()).isTransparentStatusBarAble()) {
            selectedBooksTitle.setPadding(selectedBooksTitle.getPaddingLeft(), Util.getStatusBarHeight(), selectedBooksTitle.getPaddingRight(), selectedBooksTitle.getPaddingBottom());
        }

        bottomBar = (LinearLayout) shelfFrame.findViewById(R.id.bookshelf_folder_ll);//文件夹编辑区最底部

        layoutFolderTitle();
        // Added below bottomLayout when it is visible and attached, so the bottom bar stays on top
        // of the folder overlay; otherwise added last, on top of everything.
        if (bottomLayout != null && bottomLayout.getVisibility() == View.VISIBLE && rootView.indexOfChild(bottomLayout) >= 0) {
            rootView.addView(shelfFrame, rootView.indexOfChild(bottomLayout));
        } else {
            rootView.addView(shelfFrame);
        }

        updateSelectedCountText(ShelfCache.getInstance().size2());
    }

    public final void showDeleteBookDialog(final String bookID, String bookName, final int onlineBookId) {

        // Books with an online id get the delete-and-redownload label on the confirm button.
        final String tag = APP.getString(onlineBookId > 0 ? R.string.dialog_bookshelf_del_redownload : R.string.btn_ok);

        IDefaultFooterListener deleteLister = new IDefaultFooterListener() {
            @Override
            public void onEvent(int type, Object obj) {

                // Type 1 and a null obj are ignored; obj must be a Boolean, or the cast below
                // throws.
                if (type != 1 && obj != null) {
                    // Only event type 11 acts; any other type does nothing.
                    boolean isOpen = type == 11;
                    boolean isFold = (Boolean) obj;

                    if (isOpen) {
                        if (onlineBookId > 0) {
                            String path = URL.URL_BOOK_ONLINE_DETAIL + onlineBookId;
                            PageRouter.open(BookShelfFragment.this.getActivity(), path, null);
                        }

                        if (isFold) {
                            BookShelfFragment.refreshHeader(BookShelfFragment.this);
                        } else {

                            // The folder id is read before the book is deleted, because afterwards
                            // the book's row is gone; the folder is then removed only if it is now
                            // empty.
                            String classId = DBAdapter.getInstance().queryBookListClassById(bookID);
                            DBAdapter.getInstance().deleteBook(bookID);
                            BookShelfSearch.getInstance().removeBook(bookID);

                            if (!TextUtils.isEmpty(classId)) {
                                DBAdapter.getInstance().deleteFolderIfIsEmpty(classId);
                            }

                            // Returns the shelf to normal mode only after a book has actually been
                            // deleted.
                            BookShelfFragment.this.switchShelfMode(BookShelfFragment.ShelfMode.Normal, null, null);
                        }
                    }
                }
            }
        };

        ShelfDialogs.showDeleteConfirmDialog(getActivity(), APP.getString(R.string.clear_book_byBookshelf), APP.getString(R.string.clear_other_book), APP.getString(R.string.btn_cancel), tag, deleteLister);
    }

    public final void showFolderView() {
        addCoverImageView();
        shelfFrame.setVisibility(View.VISIBLE);

        folderBackground.setVisibility(View.VISIBLE);

        // The blurred background is captured before the fade-in starts, so the fade shows it.
        captureBlurBackground();

        setFolderEditing(true);
        AnimationHelper.alphaAnimate(folderBackground, 0, 1, animDuration, Boolean.FALSE, null);
        AnimationHelper.alphaAnimate(backgroundImage, 0, 1, animDuration, Boolean.FALSE, null);

        // The bottom bar slides up from one full own height below; the folder view is filled at
        // the start and wired to its listeners only at the end, once the page view exists.
        AnimationHelper.translateRelativeAnimate(bottomBar, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, animDuration, new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                BookShelfFragment.updateFolderView(BookShelfFragment.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The page view is looked up by using the current page index as its view id; null
                // means no page was found and no wiring is done.
                ViewGridFolder gridFolder = (ViewGridFolder) BookShelfFragment.getFolderPager(BookShelfFragment.this).findViewById(BookShelfFragment.getFolderPager(BookShelfFragment.this).getCurrentItem());
                if (gridFolder != null) {
                    gridFolder.setFragment(BookShelfFragment.this);
                    gridFolder.setFolderChangeListener(BookShelfFragment.getFolderChangeListener(BookShelfFragment.this));
                    gridFolder.setFolderMoveListener(BookShelfFragment.getFolderMoveListener(BookShelfFragment.this));
                    gridFolder.setLayoutHelper(BookShelfFragment.getLayoutHelper(BookShelfFragment.this));
                    gridFolder.setSortHelper(BookShelfFragment.getShelfHelper(BookShelfFragment.this));
                    // The folder opens in edit mode only when the cached shelf mode is
                    // Edit_Normal.
                    gridFolder.setEditMode(ShelfCache.getInstance().getShelfMode() == ShelfMode.Edit_Normal);
                    ((AdapterFoldGrid) gridFolder.getAdapter()).setSelectListener(BookShelfFragment.getSelectListener(BookShelfFragment.this));
                }
            }
        });
        updateSelectAllButton();
    }

    public final void initGridView() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        gridShelf = new ViewGridBookShelf(getActivity());
        gridShelf.setLayoutParams(lp);
        gridShelf.setClipChildren(false);
        gridShelf.setClipToPadding(false);
        gridShelf.setFadingEdgeLength(0);
        gridShelf.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridShelf.setFragment(BookShelfFragment.this);
        gridShelf.setLoadListener(folderScrollListener);
        gridShelf.setSortHelper(bookClickListener);
        gridShelf.setLayoutHelper(longClickListener);
        gridShelf.setVerticalScrollBarEnabled(false);
        gridShelf.setHorizontalScrollBarEnabled(false);
        gridShelf.setHeadParent(headParent);

        gridAdapter = new AdapterGridList(getActivity());
        // Display mode 0 is the grid; initListView uses 1 for the same AdapterGridList class.
        gridAdapter.setDisplayMode(0);
        gridAdapter.setItems(bookList);

        // Sets currentAdapter and currentShelf to the grid; the last of initGridView and
        // initListView to run decides which shelf is current.
        currentAdapter = gridAdapter;
        gridShelf.setAdapter(currentAdapter);

        // 绑定曝光接口
        ExposeTracker mExposeTracker = new ExposeTracker();
        gridShelf.bindAdapter(mExposeTracker, new ExposeTracker.ExposeCallback() {
            @Override
            public void onExpose(View view, int position) {
                // Each position is recorded the first time it is exposed, so openBookAt runs once
                // per position, not on every scroll past.
                if (!BookShelfFragment.getGridShelf(BookShelfFragment.this).isPositionSelected(position)) {
                    BookShelfFragment.getGridShelf(BookShelfFragment.this).addSelectedPosition(position);
                    BookShelfFragment.getBookGrid(BookShelfFragment.this).openBookAt(position);
                }
            }
        });

        gridShelf.setRecyclerListener(new RecyclerListener() {
            @Override
            public void onRecycled() {
                BookShelfFragment.this.setScrollLocked(true);
            }
        });

        currentShelf = gridShelf;
        // Inserted at index 0, so it sits below every other child of headParent.
        headParent.addView(gridShelf, 0, lp);
    }

    public final void openBookDetail(int cid, int reqType) {
        // A cid of 0 is treated as no book and does nothing.
        if (cid == 0)
            return;

        int netType = PluginRely.getNetType();

        // A net type of -1 means no connection: a toast is shown and nothing is opened.
        if (netType == -1) {
            // 弹吐司
            PluginRely.showToast(R.string.tip_net_error);
            return;
        }

        // 区别俱乐部
        Bundle b = new Bundle();
        // Request types 26 and 27 open the club detail page in a new activity; any other type
        // opens the book detail page with the id passed in the bundle.
        if (26 == reqType || 27 == reqType) {
            String url = "plugin://pluginwebdiff_bookstore/ClubDetailFragment?id=" + cid + "&reqType=" + reqType + "&tryPlay=false";
            PageRouter.openWithNewActivity(getActivity(), url, null, -1, true);
        } else {
            b.putString("bookid", String.valueOf(cid));
            PageRouter.open((Activity) getContext(), "plugin://pluginwebdiff_bookdetail/BookDetailFragment", b);
        }
    }

    public final void startSearch() {
        // The search flag is saved before the mode check, so it is set even when the tap only
        // leaves edit mode.
        SPHelperTemp.getInstance().setBoolean("book_shelf_search", true);
        // In either edit mode the tap leaves edit mode instead of opening search; isSearchBlocked
        // can stop even that.
        if (shelfMode == ShelfMode.Edit_Normal || shelfMode == ShelfMode.Eidt_Drag) {
            if (isSearchBlocked()) {
                return;
            }

            animateShelfMode(null, false);
        } else {
            EventTracker.trackShelfBlockClick("search", "", "", "", "", "");

            PluginFactory.launchSearchPlugin(getActivity(), 1);
        }
    }

    public final void initListView() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        listShelf = new ViewListBookShelf(getActivity());
        listShelf.setLayoutParams(lp);
        listShelf.setClipChildren(false);
        listShelf.setClipToPadding(false);
        listShelf.setFadingEdgeLength(0);
        listShelf.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listShelf.setFragment(BookShelfFragment.this);
        // The list shelf gets no load listener, unlike the grid shelf, which uses
        // folderScrollListener.
        listShelf.setLoadListener(null);
        listShelf.setSortHelper(bookClickListener);
        listShelf.setLayoutHelper(longClickListener);
        listShelf.setVerticalScrollBarEnabled(false);
        listShelf.setHorizontalScrollBarEnabled(false);
        listShelf.setHeadParent(headParent);

        listAdapter = new AdapterGridList(getActivity());
        listAdapter.setDisplayMode(1);
        listAdapter.setItems(bookList);

        currentAdapter = listAdapter;
        listShelf.setAdapter(currentAdapter);

        // 绑定曝光接口
        ExposeTracker mExposeTracker = new ExposeTracker();
        listShelf.bindAdapter(mExposeTracker, new ExposeTracker.ExposeCallback() {
            @Override
            public void onExpose(View view, int position) {
                if (!BookShelfFragment.getListShelf(BookShelfFragment.this).isPositionSelected(position)) {
                    BookShelfFragment.getListShelf(BookShelfFragment.this).addSelectedPosition(position);
                    // Exposure in the list shelf is recorded through the list shelf's own
                    // selection set, but the book is still opened through the grid.
                    BookShelfFragment.getBookGrid(BookShelfFragment.this).openBookAt(position);
                }
            }
        });

        listShelf.setRecyclerListener(new RecyclerListener() {
            @Override
            public void onRecycled() {
                BookShelfFragment.this.setScrollLocked(true);
            }
        });

        currentShelf = listShelf;
        headParent.addView(listShelf, 0, lp);
    }
}
