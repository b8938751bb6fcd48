/*
 * Shows three ad images in the inflated vertical group layout and sizes them for the orientation.
 * setData keeps the model and starts local-only loads of its first three material URLs, one per
 * image view, with results posted through the main-thread handler. setViewLayoutParams later reads
 * the kept model to get one size shared by all three views. Call setData before
 * setViewLayoutParams, since until then the kept model is null.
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

public class GroupVerticalView extends LinearLayout {

    /**
     * Kept by setData so setViewLayoutParams can size the images without being passed the model
     * again.
     */
    private ADModel mADModel;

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

    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    public GroupVerticalView(Context context) {
        this(context, null);
    }

    public GroupVerticalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupVerticalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.view_group_vertical_layout, this);

        mImageView1 = view.findViewById(R.id.iv_1);
        mImageView2 = view.findViewById(R.id.iv_2);
        mImageView3 = view.findViewById(R.id.iv_3);
    }

    public void setData(ADModel data){
        mADModel = data;
        List<String> urlList = PatchDataProcessUtil.getMaterialUrls(data);
        // At least three URLs are needed; with fewer, no image is loaded and the views stay empty,
        // and URLs past the third are ignored.
        if(urlList.size() > 2){
            for(int i = 0; i < 3; i++) {
                String url = urlList.get(i);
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

    public void setViewLayoutParams(boolean isReverse){
        // Index 0 is the width and index 1 the height, chosen by isReverse; all three views get
        // the same size, written into their existing params objects.
        int[] groupSizes = PatchDataProcessUtil.getGroupImageDimension(getContext(), isReverse, mADModel);
        ViewGroup.LayoutParams layoutParams = mImageView1.getLayoutParams();
        layoutParams.width = groupSizes[0];
        layoutParams.height = groupSizes[1];

        ViewGroup.LayoutParams layoutParams2 = mImageView2.getLayoutParams();
        layoutParams2.width = groupSizes[0];
        layoutParams2.height = groupSizes[1];

        ViewGroup.LayoutParams layoutParams3 = mImageView3.getLayoutParams();
        layoutParams3.width = groupSizes[0];
        layoutParams3.height = groupSizes[1];
    }
}
