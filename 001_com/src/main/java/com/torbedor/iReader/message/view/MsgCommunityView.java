/*
 * Builds a message-list row entirely in code. The left side is a 48dp avatar box holding either
 * one large avatar or two overlapping small ones, and the right side is a text column with a name
 * row, title, tag, content line and a bottom divider. initViews runs once from the constructor,
 * creates every child and stores each in a public field for callers to fill with text. bindData
 * then picks the one- or two-avatar mode, resizes and shows the avatars, and starts their loads
 * through loadAvatar. A touch listener records the latest touch position, which getTouchX and
 * getTouchY report afterwards.
 */
package com.torbedor.iReader.message.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.tools.Util;

import app.util2.BitmapUtil;

import app.util2.StringUtil;

public class MsgCommunityView extends LinearLayout {
    public static final int TEXT_GAP = Util.dipToPixel2(4);
    public static final int TAG_PADDING = Util.dipToPixel2(5);
    public static final int BOTTOM_PADDING_SMALL = Util.dipToPixel2(8);
    public static final int TAG_BOTTOM_MARGIN = Util.dipToPixel2(9);
    public static final int LEFT_PADDING = Util.dipToPixel2(12);
    public static final int TOP_MARGIN = Util.dipToPixel2(15);
    public static final int BOTTOM_PADDING_LARGE = Util.dipToPixel2(16);
    public static final int RIGHT_PADDING = Util.dipToPixel2(20);
    public static final int SMALL_AVATAR_SIZE = Util.dipToPixel2(32);
    public static final int LARGE_AVATAR_SIZE = Util.dipToPixel2(48);
    /**
     * Adding 0.5 before the int cast rounds the hairline height to the nearest pixel instead of
     * truncating it, so a converted value of 0.99 gives 1 pixel rather than 0.
     */
    public static final int DIVIDER_HEIGHT = (int) (Util.dipToPixel4(0.33f) + 0.5f);

    /**
     * Last touch position, overwritten by the touch listener on every event; touchX is relative to
     * this view (getX) while touchY is the raw screen coordinate (getRawY).
     */
    public int touchX;
    public int touchY;

    public AvatarWithPointView secondAvatar;
    public AvatarWithPointView avatar;
    public TextView nameText;
    public TextView secondNameText;
    public TextView titleText;
    public TextView contentText;
    public TextView tagText;
    public LinearLayout nameRow;
    public View divider;

    public MsgCommunityView(Context context) {
        this(context, null);
    }

    public MsgCommunityView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgCommunityView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Records the position on every action, not just down, so a click or long-click
                // handler that runs afterwards reads the most recent point.
                touchX = (int) event.getX();
                touchY = (int) event.getRawY();
                // Returning false leaves the event unconsumed, so the view's normal click and
                // long-click handling still runs.
                return false;
            }
        });
    }

    public final void initViews(Context context) {
        RelativeLayout avatarLayout = new RelativeLayout(context);
        // The box stays at the large avatar size in both modes, so the text column starts at the
        // same x whether one or two avatars show.
        avatarLayout.setLayoutParams(new LayoutParams(LARGE_AVATAR_SIZE, LARGE_AVATAR_SIZE));
        ((LayoutParams) avatarLayout.getLayoutParams()).topMargin = TOP_MARGIN;

        // 第二个头像，放在左下
        secondAvatar = new AvatarWithPointView(context);
        secondAvatar.setLayoutParams(
                new RelativeLayout.LayoutParams(SMALL_AVATAR_SIZE, SMALL_AVATAR_SIZE));
        ((RelativeLayout.LayoutParams) secondAvatar.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // 主头像，放在右上
        avatar = new AvatarWithPointView(context);
        // Both avatars start at the small size, and bindData overwrites the size on each bind.
        // With two 32dp avatars in the 48dp box, the main one covers x 16–48 and y 0–32, while the
        // second covers x 0–32 and y 16–48, so they overlap in a 16dp square.
        avatar.setLayoutParams(new RelativeLayout.LayoutParams(SMALL_AVATAR_SIZE, SMALL_AVATAR_SIZE));
        ((RelativeLayout.LayoutParams) avatar.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // secondAvatar is added before avatar, so avatar is drawn above it in the overlapping
        // corner.
        avatarLayout.addView(secondAvatar);
        avatarLayout.addView(avatar);

        // Both stay hidden until bindData chooses which of them to show.
        avatar.setVisibility(INVISIBLE);
        secondAvatar.setVisibility(INVISIBLE);

        nameText = new TextView(context);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        nameText.setTextColor(0xa5101010);
        nameText.setIncludeFontPadding(false);
        nameText.setMaxLines(1);
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        secondNameText = new TextView(context);
        secondNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        secondNameText.setTextColor(0x58101010);
        secondNameText.setMaxLines(1);
        secondNameText.setIncludeFontPadding(false);
        secondNameText.setEllipsize(TextUtils.TruncateAt.END);
        // The 4dp left margin separates the second name from the first inside the horizontal name
        // row.
        secondNameText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) secondNameText.getLayoutParams()).leftMargin = TEXT_GAP;

        nameRow = new LinearLayout(context);
        nameRow.setOrientation(HORIZONTAL);
        nameRow.addView(nameText);
        nameRow.addView(secondNameText);
        // The right padding keeps the names off the row's right edge, and the bottom padding
        // spaces them from the title.
        nameRow.setPadding(0, 0, RIGHT_PADDING, BOTTOM_PADDING_SMALL);

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleText.setTextColor(0xff222222);
        titleText.setMaxLines(1);
        titleText.setIncludeFontPadding(false);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setPadding(0, 0, RIGHT_PADDING, BOTTOM_PADDING_SMALL);

        tagText = new TextView(context);
        tagText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tagText.setTextColor(0x58222222);
        tagText.setMaxLines(1);
        tagText.setIncludeFontPadding(false);
        tagText.setEllipsize(TextUtils.TruncateAt.END);
        tagText.setBackgroundColor(0x09222222);
        tagText.setPadding(TAG_PADDING, TAG_PADDING, TAG_PADDING, TAG_PADDING);
        // Wrap-content width makes the tinted tag background hug the text instead of spanning the
        // whole column.
        tagText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((LayoutParams) tagText.getLayoutParams()).rightMargin = RIGHT_PADDING;
        ((LayoutParams) tagText.getLayoutParams()).bottomMargin = TAG_BOTTOM_MARGIN;
        ((LayoutParams) tagText.getLayoutParams()).topMargin = TEXT_GAP;

        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        contentText.setTextColor(0x59222222);
        contentText.setMaxLines(1);
        contentText.setIncludeFontPadding(false);
        contentText.setEllipsize(TextUtils.TruncateAt.END);
        // This 16dp bottom padding on the last text line is the only space above the divider.
        contentText.setPadding(0, 0, 0, BOTTOM_PADDING_LARGE);
        contentText.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 底部分割线
        divider = new View(context);
        divider.setBackgroundColor(0x1a222222);
        divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DIVIDER_HEIGHT));

        // 消息描述
        LinearLayout msgLayout = new LinearLayout(context);
        msgLayout.setOrientation(VERTICAL);
        msgLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The left padding separates the column from the avatar box, and the top padding reuses
        // RIGHT_PADDING's 20dp value.
        msgLayout.setPadding(LEFT_PADDING, RIGHT_PADDING, 0, 0);
        msgLayout.addView(nameRow);
        msgLayout.addView(titleText);
        msgLayout.addView(tagText);
        msgLayout.addView(contentText);
        // The divider lives inside the text column, so it starts after the avatar box rather than
        // at the row's left edge.
        msgLayout.addView(divider);

        // 整个view
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(HORIZONTAL);
        // The row itself pads only on the left; spacing on the right comes from the children's own
        // right padding and margins.
        setPadding(RIGHT_PADDING,0,0,0);
        addView(avatarLayout);
        addView(msgLayout);
        setBackgroundResource(R.drawable.message_list_item_bg);
    }

    public void bindData(String avatarIcon, String secondAvatarIcon) {
        // When StringUtil.isEmpty reports the second icon as empty, only the main avatar is shown,
        // at 48dp, so it fills the whole box and its ALIGN_PARENT_RIGHT rule has no visible
        // effect.
        if (StringUtil.isEmpty(secondAvatarIcon)) { // 没有第二个头像时只显示一个大头像
            ((RelativeLayout.LayoutParams) avatar.getLayoutParams()).width = LARGE_AVATAR_SIZE;
            ((RelativeLayout.LayoutParams) avatar.getLayoutParams()).height = LARGE_AVATAR_SIZE;
            avatar.setVisibility(VISIBLE);
            secondAvatar.setVisibility(GONE);
            // The border is cleared in single mode so that a white border set by an earlier
            // two-avatar bind does not carry over when the same view is bound again.
            avatar.setBorder(0, 0);
            loadAvatar(avatar, avatarIcon, LARGE_AVATAR_SIZE, LARGE_AVATAR_SIZE);
        } else { // 两个小头像，带白色描边
            ((RelativeLayout.LayoutParams) avatar.getLayoutParams()).width = SMALL_AVATAR_SIZE;
            ((RelativeLayout.LayoutParams) avatar.getLayoutParams()).height = SMALL_AVATAR_SIZE;
            avatar.setVisibility(VISIBLE);
            // The 1dp white border on both small avatars outlines them where they overlap.
            avatar.setBorder(0xffffffff, Util.dipToPixel2(1));
            secondAvatar.setVisibility(VISIBLE);
            secondAvatar.setBorder(0xffffffff, Util.dipToPixel2(1));
            // Each load asks for a bitmap at the size the avatar is displayed.
            loadAvatar(avatar, avatarIcon, SMALL_AVATAR_SIZE, SMALL_AVATAR_SIZE);
            loadAvatar(secondAvatar, secondAvatarIcon, SMALL_AVATAR_SIZE, SMALL_AVATAR_SIZE);
        }
    }

    /**
     * Only the main avatar's point is toggled; this method never changes the point state of
     * secondAvatar.
     */
    public void setPointVisible(boolean visible) {
        if (avatar != null) {
            avatar.setPointVisible(visible);
        }
    }

    /**
     * Clears the old image and tags the view with the requested url before the asynchronous load,
     * so the callback can tell whether this view still wants that url.
     */
    public final void loadAvatar(final AvatarWithPointView avt, String url, int width, int height) {
        avt.setImageBitmap(null);
        avt.setTag(url);
        ZyImageLoader.getInstance().get(url, new ZyImageLoaderListener() {
            @Override
            public void onResponse(Bitmap bitmap, String url, boolean isFromCache) {
                Object tag = avt.getTag();
                // Drops the bitmap when the view has since been re-tagged with a different url, or
                // when BitmapUtil rejects it. Example: after bindData("a","b") and then
                // bindData("c","d"), a late response for "a" finds the tag "c" and is ignored, so
                // it cannot overwrite the newer avatar.
                if (tag != null && tag instanceof String && tag.equals(url) && !BitmapUtil.isBitmapInvalid(bitmap)) {
                    avt.setImageBitmap(bitmap);
                }
            }

            // Errors are ignored, and the avatar keeps the null bitmap that was set before the
            // load.
            @Override
            public void onError(Exception e, String url, Drawable drawable) {
            }
        }, width, height);
    }

    /**
     * Returns the x recorded by the touch listener for the latest event, or 0 before any touch.
     */
    public int getTouchX() {
        return touchX;
    }

    public int getTouchY() {
        return touchY;
    }
}
