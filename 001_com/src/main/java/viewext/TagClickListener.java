/*
 * Click listener that captures a tag, position, title and column when it is built, and forwards
 * them with the clicked view to StoreAdapterExtension.onTagClick.
 */
package viewext;

import android.view.View;

import com.torbedor.read.kt.adapter.StoreAdapterExtension;
import com.torbedor.read.kt.model.TagsBean;

public final class TagClickListener implements View.OnClickListener {
    private final StoreAdapterExtension adapter;
    private final TagsBean tagsBean;
    private final int position;
    private final String title;
    private final int column;

    public TagClickListener(StoreAdapterExtension adapter, TagsBean tagsBean, int pos, String title, int column) {
        this.adapter = adapter;
        this.tagsBean = tagsBean;
        this.position = pos;
        this.title = title;
        this.column = column;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The values are fixed at construction, so a recycled view bound to another item needs a
        // new listener for the click to carry the new position.
        StoreAdapterExtension.onTagClick(this.adapter, this.tagsBean, this.position, this.title, this.column, view);
    }
}
