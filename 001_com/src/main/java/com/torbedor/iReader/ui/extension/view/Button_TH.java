/*
 * Button whose background comes from a theme resource id, read from XML at construction or set
 * later through setTheme. applyTheme uses the resource directly when the reader's current skin is
 * the default one. Otherwise it asks APP.mITheme for a themed drawable and falls back to the
 * resource when none is returned. A themeId of 0 leaves the background unchanged, and any
 * exception is logged and ignored.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.vellelor.iReader.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;

public class Button_TH
extends Button {
    public int themeId;

    public Button_TH(Context context) {
        this(context, null);
    }

    public Button_TH(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public Button_TH(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.initAttributes(context, attributeSet, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // Buttons created in code have no attributes, so themeId stays 0 until setTheme is called.
        if (attributeSet == null) {
            return;
        }
        TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.themeBackGround, defStyleAttr, 0);
        this.themeId = array.getResourceId(3, 0);
        // The TypedArray must be recycled once the id has been read.
        array.recycle();
        this.applyTheme();
    }

    public void applyTheme() {
        try {
            if (this.themeId == 0) {
                return;
            }
            if (!APP.mITheme.isCurrDefaultSkin(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin)) {
                Drawable drawable = APP.mITheme.theme(this.themeId);
                if (drawable == null) {
                    this.setBackgroundResource(this.themeId);
                    return;
                }
                this.setBackgroundDrawable(drawable);
                return;
            }
            this.setBackgroundResource(this.themeId);
            return;
        }
        catch (Exception e) {
            LOG.E("LOG", "themelinearLayout theme error:" + this.themeId);
            return;
        }
    }

    public void setTheme(int themeId) {
        this.themeId = themeId;
        this.applyTheme();
    }
}
