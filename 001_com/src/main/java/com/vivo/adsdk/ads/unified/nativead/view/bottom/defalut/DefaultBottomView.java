/*
 * Base for the default native-ad bottom bar: it binds an ad tag, app name, close area and a text
 * action button from the subclass's layout and fills them from an ADModel. setAdData stores the
 * model, sets the tag and app name, then calls setButton. setButton runs again each time the
 * window becomes visible, so the label follows whether the app is installed at that moment. The
 * button's text colour comes from the ad's style, while changeDarkMode sets fixed palettes, and
 * whichever runs last wins. Subclasses supply only getLayoutId.
 */
package com.vivo.adsdk.ads.unified.nativead.view.bottom.defalut;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.ads.unified.nativead.DataProcessUtil;
import com.vivo.adsdk.ads.unified.nativead.view.bottom.BaseBottomView;
import com.vivo.adsdk.common.adview.support.FontLoader;
import com.vivo.adsdk.common.model.ADModel;
import com.vivo.adsdk.common.util.CommonHelper;
import com.vivo.adsdk.common.util.ReflectUtils;

public abstract class DefaultBottomView extends BaseBottomView {
    /**
     * Loaded once per instance when it is built; it is applied to the texts only in media scene
     * type 0.
     */
    protected Typeface typeface = FontLoader.getTypeface(55, 0, false, false);
    private FrameLayout closeLayout;
    private ImageView imageView;
    private TextView defaultDownloadTv;
    private TextView defaultAdTv;
    private TextView defaultAdTagTv;
    private RelativeLayout mBottomBackgroundLayout;

    public DefaultBottomView(Context context) {
        this(context, null);
    }

    public DefaultBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void changeDarkMode(int mode, boolean isDarkMode) {
        // Only mode 1 uses isDarkMode; any other mode falls back to the default palette, with the
        // same button colour as the dark variant.
        if (mode == 1) {
            if (isDarkMode) {
                mBottomBackgroundLayout.setBackgroundColor(getResources().getColor(R.color
                        .vivo_feed_ad_bottom_view_background_night));
                defaultAdTv.setTextColor(getResources().getColor(R.color.vivo_color_80FFFFFF));
                defaultAdTagTv.setTextColor(getResources().getColor(R.color.vivo_color_80FFFFFF));
                defaultDownloadTv.setTextColor(getResources().getColor(R.color.vivo_color_E6256FFF));
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.more_light));
            } else {
                mBottomBackgroundLayout.setBackgroundColor(getResources().getColor(R.color
                        .vivo_feed_ad_bottom_view_background));
                defaultAdTv.setTextColor(getResources().getColor(R.color.vivo_color_66000000));
                defaultAdTagTv.setTextColor(getResources().getColor(R.color.vivo_color_66000000));
                defaultDownloadTv.setTextColor(getResources().getColor(R.color.vivo_color_FF456FFF));
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.more_dark));
            }
        } else {
            mBottomBackgroundLayout.setBackgroundColor(getResources().getColor(R.color
                    .vivo_feed_ad_bottom_view_background));
            defaultAdTv.setTextColor(getResources().getColor(R.color.vivo_color_FF505050));
            defaultAdTagTv.setTextColor(getResources().getColor(R.color.vivo_color_FF505050));
            defaultDownloadTv.setTextColor(getResources().getColor(R.color.vivo_color_E6256FFF));
            imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.more_default));
        }
    }

    @Override
    public void initView(Context context) {
        super.initView(context);

        defaultDownloadTv = (TextView) parentView.findViewById(R.id.tv_default_download);
        defaultDownloadTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick();
            }
        });
        imageView = (ImageView) parentView.findViewById(R.id.iv_default_close);
        closeLayout = (FrameLayout) parentView.findViewById(R.id.rl_default_close);
        // The frame around the icon takes the taps, while the icon itself is what closeClick
        // receives.
        closeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeClick(adModel, imageView);
            }
        });
        defaultAdTv = (TextView) parentView.findViewById(R.id.tv_default_ad_text);
        defaultAdTagTv = (TextView) parentView.findViewById(R.id.tv_default_ad_tag);
        ReflectUtils.reflectSetNightMode(defaultAdTagTv, 0);
        mBottomBackgroundLayout = (RelativeLayout) findViewById(R.id.rl_bottom_background);
        // mediaSceneType comes from the base class and must already be set here, before initView
        // returns.
        if (mediaSceneType == 0) {
            defaultDownloadTv.setTypeface(typeface);
            defaultAdTv.setTypeface(typeface);
            defaultAdTagTv.setTypeface(typeface);
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Recomputes the button whenever the window becomes visible, so an app installed meanwhile
        // switches the label to the default text.
        if (visibility == View.VISIBLE) {
            setButton(adModel);
        }
    }

    @Override
    public void setAdData(ADModel adModel) {
        // Stored before the null check, so close clicks and the visibility refresh use the latest
        // model.
        this.adModel = adModel;
        if (adModel == null) {
            return;
        }

        defaultAdTagTv.setText(DataProcessUtil.getAdTagText(adModel));

        if (adModel.getAppInfo() != null) {
            defaultAdTv.setText(adModel.getAppInfo().getName());
        }
        setButton(adModel);

    }

    @Override
    public void setButton(ADModel adModel) {
        // Returns early on a null model, which happens when the window becomes visible before any
        // data was set.
        if (adModel == null) {
            return;
        }

        // With no style, only the default text is set and the text colour is left as it was.
        if (adModel.getStyleInfo() == null) {
            defaultDownloadTv.setText(DataProcessUtil.getButtonDefaultText(getContext(), adModel));
            return;
        }

        // Style without button attributes: the label is left unchanged.
        if (adModel.getStyleInfo().getButtonAttributeInfo() == null) {
            return;
        }
        // With no app info an empty package name is checked, and the result decides between the
        // default text and the ad's copy text.
        String packageName = adModel.getAppInfo() != null ? adModel.getAppInfo().getAppPackage() : "";
        boolean isInstalled = CommonHelper.isAppInstalled(getContext(), packageName);
        if (isInstalled) {
            defaultDownloadTv.setText(DataProcessUtil.getButtonDefaultText(getContext(), adModel));
        } else {
            defaultDownloadTv.setText(adModel.getStyleInfo().getButtonAttributeInfo().getCopyWriting());
        }
        // An invalid colour string makes parseColor throw, so the resource download colour is used
        // instead.
        try {
            defaultDownloadTv.setTextColor(Color.parseColor(adModel.getStyleInfo().getButtonAttributeInfo()
                    .getColour()));
        } catch (Exception e) {
            defaultDownloadTv.setTextColor(getResources().getColor(R.color.vivo_ad_download_text_color));
        }

    }

    @Override
    public void setDownloadButtonText(String text) {
        if (defaultDownloadTv != null) {
            defaultDownloadTv.setText("打开");
        }
    }

    @Override
    public TextView getButton() {
        return defaultDownloadTv;
    }

    @Override
    public View getFeedBackShowView() {
        return imageView;
    }

}
