package shelfui;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import drag.HidePositionAdapter;
import grid.FoldableGridAdapter;

/**
 * Shows the cells of a list adapter (the shelf's BookshelfAdapter) in the shelf grid, which is a
 * RecyclerView: each cell is the list adapter's view, reused through getView, and a change of the
 * list adapter's data refreshes the grid. The cell hidden while a book is dragged is the list
 * adapter's hiding position.
 */
public class ShelfGridAdapter extends RecyclerView.Adapter<ShelfGridAdapter.CellHolder> implements FoldableGridAdapter {

    public final BaseAdapter adapter;

    public ShelfGridAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getHiddenIndex() {
        return adapter instanceof HidePositionAdapter ? ((HidePositionAdapter) adapter).getHidingPosition() : NO_HIDDEN_INDEX;
    }

    @Override
    public void setHiddenIndex(int hiddenIndex) {
        if (adapter instanceof HidePositionAdapter) {
            ((HidePositionAdapter) adapter).setHidingPosition(hiddenIndex);
        }
    }

    @Override
    public int getItemCount() {
        return adapter.getCount();
    }

    /** RecyclerView asks the type of a position just before it creates a holder for it. */
    private int lastTypedPosition;

    @Override
    public int getItemViewType(int position) {
        lastTypedPosition = position;
        return adapter.getItemViewType(position);
    }

    @NonNull
    @Override
    public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The cell is the list adapter's own view, so the grid's children stay the shelf cells.
        return new CellHolder(adapter.getView(lastTypedPosition, null, parent));
    }

    @Override
    public void onBindViewHolder(@NonNull CellHolder holder, int position) {
        // getView fills the recycled view it is given (the list adapter contract for one type).
        adapter.getView(position, holder.itemView, (ViewGroup) holder.itemView.getParent());
    }

    public static class CellHolder extends RecyclerView.ViewHolder {
        public CellHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
