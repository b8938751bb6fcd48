/*
 * Builds a horizontal row of small tag TextViews, one per string, and keeps them in a list so
 * their colors can be restyled later. setLabelData creates the labels and adds them to the row.
 * changeDarkMode then walks the same list, so it reaches only the labels made by the most recent
 * setLabelData call.
 */
package com.vivo.adsdk.ads.unified.nativead.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.adsdk.R;
import com.vivo.adsdk.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class LabelView extends LinearLayout {
    /**
     * Holds the labels created by the latest setLabelData call. The list is cleared at the start
     * of that call, so changeDarkMode touches only those labels.
     */
    private final List<TextView> mLabelViews = new ArrayList<>();

    private Context context;

    public LabelView(Context context) {
        this(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setOrientation(HORIZONTAL);
    }

    /**
     * Only darkEffectsMode 1 restyles anything; any other mode leaves the labels as they are. An
     * empty list returns at once.
     */
    public void changeDarkMode(int darkEffectsMode, boolean isNight) {
        if (mLabelViews.isEmpty()) {
            return;
        }
        for (TextView mLabelView : mLabelViews) {
            if (darkEffectsMode == 1) {
                if (isNight) {
                    mLabelView.setBackgroundResource(R.drawable.vivo_ad_labe_bottoml_drawable_night);
                    mLabelView.setTextColor(Color.parseColor("#B8FFFFFF"));
                    mLabelView.setTextColor(getResources().getColor(R.color.vivo_feed_ad_tag_line_color_night));
                } else {
                    mLabelView.setBackgroundResource(R.drawable.vivo_ad_labe_bottoml_drawable_day);
                    mLabelView.setTextColor(Color.parseColor("#B8FFFFFF"));
                    mLabelView.setTextColor(getResources().getColor(R.color.vivo_feed_ad_tag_line_color));
                }
            }
        }
    }

    public void setLabelData(List<String> mLabels) {
        setLabelData(mLabels, false);
    }

    /**
     * The flag picks semi-transparent white text on the bottom drawable, instead of opaque white
     * text on the standard label drawable.
     */
    public void setLabelData(List<String> mLabels, boolean isEmbedADLayoutAndDarkMode) {
        mLabelViews.clear();
        // A null or empty list adds no views and leaves the tracked list empty.
        if (mLabels != null && !mLabels.isEmpty()) {
            for (String s : mLabels) {
                TextView label = new TextView(context);
                LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);

                // A lone label gets a 16dp right margin and a 10-em width cap. With two or more
                // labels, each gets 6dp and 6 ems, so more of them fit on one row.
                if (mLabels.size() == 1) {
                    layoutParams.rightMargin = DensityUtils.dp2px(context, 16f);
                } else {
                    layoutParams.rightMargin = DensityUtils.dp2px(context, 6f);
                }
                label.setIncludeFontPadding(false);
                label.setLayoutParams(layoutParams);
                label.setText(s);
                label.setPadding(DensityUtils.dp2px(context, 8f), DensityUtils.dp2px(context, 4f), DensityUtils.dp2px(context, 8f), DensityUtils.dp2px(context, 4f));
               if (isEmbedADLayoutAndDarkMode) {
                    label.setBackgroundResource(R.drawable.vivo_ad_labe_bottoml_drawable);
                    label.setTextColor(Color.parseColor("#B8FFFFFF"));
               } else {
                   label.setBackgroundResource(R.drawable.vivo_ad_label_drawable);
                   label.setTextColor(Color.parseColor("#FFFFFF"));
               }
                if (mLabels.size() == 1) {
                    label.setMaxEms(10);
                } else {
                    label.setMaxEms(6);
                }
                // Combined with the ems cap, this cuts long text with a trailing ellipsis instead
                // of wrapping. For example, a 9-character tag among three labels is cut to about 6
                // ems.
                label.setSingleLine();
                label.setEllipsize(TextUtils.TruncateAt.END);
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                addView(label,layoutParams);
                mLabelViews.add(label);
            }
        }
    }

}
