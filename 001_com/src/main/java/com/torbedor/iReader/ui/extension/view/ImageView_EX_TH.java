/*
 * An ImageView that remembers its source and background resource ids, so it can re-apply them
 * through the app theme when the reader skin changes. The constructors read the themebackground
 * and src attributes and apply them. Both setters ask APP.mITheme for a skinned drawable when the
 * current skin is not the default, and fall back to the plain resource otherwise. setTheme replays
 * the two stored ids.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;

// 可设置图片皮肤的ImageView
public class ImageView_EX_TH extends ImageView {

    /**
     * Both ids default to 0, and the setters ignore 0, so 0 means nothing to apply.
     */
    public int themeBackgroundResId;
    public int themeSrcResId;

    public final void loadAttributes(Context context, AttributeSet attrs) {

        // If reading the attributes fails, the error is logged and the ids stay as they were.
        try {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.themeBackGround);
            if (array.hasValue(R.styleable.themeBackGround_themebackground)) {
                themeBackgroundResId = array.getResourceId(R.styleable.themeBackGround_themebackground, 0);
            }
            if (array.hasValue(R.styleable.themeBackGround_src)) {
                themeSrcResId = array.getResourceId(R.styleable.themeBackGround_src, 0);
            }
            array.recycle();
        } catch (Exception ex) {
            LOG.e(ex);
        }

        // With null attrs both ids stay 0, and both calls return early.
        setImageResource(themeSrcResId);
        setBackgroundResource(themeBackgroundResId);
    }

    public ImageView_EX_TH(Context context) {
        super(context);
        loadAttributes(context, null);
    }

    public ImageView_EX_TH(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public ImageView_EX_TH(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    @Override
    public void setBackgroundResource(int resid) {
        // The check comes before the store, so 0 never overwrites a remembered id.
        if (resid == 0)
            return;
        themeBackgroundResId = resid;
        try {
            // Any exception from the skin lookup is ignored, and the plain resource below is used.
            if (!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)) {
                Drawable bd = null;
                // A null themed drawable also falls back to the plain resource.
                if ((bd = APP.mITheme.theme(resid)) != null) {
                    super.setBackgroundDrawable(bd);
                    return;
                }
            }
        } catch (Exception e) {
        }
        super.setBackgroundResource(resid);
    }

    @Override
    public void setImageResource(int resId) {
        if (resId == 0)
            return;
        themeSrcResId = resId;
        try {
            if (!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)) {
                Drawable bd = null;
                if ((bd = APP.mITheme.theme(resId)) != null) {
                    super.setImageDrawable(bd);
                    return;
                }
            }
        } catch (Exception e) {
        }
        super.setImageResource(resId);
    }

    // 重新应用当前皮肤下的背景和图片资源
    public void setTheme() {
        // Background first, then image.
        setBackgroundResource(themeBackgroundResId);
        setImageResource(themeSrcResId);
    }

}
