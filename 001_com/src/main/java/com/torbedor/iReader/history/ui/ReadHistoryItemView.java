/*
 * Builds one row of the reading-history list entirely in code: a fixed-size cover on the left, a
 * right-aligned slot holding either a status button or a check box, and a text panel stretched
 * between them with name, chapter and description lines, plus a bottom divider. The panel's
 * position depends on the cover and right-slot views having ids set before the RIGHT_OF/LEFT_OF
 * rules are resolved. Callers fill the row through the text setters, then `setEditMode` swaps the
 * button for the check box and `setMediaType` toggles the voice badge and the button label.
 */
package com.torbedor.iReader.history.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.vellelor.iReaderFree.R.ViewId;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.ShadowImageView;

/**
 * 阅读历史列表item
 */
public class ReadHistoryItemView extends RelativeLayout {
    /**
     * Public so an adapter can bind images and listeners directly. Sized 66x89dp, which together
     * with the 13dp top and 10dp bottom margins sets the row height at 112dp.
     */
    public ShadowImageView coverView;
    public TextView nameView;
    public TextView chapterView;
    public TextView descView;
    public View divider;
    public TextView statusButton;

    public CheckBox checkBox;
    public ImageView voiceIcon; // 有声封面上
    /**
     * Mirrors the last value passed to `setEditMode`, so callers can read the row's mode without
     * checking view visibility.
     */
    public boolean editMode = false;

    public ReadHistoryItemView(Context context) {
        this(context, null);
    }

    public ReadHistoryItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReadHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Runs once from the constructor chain. The views are added in dependency order: cover and
     * right slot first, then the text panel that refers to their ids.
     */
    public final void initViews() {
        int dp13 = Util.dipToPixel(getContext(), 13);
        int dp10 = Util.dipToPixel(getContext(), 10);
        setPadding(Util.dipToPixel(getContext(), 17), 0, Util.dipToPixel(getContext(), 20), 0);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_water_wave_rectangle));


        // 封面
        FrameLayout bookCoverLayout = new FrameLayout(getContext());
        // This id is the anchor for the text panel's RIGHT_OF rule. Without it the panel would
        // start at the left edge and overlap the cover.
        bookCoverLayout.setId(ViewId.id_book_cover);
        ViewGroup.MarginLayoutParams bookCoverLayoutParams = new FrameLayout.LayoutParams(Util.dipToPixel(getContext(), 66), Util.dipToPixel(getContext(), 89));
        bookCoverLayoutParams.setMargins(0, dp13, 0, dp10);
        addView(bookCoverLayout, bookCoverLayoutParams);

        coverView = new ShadowImageView(getContext());
        FrameLayout.LayoutParams coverLayoutParams = new FrameLayout.LayoutParams(Util.dipToPixel(getContext(), 66), Util.dipToPixel(getContext(), 89));
        bookCoverLayout.addView(coverView, coverLayoutParams);

        // 有声标识
        voiceIcon = new ImageView(getContext());
        voiceIcon.setImageResource(R.drawable.cover_voice);
        FrameLayout.LayoutParams voiceIconParams = new FrameLayout.LayoutParams(Util.dipToPixel(getContext(), 14), Util.dipToPixel(getContext(), 14));
        // Pins the badge to the cover's bottom-left corner, 6dp in and 9dp up.
        voiceIconParams.gravity = Gravity.BOTTOM;
        voiceIconParams.bottomMargin = Util.dipToPixel(getContext(), 9);
        voiceIconParams.leftMargin = Util.dipToPixel(getContext(), 6);
        bookCoverLayout.addView(voiceIcon, voiceIconParams);

        // 状态按钮 + checkbox
        RelativeLayout rightLayout = new RelativeLayout(getContext());
        // This id is the anchor for the text panel's LEFT_OF rule. The slot's width follows
        // whichever of the button or check box is visible, so the text panel narrows or widens
        // with the mode.
        rightLayout.setId(ViewId.id_content);
        RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rightLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(rightLayout, rightLayoutParams);

        statusButton = new TextView(getContext());
        statusButton.setId(ViewId.iv_download_status);
        statusButton.setGravity(Gravity.CENTER);
        statusButton.setTextColor(0xffe8554d);
        statusButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        // Default label. `setMediaType` overwrites it in both of its branches.
        statusButton.setText("立即阅读");
        statusButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_cloud_button_red_selector));
        RelativeLayout.LayoutParams statusButtonParams = new RelativeLayout.LayoutParams(Util.dipToPixel(getContext(), 55), Util.dipToPixel(getContext(), 25));
        statusButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightLayout.addView(statusButton, statusButtonParams);

        checkBox = new CheckBox(getContext());
        RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Hidden at start so a new row shows the status button. `setEditMode` is the only code
        // here that changes this.
        checkBox.setVisibility(GONE);
        checkBox.setLayoutParams(checkBoxParams);
        // The rule is added after `setLayoutParams`, but it still applies because the same params
        // object is passed to `addView`.
        checkBoxParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightLayout.addView(checkBox, checkBoxParams);


        // textPanel，位于封面与右侧按钮之间
        RelativeLayout textPanel = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams textPanelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textPanelParams.addRule(RelativeLayout.RIGHT_OF, ViewId.id_book_cover);
        textPanelParams.addRule(RelativeLayout.LEFT_OF, ViewId.id_content);
        // 7dp gap from the cover, 10dp from the right slot, and 16dp above and below.
        textPanelParams.setMargins(Util.dipToPixel(getContext(), 7), Util.dipToPixel(getContext(), 16), dp10, Util.dipToPixel(getContext(), 16));
        addView(textPanel, textPanelParams);

        nameView = new TextView(getContext());
        nameView.setId(ViewId.id_book_name);
        nameView.setTextColor(getResources().getColor(R.color.color_common_text_primary));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // Kept to exactly one line with an end ellipsis, so a long title never pushes the chapter
        // line down.
        nameView.setLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams nameViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textPanel.addView(nameView, nameViewParams);

        chapterView = new TextView(getContext());
        chapterView.setId(ViewId.id_chapter_item_title);
        chapterView.setTextColor(getResources().getColor(R.color.color_common_text_secondary));
        chapterView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        chapterView.setLines(1);
        chapterView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams chapterViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        chapterViewParams.addRule(RelativeLayout.BELOW, ViewId.id_book_name);
        chapterViewParams.topMargin = Util.dipToPixel(getContext(), 7);
        textPanel.addView(chapterView, chapterViewParams);

        descView = new TextView(getContext());
        descView.setId(ViewId.id_book_desc);
        descView.setTextColor(getResources().getColor(R.color.color_common_text_secondary));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        descView.setMaxLines(1);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams descViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Anchored to the panel's bottom rather than below the chapter line, so the description
        // sits on the panel's lower edge.
        descViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        textPanel.addView(descView, descViewParams);

        // 分割线
        divider = new View(getContext());
        divider.setBackgroundResource(R.drawable.drawable_common_divide_line);
        // The divider is one raw pixel high, not converted from dp.
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        divider.setLayoutParams(dividerParams);
        addView(divider, dividerParams);
    }

    public void setChapterTitle(String chapter) {
        chapterView.setText(chapter);
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    public void setBookName(String bookName) {
        nameView.setText(bookName);
    }

    /**
     * `checked` is applied only when entering edit mode. On leaving it, the check box is just
     * hidden and keeps its last state until the next edit-mode call.
     */
    public void setEditMode(boolean edit, boolean checked) {
        editMode = edit;
        if (editMode) {
            statusButton.setVisibility(GONE);
            checkBox.setVisibility(VISIBLE);
            checkBox.setChecked(checked);
        } else {
            statusButton.setVisibility(VISIBLE);
            checkBox.setVisibility(GONE);
        }

    }

    // 设置视听标识，类型 27、26 显示有声标识
    public void setMediaType(int mediaType) {
        // Both branches set the icon visibility and the button text. A recycled row therefore
        // never keeps the badge or label of its previous item.
        if (mediaType == 27 || mediaType == 26) {
            voiceIcon.setVisibility(VISIBLE);
            statusButton.setText("立即播放");
        } else {
            voiceIcon.setVisibility(GONE);
            statusButton.setText("立即阅读");
        }
    }
}
