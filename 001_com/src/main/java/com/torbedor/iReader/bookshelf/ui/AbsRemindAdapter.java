/*
 * A RecyclerView adapter base for bookshelf views that registers itself with the price-remind
 * manager and refreshes when remind data changes. On bind, it routes item clicks and long clicks
 * to the listeners held by the AbsViewBookShelf that contains the item. Remind updates are moved
 * to the main thread. The fold-grid subclass is then sent to refreshFoldGrid, and every other
 * subclass gets a full notifyDataSetChanged. reportExposeEvent builds a bookshelf exposure record
 * for one book at one position and hands it to Util.showEvent.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.Platform.Collection.behavior.BlockRes;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Platform.Collection.behavior.ExposeBlock;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.item.PriceRemindBook;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

import app.stat.EventTracker;

import shelfholder.BookHolder;

import app.bookshelf.PriceRemindManager;

/**
 * 监听降价提醒变动
 */
public abstract class AbsRemindAdapter extends RecyclerView.Adapter<AbsRemindAdapter.RemindViewHolder> implements PriceRemindManager.RemindListener {

    /**
     * Every instance adds itself as a listener in the constructor, so each adapter created
     * receives remind callbacks.
     */
    public AbsRemindAdapter() {
        PriceRemindManager.getInstance().addListener(this);
    }

    /**
     * Builds a single "bk" block carrying the book's id, name and position as strings, plus one
     * resource entry labelled from the book's source. A null book reports nothing.
     */
    public void reportExposeEvent(BookHolder bookInfo, int pos) {
        if (bookInfo == null) {
            return;
        }
        EventMapData mapData = new EventMapData();
        mapData.page_type = "bookshelf";
        mapData.page_name = "\u4e66\u67b6\u9875";
        mapData.cli_res_type = "expose";
        mapData.blocks = new ArrayList<>();
        ExposeBlock block = new ExposeBlock();
        block.type = "bk";
        block.id = String.valueOf(bookInfo.id);
        block.name = bookInfo.name;
        block.pos = String.valueOf(pos);
        ArrayList<BlockRes> res = new ArrayList<>();
        BlockRes resItem = new BlockRes();
        resItem.type = EventTracker.getBookSourceLabel(bookInfo.source);
        res.add(resItem);
        block.res = res;
        mapData.blocks.add(block);
        Util.showEvent(mapData, false);
    }

    @Override
    public void onBindViewHolder(@NonNull RemindViewHolder holder, int position) {
        // The position the listeners report is the one captured when this holder was bound.
        final View itemView = holder.itemView;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewParent itemViewParent = v.getParent();
                // Clicks are forwarded only when the item's direct parent is a shelf view with a
                // listener set. Otherwise a click does nothing and a long click returns false,
                // leaving the event unconsumed.
                if (itemViewParent instanceof AbsViewBookShelf) {
                    AbsViewBookShelf bookShelf = (AbsViewBookShelf) itemViewParent;
                    AbsViewBookShelf.ShelfItemClickListener listener = bookShelf.getItemClickListener();
                    if (listener != null) {
                        listener.onItemClick(bookShelf, itemView, position, getItemId(position));
                    }
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ViewParent itemViewParent = v.getParent();
                if (itemViewParent instanceof AbsViewBookShelf) {
                    AbsViewBookShelf bookShelf = (AbsViewBookShelf) itemViewParent;
                    AbsViewBookShelf.ShelfItemLongClickListener listener = bookShelf.getItemLongClickListener();
                    if (listener != null) {
                        return listener.onItemLongClick(bookShelf, itemView, position, getItemId(position));
                    }
                }
                return false;
            }
        });
    }


    @Override
    public void onError() {

    }

    @Override
    public void onRemindUpdated(List<PriceRemindBook> priceRemindBooks, String data) {
        // Remind callbacks are posted to the main thread before the adapter is notified.
        IreaderApplication.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The fold grid refreshes through refreshFoldGrid instead of a full data-set
                // change. The base version is empty, so that subclass must override it.
                if (AbsRemindAdapter.this instanceof AdapterFoldGrid) {
                    refreshFoldGrid();
                } else {
                    notifyDataSetChanged();
                }
            }
        });
    }

    public void refreshFoldGrid() {

    }

    public static class RemindViewHolder extends RecyclerView.ViewHolder {

        public RemindViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
