package com.torbedor.iReader.home.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import shelfmode.ShelfModeListener;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.PullToRefresh.BookShelfPullLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.bookshelf.ui.BookShelfFrameLayout;
import com.torbedor.iReader.bookshelf.ui.FolderViewPager;
import com.torbedor.iReader.bookshelf.ui.ViewGridBookShelf;
import com.torbedor.iReader.bookshelf.ui.ViewGridFolder;
import com.torbedor.iReader.bookshelf.ui.filter.FilterViewHelper;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.RecommendBook;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.UiUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.OpenBookView;
import com.torbedor.read.R;
import com.torbedor.read.kt.floatviewandbanner.view.ImageWithDelete;
import com.torbedor.read.kt.model.CategoryItemBean;
import com.torbedor.read.kt.model.ReceivePrize;
import com.torbedor.read.kt.model.VipSubscribeInfo;
import com.torbedor.read.kt.statistic.model.PopupWindowEventModel;
import com.torbedor.read.kt.viewmodel.AllCategoryViewModel;

import config.FeatureConfig;
import dialog.LoadingDialog;
import expose.ExposeHelper;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kf.ShelfRecommender;
import report.ShelfReporter;

import shelfdata.FolderAdapter;
import q8.ShelfManager;
import shelfitem.ShelfBookItem;

import shelfui.BookShelfManager;
import shelfui.NotifyListener;

import tips.ShelfTipManager;
import vip.VipSubscribeHelper;

public class HomeBookShelfFragment extends BookStoreFragmentBase implements ShelfModeListener {
    public static final int FOLDER_TOP_MARGIN = Util.dipToPixel(APP.getAppContext(), 80);
    public String currentFolder;
    public boolean isEditMode;
    public View headDeleteIcon;
    public boolean isDragging;
    public View folderBarView;
    public boolean isDragEnded;
    public View bottomMenuView;
    public LinearLayout editToolbarLayout;
    public View delayUnlockDot;
    public TextView folderTitleText;
    public View headShareIcon;
    public RelativeLayout filterBar;
    public View footerView;
    public View headBookDetailIcon;
    public EditText searchInput;
    public View headCenterView;
    public LinearLayout searchLayout;
    public TextView selectAllButton;
    public RelativeLayout bottomBar;
    public RelativeLayout bottomLayout;
    public ImageView backIcon;
    public LinearLayout bannerContainer;
    public TextView searchCancelText;
    public LinearLayout vipEnterLayout;
    public BookShelfManager bookShelfManager;
    public View emptyHintView;
    public BookShelfFrameLayout shelfFrame;
    public View folderView;
    public BookShelfFrameLayout folderFrame;
    public View headLeftIcon;
    public FolderViewPager folderPager;
    public LoadingDialog showPendingDialog;
    public ArrayList<String> selectedBookPaths;
    public LoadingDialog loadingDialog;
    public LoadingDialog folderDialog;
    public RecommendBook recommendBook;
    public ImageWithDelete floatImageView;
    public ViewGridBookShelf gridBookShelf;
    public TextView titleView;
    public BookShelfPullLayout pullLayout;
    public TextView cancelButton;
    public View contentView;
    public RelativeLayout categoryLayout;
    public TextView countView;
    public TextView selectCountView;
    public TextView countText;
    public OpenBookView openBookView;
    //筛选帮助类
    public FilterViewHelper filterHelper;
    public FrameLayout filterContainer;
    /**
     * 退出筛选
     */
    public TextView exitFilterText;
    public FrameLayout genresContainer;
    public Point screenPoint;
    public View dividerView;
    public AllCategoryViewModel categoryViewModel;
    public TextView countDownText;
    public LinearLayout bottomContainer;
    public View delayUnlockView;
    public String currentTag;
    public RelativeLayout topLayout;
    public ShelfBookItem currentBook = null;
    public ImageView guideImageView = null;
    public ReceivePrize receivePrize = null;
    public long animDuration = 500L;
    public boolean filterLongPressed = false;

    public ViewGridBookShelf.DrawCompleteListener drawCompleteListener = new ViewGridBookShelf.DrawCompleteListener() {
        @Override
        public void drawComplete() {
            gridBookShelfOf(HomeBookShelfFragment.this).setIdrawCompleteListener(null);
        }
    };

    public NotifyListener iNotifyListener = s -> onFileChanged(s);
    // Recording operation ids when operating in a bookshelf
    public String lastOperationId = "";
    public ShelfRecommender insertBookHelper = new ShelfRecommender();

    /**
     * Moves the open-book animation start point to the first book, then corrects it for the pull
     * header. It only runs when the open view already holds a first point.
     */
    private void updateFirstPoint() {
        if (openBookView.hasFirstPoint()) {
            if (BookSHUtil.isTimeSort()) {
                if (insertBookHelper != null && insertBookHelper.getTestPositionIndex() == 0) {
                    // With no filter the grid's first child is not a book, so the first book sits
                    // at index 1; in filter mode it is at index 0.
                    BookImageView view = (BookImageView) gridBookShelf.getChildAt(!isFilterMode() ? 1 : 0);
                    screenPoint.x = getBookX(view);
                }
            }
            // && binds tighter than ||, so this reads as (recommend book present and recommend
            // mode) or (feature 1 enabled and banner mode).
            if (recommendBook != null && pullLayout.isRecommendMode() || FeatureConfig.INSTANCE.isEnabled(1) && pullLayout.isBannerMode()) {
                // A positive offset means the header is pulled open. The point is shifted up by
                // the header height, except under time sort. When the offset is zero and the
                // header is marked expanded, the point is shifted down instead.
                if (pullLayout.getCurrentOffset() > 0) {
                    if (!BookSHUtil.isTimeSort()) {
                        screenPoint.y = screenPoint.y - pullLayout.getHeaderHeight();
                    }
                } else if (ShelfManager.getInstance().isHeaderExpanded()) {
                    screenPoint.y = screenPoint.y + pullLayout.getHeaderHeight();
                }
            }
            openBookView.setFirstPoint(screenPoint);
        }
    }

    // Source label of the current book for statistics: store, preset, local or test book
    private String getTagBookType() {
        ShelfBookItem curBook = this.currentBook;
        String ret = "\u4e66\u57ce\u4e66";
        if (curBook == null) {
            return "\u4e66\u57ce\u4e66";
        }
        try {
            // The preset id list is read from preferences only once and then cached in currentTag.
            // A contains() match on the id string can also hit a longer id that holds it as a
            // substring.
            if (currentTag == null) {
                currentTag = SPHelperTemp.getInstance().getString("file_send_books", "");
            }
            if (currentTag != null && currentTag.contains(String.valueOf(currentBook.bookId)))
                ret = "\u9884\u7f6e\u4e66";
            if (currentBook.bookId <= 0)
                ret = "\u672c\u5730\u4e66";
            else if (currentBook.bookType == 5)
                ret = "\u6d4b\u8bd5\u4e66";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns null when no folder page is showing. Callers must check before use.
     */
    private FolderAdapter getFolderAdapter() {
        GridView gridView = getCurrentFolder();
        if (gridView != null) {
            return (FolderAdapter) gridView.getAdapter();
        }
        return null;
    }

    /**
     * 获取当前的gridView
     */
    private ViewGridFolder getCurrentFolder() {
        if (folderPager != null) {
            // Folder pages are found by a view id equal to their page index, so each page's id
            // must match its position in the pager.
            return (ViewGridFolder) folderPager.findViewById(folderPager.getCurrentItem());
        }
        return null;
    }

    /**
     * 获取全部书架Item
     */
    private String getShelfQuery() {
        String SQL_GET_ALL = "select * from shelfitem where shelfItemType <> 3 and shelfItemType <> 4 order by shelfItemOrder";

        if (ShelfManager.getInstance().getFilterMode() == ShelfModeListener.ShelfFilterMode.Filter && filterHelper != null) {
            SQL_GET_ALL = BookSHUtil.getFilterSql(filterHelper.getSelectedType().filterItemDes, filterHelper.getSelectedProgress().filterItemDes, filterHelper.getSelectedStatus().filterItemDes, filterHelper.getSelectedSort().filterItemDes);
        }

        return SQL_GET_ALL;
    }

    private ShelfModeListener.ShelfFilterMode getShelfMode() {
        return ShelfManager.getInstance().getFilterMode();
    }

    private int getBottomInset() {
        // The bottom inset is only non-zero while editing, in either normal or drag edit mode, and
        // then equals the bottom navigation height.
        return isEditing() ? (int) APP.getResources().getDimension(R.dimen.design_bottom_navigation_height) : 0;
    }

    private ShelfModeListener.EditMode getEditMode() {
        return ShelfManager.getInstance().getEditMode();
    }

    /**
     * 获取pullLayout距离顶部的距离
     */
    private int getListTopOffset() {
        // Adds the parent's top because getTop() is relative to the direct parent only. For
        // example, 40 + 120 gives 160 px from the grandparent's top.
        return pullLayout.getTop() + ((ViewGroup) pullLayout.getParent()).getTop();
    }

    /**
     * This setter and the static ones below return the value they store, so a call can be used as
     * an expression.
     */
    public static ReceivePrize setReceivePrizeOf(HomeBookShelfFragment fragment, ReceivePrize prize) {
        fragment.receivePrize = prize;
        return prize;
    }

    private void hideFloatPopup() {
        if (floatImageView != null) {
            floatImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the folder-only overlay once. Later calls do nothing while folderFrame exists, and
     * nothing happens when no current activity is available.
     */
    private void initFolderOnly() {
        if (folderFrame == null && APP.getCurrActivity() != null) {
            LayoutInflater inflater = APP.getCurrActivity().getLayoutInflater();
            View parent;
            parent = inflater.inflate(R.layout.bookshelf_folder_only, null, false);
            folderFrame = (BookShelfFrameLayout) parent;
            bottomBar = parent.findViewById(R.id.bookshelf_folder_only_ll);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bottomBar.getLayoutParams();
            // Pushes the folder panel down by FOLDER_TOP_MARGIN, which is 80 dp converted once at
            // class load.
            params.topMargin = FOLDER_TOP_MARGIN;
            bottomBar.setLayoutParams(params);
            folderFrame.setmIClickShadowAreaListener(dialogClickListener);
            filterBar = (RelativeLayout) bottomBar.findViewById(R.id.folder_only_top_bar);
            TextView ivSearch = bottomBar.findViewById(R.id.new_category);
            if (ivSearch != null) {
                Drawable drawable = ContextCompat.getDrawable(APP.getCurrActivity(), R.drawable.books_floder_classification_plus);
                if (drawable != null) {
                    // Bounds must be set explicitly because setCompoundDrawables, unlike the
                    // WithIntrinsicBounds variant, does not measure the drawable.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    drawable.setTint(APP.getResColor(R.color.app_theme_color));
                }
                ivSearch.setCompoundDrawables(drawable, null, null, null);
            }
            filterBar.setOnClickListener(activityClickListener);
        }
    }


    private void bindSearchListeners() {
        backIcon.setOnClickListener(v -> searchInput.setText(""));
        searchInput.setOnFocusChangeListener((v, hasFocus) -> {
            // Losing focus while the search layout is shown hides the keyboard, renames the
            // folder, then reloads. Renaming before the reload lets the reload pick up the new
            // name.
            if (!hasFocus) {
                if (searchLayout != null && searchLayout.isShown()) {
                    UiUtil.hideVirtualKeyboard(getActivity(), searchInput);
                    renameFolder();
                    reloadShelf();
                }
            }
        });
        searchInput.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_DONE
                    || actionId == EditorInfo.IME_NULL) {
                refreshShelfView();
            }
            // Returns true for every action so the editor never applies its own default handling.
            return true;
        });
    }


    private void bindFolder() {
        ViewGridFolder gridFolder = getCurrentFolder();
        if (gridFolder != null) {
            currentFolder = gridFolder.getClassName();
            gridFolder.setiNotifyListener(iNotifyListener);
            gridFolder.setIDismissFolderLitener(dragListener);
            gridFolder.setmILongClickListener(bookItemClickListener);
            gridFolder.setOnBookItemClickListener(bookShelfItemListener);
            gridFolder.setShelfFragment(this);
            // The folder adapter is refreshed only in normal edit mode, so selection marks redraw
            // for the newly shown page.
            if (getEditMode() == ShelfModeListener.EditMode.Edit_Normal) {
                ((FolderAdapter) gridFolder.getAdapter()).notifyDataSetChanged();
            }
        }
        updateSelectAllButton();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        // Setup runs once, keyed on gridBookShelf being null. The reload steps after the block run
        // on every call. Shelf state is reset to Normal mode before any listener can fire.
        if (gridBookShelf == null) {
            ShelfManager.getInstance().reset();

            ShelfManager.getInstance().setEditMode(ShelfModeListener.EditMode.Normal);

            if (getActivity() != null) {
                openBookView = getActivity().findViewById(R.id.open_book_view);
            }
            dividerView = findView(R.id.v_top_status_bar_view);
            dividerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, IMenu.getIMenuHeadHei()));
            gridBookShelf = (ViewGridBookShelf) findView(R.id.bookShelf_GridShelf_ID);
            //设置当前的书架
            gridBookShelf.setShelfFragment(this);

            // Item listeners may be bound early here, and they are always bound again further
            // down. Setting the same listeners twice is harmless.
            if (APP.shouldBindEarly()) {
                gridBookShelf.setOnBookItemClickListener(bookShelfItemListener);
                gridBookShelf.setILongClickListener(bookItemClickListener);
            }

            gridBookShelf.setIdrawCompleteListener(drawCompleteListener);
            delayUnlockView = findView(R.id.tvRightFinish);
            bottomContainer = (LinearLayout) findView(R.id.ll_top_right_icons);

            emptyHintView = findView(R.id.bookshelf_head_search_icon);
            folderView = findView(R.id.bookshelf_head_history_icon);
            bottomMenuView = findView(R.id.bookshelf_head_hourglassx_icon);
            delayUnlockDot = findView(R.id.bookshelf_head_hourglassx_red_point);
            footerView = findView(R.id.bookshelf_head_add_icon);

            headDeleteIcon = findView(R.id.bookshelf_head_delete_icon);
            folderBarView = findView(R.id.bookshelf_head_moveto_icon);
            headShareIcon = findView(R.id.bookshelf_head_share_icon);
            headBookDetailIcon = findView(R.id.bookshelf_head_bookdetail_icon);
            headLeftIcon = findView(R.id.flleft);
            headDeleteIcon.setOnClickListener(toolbarClickListener);
            folderBarView.setOnClickListener(toolbarClickListener);
            headShareIcon.setOnClickListener(toolbarClickListener);
            headBookDetailIcon.setOnClickListener(toolbarClickListener);

            folderView.setOnClickListener(menuClickListener);
            emptyHintView.setOnClickListener(menuClickListener);
            bottomMenuView.setOnClickListener(menuClickListener);
            footerView.setOnClickListener(menuClickListener);

            headCenterView = findView(R.id.bookShelf_head_Center_ID);
            selectAllButton = (TextView) findView(R.id.tv_enter_voucher);
            bottomLayout = (RelativeLayout) findView(R.id.rl_shelf_sub_bar);
            bannerContainer = (LinearLayout) findView(R.id.layout_welfare_enter);
            countDownText = (TextView) findView(R.id.tv_vip_subscribe_price);
            vipEnterLayout = (LinearLayout) findView(R.id.layout_vip_enter);
            if (APP.isVipMode()) {
                bannerContainer.setVisibility(View.GONE);
                vipEnterLayout.setVisibility(View.VISIBLE);
                if (VipSubscribeHelper.Companion.getVipInfo() != null) {
                    updateVipInfo(VipSubscribeHelper.Companion.getVipInfo());
                }
                VipSubscribeHelper.Companion.setListener(new VipSubscribeHelper.VipInfoListener() {


                    @Override
                    public void onVipInfoChanged(@Nullable VipSubscribeInfo info) {
                        HomeBookShelfFragment.updateVipInfoOf(HomeBookShelfFragment.this, info);

                    }
                });
            } else {
                bannerContainer.setVisibility(View.VISIBLE);
                vipEnterLayout.setVisibility(View.GONE);
            }
            cancelButton = (TextView) findView(R.id.tv_shelf_top_filter);
            titleView = (TextView) findView(R.id.tv_shelf_top_edit);
            cancelButton.setOnClickListener(menuClickListener);
            titleView.setOnClickListener(menuClickListener);

            categoryLayout = (RelativeLayout) findView(R.id.rl_shelf_edit_top_bar);
            countView = (TextView) findView(R.id.tv_shelf_edit_select_all);
            selectCountView = (TextView) findView(R.id.tv_shelf_edit_selection);
            countText = (TextView) findView(R.id.tv_shelf_edit_done);
            countView.setOnClickListener(menuClickListener);
            countText.setOnClickListener(menuClickListener);

            FrameLayout flSubBarContainer = (FrameLayout) findView(R.id.fl_sub_bar_container);
            filterContainer = (FrameLayout) findView(R.id.fl_title_bar_filter);
            exitFilterText = (TextView) findView(R.id.tv_shelf_top_exit_filter);
            filterHelper = new FilterViewHelper(flSubBarContainer);


            exitFilterText.setOnClickListener(menuClickListener);
            filterHelper.setOnFilterChangeListener(new FilterViewHelper.OnFilterChangeListener() {
                @Override
                public void onFilterChange(String type, String progress, String option, String sort) {
                    String sql = BookSHUtil.getFilterSql(type, progress, option, sort);
                    if (shelfAdapterOf(HomeBookShelfFragment.this) != null) {
                        Cursor cursor = DBAdapter.getInstance().execRawQuery(sql);
                        shelfAdapterOf(HomeBookShelfFragment.this).setCursor(cursor);
                        refreshPrizeView(HomeBookShelfFragment.this);
                    }
                }
            });

            pullLayout = (BookShelfPullLayout) findView(R.id.bookshelf_pull_layout);
            pullLayout.setRefreshView(gridBookShelf);
            pullLayout.setOnRefreshListener(new BookShelfPullLayout.RefreshListener() {
                @Override
                public void onRefresh() {
                    gridBookShelfOf(HomeBookShelfFragment.this).setFilterLongPress(true);
                }

                @Override
                public void onReset() {
                    gridBookShelfOf(HomeBookShelfFragment.this).setFilterLongPress(false);
                }
            });
            pullLayout.setOnForceRecommendCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HomeBookShelfFragment.setRecommendBookOf(HomeBookShelfFragment.this, ((RecommendBook) null));
                }
            });
            topLayout = (RelativeLayout) findView(R.id.bookShelf_head_ID);
            topLayout.setOnTouchListener((View v, MotionEvent event) -> {
                // The header consumes every touch so taps cannot fall through to the grid beneath
                // it.
                return true;
            });
            pullLayout.setPullToRefreshEnabled(false);
            // Posted so the offset is set after the first layout pass. The minimum offset equals
            // top bar plus sub bar minus filter bar, for example 48 + 40 - 36 = 52 px.
            flSubBarContainer.post(new Runnable() {
                @Override
                public void run() {
                    Resources resources = APP.getResources();
                    int minOffset = (int) resources.getDimension(R.dimen.shelf_top_bar_height) + (int) resources.getDimension(R.dimen.shelf_sub_bar_height) - (int) resources.getDimension(R.dimen.shelf_filter_bar_height);
                    subBarControllerOf(HomeBookShelfFragment.this).setMinOffset(minOffset);
                }


            });
            registerForContextMenu(gridBookShelf);

            // Returning false removes the idle handler after it runs once, so tips refresh a
            // single time when the queue first goes idle.
            Looper.myQueue().addIdleHandler(() -> {
                ShelfTipManager.getInstance().refresh();
                return false;
            });


            //书架点击事件
            gridBookShelf.setOnBookItemClickListener(bookShelfItemListener);
            gridBookShelf.setILongClickListener(bookItemClickListener);

            bindGenres();
            bannerContainer.setOnClickListener(menuClickListener);
            vipEnterLayout.setOnClickListener(menuClickListener);

            initEditBar();
        }
        gridBookShelf.setDrawingCacheEnabled(true);
        // The database is opened before reloadShelf because the reload queries it.
        DBAdapter.getInstance().open();
        reloadShelf();

        // The open folder is reloaded only while the folder frame is visible.
        if (shelfFrame != null
                && shelfFrame.getVisibility() == View.VISIBLE) {
            loadShelfItems(currentFolder, true);
        }
        ShelfReporter.getInstance().report();
    }


    private void bindGenres() {
        genresContainer = (FrameLayout) findView(R.id.top_genres_id);
        if (categoryViewModel == null)
            categoryViewModel = new ViewModelProvider(HomeBookShelfFragment.this).get(AllCategoryViewModel.class);
        categoryViewModel.loadCategories(null, 1).observe(HomeBookShelfFragment.this, categoryItemBeans -> {
            // Anything other than exactly four categories leaves the current row unchanged, since
            // the layout has four fixed slots.
            if (categoryItemBeans == null || categoryItemBeans.size() != 4) return;
            genresContainer.removeAllViews();
            View favView = View.inflate(getContext(), R.layout.bookshelf_top_genres, genresContainer);
            bindGenre((ImageView) favView.findViewById(R.id.genres_1), categoryItemBeans.get(0), 0);
            bindGenre((ImageView) favView.findViewById(R.id.genres_2), categoryItemBeans.get(1), 1);
            bindGenre((ImageView) favView.findViewById(R.id.genres_3), categoryItemBeans.get(2), 2);
            bindGenre((ImageView) favView.findViewById(R.id.genres_4), categoryItemBeans.get(3), 3);
            refreshGenres();
            try {

                ExposeHelper.INSTANCE.bindEventName(genresContainer, "category_list_expose");

                JSONObject jobj = new JSONObject();
                JSONArray array = new JSONArray();
                ArrayList<String> ids = new ArrayList<>();
                for (CategoryItemBean categoryItemBean : categoryItemBeans) {
                    ids.add(categoryItemBean.getName());
                }
                // put() adds the whole id list as one element, so category_list is an array
                // holding one nested array of names.
                array.put(ids);
                jobj.put("category_list", array);
                jobj.put("source", "书架");
                ExposeHelper.INSTANCE.bindEventProperties(genresContainer, jobj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

    }

    private boolean isEditing() {
        // Both edit modes count as editing, and the plain Normal mode does not.
        return getEditMode() == ShelfModeListener.EditMode.Edit_Normal || getEditMode() == ShelfModeListener.EditMode.Edit_Drag;
    }

    private boolean isFilterMode() {
        return getShelfMode() == ShelfModeListener.ShelfFilterMode.Filter;
    }

    public static boolean ensureLoginOf(HomeBookShelfFragment me, boolean needProvider) {
        return me.ensureLogin(needProvider);
    }

    private void showPrompt(String prompt) {
        if (showPendingDialog == null) {
            showPendingDialog = new LoadingDialog(getActivity());
            showPendingDialog.setMessage(prompt);
        } else {
            showPendingDialog.setMessage(prompt);
        }
        // An existing dialog is reused with the new message and shown only if hidden. Its dismiss
        // listener is replaced on every call, and dismissing clears filterLongPressed.
        if (!showPendingDialog.isShowing()) {
            showPendingDialog.show();
        }
        showPendingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                filterLongPressed = false;
            }
        });
    }

    private void trackPopupStatistic(boolean popupShow) {
        if (floatImageView != null && floatImageView.getVisibility() == View.VISIBLE) {
            Object tag = floatImageView.getTag(R.id.statistic_property_id);
            if (tag instanceof String) {
                try {
                    JSONObject jsonObject = new JSONObject((String) tag);
                    String operationId = jsonObject.getString("operation_id");
                    String name = jsonObject.getString("name");
                    // A shown popup is always tracked. Otherwise tracking happens only when the
                    // operation id differs from the last one recorded, so repeat visibility checks
                    // log once per operation.
                    if (popupShow) {
                        PopupWindowEventModel.Companion.trackFloatBookSelfPopupWindow(operationId, name);
                        // 保存上一次记录的浮标操作id
                        lastOperationId = operationId;
                    } else {
                        if (!lastOperationId.equals(operationId)) {
                            PopupWindowEventModel.Companion.trackFloatBookSelfPopupWindow(operationId, name);
                            // 保存上一次记录的浮标操作id
                            lastOperationId = operationId;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void processBookOf(HomeBookShelfFragment me, ShelfBookItem curBook) {
        me.processBook(curBook);
    }

    private void showFolderDialog(String loadingTxt) {
        // A dialog already showing just takes the new text, and otherwise a new non-cancelable
        // dialog is created. Cancelable is forced off on both paths.
        if (folderDialog != null && folderDialog.isShowing()) {
            folderDialog.setMessage(loadingTxt);
        } else {
            folderDialog = new LoadingDialog(getActivity());
            folderDialog.setMessage(loadingTxt);
            folderDialog.setCanceledOnTouchOutside(false);
            folderDialog.show();
        }
        folderDialog.setCancelable(false);
    }

    private void changeCursor(int curPos) {
        try {

            // Any failure while loading the cursor is logged and swallowed, leaving the shelf on
            // its previous data.
            loadCursor(curPos);

        } catch (Exception e) {
            e.printStackTrace();
            LOG.I("LOG", " book shelf changeCursor Exception");
        }
    }

    private void setFloatImageVisible(boolean visible) {
        // The float image is toggled with INVISIBLE rather than GONE, so its space stays reserved.
        // Nothing happens unless the content view is visible.
        if (contentView != null && contentView.getVisibility() == View.VISIBLE) {
            contentView.findViewById(com.facebook.R.id.image).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private boolean checkCategoryNameExists(String folderName) {
        String tempFolderName = getResources().getString(R.string.bookshelf__general__without_category);
        // A name clashes if it is a system class name, the uncategorized label, or any existing
        // category, checked case-sensitively. On a clash a toast is shown and true is returned.
        if (DBAdapter.isSystemClassName(folderName) ||
                folderName.equals(tempFolderName)) {
            String str = getResources().getString(R.string.bookshelf__general__file_name_exist);
            APP.showToast(str);
            return true;
        }
        LinkedList<String> classfys = DBAdapter.getInstance().queryAllClassfy();
        for (int i = 0; i < classfys.size(); i++) {
            if (folderName.equals(classfys.get(i))) {
                String str = getResources().getString(R.string.bookshelf__general__file_name_exist);
                APP.showToast(str);
                return true;
            }
        }
        return false;
    }

    public static void prepareBookOf(HomeBookShelfFragment me, ShelfBookItem curBook) {
        me.prepareBook(curBook);
    }

    public static boolean setFilterLongPressedOf(HomeBookShelfFragment me, boolean b) {
        me.filterLongPressed = b;
        return b;
    }

    public static boolean checkBookOpenableOf(HomeBookShelfFragment me, ShelfBookItem curBook) {
        return me.checkBookOpenable(curBook);
    }

    public static ShelfBookItem setCurrentBookOf(HomeBookShelfFragment me, ShelfBookItem curBook) {
        me.currentBook = curBook;
        return me.currentBook;
    }

    public static void setFloatImageVisibleOf(HomeBookShelfFragment me, boolean b) {
        me.setFloatImageVisible(b);
    }
}
