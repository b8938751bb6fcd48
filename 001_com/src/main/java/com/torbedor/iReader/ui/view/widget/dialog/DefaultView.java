/*
 * Builds the stock header, body and footer views for dialogs from fixed layouts, and each method
 * returns a detached ViewGroup that the caller places itself. Body views inflate against the
 * current activity when there is one and fall back to the application context, while headers and
 * footers always use the application context. Footers pass button clicks to an
 * IDefaultFooterListener as numeric event codes. The methods share no state, so a caller can
 * combine any subset of header, body and footer.
 */
package com.torbedor.iReader.ui.view.widget.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.vellelor.iReaderFree.R.ViewId;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;

import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;

import app.util2.StringUtil;

public class DefaultView {

/**
 * Sentinel for the int colour and icon arguments below: a value equal to -1 leaves that part of
 * the view at its layout default.
 */
public static final int INVALID = -1;

/**
 * Shows msg when it is non-empty and otherwise the styled sp, so a caller that wants spanned text
 * passes an empty or null msg.
 */
public static ViewGroup getDefaultContent(String msg, SpannableStringBuilder sp) {
    // An activity context gives the inflated views the activity's theme; the application context
    // is used only when no activity is current.
    Context context = APP.getCurrActivity();
    if (null == context) {
        context = APP.getAppContext();
    }

    ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.alert_delete_base, null);
    Util.applyAlertDialogCenterMargin(view);
    TextView text_show = view.findViewById(ViewId.delete_source_show);
    if (StringUtil.isEmpty(msg)) {
        text_show.setText(sp);
    } else {
        text_show.setText(msg);

    }
    CheckBox checkbox = view.findViewById(ViewId.delete_source_checkbox);
    // The layout includes a checkbox, which this plain message body hides.
    checkbox.setVisibility(View.GONE);
    return view;
}


/**
 * 创建默认的底部pair
 *
 * @param btnNum 按钮个数
 *               itemValue 按钮文案
 *               color 按钮文字颜色
 *               gl 监听器
 **/
public static ViewGroup getDefaultFooter(int btnNum, Object[] itemValue, int colorRes, int colorMiddle, int
        colorEnd, Listener_CompoundChange gl) {
    // Builds a row of btnNum buttons labelled from itemValue. The mapping is crossed: colorEnd
    // goes to the left button and colorRes to the right one. Each of the three colours is applied
    // only when it differs from INVALID. The listener is attached after show(btnNum), and a null
    // gl leaves no listener set.
    GroupButtonUnSelected unSelect = new GroupButtonUnSelected(APP
            .getAppContext());
    // Full width and wrapped height,
    // centered in a RelativeLayout parent.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    unSelect.setLayoutParams(params);
    unSelect.setColor(R.color.color_common_text_tertiary);
    unSelect.setBackgroundID(R.drawable.common_buttons_l_selector, R.drawable
            .common_buttons_r_selector, R.drawable.common_buttons_l_selector);
    if (colorEnd != INVALID) {
        unSelect.setColorLeft(colorEnd);
    }

    if (colorRes != INVALID) {
        unSelect.setColorRight(colorRes);
    }

    if (colorMiddle != INVALID) {
        unSelect.setColorMiddle(colorMiddle);
    }

    unSelect.setItemValue(itemValue);
    unSelect.show(btnNum);
    if (gl != null) {
        unSelect.setCompoundChangeListener(gl);
    }
    return unSelect;
}

/**
 * 获取Dialog 默认的Header，标题为空时返回null
 */
public static ViewGroup getDefaultHeader(String title, int gravity, int deLeft, View.OnClickListener click) {
    // Returns null when title is null or empty, so callers must treat the header as optional. With
    // a title, gravity applies to the title text. The close icon gets image deLeft only when
    // deLeft is not INVALID, and a null click keeps the icon without a handler.
    ViewGroup viewGroup = null;
    if (!TextUtils.isEmpty(title)) {
        RelativeLayout headerLayout = (RelativeLayout) LayoutInflater.from(APP.getAppContext()).inflate(R.layout.zydialog_view_header, null);
        TextView textView = (TextView) headerLayout.findViewById(ViewId.tv_title);
        textView.setText(title);
        textView.setGravity(gravity);
        if (deLeft != INVALID) {
            ImageView iv_close = (ImageView) headerLayout.findViewById(ViewId.iv_close);
            iv_close.setImageResource(deLeft);
            if (click != null) {
                iv_close.setOnClickListener(click);
            }
        }
        viewGroup = headerLayout;
    } else {
        viewGroup = null;
    }
    return viewGroup;
}


/**
 * Plain-text body from a different layout that reuses the same text view id; unlike the other
 * overload it applies gravity and skips the centre-margin adjustment.
 */
public static ViewGroup getDefaultContent(String msg, int gravity) {

    Context context = APP.getCurrActivity();
    if (null == context) {
        context = APP.getAppContext();
    }

    ViewGroup view = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.alert_txt_base, null);

    TextView text_show = view.findViewById(ViewId.delete_source_show);
    text_show.setGravity(gravity);
    text_show.setText(msg);
    return view;
}

/**
 * Two-button footer with the cancel label on the left and the ok label on the right, and no extra
 * info, so listener events carry null.
 */
public static ViewGroup getDefaultFooter(IDefaultFooterListener listener) {
    return getDefaultFooter(APP.getString(R.string.btn_cancel), APP.getString(R.string.btn_ok), listener, null);
}

/**
 * The left button and the vertical divider appear only when left is non-empty. Without a left
 * button, the right one takes the single-button background instead of the right-half one. The
 * click handlers capture extInfo and return it with each event, and a null listener leaves both
 * buttons without handlers.
 */
public static ViewGroup getDefaultFooter(String left, String right, final IDefaultFooterListener listener, final Object extInfo) {
    ViewGroup viewGroup = null;

    RelativeLayout footerLayout = (RelativeLayout) LayoutInflater.from(APP.getAppContext()).inflate(R.layout.zydialog_view_footer, null);
    TextView rightTextView = (TextView) footerLayout.findViewById(ViewId.zy_dialog_footer_right);
    TextView leftTextView = (TextView) footerLayout.findViewById(ViewId.zy_dialog_footer_left);
    View verticalDivider = footerLayout.findViewById(ViewId.zy_dialog_footer_divider_v);
    boolean isShowLeft = !StringUtil.isEmpty(left);
    if (!isShowLeft) {
        verticalDivider.setVisibility(View.GONE);
        leftTextView.setVisibility(View.GONE);
    } else {
        verticalDivider.setVisibility(View.VISIBLE);
        leftTextView.setVisibility(View.VISIBLE);
        leftTextView.setText(left);
        if (listener != null) {
            leftTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 12: 左侧按钮事件
                    listener.onEvent(12, extInfo);
                }
            });
        }

    }
    rightTextView.setText(right);
    int bgId = isShowLeft ? R.drawable.select_zydialog_footer_right : R.drawable.select_zydialog_footer_single;
    rightTextView.setBackgroundResource(bgId);
    if (listener != null) {
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 11: 右侧按钮事件
                listener.onEvent(11, extInfo);
            }
        });
    }
    viewGroup = footerLayout;
    // Width fills the parent and height is fixed at 50 dp, converted to pixels for the current
    // density; the params are FrameLayout params, so they fit a FrameLayout parent.
    viewGroup.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Util.dipToPixel(APP.getAppContext(), 50)));
    return viewGroup;
}

/**
 * Simpler footer on a LinearLayout-based layout: it has no divider and no background swap, and its
 * events always carry null instead of extra info.
 */
public static ViewGroup getDefaultFooter(String left, String right, final IDefaultFooterListener listener) {
    ViewGroup viewGroup = null;

    LinearLayout footerLayout = (LinearLayout) LayoutInflater.from(APP.getAppContext()).inflate(R.layout.zydialog_view_footer_base, null);
    TextView rightTextView = (TextView) footerLayout.findViewById(ViewId.zy_dialog_footer_right);
    TextView leftTextView = (TextView) footerLayout.findViewById(ViewId.zy_dialog_footer_left);

    boolean isShowLeft = !StringUtil.isEmpty(left);
    if (!isShowLeft) {
        leftTextView.setVisibility(View.GONE);
    } else {
        leftTextView.setVisibility(View.VISIBLE);
        leftTextView.setText(left);
        if (listener != null) {
            leftTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 12: 左侧按钮事件
                    listener.onEvent(12, null);
                }
            });
        }

    }
    rightTextView.setText(right);
    if (listener != null) {
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 11: 右侧按钮事件
                listener.onEvent(11, null);
            }
        });
    }
    viewGroup = footerLayout;
    viewGroup.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, Util.dipToPixel(APP.getAppContext(), 50)));
    return viewGroup;
}


}
