/*
 * Backs a vertical strip of cartoon pages with a list of Page objects that may be bracketed by a
 * head sentinel and a tail sentinel. resetWithSentinels sets up a list holding only the two
 * sentinels, and appendData and prependData then insert real pages between them. Either sentinel
 * can be stripped with removeHeadSentinel or removeTailSentinel. getView sizes sentinel cells to
 * the full screen and gives them the chapter id just outside the loaded range. It shows real pages
 * at their own size and asks the data source to load them. Page views are registered with the
 * optional observable when they are created.
 */
package app.cartoon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import app.cartoon.ui.ChapterListSource;
import com.torbedor.iReader.cartoon.CartoonPaintDataSource;
import com.torbedor.iReader.cartoon.CartoonPaintHead;

public class CartoonPageAdapter extends BaseAdapter implements ChapterListSource {
    public Context context;
    /**
     * Must be set before views are created: only page views built after setObservable are added as
     * observers.
     */
    public Observable observable;
    public List<CartoonPaintHead.Page> pages;
    public CartoonPaintDataSource renderer;
    public CartoonPageView.ReloadListener reloadListener;
    /**
     * Shared sentinel pages with no owner. Only their index marks them, so they never match
     * findPosition and never report a chapter id.
     */
    public CartoonPaintHead.Page startMark;
    public CartoonPaintHead.Page endMark;

    public CartoonPageAdapter(Context context, CartoonPaintDataSource loader,
                              CartoonPageView.ReloadListener reloadListener) {
        this.context = context;
        this.renderer = loader;
        this.reloadListener = reloadListener;
        this.pages = new ArrayList<>();
        this.startMark = new CartoonPaintHead.Page(null);
        startMark.index = ChapterListSource.HEAD_SENTINEL;
        this.endMark = new CartoonPaintHead.Page(null);
        endMark.index = ChapterListSource.TAIL_SENTINEL;
    }

    public void setObservable(Observable observable) {
        this.observable = observable;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public int getSize() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public List<CartoonPaintHead.Page> getData() {
        return pages;
    }

    @Override
    public CartoonPaintHead.Page get(int position) {
        int count = getSize();
        return position >= 0 && position < count ? pages.get(position) : null;
    }

    @Override
    public void setData(List<CartoonPaintHead.Page> data) {
        // A null list is ignored. Otherwise the given list is kept by reference, so later appends
        // and removals also change the caller's list.
        if (data == null) {
            return;
        }
        this.pages = data;
    }

    @Override
    public int findPosition(int bookId, int pageId) {
        // Returns the first page whose index equals pageId and whose owner's mChapID equals
        // bookId, or -1 if none does. Sentinels have a null owner, so they never match.
        if (pages != null && pages.size() > 0) {
            for (int i = 0, count = pages.size(); i < count; i++) {
                CartoonPaintHead.Page item = pages.get(i);
                if (item.index == pageId && item.owner != null && item.owner.mChapID == bookId) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getFirstChapterId() {
        if (pages != null && pages.size() > 0) {
            CartoonPaintHead.Page page = pages.get(0);
            // Skips the head sentinel. For example, [HEAD, page of chapter 5, page of chapter 6,
            // TAIL] gives 5 here and 6 from getLastChapterId, while [HEAD, TAIL] gives -1 from
            // both.
            if (page.index == ChapterListSource.HEAD_SENTINEL && pages.size() > 1) {
                page = pages.get(1);
            }
            if (page.index != ChapterListSource.HEAD_SENTINEL && page.index !=
                    ChapterListSource.TAIL_SENTINEL && page.owner != null) {
                return page.owner.mChapID;
            }
        }
        return -1;
    }

    @Override
    public int getLastChapterId() {
        if (pages != null && pages.size() > 0) {
            CartoonPaintHead.Page page = pages.get(pages.size() - 1);
            if (page.index == ChapterListSource.TAIL_SENTINEL && pages.size() > 1) {
                page = pages.get(pages.size() - 2);
            }
            if (page.index != ChapterListSource.HEAD_SENTINEL && page.index !=
                    ChapterListSource.TAIL_SENTINEL && page.owner != null) {
                return page.owner.mChapID;
            }
        }
        return -1;
    }

    @Override
    public void appendData(List<CartoonPaintHead.Page> data) {
        // Does nothing on an empty list, so after clearData new pages are accepted only once
        // resetWithSentinels has restored the sentinels. A tail sentinel, if present, stays last.
        if (data != null && pages != null && pages.size() > 0) {
            if (pages.get(pages.size() - 1).index == ChapterListSource.TAIL_SENTINEL) {
                pages.addAll(pages.size() - 1, data);
            } else {
                pages.addAll(data);
            }
        }
    }

    @Override
    public void prependData(List<CartoonPaintHead.Page> data) {
        if (data != null && pages != null && pages.size() > 0) {
            // Inserting at index 1 keeps the head sentinel first and puts the new pages ahead of
            // the current first real page.
            if (pages.get(0).index == ChapterListSource.HEAD_SENTINEL) {
                pages.addAll(1, data);
            } else {
                pages.addAll(0, data);
            }
        }
    }

    @Override
    public void clearData() {
        if (pages != null && pages.size() > 0) {
            pages.clear();
        }
    }

    @Override
    public void removeTailSentinel() {
        if (pages != null && pages.size() > 0 && pages.get(pages.size() - 1).index ==
                ChapterListSource.TAIL_SENTINEL) {
            pages.remove(pages.size() - 1);
        }
    }

    @Override
    public void removeHeadSentinel() {
        if (pages != null && pages.size() > 0 && pages.get(0).index ==
                ChapterListSource.HEAD_SENTINEL) {
            pages.remove(0);
        }
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < getCount()) {
            return pages.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CartoonPageView cartoonPageView = null;
        if (convertView == null) {
            cartoonPageView = new CartoonPageView(context);
            // 2dp of top and bottom padding leaves a small gap between consecutive pages.
            cartoonPageView.setPadding(0, Util.dipToPixel2(context, 2), 0, Util.dipToPixel2(context, 2));
            cartoonPageView.setReloadListener(reloadListener);
            cartoonPageView.setGestureEnable(false);
            if (observable != null) {
                observable.addObserver(cartoonPageView);
            }
        } else {
            cartoonPageView = (CartoonPageView) convertView;
        }
        // Out-of-range positions are clamped to the nearest end, so position 7 in a 5-item list
        // shows item 4.
        if (position < 0) {
            position = 0;
        } else if (position >= pages.size()) {
            position = pages.size() - 1;
        }
        final CartoonPaintHead.Page pageInfo = pages.get(position);
        ViewGroup.LayoutParams ll = cartoonPageView.getLayoutParams();
        if (ll == null) {
            ll = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            cartoonPageView.setLayoutParams(ll);
        }
        // The Page is stored under R.id.tag_key so code holding only the view can recover which
        // page it shows.
        cartoonPageView.setTag(R.id.tag_key, pageInfo);
        if (pageInfo.index == ChapterListSource.HEAD_SENTINEL) {
            // The head cell carries the id of the chapter before the first loaded one, for example
            // 4 when the first is 5. The tail cell carries the id after the last. With no real
            // pages these become -2 and 0.
            cartoonPageView.setChapterId(getFirstChapterId() - 1);
            ll.width = DeviceInfor.DisplayWidth(context);
            ll.height = DeviceInfor.DisplayHeight(context);
        } else if (pageInfo.index == ChapterListSource.TAIL_SENTINEL) {
            cartoonPageView.setChapterId(getLastChapterId() + 1);
            ll.width = DeviceInfor.DisplayWidth(context);
            ll.height = DeviceInfor.DisplayHeight(context);
        } else {
            // The page is laid out at its own width and height.
            ll.width = pageInfo.pageWidth;
            ll.height = pageInfo.pageSize;
            cartoonPageView.showPage(pageInfo);
            // A load request is made on every bind, including rebinds of a recycled view to a page
            // already shown.
            renderer.loadPageTask(pageInfo, 11);
        }
        return cartoonPageView;
    }

    @Override
    public void resetWithSentinels() {
        if (pages == null) {
            pages = new ArrayList<>();
        }
        pages.clear();
        pages.add(startMark);
        pages.add(endMark);
    }
}
