/*
 * Shows up to three ad images side by side in the inflated horizontal group layout. The
 * constructors inflate the layout and look up the three image views. setData then gives all three
 * the same group width and height. Only when the model yields at least three material URLs does it
 * start one local-only load per view on the executor, each result delivered to its view through
 * the main-thread handler.
 */
package com.vivo.adsdk.ads.unified.patch.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.patch.utils.PatchDataProcessUtil;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.LoadBitmapCallable;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

import java.util.List;

public class GroupHorizontalView extends LinearLayout {
    /**
     * 第一张图片
     */
    private ImageView mImageView1;

    /**
     * 第二张图片
     */
    private ImageView mImageView2;

    /**
     * 第三张图片
     */
    private ImageView mImageView3;

    /**
     * Passed to every load callback so the bitmaps are set on the main thread.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    public GroupHorizontalView(Context context) {
        this(context, null);
    }

    public GroupHorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupHorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's children directly to this
        // LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_group_horizontal_layout, this);

        mImageView1 = view.findViewById(R.id.iv_1);
        mImageView2 = view.findViewById(R.id.iv_2);
        mImageView3 = view.findViewById(R.id.iv_3);
    }

    public void setData(ADModel data){
        // Sizes are written into the existing params objects; every image gets the same width from
        // the context and the same height from the context and the model.
        ViewGroup.LayoutParams layoutParams = mImageView1.getLayoutParams();
        layoutParams.width = PatchDataProcessUtil.getGroupImageWidth(getContext());
        layoutParams.height = PatchDataProcessUtil.getGroupHeight(getContext(), data);

        ViewGroup.LayoutParams layoutParams2 = mImageView2.getLayoutParams();
        layoutParams2.width = PatchDataProcessUtil.getGroupImageWidth(getContext());
        layoutParams2.height = PatchDataProcessUtil.getGroupHeight(getContext(), data);

        ViewGroup.LayoutParams layoutParams3 = mImageView3.getLayoutParams();
        layoutParams3.width = PatchDataProcessUtil.getGroupImageWidth(getContext());
        layoutParams3.height = PatchDataProcessUtil.getGroupHeight(getContext(), data);

        List<String> urlList = PatchDataProcessUtil.getMaterialUrls(data);
        // With fewer than three URLs nothing is loaded; with more, only the first three are used,
        // in order, one per image view.
        if(urlList.size() > 2){
            for(int i = 0; i < 3; i++){
                String url = urlList.get(i);
                // i only runs from 0 to 2, so each pass picks exactly one of the three views.
                ImageView iv = i == 0 ? mImageView1 : i == 1 ? mImageView2 : i == 2 ? mImageView3 : null;
                LoadBitmapCallable loadBitmapCallable = new LoadBitmapCallable(url, new LoadBitmapCallable.DefaultLoadBitmapCallback(iv, mUIHandler));
                loadBitmapCallable.setOnlyLocalLoad(true);
                loadBitmapCallable.setNeedAlpha(true);
                loadBitmapCallable.setReqHeight(0);
                loadBitmapCallable.setReqWidth(0);
                loadBitmapCallable.setSpared(false);
                loadBitmapCallable.setNativeExpress(true);
                ThreadUtils.submitOnExecutor(loadBitmapCallable);
            }
        }
    }
}
