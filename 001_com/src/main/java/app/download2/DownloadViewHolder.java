package app.download2;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.batch.model.DownloadData;

/**
 * Base for rows inside a LinearLayout parent, which becomes the itemView. The context argument is
 * not stored here.
 */
public abstract class DownloadViewHolder<T extends DownloadData> extends RecyclerView.ViewHolder{
    public DownloadViewHolder(LinearLayout parent, Context context) {
        super(parent);
    }
    /**
     * Called on every getView, both for new and for recycled views.
     */
    public abstract void bind(final DownloadViewHolder viewHolder, final T data);//bind data to viewholder
    /**
     * Decides whether the row can be checked.
     */
    public abstract boolean isSelectable(T data);//determine current vh is selectable or not
}
