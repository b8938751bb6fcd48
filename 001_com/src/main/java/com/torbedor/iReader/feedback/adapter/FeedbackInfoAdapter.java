/*
 * RecyclerView adapter for a feedback conversation, built on BaseRVLoadMoreAdapter and its items
 * list and loadMoreBean. Each FeedbackReplyTypeBean.type from 0 to 4 selects one of five layouts:
 * user text, reply text, user image, reply image, or a time row. The list starts with only the
 * load-more bean; setReplies replaces it with real data, and resetToLoadMore puts it back. Image
 * rows load thumbnails through VolleyLoader, checking the memory cache first, and a tap opens
 * ActivityZoomImage with the thumbnail's screen position. Each bound row is tagged as first,
 * middle or last for FeedbackInfoItemDecoration.
 */
package com.torbedor.iReader.feedback.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.Slide.SlideAccountView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.feedback.ActivityZoomImage;
import com.torbedor.iReader.feedback.model.FeedbackReplyTypeBean;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.List;

import app.util2.BitmapUtil;

public class FeedbackInfoAdapter extends BaseRVLoadMoreAdapter<FeedbackReplyTypeBean> {

    public final static int TYPE_USER_TEXT = 0;
    public final static int TYPE_REPLY_TEXT = 1;
    public final static int TYPE_USER_IMAGE = 2;

    /**
     * getItemType returns these values; a bean type from 0 to 4 maps to the view type with the
     * same number, so type 3 gives replyImageViewType 3.
     */
    public final int userTextViewType = 0;
    public final int replyTextViewType = 1;
    public final int userImageViewType = 2;
    public final int replyImageViewType = 3;
    public final int timeViewType = 4;

    /**
     * Pixel sizes read from dimens and passed to both the cache lookup and the download, so each
     * image row asks for the same target size.
     */
    public int imageWidth;
    public int imageHeight;
    public View.OnClickListener imageClickListener;

    public FeedbackInfoAdapter(Activity activity) {
        super(activity);
        imageWidth = APP.getResources().getDimensionPixelOffset(R.dimen.feedback_info_image_width);
        imageHeight = APP.getResources().getDimensionPixelOffset(R.dimen.feedback_info_image_height);
        // One listener is shared by every image view; it reads the URL from the view's plain tag,
        // which each image bind sets last.
        imageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = (String) v.getTag();
                // This is the same path derivation the bind step uses as its cache key, so the
                // zoom screen looks up the same cached bitmap or file.
                String localPath = FileDownloadConfig.getDownloadFullIconPathHashCode(url);
                Intent intent = new Intent(getActivity2(), ActivityZoomImage.class);
                int[] position = new int[2];
                // Screen coordinates rather than parent-relative ones, because ActivityZoomImage
                // animates from this spot across the full screen.
                v.getLocationOnScreen(position);
                intent.putExtra("image_url", url);
                intent.putExtra("image_path", localPath);
                intent.putExtra("view_image_x", position[0]);
                intent.putExtra("view_image_y", position[1]);
                intent.putExtra("view_width", v.getMeasuredWidth());
                intent.putExtra("view_height", v.getMeasuredHeight());
                getActivity2().startActivity(intent);
                // Suppresses the default activity transition so only the zoom animation shows.
                Util.overridePendingTransition(getActivity2(), 0, 0);
            }
        };
        // The initial list holds just the load-more bean made by createLoadMoreBean.
        items.add(loadMoreBean);
    }

    @Override
    public BaseRVHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Set on each view because View.inflate with a null parent leaves the root without layout
        // params; rows fill the width and wrap their height.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView;
        Context context;
        // Falls back to the application context when no activity is available.
        if (getActivity2() == null) {
            context = APP.getAppContext();
        } else {
            context = getActivity2();
        }
        switch (viewType) {
            case userTextViewType:
                contentView = View.inflate(context, R.layout.feedback_info_left_item_layout, null);
                ((TextView) contentView.findViewById(R.id.feedback_user_item_content)).setMovementMethod(LinkMovementMethod.getInstance());
                break;
            case replyTextViewType:
                contentView = View.inflate(context, R.layout.feedback_info_right_item_layout, null);
                ((TextView) contentView.findViewById(R.id.feedback_reply_item_content)).setMovementMethod(LinkMovementMethod.getInstance());
                break;
            case userImageViewType:
                contentView = View.inflate(context, R.layout.feedback_info_left_image_layout, null);
                break;
            case replyImageViewType:
                contentView = View.inflate(context, R.layout.feedback_info_right_image_layout, null);
                break;
            case timeViewType:
                contentView = View.inflate(context, R.layout.feedback_info_time_layout, null);
                break;
            default:
                // Unknown view types fall back to the user text layout.
                contentView = View.inflate(context, R.layout.feedback_info_left_item_layout, null);
        }
        contentView.setLayoutParams(lp);
        return BaseRVHolder.create(getActivity2(), contentView);
    }

    public void reloadData() {
        setLoading();
    }

    public void setReplies(List<FeedbackReplyTypeBean> datas) {
        // The status is set on the shared load-more bean, and clear() then removes that bean, so
        // the list holds only the given replies.
        this.loadMoreBean.mLoadStatus = 2;
        items.clear();
        items.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemType(int position) {
        // A type outside 0 to 4 keeps the default of 0 and renders as user text.
        int type = items.get(position).type;
        int viewType = 0;
        switch (type) {
            case 0:
                viewType = userTextViewType;
                break;
            case 1:
                viewType = replyTextViewType;
                break;
            case 2:
                viewType = userImageViewType;
                break;
            case 3:
                viewType = replyImageViewType;
                break;
            case 4:
                viewType = timeViewType;
                break;
        }
        return viewType;
    }

    public void resetToLoadMore() {
        items.clear();
        // The type is reset to 0 so the bean matches the state that createLoadMoreBean produces.
        loadMoreBean.type = 0;
        items.add(loadMoreBean);
        notifyDataSetChanged();
    }

    @Override
    public FeedbackReplyTypeBean createLoadMoreBean() {
        FeedbackReplyTypeBean loadMoreBean = new FeedbackReplyTypeBean();
        loadMoreBean.type = 0;
        return loadMoreBean;
    }

    @Override
    public void onBindItemViewHolder(final BaseRVHolder holder, int position) {
        FeedbackReplyTypeBean feedbackInfoBean = items.get(position);
        int viewType = getItemType(position);
        switch (viewType) {
            case userTextViewType:
                ((TextView) holder.itemView.findViewById(R.id.feedback_user_item_content)).setText(feedbackInfoBean.getHtmlSpanContent());
                ((SlideAccountView) holder.itemView.findViewById(R.id.feedback_user_avatar)).invalidateHeadPic();
                break;
            case replyTextViewType:
                ((TextView) holder.itemView.findViewById(R.id.feedback_reply_item_content)).setText(feedbackInfoBean.getHtmlSpanContent());
                break;
            case userImageViewType:
                final ImageView leftImageView = (ImageView) holder.itemView.findViewById(R.id.feedback_user_photo_iv);
                ((SlideAccountView) holder.itemView.findViewById(R.id.feedback_user_avatar)).invalidateHeadPic();
                String url = feedbackInfoBean.photoUrl;
                String path = FileDownloadConfig.getDownloadFullIconPathHashCode(url);
                // Looks in the memory cache at thumbnail size, keyed by the local path derived
                // from the URL.
                Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(path, imageWidth, imageHeight);
                if (!BitmapUtil.isBitmapInvalid(bitmap)) {
                    // The URL is stored under the keyed tag in both branches, so a late network
                    // response for a recycled view can be detected.
                    leftImageView.setTag(R.id.store_volley_image_tag, url);
                    leftImageView.setImageBitmap(bitmap);
                } else {
                    leftImageView.setTag(R.id.store_volley_image_tag, url);
                    // The default cover shows while the download is pending.
                    leftImageView.setImageResource(R.drawable.store_item_book_default_cover);
                    VolleyLoader.getInstance().get(url, path, new ImageListener() {
                        @Override
                        public void onResponse(ImageContainer response, boolean isCache) {
                            String url = (String) leftImageView.getTag(R.id.store_volley_image_tag);
                            // Skips stale responses: if this row was rebound from image A to image
                            // B while A was still loading, A's request URL no longer matches the
                            // tag.
                            if (BitmapUtil.isBitmapInvalid(response.bitmap) || !url.equals(response.getRequestUrl())) {
                                return;
                            }
                            leftImageView.setImageBitmap(response.bitmap);
                        }

                        @Override
                        public void onErrorResponse(ErrorVolley error) {
                        }
                    }, imageWidth, imageHeight);
                }
                // The plain tag, distinct from the keyed tag above, carries the URL for
                // imageClickListener.
                leftImageView.setTag(url);
                leftImageView.setOnClickListener(imageClickListener);
                break;
            case replyImageViewType:
                // Same flow as the user image branch, with a different image view id and no avatar
                // refresh.
                final ImageView rightImageView = (ImageView) holder.itemView.findViewById(R.id.feedback_ireader_photo_iv);
                String url0 = feedbackInfoBean.photoUrl;
                String path0 = FileDownloadConfig.getDownloadFullIconPathHashCode(url0);
                Bitmap bitmap0 = VolleyLoader.getInstance().getCachedBitmap(path0, imageWidth, imageHeight);
                if (!BitmapUtil.isBitmapInvalid(bitmap0)) {
                    rightImageView.setTag(R.id.store_volley_image_tag, url0);
                    rightImageView.setImageBitmap(bitmap0);
                } else {
                    rightImageView.setTag(R.id.store_volley_image_tag, url0);
                    rightImageView.setImageResource(R.drawable.store_item_book_default_cover);
                    VolleyLoader.getInstance().get(url0, path0, new ImageListener() {
                        @Override
                        public void onResponse(ImageContainer response, boolean isCache) {
                            String url = (String) rightImageView.getTag(R.id.store_volley_image_tag);
                            if (BitmapUtil.isBitmapInvalid(response.bitmap) || !url.equals(response.getRequestUrl())) {
                                return;
                            }
                            rightImageView.setImageBitmap(response.bitmap);
                        }

                        @Override
                        public void onErrorResponse(ErrorVolley error) {
                        }
                    }, imageWidth, imageHeight);
                }
                rightImageView.setTag(url0);
                rightImageView.setOnClickListener(imageClickListener);
                break;
            case timeViewType:
                ((TextView) holder.itemView.findViewById(R.id.feedback_reply_time_tv)).setText(feedbackInfoBean.createTime);
                break;
        }

        // Position tag read by FeedbackInfoItemDecoration: 0 first, 1 middle, 2 last
        if (position == 0) {
            // For example, with 5 items, position 0 gets 0, position 4 gets 2, and positions 1 to
            // 3 get 1; a single item at position 0 gets 0, not 2.
            holder.itemView.setTag(R.id.store_home_page_position, Integer.valueOf(0));
        } else if (position == getItemCount() - 1) {
            holder.itemView.setTag(R.id.store_home_page_position, Integer.valueOf(2));
        } else {
            holder.itemView.setTag(R.id.store_home_page_position, Integer.valueOf(1));
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
