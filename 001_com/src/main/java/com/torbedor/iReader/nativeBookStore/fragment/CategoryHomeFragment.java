/*
 * Shows the book store's category screen: a horizontal strip of top-level categories above a list
 * of their subcategories, with pull-to-refresh and an error view with a retry button.
 * CategoryPresenter does the loading and reports back through the CategoryListener callbacks. Each
 * callback posts its UI work to the application handler and drops it once isUnavailable reports
 * the page gone. onCreate must create the presenter before onCreateView, because readArguments
 * hands the category key to it. initViews must also set categoryClickListener before the first
 * load, because applyCategories attaches that listener to the strip items.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.PullToRefresh.ZYSwipeRefreshLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.CategoryHomeRecyclerAdapter;
import com.torbedor.iReader.nativeBookStore.model.CategoryAreaBean;
import com.torbedor.iReader.nativeBookStore.model.CategoryBean;
import com.torbedor.iReader.nativeBookStore.model.CategoryDetailBean;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.nativeBookStore.ui.view.IndicateItemLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYShadowLinearLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import fb.CategoryListener;

import app.search.stat.SearchParams;

import ib.CategoryPresenter;

import java.util.List;

import app.util2.BitmapUtil;

public class CategoryHomeFragment extends BookStoreFragmentBase implements CategoryListener {
    /**
     * Argument keys: ARG_KEY is the category key passed to the presenter, ARG_STORE_CHANNEL marks
     * entry as a home-page channel (default false), and ARG_TITLE chooses whether the title bar
     * shows (default true).
     */
    public static final String ARG_KEY = "KEY";
    public static final String ARG_STORE_CHANNEL = "STORE_CHANNEL";
    public static final String ARG_TITLE = "TITLE";
    /**
     * 切换一级目录时延迟刷新列表的时间
     */
    public static final int DELAY_MILLIS = 150;

    // 是否作为首页的频道进入
    public boolean isStoreChannel;

    /**
     * Category key from the arguments; it is also appended to the PrePageInfo value sent when a
     * subcategory is opened.
     */
    public String categoryKey;

    /**
     * Created once in onCreate and kept while the view is recreated; it is detached in onDestroy.
     */
    public CategoryPresenter presenter;

    public CategoryHomeRecyclerAdapter adapter;

    public RecyclerView detailList;
    public ZYSwipeRefreshLayout refreshLayout;
    /**
     * Horizontal strip with one inflated item per top-level category; each child carries its index
     * as a tag for categoryClickListener.
     */
    public IndicateItemLinearLayout indicateLayout;

    /**
     * Inflated lazily from its ViewStub on the first load error, then only switched between
     * visible and gone.
     */
    public View errorView;

    /**
     * Read from ARG_TITLE in initViews; when true the page acts as a second-level page with a back
     * button and screen tracking in onResume.
     */
    public boolean hasTitleBar;
    public ZYTitleBar titleBar;

    public View topSpaceView;
    public View topScrollView;

    public View.OnClickListener categoryClickListener;

    public LinearLayout mainLayout;

    /**
     * True from setEmpty until onRequestFinished runs, so a spinner that setEmpty posted is
     * skipped if the request has already ended.
     */
    public boolean requesting = false;

    /**
     * Must run after onCreate because it hands the key to the presenter created there; unlike
     * onCreate, it does not check the arguments bundle for null.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        categoryKey = arguments.getString(ARG_KEY);
        presenter.setCategoryKey(categoryKey);
        isStoreChannel = arguments.getBoolean(ARG_STORE_CHANNEL, false);
    }

    // 设置二级目录点击事件
    private void setAdapterListener() {
        adapter.setItemListener(new CategoryHomeRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int index) {
                // Clicks that arrive before a category area is loaded are ignored.
                if (presenter == null || presenter.getCategoryArea() == null) {
                    return;
                }
                CategoryDetailBean categoryDetailBean = presenter.getDetailBean(index);

                // Builds the arguments for the subcategory page: the area id, the subcategory id
                // and name, and the previous-page string built from categoryKey.
                Bundle bundle = new Bundle();
                bundle.putString("categoryAreaKey", presenter.getCategoryArea().getId());

                bundle.putInt("categoryId", categoryDetailBean.getCategoryId());
                bundle.putString("TITLE_NAME", categoryDetailBean.getName());

                bundle.putString("PrePageInfo", "pp:category_pt:pt_pi:" + categoryKey);
                BookStoreFragmentManager.getInstance().startFragment(4, bundle);

                // GA统计
                try {
                    // Analytics failures are swallowed so they cannot undo or block the navigation
                    // started above.
                    BEvent.gaEvent("NativeStoreActivity", "class1", "class2_id_" + categoryDetailBean.getCategoryId(), null);

                    BEvent.umEvent("category_operation", SearchParams.buildParams("operation",
                            "click_second_category", "category_id",
                            String.valueOf(categoryDetailBean.getCategoryId()), "category_name", categoryDetailBean.getName()));
                } catch (Exception e) {
                }
            }
        });
    }

    private void initViews() {
        ZYShadowLinearLayout categoryRoot = (ZYShadowLinearLayout) findView(R.id.category_home_root);

        titleBar = findView(R.id.category_home_titlebar);
        // Defaults to true, so the page shows its own title bar unless the caller passes false.
        hasTitleBar = getArguments().getBoolean(ARG_TITLE, true);

        if (hasTitleBar) {
            // 做成二级页面打开
            titleBar.setVisibility(View.VISIBLE);
            titleBar.findViewById(R.id.title_iv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BookStoreFragmentManager.getInstance().goBack();
                }
            });
            titleBar.setTitleText(getArguments().getString("TITLE_NAME", ""));

            titleBar.adjustForStatusBar();
        } else {
            // Embedded as a home-page channel: no title bar, the empty spacer view shown instead,
            // and no shadow on the root.
            titleBar.setVisibility(View.GONE);
            findView(R.id.empty_view).setVisibility(View.VISIBLE);
            categoryRoot.hideShadow();
        }

        topScrollView = findView(R.id.category_top_scrollview);
        topSpaceView = findView(R.id.category_top_space_view);

        mainLayout = findView(R.id.category_main_layout);

        refreshLayout = findView(R.id.category_refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_theme_color));

        refreshLayout = findView(R.id.category_refresh_layout);
        indicateLayout = findView(R.id.category_layout);

        detailList = findView(R.id.category_detail_list);

        // The list needs a layout manager before it can lay out items, and the refresh layout is
        // told which view it refreshes.
        ExceptionLinearLayoutManager layoutManager = new ExceptionLinearLayoutManager(getActivity());
        detailList.setLayoutManager(layoutManager);
        refreshLayout.setRefreshableView(detailList);

        // Starts with no data, which applyDetailList supplies once categories arrive; the item
        // listener is set before the adapter is attached to the list.
        adapter = new CategoryHomeRecyclerAdapter(getContext(), null);

        setAdapterListener();
        detailList.setAdapter(adapter);

        // Shared by every item in the strip, so it must exist before applyCategories runs;
        // onCreateView calls initViews before the first loadData.
        categoryClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the item position set in applyCategories. Tapping the item that is
                // already selected returns early, so there is no reselect and no analytics event.
                int index = (int) v.getTag();
                if (index == presenter.getSelectedIndex()) {
                    return;
                }
                presenter.selectCategory(index);
                indicateLayout.setSelectedIndex(index);

                // Looking up the bean for analytics may throw, for example when the area is not
                // loaded; the exception is printed and the selection made above stands.
                try {
                    CategoryBean categoryBean = presenter.getCategoryArea().getCategoryBeanList().get(index);
                    BEvent.gaEvent("NativeStoreActivity", "class1", "class1_top_" + categoryBean.getCategoryId(), null);

                    BEvent.umEvent("category_operation", SearchParams.buildParams("operation",
                            "click_first_category", "category_id",
                            String.valueOf(categoryBean.getCategoryId()), "category_name", categoryBean.getName()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // A pull reloads with false, the same argument the retry button uses; the first load in
        // onCreateView uses true.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadData(false);
            }
        });
    }

    private void showErrorView() {
        // A ViewStub can be inflated only once, so the result is kept and later calls only make it
        // visible again.
        if (errorView == null) {
            ViewStub viewStub = findView(R.id.store_loading_error);
            errorView = viewStub.inflate();
            TextView retryBtn = errorView.findViewById(R.id.online_error_btn_retry);

            String retryStr = APP.getString(R.string.cartoon_chapter_load_error);
            SpannableStringBuilder builder = new SpannableStringBuilder(retryStr);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.md_text_color));
            // 逗号之后的文字单独着色
            int lastWordIndex = retryStr.indexOf('，') + 1;
            retryBtn.setTextColor(getResources().getColor(R.color.cartoon_bookmark_page));
            // When the full-width comma is absent, indexOf returns -1, so the start becomes 0 and
            // the whole text takes the span colour.
            builder.setSpan(colorSpan, lastWordIndex, retryStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            retryBtn.setText(builder);
            retryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.loadData(false);
                }
            });

        }
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * The UI update is posted to the application handler and skipped if the page is gone; clearing
     * requesting here also cancels a spinner that setEmpty posted but has not yet shown.
     */
    @Override
    public void onRequestFinished(boolean isSuccess) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                requesting = false;
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private boolean applyCategories(List<CategoryBean> categoryList) {
        // Old items are removed first, so a null or empty list leaves the strip empty and returns
        // false.
        indicateLayout.removeAllViews();
        if (categoryList == null || categoryList.size() == 0) {
            return false;
        }
        int size = categoryList.size();
        // A single category needs no selector, so both the strip and its spacer are hidden.
        if (size == 1) {
            topScrollView.setVisibility(View.GONE);
            topSpaceView.setVisibility(View.GONE);
        } else {
            topScrollView.setVisibility(View.VISIBLE);
            topSpaceView.setVisibility(View.VISIBLE);
        }
        int width;
        // Up to four items share the display width equally; from five on, each item takes a
        // quarter. Example: on a 1080-pixel-wide display, three categories get 360 each, and six
        // get 270 each, so only four fit at once. The early return above keeps size from being
        // zero here.
        if (size < 5) {
            width = DeviceInfor.DisplayWidth() / size;
        } else {
            width = DeviceInfor.DisplayWidth() / 4;
        }
        indicateLayout.setItemWidth(width);
        for (int index = 0; index < categoryList.size(); index++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.category_item_layout, null, false);
            TextView textView = view.findViewById(R.id.category_name);
            final ImageView imageView = view.findViewById(R.id.category_image);
            textView.setText(categoryList.get(index).getName());
            view.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
            // categoryClickListener reads this index tag back.
            view.setTag(index);
            view.setOnClickListener(categoryClickListener);
            indicateLayout.addView(view);
            String imagePath = categoryList.get(index).getImageUrl();
            // The cache key is derived from the image URL. A valid cached bitmap is shown at once;
            // otherwise the image is fetched and set when it arrives, and a failed fetch leaves
            // the image view as inflated.
            String keyPath = FileDownloadConfig.getDownloadFullIconPathHashCode(imagePath);
            Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(keyPath);
            if (!BitmapUtil.isBitmapInvalid(bitmap)) {
                imageView.setImageBitmap(bitmap);
            } else {
                VolleyLoader.getInstance().get(imagePath, keyPath, new ImageListener() {
                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        Bitmap b = response.bitmap;
                        if (!BitmapUtil.isBitmapInvalid(b)) {
                            imageView.setImageBitmap(b);
                        }
                    }

                    @Override
                    public void onErrorResponse(ErrorVolley error) {

                    }
                });
            }
        }
        return true;
    }

    /**
     * Runs its work on the application handler. A null area is ignored. An area without categories
     * only calls checkAdapterItems, leaving the previous strip and list in place. Otherwise the
     * strip is rebuilt and the details of the presenter's selected index are shown, or the empty
     * state if that index is past the end. isTopCategory picks the immediate or the delayed list
     * update in applyDetailList.
     */
    @Override
    public void onCategoryAreaLoaded(final boolean isTopCategory, final CategoryAreaBean data) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                if (data == null) {
                    return;
                }
                // A successful load hides any error view left by an earlier failure.
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                topSpaceView.setVisibility(View.VISIBLE);

                List<CategoryBean> list = data.getCategoryBeanList();
                if (list == null || list.size() == 0) {
                    checkAdapterItems();
                    return;
                }

                applyCategories(list);

                int index = presenter.getSelectedIndex();
                if (index < list.size()) {
                    applyDetailList(isTopCategory, list.get(index).getCategoryDetailBeanList());
                } else {
                    showEmptyState();
                }
            }
        });
    }

    public void showEmptyState() {

    }

    /**
     * A null or empty list shows the empty state and leaves the adapter unchanged. With
     * isTopCategory the data replaces the list at once. Otherwise the list is cleared with
     * animations reset, and the data appears DELAY_MILLIS (150 ms) later. Delayed runnables run in
     * posting order, so after rapid selections the last one's data is shown.
     */
    private void applyDetailList(boolean isTopCategory, final List<CategoryDetailBean> data) {
        if (data == null || data.size() == 0) {
            showEmptyState();
            return;
        }

        if (isTopCategory) {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        } else {
            // 先给Adapter增加Header并清空列表，延时后去掉Header再显示数据
            adapter.resetAnimations(true);
            adapter.resetData();
            adapter.notifyDataSetChanged();
            IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.resetAnimations(false);
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                }
            }, DELAY_MILLIS);

        }
    }

    /**
     * The presenter is created only once but reattached on every call. isStoreChannel is read here
     * with a null check, so the home-channel open event is sent before any view exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (presenter == null) {
            presenter = new CategoryPresenter(this);
        }
        presenter.attachView(this);
        isStoreChannel = getArguments() != null && getArguments().getBoolean(ARG_STORE_CHANNEL, false);

        // 只统计首页的GA
        if (isStoreChannel) {
            BEvent.gaEvent("NativeStoreActivity", "class1", "class1_open", null);
        }
    }

    /**
     * Returns the cached root when the view is recreated, so arguments, views and the first
     * loadData(true) happen once per fragment object. attachGesture stores the possibly wrapped
     * root in rootView.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            return rootView;
        }
        readArguments();
        rootView = inflater.inflate(R.layout.category_fragment_layout, null, false);
        initViews();
        presenter.loadData(true);
        return attachGesture(rootView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Detaches the presenter so its callbacks stop reaching this page.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    @Override
    public String getPageName() {
        return "store_category_page";
    }

    /**
     * Page start and page end events are paired across onResume and onPause under the same page
     * name.
     */
    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPageEnd(getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();

        BEvent.umOnPageStart(getPageName());
        // 只统计两级页面的
        if (hasTitleBar && isCurrentNavPage()) {
            BEvent.gaSendScreen("CategoryHomeFragment");
        }
    }

    /**
     * Marks a request as in progress and posts the spinner start to the refresh layout; does
     * nothing before initViews has set refreshLayout.
     */
    @Override
    public void setEmpty(boolean isCurrentPage) {
        if (refreshLayout == null) {
            return;
        }
        requesting = true;
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                // 请求已结束时不再显示刷新
                if (!requesting) {
                    return;
                }

                refreshLayout.setRefreshing(true);

            }
        });
    }

    /**
     * The error view is shown on the application handler whatever isFirstPage is.
     */
    @Override
    public void onLoadError(boolean isFirstPage) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                showErrorView();
            }
        });
    }

    /**
     * Shows the chosen category's subcategories through the cleared-then-delayed update; a null
     * list shows the empty state.
     */
    @Override
    public void onCategorySelected(CategoryBean data) {
        if (data.getCategoryDetailBeanList() == null || data.getCategoryDetailBeanList().size() < 0) {
            showEmptyState();
            return;
        }
        applyDetailList(false, data.getCategoryDetailBeanList());
    }

    public void checkAdapterItems() {
        if (adapter != null) {
            adapter.getItemCount();
        }
    }

    @Override
    public String getFragmentName() {
        return "CategoryHomeFragment";
    }

    @Override
    public void onResult(boolean isSuccess) {

    }
}
