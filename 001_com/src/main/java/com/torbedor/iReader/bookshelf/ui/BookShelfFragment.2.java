package com.torbedor.iReader.bookshelf.ui;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorBookShelf;
import com.torbedor.iReader.Platform.Collection.behavior.repair.sensorEvent.SensorChildParam;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.item.FileItem;
import com.torbedor.iReader.bookshelf.rec.adapter.ShelfRecBookPagerAdapter;
import com.torbedor.iReader.bookshelf.rec.helper.GlazyPagerTransformer;
import com.torbedor.iReader.bookshelf.ui.view.BookShelfTopView;
import w8.CartoonBookUtil;
import com.torbedor.iReader.core.ebk3.EBK3DownloadManager;
import com.torbedor.iReader.core.notebook.NotebookManager;
import com.torbedor.iReader.module.idriver.Callback;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.sign.DigestData;
import com.torbedor.iReader.sign.ReadTimeLayout;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.pdf.SlideConfigManager;

import data.BookInfo2;
import data.BookShelfData;
import data.DownloadInfo;

import app.bookshelf.listener.PushJumpHandler;

import app.reader.launch.BookLauncher;

import listener.FolderChangeListener;

import app.bookshelf.dialog.BookshelfRecommendWindow;
import app.bookshelf.dialog.WindowUtils;

import app.bookshelf.data.TmpBookPrefs;

import presenter.BookShelfPresenter;

import app.bookshelf.view.ReadTimeCallback;

import app.navigation.PageRouter;

import app.stat.EventReporter;
import app.stat.EventTracker;
import app.stat.SensorsAnalytics;

import app.bookshelf.BookshelfSyncManager;

import app.stats.upload.TrackingHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class BookShelfFragment extends BaseFragment<BookShelfPresenter> implements ReadTimeCallback
{

    public OpenBookView openBookView;
    public int savedPosition;
    public EditText searchEdit;
    public android.view.MenuItem addMenuItem;
    public android.view.MenuItem searchMenuItem;
    public PlayTrendsView playTrendsView;
    public ReadTimeLayout readTimeLayout;
    public Bitmap blurBitmap;
    public TextView selectedCountText;
    public ViewPager recBookPager;
    public ShelfRecBookPagerAdapter recPagerAdapter;
    public PopupWindow signTipPopWindow;
    public ImageView arrowImage;
    public BookshelfRecommendWindow popupHelper;
    public View decorationView;
    public AdapterGridList gridAdapter;
    public AdapterGridList listAdapter;
    public AdapterGridList currentAdapter;
    public FrameLayout rootLayout;
    public ArrayList<String> folderNames;
    public FrameLayout bottomFrame;
    public BookShelfData dataSource;
    public BottomRelativeLayout bottomLayout;
    public LinearLayout bottomBar;
    public LinearLayout bottomBar2;
    public LinearLayout bottomLinearLayout;
    public String currentClass;
    public RelativeLayout contentLayout;
    public Point firstPoint;
    public RelativeLayout rootLayout2;
    public boolean isEditMode;
    public ZYToolbar toolbar;
    public BookShelfFrameLayout editFrame;
    public BookShelfTopView topView;
    public ViewShelfHeadParent headParent;
    public ViewGridBookShelf gridShelf;
    public ViewListBookShelf listShelf;
    public AbsViewBookShelf currentShelf;
    public AbsViewBookShelf otherShelf;
    public ImageView backgroundImage;

    // 动画时间
    public long animDuration = 250L; // ms
    public long shortAnimDuration = 150L; // ms

    public BookInfo2 dragBook = null;

    // true 为宫格模式, false 为列表模式
    public volatile boolean isNormalMode = true;
    public int animDelay = 0;

    public volatile CopyOnWriteArrayList<BookshelfSyncManager.ShelfItem> bookList =
        new CopyOnWriteArrayList<>();

    public FolderChangeListener dialogCallback = new FolderChangeListener()
    {
        @Override
        public void onFolderRenamed(String folderId)
        {
            BookShelfFragment.onFolderNameChanged(BookShelfFragment.this, folderId);
        }
    };

    public AdapterFoldGrid.SelectListener foldListener = new AdapterFoldGrid.SelectListener()
    {
        @Override
        public void onSelect(int position, boolean isChecked)
        {
            BookShelfFragment.onFoldItemSelected(BookShelfFragment.this, position, isChecked);
        }
    };

    public enum ShelfMode
    {
        Normal, Edit_Normal, Eidt_Drag
    }

    public enum OpenMode
    {
        NONE, Animation
    }

    public final void setupFolderView()
    {
        ViewGridFolder fv = getCurrentFolderView();
        if (fv != null)
        {
            currentClass = fv.getFolderId();
            fv.setFolderChangeListener(dialogCallback);
            fv.setFolderMoveListener(dragListener);
            fv.setLayoutHelper(longClickListener);
            fv.setSortHelper(bookClickListener);
            AdapterFoldGrid adapter = (AdapterFoldGrid)fv.getAdapter();
            adapter.setSelectListener(foldListener);
            if (ShelfCache.getInstance().getShelfMode() == ShelfMode.Edit_Normal)
            {
                fv.setEditMode(true);
                adapter.notifyDataSetChanged();
            }
            else
            {
                fv.setEditMode(false);
            }
        }
        updateSelectAllButton();
    }

    /**
     * Decides whether a shelf tap may go on to open the book; false means it was handled here
     * (download toggled, toast, dialog or path fix) and the caller must not open it. Also stores
     * the book in dragBook as a side effect, even when it returns false.
     */
    public final boolean checkBookOpenable(BookInfo2 b_, View v)
    {
        dragBook = b_;
        if (b_ != null)
        {
            DownloadInfo downloadInfo = b_.downloadInfo;
            // A non-zero download state means the file is still being fetched or paused, so a tap
            // toggles that download instead of opening the book.
            if (downloadInfo != null && downloadInfo.state != 0)
            {
                if (b_.type == 29)
                {
                    NotebookManager.getInstance().toggleDownload(dragBook.filePath);
                }
                else
                {
                    EBK3DownloadManager.getInstance().toggleDownload(dragBook.filePath);
                }
                findAndHighlightBook(dragBook.filePath, false);
                return false;
            }
        }
        // Type 29 files that are present on disk are refused with a toast rather than opened.
        if (b_ != null && b_.type == 29 && new File(dragBook.filePath).exists())
        {
            APP.showToast("当前版本不支持笔记");
            return false;
        }

        // Only a file path that is set but missing on disk is handled here; cartoon books are left
        // out because of their cartoonInfo.
        if (dragBook != null && !TextUtils.isEmpty(dragBook.filePath) && !new File(dragBook.filePath).exists()
                && !CartoonBookUtil.isCartoon(dragBook.cartoonInfo))
        {
            int type = dragBook.type;
            // 类型 26、27 不做文件检测
            if (type != 26 && type != 27)
            {
                // A bookId of 0 marks a book with no server id, so it cannot be fetched again; it
                // either gets a relocated local path or a delete prompt.
                if (b_.bookId == 0 && type != 29)
                {
                    if (dragBook.isLocalBook() && !TextUtils.isEmpty(dragBook.filePath) && dragBook.filePath.contains("/"))
                    {
                        // 为本地书籍时修正一下书籍的本地存储路径
                        String[] spilt = dragBook.filePath.split("/");
                        if (spilt.length > 0)
                        {
                            String fileName = spilt[spilt.length - 1];
                            if (new File(PATH.getBookDir() + fileName).exists())
                            {
                                dragBook.filePath = PATH.getBookDir() + fileName;
                                BookItem item = DBAdapter.getInstance().queryBook(dragBook.id);
                                item.mFile = dragBook.filePath;
                                DBAdapter.getInstance().updateBook(item);
                                // Office types open without the cover animation. Returns false
                                // because the book has already been opened here.
                                openBook(dragBook, v, FileItem.isOffice(b_.type) ? OpenMode.NONE : OpenMode.Animation);
                                return false;
                            }
                        }
                    }
                    showDeleteBookDialog(dragBook.filePath, dragBook.name, dragBook.bookId);
                }
                else
                {
                    // Books with a server id are passed to the presenter, and the shelf scrolls to
                    // highlight them.
                    mPresenter.handleRecEvent(b_);
                    findAndHighlightBook(b_.filePath, false);
                }
                return false;
            }
        }

        if (dragBook != null && dragBook.type == 12)
        {
            if (!PluginManager.isInstall("pluginwebdiff_pdf"))
            {
                PushJumpHandler.showPdfPluginDialog();
                return false;
            }
            // Version 10.0 is the lowest PDF plugin version that is accepted; older installs get
            // an update prompt rather than opening.
            if (PluginManager.getPluginVersion("pluginwebdiff_pdf") < 10.0)
            {
                String m = APP.getString(R.string.tip_confirm_update_pdf);
                APP.showDialog(APP.getString(R.string.ask_tital), m,
                    R.array.alert_btn_d, new IDefaultFooterListener()
                    {
                        @Override
                        public void onEvent(int which, Object obj)
                        {
                            // Button 1 dismisses the dialog; button 11 starts the PDF plugin flow.
                            // Any other code does nothing.
                            if (which == 1)
                            {
                                return;
                            }
                            if (which == 11)
                            {
                                Plugin.startPluginPDF(APP.getCurrActivity());
                            }
                        }
                    }, null);
                return false;
            }
        }
        if (dragBook != null && FileItem.isOffice(dragBook.type)
                && !PluginFactory.createPlugin("plugin_office").isInstall(0.0, false))
        {
            PushJumpHandler.showOfficePluginDialog();
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the header is fully collapsed (scrollY 0). A fully expanded header is
     * collapsed first and the call returns false, so a second gesture is needed.
     */
    public boolean checkHeadScroll()
    {
        // 头部完全展开时先收回
        if (headParent.getScrollY() == -ViewShelfHeadParent.HEAD_HEIGHT)
        {
            headParent.scrollHeadTo(0);
            return false;
        }
        return headParent.getScrollY() == 0;
    }

    /**
     * Runs only while an adapter exists. The work goes to the UI thread, and any voice controller
     * is stopped and cleared before the selection changes.
     */
    public final void updateFoldSelection(final int position, final boolean isChecked)
    {
        if (currentAdapter != null)
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (BookShelfFragment.getVoiceController(BookShelfFragment.this) != null)
                    {
                        BookShelfFragment.getVoiceController(BookShelfFragment.this).stop();
                        BookShelfFragment.setVoiceController(BookShelfFragment.this, null);
                    }
                    BookshelfSyncManager.getInstance().updateSelection(position, isChecked);
                    if (BookShelfFragment.getShelfAdapter(BookShelfFragment.this) != null)
                    {
                        BookShelfFragment.onFolderChanged(BookShelfFragment.this);
                    }
                }
            });
        }
    }

    public final void initRecBookPager()
    {
        recBookPager = (ViewPager)headParent.findViewById(R.id.bookshelf_viewpager);
        if (recBookPager != null)
        {
            recPagerAdapter = new ShelfRecBookPagerAdapter(getActivity(), mPresenter);
            recBookPager.setPageTransformer(true, new GlazyPagerTransformer(recBookPager));
            recBookPager.setAdapter(recPagerAdapter);
            recBookPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageSelected(int position)
                {
                    if (mPresenter != null && mPresenter.isViewAttached())
                    {
                        mPresenter.setRecPosition(position);
                        mPresenter.openRecBook(position);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                {
                }

                @Override
                public void onPageScrollStateChanged(int state)
                {
                    // State 0 is the idle state. Once idle within five pages of the end (current
                    // item >= count - 5, e.g. item 15 of 20), more books are requested, but only
                    // while the placeholder has view type 1111.
                    if (state == 0 && BookShelfFragment.getRecBookPager(BookShelfFragment.this).getCurrentItem()
                            >= BookShelfFragment.getRecPagerAdapter(BookShelfFragment.this).getCount() - 1 - 4)
                    {
                        // 滑动到接近末尾时，加载更多的rec book
                        if (mPresenter.freeRecPlaceholder != null && mPresenter.freeRecPlaceholder.getViewType() == 1111)
                        {
                            mPresenter.loadRecBooks(false);
                        }
                    }
                }
            });
        }
        else
        {
            // A null adapter tells callers that this header has no recommendation pager.
            recPagerAdapter = null;
        }
    }

    public final void startDigestFragment(DigestData digest, DigestData calendar, int where)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_digest", digest);
        bundle.putSerializable("data_calendar", calendar);
        bundle.putInt("location_where", where);
        BaseFragment fragment = PageRouter.createPluginFragment(
            PageRouter.buildPluginUrl("pluginwebdiff_bookshelfcard") + "/DigestFragment", bundle);
        if (fragment != null)
        {
            getCoverFragmentManager().startFragment(fragment);
        }
    }

    /**
     * Hiding recycles the bitmap and drops the image view from rootLayout, so showing it again
     * needs a new blurBitmap. A recycled or null bitmap is never set.
     */
    public final void showBlurBackground(boolean show)
    {
        if (show)
        {
            if (blurBitmap != null && !blurBitmap.isRecycled() && backgroundImage.getVisibility() != View.VISIBLE)
            {
                backgroundImage.setImageBitmap(blurBitmap);
                backgroundImage.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            recycleBlurBitmap();
            backgroundImage.setVisibility(View.GONE);
            // The view is removed only when rootLayout is its parent, so a view attached somewhere
            // else is left alone.
            if (backgroundImage.getParent() != null && backgroundImage.getParent() == rootLayout)
            {
                rootLayout.removeView(backgroundImage);
            }
        }
    }

    public final void initSignTipPopup()
    {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        arrowImage = new ImageView(getContext());
        arrowImage.setImageResource(R.drawable.pop_tip_sign_arrow);
        LinearLayout.LayoutParams arrowParams =
            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arrowParams.gravity = Gravity.RIGHT;
        arrowParams.rightMargin = Util.dipToPixel(getContext(), 16);
        container.addView(arrowImage, arrowParams);

        TextView contentTv = new TextView(getContext());
        contentTv.setText("签到在这里啦");
        contentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0F);
        contentTv.setTypeface(Typeface.DEFAULT_BOLD);
        contentTv.setTextColor(Color.parseColor("#FFFCFCFC"));
        contentTv.setBackgroundResource(R.drawable.pop_tip_sign_bg);
        contentTv.setPadding(
            Util.dipToPixel(getContext(), 12), Util.dipToPixel(getContext(), 8),
            Util.dipToPixel(getContext(), 12), Util.dipToPixel(getContext(), 8));
        container.addView(
            contentTv, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentTv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                BookShelfFragment.refreshSortOrder(BookShelfFragment.this);
            }
        });

        // Starts invisible and non-focusable, so the popup neither takes focus nor closes on
        // outside touches; it has to be dismissed in code.
        container.setVisibility(View.INVISIBLE);
        signTipPopWindow = new PopupWindow(
            container, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        signTipPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        signTipPopWindow.setFocusable(false);
        signTipPopWindow.setOutsideTouchable(false);
    }

    /**
     * Net books return early. A PDF whose update prompt is enabled asks first, and any button
     * other than 1 or 11 still opens the book without animation.
     */
    public final void openBookWithCheck(final BookInfo2 bookInfo)
    {
        if (isNetBook(bookInfo))
        {
            return;
        }

        if (checkBookOpenable(bookInfo, null))
        {
            if (bookInfo != null && bookInfo.type == 12 && SlideConfigManager.getInstance().isPdfUpdateEnabled())
            {
                String msg = APP.getString(R.string.tip_confirm_update_pdf);
                APP.showDialog(APP.getString(R.string.ask_tital), msg,
                        R.array.alert_btn_d, new IDefaultFooterListener() {
                            @Override
                            public void onEvent(int which, Object obj) {
                                if (which == 1) {
                                    return;
                                }
                                if (which == 11) {
                                    Plugin.startPluginPDF(APP.getCurrActivity());
                                } else {
                                    BookShelfFragment.accessOpenBookOrFix(BookShelfFragment.this, bookInfo, null,
                                            OpenMode.NONE);
                                }
                            }
                        }, null);
            } else {
                openBookOrFix(bookInfo, null, OpenMode.NONE);
            }
        }
    }

    /**
     * Without a recorded first point no animation ran, so only the cache is cleared. Otherwise the
     * shelf state updates when the reverse animation ends.
     */
    public final void endOpenBookAnim(boolean isCommited, boolean isDone)
    {
        if (openBookView == null)
        {
            return;
        }
        if (!openBookView.isFirstPointSetted())
        {
            clearOpenBookCache();
        }
        else
        {
            openBookView.endAnim(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationCancel(Animator animation)
                {
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    BookShelfFragment.updateShelfState(BookShelfFragment.this);
                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {
                }

                @Override
                public void onAnimationStart(Animator animation)
                {
                }
            }, dataSource);
        }
    }

    public void updateShelfDecoration()
    {
        currentShelf.refreshTheme();
        if (otherShelf != null)
        {
            otherShelf.refreshTheme();
        }
        headParent.refreshTheme();
        if (ThemeManager.getInstance().getBoolean(R.bool.has_shelf_decoration))
        {
            // The decoration is rebuilt whenever it has been detached, so repeated theme refreshes
            // do not stack several copies.
            if (decorationView == null || decorationView.getParent() == null)
            {
                decorationView = new View(getContext());
                // Grid mode takes the drawable from the theme, while list mode uses the app's own
                // resource of the same name.
                if (isNormalMode)
                {
                    decorationView.setBackgroundDrawable(ThemeManager.getInstance()
                            .getDrawable(R.drawable.theme_shelf_header_decoration));
                }
                else
                {
                    decorationView.setBackgroundDrawable(getResources().getDrawable(R.drawable.theme_shelf_header_decoration));
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ThemeManager.getInstance()
                        .getDimensionPixelSize(R.dimen.theme_shelf_decoration_width),
                        ThemeManager.getInstance().getDimensionPixelSize(R.dimen.theme_shelf_decoration_height));
                params.gravity = Gravity.LEFT;
                params.leftMargin = Util.dipToPixel(getResources(), 100);
                if (((ActivityBase)getActivity()).isTransparentStatusBarAble())
                {
                    params.topMargin = Util.getStatusBarHeight();
                }
                rootLayout.addView(decorationView, params);
                if (currentShelf != null)
                {
                    // 装饰随书架的滚动位置偏移
                    int offset = -(currentShelf.getChildAt(0) == null ? 0 : currentShelf.getChildAt(0).getTop())
                            + currentShelf.getFirstVisibleRow() * BookImageView.measuredImageHeight
                            + currentShelf.getTopPaddingValue();
                    int translation = offset >= 0 ? offset : 0;
                    decorationView.setTranslationY(-translation);
                }
            }
        }
        else
        {
            if (decorationView != null && decorationView.getParent() != null)
            {
                rootLayout.removeView(decorationView);
                decorationView = null;
            }
        }
        if (headParent.getTopView() != null)
        {
            headParent.getTopView().refresh();
        }
    }

    /**
     * Returns true only for recommended-book views; they open the detail page instead of a local
     * file, and the click is tracked with the display mode.
     */
    public final boolean handleRecBookClick(BookInfo2 b_, BookImageView view, int position)
    {
        if (b_ != null && view != null && view.isRecBook)
        {
            BookLauncher.openBookDetail(String.valueOf(b_.bookId), 100, null);
            EventTracker.trackShelfContentClick("click_bookshelf_content", "1775", b_,
                    isNormalMode ? "宫格" : "列表", position);
            return true;
        }
        return false;
    }

    public final void switchShelfMode()
    {
        // 书架布局方式改变
        SensorChildParam.Content content = new SensorChildParam.Content();
        content.setContent("宫格列表模式切换");
        content.setContent_number("3");
        SensorBookShelf.clickBookshelfContent(content, null);

        // Flips between grid and list and saves the choice. The cached image height is reset to -1
        // because row height differs between the two layouts.
        isNormalMode ^= true;
        TmpBookPrefs.getInstance().putBoolean("SP_KEY_SHELF_GRID", isNormalMode);
        EventTracker.clickViewTypeChange(isNormalMode);
        BookImageView.measuredImageHeight = -1;
        boolean needScrollTop;
        if (isNormalMode)
        {
            if (listShelf != null && listShelf.getVisibility() == View.VISIBLE)
            {
                listShelf.setVisibility(View.INVISIBLE);
            }
            // A shelf kept INVISIBLE from an earlier switch is reused at its scroll position.
            // Otherwise it is rebuilt and scrolled to the top.
            if (gridShelf != null && gridShelf.getVisibility() == View.INVISIBLE)
            {
                gridShelf.setVisibility(View.VISIBLE);
                needScrollTop = false;
            }
            else
            {
                initGridView();
                needScrollTop = true;
            }
            currentShelf = gridShelf;
            otherShelf = listShelf;
            currentAdapter = gridAdapter;
        }
        else
        {
            if (gridShelf != null && gridShelf.getVisibility() == View.VISIBLE)
            {
                gridShelf.setVisibility(View.INVISIBLE);
            }
            if (listShelf != null && listShelf.getVisibility() == View.INVISIBLE)
            {
                listShelf.setVisibility(View.VISIBLE);
                needScrollTop = false;
            }
            else
            {
                initListView();
                needScrollTop = true;
            }
            currentShelf = listShelf;
            otherShelf = gridShelf;
            currentAdapter = listAdapter;
        }
        headParent.setShelf(currentShelf);
        initScrollListener();
        reloadBookList();

        // The empty view shows only when there are neither books nor recommendations, and edit
        // mode is left in that case.
        if ((bookList != null && bookList.size() > 0) || BookshelfSyncManager.getInstance().hasRecommend())
        {
            removeTipLayout();
        }
        else
        {
            showEmptyView();
            finishEdit();
        }
        if (readTimeLayout != null)
        {
            readTimeLayout.onThemeChanged(true);
        }
        applyThemeBackground();
        ((ActivityBookShelf)getActivity()).setStatusBarColor(0);
        final boolean isNeedScrollTop = needScrollTop;
        // Padding is applied on the next frame, after the new shelf is attached. List mode adds
        // 25dp, and the status bar height is added when the status bar is transparent.
        getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                int height =
                    BookShelfFragment.getCurrentShelf(BookShelfFragment.this) instanceof ViewListBookShelf
                        ? Util.dipToPixel2(25) : 0;
                if (((ActivityBase)getActivity()).isTransparentStatusBarAble())
                {
                    BookShelfFragment.getCurrentShelf(BookShelfFragment.this).resetLayout();
                    BookShelfFragment.getCurrentShelf(BookShelfFragment.this).setTopPadding(height
                        + BookShelfFragment.getCurrentShelf(BookShelfFragment.this).getTopPaddingValue()
                        + Util.getStatusBarHeight());
                }
                else
                {
                    BookShelfFragment.getCurrentShelf(BookShelfFragment.this).resetLayout();
                    BookShelfFragment.getCurrentShelf(BookShelfFragment.this).setTopPadding(height
                        + BookShelfFragment.getCurrentShelf(BookShelfFragment.this).getTopPaddingValue());
                }
                if (isNeedScrollTop)
                    BookShelfFragment.getCurrentShelf(BookShelfFragment.this).scrollToPosition(0);
            }
        });
    }

    /**
     * Cursor errors are logged and swallowed, so a failed reopen leaves the shelf without a cursor
     * instead of crashing.
     */
    public void changeCursor(boolean refresh)
    {
        try
        {
            closeCursor();
            openCursor(refresh);
        }
        catch (Throwable e)
        {
            LOG.E("log", e.getMessage());
            LOG.I("LOG", " book shelf changeCursor Exception");
        }
    }

    public final void initThemeViews()
    {
        applyThemeBackground();
        addThemeView(headParent);
        addThemeView(readTimeLayout);
        addThemeView(currentShelf, "paddingBottom", R.dimen.bookshelf_content_padding_bottom);
        addThemeView(toolbar, "background", R.drawable.theme_global_view_background);
    }

    public final void showPendingPopup()
    {
        if (popupHelper != null && WindowUtils.isShowedToday())
        {
            popupHelper.showPending();
        }
    }

    public final void loadTopAd()
    {
        if (topView != null)
        {
            topView.loadAd(new Callback()
            { // eva 福利 打点
                @Override
                public void onReply(Bundle rs_, Object... params)
                {
                    if (rs_ != null && rs_.getBoolean("isEvaWelfareClick", false))
                    {
                        EventReporter.reportBookshelfClick(!TextUtils.isEmpty(rs_.getString("content"))
                                ? rs_.getString("content") : "去领奖");
                    }
                    BookShelfFragment.onTopAdReply(BookShelfFragment.this);
                }
            });
        }
    }

    public final void updateBottomBarLayout()
    {
        if (bottomBar != null)
        {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
            // Multi-window mode uses a 60dp top margin instead of 120dp because less height is
            // available.
            params.topMargin = Util.dipToPixel(APP.getAppContext(), APP.isInMultiWindowMode ? 60 : 120);
            bottomBar.setLayoutParams(params);
        }
    }

    public final void initTopView()
    {
        topView = (BookShelfTopView)headParent.findViewById(R.id.bookshelf_sign);
        if (topView != null)
            topView.onVisibilityChange(7);
    }

    /**
     * The image view lets go of the bitmap before recycle(), so it never draws a recycled bitmap.
     * The field is nulled so later checks see it as gone.
     */
    public final void recycleBlurBitmap()
    {
        if (backgroundImage != null)
        {
            backgroundImage.setImageBitmap(null);
        }
        if (blurBitmap != null)
        {
            if (!blurBitmap.isRecycled())
            {
                blurBitmap.recycle();
            }
            blurBitmap = null;
        }
    }

    public final void trackNoNetPageTime()
    {
        // 无网络时上报书架页面停留时长
        if (Device.getNetType() == -1 && !TrackingHelper.keepBackShown && TrackingHelper.pageStartTime > 0L)
        {
            SensorsAnalytics.trackBookshelfNoNet(System.currentTimeMillis() - TrackingHelper.pageStartTime);
        }
    }

    /**
     * True while a drag is shown either on the main grid or inside the open folder grid.
     */
    public boolean isDragState()
    {
        if (gridShelf != null && gridShelf.dragView != null && gridShelf.dragView.isShown())
        {
            return true;
        }
        AbsViewGridBookShelf gridView = getCurrentFolderView();
        if (gridView != null && gridView.dragView != null && gridView.dragView.isShown())
        {
            return true;
        }
        return false;
    }

    public void refreshTopView()
    {
        if (topView != null)
        {
            topView.refresh();
        }
    }

}
