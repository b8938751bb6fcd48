/*
 * Wraps another adapter and adds at most one header view at position 0 and one footer view at the
 * last position. Positions between them are shifted down by one when a header exists, then passed
 * to innerAdapter for view type, creation and binding. Header and footer rows get a plain
 * ViewHolder around the stored view and are never bound. Attach, detach and recycle callbacks go
 * straight to innerAdapter. TYPE_HEADER and TYPE_FOOTER must not match any view type of the inner
 * adapter, because onCreateViewHolder checks them first.
 */
package com.torbedor.iReader.message.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class HeaderAndFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEADER = 101;
    public static final int TYPE_FOOTER = 102;

    public View headerView;

    public View footerView;

    public RecyclerView.Adapter innerAdapter;

    public HeaderAndFooterAdapter(RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    @Override
    public int getItemCount() {
        // An inner count of 10 with both a header and a footer gives 12; the header is at position
        // 0 and the footer at position 11.
        int count = innerAdapter == null ? 0 : innerAdapter.getItemCount();
        if (hasHeader()) {
            count++;
        }
        if (hasFooter()) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        } else if (isFooterPosition(position)) {
            return TYPE_FOOTER;
        } else {
            if (hasHeader()) {
                // With a header, outer position 3 becomes inner position 2.
                position--;
            }

            return innerAdapter.getItemViewType(position);
        }
    }

    public void setHeaderHeight(int height) {
        // The header view must already have layout params; the height is applied only when both
        // its measured height and its params differ, and notifyDataSetChanged then rebinds every
        // row.
        if (headerView != null && headerView.getHeight() != height && headerView.getLayoutParams().height != height) {
            headerView.getLayoutParams().height = height;
            headerView.requestLayout();
            notifyDataSetChanged();
        }
    }

    public void setFooterHeight(int height) {
        if (footerView != null
                && footerView.getHeight() != height
                && footerView.getLayoutParams().height != height) {
            footerView.getLayoutParams().height = height;
            footerView.requestLayout();
            notifyDataSetChanged();
        }
    }

    public void addHeaderView(@NonNull View view) {
        if (hasHeader()) {
            // Only one header is allowed; a second call throws until removeHeaderView clears the
            // first.
            throw new IllegalStateException("headview has already exists");
        }

        this.headerView = view;
        notifyItemInserted(0);
    }

    public void addFooterView(@NonNull View view) {
        if (hasFooter()) {
            throw new IllegalStateException("footerview has already exists");
        }
        this.footerView = view;
        // footerView is set first, so getItemCount() already counts the footer and getItemCount()
        // - 1 is the footer's index.
        notifyItemInserted(getItemCount() - 1);
    }


    public void removeHeaderView() {
        if (hasHeader()) {
            headerView = null;
            // Clearing the field before notifying makes every later position lookup use the
            // shifted layout.
            notifyItemRemoved(0);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer content is owned by the caller who supplied the views, so binding
        // skips them.
        if (isHeaderPosition(position)) {
            return;
        }
        if (isFooterPosition(position)) {
            return;
        }

        if (innerAdapter != null) {
            int pos;
            if (hasHeader()) {
                pos = position - 1;
            } else {
                pos = position;
            }

            // pos is the index into the inner adapter's own data.
            innerAdapter.onBindViewHolder(holder, pos);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (isHeaderPosition(position)) {
            return;
        }
        if (isFooterPosition(position)) {
            return;
        }

        if (innerAdapter != null) {
            int pos;
            if (hasHeader()) {
                pos = position - 1;
            } else {
                pos = position;
            }

            innerAdapter.onBindViewHolder(holder, pos, payloads);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == TYPE_HEADER) {
            // The same stored view is wrapped every time, so each view is shown by one holder at a
            // time.
            return new ViewHolder(headerView);
        } else if (viewType == TYPE_FOOTER) {
            return new ViewHolder(footerView);
        } else {
            if (innerAdapter != null) {

                return innerAdapter.onCreateViewHolder(parent, viewType);
            } else {
                // Returns null when there is no inner adapter, despite the NonNull annotation.
                return null;
            }
        }

    }

    public boolean hasHeader() {
        return headerView != null;
    }

    public final boolean hasFooter() {
        return footerView != null;
    }

    public final boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    public final boolean isFooterPosition(int position) {
        // Recomputes getItemCount on each call, so it stays correct as inner items change.
        return hasFooter() && (position == getItemCount() - 1);
    }

    public View getHeaderView() {
        return headerView;
    }

    public View getFooterView() {
        return footerView;
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        innerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        innerAdapter.onDetachedFromRecyclerView(recyclerView);
    }


    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        innerAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        innerAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        innerAdapter.onViewRecycled(holder);
    }

    /**
     * A plain holder for the header and footer rows only.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


}
