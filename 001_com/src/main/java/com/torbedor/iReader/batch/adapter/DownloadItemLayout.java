package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.batch.ui.view.BookCoverView;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

/**
 * The row of the download manager lists: the check box of edit mode at the left, under the
 * content (cover or icon, title, author, size, badge, "more" button) that slides right in edit
 * mode, and a divider at the bottom. DownloadItemViewHolder's binders fill it.
 */
public class DownloadItemLayout extends FrameLayout {

    public TextView titleView;
    public TextView authorView;
    public TextView sizeView;
    public BookCoverView coverView;
    public LinearLayout contentContainer;
    public View dividerView;
    public ThreeStateCheckBox checkBox;
    public ImageView moreButton;
    public ImageView iconView;
    public TextView badgeView;

    public DownloadItemLayout(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        checkBox = new ThreeStateCheckBox(context);
        LayoutParams checkParams = new LayoutParams(Util.dipToPixel(context, 35), Util.dipToPixel(context, 30));
        checkParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        checkParams.leftMargin = DownloadItemViewHolder.horizontalPadding;
        checkBox.setVisibility(GONE);
        addView(checkBox, checkParams);

        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.HORIZONTAL);
        contentContainer.setGravity(Gravity.CENTER_VERTICAL);
        contentContainer.setPadding(DownloadItemViewHolder.horizontalPadding, DownloadItemViewHolder.verticalPadding,
                DownloadItemViewHolder.horizontalPadding, DownloadItemViewHolder.verticalPadding);
        addView(contentContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        int coverWidth = Util.dipToPixel(context, 48);
        coverView = new BookCoverView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        contentContainer.addView(coverView, new LinearLayout.LayoutParams(coverWidth, LinearLayout.LayoutParams.WRAP_CONTENT));

        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        contentContainer.addView(iconView, new LinearLayout.LayoutParams(Util.dipToPixel(context, 24), Util.dipToPixel(context, 24)));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(Util.dipToPixel(context, 12), 0, Util.dipToPixel(context, 12), 0);
        contentContainer.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        titleView = newText(context, 16, 0xff222222);
        texts.addView(titleView);
        authorView = newText(context, 13, 0xff999999);
        texts.addView(authorView);
        sizeView = newText(context, 12, 0xff999999);
        texts.addView(sizeView);

        badgeView = newText(context, 11, Color.WHITE);
        badgeView.setBackgroundColor(0xffe8554d);
        badgeView.setVisibility(GONE);
        contentContainer.addView(badgeView);

        moreButton = new ImageView(context);
        moreButton.setImageResource(R.drawable.cartoon_download_more);
        moreButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        contentContainer.addView(moreButton, new LinearLayout.LayoutParams(Util.dipToPixel(context, 36), Util.dipToPixel(context, 36)));

        dividerView = new View(context);
        dividerView.setBackgroundColor(Color.parseColor("#eeeeee"));
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, DownloadItemViewHolder.dividerHeight);
        dividerParams.gravity = Gravity.BOTTOM;
        addView(dividerView, dividerParams);
    }

    private static TextView newText(Context context, int sizeDp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(sizeDp);
        view.setTextColor(color);
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        return view;
    }
}
