/*
 * Text view that colours its text from the shared theme held on APP, applying the tertiary text
 * colour when built; if no theme is set, every colour method leaves the current colour unchanged.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

public class TitleTextView extends TextView {

    public TitleTextView(Context context) {
        super(context);
        setTheme();
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTheme();
    }

    /**
     * The argument is a colour resource id, resolved through the theme rather than used as a
     * colour value.
     */
    public void setColor(int color) {
        if (APP.mITheme != null) {
            super.setTextColor(APP.mITheme.loadColor(color));
        }
    }

    public void setTextColor() {
        if (APP.mITheme != null)
            super.setTextColor(APP.mITheme.loadColor(R.color.color_common_text_tertiary));
    }

    public void setTheme() {
        if (APP.mITheme != null)
            super.setTextColor(APP.mITheme.loadColor(R.color.color_common_text_tertiary));
    }

}
