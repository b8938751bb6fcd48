/*
 * Builds a group-entry row in code. A 46.67dp avatar sits on the left, and a RelativeLayout on the
 * right holds a title, a one-line content text below it, a divider below that and a right arrow
 * centred vertically. initViews runs from the constructor, creates the children and exposes the
 * avatar, both texts and the divider as public fields. setAvatarUrl later loads the avatar image
 * through MessageUiHelper at AVATAR_SIZE.
 */
package com.torbedor.iReader.message.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.tools.Util;

import push2.MessageUiHelper;

public class MsgGroupView extends LinearLayout {
    /**
     * The int cast truncates the converted 46.67dp to whole pixels.
     */
    public static final int AVATAR_SIZE = (int) Util.dipToPixel4(46.67f);
    public static final int ARROW_RIGHT_MARGIN = Util.dipToPixel2(20);
    public static final int TITLE_LEFT_PADDING = Util.dipToPixel2(12);
    public static final int ARROW_WIDTH = Util.dipToPixel2(7);
    public static final int ARROW_HEIGHT = Util.dipToPixel2(12);
    public static final int CONTENT_TOP_MARGIN = Util.dipToPixel2(8);
    public static final int TITLE_TOP_MARGIN = Util.dipToPixel2(21);
    public static final int TITLE_RIGHT_MARGIN = Util.dipToPixel2(35);
    /**
     * Rounded to the nearest pixel by adding 0.5 before the cast, the same way as the divider
     * constant in the other message rows.
     */
    public static final int DIVIDER_HEIGHT = (int) (Util.dipToPixel4(0.33f)+ 0.5f);

    public AvatarWithPointView avatar;

    public TextView titleText;
    public TextView contentText;
    public View divider;

    public MsgGroupView(Context context) {
        this(context, null);
    }

    public MsgGroupView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MsgGroupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public final void initViews(Context context) {
        avatar = new AvatarWithPointView(context);
        avatar.setLayoutParams(new LinearLayout.LayoutParams(AVATAR_SIZE, AVATAR_SIZE));
        // CENTER_CROP fills the square avatar box and crops any image that is not square.
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // 消息描述
        RelativeLayout msgLayout = new RelativeLayout(context);
        // The 12dp left padding separates the text block from the avatar.
        msgLayout.setPadding(TITLE_LEFT_PADDING,0,0,0);
        msgLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        msgLayout.setGravity(Gravity.CENTER_VERTICAL);

        // 标题
        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleText.setTextColor(0xff222222);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        // The id lets contentText place itself BELOW the title inside the RelativeLayout.
        titleText.setId(R.id.id_tv_title);
        titleText.setIncludeFontPadding(false);
        // The title and the content both get a 35dp right margin to stay clear of the arrow. The
        // arrow takes its 7dp width plus a 20dp right margin, 27dp in all, which leaves an 8dp
        // gap.
        titleText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams) titleText.getLayoutParams()).topMargin = TITLE_TOP_MARGIN;
        ((RelativeLayout.LayoutParams) titleText.getLayoutParams()).rightMargin = TITLE_RIGHT_MARGIN;

        // 消息内容
        contentText = new TextView(context);
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        contentText.setTextColor(0xa5222222);
        contentText.setMaxLines(1);
        contentText.setIncludeFontPadding(false);
        contentText.setEllipsize(TextUtils.TruncateAt.END);
        contentText.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        ((RelativeLayout.LayoutParams) contentText.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.id_tv_title);
        ((RelativeLayout.LayoutParams) contentText.getLayoutParams()).topMargin = CONTENT_TOP_MARGIN;
        ((RelativeLayout.LayoutParams) contentText.getLayoutParams()).rightMargin = TITLE_RIGHT_MARGIN;
        // This id anchors the divider's BELOW rule.
        contentText.setId(R.id.id_tv_content);

        // 底部分割线
        divider = new View(context);
        divider.setBackgroundColor(0x1a222222);
        // The divider sits under the content with a 21dp top margin, the same as the title's top
        // margin, so the text block has equal space above and below.
        divider.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DIVIDER_HEIGHT));
        ((RelativeLayout.LayoutParams) divider.getLayoutParams()).addRule(RelativeLayout.BELOW,R.id.id_tv_content);
        ((RelativeLayout.LayoutParams) divider.getLayoutParams()).topMargin = TITLE_TOP_MARGIN;

        // 右箭头
        ImageView arrow = new ImageView(context);
        arrow.setLayoutParams(new RelativeLayout.LayoutParams(ARROW_WIDTH, ARROW_HEIGHT));
        // The arrow bitmap is fetched through VolleyLoader from the drawable id and set directly
        // on the image view.
        arrow.setImageBitmap(VolleyLoader.getInstance().get(context, R.drawable.arrow_next));
        ((RelativeLayout.LayoutParams) arrow.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((RelativeLayout.LayoutParams) arrow.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
        ((RelativeLayout.LayoutParams) arrow.getLayoutParams()).rightMargin = ARROW_RIGHT_MARGIN;

        msgLayout.addView(titleText);
        msgLayout.addView(contentText);
        msgLayout.addView(divider);
        // The arrow is positioned only against the parent's right edge and vertical centre, with
        // no rule tying it to the texts.
        msgLayout.addView(arrow);

        // 整个view
        setPadding(ARROW_RIGHT_MARGIN,0,0,0);
        setOrientation(HORIZONTAL);
        // The whole row pads 20dp on the left, reusing ARROW_RIGHT_MARGIN's value, and centres the
        // avatar vertically against the taller text block.
        setGravity(Gravity.CENTER_VERTICAL);
        addView(avatar);
        addView(msgLayout);
        setBackgroundResource(R.drawable.message_list_item_bg);
    }

    /**
     * Loading, caching and failure handling are left to MessageUiHelper.loadImageInto; this method
     * only passes the url and the square AVATAR_SIZE.
     */
    public void setAvatarUrl(String url) {
        MessageUiHelper.loadImageInto(avatar, url, AVATAR_SIZE, AVATAR_SIZE);
    }
}
