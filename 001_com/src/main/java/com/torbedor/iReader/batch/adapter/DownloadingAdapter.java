/*
 * Shows the active download queue in a RecyclerView and keeps its rows in step with status
 * updates. replaceItems copies incoming items into an internal list. Items leave that list one at
 * a time through removeItem, or through updateItemStatus when a status of 4 arrives. Other status
 * changes are written into the item in place. The item's visible row is then rebound at once,
 * found by searching the RecyclerView exposed by the presenter's bottom bar, and the adapter is
 * notified as well. The callback must be set before holders are created, because each holder
 * copies it once.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.batch.model.DownloadData;

import java.util.ArrayList;
import java.util.List;

import callback.DownloadingCallback;
import app.download.presenter.DownloadPresenter;

public class DownloadingAdapter<T extends DownloadData>  extends RecyclerView.Adapter<DownloadingHolder> {

    public DownloadPresenter listener;
    /**
     * Never null, so getItemCount needs no check.
     */
    public List<T> items = new ArrayList<>();
    public DownloadingCallback callback;
    public final static String TAG = "DownloadingAdapter";


    public DownloadingAdapter(DownloadPresenter listener) {
        this.listener = listener;
    }

    public void replaceItems(List<T> items) {
        // A null or empty argument is ignored rather than clearing the list; clearItems is the way
        // to empty it.
        if (items == null || items.isEmpty())
            return;
        this.items.clear();
        int currentSize = items.size();
        for (int i = 0; i < currentSize; i++) {
            this.items.add(items.get(i));
        }
        // The whole data set is signalled as changed, so a list that shrank or grew stays
        // consistent.
        notifyDataSetChanged();
    }


    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void removeItem(DownloadData data) {
        if (data == null)
            return;
        for (int i = 0; i < items.size(); i++) {
            T obj = items.get(i);
            // Only the first item that checkEquals matches is removed, and its index drives the
            // removal notification.
            if (obj.checkEquals(data)) {
                items.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    public void updateItemStatus(String bookId, int chapterId,
                                 int status, int progress) {
        if (items.isEmpty())
            return;

        // 状态为4时移除该条目，否则更新状态
        if (4 == status) {
            for (int i = 0; i < items.size(); i++) {
                T obj = items.get(i);
                if (obj.checkEquals(bookId, chapterId)) {
                    items.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                T obj = items.get(i);
                if (obj.checkEquals(bookId, chapterId)) {
                    // The status is written into the shared item object, so both the direct rebind
                    // and the later notifyItemChanged show the new value.
                    obj.downloadStatus = status;
                    refreshVisibleHolder(obj);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    public void refreshVisibleHolder(T obj) {
        // Only rows currently attached to that RecyclerView are searched, and each holder is found
        // through the view tag set in createHolder. An item that is scrolled off screen is skipped
        // and picks up its status at its next bind.
        ViewGroup container = listener.getBottomBar().getRecyclerView();
        int size = container.getChildCount();
        for(int i = 0; i < size; i ++) {
            View view = container.getChildAt(i);
            if (view == null || !(view.getTag() instanceof DownloadingHolder))
                continue;
            DownloadingHolder holder = (DownloadingHolder)view.getTag();
            if (holder.data.checkEquals(obj)) {
                holder.bind(obj, holder);
                break;
            }
        }
    }

    public final DownloadingHolder createHolder(Context context) {
        View view = View.inflate(context, R.layout.item_downloading, null);
        // inflated without a parent: the row gets the list's full width here
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        DownloadingHolder holder = new DownloadingHolder(view);
        view.setTag(holder);
        // The holder keeps the callback that is current at creation, so a later setCallback
        // reaches only holders created afterwards.
        holder.setCallback(callback);
        return holder;
    }

    public final void bindHolder(DownloadingHolder holder, int pos) {
        T obj = items.get(pos);
        holder.bind(obj, holder);
    }

    public void setCallback(DownloadingCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(DownloadingHolder holder, int pos) {
        bindHolder(holder, pos);
    }

    @Override
    public DownloadingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent.getContext());
    }
}
