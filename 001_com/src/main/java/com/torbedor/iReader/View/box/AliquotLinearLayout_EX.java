package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.ui.extension.view.ThemeLinearLayout;
import com.torbedor.read.R;

import java.util.List;

import listener.ModuleListener;
import menu.MenuModule;

/**
 * A bottom menu row: one text item per MenuModule (tagged with it), splitting the row equally
 * unless an item width is set; a click reports the item's module to the module listener.
 */
public class AliquotLinearLayout_EX extends ThemeLinearLayout implements OnThemeChangedListener {
    public List<MenuModule> modules;
    public ModuleListener listenerModule;
    public int itemWidth;

    public AliquotLinearLayout_EX(Context context) {
        super(context);
    }

    public void setListener_Module(ModuleListener listener) {
        listenerModule = listener;
    }

    /** Builds the row; with divider, a thin line separates neighbouring items. */
    public void initModules(List<MenuModule> list, int backgroundRes, boolean divider) {
        removeAllViews();
        modules = list;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (backgroundRes != 0) {
            setBackgroundID(backgroundRes);
        }
        if (divider) {
            setShowDividers(SHOW_DIVIDER_MIDDLE);
            android.graphics.drawable.GradientDrawable line = new android.graphics.drawable.GradientDrawable();
            line.setColor(APP.mITheme.loadColor(R.color.color_font_box_Subject));
            line.setSize(1, 1);
            setDividerDrawable(line);
        }
        int size = list == null ? 0 : list.size();
        for (int i = 0; i < size; i++) {
            MenuModule module = list.get(i);
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setSingleLine();
            item.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_medium));
            item.setTextColor(APP.mITheme.loadColor(R.color.color_font_box_Subject));
            item.setText(module.title);
            item.setTag(module);
            item.setOnClickListener(itemClick);
            addView(item, itemParams(module.width));
        }
    }

    private LayoutParams itemParams(int width) {
        int w = width > 0 ? width : itemWidth;
        LayoutParams params = new LayoutParams(w > 0 ? w : 0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = w > 0 ? 0 : 1;
        return params;
    }

    /** The module with this id, or null. */
    public MenuModule getModule(int id) {
        int size = modules == null ? 0 : modules.size();
        for (int i = 0; i < size; i++) {
            if (modules.get(i).id == id) {
                return modules.get(i);
            }
        }
        return null;
    }

    /** Every item takes this width in pixels; 0 lets them share the row equally. */
    public void setItemWidth(int width) {
        itemWidth = width;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setLayoutParams(itemParams(((MenuModule) child.getTag()).width));
        }
    }

    /** Shows the module's current title on its item. */
    public void updateModule(MenuModule module) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((MenuModule) child.getTag()).id == module.id) {
                ((TextView) child).setText(module.title);
                child.setLayoutParams(itemParams(module.width));
                return;
            }
        }
    }

    public View.OnClickListener itemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listenerModule != null) {
                listenerModule.onModuleClick(v, (MenuModule) v.getTag());
            }
        }
    };

    @Override
    public void onThemeChanged(boolean refreshUI) {
        setTheme();
        int color = APP.mITheme.loadColor(R.color.color_font_box_Subject);
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(color);
        }
    }
}
