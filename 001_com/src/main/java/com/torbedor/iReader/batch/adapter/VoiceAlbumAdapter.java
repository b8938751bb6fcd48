/*
 * Binds one downloaded voice-album row. It styles the row, connects the checkbox, the row tap and
 * the overflow menu to itemActionListener, then fills in the cover, author, title and episode/size
 * text from a VoiceAlbumInfo. The checked argument works as a selection-mode flag. When it is
 * true, the checkbox is shown, the content shifts by checkSlideOffset, taps flip the item's check
 * status and the overflow button is hidden. Check status is stored on the item, so a recycled
 * holder shows the state of the item it is now bound to.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.batch.ui.view.BookCoverView;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;

import app.reader.detainment.ThemeColors;
import app.util2.StringUtil;

/**
 * 已下载语音专辑的列表项
 */
public class VoiceAlbumAdapter extends DownloadItemViewHolder<VoiceAlbumInfo> {

    public VoiceAlbumAdapter(Context context, DownloadItemLayout itemLayout) {
        super(context, itemLayout);
    }

    /**
     * Works on the holder that is passed in and replaces its checkbox, row and overflow listeners
     * on every call, so a recycled holder keeps no callbacks from its previous item.
     */
    @Override
    public void bind(final DownloadItemViewHolder holder, final VoiceAlbumInfo item, final boolean checked) {


        BookCoverView coverView = holder.coverView;
        coverView.setShowVoiceIcon(false);

        // Only the pressed state gets a drawable, so an unpressed row has no background and the
        // flat colour appears only while the row is touched.
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable select = new ColorDrawable(Color.parseColor("#f3f3f3"));
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, select);
        holder.itemView.setBackgroundDrawable(stateListDrawable);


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
                // In selection mode a tap reads the checkbox, turning 1 into 0 and anything else
                // into 1, then toggles the box to match. onItemClick fires in both modes.
                if (checked) {
                    item.setCheckStatus(holder.checkBox.getCheckStatus() == 1 ? 0 : 1);
                    holder.checkBox.toggle();
                }

                if (itemActionListener != null) {
                    itemActionListener.onItemClick(item);
                }

            }
        });

        // Runs after the listeners are attached and takes its state from the item, not from
        // whatever the recycled checkbox showed.
        holder.checkBox.setCheckStatus(item.getCheckedStatus());

        if (checked) {
            holder.contentContainer.setTranslationX(checkSlideOffset);
        } else{
            holder.contentContainer.setTranslationX(0);
        }

        holder.checkBox.setVisibility(checked ? View.VISIBLE : View.GONE);

        // An empty album type leaves type at -1, which matches neither branch below. A non-numeric
        // value throws NumberFormatException out of bind.
        int type = -1;
        if (!TextUtils.isEmpty(item.mAlbumType)) {
            type = Integer.parseInt(item.mAlbumType);
        }

        // The parsed type picks the cover layout mode and the author text: 27 shows the speaker
        // description, 26 shows the author. Any other type leaves the author view as the recycled
        // holder had it.
        if (type == 27) {
            coverView.setLayoutMode(1);
            String albumSpeakerDesc = item.getAlbumSpeakerDesc();
            if (!StringUtil.isBlank(albumSpeakerDesc)) {
                holder.authorView.setText(albumSpeakerDesc);
                holder.authorView.setVisibility(View.VISIBLE);
            } else {
                holder.authorView.setVisibility(View.GONE);
            }
        } else if (type == 26) {
            coverView.setLayoutMode(2);
            if (!TextUtils.isEmpty(item.getTingAuthor())) {
                holder.authorView.setText(item.getTingAuthor());
                holder.authorView.setVisibility(View.VISIBLE);
            } else {
                holder.authorView.setVisibility(View.GONE);
            }
        }

        coverView.setVisibility(View.VISIBLE);
        Util.setCover(coverView, item.mCoverPic);

        // The blank is written back to the item, so later reads of mAlbumName also see a single
        // space.
        if (TextUtils.isEmpty(item.mAlbumName)) {
            item.mAlbumName = " ";
        }
        holder.titleView.setText(item.mAlbumName);
            holder.iconView.setVisibility(View.GONE);
            holder.badgeView.setVisibility(View.GONE);
            // For count 12 this shows "12集", then four spaces, then the size text built from
            // storageSpace.
            holder.sizeView.setText(item.count + "集" + "    " + Util.fastFileSizeToM(item.storageSpace));



        holder.moreButton.setVisibility(checked ? View.INVISIBLE : View.VISIBLE);
        holder.moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu is inflated and styled again on every tap. The delete item's background
                // follows the night-mode setting, and its text colour list uses three alpha levels
                // of one content colour.
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View view = inflater.inflate(R.layout.download_op_menu, null);

                TextView delete = (TextView) view.findViewById(R.id.menu_delete);
                if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
                    delete.setBackgroundResource(R.drawable.booklibrary_right_menu_night_bg);
                } else {
                    delete.setBackgroundResource(R.drawable.booklibrary_right_menu_bg);
                }
                int r = ThemeColors.withAlpha(context.getResources().getColor(R.color.colorContent), 0.65f);
                delete.setTextColor(Util.createColorStateList(r, ThemeColors.withAlpha(r, 0.5f), ThemeColors.withAlpha(r, 0.3f)));


                // Focusable and outside-touchable with a non-null background, so a touch outside
                // the popup or Back dismisses it.
                final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                window.setOutsideTouchable(true);
                window.setBackgroundDrawable(new BitmapDrawable());

                // 弹出菜单的纵向偏移随专辑类型而定
                int yOffset = -menuItemHeight;
                // Uses item.getType(), not the mAlbumType parsed above. Type 26 uses
                // menuItemWidth; every other type keeps -menuItemHeight. The x offset is always
                // -menuItemHeight.
                if (26 == item.getType()) {
                    yOffset = -menuItemWidth;
                } else if (27 == item.getType()) {
                    yOffset = -menuItemHeight;
                }
                window.showAsDropDown(holder.moreButton, -menuItemHeight, yOffset);

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        window.dismiss();
                        if (itemActionListener != null) {
                            itemActionListener.onDelete(item);
                        }
                    }
                });
            }
        });

        holder.dividerView.getLayoutParams().height = dividerHeight;

    }
}
