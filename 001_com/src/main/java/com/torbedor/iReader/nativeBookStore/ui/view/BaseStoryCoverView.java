/*
 * Abstract ViewGroup that binds a StoryCoverUIBean's list of story covers onto its existing
 * children, one bean per child, and forwards clicks through a settable ItemClickListener.
 * Subclasses provide the children and onLayout. Every child must be a StoryCoverItemView, or the
 * cast in setData fails. fillPaint is a solid #333333 fill paint prepared for subclasses to draw
 * with.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.nativeBookStore.model.StoryCoverItemBean;
import com.torbedor.iReader.nativeBookStore.model.StoryCoverUIBean;

import java.util.List;

public abstract class BaseStoryCoverView extends ViewGroup {

    public Paint fillPaint;

    public BaseStoryCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BaseStoryCoverView(Context context) {
        super(context);
        initPaint();
    }

    public ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClick(int position, View view);
    }

    public void initPaint() {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#333333"));
    }

    public void setData(StoryCoverUIBean uiBean) {
        List<StoryCoverItemBean> list = uiBean.getDatas();
        //如果数量小于item数量，填充数据
        for (int i = list.size(); i < getChildCount(); i++) {
            list.add(new StoryCoverItemBean());
        }

        // Every list entry that has a child is bound to that StoryCoverItemView child; entries
        // beyond the child count are skipped.
        for (int i = 0; i < list.size() && i < getChildCount(); i++) {
            StoryCoverItemBean bean = list.get(i);
            StoryCoverItemView storyCoverItemView = (StoryCoverItemView) getChildAt(i);
            storyCoverItemView.setBookName(bean.getName());
            storyCoverItemView.setAuthorName(bean.getAuthor());
            storyCoverItemView.setBitmapUrl(bean.getSmallImageUrl());

            // Only beans with a non-empty id are clickable; for the others the click listener is
            // removed, so a reused child does not keep an old click.
            if (!TextUtils.isEmpty(bean.getId())) {
                final int index = i;
                storyCoverItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at click time, so setItemClickLis may be
                        // called either before or after setData.
                        if (null != itemClickListener) {
                            itemClickListener.onItemClick(index, getChildAt(index));
                        }
                    }
                });
            } else {
                storyCoverItemView.setOnClickListener(null);
            }
        }
    }

    public void setItemClickLis(ItemClickListener l) {
        itemClickListener = l;
    }
}
