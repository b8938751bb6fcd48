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

import cartoonbook.BookInfo;
import cartoonbook.BookLoader;

/**
 * Adapter for the continuous comic page list; reset seeds it with a start mark and an end mark,
 * and pages are inserted between them.
 */
public class CartoonPageAdapter extends BaseAdapter implements PageSource {
    public Context context;
    public Observable observable;
    public List<BookInfo.PageItem> pages;
    public BookLoader renderer;
    public CartoonPageView.ReloadListener reloadListener;
    public BookInfo.PageItem startMark;
    public BookInfo.PageItem endMark;

    public CartoonPageAdapter(Context context, BookLoader loader,
                              CartoonPageView.ReloadListener reloadListener) {
        this.context = context;
        this.renderer = loader;
        this.reloadListener = reloadListener;
        this.pages = new ArrayList<>();
        this.startMark = new BookInfo.PageItem();
        startMark.pageId = PageSource.PAGE_START_MARK;
        this.endMark = new BookInfo.PageItem();
        endMark.pageId = PageSource.PAGE_END_MARK;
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
    public List<BookInfo.PageItem> getData() {
        return pages;
    }

    @Override
    public BookInfo.PageItem get(int position) {
        int count = getSize();
        return position >= 0 && position < count ? pages.get(position) : null;
    }

    @Override
    public void setPages(List<BookInfo.PageItem> data) {
        // A null list is ignored, so pages is never set to null here.
        if (data == null) {
            return;
        }
        this.pages = data;
    }

    @Override
    public int findPageIndex(int bookId, int pageId) {
        if (pages != null && pages.size() > 0) {
            for (int i = 0, count = pages.size(); i < count; i++) {
                BookInfo.PageItem item = pages.get(i);
                // Page ids repeat across chapters, so the chapter (bookInfo.bookId) must also
                // match.
                if (item.pageId == pageId && item.bookInfo != null && item.bookInfo.bookId == bookId) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getFirstPageNumber() {
        if (pages != null && pages.size() > 0) {
            BookInfo.PageItem page = pages.get(0);
            // Skips a leading start mark so the first real page's chapter id is returned; -1 when
            // there is no real page.
            if (page.pageId == PageSource.PAGE_START_MARK && pages.size() > 1) {
                page = pages.get(1);
            }
            if (page.pageId != PageSource.PAGE_START_MARK && page.pageId !=
                    PageSource.PAGE_END_MARK && page.bookInfo != null) {
                return page.bookInfo.bookId;
            }
        }
        return -1;
    }

    @Override
    public int getLastPageNumber() {
        if (pages != null && pages.size() > 0) {
            BookInfo.PageItem page = pages.get(pages.size() - 1);
            if (page.pageId == PageSource.PAGE_END_MARK && pages.size() > 1) {
                page = pages.get(pages.size() - 2);
            }
            if (page.pageId != PageSource.PAGE_START_MARK && page.pageId !=
                    PageSource.PAGE_END_MARK && page.bookInfo != null) {
                return page.bookInfo.bookId;
            }
        }
        return -1;
    }

    @Override
    public void appendPages(List<BookInfo.PageItem> data) {
        // Does nothing on an empty list, so reset must seed the marks before pages can be appended
        // or prepended.
        if (data != null && pages != null && pages.size() > 0) {
            // Inserts before the end mark so the end mark stays last.
            if (pages.get(pages.size() - 1).pageId == PageSource.PAGE_END_MARK) {
                pages.addAll(pages.size() - 1, data);
            } else {
                pages.addAll(data);
            }
        }
    }

    @Override
    public void prependPages(List<BookInfo.PageItem> data) {
        if (data != null && pages != null && pages.size() > 0) {
            // Inserts after the start mark so the start mark stays first.
            if (pages.get(0).pageId == PageSource.PAGE_START_MARK) {
                pages.addAll(1, data);
            } else {
                pages.addAll(0, data);
            }
        }
    }

    @Override
    public void clearPages() {
        if (pages != null && pages.size() > 0) {
            pages.clear();
        }
    }

    @Override
    public void removeEndMark() {
        if (pages != null && pages.size() > 0 && pages.get(pages.size() - 1).pageId ==
                PageSource.PAGE_END_MARK) {
            pages.remove(pages.size() - 1);
        }
    }

    @Override
    public void removeStartMark() {
        if (pages != null && pages.size() > 0 && pages.get(0).pageId ==
                PageSource.PAGE_START_MARK) {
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
            cartoonPageView.setPadding(0, Util.dipToPixel2(context, 2), 0, Util.dipToPixel2(context, 2));
            cartoonPageView.setReloadListener(reloadListener);
            cartoonPageView.setGestureEnable(false);
            if (observable != null) {
                observable.addObserver(cartoonPageView);
            }
        } else {
            cartoonPageView = (CartoonPageView) convertView;
        }
        // Clamps out-of-range positions to the ends; this still fails when pages is empty.
        if (position < 0) {
            position = 0;
        } else if (position >= pages.size()) {
            position = pages.size() - 1;
        }
        final BookInfo.PageItem pageInfo = pages.get(position);
        ViewGroup.LayoutParams ll = cartoonPageView.getLayoutParams();
        if (ll == null) {
            ll = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            cartoonPageView.setLayoutParams(ll);
        }
        cartoonPageView.setTag(R.id.tag_key, pageInfo);
        // Sentinels fill a whole screen and carry the neighbouring chapter number (first − 1 or
        // last + 1) so that chapter can be loaded when the sentinel is reached.
        if (pageInfo.pageId == PageSource.PAGE_START_MARK) {
            cartoonPageView.setPageNumber(getFirstPageNumber() - 1);
            ll.width = DeviceInfor.DisplayWidth(context);
            ll.height = DeviceInfor.DisplayHeight(context);
        } else if (pageInfo.pageId == PageSource.PAGE_END_MARK) {
            cartoonPageView.setPageNumber(getLastPageNumber() + 1);
            ll.width = DeviceInfor.DisplayWidth(context);
            ll.height = DeviceInfor.DisplayHeight(context);
        } else {
            // contentLength and fileSize are used here as the page's width and height.
            ll.width = pageInfo.contentLength;
            ll.height = pageInfo.fileSize;
            cartoonPageView.setPageInfo(pageInfo);
            renderer.loadPage(pageInfo, 11);
        }
        return cartoonPageView;
    }

    @Override
    public void reset() {
        if (pages == null) {
            pages = new ArrayList<>();
        }
        pages.clear();
        // The order matters: start mark at index 0, end mark last, which the insert and remove
        // methods expect.
        pages.add(startMark);
        pages.add(endMark);
    }
}
