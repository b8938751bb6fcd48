/*
 * Wraps CustomDialog with a GroupButtonUnSelected button row. init runs the parent setup and then
 * setupButtons, which finds the group inside buttonLayout, gives its items wrap-content layout
 * params of the dialog button height, right-aligns the bottom row and sets the dialog width to the
 * screen width minus 50dp. The item setters then put texts, per-item values and colors or
 * backgrounds on that group, and setCompoundChangeListener routes button taps to a caller's
 * listener. Every item setter returns early while buttonGroup is null, so nothing is applied if
 * buttonLayout was absent at init.
 */
package nd;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

/**
 * 带按钮组的 Dialog
 *
 */
public class ButtonsDialog extends CustomDialog {

    /**
     * Assigned only by setupButtons; stays null when buttonLayout is null at init.
     */
    public GroupButtonUnSelected buttonGroup;

    /**
     * Last listener given to setCompoundChangeListener, kept even when buttonGroup is null.
     */
    public Listener_CompoundChange compoundListener;

    /**
     * Defaults to the DialogYesDimEnabled style.
     */
    public ButtonsDialog(Context context) {
        super(context, R.style.DialogYesDimEnabled);
    }

    public ButtonsDialog(Context context, int theme) {
        super(context, theme);
    }

    public ButtonsDialog(Context context, int theme, int titleResId) {
        super(context, theme, titleResId);
    }

    public ButtonsDialog(Context context, int theme, int titleResId, int contentResId) {
        super(context, theme, titleResId, contentResId);
    }

    public ButtonsDialog(Context context, boolean backCancelable, OnCancelListener cancelListener, int theme) {
        super(context, backCancelable, cancelListener, theme);
    }

    /**
     * 设置列表项的文字与颜色
     *
     * @param textArray
     * @param item
     * @param color
     * @param colorMid
     * @param colorleft
     */
    public void setItemsAndColors(CharSequence[] textArray, Object[] item, int color, int colorMid, int colorleft) {

        if (buttonGroup == null) {
            return;
        }
        // Text color is always the alert-hint resource here. The three int parameters map as
        // follows: color goes to the right item, colorMid to the middle one and colorleft to the
        // left one.
        buttonGroup.setColor(R.color.color_font_alert_hint);
        buttonGroup.setItemBackgrounds(R.drawable.ripple_rect_bg, R.drawable.ripple_rect_bg, R.drawable.ripple_rect_bg);
        buttonGroup.setColorLeft(colorleft);
        buttonGroup.setColorRight(color);
        buttonGroup.setColorMiddle(colorMid);
        buttonGroup.setItemValue(item);
        buttonGroup.setItems(textArray);
    }

    public void setupButtons() {
        if (buttonLayout == null) {
            return;
        }
        buttonGroup = (GroupButtonUnSelected) buttonLayout.findViewById(R.id.alert_group_btn_id);
        // The bottom row is right-aligned, and reassigning its own layout params makes it lay out
        // again with the new gravity.
        if (buttonGroup.getBottomLayout() != null) {
            buttonGroup.getBottomLayout().setGravity(Gravity.END);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) buttonGroup.getBottomLayout()
                    .getLayoutParams();
            if (params != null) {
                buttonGroup.getBottomLayout().setLayoutParams(params);
            }
        }

        int width = APP.getResources().getDimensionPixelOffset(R.dimen.zy_dialog_btn_width);
        int height = APP.getResources().getDimensionPixelOffset(R.dimen.zy_dialog_btn_height);

        // Both params are wrap-content wide and zy_dialog_btn_height tall; only the second one
        // carries a left margin of padding_margin_12.
        LinearLayout.LayoutParams one = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        LinearLayout.LayoutParams two = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        two.leftMargin = APP.getResources().getDimensionPixelOffset(R.dimen.padding_margin_12);
        buttonGroup.setItemLayoutParams(one, two);
        // The dialog width is the display width minus 50dp, as converted by Util.dipToPixel.
        int dialogWidth = DeviceInfor.DisplayWidth() - Util.dipToPixel(APP.getAppContext(), 50);
        setWidth(dialogWidth);
    }

    @Override
    public void init(Context context) {
        // super.init comes first; setupButtons reads buttonLayout after that call and does nothing
        // if it is still null.
        super.init(context);
        setupButtons();
    }

    public GroupButtonUnSelected getButtonGroup() {
        return buttonGroup;
    }

    @Nullable
    public LinearLayout getButtonLayout() {
        return buttonLayout;
    }

    /**
     * Uses the title-bar selector as all three item backgrounds and loads the texts from the array
     * resource id, without touching the left, middle or right colors.
     */
    public void setItemsByRes(int textArray, Object[] item) {
        if (buttonGroup == null) {
            return;
        }
        buttonGroup.setColor(R.color.color_font_alert_hint);
        buttonGroup.setItemBackgrounds(R.drawable.online_title_bar_item_bg_sel, R.drawable.online_title_bar_item_bg_sel,
                R.drawable.online_title_bar_item_bg_sel);
        buttonGroup.setItemValue(item);
        buttonGroup.setItemsRes(textArray);
    }

    /**
     * Resolves the array resource id to a CharSequence[] through APP resources and forwards the
     * colors unchanged to setItemsAndColors.
     */
    public void showItems(int textArray, Object[] item, final int color, final int colorMid, int colorleft) {
        setItemsAndColors(APP.getResources().getTextArray(textArray), item, color, colorMid, colorleft);
    }

    /**
     * Despite the names, the three ints reach setItemBackgrounds in the order colorMid, color,
     * colorleft, so callers pass drawable ids here.
     */
    public void setItemsWithColorsRes(int textArray, Object[] item, int color, int colorMid, int colorleft) {
        if (buttonGroup == null) {
            return;
        }
        buttonGroup.setColor(R.color.color_font_alert_hint);
        buttonGroup.setItemBackgrounds(colorMid, color, colorleft);
        buttonGroup.setItemValue(item);
        buttonGroup.setItemsRes(textArray);
    }

    /**
     * Updates the item values first, then marks the item at index as clickable or not through the
     * group.
     */
    public void setItemsSelectable(int index, Object[] item, boolean clickable) {
        if (buttonGroup == null) {
            return;
        }
        buttonGroup.setItemValue(item);
        buttonGroup.setItemsSelectable(index, clickable);
    }

    /**
     * The listener is attached only if the group already exists; setupButtons does not attach the
     * stored one later.
     */
    public void setCompoundChangeListener(Listener_CompoundChange listener) {
        compoundListener = listener;
        if (buttonGroup != null) {
            buttonGroup.setCompoundChangeListener(compoundListener);
        }
    }

    @Nullable
    public LinearLayout getRootLayout() {
        return rootLayout;
    }

}
