/*
 * Builds a dialog body in code. It has a close button in the top-right corner and a vertical chain
 * of title, divider, subtitle, tip text, a width-fitted image and a bottom button, each anchored
 * BELOW the one before it. The constructor creates every child through initViews, which ends with
 * updateLayout. updateLayout can be called again later to switch margins, padding and divider
 * visibility between portrait and landscape. The LayoutParams of the chained views are kept in
 * fields, so updateLayout edits the same objects the children hold and reapplies them.
 */
package com.torbedor.iReader.knowledge.widget.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.knowledge.widget.ResizeImageView;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.AlphaImageView;

public class KnowledgeLeadLayout extends RelativeLayout {

    /**
     * Pixel values converted from dp. sideMargin, titleTopMargin and bottomPadding are overwritten
     * by updateLayout for the current orientation.
     */
    public int sideMargin;
    public int smallTopMargin;
    public int titleTopMargin;

    public int buttonSideMargin;
    public int buttonTopMargin;
    /**
     * The landscape values replace the portrait button and image top margins inside updateLayout.
     */
    public int buttonTopMarginLandscape;

    public int imageTopMargin;
    public int imageTopMarginLandscape;

    public int closeTopMargin;
    public int bottomPadding;

    public AlphaImageView closeButton;
    public TextView titleText;
    public View divider;
    public TextView subText;
    public TextView tipText;
    public ResizeImageView leadImage;
    public TextView bottomButton;

    /**
     * Kept so updateLayout can change margins on the same objects the children were added with.
     */
    public LayoutParams titleParams;
    public LayoutParams dividerParams;
    public LayoutParams subTextParams;
    public LayoutParams tipTextParams;
    public LayoutParams imageParams;
    public LayoutParams buttonParams;

    public KnowledgeLeadLayout(Context context) {
        this(context, null);
    }

    public KnowledgeLeadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KnowledgeLeadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Each view's id is set before getId() is passed to a BELOW rule. updateLayout must run last
     * because it uses the divider and every params field.
     */
    public final void initViews(Context context) {
        sideMargin = Util.dipToPixel(context, 25);
        titleTopMargin = Util.dipToPixel(context, 68);
        bottomPadding = Util.dipToPixel(context, 46);

        buttonSideMargin = Util.dipToPixel(context, 60);
        buttonTopMargin = Util.dipToPixel(context, 57);

        int closeIconSize = Util.dipToPixel(context, 40);
        int closePadding = Util.dipToPixel(context, 16);
        Util.dipToPixel(context, 36f);
        imageTopMargin = Util.dipToPixel(context, 23);
        //横屏
        buttonTopMarginLandscape = Util.dipToPixel(context, 20);
        smallTopMargin = Util.dipToPixel(context, 8);
        closeTopMargin = Util.dipToPixel(context, 4);
        imageTopMarginLandscape = Util.dipToPixel(context, -10);
        //关闭
        closeButton = new AlphaImageView(context);
        closeButton.setId(R.ViewId.id_knowledge_dialog_close_btn);
        closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With padding only on the top and right, the icon sits toward the lower-left of its 40dp
        // square. The square is pinned to the right edge, 4dp below the top.
        closeButton.setPadding(0, closePadding, closePadding, 0);
        LayoutParams closeParams = new LayoutParams(closeIconSize, closeIconSize);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeParams.topMargin = closeTopMargin;
        addView(closeButton, closeParams);
        closeButton.setImageResource(R.drawable.icon_knowledge_dialog_close);
        //标题
        titleText = new TextView(context);
        titleText.setId(R.ViewId.id_knowledge_dialog_text_1);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleText.setTextColor(context.getResources().getColor(R.color.color_222222));
        titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(titleText, titleParams);
        String title = context.getResources().getString(R.string.knowledge_lead_text1);
        // Searches for the full-width comma. If there is none, or it is at index 0, the title is
        // shown without styling.
        int position = title.indexOf("，");
        if (position > 0) {
            SpannableString spannable = new SpannableString(title);
            // 加粗
            StyleSpan bold = new StyleSpan(Typeface.BOLD);
            int titleColorIndex = position - 4;
            // Bolds the four characters before the comma plus the comma itself. For example, a
            // comma at index 10 gives a span from 6 to 11, where 11 is exclusive.
            spannable.setSpan(bold, titleColorIndex, position + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            //记得将spannable赋予TextView
            titleText.setText(spannable);
        } else {
            titleText.setText(title);
        }
        //分割线
        divider = new View(context);
        divider.setId(R.ViewId.id_knowledge_dialog_divider);
        divider.setBackgroundColor(context.getResources().getColor(R.color.color_book_bottom_shadow));
        dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        // The divider keeps these margins in both orientations, because updateLayout never changes
        // dividerParams.
        dividerParams.leftMargin = dividerParams.rightMargin = sideMargin;
        dividerParams.topMargin = dividerParams.bottomMargin = smallTopMargin;
        dividerParams.addRule(BELOW, titleText.getId());
        addView(divider, dividerParams);
        //副标题
        subText = new TextView(context);
        subText.setId(R.ViewId.id_knowledge_dialog_text_2);
        subText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subText.setTextColor(context.getResources().getColor(R.color.color_222222));
        subText.setText(R.string.knowledge_lead_text2);
        subTextParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        subTextParams.addRule(BELOW, divider.getId());
        addView(subText, subTextParams);
        //提示语
        tipText = new TextView(context);
        tipText.setId(R.ViewId.id_knowledge_dialog_text_3);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipText.setTextColor(context.getResources().getColor(R.color.color_222222));
        tipText.setText(R.string.knowledge_lead_text3);
        tipTextParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipTextParams.addRule(BELOW, subText.getId());
        addView(tipText, tipTextParams);
        //图片
        leadImage = new ResizeImageView(context);
        leadImage.setId(R.ViewId.id_knowledge_dialog_lead_image);
        // The bitmap is loaded at construction, so it is there for the first measure.
        // ResizeImageView then sizes it from the width left after the side margins.
        leadImage.setBitmapResource(R.drawable.image_knowledge_dialog_open);
        imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        imageParams.addRule(BELOW, tipText.getId());
        addView(leadImage, imageParams);
        //按钮
        bottomButton = new TextView(context) {
            @Override
            public void setPressed(boolean pressed) {
                super.setPressed(pressed);
                // Dims the button to half alpha while it is pressed and restores full alpha on
                // release.
                setAlpha(pressed ? 0.5f : 1f);
            }
        };
        bottomButton.setId(R.ViewId.id_knowledge_dialog_bottom_btn);
        bottomButton.setGravity(Gravity.CENTER);
        bottomButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        bottomButton.setTextColor(context.getResources().getColor(R.color.white));
        bottomButton.getPaint().setFakeBoldText(true);
        bottomButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_knowledge_lead_dialog_btn));
        // The button's height reuses the 40dp close icon size.
        buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, closeIconSize);
        buttonParams.addRule(BELOW, leadImage.getId());
        addView(bottomButton, buttonParams);
        bottomButton.setText(context.getResources().getString(R.string.dialog_i_know));
        //给定默认值
        updateLayout();
    }

    /**
     * Picks orientation-specific values from Util.isScreenPortrait(). It then applies the shared
     * side margins and reassigns each params object so its view is laid out again.
     */
    public void updateLayout() {
        if (Util.isScreenPortrait()) {
            sideMargin = Util.dipToPixel(getContext(), 25);
            titleTopMargin = Util.dipToPixel(getContext(), 68);
            bottomPadding = Util.dipToPixel(getContext(), 46);
            divider.setVisibility(VISIBLE);
            // In portrait, the divider's 8dp top and bottom margins already space the subtitle, so
            // the subtitle gets no top margin of its own.
            subTextParams.topMargin = 0;
            tipTextParams.topMargin = closeTopMargin;
            imageParams.topMargin = imageTopMargin;
            buttonParams.topMargin = buttonTopMargin;
        } else {
            sideMargin = Util.dipToPixel(getContext(), 58);
            titleTopMargin = Util.dipToPixel(getContext(), 68);
            bottomPadding = Util.dipToPixel(getContext(), 10);
            // With the divider gone, RelativeLayout follows the divider's own BELOW rule. The
            // subtitle therefore sits under the title, and smallTopMargin replaces the gap the
            // divider gave.
            divider.setVisibility(GONE);
            subTextParams.topMargin = smallTopMargin;
            tipTextParams.topMargin = 0;
            // The -10dp margin pulls the image up, so its top lies 10dp above the tip text's
            // bottom edge.
            imageParams.topMargin = imageTopMarginLandscape;
            buttonParams.topMargin = buttonTopMarginLandscape;
        }

        titleParams.leftMargin = titleParams.rightMargin = sideMargin;
        titleParams.topMargin = titleTopMargin;

        subTextParams.leftMargin = subTextParams.rightMargin = sideMargin;

        tipTextParams.leftMargin = tipTextParams.rightMargin = sideMargin;

        imageParams.leftMargin = imageParams.rightMargin = sideMargin;

        // The button keeps a fixed 60dp side margin in both orientations, which makes it narrower
        // than the text column.
        buttonParams.rightMargin = buttonParams.leftMargin = buttonSideMargin;

        // Bottom padding is the only space between the button and the layout's bottom edge.
        this.setPadding(0, 0, 0, bottomPadding);

        titleText.setLayoutParams(titleParams);
        subText.setLayoutParams(subTextParams);
        tipText.setLayoutParams(tipTextParams);
        leadImage.setLayoutParams(imageParams);
        bottomButton.setLayoutParams(buttonParams);
    }

}
