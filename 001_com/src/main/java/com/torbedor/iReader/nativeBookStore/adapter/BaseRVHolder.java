/*
 * ViewHolder that caches child views by id and offers chained setters for text and images. Image
 * URLs go through VolleyLoader. wantedUrls records the latest request for each view id, so a
 * response that arrives after the holder has been rebound to another URL or image is discarded.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;

public class BaseRVHolder extends RecyclerView.ViewHolder {
    public Context context;
    public SparseArray<View> views;
    /**
     * Maps a view id to the URL it should show. It is cleared for that id whenever a resource or
     * bitmap is set directly.
     */
    private final SparseArray<String> wantedUrls = new SparseArray<>();

    public BaseRVHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        // Initial capacity of 6 entries; the array grows when more ids are cached.
        views = new SparseArray<>(6);
    }

    public static BaseRVHolder create(Context context, View view) {
        return new BaseRVHolder(context, view);
    }

    public SparseArray<View> getViews() {
        return views;
    }

    /**
     * Layout params are applied only when the view is non-null.
     */
    public static BaseRVHolder create(Context context, View view, RecyclerView.LayoutParams paras) {
        if (view != null) {
            view.setLayoutParams(paras);
        }
        return new BaseRVHolder(context, view);
    }

    /**
     * Lookups go through the cache first and fall back to findViewById once per id. A missing id
     * stores null, which reads back as a miss, so it is searched again on each call. The cast is
     * unchecked, so a wrong target type fails at the caller's assignment.
     */
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }

    /** The same lookup as getView. */
    public <T extends View> T findView(int id) {
        return getView(id);
    }

    /** The same as setText2. */
    public BaseRVHolder setText(int id, String value) {
        return setText2(id, value);
    }

    /**
     * A missing view is skipped silently, and the holder is returned for chaining.
     */
    public BaseRVHolder setText2(int id, String value) {
        TextView textView = getView(id);
        if (textView != null) {
            textView.setText(value);
        }
        return this;
    }

    /**
     * Dropping the pending URL stops a late response from replacing this resource. Here the view
     * must exist, since the call on it is not null-checked.
     */
    public BaseRVHolder setImageRes(int id, int resId) {
        wantedUrls.remove(id);
        ImageView icon = getView(id);
        icon.setImageResource(resId);
        return this;
    }

    public BaseRVHolder setImageBitmap(int id, Bitmap bitmap) {
        wantedUrls.remove(id);
        ImageView icon = getView(id);
        icon.setImageBitmap(bitmap);
        return this;
    }

    public BaseRVHolder setImageUrl(final int viewId, final String uri) {
        // Recording the URL before the request lets a cached response that arrives synchronously
        // pass the check below.
        wantedUrls.put(viewId, uri);
        VolleyLoader.getInstance().get(uri, null, new ImageListener() {
            @Override
            public void onResponse(ImageContainer imageContainer, boolean b) {
                // This drops stale responses. For example, a holder bound to URL A is rebound to
                // URL B, so a late response for A finds B recorded and is ignored.
                if (!TextUtils.equals(uri, wantedUrls.get(viewId))) {
                    return;
                }
                ImageView icon = BaseRVHolder.this.getView(viewId);
                // Recycled or missing bitmaps leave the view unchanged.
                if (imageContainer.getBitmap() != null && !imageContainer.getBitmap().isRecycled()) {
                    icon.setImageBitmap(imageContainer.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(ErrorVolley e) {
            }
        });
        return this;
    }
}
