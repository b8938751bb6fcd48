package com.torbedor.iReader.message.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.AnimImageView;

import push2.MessageUiHelper;

/**
 * Author message row: the author's avatar (with the unread point) and a small icon, the message
 * text with the author's name marked, and the time; then a divider.
 */
public class MsgAuthorMsgView extends LinearLayout {
    public static final int AVATAR_SIZE = (int) Util.dipToPixel4(41.33f);
    public static final int ICON_SIZE = Util.dipToPixel2(14);
    public static final int PADDING_LEFT = Util.dipToPixel2(23);
    public static final int PADDING_RIGHT = Util.dipToPixel2(20);
    public static final int PADDING_VERTICAL = Util.dipToPixel2(16);
    public static final int TEXT_PADDING = Util.dipToPixel2(13);
    public static final int DIVIDER_HEIGHT = (int) (Util.dipToPixel4(0.33f) + 0.5f);

    public int touchX;
    public int touchY;

    public AvatarWithPointView avatar;
    public AnimImageView icon;
    public TextView contentText;
    public TextView timeText;

    public MsgAuthorMsgView(Context context) {
        super(context);
        initViews(context);
        setOnTouchListener((View view, MotionEvent event) -> {
            touchX = (int) event.getX();
            touchY = (int) event.getRawY();
            return false;
        });
    }

    private void initViews(Context context) {
        avatar = new AvatarWithPointView(context);
        avatar.setLayoutParams(new RelativeLayout.LayoutParams(AVATAR_SIZE, AVATAR_SIZE));
        icon = new AnimImageView(context);
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(ICON_SIZE, ICON_SIZE);
        iconLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        icon.setLayoutParams(iconLp);
        RelativeLayout avatarLayout = new RelativeLayout(context);
        avatarLayout.setLayoutParams(new LayoutParams(AVATAR_SIZE, AVATAR_SIZE));
        avatarLayout.addView(avatar);
        avatarLayout.addView(icon);

        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        contentText.setTextColor(0xff4a4a4a);
        contentText.setMaxLines(2);
        contentText.setPadding(TEXT_PADDING, 0, TEXT_PADDING, 0);
        LayoutParams contentLp = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLp.weight = 1;
        contentText.setLayoutParams(contentLp);

        timeText = new TextView(context);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        timeText.setTextColor(0x58222222);
        timeText.setMaxLines(1);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(PADDING_LEFT, PADDING_VERTICAL, PADDING_RIGHT, PADDING_VERTICAL);
        row.addView(avatarLayout);
        row.addView(contentText);
        row.addView(timeText);

        View divider = new View(context);
        divider.setBackgroundColor(0x1a222222);
        LayoutParams dividerLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DIVIDER_HEIGHT);
        dividerLp.leftMargin = PADDING_LEFT + AVATAR_SIZE + TEXT_PADDING;
        divider.setLayoutParams(dividerLp);

        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(row);
        addView(divider);
        setBackgroundResource(R.drawable.message_list_item_bg);
    }

    public void setAvatarUrl(String url) {
        MessageUiHelper.loadImageInto(avatar, url, AVATAR_SIZE, AVATAR_SIZE);
    }

    /** The small icon at the avatar's corner; none when the url is empty. */
    public void setIcon(String url) {
        icon.setVisibility(url == null || url.isEmpty() ? GONE : VISIBLE);
        MessageUiHelper.loadAnimImageInto(icon, url, ICON_SIZE, ICON_SIZE);
    }

    public int getTouchX() {
        return touchX;
    }

    public int getTouchY() {
        return touchY;
    }
}
