/*
 * Builds a three-entry sort menu from the day or night layout, may relabel it, paints the entry
 * for the current sort type in the theme's red font colour, and routes taps to SortMenuListener.
 * createView reads labels and sortType when it runs, so later setLabels calls do not change a view
 * already built. A tap only notifies the listener; the highlight stays where it was.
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

public class SortMenu
{
    public ViewGroup menuView;
    public Context context;
    public SortMenuListener listener;
    /**
     * A value of 1 selects the name entry, 2 the size entry, and any other value the time entry.
     */
    public int sortType;
    public String[] labels;
    public TextView timeView;
    public TextView nameView;
    public TextView sizeView;

    public SortMenu(Context context, int sortType)
    {
        this.context = context;
        this.sortType = sortType;
    }

    public ViewGroup createView()
    {
        menuView = (LinearLayout) LayoutInflater.from(context).inflate(ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? R.layout.localbook_sort_menu_night : R.layout.localbook_sort_menu, null);
        timeView = menuView.findViewById(R.id.localbook_menu_time);
        nameView = menuView.findViewById(R.id.localbook_menu_name);
        sizeView = menuView.findViewById(R.id.localbook_menu_size);
        timeView.setOnClickListener(clickListener);
        nameView.setOnClickListener(clickListener);
        sizeView.setOnClickListener(clickListener);
        // Labels apply only when at least three are given, in time, name, size order; otherwise
        // the layout texts stay.
        if (labels != null && labels.length >= 3)
        {
            timeView.setText(labels[0]);
            nameView.setText(labels[1]);
            sizeView.setText(labels[2]);
        }
        TextView curType = timeView;
        switch (sortType)
        {
            case 1:
                curType = nameView;
                break;
            case 2:
                curType = sizeView;
                break;
        }
        // Night mode picks the night variant of the highlight colour, matching the layout chosen
        // above.
        int color = ThemeManager.getInstance().getColor(ConfigMgr.getInstance().getGeneralConfig().mEnableNight ? R.color.theme_red_font_night_color : R.color.theme_red_font_color);
        curType.setTextColor(color);
        return menuView;
    }

    public View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The listener must be set before any click, or this throws.
            int id = v.getId();
            if (id == R.id.localbook_menu_time)
            {
                listener.onSortByTime();
            } else if (id == R.id.localbook_menu_name)
            {
                listener.onSortByName();
            } else if (id == R.id.localbook_menu_size)
            {
                listener.onSortBySize();
            }
        }
    };

    public void setListener(SortMenuListener listener)
    {
        this.listener = listener;
    }

    public void setLabels(String[] labels)
    {
        this.labels = labels;
    }

    public interface SortMenuListener
    {
        void onSortByTime();

        void onSortByName();

        void onSortBySize();
    }
}
