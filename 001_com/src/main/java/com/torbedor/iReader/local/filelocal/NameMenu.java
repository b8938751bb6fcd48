/*
 * Builds a two-entry menu view from the day or night layout, sets optional labels, colours the
 * entry matching type with the theme's red font colour, and forwards taps to a NameMenuListener.
 * Labels and listener are read from fields, so setLabels must come before createView to take
 * effect, and setListener must come before the first tap.
 */
package com.torbedor.iReader.local.filelocal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;

public class NameMenu
{
    public ViewGroup menuView;
    public Context context;
    public NameMenuListener listener;
    /**
     * A value of 1 highlights the phone entry; every other value highlights the import entry.
     */
    public int type;
    public String[] labels;
    public TextView importView;
    public TextView phoneView;

    public NameMenu(Context context, int type)
    {
        this.context = context;
        this.type = type;
    }

    public ViewGroup createView()
    {
        menuView = (LinearLayout) LayoutInflater.from(context).inflate(ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? R.layout.localbook_name_menu_night : R.layout.localbook_name_menu, null);
        importView = menuView.findViewById(R.id.localbook_menu_name_import);
        phoneView = menuView.findViewById(R.id.localbook_menu_name_phone);
        importView.setOnClickListener(clickListener);
        phoneView.setOnClickListener(clickListener);
        // Fewer than two labels keeps the texts from the layout.
        if (labels != null && labels.length >= 2)
        {
            importView.setText(labels[0]);
            phoneView.setText(labels[1]);
        }
        TextView curType = importView;
        switch (type)
        {
            case 1:
                curType = phoneView;
                break;
        }
        int color = ThemeManager.getInstance().getColor(ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? R.color.theme_red_font_night_color : R.color.theme_red_font_color);
        curType.setTextColor(color);
        return menuView;
    }

    public View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if (id == R.id.localbook_menu_name_import)
            {
                // listener is not checked for null, so a tap before setListener throws.
                listener.onImport();
            } else if (id == R.id.localbook_menu_name_phone)
            {
                listener.onPhone();

            }
        }
    };

    public void setListener(NameMenuListener listener)
    {
        this.listener = listener;
    }

    public void setLabels(String[] labels)
    {
        this.labels = labels;
    }

    public interface NameMenuListener
    {
        void onImport();

        void onPhone();
    }
}
