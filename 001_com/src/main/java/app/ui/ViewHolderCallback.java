package app.ui;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callback invoked with a RecyclerView holder when it is bound.
 */
public interface ViewHolderCallback {
    void onBind(RecyclerView.ViewHolder viewHolder);
}
