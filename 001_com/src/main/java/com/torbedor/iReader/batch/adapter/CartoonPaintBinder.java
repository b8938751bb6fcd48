/*
 * Fills a reused list row with one CartoonPaint, a text-only entry with no cover or author, and
 * wires selection and menu handling. Check-box changes and row taps update the paint's check
 * status and notify this binder's ItemActionListener. The more button opens a
 * CartoonPaintMenuClickListener pop-up. Each call resets padding, visibility, translation and
 * listeners, since the holder may have shown another item before.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.cartoon.CartoonPaint;
import com.torbedor.iReader.tools.Util;

public class CartoonPaintBinder extends DownloadItemViewHolder<CartoonPaint> {
    public CartoonPaintBinder(Context context, DownloadItemLayout itemView) {
        super(context, itemView);
    }

    @Override
    public void bind(DownloadItemViewHolder holder, CartoonPaint item, boolean editMode) {
        holder.contentContainer.setPadding(horizontalPadding, verticalPadding, horizontalPadding, 0);
        holder.coverView.setShowVoiceIcon(false);

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#f3f3f3")));
        holder.itemView.setBackgroundDrawable(drawable);

        // line the check box up with the padded content
        ((FrameLayout.LayoutParams)holder.checkBox.getLayoutParams()).topMargin = horizontalPadding;

        holder.checkBox.setOnCheckChangedListener(new ThreeStateCheckBox.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {

                // Stores 1 for checked and 0 for unchecked; getCheckedStatus feeds this back into
                // the box on the next bind.
                item.setCheckStatus(isChecked ? 1 : 0);

                if (itemActionListener != null) {
                    itemActionListener.onSelectionChanged();
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a row in edit mode inverts the status, turning 1 into 0 and 0 (or any
                // other value) into 1, then toggles the box; outside edit mode the tap only
                // reaches onItemClick.
                if (editMode) {
                    item.setCheckStatus(holder.checkBox.getCheckStatus() == 1 ? 0 : 1);
                    holder.checkBox.toggle();
                }

                if (itemActionListener != null) {
                    itemActionListener.onItemClick(item);
                }
            }
        });

        holder.checkBox.setCheckStatus(item.getCheckedStatus());

        if (editMode) {
            holder.contentContainer.setTranslationX(checkSlideOffset);
        } else {
            holder.contentContainer.setTranslationX(0);
        }
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);

        holder.authorView.setVisibility(View.GONE);
        holder.coverView.setVisibility(View.GONE);
        // Unlike the cartoon row, this one shows the badge view and hides the cover and author.
        holder.badgeView.setVisibility(View.VISIBLE);

        holder.titleView.setText(item.mPaintName);
        // One line with a trailing ellipsis keeps long names to a single line.
        holder.titleView.setMaxLines(1);
        holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
        // The size line is forced to 12 dip here, overriding whatever size the layout gave it.
        holder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        holder.sizeView.setText(Util.fastFileSizeToM(item.mPaintSize));

        holder.moreButton.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
        holder.moreButton.setOnClickListener(new CartoonPaintMenuClickListener(this, holder, item));

        holder.dividerView.getLayoutParams().height = dividerHeight;
    }
}
