/*
 * Binds a notification row: an icon loaded asynchronously, the title, the publish time as
 * subtitle, a divider and an unread dot. The icon's tag holds the URL it was bound to, so a load
 * that finishes after the view was rebound is dropped. Clicks and long presses go to the presenter
 * with the saved position.
 */
package com.torbedor.iReader.message.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.message.view.MsgNotificationView;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import app.util2.BitmapUtil;

import presenter.MessageBasePresenter;

/**
 * @Description class 描述 通知消息视图
 */
public class MsgNotificationHolder extends BaseViewHolder<MsgNotificationView, MessageBasePresenter, MsgItemData> implements View.OnClickListener, View.OnLongClickListener {
    public int position;

    public MsgNotificationHolder(Context context, FragmentPresenter p) {
        super(new MsgNotificationView(context), (MessageBasePresenter) p);
    }

    @Override
    public void bindData(MsgItemData baseHolder, int position) {
        super.bindData(baseHolder, position);
        this.position = position;
        // The tag is set before the load starts, and the callback compares it with the delivered
        // URL.
        view.icon.setTag(baseHolder.getIcon());
        // Clearing the icon keeps the previous row's image from showing while the new one loads.
        view.icon.setImage(null, false);
        ZyImageLoader.getInstance().get(baseHolder.getIcon(), new ZyImageLoaderListener() {
            @Override
            public void onResponse(Bitmap response, String url, boolean isCache) {
                Object tag = view.icon.getTag();
                if (tag != null && tag instanceof String && tag.equals(url) && !BitmapUtil.isBitmapInvalid(response)) {
                    // The second argument is true only when the bitmap did not come from cache.
                    view.icon.setImage(response, !isCache);
                }
            }

            @Override
            public void onError(Exception e, String url, Drawable drawable) {

            }
        }, view.getIconSize(), view.getIconSize());
        view.titleText.setText(baseHolder.getTitle());
        view.subtitleText.setText(baseHolder.getPublishTime());
        // Rows at or after the presenter's list position hide the divider.
        if (position >= presenter.getListPosition()) {
            view.divider.setVisibility(View.GONE);
        } else {
            view.divider.setVisibility(View.VISIBLE);
        }
        if (baseHolder.getIsRead() == 0) {
            view.redPoint.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the dot's space, so the row layout is the same whether the message
            // is read or not.
            view.redPoint.setVisibility(View.INVISIBLE);
        }
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (presenter != null) {
            presenter.onItemClick(view, position);
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if (presenter != null) {
            presenter.showItemMenu(view, position, this.view.getTouchX(), this.view.getTouchY());
            return true;
        }
        return false;
    }
}
