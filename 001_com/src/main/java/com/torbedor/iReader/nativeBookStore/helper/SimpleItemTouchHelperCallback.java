/*
 * Drives drag reordering for a RecyclerView through ItemTouchHelper. getMovementFlags and onMove
 * use each item view's tag to decide which items may move and onto which targets, and each
 * accepted move goes to the ItemMoveListener as a pair of adapter positions. During a gesture,
 * onSelectedChanged calls onShow on holders that implement VisibilityCallback. When the gesture
 * ends, clearView resets alpha and then calls the ClearListener and onHide on them.
 */
package com.torbedor.iReader.nativeBookStore.helper;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import touch.ItemMoveListener;
import app.ui.VisibilityCallback;

/**
 * ItemTouchHelper callback that lets items be swapped by long-press dragging; swiping is disabled.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public static final float FULL_ALPHA = 1f;
    /**
     * Receives each accepted move as a (from, to) pair of adapter positions; this class changes no
     * data itself.
     */
    public final ItemMoveListener itemMoveListener;
    public ClearListener clearListener;

    public SimpleItemTouchHelperCallback(ItemMoveListener adapter, ClearListener clearListener) {
        itemMoveListener = adapter;
        this.clearListener = clearListener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        /**
         * Untagged items and items tagged true can't be dragged; grid items move in all four
         * directions, list items only up and down.
         */
        if(viewHolder.itemView.getTag() == null || viewHolder.itemView.getTag().equals(true)){
            // A tag of Boolean false or any other object leaves the item draggable; only a missing
            // tag or true pins it.
            return makeMovementFlags(0,0);
        }
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        // The same tag rule on the target keeps dragged items from swapping with pinned ones;
        // returning false tells ItemTouchHelper that the move did not happen.
        if(target.itemView.getTag() == null || target.itemView.getTag().equals(true)){
            return false;
        }
        itemMoveListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    /**
     * Fades the item out and moves it horizontally while it is swiped.
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Alpha falls linearly with horizontal travel: on a 400-pixel-wide item, dX = 100
            // gives 1 - 100/400 = 0.75 and dX = -400 gives 0.
            float alpha = FULL_ALPHA - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * Restores the item's alpha and notifies the listeners after the item is released.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Undoes any fade from onChildDraw so a recycled view does not stay translucent.
        viewHolder.itemView.setAlpha(FULL_ALPHA);
        boolean supportVisibilityCallback = viewHolder instanceof VisibilityCallback;
        if (supportVisibilityCallback) {
            VisibilityCallback visibilityCallback = (VisibilityCallback) viewHolder;
            // The ClearListener runs only for holders that implement VisibilityCallback, and it
            // runs before their onHide.
            clearListener.onClear();
            visibilityCallback.onHide();
        }
    }

    /**
     * Notifies the holder when its item becomes active.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state is skipped, so onShow pairs with the onHide that clearView sends at the
        // end of the gesture.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            boolean supportVisibilityCallback = viewHolder instanceof VisibilityCallback;
            if (supportVisibilityCallback) {
                VisibilityCallback visibilityCallback = (VisibilityCallback) viewHolder;
                visibilityCallback.onShow();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    public interface ClearListener{
        void onClear();
    }
}
