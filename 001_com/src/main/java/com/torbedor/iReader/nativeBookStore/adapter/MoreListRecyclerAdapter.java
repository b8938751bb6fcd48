/*
 * Renders a paged list of books as item rows followed by a footer row that shows a progress bar, a
 * "no more" text or a retry text. Binding the footer while hasMore is set and loading is clear
 * starts the progress bar and asks the listener for the next page. The caller then feeds results
 * back through addBooks or setBooks and reports state through setLoading, setEndReached and
 * setHasMore, which with footerCount decide the row count. Each item row gets its texts, cover and
 * optional rank badge, plus a click handler and exposure tracking that depend on setPageInfo
 * having been called with non-empty strings.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.model.BookItemBean;
import com.torbedor.iReader.nativeBookStore.model.CommonItemBean;
import com.torbedor.iReader.nativeBookStore.ui.view.CommonItemView;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.BookCover;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import buildinfo.BuildFlags;

import kf.SensorsStats;

import nb.ImageUtil;

import pg.ViewExposure;

import app.util2.BitmapUtil;

/**
 * The raw adapter type lets onCreateViewHolder return either a BaseRVHolder or a LoadMoreHolder,
 * and onBindViewHolder tells them apart with instanceof.
 */
public class MoreListRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * When null, footer binding is skipped entirely, and item clicks only run the tracking code.
     */
    public ItemActionListener listener;
    /**
     * Only read by BookCoverHolder.bind, which hands it to the CommonItemView.
     */
    public Map<String, CommonItemBean> commonItemBeanMap;
    /**
     * Turns on the rank badge in bindBookItem.
     */
    public boolean showRank;

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Changed through setHasMore, which also adds or removes the footer row.
     */
    public boolean hasMore = true;
    public boolean endReached = false;  // 列表是否已经到底

    /**
     * While false, binding the footer starts a new page load. The footer bind in the loading
     * branch sets it back to false after showing the finished state.
     */
    public boolean loading = false;
    /**
     * setHasMore switches this between 0 and 1.
     */
    public int footerCount = 1; // 底部 footer 数量，默认 1
    public static final int TYPE_ITEM = 1; // 普通的列表Item
    public static final int TYPE_FOOTER = 2; // 最底部Item 显示加载动画 或者提示没有更多书籍
    public List<BookItemBean> books = new ArrayList<>();
    /**
     * These three page strings start empty, which disables the book_click event and exposure
     * tracking until setPageInfo fills all of them.
     */
    public String firstPage = "";
    public String secondPage = "";
    public String moduleName = "";
    /**
     * Stays null until setListType is called.
     */
    public String listType;

    public MoreListRecyclerAdapter(ItemActionListener listener, Map<String, CommonItemBean> commonItemBeanMap, boolean showRank) {
        this.listener = listener;
        this.commonItemBeanMap = commonItemBeanMap;
        this.showRank = showRank;
    }

    @Override
    public int getItemCount() {
        // Example: with 20 books and footerCount 1 the count is 21. With footerCount 0 it is 21 if
        // endReached is set and 20 if not. A null list yields just footerCount rows.
        return books == null ? footerCount : books.size() + (footerCount > 0 ? footerCount : (endReached ? 1 : 0));
    }

    @Override
    public int getItemViewType(int position) {

        // The footer sits only at index books.size() and never at 0. An empty or null list
        // therefore reports its single row as an item, and bindBookItem returns early for it.
        return books != null && position == books.size() && position != 0 ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Item rows are bound only when the holder is a BaseRVHolder, which onCreateViewHolder
        // returns for TYPE_ITEM.
        if (getItemViewType(position) == TYPE_ITEM) {
            if (holder instanceof BaseRVHolder) {
                bindBookItem((BaseRVHolder) holder, position, listener);
            }
        }

        // The footer is updated only when a listener exists, because every branch below can lead
        // to a listener call.
        if (holder instanceof LoadMoreHolder && listener != null) {
            // 底部加载动画
            LoadMoreHolder loadMoreHolder = (LoadMoreHolder) holder;

            ViewGroup container = (ViewGroup) holder.itemView;
            MaterialProgressBar progressBar = loadMoreHolder.getProgressBar();
            // hasMore 还需要更多列表
            if (hasMore) {
                // With more pages wanted and no load running, the footer shows only the progress
                // bar and requests the next page.
                if (!loading) {
                    // 正在加载，进度条被移除过则重新加入
                    if (progressBar.getParent() == null) {
                        // The bar is inserted as the container's first child, because the finished
                        // branches below remove it.
                        container.addView(progressBar, 0);
                    }
                    loadMoreHolder.getEndNoMoreText().setVisibility(View.GONE);
                    loadMoreHolder.getLoginText().setVisibility(View.GONE);
                    loadMoreHolder.getProgressBar().start();
                    // 加载下一页
                    listener.onLoadMore();
                } else {
                    // 已经加载完毕
                    if (progressBar != null) {
                        // Both finished states hide the progress bar by removing it from the
                        // footer container.
                        container.removeView(progressBar);
                    }
                    // endReached tells a finished load that hit the end apart from one that
                    // failed.
                    if (endReached) {
                        // 到底
                        loadMoreHolder.getEndNoMoreText().setVisibility(View.VISIBLE);
                        loadMoreHolder.getLoginText().setVisibility(View.GONE);

                    } else {  // 加载没有成功
                        // The retry text forwards clicks to onRetry only after this listener is
                        // set.
                        loadMoreHolder.setListener(listener);
                        loadMoreHolder.getEndNoMoreText().setVisibility(View.GONE);
                        loadMoreHolder.getLoginText().setVisibility(View.VISIBLE);
                    }
                    // This branch runs only while loading is true, so the flip always clears it.
                    // The next bind of the footer with hasMore set then starts another load.
                    loading = !loading;

                }
            } else {
                // With no more pages, the footer changes only when endReached is set. Otherwise it
                // keeps whatever it showed before.
                if (endReached) {
                    if (progressBar != null) {
                        container.removeView(progressBar);
                    }
                    // 没有更多的内容
                    loadMoreHolder.getEndNoMoreText().setVisibility(View.VISIBLE);
                    loadMoreHolder.getLoginText().setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        // Inflates with the current context rather than the parent's context.
        LayoutInflater inflater = LayoutInflater.from(APP.getCurrentContext());

        if (viewType == TYPE_FOOTER) {
            view = inflater.inflate(R.layout.load_more_layout_morelist, parent, false);
            // 加载view 添加到指定位置
            view.setTag(R.id.more_list_position_type, 1);
            return new LoadMoreHolder(view);
        } else if (viewType == TYPE_ITEM) {
            view = inflater.inflate(R.layout.book_list_more_item_new, parent, false);

            return BaseRVHolder.create(APP.getCurrentContext(), view);
        }
        // getItemViewType returns only the two known types, so this fallback holder is not reached
        // through this adapter.
        view = new View(APP.getAppContext());

        return BaseRVHolder.create(APP.getAppContext(), view);
    }


    /**
     * Rebinding every row means that setLoading(false) with hasMore set makes the footer, if it is
     * on screen, call onLoadMore again.
     */
    public void setLoading(boolean isLoading) {

        loading = isLoading;
        refreshData();
    }

    public void setBooks(List<BookItemBean> Data) {
        // The given list is kept by reference, and later addBooks calls append to it.
        books = Data;
        refreshData();
    }

    private void bindBookItem(BaseRVHolder itemHolder, final int position,
                              final ItemActionListener listener) {

        // Guards the single non-footer row that getItemViewType reports for an empty list.
        if (books == null || books.isEmpty()) {
            return;
        }

        // Item rows come before the footer, so the adapter position indexes books directly.
        BookItemBean bean = books.get(position);
        itemHolder.itemView.setTag(bean);
        itemHolder.setText2(R.id.tv_name, bean.getBookName());
        itemHolder.setText2(com.vellelor.iReader.R.id.tv_desc, bean.getDescription());
        itemHolder.setText2(R.id.tv_author, bean.getAuthor());

        TextView tvHot = (TextView) itemHolder.getView(R.id.tv_hot);
        tvHot.setText(bean.getPopularCount());
        // The popular count is shown only when the bean's flag is exactly 1.
        tvHot.setVisibility(bean.getShowPopularCount() == 1 ? View.VISIBLE : View.GONE);
        ImageView imgV = (ImageView) itemHolder.getView(com.vellelor.iReader.R.id.iv_cover);
        ImageUtil.loadImage(imgV, bean.getCoverUrl());
        TextView rankView = (TextView) itemHolder.getView(R.id.tv_rank);
        if (showRank) {
            rankView.setVisibility(View.VISIBLE);
            // Example: position 0 gets icon_top1 with no text. Position 5 gets icon_rank_other
            // with the text "6".
            rankView.setBackgroundResource(getRankIcon(position));
            rankView.setText(position < 3 ? "" : String.valueOf(position + 1));
        } else {
            rankView.setVisibility(View.GONE);
        }


        // 设置book item 单击
        itemHolder.itemView.setOnClickListener(v -> {

            // position is the one captured at bind time and is passed to onItemClick as it stands.
            if (listener != null) {
                listener.onItemClick(v, position);
            }

            // 图书单击埋点
            Map<String, String> propertys = new HashMap<>();
            propertys.put("type", "bookclick");
            propertys.put("list_type", listType);
            propertys.put("id", "" + bean.getBookId());
            propertys.put("name", bean.getBookName());
            propertys.put("location", "" + (position + 1));
            propertys.put("showhot", "" + bean.getShowPopularCount());

            // The listener call above happens first, so a missing page string skips only the
            // book_click event.
            if (TextUtils.isEmpty(firstPage) || TextUtils.isEmpty(secondPage) || TextUtils.isEmpty(moduleName)) {
                return;
            }
            SensorsStats.INSTANCE.track("book_click", new Object[]{
                "first_page", firstPage,
                "second_page", secondPage,
                "module_name", moduleName,
                "book_id", bean.getBookId(),
                "book_name", bean.getBookName()});
        });

        // 图书曝光埋点
        if (TextUtils.isEmpty(firstPage) || TextUtils.isEmpty(secondPage) || TextUtils.isEmpty(moduleName)) {
            // Exposure tracking is bound only when all three page strings are set. Rows bound
            // before setPageInfo stay untracked until they are bound again.
            return;
        }
        ViewExposure.bindExposeEvent(itemHolder.itemView, "book_expose");
        ViewExposure.bindExposeParams(itemHolder.itemView,
                "first_page", firstPage,
                "second_page", secondPage,
                "module_name", moduleName,
                "book_id", bean.getBookId(),
                "book_name", bean.getBookName());
    }

    private void refreshData() {
        notifyDataSetChanged();
    }

    public void setEndReached(boolean endReached) {
        this.endReached = endReached;
    }

    /**
     * Example: 10 existing books plus 5 new ones give count 15 and addStart 10, so rows 10 to 14
     * are reported as inserted and the footer moves down behind them.
     */
    public void addBooks(List<BookItemBean> books) {

        if (this.books == null) {
            this.books = new ArrayList<>();
        }
        this.books.addAll(books);
        int count = this.books.size();
        int addStart = count - books.size();

        notifyItemRangeInserted(addStart,books.size());
    }

    /**
     * Returns null when books is null and an empty list when books is empty.
     */
    public ArrayList<BookCover> toBookCovers() {

        if (books != null) {
            ArrayList<BookCover> covers = new ArrayList<>(books.size());
            for (BookItemBean bean : books) {
                covers.add(new BookCover(bean.getBookId(), bean.getCoverUrl()));
            }
            return covers;
        }
        return null;
    }

    /**
     * onLoadMore is called from the footer bind, onRetry from the retry text, and onItemClick from
     * item rows.
     */
    public interface ItemActionListener {
        public void onLoadMore();

        void onRetry();

        void onItemClick(View v, int position);
    }

    /**
     * Binds a book into an item view that must be a CommonItemView, since the constructor casts
     * it.
     */
    public class BookCoverHolder extends RecyclerView.ViewHolder {

        public CommonItemView commonItemView;
        public ItemActionListener listener;

        public BookCoverHolder(View itemView) {
            super(itemView);
            commonItemView = ((CommonItemView) itemView);
        }

        public void setListener(ItemActionListener listener) {
            this.listener = listener;
        }

        public void bind(List<BookItemBean> books, int position) {

            // Only an empty list is guarded, so position must be inside the list bounds.
            if (books.size() == 0) {
                return;
            }
            BookItemBean bean = books.get(position);
            commonItemView.setTag(bean);
            commonItemView.setCommonItemBeanMap(MoreListRecyclerAdapter.this.commonItemBeanMap);
            commonItemView.setBookBeanAndDefaultCover(bean);
            commonItemView.setCornerType(bean.getCornerType());
            commonItemView.setRatingNum(bean.getScore());

            // The cache key is derived from the cover URL. A cached, valid bitmap is shown without
            // animation, and otherwise the cover is fetched.
            String iconPath = FileDownloadConfig.getDownloadFullIconPathHashCode(bean.getCoverUrl());
            Bitmap icon = VolleyLoader.getInstance().getCachedBitmap(iconPath);

            if (BitmapUtil.isBitmapInvalid(icon)) {
                // 图标不存在, 拉去网络
                VolleyLoader.getInstance().get(bean.getCoverUrl(),
                        iconPath, new ImageListener() {
                            @Override
                            public void onResponse(ImageContainer response, boolean isImmediate) {
                                // The response is applied only if the view's current tag still
                                // points at the same cover URL. A view rebound to another book
                                // while the request ran keeps its new cover.
                                if (!BitmapUtil.isBitmapInvalid(response.bitmap)
                                        && response.getRequestUrl().equals(
                                        ((
                                                (BookItemBean) commonItemView.getTag()
                                        ).getCoverUrl())
                                )) {
                                    // 确定当前是单元格与icon对应的图标
                                    commonItemView.setBookCoverImage(response.bitmap);
                                }
                            }

                            @Override
                            public void onErrorResponse(ErrorVolley error) {

                            }
                        });
            } else {
                commonItemView.setCoverNoAnimation(icon);
            }

            commonItemView.setOnClickListener(v -> {

                // Uses the holder's own listener, which setListener must set before a click
                // arrives.
                listener.onItemClick(v, position);
            });

            // The content description is set to the book name only when the build flag enables it.
            if (BuildFlags.contentDescEnabled) {
                Util.setContentDesc(commonItemView, bean.getBookName());
            }

        }

    }


    public class LoadMoreHolder extends RecyclerView.ViewHolder {

        public ItemActionListener listener;
        public MaterialProgressBar progressBar;
        public View container;
        public View loginText;  // 显示 点击登录
        public View endNoMoreText;


        public LoadMoreHolder(View itemView) {
            super(itemView);
            container = itemView;
            progressBar = itemView.findViewById(R.id.loading_progress);
            loginText = container.findViewById(R.id.login_text);
            // A click does nothing until onBindViewHolder sets a listener in the failed-load
            // branch.
            loginText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRetry();
                    }
                }
            });
            endNoMoreText = container.findViewById(R.id.end_no_more_data_text);
        }

        public MaterialProgressBar getProgressBar() {
            return progressBar;
        }

        public View getEndNoMoreText() {
            return endNoMoreText;
        }

        public View getLoginText() {
            return loginText;
        }


        public void setListener(ItemActionListener listener) {
            this.listener = listener;
        }
    }

    public void setFooterCount(int footerCount) {
        this.footerCount = footerCount;
    }

    /**
     * 是否有下一页
     */
    public synchronized void setHasMore(boolean hasMore) {
        // Example: with 20 books and footerCount 1, switching to false gives footerPosition 20,
        // sets footerCount to 0 and removes row 20. Switching back with endReached clear counts 20
        // rows, so footerPosition 19 and row 20 is inserted.
        if (hasMore != this.hasMore) {
            int footerPosition = getItemCount() - 1; // 显示在最后一个item
            if (hasMore && footerCount == 0) {
                footerCount = 1;
                notifyItemInserted(footerPosition + 1);
            } else if (!hasMore && footerCount == 1) {
                footerCount = 0;
                notifyItemRemoved(footerPosition);
            }
            this.hasMore = hasMore;
        }
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    /**
     * Must be called with three non-empty strings before rows are bound for click and exposure
     * tracking to run.
     */
    public void setPageInfo(String firstPage, String secondPage, String moduleName) {
        this.firstPage = firstPage;
        this.secondPage = secondPage;
        this.moduleName = moduleName;

    }

    /**
     * 前三名使用专属图标，其余使用通用排行图标
     */
    private int getRankIcon(int position) {
        switch (position) {
            case 0:
                return R.drawable.icon_top1;
            case 1:
                return R.drawable.icon_top2;
            case 2:
                return R.drawable.icon_top3;
            default:
                return R.drawable.icon_rank_other;
        }
    }
}
