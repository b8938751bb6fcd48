/*
 * Builds one row of a message list entirely in code, with no XML: a header row (avatar, title,
 * subtitle, tag), a content text, a footer row with two texts, and an indented divider line. The
 * constructors run initViews and then install a touch listener that records where the last touch
 * landed. Callers fill the public child views directly and call setAvatar. The getters then let a
 * later click or long-press handler read the touch position.
 */
package com.torbedor.iReader.message.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

import push2.MessageUiHelper;

public class MsgSubscribeView extends LinearLayout {
    /**
     * Adding 0.5 before truncating rounds a fractional pixel value to the nearest whole pixel, so
     * a value of 0.99 becomes 1 rather than 0. A hairline therefore does not collapse to zero
     * height. Like the sizes below, it is computed once, when the class loads, and shared by every
     * instance.
     */
    public static final int dividerHeight = (int) ((Util.dipToPixel4(0.33f) + 0.5f) * 1);

    public static final int smallPadding = Util.dipToPixel2(4);
    public static final int lineSpacing = Util.dipToPixel2(7);
    public static final int topPadding = Util.dipToPixel2(8);
    public static final int titleMarginLeft = Util.dipToPixel2(10);
    public static final int rowPadding = Util.dipToPixel2(14);
    public static final int edgePadding = Util.dipToPixel2(20);
    public static final int avatarSize = Util.dipToPixel2(28);
    /**
     * The 56 dp indent equals the header's left padding (18) plus the avatar width (28) plus the
     * title's left margin (10). Content, footer and divider therefore start at the same x as the
     * title text.
     */
    public static final int contentIndent = Util.dipToPixel2(56);
    public static final int tagPaddingHorizontal = (int) (Util.dipToPixel4(4.67f) * 1);
    public static final int tagPaddingVertical = (int) (Util.dipToPixel4(3.33f) * 1);
    public static final int footerBottomPadding = Util.dipToPixel2(16);
    public static final int horizontalPadding = Util.dipToPixel2(18);
    public static final int footerSpacing = Util.dipToPixel2(12);

    public AvatarWithPointView avatarView;
    public TextView titleView;
    public TextView subtitleView;
    public TextView tagView;
    public TextView contentView;
    public TextView footerLeftView;
    public TextView footerRightView;
    public View dividerView;

    public int touchX;
    public int touchRawY;

    public MsgSubscribeView(Context context) {
        this(context, null);
    }

    /**
     * Called from the three-argument constructor, which the other constructors reach. Each call
     * creates and appends a fresh set of children and overwrites the public fields, so a second
     * call would stack a second header, content, footer and divider under the first.
     */
    public final void initViews(Context context) {
        LinearLayout mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.HORIZONTAL);
        mHeaderView.setPadding(horizontalPadding, rowPadding, edgePadding, 0);
        mHeaderView.setGravity(Gravity.CENTER_VERTICAL);
        mHeaderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        avatarView = new AvatarWithPointView(context);
        LinearLayout.LayoutParams avatarLp = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        avatarView.setLayoutParams(avatarLp);
        avatarView.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        titleView.setTextColor(0xFF222222);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setLayoutParams(titleLp);
        // The margins are set on the params object after it is attached. They still apply because
        // the view keeps this same instance and no layout pass has run yet.
        titleLp.leftMargin = titleMarginLeft;
        titleLp.rightMargin = smallPadding;
        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        subtitleView.setTextColor(0x59222222);
        subtitleView.setMaxLines(1);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams subtitleLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subtitleView.setLayoutParams(subtitleLp);
        // Title and tag are measured at their wrapped size first. This weight then lets the
        // subtitle absorb the leftover width, which pushes the tag to the right end of the header.
        subtitleLp.weight = 1f;
        tagView = new TextView(context);
        tagView.setTextColor(Color.WHITE);
        tagView.setBackgroundResource(R.drawable.message_item_tag_bg);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        // Without the font's extra top and bottom padding, the badge height comes only from the
        // text size and the explicit vertical padding.
        tagView.setIncludeFontPadding(false);
        tagView.setPadding(tagPaddingHorizontal, tagPaddingVertical, tagPaddingHorizontal, tagPaddingVertical);
        LinearLayout.LayoutParams tagLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagView.setLayoutParams(tagLp);
        tagLp.leftMargin = smallPadding;
        mHeaderView.addView(avatarView);
        mHeaderView.addView(titleView);
        mHeaderView.addView(subtitleView);
        mHeaderView.addView(tagView);
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        contentView.setTextColor(0xFF222222);
        contentView.setLineSpacing(lineSpacing, 1.0f);
        contentView.setIncludeFontPadding(false);
        contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The 10 dp titleMarginLeft value is reused here only as the gap below the content text.
        contentView.setPadding(contentIndent, topPadding, edgePadding, titleMarginLeft);
        LinearLayout footerWrapper = new LinearLayout(context);
        footerWrapper.setGravity(Gravity.CENTER_VERTICAL);
        footerWrapper.setOrientation(LinearLayout.HORIZONTAL);
        // No top padding, so the footer sits directly under the content's 10 dp bottom gap.
        footerWrapper.setPadding(contentIndent, 0, edgePadding, footerBottomPadding);
        footerWrapper.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerLeftView = new TextView(context);
        footerLeftView.setTextColor(0x59222222);
        footerLeftView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        footerLeftView.setPadding(0, 0, footerSpacing, 0);
        footerRightView = new TextView(context);
        footerRightView.setTextColor(0x59222222);
        footerRightView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        footerWrapper.addView(footerLeftView);
        footerWrapper.addView(footerRightView);
        dividerView = new View(context);
        dividerView.setBackgroundColor(0x1A222222);
        dividerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dividerHeight));
        ((LinearLayout.LayoutParams) dividerView.getLayoutParams()).leftMargin = contentIndent;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        addView(mHeaderView);
        addView(contentView);
        addView(footerWrapper);
        addView(dividerView);
        setBackgroundResource(R.drawable.message_list_item_bg);
    }

    public MsgSubscribeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgSubscribeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        // X is taken relative to this view, while Y is the raw on-screen coordinate. Callers mix
        // the two frames accordingly.
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchX = (int) event.getX();
                touchRawY = (int) event.getRawY();
                // Returning false leaves the event unconsumed, so the normal click and long-click
                // handling still runs after the position is stored.
                return false;
            }
        });
    }

    public int getTouchX() {
        return touchX;
    }

    public int getTouchRawY() {
        return touchRawY;
    }

    /**
     * The avatar image is loaded asynchronously, or not, by MessageUiHelper; edgePadding is passed
     * as both numeric arguments.
     */
    public void setAvatar(String url) {
        MessageUiHelper.loadImageInto(avatarView, url, edgePadding, edgePadding);
    }
}
