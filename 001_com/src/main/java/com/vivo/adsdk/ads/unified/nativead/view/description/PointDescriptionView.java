/*
 * Shows a pulsing circle and then pops in a download label after a delay worked out from the ad's
 * style info. setAdData builds a scale-and-fade animator for the label layout, fills in its icon
 * and text, and computes the delay. startAnimation posts a runnable after that delay, and the
 * runnable starts the circle and the delayed pop-in. cancelAnimation removes the pending runnable,
 * stops both animations and hides the layout again, so setAdData must come before startAnimation.
 */
package com.vivo.adsdk.ads.unified.nativead.view.description;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.model.ADStyleInfo;

import java.util.List;

/**
 * 点启描述动画
 */
public class PointDescriptionView extends FrameLayout {

    private CircleView circleView;
    private LinearLayout downloadLayout;
    private ImageView iconImageView;
    private TextView downloadTextTv;
    private ValueAnimator animator;
    /**
     * Delay in seconds before the runnable fires; startAnimation multiplies it by 1000 for
     * postDelayed.
     */
    private int duration;


    public PointDescriptionView(@NonNull Context context) {
        this(context, null);
    }

    public PointDescriptionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointDescriptionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.view_point_description_layout, this);
        downloadLayout = parentView.findViewById(R.id.ll_download);
        downloadTextTv = parentView.findViewById(R.id.tv_download_text);
        iconImageView = parentView.findViewById(R.id.iv_icon);
        circleView = findViewById(R.id.circleView);
    }

    /**
     * 广告数据
     *
     * @param adModel adModel
     */
    public void setAdData(ADModel adModel, boolean mIsDynamicAd) {
        ADMaterial scrollMaterial = adModel.getMaterials().get(0);
        ADStyleInfo styleInfo = adModel.getStyleInfo();

        // Returning here on a first call leaves animator null, so startAnimation then posts
        // nothing.
        if (null == scrollMaterial || null == styleInfo) {
            return;
        }
        // 创建一个从0开始到1结束的浮点数动画
        animator = ValueAnimator.ofFloat(0, 1);
        // 创建三个属性动画集合
        PropertyValuesHolder translateYHolder = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);

        PropertyValuesHolder tranScaleXHolder = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);

        // 创建一个ObjectAnimator实例并传入三个属性动画集合
        animator = ObjectAnimator.ofPropertyValuesHolder(downloadLayout, translateYHolder, tranScaleXHolder, alphaHolder);
        // Collapse the layout before anything runs, so it stays hidden until the pop-in.
        downloadLayout.setScaleX(0f);
        downloadLayout.setScaleY(0f);
        // 设置动画持续时间和缓动函数
        animator.setInterpolator(new PathInterpolator(0.20f, 0.00f, 0.00f, 1.00f));
        animator.setDuration(280);

        int startIcon = DataProcessUtil.getLabelIconRes(styleInfo.getLabelIcon());
        // 0 means no icon resource was resolved, so the current image is kept.
        if (0 != startIcon) {
            iconImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), startIcon));
        }
        List<String> labelList = styleInfo.getLabelList();
        if (labelList != null && labelList.size() > 0) {
            downloadTextTv.setText(labelList.get(0));
        }
        int adSkipTime = styleInfo.getAdSkipTime();
        ADStyleInfo.ButtonAttributeInfo buttonAttributeInfo = styleInfo.getButtonAttributeInfo();
        if (null != buttonAttributeInfo) {
            // For example, an adSkipTime of 10 and a progress of 0.5 give 5 seconds, and a product
            // of 2.75 truncates to 2. Without button info, the earlier value is kept, which is 0
            // on a first call.
            duration = (int) ((mIsDynamicAd ? scrollMaterial.getDuration() : adSkipTime) * buttonAttributeInfo.getDeploymentProgress());
        }
    }

    public void startAnimation() {
        // 开始动画
        if (null != animator && !animator.isStarted()) {
            // Only the delayed runnable starts the animators; the guard skips posting while the
            // pop-in animator is already started.
            postDelayed(runnable, duration * 1000);
        }
    }

    public void cancelAnimation() {
        // Removing the pending runnable first keeps a cancelled view from starting later.
        removeCallbacks(runnable);
        if (null != animator && animator.isStarted()) {
            animator.cancel();
        }
        circleView.stopAnimator();
        if (null != animator) {
            // Alpha is cleared here too, which setAdData does not do up front.
            downloadLayout.setScaleX(0f);
            downloadLayout.setScaleY(0f);
            downloadLayout.setAlpha(0f);
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The circle starts at once, and the layout pops in 520ms later over 280ms.
            circleView.startAnimator();
            animator.setStartDelay(520);
            animator.start();
            // The pivot goes at the bottom-right corner, so the layout grows out from there. It
            // uses the laid-out size at the moment the runnable runs.
            downloadLayout.setPivotX(downloadLayout.getWidth());
            downloadLayout.setPivotY(downloadLayout.getHeight());
        }
    };
}
