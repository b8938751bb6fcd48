/*
 * Relative layout that sets its background from a resource id, taken from the themebackground XML
 * attribute or setBackgroundResourceId, using the active skin's drawable when the current skin is
 * not the default.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;

public class ThemeRelativeLayout extends RelativeLayout {
    private int mBackGroundId;

    public ThemeRelativeLayout(Context context) {
        this(context, null);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground(context, attrs, 0);
    }

    public ThemeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBackground(context, attrs, defStyle);
    }

    public final void initBackground(Context context, AttributeSet attrs, int defStyle) {
        // Unlike ThemeLinearLayout, setTheme runs even when the attribute is missing, so an id of
        // 0 removes the background.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.themeBackGround, defStyle, 0);
        mBackGroundId = array.getResourceId(R.styleable.themeBackGround_themebackground, 0);
        setTheme();
        array.recycle();
    }

    public void setBackgroundResourceId(int resId) {
        mBackGroundId = resId;
        setTheme();
    }

    /**
     * For the default skin or id 0 any drawable is cleared first, then the resource applied;
     * otherwise the skin's drawable is used, with the resource as fallback when the skin returns
     * null. Exceptions are caught and logged with the id.
     */
    public void setTheme() {
        try {
            if (APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin) || mBackGroundId == 0) {
                setBackgroundDrawable(null);
                setBackgroundResource(mBackGroundId);
            } else {
                Drawable drawable = APP.mITheme.theme(mBackGroundId);
                if (drawable == null) {
                    setBackgroundResource(mBackGroundId);
                } else {
                    setBackgroundDrawable(drawable);
                }
            }
        } catch (Exception e) {
            LOG.E("LOG", "theme RelativeLayout error:" + mBackGroundId);
        }
    }


}
