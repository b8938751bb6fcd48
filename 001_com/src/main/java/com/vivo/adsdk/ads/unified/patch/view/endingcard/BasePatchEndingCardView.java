/*
 * Base for patch-ad ending cards: it fills an icon, a title and an action button from an ad model,
 * picks the button label by the ad's style type, and keeps that label current while the card is on
 * screen. The text setters store the button and the model they receive, and both the attach
 * refresh and the install observer reuse them, so one of these setters must run before either can
 * act. On attach the card re-applies the label for its style and registers with the shared
 * ButtonTextObservable; on detach it unregisters, so a detached card gets no install updates.
 * Icons are fetched off the main thread and posted back to this view.
 */
package com.vivo.adsdk.ads.unified.patch.view.endingcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.adsdk.ads.unified.nativead.ButtonTextObservable;
import com.vivo.adsdk.ads.unified.patch.utils.PatchDataProcessUtil;
import com.vivo.adsdk.ads.view.RoundImageView;
import com.vivo.adsdk.common.model.ADMaterial;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.BitmapUtil;
import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;

public class BasePatchEndingCardView extends FrameLayout implements Observer {
    /**
     * Written only by the text setters; while it is null, the attach refresh and update do
     * nothing.
     */
    private ADModel adModel;
    private TextView endingCardDownloadTv;


    public BasePatchEndingCardView(Context context) {
        this(context, null);
    }

    public BasePatchEndingCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BasePatchEndingCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (endingCardDownloadTv != null && adModel != null) {
            // Styles 5, 2, 4 and 6 re-check installation, which picks up an install that happened
            // while the card was detached. Style 8 gets its fixed label. Styles 1 and 10 get the
            // view label only when the first material is a video. Any other style keeps the
            // button's current text.
            int styleType = adModel.getAdStyle();
            if (styleType == 5 || styleType == 2 || styleType == 4 || styleType == 6) {
                setDownloadText(endingCardDownloadTv, adModel);
            } else if (styleType == 8) {
                setRPKDownloadText(endingCardDownloadTv, adModel);
            } else if (styleType == 1 || styleType == 10) {
                ArrayList<ADMaterial> materials = adModel.getMaterials();
                if (materials != null && materials.size() > 0) {
                    ADMaterial adMaterial = materials.get(0);
                    if (adMaterial != null) {
                        if (adMaterial.getVideoFlag()) {
                            setSpecialDownloadText(endingCardDownloadTv, adModel);
                        }
                    }
                }
            }
        }

        // Registration comes after the refresh, so a later install notice replaces the refreshed
        // label.
        ButtonTextObservable.getInstance().addObserver(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        ButtonTextObservable.getInstance().deleteObserver(this);
    }

    public void setDownloadText(TextView endingCardDownloadTv, ADModel adModel) {
        this.endingCardDownloadTv = endingCardDownloadTv;
        this.adModel = adModel;
        // Installation is checked on every call: an installed package shows the open label and any
        // other shows the download label. With no app info the text is left unchanged, but the
        // button and the model are still stored.
        if (endingCardDownloadTv != null && adModel != null && adModel.getAppInfo() != null) {
            String downloadText;
            boolean isInstalled = CommonHelper.isAppInstalled(getContext(), adModel.getAppInfo().getAppPackage());
            if (isInstalled) {
                downloadText = "立即打开";
            } else {
                downloadText = "立即下载";
            }
            endingCardDownloadTv.setText(downloadText);
        }
    }

    public void setRPKDownloadText(TextView endingCardDownloadTv, ADModel adModel) {
        this.endingCardDownloadTv = endingCardDownloadTv;
        this.adModel = adModel;
        // Style 8 always gets the same fixed label, whatever the install state.
        if (endingCardDownloadTv != null) {
            endingCardDownloadTv.setText("秒开");
        }
    }

    public void setRPKRoundImageView(RoundImageView roundImageView, TextView sourceSpecialTextView, ADModel adModel) {
        // Needs the model's RPK data; without it, the icon and the special text keep their current
        // visibility.
        if (roundImageView == null || sourceSpecialTextView == null || adModel == null || adModel.getRpkApp() == null) {
            return;
        }
        //设置可见性
        roundImageView.setVisibility(View.VISIBLE);
        sourceSpecialTextView.setVisibility(View.GONE);

        //下载app图标
        final String iconUrl = adModel.getRpkApp().getIconUrl();
        // The bitmap is decoded on the executor and applied through post, which runs on the UI
        // thread; a null bitmap leaves the icon as it was.
        ThreadUtils.submitOnExecutor(new Callable<Object>() {
            @Override
            public Object call() {
                final Bitmap bitmap = BitmapUtil.getFitSampleBitmapFromUrl(iconUrl);
                if (bitmap != null) {
                    BasePatchEndingCardView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            roundImageView.setImageBitmap(bitmap);
                        }
                    });
                }

                return null;
            }

        });
    }

    /**
     * Same flow as the RPK version, but it reads the icon URL from the app info; used for styles
     * 5, 2, 4 and 6.
     */
    public void setRoundImageView(RoundImageView roundImageView, TextView sourceSpecialTextView, ADModel adModel) {
        if (roundImageView == null || sourceSpecialTextView == null || adModel == null || adModel.getAppInfo() == null) {
            return;
        }
        //设置可见性
        roundImageView.setVisibility(View.VISIBLE);
        sourceSpecialTextView.setVisibility(View.GONE);

        //下载app图标
        final String iconUrl = adModel.getAppInfo().getIconUrl();
        ThreadUtils.submitOnExecutor(new Callable<Object>() {
            @Override
            public Object call() {
                final Bitmap bitmap = BitmapUtil.getFitSampleBitmapFromUrl(iconUrl);
                if (bitmap != null) {
                    BasePatchEndingCardView.this.post(new Runnable() {
                        @Override
                        public void run() {
                            roundImageView.setImageBitmap(bitmap);
                        }
                    });
                }

                return null;
            }

        });
    }

    public void setSpecialDownloadText(TextView endingCardDownloadTv, ADModel adModel) {
        this.endingCardDownloadTv = endingCardDownloadTv;
        this.adModel = adModel;
        if (endingCardDownloadTv != null) {
            String downloadText = "查看";
            endingCardDownloadTv.setText(downloadText);
        }
    }

    /**
     * Used for video materials: it hides the icon and shows text built from the model instead.
     * Unlike the other icon setters, it does not check the model for null.
     */
    public void setSpecialRoundImageView(RoundImageView roundImageView, TextView sourceSpecialTextView, ADModel adModel) {
        if (roundImageView == null || sourceSpecialTextView == null) {
            return;
        }
        //设置可见性
        roundImageView.setVisibility(View.GONE);
        sourceSpecialTextView.setVisibility(View.VISIBLE);
        sourceSpecialTextView.setText(PatchDataProcessUtil.getSourceSpecialText(adModel));
    }

    public void setSpecialTitleText(TextView endingCardTitleTv, ADModel adModel) {
        if (endingCardTitleTv != null) {
            endingCardTitleTv.setText(PatchDataProcessUtil.getEndingCardSpecialText(adModel));
        }
    }

    /**
     * Returns null until a text setter has run.
     */
    public TextView getEndingCardDownloadView() {
        return endingCardDownloadTv;
    }

    public void setRPKTitleText(TextView endingCardTitleTv, ADModel adModel) {
        if (endingCardTitleTv != null) {
            endingCardTitleTv.setText(PatchDataProcessUtil.getRPKEndingCardText(adModel));
        }

    }

    public void setTitleText(TextView endingCardTitleTv, ADModel adModel) {
        if (endingCardTitleTv != null) {
            endingCardTitleTv.setText(PatchDataProcessUtil.getEndingCardText(adModel));
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Expects arg to be a package name string. When it equals the ad's app package, the button
        // switches to the open label; other packages are ignored. This applies to any style whose
        // model has app info.
        if (o instanceof ButtonTextObservable) {
            String packageName = (String) arg;
            if (endingCardDownloadTv == null || adModel == null || adModel.getAppInfo() == null) {
                return;
            }
            if (TextUtils.equals(adModel.getAppInfo().getAppPackage(), packageName)) {
                endingCardDownloadTv.setText("立即打开");
            }
        }
    }
}
