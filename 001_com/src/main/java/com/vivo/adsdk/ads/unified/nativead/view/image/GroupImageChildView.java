/*
 * Lays out one ImageView per ad material in a horizontal row, and later fills each view by loading
 * that material's picture. The constructor only builds and sizes the views. setGroupImageBitmap
 * must be called afterwards, and it matches materials to views by list index. The size of each
 * image is a third of the available width minus 3dp gaps, and its height follows the ratio in the
 * dimensions array. A zero first dimension stops both passes before any division.
 */
package com.vivo.adsdk.ads.unified.nativead.view.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.DensityUtils;
import com.vivo.adsdk.common.util.LoadBitmapCallable;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 组图卡片，包含图片元素。
 */
public class GroupImageChildView extends LinearLayout {

    /**
     * dimensions is read as width at index 0 and height at index 1; if the width is 0, no views
     * are created.
     */
    public GroupImageChildView(Context context, int[] dimensions, ADModel adModel, int maxWidth) {
        super(context);
        setOrientation(HORIZONTAL);
        initView(context, dimensions, adModel, maxWidth);
    }

    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * 保存图片View对象
     */
    private final List<ImageView> mImageViews = new ArrayList<>();

    private void initView(Context context, int[] dimensions, ADModel adModel, int maxWidth) {
        // Empties the list first so that it holds exactly the views added by this pass.
        mImageViews.clear();
        if (adModel == null) {
            return;
        }
        ArrayList<ADMaterial> adMaterials = adModel.getMaterials();
        if (adMaterials == null || adMaterials.size() <= 0) {
            return;
        }
        for (ADMaterial value : adMaterials) {
            // Stops before the division below, which would otherwise divide by zero.
            if (dimensions[0] == 0) {
                break;
            }
            //list 有几项，就添加几个ImageView。
            ImageView imageView = new ImageView(context);

            int screenWidth;
            // 有传入最大宽度。用最大宽度处理。否则用屏幕宽度处理
            if (maxWidth == 0) {
                screenWidth = DensityUtils.getScreenWidth(context);
            } else {
                screenWidth = maxWidth;
            }

            // The sum is always divided by 3, whatever the material count. For example, a 1080px
            // width with 3 materials at density 3 gives (1080 - 18) / 3 = 354px. Dimensions of 300
            // x 200 then give a height of 200 * 354 / 300 = 236px.
            int mImageWidth = (screenWidth - DensityUtils.dp2px(context, 3 * (adMaterials.size() - 1))) / 3;
            int mImageHeight = dimensions[1] * mImageWidth / dimensions[0];

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mImageWidth, mImageHeight);
            // Each view gets a 3dp right margin, the last one included.
            params.rightMargin = DensityUtils.dp2px(context, 3);
            addView(imageView, params);
            mImageViews.add(imageView);
        }
    }

    /**
     * 给ImageView设置Bitmap。
     */
    public void setGroupImageBitmap(Context context, int[] dimensions, ADModel adModel) {
        if (adModel == null) {
            return;
        }
        ArrayList<ADMaterial> adMaterials = adModel.getMaterials();
        if (adMaterials == null || adMaterials.size() <= 0) {
            return;
        }
        // 给每一个imageView，设置图片。
        for (int i = 0; i < adMaterials.size(); i++) {
            if (dimensions[0] == 0) {
                break;
            }

            // Stops when the constructor built no views, for example when the width was 0 at
            // construction time.
            if (mImageViews.isEmpty()) {
                break;
            }

            String url = adMaterials.get(i).getPicUrl();

            // Repeats the width-by-three formula from initView, but always starts from the screen
            // width.
            int mImageWidth = (DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 3 * (adMaterials.size() - 1))) / 3;
            int mImageHeight = dimensions[1] * mImageWidth / dimensions[0];
            // Material i is loaded into view i, so the model should be the one passed to the
            // constructor.
            ImageView imageView = mImageViews.get(i);

            LoadBitmapCallable loadBitmapCallable = new LoadBitmapCallable(url,
                    new LoadBitmapCallable.DefaultLoadBitmapCallback(imageView, mUIHandler));
            loadBitmapCallable.setOnlyLocalLoad(true);
            loadBitmapCallable.setNeedAlpha(true);
            loadBitmapCallable.setReqHeight(mImageHeight);
            loadBitmapCallable.setReqWidth(mImageWidth);
            loadBitmapCallable.setSpared(false);
            loadBitmapCallable.setNativeExpress(true);
            ThreadUtils.submitOnExecutor(loadBitmapCallable);
        }
    }
}
