/*
 * Image ad whose content is a downloaded file, either a static picture or an animation, placed
 * into the container. isAdAvailable both checks that the file exists and attaches it to the
 * container with the click listener, so it has to run before show. show fades the container in,
 * schedules the timed check for the ad's duration, notifies the listener and calls
 * reportImpression and saveRecord. A click forwards the tracking type and url to the listener when
 * both are set, then reports the ad closed.
 */
package app.ad.view;

import admodel.AdPlacement;
import admodel.BusinessTypes;
import admodel.TrackingUrls;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import anim.AnimDrawable;
import anim.AnimListener;

import app.ad.AdCallback;

import ad.schedule.AdScheduleManager;

import com.torbedor.widget.anim.AnimImageView;

import app.cache.BitmapDecoder;
import common.CommonUtils;
import adutil.DrawableUtils;

import java.io.File;

public class ImageAdView extends BaseAdView2 {

    public ImageAdView(Activity act, String posId, ViewGroup ct, AdPlacement config) {
        super(act, posId, ct, config);
    }

    @Override
    public boolean isAdAvailable() {
        // placement must be non-null here; showIfReady checks that before calling.
        BusinessTypes business = placement.getMaterial().getBusiness();
        if (business == null) {
            return false;
        }

        int type = business.getType();
        // Only type 0 and type 2 are handled below, so any other type returns false even when the
        // file exists.
        File adFile = CommonUtils.getAdFile(business.getResource(), type);
        if (adFile == null || !adFile.exists()) {
            return false;
        }

        if (type == 0) { // 静态图片
            Bitmap bitmap = new BitmapDecoder().decodeFile(adFile.getPath(), Bitmap.Config.ARGB_8888, 0, 0);
            // The background is set only when containsDrawable reports that the container does not
            // already hold this bitmap.
            if (!DrawableUtils.containsDrawable(container, new BitmapDrawable(bitmap)))
                container.setBackgroundDrawable(new BitmapDrawable(bitmap));
            container.setOnClickListener(clickListener);
            return true;
        } else if (type == 2) { // 动画
            try {
                AnimDrawable adAnim = new AnimDrawable(adFile);
                AnimImageView imageView = new AnimImageView(activity);
                int period = adAnim.getDuration();
                // Plays once when the ad lasts no more than one animation cycle. For example, a
                // duration of 5000 with a period of 3000 gives 1, so it plays once, while a period
                // of 2000 gives 2, so it loops. A period of 0 or less is replaced by
                // DEFAULT_DURATION, which avoids a division by zero.
                adAnim.setOneShot((getDuration() / (period <= 0 ? DEFAULT_DURATION : period)) <= 1);
                adAnim.setAnimListener(new AnimListener() {
                    @Override
                    public void onFinish() {
                        //don't need do nothing
                    }
                });
                imageView.setBackgroundDrawable(adAnim);
                // The animated view fills the container in both directions.
                container.addView(imageView, new TableLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
                container.setOnClickListener(clickListener);
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        return false;
    }

    @Override
    public void show() {
        // When the full ad duration has passed, BaseAdView2's handler calls the listener's
        // onClick.
        scheduleCheck(getDuration());
        container.setVisibility(View.VISIBLE);

        // A 500 ms fade-in, and fillAfter keeps the container opaque after it ends.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setFillAfter(true);
        animation.setDuration(500);
        container.setAnimation(animation);
        animation.start();
        if (listener != null) {
            listener.onStatusChanged(getDuration());
        }

        reportImpression();
        saveRecord(AdScheduleManager.getInstance().getResourceManager(), posId);

    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // getClickInfo must be non-null; only the tracking urls may be absent.
            TrackingUrls tcs = getConfig(ImageAdView.this).getClickInfo().getTrackingUrls();
            if (tcs != null && getAdCallback(ImageAdView.this) != null) {
                // Forwards only when the tracking type is non-zero and the url is non-empty.
                if (tcs.getType() != 0 && !TextUtils.isEmpty(tcs.getUrl())) {
                    getAdCallbackForClick(ImageAdView.this).onError(tcs.getType(), tcs.getUrl());
                }
            }

            // Close is reported on every click, whether or not anything was forwarded.
            finishAd(ImageAdView.this);
        }
    };

    @Override
    public void onDismiss() {
    }

    public static AdPlacement getConfig(ImageAdView view) {
        return view.placement;
    }

    public static AdCallback getAdCallback(ImageAdView view) {
        return view.listener;
    }

    public static AdCallback getAdCallbackForClick(ImageAdView view) {
        return view.listener;
    }

    public static void finishAd(ImageAdView view) {
        view.reportClose();
    }


}
