package app.ui;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asked by a list adapter to start dragging a row's holder.
 */
public interface ViewHolderCallback {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
