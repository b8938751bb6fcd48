/*
 * A full-size placeholder layout for an empty download list: a gray 12sp message centered in the
 * parent, with a 150x90dp illustration stacked above it. The text is added with an id so the
 * icon's layout rule can place it relative to the text. setEmptyText swaps the message afterwards.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class EmptyView extends RelativeLayout {
    public TextView emptyText;
    public ImageView emptyIcon;

    public EmptyView(Context context) {
        this(context, null);
    }


    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        emptyText = new TextView(context);
        // The icon's ABOVE rule refers to the text by this id; without it the icon would not stack
        // above the message.
        emptyText.setId(R.ViewId.id_download_empty);
        emptyText.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((LayoutParams) emptyText.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        ((LayoutParams) emptyText.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        emptyText.setGravity(Gravity.CENTER);
        emptyText.setText(context.getString(R.string.downloading_empty));
        emptyText.setTextSize(12);
        emptyText.setTextColor(Color.parseColor("#FF999999"));

        emptyIcon = new ImageView(context);
        // The rules added next center the icon, place it above the text by id, and leave a 15dp
        // gap below it.
        emptyIcon.setLayoutParams(new LayoutParams(Util.dipToPixel(context, 150), Util.dipToPixel(context, 90)));
        ((LayoutParams) emptyIcon.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        ((LayoutParams) emptyIcon.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        ((LayoutParams) emptyIcon.getLayoutParams()).addRule(RelativeLayout.ABOVE, emptyText.getId());
        ((LayoutParams) emptyIcon.getLayoutParams()).bottomMargin = Util.dipToPixel(context, 15);
        emptyIcon.setImageResource(R.drawable.icon_download_empty);

        this.addView(emptyIcon);
        this.addView(emptyText);
    }

    /**
     * Null or empty text is ignored, keeping the default downloading_empty string or the last text
     * set.
     */
    public void setEmptyText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        emptyText.setText(text);
    }
}
