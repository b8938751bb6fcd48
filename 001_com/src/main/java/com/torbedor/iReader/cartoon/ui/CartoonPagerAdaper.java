package com.torbedor.iReader.cartoon.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

import w8.BookInfo2;
import w8.CartoonBookUtil;
import cartoonbook.CartoonPageLoader;

import cartoonui.PageDataProvider;

/**
 * Pager over pages that may be framed by two marker pages: the header, position Integer.MIN_VALUE,
 * always at index 0, and the footer, position Integer.MAX_VALUE, always last.
 */
public class CartoonPagerAdaper extends PagerAdapter implements PageDataProvider {

    public Context context;
    // Marker pages placed before the first and after the last real page.
    public BookInfo2.PageInfo headerItem;
    public BookInfo2.PageInfo footerItem;
    public List<BookInfo2.PageInfo>  data;
    public CartoonPageLoader pageLoader;
    public Observable observable;
    public CartoonPageView.ReloadListener reloadListener;
    /**
     * Views removed by destroyItem are kept here and reused by instantiateItem.
     */
    public LinkedList<View> recycledViews = new LinkedList<>();

    public CartoonPagerAdaper(Context activity, CartoonPageLoader loader, CartoonPageView.ReloadListener loadTask) {
        this.context = activity;
        this.reloadListener = loadTask;
        this.pageLoader = loader;
        data = new ArrayList<>();
        headerItem = new BookInfo2.PageInfo(null);
        headerItem.position = Integer.MIN_VALUE;
        footerItem = new BookInfo2.PageInfo(null);
        footerItem.position = Integer.MAX_VALUE;
    }

    public void setObservable(Observable observable) {
        this.observable = observable;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycledViews.push(view);
    }

    @Override
    public void removeStartMark() {
        if (data != null && data.size() > 0) {
            if (data.get(0).position == Integer.MIN_VALUE)
                data.remove(0);
        }
    }

    @Override
    public BookInfo2.PageInfo get(int index) {
        int size = getSize();
        if (index < 0 || index >= size) {
            return null;
        }
        return data.get(index);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public List<BookInfo2.PageInfo> getData() {
        return data;
    }

    @Override
    public int getSize() {
        return data == null ? 0 : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * A reused view is already registered with the observable, so only a newly built view is added
     * as an observer.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        CartoonPageView itemView = (CartoonPageView) recycledViews.poll();
        if (itemView == null) {
            itemView = new CartoonPageView(context);
            itemView.setReloadListener(reloadListener);
            if (observable != null)
                observable.addObserver(itemView);
        }

        BookInfo2.PageInfo page = data.get(position);
        itemView.setTag(R.id.tag_key, page);
        // Marker pages are not loaded; they only show the neighbouring number. With a first real
        // page of book 12 the header shows 11, and with a last one of 30 the footer shows 31.
        if (page.position == Integer.MIN_VALUE) {
            itemView.setPageNumber(getFirstPageNumber() - 1);
            container.addView(itemView);
            return itemView;
        } else if (page.position == Integer.MAX_VALUE) {
            itemView.setPageNumber(getLastPageNumber() + 1);
            container.addView(itemView);
            return itemView;
        }
        itemView.setPage(page);
        container.addView(itemView);
        pageLoader.loadPage(page, 11);
        return itemView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void reset() {
        if (data == null)
            data = new ArrayList<>();
        data.clear();
        data.add(headerItem);
        data.add(footerItem);
    }

    /**
     * Returns the book id of the last real page, skipping a trailing footer, or -1 if there is
     * none.
     */
    @Override
    public int getLastPageNumber() {
        int number = -1;
        if (data != null && data.size() > 0) {
            BookInfo2.PageInfo pageInfo = data.get(data.size() - 1);
            if (pageInfo.position == Integer.MAX_VALUE) {
                if (data.size() > 1) {
                    pageInfo = data.get(data.size() - 2);
                }
            }
            if ((pageInfo.position != Integer.MIN_VALUE &&
                    pageInfo.position != Integer.MAX_VALUE) && pageInfo.bookInfo != null) {
                number = pageInfo.bookInfo.bookId;
            }
        }
        return number;
    }

    @Override
    public void removeEndMark() {
        if (data != null && data.size() > 0) {
            List<BookInfo2.PageInfo> pages = data;
            if (pages.get(pages.size() - 1).position == Integer.MAX_VALUE)
                pages.remove(pages.size() - 1);
        }
    }

    /**
     * Returns true only when the view was showing the footer. The last index is never rebound,
     * which keeps the footer slot from being filled with a real page.
     */
    public boolean rebindItem(int i, Object object) {

        if (object == null) {
            return false;
        }
        CartoonPageView itemView = (CartoonPageView) object;
        BookInfo2.PageInfo pageInfo = (BookInfo2.PageInfo) itemView.getTag(R.id.tag_key);
        if (CartoonBookUtil.isValidPage(pageInfo)) {
            int size = getCount();
            if (i >= 0 && i < size - 1) {
                BookInfo2.PageInfo page = data.get(i);
                if (page != null && page.bookInfo != null) {
                    itemView.setPage(page);
                    itemView.setTag(R.id.tag_key, page);
                    pageLoader.loadPage(page, 11);
                }
            }
            if (pageInfo != null && pageInfo.position == Integer.MAX_VALUE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any index inside the list keeps its view; anything outside is reported as gone so the pager
     * drops it.
     */
    public int getItemPositionFor(int position, Object object) {

        if (position >= 0 && position < getCount()) {
            return PagerAdapter.POSITION_UNCHANGED;
        }

        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void clearPages() {
        if (data != null && data.size() > 0)
            data.clear();
    }

    @Override
    public int findPosition(int bookId, int position) {
        if (data != null && data.size() > 0) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                BookInfo2.PageInfo page = data.get(i);
                if (page.position == position && page.bookInfo != null && page.bookInfo.bookId == bookId) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Pages go after the header, so the header stays first. An empty list is left untouched, so
     * reset must run first.
     */
    @Override
    public void prependPages(List<BookInfo2.PageInfo> pages) {
        if (pages != null && data != null && data.size() > 0) {
            if (data.get(0).position == Integer.MIN_VALUE) {
                data.addAll(1, pages);
            } else {
                data.addAll(0, pages);
            }
        }
    }

    /**
     * The given list is used as is, not copied, and may come with or without markers; a null list
     * leaves the current pages.
     */
    @Override
    public void setPages(List<BookInfo2.PageInfo> pages) {

        if (pages == null) {
            return;
        }
        this.data = pages;
    }

    /**
     * Pages go before the footer, so the footer stays last. An empty list is left untouched.
     */
    @Override
    public void appendPages(List<BookInfo2.PageInfo> pages) {

        if (pages != null && data != null && data.size() > 0) {
            if (data.get(data.size() - 1).position == Integer.MAX_VALUE)
                data.addAll(data.size() - 1, pages);
            else {
                data.addAll(pages);
            }
        }
    }

    /**
     * Returns the book id of the first real page.
     *
     * @return the first real page's book id, or -1 if there is none
     */
    @Override
    public int getFirstPageNumber() {
        int number = -1;
        if (data != null && data.size() > 0) {
            BookInfo2.PageInfo pageInfo = data.get(0);
            if (pageInfo.position == Integer.MIN_VALUE) {
                if (data.size() > 1) {
                    pageInfo = data.get(1);
                }
            }
            if ((pageInfo.position != Integer.MIN_VALUE &&
                    pageInfo.position != Integer.MAX_VALUE) && pageInfo.bookInfo != null) {
                number = pageInfo.bookInfo.bookId;
            }
        }
        return number;

    }
}
