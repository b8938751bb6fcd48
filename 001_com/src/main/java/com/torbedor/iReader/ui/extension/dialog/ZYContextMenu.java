/*
 * Shows either an icon menu or a text menu of Aliquot items as the content of a ButtonsDialog.
 * Every constructor first styles the title bar and then adds a cancel item whose selection
 * dismisses the dialog, so every menu comes with that item already in place. The show methods set
 * the title only when text is given, build the menu view, swap it in with replaceContentView and
 * then show the dialog.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.MenuVerticals;
import com.torbedor.iReader.View.box.MenuVerticals_IMG;
import com.torbedor.iReader.View.box.listener.ListenerSlideText;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.read.R;

import app.view.callback.AliquotListener;

import java.util.ArrayList;

import nd.ButtonsDialog;

import app.util2.StringUtil;

public class ZYContextMenu extends ButtonsDialog {
    /**
     * Styling is skipped when there is no title bar; otherwise its first child must be a TextView
     * with margin layout params. An 8dp bottom padding goes under the title text.
     */
    private void initTitle() {
        if (this.titleBar == null) {
            return;
        }
        TextView tv = (TextView) this.titleBar.getChildAt(0);
        tv.setPadding(0, 0, 0, Util.dipToPixel(APP.getAppContext(), 8));
        tv.setTextColor(getContext().getResources().getColor(R.color.setting_dialog_title_text_color));
        // In pixels, because getDimension already returns pixels.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.font_size_larger));
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tv.getLayoutParams();
        // The title grows to fit its text.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tv.setLayoutParams(params);
    }

    private void setTitleById(int titleId) {
        setTitle(titleId);
    }

    private void setMessageText(String text) {
        setConfirmTipText(text);
    }

    public ZYContextMenu(Context context) {
        super(context, R.style.DialogYesDimEnabled);
        initTitle();
        initCancelButton();
    }

    public ZYContextMenu(Context context, int width, int height) {
        super(context, width, height);
        initTitle();
        initCancelButton();
    }

    public ZYContextMenu(Context context, int resId, int width, int height) {
        super(context, resId, width, height);
        initTitle();
        initCancelButton();
    }

    public ZYContextMenu(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, int viewId) {
        super(context, cancelable, cancelListener, viewId);
        initTitle();
        initCancelButton();
    }

    public void showImageMenu(ArrayList<Aliquot> menuItems, int width, AliquotListener clickListener) {
        // Passes an empty title, so a title that is already set stays.
        showImageMenu("", menuItems, width, clickListener);
    }

    public void showImageMenu(String titleText, ArrayList<Aliquot> menuItems, int width, AliquotListener clickListener) {
        // An empty title leaves the current title untouched.
        if (!StringUtil.isEmpty(titleText)) {
            setTitleText(titleText);
        }

        // Items are spaced 10dp apart, aligned left and centered vertically.
        MenuVerticals_IMG menu = new MenuVerticals_IMG(getContext());
        menu.setListenerAliquot(clickListener);
        menu.setSpace(Util.dipToPixel(getContext(), 10));
        menu.addAliquots(menuItems, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        replaceContentView(menu);
        // Calls the inherited show directly, skipping any override of show() below this class.
        super.show();
    }

    public void build(ArrayList<Aliquot> menuItems, int width, ListenerSlideText clickListener) {
        // Same as showMenu with no title and zero drawable padding.
        showMenu("", menuItems, width, 0, clickListener);
    }

    public void showMenu(ArrayList<Aliquot> menuItems, int width, int paddingSpace, ListenerSlideText clickListener) {
        showMenu("", menuItems, width, paddingSpace, clickListener);
    }

    public void showMenu(String titleText, ArrayList<Aliquot> menuItems, int width, int paddingSpace, ListenerSlideText clickListener) {
        if (!StringUtil.isEmpty(titleText)) {
            setTitleText(titleText);
        }

        MenuVerticals menu = new MenuVerticals(getContext());
        menu.setListenerSlideText(clickListener);
        menu.setDrawablePadding(paddingSpace);
        // The caller's paddingSpace becomes the drawable padding, while the menu's own padding
        // space is fixed at 24dp.
        menu.setPaddingSpace(Util.dipToPixel(getContext(), 24));
        menu.addAliquots(menuItems, width);
        replaceContentView(menu);
        // Unlike showImageMenu, this goes through show(), so a subclass override of show() is
        // honored.
        show();
    }

    public void initCancelButton() {

        // Loads the items from the cancel string array with a one-element flag array set to true.
        // The first color comes from the dialog's context and the other two from APP resources.
        showItems(R.array.cancel, new Boolean[]{true}, getContext().getResources().getColor(R.color.color_font_default_title_dialog), // 加载默认颜色
                APP.getResources().getColor(R.color.color_font_default_hint_dialog),
                APP.getResources().getColor(R.color.color_font_default_hint_dialog));
        // Any selection closes the dialog, whatever its text, position or value.
        setCompoundChangeListener(new Listener_CompoundChange() {
            @Override
            public void onCompoundChangeListener(View v, CharSequence itemText, int pos, Object obj) {
                dismiss();
            }
        });
    }


}
