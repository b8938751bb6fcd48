/*
 * Fills a reused list row with one downloaded chapter (a ChapterBean): its name, a duration label
 * and the file size, with no cover, author or badge. Selection follows the same scheme as the
 * other binders: it writes 1 or 0 into the chapter's check status and notifies this binder's
 * ItemActionListener. The more button opens a ChapterMenuClickListener pop-up. Visibility,
 * translation and listener state are set on every call because the holder is recycled.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;

import app.util2.StringUtil;

public class ChapterItemBinder extends DownloadItemViewHolder<ChapterBean> {
    /**
     * Prefix placed before the formatted duration in the size line.
     */
    public static final String durationLabel = "时长 ";
    public ChapterItemBinder(Context context, DownloadItemLayout itemView) {
        super(context, itemView);
    }

    @Override
    public void bind(DownloadItemViewHolder holder, ChapterBean item, boolean editMode) {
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

                item.setCheckStatus(isChecked ? 1 : 0);

                if (itemActionListener != null) {
                    itemActionListener.onSelectionChanged();
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // The check box appears only in edit mode, and the content shifts right by
        // checkSlideOffset to leave room for it.
        if (editMode) {
            holder.contentContainer.setTranslationX(checkSlideOffset);
        } else {
            holder.contentContainer.setTranslationX(0);
        }
        holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);

        holder.authorView.setVisibility(View.GONE);
        holder.coverView.setVisibility(View.GONE);
        holder.badgeView.setVisibility(View.GONE);

        holder.titleView.setText(item.mChapterName);
        // The cast binds before the division, so mDuration becomes a long and is then divided with
        // integer division; 125400 becomes 125 before formatting.
        String duration = durationLabel + Util.getFormatDuration((long) item.mDuration / 1000);
        holder.sizeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // A null or empty mSize shows as size 0; a non-numeric value makes parseLong throw.
        holder.sizeView.setText(duration +
                "    " +
                Util.fastFileSizeToM(StringUtil.isNullOrEmpty(item.mSize) ? 0 : Long.parseLong(item.mSize)));

        // INVISIBLE rather than GONE keeps the button's layout space while edit mode is on.
        holder.moreButton.setVisibility(editMode ? View.INVISIBLE : View.VISIBLE);
        holder.moreButton.setOnClickListener(new ChapterMenuClickListener(this, holder, item));

        holder.dividerView.getLayoutParams().height = dividerHeight;
    }
}
