/*
 * Opens a small pop-up holding a single delete entry beside a cartoon row's more button. The
 * entry's background follows the current night-mode setting, and its text colors are faded
 * versions of the content color. The pop-up and this listener are handed to a
 * CartoonDeleteClickListener, which reads the binder and item back from these public fields when
 * delete is tapped.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cartoon.ParserPaints;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import app.reader.detainment.ThemeColors;

public class CartoonMenuClickListener implements View.OnClickListener {
    public final CartoonItemBinder binder;
    public final DownloadItemViewHolder holder;
    public final ParserPaints paints;

    public CartoonMenuClickListener(CartoonItemBinder binder, DownloadItemViewHolder holder, ParserPaints paints) {
        this.binder = binder;
        this.holder = holder;
        this.paints = paints;
    }

    @Override
    public void onClick(View v) {
        LayoutInflater inflater = (LayoutInflater) binder.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root means the pop-up takes its size only from the WRAP_CONTENT
        // values passed below.
        View view = inflater.inflate(R.layout.download_op_menu, null);
        TextView delete = (TextView) view.findViewById(R.id.menu_delete);

        // The night flag is read on each tap, so a theme change between taps is picked up.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            delete.setBackgroundResource(R.drawable.booklibrary_right_menu_night_bg);
        } else {
            delete.setBackgroundResource(R.drawable.booklibrary_right_menu_bg);
        }

        int defaultColor = binder.context.getResources().getColor(R.color.colorContent);

        // The other two state colors are derived from this already-faded value, not from the raw
        // resource color.
        defaultColor = ThemeColors.withAlpha(defaultColor, 0.65f);

        delete.setTextColor(Util.createColorStateList(defaultColor, ThemeColors.withAlpha(defaultColor, 0.5f), ThemeColors.withAlpha(defaultColor, 0.3f)));

        android.widget.PopupWindow popupWindow = new android.widget.PopupWindow(view, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable lets PopupWindow dismiss on outside touches on older platform
        // releases; an empty bitmap supplies one without drawing anything.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Both offsets here are -menuItemHeight. The other menus use menuItemHeight for both
        // offsets.
        popupWindow.showAsDropDown(holder.moreButton, -DownloadItemViewHolder.menuItemHeight, -DownloadItemViewHolder.menuItemHeight);
        delete.setOnClickListener(new CartoonDeleteClickListener(this, popupWindow));
    }
}
