/*
 * Shows a book store category page: a filter header for sub-category tags, price status and sort
 * order, above a paged list of books. The fragment gathers its arguments, builds its views and
 * hands the category id, coupon flag and previous-page info to CategoryDetailPresenter, which
 * loads books and tags. Results return through the CategoryDetailView callbacks, which post to the
 * application handler and fill a lazily created MoreListRecyclerAdapter. Each filter click updates
 * the presenter, reloads from page one and restyles the selected label, while pageNumber tracks
 * how far paging has advanced.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import com.google.android.material.appbar.OnlyScrollUpAppBarLayout;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.PullToRefresh.ZYSwipeRefreshLayout;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.MoreListRecyclerAdapter;
import com.torbedor.iReader.nativeBookStore.model.BookItemBean;
import com.torbedor.iReader.nativeBookStore.model.CategoryTagBean;
import com.torbedor.iReader.nativeBookStore.model.CommonItemBean;
import com.torbedor.iReader.nativeBookStore.ui.ItemDecoration.MoreListItemDecoration;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.FlowLayout;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import contract.CategoryDetailView;

import drawable.ArrowRotateDrawable;

import app.search.stat.SearchParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import presenter.CategoryDetailPresenter;

import android.text.TextUtils;

public class CategoryDetailFragment extends BookStoreFragmentBase implements CategoryDetailView, View.OnClickListener {

    /**
     * Argument keys read in initArguments; CATEGORY_ID_KEY may hold either an int or a String.
     */
    public static final String ID_KEY              = "id";
    public static final String CATEGORY_ID_KEY     = "categoryId";
    public static final String CATEGORY_AREA_KEY   = "categoryAreaKey";
    public static final String IS_FROM_COUPON_KEY  = "isFromCoupon";
    public ZYTitleBar          titleBar;
    public FlowLayout          tagFlowLayout;
    public RecyclerView        booksRecyclerView;
    /**
     * Arrow shown in expandImage, rotated by the app bar offset listener to follow how far the
     * filter header is open.
     */
    public ArrowRotateDrawable arrowDrawable;
    public ImageView           expandImage;
    public TextView            categoryContentAll, categoryPriceAll;
    public TextView            newestBookCondition, hotBookCondition, highScoreBookCondition;
    public TextView            freeBookCondition, finishBookCondition, vipBookCondition;
    /**
     * Currently highlighted status and sort labels, so the next choice can restore the old label's
     * colour before highlighting the new one.
     */
    public TextView            selectedStatusView, selectedSortView;
    public LinearLayout        tagLayout;
    public String              categoryId;
    public String              categoryAreaKey;
    public String              titleName;
    public String              prePageInfo;
    public BottomLineLinearLayout paramLayout;
    public View                   loadingView;

    public CategoryDetailPresenter  presenter;
    public ZYSwipeRefreshLayout     refreshLayout;
    public OnlyScrollUpAppBarLayout appBarLayout;
    public MoreListRecyclerAdapter  adapter;
    public MoreListRecyclerAdapter.ItemActionListener adapterListener;
    /**
     * Last page that has been counted as loaded; loadNextPage requests pageNumber + 1 and
     * pageLoaded(true) advances it.
     */
    public int              pageNumber       = 1;
    /**
     * Index of the highlighted tag inside tagFlowLayout, or -1 when the "all" content label is
     * highlighted instead.
     */
    public int              selectedTagIndex = -1;
    /**
     * Map handed to the adapter when it is created in updateBookList.
     */
    public Map<String, CommonItemBean> bookMap          = new HashMap<>();

    /**
     * True once the app bar reaches offset 0 and false once it is fully collapsed; drives both the
     * arrow angle and the expand button toggle.
     */
    public boolean expanded;
    public boolean fromCoupon = false;

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void clearState() {

    }

    @Override
    public String getFragmentName() {
        return "CategoryDetailFragment";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CategoryDetailPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built earlier so arguments, views and the first load are not repeated
        // when the view is requested again.
        if (this.rootView != null) {
            return this.rootView;
        }

        this.rootView = inflater.inflate(R.layout.category_detail_fragment_layout, null, false);
        // Arguments must be read before initViews, which uses fromCoupon and titleName, and before
        // the presenter is given categoryId, fromCoupon and prePageInfo.
        initArguments();
        initViews();
        initAdapterListener();

        presenter.setCategoryId(categoryId);
        presenter.setFromCoupon(fromCoupon);
        presenter.setPrePageInfo(prePageInfo);
        presenter.reloadCategoryBooks();
        // Tags are requested only outside the coupon flow and only when an area key was passed;
        // otherwise tagLayout keeps its current visibility, which initViews sets to GONE for
        // coupons.
        if (!fromCoupon && !TextUtils.isEmpty(categoryAreaKey)) {
            presenter.loadCategoryTags(categoryAreaKey, categoryId);
        }
        resetPage();
        return attachGesture(this.rootView);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the map shared with the adapter and asks the presenter to clear its listener as
        // the fragment leaves its activity.
        bookMap = null;
        presenter.clearListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends the screen event only while this fragment is the current navigation page.
        if (isCurrentNavPage()) {
            BEvent.gaSendScreen("CategoryHomeFragment");
        }
    }

    private void initArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            categoryAreaKey = arguments.getString(CATEGORY_AREA_KEY);
            // getInt yields 0 when the id is missing or was stored as a String; the string "0"
            // then triggers a second read as a String. Example: an int 12 becomes "12", while a
            // String "abc" gives 0, then "0", then "abc"; a missing key ends as "".
            int cateId = arguments.getInt(CATEGORY_ID_KEY, 0);
            categoryId = String.valueOf(cateId);
            if ("0".equals(categoryId)) {
                categoryId = arguments.getString(CATEGORY_ID_KEY, "");
            }
            titleName = arguments.getString("TITLE_NAME");
            prePageInfo = arguments.getString("PrePageInfo");
            fromCoupon = arguments.getBoolean(IS_FROM_COUPON_KEY, false);
        }
        BEvent.firebaseScreenEvent("book_genre_list");
    }

    private void initViews() {
        titleBar = (ZYTitleBar) findView(R.id.category_detail_titlebar);
        titleBar.adjustForStatusBar();
        titleBar.getTitleView().setTextSize(17);
        titleBar.setTitleText(titleName);
        tagFlowLayout = (FlowLayout) findView(R.id.category_tags_flowlayout);
        tagLayout = (LinearLayout) findView(R.id.category_content_layout);
        booksRecyclerView = (RecyclerView) findView(R.id.category_books_listview);
        // Every filter view looked up below must exist in the inflated layout, since each result
        // is used without a null check.
        booksRecyclerView.setLayoutManager(new ExceptionLinearLayoutManager(getActivity()));
        appBarLayout = (OnlyScrollUpAppBarLayout) findView(R.id.category_param_appbarlayout);
        // Coupon entry hides the tag row, matching onCreateView, which skips loading tags in that
        // case.
        if (fromCoupon){
            tagLayout.setVisibility(View.GONE);
        }
        paramLayout = (BottomLineLinearLayout) findView(R.id.category_param_layout);
        new MoreListItemDecoration(APP.getAppContext(), 0, 0, 0, 0, Util.dipToPixel(APP.getAppContext(), 0.5f));
        expandImage = (ImageView) findView(R.id.category_param_expand_layout);
        arrowDrawable = new ArrowRotateDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.category_arrow_up));
        expandImage.setImageDrawable(arrowDrawable);
        refreshLayout = (ZYSwipeRefreshLayout) findView(R.id.category_refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_theme_color));
        refreshLayout.setRefreshableView(booksRecyclerView);
        // Pull-to-refresh is disabled for the user; refreshing is still started and stopped from
        // code through onRetry and stopRefresh.
        refreshLayout.setEnabled(false);
        categoryContentAll = (TextView) findView(R.id.category_content_all);
        categoryPriceAll = (TextView) findView(R.id.category_price_all);
        // Initial references for "all" status and hot sort, so the first status or sort click
        // restores the colour of these labels.
        selectedStatusView = categoryPriceAll;
        newestBookCondition = (TextView) findView(R.id.newest_book_condition);
        hotBookCondition = (TextView) findView(R.id.hot_book_condition);
        selectedSortView = hotBookCondition;
        highScoreBookCondition = (TextView) findView(R.id.high_score_book_condition);
        freeBookCondition = (TextView) findView(R.id.free_book_condition);
        finishBookCondition = (TextView) findView(R.id.finish_book_condition);
        vipBookCondition = (TextView) findView(R.id.vip_book_condition);

        freeBookCondition.setOnClickListener(this);
        finishBookCondition.setOnClickListener(this);
        vipBookCondition.setOnClickListener(this);
        hotBookCondition.setOnClickListener(this);
        newestBookCondition.setOnClickListener(this);
        highScoreBookCondition.setOnClickListener(this);
        expandImage.setOnClickListener(this);
        categoryContentAll.setOnClickListener(this);
        categoryPriceAll.setOnClickListener(this);

        titleBar.getLeftIconView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookStoreFragmentManager.getInstance().popFragment(true);
            }
        });

        appBarLayout.addOnOffsetChangedListener(new OnlyScrollUpAppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(OnlyScrollUpAppBarLayout appBarLayout, int verticalOffset) {
                // Maps the offset to an arrow angle with percentage = open fraction. Example:
                // maxScroll 300 and offset -150 give 0.5, so 270 degrees while expanded and 90
                // otherwise; fully open gives 180 either way, and fully collapsed gives 360 or 0.
                LOG.I("onOffsetChanged", "verticalOffset=" + verticalOffset);
                int maxScroll = CategoryDetailFragment.this.appBarLayout.getTotalScrollRange();
                float percentage = (maxScroll - Math.abs(verticalOffset)) * 1.0f / maxScroll;
                arrowDrawable.setDegrees(expanded ? (2 - percentage) * 180 : (percentage) * 180);
                // At full collapse expanded turns false, expansion is switched off and the method
                // returns early; at any other offset expansion is allowed again. The expand button
                // switches it back on before calling setExpanded.
                if (verticalOffset == 0) {
                    expanded = true;
                } else if (Math.abs(verticalOffset) == maxScroll) {
                    expanded = false;
                    CategoryDetailFragment.this.appBarLayout.setCanExpand(false);
                    return;
                }
                CategoryDetailFragment.this.appBarLayout.setCanExpand(true);
            }
        });
    }

    private void initAdapterListener() {
        adapterListener = new MoreListRecyclerAdapter.ItemActionListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // Item views carry their BookItemBean as the view tag, which is how the clicked
                // book is found here.
                BookItemBean book = (BookItemBean) v.getTag();
                String id = String.valueOf(book.getBookId());
                // The previous-page string always uses the category id from the arguments, even
                // while a sub-category tag is selected.
                BookStoreFragmentManager.getInstance().openBookDetailWithPrePage(id,
                        book.getCoverUrl(),
                        book.getBookName(),
                        book.getAuthor(),
                        book.isKrForbid(),
                        "pp:categorylist_pt:pt_pi:" + categoryId, v);

                // The analytics calls are wrapped so an exception in them cannot stop the handler;
                // the book detail page has already been opened by then.
                try {
                    BEvent.umEvent("category_operation",
                            SearchParams.buildParams("operation", "click_book",
                                    "book_id", String.valueOf(id),
                                    "book_name", book.getBookName(),
                                    "category_id", String.valueOf(categoryId),
                                    "category_name", titleName));
                    BEvent.gaEvent("NativeStoreActivity", "class2", "class2_list_" + book.getBookId(), null);
                } catch (Exception e) {
                }

                BEvent.gaEvent("NativeStoreActivity", "bookdetail", "bookdetail_class_" + id, null);
            }

            // Clears the adapter's loading state first, then asks for the same next page that
            // onLoadMore would request.
            @Override
            public void onRetry() {
                if (adapter != null) {
                    adapter.setLoading(false);
                }
                loadNextPage();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        };
    }

    private void loadNextPage() {
        // Requests one past the last counted page; pageNumber itself changes only when
        // pageLoaded(true) arrives.
        presenter.loadPage(pageNumber + 1);
    }

    /**
     * Called after each full reload so paging restarts from the first page.
     */
    private void resetPage() {
        pageNumber = 1;
    }

    private void showErrorView() {
        // The ViewStub can be inflated only once, so the error view is built on the first error
        // and reused afterwards.
        if (loadingView == null) {
            ViewStub viewStub = (ViewStub) findView(R.id.store_loading_error);
            loadingView = viewStub.inflate();
            loadingView.setBackgroundColor(APP.getResources().getColor(R.color.public_white));

            TextView mErrorText = (TextView) loadingView.findViewById(R.id.online_error_btn_retry);
            String mStr = APP.getString(R.string.cartoon_chapter_load_error);
            SpannableStringBuilder builder = new SpannableStringBuilder(mStr);
            ForegroundColorSpan errorForegroundSpan = new ForegroundColorSpan(getResources().getColor(R.color.md_text_color));
            // The colour span starts just after the first full-width comma in the message. If
            // there is none, indexOf returns -1, mPos becomes 0 and the whole message takes the
            // span colour.
            int mPos = mStr.indexOf('，') + 1;
            mErrorText.setTextColor(getResources().getColor(R.color.cartoon_bookmark_page));
            builder.setSpan(errorForegroundSpan, mPos, mStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mErrorText.setText(builder);
            mErrorText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retrying sends prePageInfo again before reloading, as onCreateView does
                    // before the first load.
                    presenter.setPrePageInfo(prePageInfo);
                    presenter.reloadCategoryBooks();
                }
            });

        }
        // INVISIBLE hides the header, filters and list while they keep their space; showBooks
        // makes them visible again.
        appBarLayout.setVisibility(View.INVISIBLE);
        booksRecyclerView.setVisibility(View.INVISIBLE);
        paramLayout.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }


    /**
     * Null-tolerant because callers pass getChildAt results, which are null for an index outside
     * tagFlowLayout.
     */
    private void setUnselectedStyle(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setTextColor(getResources().getColor(R.color.store_item_bar_more_color));
    }

    private void setSelectedStyle(TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setTextColor(getResources().getColor(R.color.md_text_color));
    }


    // ------------------------------------------------------------ 回调重写方法区
    @Override
    public void showBooks(final List<BookItemBean> books) {
        // The callbacks below post to the application handler and check isUnavailable first, so
        // they can be called from any thread and are dropped once the fragment can no longer touch
        // its views.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                // Checking only the app bar is enough to undo showErrorView, which hides the app
                // bar, the list and the parameter row together.
                if (appBarLayout.getVisibility() != View.VISIBLE) {
                    appBarLayout.setVisibility(View.VISIBLE);
                    booksRecyclerView.setVisibility(View.VISIBLE);
                    paramLayout.setVisibility(View.VISIBLE);
                }
                // false means replace: the adapter gets the new list as its first page instead of
                // appending.
                updateBookList(false, books);
            }
        });
    }

    @Override
    public void showMoreBooks(final List<BookItemBean> books) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                updateBookList(true, books);
            }
        });
    }

    @Override
    public void showTags(final List<CategoryTagBean> tags) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                // A null or empty tag list hides the whole tag row; otherwise the old chips are
                // removed so repeated calls do not duplicate them.
                if (tags != null && tags.size() != 0) {
                    tagLayout.setVisibility(View.VISIBLE);
                    tagFlowLayout.removeAllViews();
                    for (int i = 0; i < tags.size(); i++) {
                        CategoryTagBean tag = tags.get(i);
                        TextView textView = new TextView(getContext());
                        textView.setBackgroundResource(R.drawable.category_item_bg);
                        textView.setTextColor(getResources().getColor(R.color.store_item_bar_more_color));
                        textView.setTextSize(12);
                        int p = Util.dipToPixel(APP.getAppContext(), 8);
                        int l = Util.dipToPixel(APP.getAppContext(), 6);
                        textView.setPadding(l, p, l, p);
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = Util.dipToPixel(APP.getAppContext(), 8);
                        textView.setLayoutParams(layoutParams);
                        textView.setText(tag.getName());
                        // The chip keeps the tag value as its plain tag and its position under
                        // category_tag_id; onClick reads both to select it and to change the
                        // presenter's category.
                        textView.setTag(tag.getValue());
                        textView.setTag(R.id.category_tag_id, i);
                        textView.setOnClickListener(CategoryDetailFragment.this);
                        tagFlowLayout.addView(textView);
                    }
                } else {
                    tagLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void pageLoaded(boolean hasMore) {
        if (hasMore) {
            pageNumber++;
        }
    }

    @Override
    public void stopRefresh() {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (isUnavailable()) {
                    return;
                }
                refreshLayout.stopRefreshing();
            }
        });
    }

    @Override
    public void onRetry() {
        // Posted on refreshLayout itself and skipped when that view was never created.
        ViewGroup refreshView = refreshLayout;
        if (refreshView != null) {
            refreshView.post(new Runnable() {
                @Override
                public void run() {
                    if (isUnavailable()) {
                        return;
                    }
                    refreshLayout.startRefreshing();
                }
            });
        }
    }

    @Override
    public void showError() {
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

    @Override
    public void onClick(View v) {
        // Clicks are ignored while the presenter is loading, so filters cannot change partway
        // through a request.
        if (presenter.isLoading()) {
            return;
        }
        if (v.getId() == R.id.category_param_expand_layout) {
            // Expansion is switched on first because the offset listener switches it off at full
            // collapse, and setExpanded toggles the header against the current expanded flag. This
            // branch returns before the reload below.
            appBarLayout.setCanExpand(true);
            appBarLayout.setExpanded(!expanded);
            return;
        } else if (v.getId() == R.id.category_content_all) {
            // "All" content clears the highlighted tag, if any, and returns the presenter to the
            // category id from the arguments.
            if (selectedTagIndex >= 0) {
                TextView selectedTagView = (TextView) tagFlowLayout.getChildAt(selectedTagIndex);
                setUnselectedStyle(selectedTagView);
            }
            selectedTagIndex = -1;
            setSelectedStyle(categoryContentAll);
            presenter.setCategoryId(categoryId);
            BEvent.gaEvent("NativeStoreActivity", "class3", "class3_id_all", null);
            BEvent.umEvent("category_operation",
                    SearchParams.buildParams("operation", "click_category_status",
                            "status", String.valueOf(0)));
        } else if (v.getId() == R.id.category_price_all) {
            setUnselectedStyle(selectedStatusView);
            setSelectedStyle(categoryPriceAll);
            selectedStatusView = categoryPriceAll;
            presenter.setBookStatus(0);
            BEvent.gaEvent("NativeStoreActivity", "class4", "class4_all", null);
            BEvent.umEvent("category_operation",
                    SearchParams.buildParams("operation", "click_category_status",
                            "status", String.valueOf(0)));
        } else if (v.getId() == R.id.free_book_condition) {
            setUnselectedStyle(selectedStatusView);
            setSelectedStyle(freeBookCondition);
            selectedStatusView = freeBookCondition;
            presenter.setBookStatus(1);
            BEvent.gaEvent("NativeStoreActivity", "class4", "class4_free", null);
            BEvent.umEvent("category_operation",
                    SearchParams.buildParams("operation", "click_category_status",
                            "status", String.valueOf(1)));
        } else if (v.getId() == R.id.finish_book_condition) {
            setUnselectedStyle(selectedStatusView);
            setSelectedStyle(finishBookCondition);
            selectedStatusView = finishBookCondition;
            presenter.setBookStatus(3);
            BEvent.gaEvent("NativeStoreActivity", "class4", "class4_finish", null);
            BEvent.umEvent("category_operation",
                    SearchParams.buildParams("operation", "click_category_status",
                            "status", String.valueOf(3)));
        } else if (v.getId() == R.id.vip_book_condition) {
            setUnselectedStyle(selectedStatusView);
            setSelectedStyle(vipBookCondition);
            selectedStatusView = vipBookCondition;
            presenter.setBookStatus(4);
            BEvent.gaEvent("NativeStoreActivity", "class4", "class4_vip", null);
            BEvent.umEvent("category_operation",
                    SearchParams.buildParams("operation", "click_category_status",
                            "status", String.valueOf(4)));
        } else if (v.getId() == R.id.newest_book_condition) {
            setUnselectedStyle(selectedSortView);
            setSelectedStyle(newestBookCondition);
            selectedSortView = newestBookCondition;
            presenter.setOrderBy("update");
            BEvent.gaEvent("NativeStoreActivity", "class4", "class4_new", null);
            BEvent.umEvent("category_operation",
                    SearchParams.buildParams("operation", "click_category_sort",
                            "sort", "update"));
        } else if (v.getId() == R.id.hot_book_condition) {
            setUnselectedStyle(selectedSortView);
            setSelectedStyle(hotBookCondition);
            selectedSortView = hotBookCondition;
            presenter.setOrderBy("download");
            BEvent.gaEvent("NativeStoreActivity", "class4", "class4_hot", null);
            BEvent.umEvent("category_operation",
                    SearchParams.buildParams("operation", "click_category_sort",
                            "sort", "download"));
        } else if (v.getId() == R.id.high_score_book_condition) {
            setUnselectedStyle(selectedSortView);
            setSelectedStyle(highScoreBookCondition);
            selectedSortView = highScoreBookCondition;
            presenter.setOrderBy("score");
            BEvent.gaEvent("NativeStoreActivity", "class4", "class4_score", null);
            BEvent.umEvent("category_operation",
                    SearchParams.buildParams("operation", "click_category_sort",
                            "sort", "score"));
        } else if (v.getParent() instanceof FlowLayout) {
            int position = (int) v.getTag(R.id.category_tag_id);
            String categorId = (String) v.getTag();
            if (selectedTagIndex >= 0) {
                TextView selectedTagView = (TextView) tagFlowLayout.getChildAt(selectedTagIndex);
                setUnselectedStyle(selectedTagView);
            } else {
                setUnselectedStyle(categoryContentAll);
            }
            TextView selectedTagView = (TextView) tagFlowLayout.getChildAt(position);
            setSelectedStyle(selectedTagView);
            selectedTagIndex = position;
            presenter.setCategoryId(categorId);
            BEvent.gaEvent("NativeStoreActivity", "class3", "class3_id_" + categorId, null);
        }
        // Every branch that does not return, including a click on an unmatched view, reloads from
        // page one and resets pageNumber.
        presenter.reloadCategoryBooks();
        resetPage();
        // Clears the adapter's has-more flag, then reports a removal at the item count read after
        // the flag is cleared.
        if (adapter != null && adapter.isHasMore()) {
            adapter.setHasMore(false);
            adapter.notifyItemRemoved(adapter.getItemCount());
        }
    }

    private void updateBookList(boolean loadMore, List<BookItemBean> books) {
        // The adapter is built on the first delivery of books, creating the item listener too if
        // it is still missing, and is reused for later pages and reloads.
        if (this.adapter == null) {
            if (adapterListener == null) {
                initAdapterListener();
            }
            adapter = new MoreListRecyclerAdapter(adapterListener, this.bookMap, false);
            booksRecyclerView.setAdapter(adapter);
        }
        if (loadMore) {
            adapter.addBooks(books);
        } else {
            // A reload assumes more pages exist until an empty or null list says otherwise;
            // load-more pages leave the flag as it was.
            adapter.setHasMore(true);
            adapter.setBooks(books);
        }
        // An empty or null batch ends paging. Example: a load-more that returns no books sets
        // hasMore false after an empty append.
        if (books == null || books.size() == 0) {
            adapter.setHasMore(false);
        }

        // The whole list is redrawn after each batch, and the list is made visible in case it was
        // hidden by the error view.
        adapter.notifyDataSetChanged();
        booksRecyclerView.setVisibility(View.VISIBLE);
    }

}
