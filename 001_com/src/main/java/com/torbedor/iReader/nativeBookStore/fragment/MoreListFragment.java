/*
 * Shows a paged list of books for a store section, a ranking or a search keyword, loaded by a
 * MoreListPresenter that reports back through ItemsListener. onCreate reads the arguments.
 * onCreateView inflates the layout once, binds the views, builds the presenter and adapter, and
 * requests page 1. Each presenter callback that touches views is posted to the application handler
 * and skipped if the fragment can no longer be used. Item clicks open the book detail and send an
 * analytics event.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReader.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.MoreListRecyclerAdapter;
import com.torbedor.iReader.nativeBookStore.model.BookItemBean;
import com.torbedor.iReader.nativeBookStore.model.CommonItemBean;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.kt.model.FromPage;
import com.torbedor.read.kt.view.NoDataView;

import app.util2.StringUtil;

import router.BookRouter;

import fb.ItemsListener;

import presenter.MoreListPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kf.SensorsStats;

import kotlin.Unit;

import nb.StoreNavigator;

public class MoreListFragment extends BookStoreFragmentBase implements ItemsListener, MoreListRecyclerAdapter.ItemActionListener {
    /**
     * Page number last requested from the presenter. It is reset to 1 for the first load and for a
     * retry after an error, and onLoadMore increments it.
     */
    public int page = 1;
    public RecyclerView recyclerView;
    public NoDataView noDataView;
    public String title;
    public String sectionId;
    public String sectionType;
    public String sectionName;
    public String rankType;
    public MoreListPresenter presenter;
    public MoreListRecyclerAdapter adapter;
    public static String SECTION_ID_ARG = "mSectionid";
    public static String SECTION_TYPE_ARG = "mSectionType";
    public static String SECTION_NAME_ARG = "mSectionName";
    public static String RANK_TYPE_ARG = "mRankType";
    public static String KEYWORD_ARG = "mKeyword";
    public static String POPULAR_ARG = "ARGUMENTS_IS_POPULAR";
    /**
     * Names the argument the query value came from. It stays SECTION_ID_ARG unless a keyword
     * argument is present, in which case onCreate switches it to KEYWORD_ARG.
     */
    public String requestKey = SECTION_ID_ARG;
    /**
     * Map handed to the adapter when it is built; onDetach sets this reference to null.
     */
    public Map<String, CommonItemBean> itemMap = new HashMap<>();
    public View loadingView;
    public View progressView;
    public String keyword;
    public FromPage fromPage;
    /**
     * Extra value sent only with a first-page request, both from setupRecyclerView and from the
     * error retry.
     */
    public String prePageInfo;
    public boolean isPopular;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            sectionId = args.getString(SECTION_ID_ARG);
            sectionType = args.getString(SECTION_TYPE_ARG);
            rankType = args.getString(RANK_TYPE_ARG, "");
            sectionName = args.getString(SECTION_NAME_ARG);
            keyword = args.getString(KEYWORD_ARG);
            // Without a keyword, the section id becomes the query value and the title comes from
            // TITLE_NAME. With a keyword, the keyword serves as both the query and the title.
            if (StringUtil.isEmpty(keyword)) {
                keyword = sectionId;
                title = args.getString("TITLE_NAME");
            } else {
                requestKey = KEYWORD_ARG;
                title = keyword;
            }
            prePageInfo = args.getString("PrePageInfo", "");
            isPopular = args.getBoolean(POPULAR_ARG, false);
            fromPage = (FromPage) args.getSerializable("FROM_PAGE_INFO");
            if (fromPage != null) {
                // The list-entry click event is logged only when the caller passed origin info.
                BEvent.iEventClick(fromPage.getFrom(), "book_list", fromPage.getFromType(), fromPage.getFromId());
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the view that was already built, so the views, presenter and adapter are set up
        // once and page 1 is not requested again when the view is recreated.
        if (rootView != null) {
            return rootView;
        }
        rootView = inflater.inflate(com.torbedor.read.R.layout.more_list, container, false);
        // bindViews must run first, because setupRecyclerView and the callbacks use the views it
        // looks up.
        bindViews();
        setupRecyclerView();
        return attachGesture(rootView);
    }

    private void resetPage() {
        page = 1;
    }

    public void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new ExceptionLinearLayoutManager(APP.getAppContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // Hidden until updateBooks delivers the first data.
        recyclerView.setVisibility(View.GONE);
        // Built here so it receives the keyword, request key and rank type that onCreate resolved.
        presenter = new MoreListPresenter(this, keyword, requestKey, rankType);
        adapter = new MoreListRecyclerAdapter(this, itemMap, isPopular);
        resetPage();
        // Only this first request carries prePageInfo; later pages go through the single-argument
        // loadPage.
        presenter.loadPage(page, prePageInfo);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showError() {
        // The activity check runs before posting, and isUnavailable is checked again inside the
        // block, because the fragment can become unusable before the posted block runs.
        if (getActivity() != null && !getActivity().isFinishing()) {
            IreaderApplication.getInstance().getHandler().post(() -> {
                if (isUnavailable()) {
                    return;
                }
                recyclerView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                // The retry starts over at page 1, so the page == 1 test always sends prePageInfo
                // here.
                noDataView.showLoadFailed(v -> {
                    noDataView.setVisibility(View.GONE);
                    resetPage();
                    presenter.loadPage(page, page == 1 ? prePageInfo : null);
                });
            });
        }
    }

    @Override
    public void showLoading() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            IreaderApplication.getInstance().getHandler().post(() -> {
                if (isUnavailable()) {
                    return;
                }
                noDataView.setVisibility(View.GONE);
                // hideLoading hides loadingView but leaves progressView untouched; only showError
                // hides progressView.
                loadingView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.VISIBLE);
            });
        }
    }

    @Override
    public void hideLoading() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            IreaderApplication.getInstance().getHandler().post(() -> {
                if (isUnavailable()) {
                    return;
                }
                noDataView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            });
        }
    }

    /**
     * Requires rootView to be inflated. Besides looking up the views, it styles the title bar with
     * the title chosen in onCreate, sends back presses to the store fragment stack and adds a
     * search icon.
     */
    public void bindViews() {
        recyclerView = rootView.findViewById(R.id.more_list_recyclerview);
        ZYTitleBar zyTitleBar = rootView.findViewById(com.torbedor.read.R.id.public_top);
        zyTitleBar.adjustForStatusBar();
        zyTitleBar.getTitleView().setTextSize(17f);
        zyTitleBar.getTitleView().setTextColor(APP.getColor(com.torbedor.read.R.color.font_black));
        zyTitleBar.setTitleText(title);
        zyTitleBar.getLeftIconView().setImageResource(com.torbedor.read.R.drawable.icon_back);
        noDataView = rootView.findViewById(com.torbedor.read.R.id.no_data_view);
        loadingView = rootView.findViewById(com.torbedor.read.R.id.layout_loading_anim);
        // Hides the animated image and text inside the loading layout, so the progress view is the
        // only loading indicator shown.
        rootView.findViewById(com.torbedor.read.R.id.loading_anim_image).setVisibility(View.GONE);
        rootView.findViewById(com.torbedor.read.R.id.loading_anim_txt).setVisibility(View.GONE);
        progressView = rootView.findViewById(com.torbedor.read.R.id.loading_progress);
        zyTitleBar.setIconOnClickListener(v -> BookStoreFragmentManager.getInstance().goBack());
        zyTitleBar.addRightImage(com.torbedor.read.R.drawable.icon_search_black,
                v -> PluginFactory.openSearch(APP.getCurrentActivity(), "列表页"));
    }

    // 加载下一页数据
    @Override
    public void onLoadMore() {
        // Increments before requesting, so the first call after the initial load asks for page 2.
        page++;
        presenter.loadPage(page);
    }

    @Override
    public void onRetry() {
        // Requests the current page again without incrementing, then passes false to
        // setLoadStatus.
        if (presenter != null && adapter != null) {
            presenter.loadPage(page);
            setLoadStatus(false);
        }
    }

    @Override
    public void onBooksLoaded(List<BookItemBean> books, List<String> prePageInfos) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            IreaderApplication.getInstance().getHandler().post(() -> {
                if (isUnavailable()) {
                    return;
                }
                updateBooks(false, books);
            });
        }
    }

    @Override
    public void onMoreBooksLoaded(List<BookItemBean> books) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            IreaderApplication.getInstance().getHandler().post(() -> {
                if (isUnavailable()) {
                    return;
                }
                // Later-page result. updateBooks(true, ...) appends to the list.
                updateBooks(true, books);
            });
        }
    }

    /**
     * isInit true appends through addBooks; false replaces through setBooks. The adapter is
     * recreated and attached if it is missing.
     */
    public void updateBooks(boolean isInit, List<BookItemBean> books) {
        if (adapter == null) {
            adapter = new MoreListRecyclerAdapter(this, itemMap, isPopular);
            recyclerView.setAdapter(adapter);
        }
        // A null or empty page marks the adapter as having no more pages, but the list is still
        // passed on to the adapter.
        if (books == null || books.size() == 0) {
            adapter.setHasMore(false);
        }
        if (isInit) {
            adapter.addBooks(books);
        } else {
            adapter.setBooks(books);
        }
        recyclerView.setVisibility(View.VISIBLE);
    }

    // 是否有更多数据
    @Override
    public void setHasMore(boolean hasMore) {
        // The flag is forwarded only if the adapter exists at call time, and it is applied on the
        // UI thread.
        if (adapter != null) {
            IreaderApplication.getInstance().getHandler().post(() -> {
                if (isUnavailable()) {
                    return;
                }
                adapter.setHasMore(hasMore);
            });
        }
    }

    @Override
    public void setLoadStatus(boolean status) {
        if (adapter != null && isUnavailable()) {
            adapter.setLoading(status);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops this fragment's reference to the shared map and asks the presenter to release what
        // it holds.
        itemMap = null;
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BEvent.umOnPageEnd(getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        String enterScreenName = "book_list";
        // Screen name selection: "book_ranking_list" when isPopular, otherwise "book_tag_list" for
        // a tag origin, otherwise "book_list".
        if (fromPage != null && "tag".equals(fromPage.getFromType())) {
            enterScreenName = "book_tag_list";
        }
        BEvent.firebaseScreenEvent(isPopular ? "book_ranking_list" : enterScreenName);
    }

    @Override
    public String getFragmentName() {
        return "MoreListFragment";
    }

    @Override
    public String getPageName() {
        return "store_booklist_page";
    }

    @Override
    public void onItemClick(View v, int position) {
        SensorsStats.trackEvent("书城_more列表_" + sectionName);
        // The clicked book is read from the view's tag. The lambda lets the navigator open the
        // book list page over all of the adapter's covers, starting at this book.
        BookItemBean itemBean = (BookItemBean) v.getTag();
        BookRouter.navigator.openBookDetail(itemBean.bookName, itemBean.getType(), itemBean.bookId, () -> {
            // Callback that BookRouter may invoke to open the book list instead. It returns
            // Unit.
            StoreNavigator.openBookListPage(adapter.toBookCovers(), itemBean.getBookId(), sectionId, sectionType, sectionName);
            return Unit.INSTANCE;
        });
        // Ranking lists report list_type "ranking"; other lists report "book".
        trackBookClick(itemBean, isPopular ? "ranking" : "book", position);
    }

    public void trackBookClick(@NonNull BookItemBean itemBean, String listType, int loadIndex) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "bookclick");
        map.put("list_type", listType);
        map.put("id", itemBean.getBookId());
        map.put("name", itemBean.getBookName());
        // location is 1-based, so position 0 is sent as "1".
        map.put("location", String.valueOf(loadIndex + 1));
        map.put("showhot", String.valueOf(itemBean.getShowPopularCount()));
        BEvent.firebaseEvent("booklist_click", map);
    }
}
