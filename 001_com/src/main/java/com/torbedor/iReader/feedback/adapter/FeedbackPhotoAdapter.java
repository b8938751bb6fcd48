/*
 * Keeps the picked feedback photos for a horizontal list, with one shared "add" bean (feedbackType
 * 0) at the end while there is room and photo beans (feedbackType 1) before it. addPicture inserts
 * ahead of the last slot, removePlaceholder drops the trailing add bean once the list is full, and
 * removePicture puts it back after a delete. Binding loads each photo as a square bitmap and tags
 * views with their bean and a position marker. One shared click listener forwards taps to a
 * PhotoActionListener, and release clears the context and listeners when the owner is destroyed.
 */
package com.torbedor.iReader.feedback.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.feedback.model.FeedbackPictureBean;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交凭证Adapter
 */
public class FeedbackPhotoAdapter extends RecyclerView.Adapter<FeedbackPhotoAdapter.PhotoViewHolder> {
    /**
     * Receives the forwarded clicks; while it is null, clickListener ignores every tap.
     */
    public PhotoActionListener actionListener;
    public Context context;
    public List<FeedbackPictureBean> pictures;
    /**
     * Pixel sizes from dimens, applied as fixed layout params in onCreateViewHolder; itemWidth is
     * also used for both bitmap dimensions so loaded photos come out square.
     */
    public int itemWidth;
    public int itemHeight;
    /**
     * A single instance is reused by the constructor, resetPictures and removePicture, so it is
     * never duplicated in the list.
     */
    public FeedbackPictureBean addPlaceholder;
    /**
     * Shared by the image and delete views: the delete icon's id goes to onDeleteClick, any other
     * view to onClick, and both views carry their bean as the tag.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (actionListener == null) {
                return;
            }
            if (v.getId() == R.id.feedback_photo_delete_iv) {
                actionListener.onDeleteClick(v);
            } else {
                actionListener.onClick(v);
            }
        }
    };
    /**
     * Written into each item view's tag under store_home_page_position and read by
     * FeedbackPhotoItemDecoration, which drops the right gap for POSITION_LAST.
     */
    public static final int POSITION_FIRST = 0;
    public static final int POSITION_MIDDLE = 1;
    public static final int POSITION_LAST = 2;

    /**
     * The list starts with only the add bean, so getItemCount is 1 before any photo is picked.
     */
    public FeedbackPhotoAdapter(Context context) {
        this.context = context;
        itemWidth = context.getResources().getDimensionPixelOffset(R.dimen.feedback_upload_photo_list_item_width);
        itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.feedback_upload_photo_list_item_height);
        pictures = new ArrayList<>();
        addPlaceholder = new FeedbackPictureBean();
        addPlaceholder.feedbackType = 0;
        pictures.add(addPlaceholder);
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }

    /**
     * 上传成功初始化列表
     */
    public void resetPictures() {
        pictures.clear();
        pictures.add(addPlaceholder);
        // The whole list is replaced, so a full refresh is signalled instead of per-item changes.
        notifyDataSetChanged();
    }

    /**
     * 去除占位图
     */
    public void removePlaceholder() {
        // Only a trailing bean of type 0 is removed, so a second call with the add bean already
        // gone changes nothing.
        int position = pictures.size() - 1;
        if (pictures.get(position).feedbackType == 0) {
            pictures.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void release() {
        context = null;
        actionListener = null;
        clickListener = null;
    }

    /**
     * Counts only type 1 beans, so the add bean is excluded: two photos plus the add bean gives 2.
     */
    public int getPhotoCount() {
        int result = 0;
        for (int i = 0; i < pictures.size(); i++) {
            if (pictures.get(i).feedbackType == 1) {
                result++;
            }
        }
        return result;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // Views are looked up on every bind rather than stored in the holder.
        ImageView imageView = holder.itemView.findViewById(R.id.feedback_photo_iv);
        ImageView deleteView = holder.itemView.findViewById(R.id.feedback_photo_delete_iv);
        FeedbackPictureBean photoBean = pictures.get(position);
        // The add bean shows a centred plus icon on its own background and hides the delete icon.
        if (photoBean.feedbackType == 0) {
            imageView.setBackgroundResource(R.drawable.feedback_import_photo_icon_bg);
            imageView.setImageResource(R.drawable.feedback_photo_add_icon);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            deleteView.setVisibility(View.GONE);
        } else {
            //加载时需要显示正方形
            VolleyLoader loader = VolleyLoader.getInstance();
            Bitmap bitmap = loader.get(APP.getAppContext(), photoBean.getImagePath(), itemWidth, itemWidth);

            // A missing or recycled bitmap clears the previous image in a recycled view.
            if (bitmap != null && !bitmap.isRecycled()) {
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageDrawable(null);
            }
            // Views are recycled between the two kinds of bean, so the add-icon background must be
            // cleared here.
            imageView.setBackgroundDrawable(null);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            deleteView.setVisibility(View.VISIBLE);
            // The bean tag lets onDeleteClick know which picture to remove.
            deleteView.setTag(photoBean);
            deleteView.setOnClickListener(clickListener);
        }
        imageView.setTag(photoBean);
        // The first slot gets POSITION_FIRST even when it is also the last, so a one-item list
        // still gets the right gap.
        if (position == 0) {
            holder.itemView.setTag(R.id.store_home_page_position, POSITION_FIRST);
        } else if (position == getItemCount() - 1) {
            holder.itemView.setTag(R.id.store_home_page_position, POSITION_LAST);
        } else {
            holder.itemView.setTag(R.id.store_home_page_position, POSITION_MIDDLE);
        }
        imageView.setOnClickListener(clickListener);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the app context once release() has nulled context.
        View view = View.inflate(context == null ? APP.getAppContext() : context, R.layout.feedback_add_picture_item_layout, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemHeight));
        return new PhotoViewHolder(view);
    }

    /**
     * Matches by reference and removes only the first hit. If the last item is then a photo, as
     * when six photos had filled the list, the add bean is appended again, giving five photos plus
     * the add bean.
     */
    public void removePicture(FeedbackPictureBean imagePath) {
        for (int i = 0; i < pictures.size(); i++) {
            if (pictures.get(i) == imagePath) {
                pictures.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
        if (pictures.size() > 0 && pictures.get(pictures.size() - 1).feedbackType != 0) {
            pictures.add(addPlaceholder);
            notifyItemInserted(pictures.size() - 1);
        }
    }

    /**
     * 获取图片的串
     */
    public List<String> getImageUrls() {
        List<String> list = new ArrayList<>();
        for (FeedbackPictureBean bean : pictures) {
            // Skips the add bean and any photo that has no uploaded URL.
            if (bean.feedbackType == 1 && !TextUtils.isEmpty(bean.getImageUrl())) {
                list.add(bean.getImageUrl());
            }
        }
        return list;
    }

    public void addPicture(FeedbackPictureBean picture) {
        // While the add bean is last, inserting at size - 1 keeps it at the end: with [add], a new
        // photo goes to index 0.
        int position = pictures.size() - 1;
        pictures.add(position, picture);
        notifyItemInserted(position);
    }

    public void setActionListener(PhotoActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        public PhotoViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface PhotoActionListener {
        void onDeleteClick(View v);

        void onClick(View v);
    }
}
