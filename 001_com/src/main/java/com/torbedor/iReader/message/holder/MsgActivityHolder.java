/*
 * Binds an activity message as a banner card with a title and publish time. The banner size is
 * estimated from the screen width before layout, and the image is reset and reloaded on each bind.
 * A touch listener records where the finger went down so a long press can pass that point to the
 * item menu. Clicks go to the presenter with the stored position.
 */
package com.torbedor.iReader.message.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.DeviceInfor;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.message.data.MsgItemData;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;
import com.torbedor.iReader.ui.view.AnimImageView;

import push2.MessageUiHelper;

import presenter.MessageBasePresenter;

/**
 * @Description class 描述 活动消息的图片样式
 */
public class MsgActivityHolder extends BaseViewHolder<View, MessageBasePresenter, MsgItemData> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Adapter position from the last bind, used by both click handlers.
     */
    public int position;
    /**
     * The x of the last touch-down within the item and its raw screen y, both filled by the touch
     * listener.
     */
    public int touchX;
    public int touchY;

    public MsgActivityHolder(Context context, FragmentPresenter p) {
        super(createItemView(context), (MessageBasePresenter) p);
    }

    public static View createItemView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_activity, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void bindData(MsgItemData baseHolder, int pos) {
        super.bindData(baseHolder, pos);
        position = pos;
        AnimImageView animImageView = view.findViewById(R.id.message_banner);
        //按屏幕宽度估算banner显示宽度，高度 = 宽度 * 0.41665542
        int width = DeviceInfor.DisplayWidth() - Util.dipToPixel2(24 + 20);
        int height = (int) (width * 0.41665542f);
        //重置Ratio及图片
        animImageView.setAspectRatio(0.41665542f);
        // Clearing the image first keeps a recycled card from showing the previous banner; with no
        // ext the banner stays empty.
        animImageView.setImage(null, false);
        if (baseHolder.getExt() != null) {
            MessageUiHelper.loadAnimImageInto(animImageView, baseHolder.getExt().bannerUrl, width, height);
        }
        View viewLayer = view.findViewById(R.id.view_layer);
        //viewLayer高度与item内容区高度一致
        ViewGroup.LayoutParams layoutParams = viewLayer.getLayoutParams();
        // Uses the item's current height minus its vertical padding, written into the existing
        // params object.
        layoutParams.height = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();

        TextView tvTitle = view.findViewById(R.id.common_title);
        tvTitle.setText(baseHolder.getTitle());
        TextView tvTime = view.findViewById(R.id.common_time);
        tvTime.setText(baseHolder.getPublishTime());

        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = (int) event.getX();
                touchY = (int) event.getRawY();
                // Returning false lets the event go on to the click and long-click listeners.
                return false;
            }
        });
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
            presenter.showItemMenu(view, position, touchX, touchY);
            return true;
        }
        return false;
    }
}
