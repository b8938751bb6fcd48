/*
 * Builds and shows the delete pop-up for one CartoonPaint row, anchored to the row's more button.
 * It styles the single delete entry for day or night mode and gives its text three alpha-faded
 * colors. It then attaches a CartoonPaintDeleteClickListener, which later reads this listener's
 * binder and paint.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.cartoon.CartoonPaint;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import app.reader.detainment.ThemeColors;

public class CartoonPaintMenuClickListener implements View.OnClickListener {
    public final CartoonPaintBinder binder;
    public final DownloadItemViewHolder holder;
    public final CartoonPaint paint;

    public CartoonPaintMenuClickListener(CartoonPaintBinder binder, DownloadItemViewHolder holder, CartoonPaint paint) {
        this.binder = binder;
        this.holder = holder;
        this.paint = paint;
    }

    @Override
    public void onClick(View v) {
        LayoutInflater inflater = (LayoutInflater) binder.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh view and pop-up are built on each tap; nothing is cached between taps.
        View view = inflater.inflate(R.layout.download_op_menu, null);
        TextView delete = (TextView) view.findViewById(R.id.menu_delete);

        if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
            delete.setBackgroundResource(R.drawable.booklibrary_right_menu_night_bg);
        } else {
            delete.setBackgroundResource(R.drawable.booklibrary_right_menu_bg);
        }

        int defaultColor = binder.context.getResources().getColor(R.color.colorContent);

        defaultColor = ThemeColors.withAlpha(defaultColor, 0.65f);

        // All three colors come from the content color after fading it to 0.65, with two further
        // fades applied on top.
        delete.setTextColor(Util.createColorStateList(defaultColor, ThemeColors.withAlpha(defaultColor, 0.5f), ThemeColors.withAlpha(defaultColor, 0.3f)));

        android.widget.PopupWindow popupWindow = new android.widget.PopupWindow(view, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Negative offsets move the pop-up left and up by one menu item height from its default
        // spot below the more button.
        popupWindow.showAsDropDown(holder.moreButton, -DownloadItemViewHolder.menuItemHeight, -DownloadItemViewHolder.menuItemHeight);
        delete.setOnClickListener(new CartoonPaintDeleteClickListener(this, popupWindow));
    }
}
