/*
 * Lists downloaded entries in a RecyclerView and keeps track of which of them are checked while in
 * edit mode. Voice albums and cartoons each get their own holder class, chosen by the item's
 * runtime class. Every bind installs a listener on the holder, and that listener sends selection
 * changes back here. Each change triggers a rescan of all items, and the result is reported to the
 * DownloadPresenter as a checked count through showProgress and an all-checked flag through
 * setLoading. Outside edit mode, a tap opens the item's detail through the same presenter.
 */
package com.torbedor.iReader.batch.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.batch.model.DownloadData;
import com.torbedor.iReader.batch.model.VoiceAlbumInfo;
import com.torbedor.iReader.cartoon.ParserPaints;

import java.util.ArrayList;
import java.util.List;

import app.download.presenter.DownloadPresenter;
import report.BraviLioReport;
import app.util2.StringUtil;

/**
 * T is any DownloadData. A checked status of 1 means selected and 0 means not, because every count
 * and select loop here compares against exactly those two values.
 */
public class DownloadedAdapter<T extends DownloadData> extends RecyclerView.Adapter<DownloadItemViewHolder> {

    /**
     * setEditing and selectAll call this listener without a null check, so it must be set whenever
     * either of them runs.
     */
    public DownloadPresenter listener;
    public Context context;
    /**
     * Null until updateData first runs. getItemCount then reports 0, so the binding methods that
     * index this list directly are not reached before data arrives.
     */
    public List<T> items;
    public boolean editing = false;
    // 用于缓存已选中条目的数量
    public int checkedCount;

    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_PAINTS = 2;

    public DownloadedAdapter(Context context,  DownloadPresenter listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The type follows the item's runtime class. Anything that is neither a VoiceAlbumInfo nor
        // a ParserPaints falls back to the album type, which matches the default case in
        // onCreateViewHolder.
        if (items.get(position) instanceof VoiceAlbumInfo) {
            return TYPE_ALBUM;
        } else if (items.get(position) instanceof ParserPaints) {
            return TYPE_PAINTS;
        }else {
            return TYPE_ALBUM;
        }
    }

    /**
     * 获取当前已选中的条目数量
     * @return 已选条目数量
     */


    public int getCheckedCount() {
        // 初始化计数器
        int checkedCount = 0;

        // 防御性编程：检查 items 是否为空，防止 NullPointerException
        if (items == null) {
            return checkedCount;
        }

        // 遍历所有数据项，逐一判断选中状态
        for (T item : items) {
            // 如果选中状态为 1，则计数器加 1
            if (item.getCheckedStatus() == 1) {
                checkedCount++;
            }
        }

        // 返回最终计数结果
        return checkedCount;
    }

    /**
     * 返回所有已选中的条目
     */

    public List<T> getCheckedItems() {

        // A new list is built on each call, in item order, so changing the returned list leaves
        // the adapter's list as it is. An absent items list gives an empty result.
        List<T> checkedItems = new ArrayList<>();

        if (items == null) {
            return checkedItems;
        }

        for (T item : items) {
            if (item.getCheckedStatus() == 1) {
                checkedItems.add(item);
            }
        }
        return checkedItems;
    }


    public void setEditing(boolean editing) {
        // With no data, the editing flag is left unchanged as well.
        if (items == null) {
            return;
        }
        this.editing = editing;

        // Leaving edit mode clears every check and reports a count of 0. Entering edit mode keeps
        // whatever checks the items already carry.
        if (!editing) {
            for (DownloadData item : items) {
                item.setCheckStatus(0);
            }
            checkedCount = 0;
            listener.showProgress(0);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(DownloadItemViewHolder holder, int position) {
        DownloadData data = items.get(position);

        if (data instanceof VoiceAlbumInfo) {
            // The cast relies on onCreateViewHolder having made a VoiceAlbumAdapter for
            // TYPE_ALBUM, which getItemViewType returns for this class.
            VoiceAlbumAdapter binder = (VoiceAlbumAdapter) holder;
            binder.bind(holder,(VoiceAlbumInfo) data, editing);
            // A new listener replaces the previous one on every bind. Its callbacks read the
            // adapter's editing flag when they fire, not when they are bound.
            holder.setItemActionListener(new DownloadItemViewHolder.ItemActionListener<VoiceAlbumInfo>() {
                @Override
                public void onSelectionChanged() {
                    // Both steps rescan all items: the checked count goes to showProgress and the
                    // all-checked flag goes to setLoading.
                    updateCheckedCount();
                    updateSelectAllState();
                }

                @Override
                public void onDelete(VoiceAlbumInfo item) {
                    if (item == null) {
                        return;
                    }
                    if (listener != null) {
                        listener.deleteItem(item);
                    }
                }

                @Override
                public void onItemClick(VoiceAlbumInfo item) {
                    if (!editing) {
                        if (item == null) {
                            return;
                        }
                        if (StringUtil.isNullOrEmpty(item.mAlbumType)) return;
                        try {
                            // mAlbumType must be a decimal integer. For "3" the detail opens with
                            // type 3, while a value such as "x" throws NumberFormatException,
                            // which is swallowed so the tap does nothing.
                            int type = Integer.parseInt(item.mAlbumType);
                            if (listener != null) {
                                listener.openDetail(String.valueOf(item.mVoiceAlbumId), item.mAlbumName, type, false);
                            }
                        } catch (Exception ignore) {
                        }

                    } else {
                        // In edit mode a tap is treated as a selection change.
                        updateCheckedCount();
                        updateSelectAllState();
                    }
                }
            });
        } else if (data instanceof ParserPaints) {
            CartoonItemBinder binder = (CartoonItemBinder) holder;
            binder.bind(holder,(ParserPaints) data, editing);
            holder.setItemActionListener(new DownloadItemViewHolder.ItemActionListener<ParserPaints>() {
                @Override
                public void onSelectionChanged() {
                    updateCheckedCount();
                    updateSelectAllState();
                }

                @Override
                public void onDelete(ParserPaints item) {
                    if (item == null) {
                        return;
                    }
                    if (listener != null) {
                        listener.deleteItem(item);
                    }
                    // The report call runs even when listener is null, but it is skipped for a
                    // null item.
                    BraviLioReport.clickDownloadedDelete();
                }

                @Override
                public void onItemClick(ParserPaints item) {
                    if (!editing) {
                        if (item == null) {
                            return;
                        }
                        BraviLioReport.clickDownloadedCover(item.mCartoonId, item.mCartoonName);
                        if (listener != null) {
                            // Cartoons open their detail with a fixed type code instead of one
                            // parsed from the item.
                            listener.openDetail(item.mCartoonId, item.mCartoonName, 28, false);
                        }
                    } else {
                        updateCheckedCount();
                        updateSelectAllState();
                    }
                }
            });
        }
    }

    @Override
    public DownloadItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type shares the same DownloadItemLayout; only the holder class that wraps it
        // differs.
        DownloadItemLayout layout = new DownloadItemLayout(context);

        DownloadItemViewHolder viewHolder;

        switch (viewType) {
            case TYPE_ALBUM:
                viewHolder = new VoiceAlbumAdapter(context, layout);
                break;
            case TYPE_PAINTS:
                viewHolder = new CartoonItemBinder(context, layout);
                break;
            default:
                viewHolder = new VoiceAlbumAdapter(context, layout);
                break;
        }
        return viewHolder;
    }

    /**
     *  selectAll全选
     * @param isChecked 是否选中
     */

    public void selectAll(boolean isChecked) {
        // The field is reset first, so with no data it stays 0 and nothing is reported to the
        // listener.
        checkedCount = 0;
        if (items == null) return; // *** 防止空指针异常 ***

        for (DownloadData item : items) {
            item.setCheckStatus(isChecked ? 1 : 0);
            if (isChecked) {
                checkedCount++;
            }
        }
        // Example: selecting all of 5 items sets each status to 1 and reports 5, while clearing
        // them reports 0.
        listener.showProgress(checkedCount);
    }

    // 带选择状态保存的更新方法
    public void updateData(List<T> newData, boolean isSelectAllMode) {
        // 防御性检查
        if (items == null || items.isEmpty()) {
            // With no earlier items there is nothing to carry over, so newData is used as it
            // arrives, even in select-all mode.
            items = newData;
            return;
        }

        if (isSelectAllMode) {
            // 全选模式：将所有新数据设为选中状态
            for (T newItem : newData) {
                newItem.setCheckStatus(1);
            }
        } else {
            // 普通模式：根据checkEquals匹配，保留之前的选择状态
            for (T newItem : newData) {
                // Each new item takes the status of the first old item that checkEquals matches,
                // and new items without a match keep their own status. The nested scan costs the
                // old size times the new size in comparisons.
                for (T oldItem : items) {
                    if (newItem.checkEquals(oldItem)) {
                        newItem.setCheckStatus(oldItem.getCheckedStatus());
                        break;
                    }
                }
            }
        }

        // 更新数据
        items = newData;
    }

    public final void updateSelectAllState() {
        if (items == null) {
            return;
        }

        // Starts true, so an empty list is reported as all selected.
        boolean selected = true;
        for (T item : items) {
            if (item.getCheckedStatus() == 0) {
                selected = false;
                break;
            }
        }
        if (listener != null) {
            listener.setLoading(selected);
        }
    }

    public final void updateCheckedCount() {
        if (listener != null) {
            listener.showProgress(getCheckedCount());
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void resetCheckedCount() {
        this.checkedCount = 0;
    }

    public List<T> getItems() {
        return items;
    }
}
