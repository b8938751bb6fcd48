/*
 * Builds the chapter list of a book detail page from one flat `chapters` list, where each entry's
 * `type` field picks its row kind. The list always starts with a blank top spacer. It may be
 * followed by a page-range header and then the chapter rows, or it is replaced by a single loading
 * or error row. `setChapters` and `setLoadError` rebuild that list and store the paging fields the
 * header reads. Clicks, retries and page changes go out through `OnChapterClickListener`, and the
 * spacer height comes from `HeightProvider`, which must be set before the first top row is
 * created.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.app.Activity;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.nativeBookStore.model.ChapterBean;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

public class BookDetailChapterAdapter extends RecyclerView.Adapter<BaseRVHolder> {
    /**
     * Row kinds; each `ChapterBean.type` must be one of these because `getItemViewType` returns it
     * directly.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_TOP = 1;
    public static final int TYPE_HEADER = 2;
    public static final int TYPE_LOADING = 3;
    public Activity activity;
    public List<ChapterBean> chapters;
    public OnChapterClickListener chapterListener;

    public int itemHeight;
    public int topHeight;
    public int headerHeight;
    public int loadingHeight;
    /**
     * Paging state saved by `setChapters` and read only when the header row is bound.
     */
    public int totalCount, pageSize, pageNumber, bookType;
    /**
     * For comic books (`bookType == 2`), a value of 10 hides the free tag on every chapter row.
     */
    public int unlockCount;

    /**
     * Chooses between the spinner and the retry message when the loading row is bound.
     */
    public boolean loadError = false;

    public HeightProvider heightProvider;

    public BookDetailChapterAdapter(Activity activity) {
        this.activity = activity;
        chapters = new ArrayList<>();
        // Both heights read the same dimension, so header and chapter rows are equally tall.
        itemHeight = activity.getResources().getDimensionPixelOffset(R.dimen.bd_chapter_item_height);
        headerHeight = activity.getResources().getDimensionPixelOffset(R.dimen.bd_chapter_item_height);
        topHeight = Util.dipToPixel(APP.getAppContext(), 337);
        // From API 19 (KitKat) up, the menu header height is added to the 337 dp base.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topHeight += IMenu.MENU_HEAD_HEI;
        }
    }


    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getChapterType(position);
    }

    public void setHeightProvider(HeightProvider heightProvider) {
        this.heightProvider = heightProvider;
    }


    @Override
    public BaseRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Blank spacer whose height is taken from `heightProvider` at creation time; a null
        // provider would throw here.
        if (viewType == TYPE_TOP) {//偏移遮挡的图片高度
            view = new FrameLayout(parent.getContext());
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    heightProvider.getTopHeight());
            view.setLayoutParams(params);
        } else if (viewType == TYPE_LOADING) {
            view = View.inflate(parent.getContext(), R.layout.book_detail_loading_layout, null);
            // Fills the visible list below one row: a 1000 px tall list with 120 px rows gives a
            // 880 px loading row.
            loadingHeight = parent.getMeasuredHeight() - itemHeight;
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    loadingHeight);
            view.setLayoutParams(params);
        } else if (viewType == TYPE_HEADER) {
            view = View.inflate(activity, R.layout.book_detail_chapter_header_layout, null);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    headerHeight);
            view.setLayoutParams(lp);
        } else {
            // Chapter rows also use `headerHeight`, which holds the same value as `itemHeight`.
            view = View.inflate(activity, R.layout.book_detail_chapter_item_layout, null);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    headerHeight);
            view.setLayoutParams(lp);
        }
        return BaseRVHolder.create(activity, view);
    }

    public int getChapterType(int position) {
        return chapters.get(position).type;
    }

    public void setChapterListener(OnChapterClickListener listener) {
        chapterListener = listener;
    }

    /**
     * Mutates and keeps the caller's list: the header, added only when `count > ps`, goes in
     * first, then the top spacer goes in ahead of it. The result is TOP, HEADER, chapters; with 40
     * chapters and a page size of 50 it is TOP, chapters.
     */
    public void setChapters(List<ChapterBean> datas, int pageNumber, int ps, int count, int bookType, int unlockCount) {
        chapters = datas;
        if (count > ps) {
            ChapterBean chapterBean = new ChapterBean();
            chapterBean.type = TYPE_HEADER;
            chapters.add(0, chapterBean);
        }
        //偏移遮挡图片的高度
        ChapterBean chapterBean = new ChapterBean();
        chapterBean.type = TYPE_TOP;
        chapters.add(0, chapterBean);
        this.totalCount = count;
        this.pageSize = ps;
        this.bookType = bookType;
        this.unlockCount = unlockCount;
        this.pageNumber = pageNumber;
        notifyDataSetChanged();
    }

    /**
     * Replaces everything with TOP then LOADING. This also clears the list last passed to
     * `setChapters`, since `chapters` refers to that same list.
     */
    public void setLoadError(boolean loadError) {
        this.loadError = loadError;
        chapters.clear();
        ChapterBean bean = new ChapterBean();
        bean.type = TYPE_LOADING;
        chapters.add(bean);
        ChapterBean chapterBean = new ChapterBean();
        chapterBean.type = TYPE_TOP;
        chapters.add(0, chapterBean);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseRVHolder holder, int position) {
        switch (getChapterType(position)) {
            case TYPE_LOADING:
                TextView tv;
                View loadErrorView = holder.itemView.findViewById(R.id.book_detail_chapter_load_error);
                View loadingView = holder.itemView.findViewById(R.id.loading_progress);
                if (loadError) {
                    loadingView.setVisibility(View.GONE);
                    loadErrorView.setVisibility(View.VISIBLE);
                    tv = holder.itemView.findViewById(R.id.net_error_tv);
                    String string = APP.getString(com.torbedor.read.R.string.cartoon_chapter_load_error);
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder(string);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.md_text_color));
                    // Colours only the text after the full-width comma; if there is no such comma,
                    // `indexOf` gives -1 and the whole string is coloured.
                    stringBuilder.setSpan(colorSpan, string.indexOf('，') + 1, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(stringBuilder);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (chapterListener != null) {
                                // Resetting the flag first rebuilds the list so the spinner shows
                                // while the listener retries.
                                setLoadError(false);
                                chapterListener.onRetry();
                            }
                        }
                    });
                } else {
                    loadErrorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.VISIBLE);
                }
                return;
            case TYPE_HEADER:
                TextView name = (TextView) (holder.itemView.findViewById(R.id.book_detail_chapter_header_name));
                TextView divisionText = (TextView) (holder.itemView.findViewById(R.id.book_detail_chapter_header_division_text));
                View division = holder.itemView.findViewById(R.id.book_detail_chapter_header_division);
                // For page 3 with a page size of 50 and 120 chapters, the range runs from
                // 3*50-50+1 = 101 to min(150, 120) = 120.
                int end = pageNumber * pageSize > totalCount ? totalCount : pageNumber * pageSize;
                if (bookType == 2) {
                    name.setText(String.format(APP.getString(R.string.book_detail_tab_cartoon_header), totalCount));
                    divisionText.setText(String.format(APP.getString(R.string.fee_detail_chapter_cartoon), pageNumber * pageSize - pageSize + 1, end));
                } else {
                    name.setText(String.format(APP.getString(R.string.book_detail_tab_chapter_header), totalCount));
                    divisionText.setText(String.format(APP.getString(R.string.fee_detail_chapter_book), pageNumber * pageSize - pageSize + 1, end));
                }
                division.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chapterListener.onPageChange(totalCount, pageSize, pageNumber);
                    }
                });
                return;
            // The top spacer has no case, so it binds nothing.
            case TYPE_ITEM:
                ChapterBean bean = chapters.get(position);
                TextView title = (TextView) (holder.itemView.findViewById(R.id.book_detail_chapter_item_name));
                TextView free = (TextView) (holder.itemView.findViewById(R.id.book_detail_chapter_item_free));
                title.setText(bean.mName);
                boolean hideFreeTag = bean.mPrice > 0 || (bookType == 2 && unlockCount == 10);
                free.setVisibility(hideFreeTag ? View.GONE : View.VISIBLE);
                // The bean travels as the view tag so `onChapterClick` can read the chapter from
                // the clicked view.
                holder.itemView.setTag(bean);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chapterListener.onChapterClick(v);
                    }
                });
        }
    }

    /**
     * Receives row clicks, retry taps from the error row, and header taps that carry the current
     * paging values.
     */
    public interface OnChapterClickListener {
        void onChapterClick(View view);

        void onRetry();

        void onPageChange(int totalCount, int pageSize, int pageNumber);
    }

    /**
     * Sizes rows from outside the adapter; `getTopHeight` is read each time a top spacer is
     * created.
     */
    public interface HeightProvider {
        int getTopHeight();

        int getLoadingHeight();
    }
}
