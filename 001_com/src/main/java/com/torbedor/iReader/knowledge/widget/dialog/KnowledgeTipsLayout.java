/*
 * Builds a dialog body in code. It has a close button in the top-right corner, a width-fitted
 * image placed from the layout's top, a tips text BELOW the image and a bottom button BELOW the
 * text. The constructor runs initViews, which creates and adds each child and finishes with
 * updateLayout. updateLayout can be called again to switch margins and padding between portrait
 * and landscape. The image, text and button LayoutParams are kept in fields, so updateLayout
 * changes and reapplies the same objects.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.knowledge.widget.ResizeImageView;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.AlphaImageView;

public class KnowledgeTipsLayout extends RelativeLayout {

    /**
     * Pixel values from dp. sideMargin, imageTopMargin and bottomPadding are reassigned by
     * updateLayout for the current orientation.
     */
    public int sideMargin;
    public int imageTopMargin;
    public int bottomPadding;
    public int spareMargin;
    public int buttonMargin;
    public int buttonSideMarginLandscape;
    /**
     * Used both as the size of the square close button and as the height of the bottom button.
     */
    public int buttonHeight;

    public AlphaImageView closeButton;
    public ResizeImageView tipsImage;
    public TextView tipsText;
    public TextView bottomButton;

    public LayoutParams imageParams;
    public LayoutParams textParams;
    public LayoutParams buttonParams;


    public KnowledgeTipsLayout(Context context) {
        this(context, null);
    }

    public KnowledgeTipsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KnowledgeTipsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Each view's id is set before it serves as a BELOW anchor. updateLayout runs last because it
     * writes to every params field.
     */
    public final void initViews(Context context) {
        sideMargin = Util.dipToPixel(context, 25);
        imageTopMargin = Util.dipToPixel(context, 60);
        bottomPadding = Util.dipToPixel(context, 46);
        spareMargin = Util.dipToPixel(context, 36f);
        buttonMargin = Util.dipToPixel(context, 60);
        buttonSideMarginLandscape = Util.dipToPixel(context, 97);
        buttonHeight = Util.dipToPixel(context, 40);
        int closePadding = Util.dipToPixel(context, 16);
        int closeTopMargin = Util.dipToPixel(context, 4);
        //关闭
        closeButton = new AlphaImageView(context);
        closeButton.setId(R.ViewId.id_knowledge_dialog_close_btn);
        closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Padding on the top and right only pushes the icon toward the lower-left of its square,
        // which is pinned 4dp below the top on the right edge.
        closeButton.setPadding(0, closePadding, closePadding, 0);
        LayoutParams closeParams = new LayoutParams(buttonHeight, buttonHeight);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeParams.topMargin = closeTopMargin;
        addView(closeButton, closeParams);
        closeButton.setImageResource(R.drawable.icon_knowledge_dialog_close);
        //图片
        tipsImage = new ResizeImageView(context);
        tipsImage.setId(R.ViewId.id_knowledge_dialog_tips_image);
        tipsImage.setBitmapResource(R.drawable.image_knowledge_dialog_close);
        imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The image has no vertical rule. It is placed by its top margin alone, independently of
        // the close button.
        addView(tipsImage, imageParams);
        //副标题
        tipsText = new TextView(context);
        tipsText.setId(R.ViewId.id_knowledge_dialog_tips_text);
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipsText.setTextColor(context.getResources().getColor(R.color.color_222222));
        textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(BELOW, tipsImage.getId());
        addView(tipsText, textParams);
        String title = context.getResources().getString(R.string.knowledge_lead_text1);
        // If the full-width comma is missing or sits at index 0, the text is set without styling.
        int position = title.indexOf("，");
        if (position > 0) {
            SpannableString spannable = new SpannableString(title);
            // 加粗
            StyleSpan bold = new StyleSpan(Typeface.BOLD);
            int titleColorIndex = position - 4;
            // Bold covers the four characters before the comma and the comma itself. For example,
            // a comma at index 6 gives a span from 2 to 7, where 7 is exclusive.
            spannable.setSpan(bold, titleColorIndex, position + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            //记得将spannable赋予TextView
            tipsText.setText(spannable);
        } else {
            tipsText.setText(title);
        }
        //按钮
        bottomButton = new TextView(context) {
            @Override
            public void setPressed(boolean pressed) {
                super.setPressed(pressed);
                // Halves the alpha while the button is pressed and restores it on release.
                setAlpha(pressed ? 0.5f : 1f);
            }
        };
        bottomButton.setId(R.ViewId.id_knowledge_dialog_bottom_btn);
        bottomButton.setGravity(Gravity.CENTER);
        bottomButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        bottomButton.setTextColor(context.getResources().getColor(R.color.white));
        bottomButton.getPaint().setFakeBoldText(true);
        bottomButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_knowledge_lead_dialog_btn));
        buttonParams = new LayoutParams(LayoutParams.MATCH_PARENT, buttonHeight);
        buttonParams.addRule(BELOW, tipsText.getId());
        addView(bottomButton, buttonParams);
        bottomButton.setText(context.getResources().getString(R.string.dialog_i_know));
        //给定默认值
        updateLayout();
    }


    /**
     * Chooses values with Util.isScreenPortrait(), then applies the shared image and text margins
     * and the bottom padding. Reassigning the params makes each child lay out again.
     */
    public final void updateLayout() {
        if (Util.isScreenPortrait()) {
            sideMargin = Util.dipToPixel(getContext(), 25);
            imageTopMargin = Util.dipToPixel(getContext(), 60);
            bottomPadding = Util.dipToPixel(getContext(), 46);
            textParams.topMargin = Util.dipToPixel(getContext(), 33f);
            buttonParams.leftMargin = buttonMargin;
            buttonParams.rightMargin = buttonMargin;
            // Portrait uses the single 60dp value for the button's left, right and top margins.
            buttonParams.topMargin = buttonMargin;
        } else {
            sideMargin = Util.dipToPixel(getContext(), 62);
            imageTopMargin = Util.dipToPixel(getContext(), 40);
            bottomPadding = Util.dipToPixel(getContext(), 10);
            textParams.topMargin = Util.dipToPixel(getContext(), 8.03f);
            // Landscape widens the button's side margins to 97dp, which narrows the button, and
            // uses smaller vertical gaps and bottom padding.
            buttonParams.leftMargin = buttonParams.rightMargin = buttonSideMarginLandscape;
            buttonParams.topMargin = Util.dipToPixel(getContext(), 17.67f);
        }
        imageParams.leftMargin = imageParams.rightMargin = sideMargin;
        imageParams.topMargin = imageTopMargin;

        textParams.leftMargin = textParams.rightMargin = sideMargin;

        // The bottom padding is what separates the button from the layout's bottom edge.
        this.setPadding(0, 0, 0, bottomPadding);

        tipsImage.setLayoutParams(imageParams);
        tipsText.setLayoutParams(textParams);
        bottomButton.setLayoutParams(buttonParams);
    }

}
