/*
 * Base for the download list rows: it copies view references out of a DownloadItemLayout once,
 * holds the shared dimension constants, and leaves bind to subclasses for each data type. Menu
 * listeners read the stored context. Delete and selection events go through itemActionListener,
 * which may stay null; every caller checks it, so a null listener simply drops events.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.ui.view.BookCoverView;
import com.torbedor.iReader.batch.ui.view.ThreeStateCheckBox;
import com.torbedor.iReader.plugin.PluginRely;

public abstract class DownloadItemViewHolder<T extends DownloadData> extends RecyclerView.ViewHolder {
    /**
     * These sizes are resolved once, when the class loads, through PluginRely, and are shared by
     * every row and pop-up.
     */
    public static final int menuItemWidth = PluginRely.getDimen(R.dimen.menu_setting_item_width_80);
    public static final int menuItemHeight = PluginRely.getDimen(R.dimen.menu_setting_lineitem_height_60);
    public static final int checkSlideOffset = PluginRely.getDimen(R.dimen.download_manage_view_height);
    public static final int horizontalPadding = PluginRely.getDimen(R.dimen.dp_20);
    public static final int verticalPadding = PluginRely.getDimen(R.dimen.dp_16);
    public static final int oneDp = PluginRely.getDimen(R.dimen.dp_1);
    /**
     * Caps the divider at 2 pixels: if dp_1 resolves to 3 pixels the divider is 2, and if it
     * resolves to 1 it stays 1.
     */
    public static final int dividerHeight = Math.min(2, oneDp);

    public TextView titleView;
    public TextView authorView;
    public TextView sizeView;

    public BookCoverView coverView;

    public LinearLayout contentContainer;
    public View dividerView;

    public ThreeStateCheckBox checkBox;
    public ImageView moreButton;

    public ImageView iconView;
    public TextView badgeView;

    public Context context;

    /**
     * Raw type; binders call onDelete and onItemClick with their own item type.
     */
    public ItemActionListener itemActionListener;

    public DownloadItemViewHolder(Context context, DownloadItemLayout itemView) {
        super(itemView);

        this.context = context;

        titleView = itemView.titleView;
        authorView = itemView.authorView;
        sizeView = itemView.sizeView;

        coverView = itemView.coverView;

        contentContainer = itemView.contentContainer;
        dividerView = itemView.dividerView;

        checkBox = itemView.checkBox;
        moreButton = itemView.moreButton;

        iconView = itemView.iconView;
        badgeView = itemView.badgeView;
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    /**
     * Receives the holder to fill and the item; editMode switches between selection and normal
     * display.
     */
    public abstract void bind(DownloadItemViewHolder holder, T item, boolean editMode);

    public interface ItemActionListener<T> {
        void onDelete(T item);
        void onSelectionChanged();
        void onItemClick(T item);
    }
}
