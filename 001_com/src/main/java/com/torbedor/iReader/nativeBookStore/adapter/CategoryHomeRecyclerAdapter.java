/*
 * Shows category cards, each with a name, up to three book titles and a cover image. Covers come
 * from the `VolleyLoader` cache when present; otherwise they load asynchronously, and the URL
 * stored as the view tag drops responses that arrive after the view has been reused. Rows fade in,
 * one after another, the first time each position appears, until the first animation ends. Clicks
 * go through one shared listener that reads the row position from the item view's tag.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.model.CategoryDetailBean;
import com.torbedor.iReader.nativeBookStore.ui.view.CategoryItemView;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.BitmapUtil;

public class CategoryHomeRecyclerAdapter extends RecyclerView.Adapter<CategoryHomeRecyclerAdapter.CategoryViewHolder> {
    public static final int animDuration = 400;
    public OnItemClickListener itemListener;
    public List<CategoryDetailBean> data;

    /**
     * Highest position animated so far; -1 means none, so position 0 animates next.
     */
    public int lastAnimatedPosition = -1;
    /**
     * Turned on when any item's fade finishes and by `resetAnimations(true)`.
     */
    public boolean animationsDisabled = false;
    /**
     * When true, each row's fade starts 20 ms per position later than the first.
     */
    public boolean staggerEnabled = true;


    // 为避免报错，初始化一个空的集合
    public List<CategoryDetailBean> emptyData = new ArrayList<CategoryDetailBean>();

    public View.OnClickListener clickListener;
    public LayoutInflater inflater;


    public CategoryHomeRecyclerAdapter(Context context, List<CategoryDetailBean> data) {
        inflater = LayoutInflater.from(context);
        if (data != null) {
            this.data = data;
        } else {
            this.data = emptyData;
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(inflater.inflate(R.layout.category_detail_item_layout, parent, false));
    }

    /**
     * Unlike the constructor this takes the list as given without a null check, and it sends no
     * change notification.
     */
    public void setData(List<CategoryDetailBean> categoryDetailList) {
        data = categoryDetailList;
    }

    public void resetData() {
        data = emptyData;
    }

    /**
     * Only rows bound after this call get the click listener, because `onBindViewHolder` attaches
     * it only when `clickListener` is set.
     */
    public void setItemListener(OnItemClickListener listener) {
        this.itemListener = listener;
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position;
                try {
                    // A missing or non-Integer tag throws during the cast or unboxing and is
                    // caught, so the click is ignored.
                    position = (Integer) v.getTag();
                } catch (Exception e) {
                    return;
                }
                itemListener.onItemClick(v, position);
            }
        };
    }

    public void resetAnimations(boolean animationsDisabled) {
        this.animationsDisabled = animationsDisabled;
        lastAnimatedPosition = -1;
    }

    /**
     * 单个item出现的动画效果
     */
    private void animateItem(View viewToAnimate, int position) {

        if (animationsDisabled) {
            return;
        }

        // Only positions past the last animated one fade, so scrolling back does not replay the
        // effect. Position 10 with staggering waits 200 ms, then fades over 400 ms.
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            viewToAnimate.setAlpha(0f);

            viewToAnimate.animate().alpha(1f)
                    .setStartDelay(staggerEnabled ? (position * 20) : 0)
                    .setInterpolator(new DecelerateInterpolator(0.8f))
                    .setDuration(animDuration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The first finished fade disables every later one until
                            // `resetAnimations(false)` is called.
                            animationsDisabled = true;
                        }
                    })
                    .start();
        }
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder categoryViewHolder, final int position) {

        animateItem(categoryViewHolder.itemView, position);

        CategoryDetailBean category = data.get(position);

        categoryViewHolder.categoryView.setData(category.getName(), category.getFirstBookName(), category.getSecondBookName(), category.getThirdBookName());
        final CategoryItemView categoryView = categoryViewHolder.categoryView;

        // The URL tag lets the load callback check that this view still shows the same category.
        categoryView.setTag(category.getImageUrl());
        String path = FileDownloadConfig.getDownloadFullIconPathHashCode(category.getImageUrl());
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(path);
        if (!BitmapUtil.isBitmapInvalid(bitmap)) {
            categoryView.setBitmap(bitmap);
        } else {
            categoryView.setBitmap(null);
            VolleyLoader.getInstance().get(category.getImageUrl(), path, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {

                }

                @Override
                public void onResponse(ImageContainer response, boolean isCache) {
                    if (!BitmapUtil.isBitmapInvalid(response.mBitmap)) {
                        // A response for a URL other than the current tag belongs to an earlier
                        // bind and is not shown.
                        if (categoryView.getTag().equals(response.getRequestUrl())) {
                            categoryView.setBitmapWithAnimation(response.mBitmap);
                        }

                    }
                }
            });
        }

        if (clickListener != null) {
            // The position saved here is what the shared click listener reads back.
            categoryViewHolder.itemView.setTag(position);
            categoryViewHolder.itemView.setOnClickListener(clickListener);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public CategoryItemView categoryView;

        public CategoryViewHolder(View view) {
            super(view);
            categoryView = view.findViewById(R.id.category_itemview);
        }
    }

}
