package com.torbedor.iReader.ui.view.widget.titlebar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.toolbar.ZYToolbar;
import com.vellelor.iReaderFree.R;

/**
 * Title bar of the app's pages: a toolbar with a centred-left title view and text or icon menus
 * at its end.
 */
public class TitleBar extends ZYToolbar {
    public TextView titleView;

    public TitleBar(Context context) {
        super(context);
        initTitle(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTitle(context);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTitle(context);
    }

    public final void initTitle(Context context) {
        titleView = new TextView(context);
        titleView.setSingleLine();
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public CharSequence getTitle() {
        return titleView == null ? null : titleView.getText().toString();
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setTitleSize(int sp) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setTitleColor(ColorStateList colors) {
        if (colors != null) {
            titleView.setTextColor(colors);
        }
    }

    public void setTitlePadding(int padding) {
        titleView.setPadding(padding, titleView.getPaddingTop(), padding, titleView.getPaddingBottom());
    }

    public void setContentInsetLeft(int inset) {
        setContentInsetsAbsolute(inset, getContentInsetRight());
    }

    /** A click listener on the title only (no ripple is drawn for it). */
    public void setTitleOnClickListenerWithoutWaterWave(View.OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    public void setNavigationIconDefault() {
        setNavigationIcon(R.drawable.titlebar_navi_icon_white);
    }

    /** Adds a menu at the end of the bar; a click on its view goes to the menu's listener. */
    public void addMenu(final Menu<? extends View> menu) {
        if (menu == null) {
            return;
        }
        menu.setContext(getContext());
        View view = menu.getMenuView();
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menu.mOnMenuClickListener != null) {
                    menu.mOnMenuClickListener.onClick(v);
                }
            }
        });
        if (view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.END | Gravity.CENTER_VERTICAL));
        }
    }
}
