/*
 * Linear layout whose background resource, read from the themebackground XML attribute or set by
 * code, is drawn from the active skin when one is loaded. setTheme uses the plain resource for the
 * default skin or when no theme provider exists, otherwise the skinned drawable, falling back to
 * the resource when the skin has none.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;

public class ThemeLinearLayout extends LinearLayout {
    public int backgroundResId;

    public ThemeLinearLayout(Context context) {
        this(context, null);
    }

    public ThemeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground(context, attrs, 0);
    }

    public ThemeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        initBackground(context, attrs, defStyle);
    }

    public final void initBackground(Context context, AttributeSet attrs, int defStyle) {
        // Without XML attributes, or with the attribute absent so the id is 0, no background is
        // set here.
        if (attrs == null) {
            return;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.themeBackGround, defStyle, 0);
        backgroundResId = array.getResourceId(R.styleable.themeBackGround_themebackground, 0);
        if(backgroundResId != 0){
            setTheme();
        }
        array.recycle();
    }

    public void setBackgroundID(int id){
        this.backgroundResId = id;
        setTheme();
    }

    /**
     * Exceptions from the skin lookup or configuration are caught and only logged with the
     * resource id.
     */
    public void setTheme() {
        try {
            if (APP.mITheme == null || APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)) {
                setBackgroundResource(backgroundResId);
            } else {
                Drawable drawable = APP.mITheme.theme(backgroundResId);
                if (drawable == null) {
                    setBackgroundResource(backgroundResId);
                } else {
                    setBackgroundDrawable(drawable);
                }
            }
        } catch (Exception e) {
            LOG.E("LOG", "themelinearLayout theme error:" + backgroundResId);
        }
    }
}
