/*
 * Shows a book's preview pictures as a row of fixed-size image cells, one per entry of the
 * `previews` array, and hands clicks back to the owning `BookDetailFragment` along with the whole
 * array and the tapped index. Each bind first looks for the picture in the `VolleyLoader` cache
 * under a path derived from the picture URL. On a miss it clears the cover and starts an
 * asynchronous load. The URL stored as the view's tag lets a late response be dropped once the
 * view has been reused for another picture.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.fragment.BookDetailFragment;
import com.torbedor.iReader.nativeBookStore.model.BookDetailBean;
import com.torbedor.iReader.nativeBookStore.ui.view.AnimImageView;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.util2.BitmapUtil;

public class BookDetailCartoonPicAdapter extends RecyclerView.Adapter<BaseRVHolder> {

    /**
     * Supplies the context for building cells and receives every click through
     * `showCartoonPreview`.
     */
    public BookDetailFragment fragment;
    /**
     * May be null, which `getItemCount` treats as an empty list.
     */
    public BookDetailBean.Preview[] previews;

    public BookDetailCartoonPicAdapter(BookDetailFragment fragment, BookDetailBean.Preview[] previews) {
        this.fragment = fragment;
        this.previews = previews;
    }

    @Override
    public int getItemCount() {
        return previews != null ? previews.length : 0;
    }

    public void setPreviews(BookDetailBean.Preview[] previews) {
        this.previews = previews;
        notifyDataSetChanged();
    }

    @Override
    public BaseRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each cell is created in code at 100 by 132 dp, converted to pixels for the fragment's
        // display.
        AnimImageView imageView = new AnimImageView(fragment.getContext(), Util.dipToPixel(fragment.getContext(), 100), Util.dipToPixel(fragment.getContext(), 132));
        imageView.setTag(R.id.store_home_page_position_type, 3);
        return BaseRVHolder.create(fragment.getContext(), imageView);
    }

    @Override
    public void onBindViewHolder(BaseRVHolder holder, int position) {
        final BookDetailBean.Preview preview = previews[position];
        final AnimImageView itemView = (AnimImageView) holder.itemView;
        // The last index is tested first, so a one-item list marks its only cell 2, not 1; with
        // three items the tags are 1, 0, 2.
        if (position == previews.length - 1) {
            itemView.setTag(R.id.store_home_page_position, 2);
        } else if (position == 0) {
            itemView.setTag(R.id.store_home_page_position, 1);
        } else {
            itemView.setTag(R.id.store_home_page_position, 0);
        }
        // This plain tag holds the picture URL; the load callback compares it with the request
        // URL.
        itemView.setTag(preview.mSmall);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.showCartoonPreview(v, previews, position);
            }
        });
        // The same derived path is the cache key for the lookup and the disk target for the
        // download.
        String path = FileDownloadConfig.getDownloadFullIconPathHashCode(preview.mSmall);
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(path);
        if (bitmap != null && !bitmap.isRecycled()) {
            itemView.setCover(bitmap);
        } else {
            // Clears any cover left over from the item this recycled view showed before.
            itemView.setCover(null);
            VolleyLoader.getInstance().get(preview.mSmall, path, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {
                }

                @Override
                public void onResponse(ImageContainer response, boolean isCache) {
                    if (!BitmapUtil.isBitmapInvalid(response.mBitmap)) {
                        // If the view was rebound to another preview before this response arrived,
                        // the tag no longer matches and the bitmap is not shown.
                        if (itemView.getTag() != null && itemView.getTag().equals(response.getRequestUrl())) {
                            itemView.setCover(response.getBitmap());
                        }
                    }
                }
            });
        }
    }

}
