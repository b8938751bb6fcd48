/*
 * Adapter for a continuous strip of comic pages that also serves as the ChapterListSource for
 * loading neighboring chapters. The list may start with a head sentinel page and end with a tail
 * sentinel, told apart by index HEAD_SENTINEL and TAIL_SENTINEL. getView draws each sentinel as a
 * full-screen loading view for the chapter before the first or after the last real page, and draws
 * real pages at their own size while starting their image load. resetWithSentinels must run before
 * appendData or prependData, because both do nothing while the list is empty.
 */
package app.cartoon.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cartoon.CartoonPaintDataSource;
import com.torbedor.iReader.cartoon.CartoonPaintHead;
import com.torbedor.iReader.cartoon.CartoonPaintHead.Page;
import com.torbedor.iReader.cartoon.view.CartoonPageView;
import com.torbedor.iReader.cartoon.view.ZoomImageView;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 漫画绘图适配器
 */
public class CartoonPageAdapter extends BaseAdapter implements ChapterListSource {

    public Context context;
    public CartoonPageView.CartoonPageListener pageListener;
    public List<Page> data;
    /**
     * Only page views created after setObservable are added as observers; reused views keep
     * whatever registration they had.
     */
    public Observable observable;

    public CartoonPaintDataSource cartoonHelper;

    public CartoonPageAdapter(Context context, CartoonPaintDataSource cartoonHelper,
                              CartoonPageView.CartoonPageListener pageListener) {
        this.context = context;
        this.cartoonHelper = cartoonHelper;
        this.pageListener = pageListener;
        this.data = new ArrayList<CartoonPaintHead.Page>();
        // Both sentinel pages are made once here and reused by every resetWithSentinels, so the
        // list holds these same objects.
        headSentinel = new Page(null);
        headSentinel.index = HEAD_SENTINEL;
        tailSentinel = new Page(null);
        tailSentinel.index = TAIL_SENTINEL;
    }


    /* ==================== ChapterListSource 实现 ==================== */

    @Override
    public int findPosition(int chapterId, int pageIndex) {
        // Linear scan that needs both the page index and the owning chapter id to match; pages
        // with a null owner never match.
        if (data != null && data.size() > 0) {
            int size = data.size();
            for (int i = 0; i < size; i++) {
                Page page = data.get(i);
                if (page.index == pageIndex) {
                    // owner 可能为空
                    if (page.owner != null && page.owner.mChapID == chapterId) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public int getFirstChapterId() {
        if (data != null && data.size() > 0) {
            Page page = data.get(0);
            // The head sentinel is skipped when another row follows it; with only [head, tail],
            // the tail is taken and -1 results.
            if (page.index == HEAD_SENTINEL && data.size() > 1) {
                page = data.get(1);
            }
            if (page.index == HEAD_SENTINEL || page.index == TAIL_SENTINEL || page.owner == null) {
                return -1;
            }
            return page.owner.mChapID;
        }
        return -1;
    }

    @Override
    public int getLastChapterId() {
        if (data != null && data.size() > 0) {
            Page page = data.get(data.size() - 1);
            // Mirrors getFirstChapterId from the end: [head, tail] yields the head and -1.
            if (page.index == TAIL_SENTINEL && data.size() > 1) {
                page = data.get(data.size() - 2);
            }
            if (page.index == HEAD_SENTINEL || page.index == TAIL_SENTINEL || page.owner == null) {
                return -1;
            }
            return page.owner.mChapID;
        }
        return -1;
    }

    /**
     * 获取指定位置数据
     *
     * @param position
     * @return
     */
    @Override
    public Page get(int position) {
        int size = getSize();
        if (position >= 0 && position < size) {
            return data.get(position);
        }
        return null;
    }

    /**
     * 获取条目数量
     *
     * @return
     */
    @Override
    public int getSize() {
        return null == data ? 0 : data.size();
    }

    /**
     * 获取所有画数据
     *
     * @return
     */
    @Override
    public List<Page> getData() {
        return data;
    }


    @Override
    public int getCount() {
        return null == data ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < getCount()) {
            return data.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CartoonPageView mPageView;
        if (convertView == null) {
            mPageView = new CartoonPageView(context);
            mPageView.setPageListener(pageListener);
            mPageView.setSingleMode(false);
            if (observable != null) {
                observable.addObserver(mPageView);
            }
        } else {
            mPageView = (CartoonPageView) convertView;
        }

        Page page = data.get(position);

        // A recycled view keeps its layout params, which are resized in place below.
        ViewGroup.LayoutParams lp = mPageView.getLayoutParams();
        if (lp == null) {
            lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPageView.setLayoutParams(lp);
        }

        mPageView.setTag(R.id.tag_key, page);

        // A sentinel row takes the full display size. With real chapters 5 to 7 loaded, the head
        // shows chapter 4 loading and the tail shows chapter 8. With no real pages, both ids are
        // -1, giving -2 and 0.
        if (page.index == HEAD_SENTINEL) {
            int firstChapterId = getFirstChapterId();
            mPageView.showChapterLoading(firstChapterId - 1);
            lp.width = DeviceInfor.DisplayWidth(context);
            lp.height = DeviceInfor.DisplayHeight(context);
        } else if (page.index == TAIL_SENTINEL) {
            int lastChapterId = getLastChapterId();
            mPageView.showChapterLoading(lastChapterId + 1);
            lp.width = DeviceInfor.DisplayWidth(context);
            lp.height = DeviceInfor.DisplayHeight(context);
        } else {
            lp.width = page.pageWidth;
            lp.height = page.pageSize;
            boolean drawSplitLine = false;

            // Position 0 is excluded, so the topmost row never gets the divider, even when it is a
            // chapter's first page.
            if (page.index == 1 && position != 0) {
                // 章节首页额外留出分隔线的高度
                lp.height = page.pageSize + Util.dipToPixel2(context, 8);
                drawSplitLine = true;
            }
            mPageView.bindPage(page, drawSplitLine);
            // Loading is requested on every bind, including when a recycled view is rebound.
            cartoonHelper.loadPaint(page, 11);
            ZoomImageView view = (ZoomImageView) mPageView.getContentView();
            view.setDanmuHolder(page.getDanmuHolder());
        }

        return mPageView;
    }

    @Override
    public void clearData() {
        // Removes the sentinels too; use resetWithSentinels to keep them.
        if (data != null && data.size() > 0) {
            data.clear();
        }
    }

    @Override
    public void appendData(List<CartoonPaintHead.Page> list) {
        if (list != null) {
            if (data != null && data.size() > 0) {
                Page lastPage = data.get(data.size() - 1);
                if (lastPage.index == TAIL_SENTINEL) {
                    // Inserts just before the tail sentinel, so it stays last.
                    data.addAll(data.size() - 1, list);
                } else {
                    data.addAll(list);
                }
            }
        }
    }

    @Override
    public void removeTailSentinel() {
        if (data != null && data.size() > 0) {
            Page lastPage = data.get(data.size() - 1);
            if (lastPage.index == TAIL_SENTINEL) {
                data.remove(data.size() - 1);
            }
        }
    }

    @Override
    public void prependData(List<CartoonPaintHead.Page> list) {
        if (list != null) {
            if (data != null && data.size() > 0) {
                Page first = data.get(0);
                if (first.index == HEAD_SENTINEL) {
                    // Inserts after the head sentinel so it stays first; without one, the pages go
                    // to the very front.
                    data.addAll(1, list);
                } else {
                    data.addAll(0, list);
                }
            }
        }
    }

    @Override
    public void resetWithSentinels() {
        // Leaves exactly two rows, head then tail.
        if (data == null) {
            data = new ArrayList<>();
        }
        data.clear();
        data.add(headSentinel);
        data.add(tailSentinel);
    }

    /**
     * 移除首页哨兵页
     */
    @Override
    public void removeHeadSentinel() {
        if (data != null && data.size() > 0 && data.get(0).index == HEAD_SENTINEL) {
            data.remove(0);
        }
    }

    @Override
    public void setData(List<CartoonPaintHead.Page> newData) {
        // A null list is ignored. Otherwise the caller's list becomes the adapter's list without
        // copying, and no redraw is requested.
        if (newData == null)
            return;
        this.data = newData;
    }

    public Page headSentinel;
    public Page tailSentinel;

    public void setObservable(Observable observable) {
        this.observable = observable;
    }


}
