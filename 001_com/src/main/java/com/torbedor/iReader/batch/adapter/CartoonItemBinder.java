/*
 * Fills a reused list row with one downloaded cartoon (a ParserPaints) and wires its interactions.
 * Taps and check-box changes write the item's check status and notify the binder's
 * ItemActionListener. The more button gets a CartoonMenuClickListener that opens the delete
 * pop-up. Because rows are recycled, every call resets visibility, translation and listeners on
 * the passed holder, so nothing from a previous item remains.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.cartoon.ParserPaints;
import com.torbedor.iReader.tools.Util;

import app.bookshelf.BookshelfSyncManager;

import app.util2.StringUtil;

public class CartoonItemBinder extends DownloadItemViewHolder<ParserPaints> {
    public CartoonItemBinder(Context context, DownloadItemLayout itemView) {
        super(context, itemView);
    }

    @Override
    public void bind(DownloadItemViewHolder holder, ParserPaints item, boolean editMode) {
        holder.coverView.setShowVoiceIcon(false);

        // Only the pressed state has a color, so the row shows light grey while pressed and no
        // background otherwise.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor("#f3f3f3")));
        holder.itemView.setBackgroundDrawable(drawable);

        // The listener is read at event time from this binder's own itemActionListener field, not
        // the holder's, so a listener set after binding still receives events.
        holder.checkBox.setOnCheckChangedListener(new ThreeStateCheckBox.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(boolean isChecked) {

                item.setCheckStatus(isChecked ? 1 : 0);

                if (itemActionListener != null) {
                    itemActionListener
                            .onSelectionChanged();
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode a row tap flips the selection: a status of 1 becomes 0 and any
                // other value becomes 1, then the box is toggled to match.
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

        // Edit mode slides the content right by checkSlideOffset to make room for the check box;
        // the else branch resets a recycled row that was shifted before.
        if (editMode) {
            holder.contentContainer.setTranslationX(checkSlideOffset);
        } else {
            holder.contentContainer.setTranslationX(0);
        }
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);

        holder.coverView.setLayoutMode(2);
        holder.coverView.setVisibility(View.VISIBLE);
        // An empty id maps to 0, while a non-numeric one makes parseInt throw; for example "123"
        // gives cover id 123.
        int cartoonId = StringUtil.isEmpty(item.mCartoonId) ? 0 : Integer.parseInt(item.mCartoonId);
        String coverUrl = BookshelfSyncManager.getCoverUrl(28, cartoonId);
        Util.setCover(holder.coverView, coverUrl);

        if (!TextUtils.isEmpty(item.mCartoonAuthor)) {
            holder.authorView.setText(item.mCartoonAuthor);
            holder.authorView.setVisibility(View.VISIBLE);
        } else {
            holder.authorView.setVisibility(View.GONE);
        }

        holder.titleView.setText(item.mCartoonName);

        holder.iconView.setVisibility(View.GONE);
        holder.badgeView.setVisibility(View.GONE);

        holder.sizeView.setText(item.count
                + "话    " + Util.fastFileSizeToM(item.storageSpace));
        // INVISIBLE rather than GONE keeps the button's layout space, so the row does not reflow
        // when edit mode toggles.
        holder.moreButton.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
        holder.moreButton.setOnClickListener(new CartoonMenuClickListener(this, holder, item));

        holder.dividerView.getLayoutParams().height = dividerHeight;
    }
}
