/*
 * Shows reader skins from a list of FileDownloadInfor in a RecyclerView. Each cell has a name, a
 * size, a selection mark for the skin saved in the general config, and a preview image. The
 * default skin uses a bundled drawable. Other previews come from the VolleyLoader cache under a
 * key derived from the icon URL, and on a miss they are fetched asynchronously and applied only if
 * the holder still expects that key. Clicks on the preview reach the listener set with
 * setOnItemClickListener.
 */
package com.torbedor.iReader.fileDownload;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.ui.view.SkinItemView;

import app.util5.BitmapUtils;

import java.util.List;

public class ThemeListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Category rows take the full grid width through the span lookup in onAttachedToRecyclerView,
     * while items take one span.
     */
    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_ITEM = 1;

    private int mViewType;

    public ThemeListRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    private Context mContext;

    private List<FileDownloadInfor> mItems;

    public class ThemeViewHolder extends RecyclerView.ViewHolder {

        public SkinItemView skinView;
        public ImageView selectImage;
        public TextView titleView;
        public TextView sizeView;

        /**
         * Cache key the holder currently expects. Late responses are compared against it because a
         * recycled holder can be rebound to another item before a fetch returns.
         */
        public String filePath;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            skinView = (SkinItemView) itemView.findViewById(R.ViewId.iv_theme);
            selectImage = (ImageView) itemView.findViewById(R.ViewId.iv_select);
            titleView = (TextView) itemView.findViewById(R.ViewId.tv_title);
            sizeView = (TextView) itemView.findViewById(R.ViewId.tv_size);
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView categoryView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryView = (TextView) itemView.findViewById(R.ViewId.tv_category);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CATEGORY) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_theme_category, parent, false);
            return new CategoryViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_theme_item, parent, false);
            return new ThemeViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // mItems must be set and must hold this position, or get throws.
        final FileDownloadInfor item = mItems.get(position);
        if (holder.getItemViewType() == TYPE_CATEGORY) {
            CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            categoryViewHolder.categoryView.setText(item.mCategory);
        } else if (holder.getItemViewType() == TYPE_ITEM) {

            final ThemeViewHolder itemViewHolder = (ThemeViewHolder) holder;
            itemViewHolder.titleView.setText(item.mShowName);

            // Selection is matched by display name against the saved reader skin, so items sharing
            // a name all show the mark.
            boolean isChecked = item.mShowName.equals(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
            itemViewHolder.selectImage.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);

            itemViewHolder.sizeView.setText(item.mShowSize);
            // The entry titled with theme_default_title gets a fixed key and the bundled
            // skin_default drawable instead of a downloaded icon.
            if (item.mShowName.equals(APP.getString(R.string.theme_default_title))) {
                itemViewHolder.filePath = "jingdianbai";
                itemViewHolder.skinView.setBitmap(VolleyLoader.getInstance().get(mContext, R.drawable.skin_default));
            } else {
                // Other items key the cache by the path FileDownloadConfig derives from the icon
                // URL.
                itemViewHolder.filePath = FileDownloadConfig.getDownloadFullIconPathHashCode(item.mIConURL);

                Bitmap cacheBitmap = VolleyLoader.getInstance().getCachedBitmap(itemViewHolder.filePath);
                LOG.I("onBindViewHolder", "onBindViewHolder item.mIConURL:" + item.mIConURL + " filePath:" + itemViewHolder.filePath
                        + " mShowName" + item.mShowName + " isRecycle:" + BitmapUtils.isBitmapInvalid(cacheBitmap));
                // A cache hit is shown at once. On a miss the preview is cleared first, so a
                // recycled holder does not keep the previous item's image while loading.
                if (!BitmapUtils.isBitmapInvalid(cacheBitmap)) {
                    itemViewHolder.skinView.setBitmap(cacheBitmap);
                } else {
                    itemViewHolder.skinView.setBitmap(null);
                    // Without an icon URL the preview stays empty.
                    if (!TextUtils.isEmpty(item.mIConURL)) {
                        VolleyLoader.getInstance().get(item.mIConURL, itemViewHolder.filePath, new ImageListener() {
                            @Override
                            public void onErrorResponse(ErrorVolley error) {
                            }

                            @Override
                            public void onResponse(ImageContainer response, boolean isImmediate) {
                                LOG.I("onBindViewHolder", "onBindViewHolder filePath:" + itemViewHolder.filePath + " mCacheKey:" + response.mCacheKey
                                        + " mShowName" + item.mShowName + " isRecycle:" + BitmapUtils.isBitmapInvalid(response.mBitmap));
                                if (!BitmapUtils.isBitmapInvalid(response.mBitmap)) {
                                    // Drops responses for a key the holder no longer expects. For
                                    // example, a holder bound to A and then rebound to B ignores
                                    // A's late bitmap.
                                    if (response.mCacheKey.equals(itemViewHolder.filePath)) {
                                        itemViewHolder.skinView.setBitmap(response.getBitmap());
                                    }
                                }
                            }
                        }, 0, 0, Bitmap.Config.ARGB_8888);
                    }
                }
            }

            // A new listener is set on each bind and captures this bind's position and item.
            if (mItemClickListener != null) {
                itemViewHolder.skinView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemClickListener.onItemClick(v, position, item);
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is reported as TYPE_ITEM, so onCreateViewHolder inflates the item layout
        // each time and the span lookup gives each cell one span.
        return TYPE_ITEM;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position, FileDownloadInfor item);
    }

    private OnItemClickListener mItemClickListener;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing shows until setItems.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets the span lookup; other layout managers are left unchanged.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_CATEGORY ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Stores the caller's list reference without notifying the adapter, so the caller must trigger
     * the refresh.
     */
    public void setItems(List<FileDownloadInfor> list) {
        mItems = list;
    }

}
