/*
 * A ViewPager adapter that shows cartoon pages and works as a chapter list source. The data list
 * may hold a header sentinel page (index Integer.MIN_VALUE) at the front and a footer sentinel
 * (index Integer.MAX_VALUE) at the end. prependData and appendData insert new pages inside those
 * sentinels. instantiateItem reuses views that destroyItem has pooled. Sentinel views get the
 * chapter id next to the real pages, and real pages are shown and then passed to
 * pageLoader.loadPageTask. The observable is registered only on newly created views, so
 * setObservable must be called before the first page is built.
 */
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

import com.torbedor.iReader.cartoon.CartoonPaintDataSource;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import w8.CartoonBookUtil;

import app.cartoon.ui.ChapterListSource;

public class CartoonPagerAdaper extends PagerAdapter implements ChapterListSource {

    public Context context;
    // Marker pages placed before the first and after the last real page.
    public CartoonPaintHead.Page headerItem;
    public CartoonPaintHead.Page footerItem;
    /**
     * Either empty or laid out as [header?, real pages..., footer?]; the chapter-id and insert
     * methods look for sentinels only at the two ends.
     */
    public List<CartoonPaintHead.Page>  data;
    public CartoonPaintDataSource pageLoader;
    public Observable observable;
    public CartoonPageView.ReloadListener reloadListener;
    /**
     * A LIFO pool: destroyItem pushes to the head and instantiateItem polls from the head, so the
     * most recently removed view is reused first.
     */
    public LinkedList<View> recycledViews = new LinkedList<>();

    public CartoonPagerAdaper(Context activity, CartoonPaintDataSource loader, CartoonPageView.ReloadListener loadTask) {
        this.context = activity;
        this.reloadListener = loadTask;
        this.pageLoader = loader;
        data = new ArrayList<>();
        // Sentinels have a null owner and extreme index values, which is how the chapter-id
        // lookups tell them apart from real pages.
        headerItem = new CartoonPaintHead.Page(null);
        headerItem.index = Integer.MIN_VALUE;
        footerItem = new CartoonPaintHead.Page(null);
        footerItem.index = Integer.MAX_VALUE;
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
    public void removeHeadSentinel() {
        if (data != null && data.size() > 0) {
            // Removes only a header sentinel; a real first page is left in place.
            if (data.get(0).index == Integer.MIN_VALUE)
                data.remove(0);
        }
    }

    @Override
    public CartoonPaintHead.Page get(int index) {
        int size = getSize();
        // Out-of-range indexes return null instead of throwing.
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
    public List<CartoonPaintHead.Page> getData() {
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

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // A reused view keeps the reload listener and observer registration it got when first
        // created, so only new views are wired here.
        CartoonPageView itemView = (CartoonPageView) recycledViews.poll();
        if (itemView == null) {
            itemView = new CartoonPageView(context);
            itemView.setReloadListener(reloadListener);
            if (observable != null)
                observable.addObserver(itemView);
        }

        CartoonPaintHead.Page page = data.get(position);
        itemView.setTag(R.id.tag_key, page);
        // A sentinel view is given the neighbouring chapter: if the first real page is in chapter
        // 5 the header gets 4 and the footer after chapter 9 gets 10; with no real pages the
        // header gets -1 - 1 = -2.
        if (page.index == Integer.MIN_VALUE) {
            itemView.setChapterId(getFirstChapterId() - 1);
            container.addView(itemView);
            return itemView;
        } else if (page.index == Integer.MAX_VALUE) {
            itemView.setChapterId(getLastChapterId() + 1);
            container.addView(itemView);
            return itemView;
        }
        // The page is shown and attached before its load starts, so the view already carries the
        // page when loading begins.
        itemView.showPage(page);
        container.addView(itemView);
        pageLoader.loadPageTask(page, 11);
        return itemView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * After pages come in, a marker's view is made again for the page now at its place (the marker
     * itself moved on with the pages); a page's view goes where its page now is.
     */
    @Override
    public int getItemPosition(Object object) {
        CartoonPaintHead.Page page = (CartoonPaintHead.Page) ((View) object).getTag(R.id.tag_key);
        int position = CartoonBookUtil.isInvalidIndex(page) ? -1 : data.indexOf(page);
        return position < 0 ? POSITION_NONE : position;
    }

    @Override
    public void resetWithSentinels() {
        if (data == null)
            data = new ArrayList<>();
        data.clear();
        data.add(headerItem);
        data.add(footerItem);
    }

    @Override
    public int getLastChapterId() {
        int number = -1;
        if (data != null && data.size() > 0) {
            CartoonPaintHead.Page pageInfo = data.get(data.size() - 1);
            if (pageInfo.index == Integer.MAX_VALUE) {
                if (data.size() > 1) {
                    pageInfo = data.get(data.size() - 2);
                }
            }
            if ((pageInfo.index != Integer.MIN_VALUE &&
                    pageInfo.index != Integer.MAX_VALUE) && pageInfo.owner != null) {
                number = pageInfo.owner.mChapID;
            }
        }
        return number;
    }

    @Override
    public void removeTailSentinel() {
        if (data != null && data.size() > 0) {
            List<CartoonPaintHead.Page> pages = data;
            if (pages.get(pages.size() - 1).index == Integer.MAX_VALUE)
                pages.remove(pages.size() - 1);
        }
    }

    /**
     * Re-shows the view for data[i] when i is at least 0 and below size - 1 and that page has an
     * owner, then reloads it. Returns true only if the view's earlier tag was the footer sentinel;
     * null views and tags flagged by isInvalidIndex give false.
     */
    public boolean rebindItem(int i, Object object) {

        if (object == null) {
            return false;
        }
        CartoonPageView itemView = (CartoonPageView) object;
        CartoonPaintHead.Page pageInfo = (CartoonPaintHead.Page) itemView.getTag(R.id.tag_key);
        if (!CartoonBookUtil.isInvalidIndex(pageInfo)) {
            int size = getCount();
            if (i >= 0 && i < size - 1) {
                CartoonPaintHead.Page page = data.get(i);
                if (page != null && page.owner != null) {
                    itemView.showPage(page);
                    itemView.setTag(R.id.tag_key, page);
                    pageLoader.loadPageTask(page, 11);
                }
            }
            if (pageInfo != null && pageInfo.index == Integer.MAX_VALUE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decides only by whether position is in range; the object is not examined.
     */
    public int getItemPositionFor(int position, Object object) {

        if (position >= 0 && position < getCount()) {
            return PagerAdapter.POSITION_UNCHANGED;
        }

        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void clearData() {
        // Removes the sentinels too, so resetWithSentinels must run before pages can be added
        // again.
        if (data != null && data.size() > 0)
            data.clear();
    }

    @Override
    public int findPosition(int bookId, int position) {
        if (data != null && data.size() > 0) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                CartoonPaintHead.Page page = data.get(i);
                if (page.index == position && page.owner != null && page.owner.mChapID == bookId) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void prependData(List<CartoonPaintHead.Page> pages) {
        // Does nothing when the list is empty. With [header, A, footer], prepending [X, Y] gives
        // [header, X, Y, A, footer].
        if (pages != null && data != null && data.size() > 0) {
            if (data.get(0).index == Integer.MIN_VALUE) {
                data.addAll(1, pages);
            } else {
                data.addAll(0, pages);
            }
        }
    }

    @Override
    public void setData(List<CartoonPaintHead.Page> pages) {

        // A null list is ignored. Otherwise the caller's list itself becomes the backing data, so
        // later changes to it through either reference affect the pager.
        if (pages == null) {
            return;
        }
        this.data = pages;
    }

    @Override
    public void appendData(List<CartoonPaintHead.Page> pages) {

        // Does nothing when the list is empty. With [header, A, footer], appending [X] gives
        // [header, A, X, footer].
        if (pages != null && data != null && data.size() > 0) {
            if (data.get(data.size() - 1).index == Integer.MAX_VALUE)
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
    public int getFirstChapterId() {
        int number = -1;
        if (data != null && data.size() > 0) {
            CartoonPaintHead.Page pageInfo = data.get(0);
            // Mirrors getLastChapterId from the front: for [header, page of chapter 2, ...] it
            // returns 2, and for [header, footer] it returns -1.
            if (pageInfo.index == Integer.MIN_VALUE) {
                if (data.size() > 1) {
                    pageInfo = data.get(1);
                }
            }
            if ((pageInfo.index != Integer.MIN_VALUE &&
                    pageInfo.index != Integer.MAX_VALUE) && pageInfo.owner != null) {
                number = pageInfo.owner.mChapID;
            }
        }
        return number;

    }
}
