/*
 * Feeds a RecyclerView with reading-history rows followed by optional footer views. Positions
 * below items.size() are records and later positions are footer slots; getItemCount and
 * getItemViewType both rely on this split, and every footer holder wraps the one container from
 * getFooterContainer. Binding a record fills a ReadHistoryItemView, checks shelf status, loads the
 * cover from a local file or an online URL, and wires the clicks. In edit mode a tap toggles the
 * record's mSelect and reports the selected count through SelectionListener; otherwise the tap
 * reaches ItemClickListener with the record as the tag. setData, setEditMode and selectAll each
 * end with notifyDataSetChanged, so every visible row rebinds.
 */
package com.torbedor.iReader.history.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.BookImageView;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.history.bean.ReadHistoryInfo;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

import app.history2.ReadHistoryPresenter;

import app.bookshelf.BookshelfSyncManager;

import app.util2.StringUtil;

public class ReadHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * setData fills this list from the caller's list instead of keeping the caller's list.
     * getItems returns this live list, and the fragment removes deleted records from it directly.
     */
    public List<ReadHistoryInfo> items;
    public Context context;

    /**
     * onCreateViewHolder only checks whether a view type equals TYPE_FOOTER. Any other value
     * builds an item row.
     */
    public static final int TYPE_FOOTER = 1;  // Footer view
    public static final int TYPE_ITEM = -1;    // Normal item view

    /**
     * addFooterView is the only method here that changes footerCount or footerViews, and it
     * increments one and appends to the other together.
     */
    public int footerCount = 0; // Count of footer views
    public List<View> footerViews = new ArrayList<>();
    /**
     * getItemCount counts footers only while this is true.
     */
    public boolean footerVisible = true; // Default true
    public LinearLayout footerContainer;
    /**
     * This field holds the most recently bound footer holder.
     */
    public FooterViewHolder footerViewHolder;

    public boolean editMode = false;
    public SelectionListener selectionListener;
    public ItemClickListener itemClickListener;
    public ReadHistoryPresenter presenter;

    /**
     * The clicked view must carry a ReadHistoryInfo tag. Binding puts the record on statusButton,
     * and a row tap outside edit mode forwards statusButton, so both paths deliver the same tagged
     * view. If the tag or the listener is missing, the click does nothing.
     */
    public View.OnClickListener itemClickHandler =  new View.OnClickListener(){
        public void onClick(View v) {
            ReadHistoryInfo info = (ReadHistoryInfo) v.getTag();
            if (info != null && itemClickListener != null) {
                itemClickListener.onItemClick(v);
            }
        }
    };

    public ReadHistoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Example: 3 records and one visible footer give 4 positions. A null list contributes 0,
        // so only footers are counted.
        return (items == null ? 0 : items.size()) + (footerVisible ? footerCount : 0);
    }

    public void addFooterView(View view) {
        footerCount++;
        footerViews.add(view);
    }

    public final LinearLayout getFooterContainer() {
        // The container is created once and reused, so every footer holder wraps the same
        // LinearLayout. Its StaggeredGridLayoutManager params span the full width and wrap the
        // content height.
        if (footerContainer == null) {
            footerContainer = new LinearLayout(context);
            footerContainer.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footerContainer.setOrientation(LinearLayout.VERTICAL);
        }
        return footerContainer;
    }

    public void setData(List<ReadHistoryInfo> items) {
        // A null argument keeps the current records but still triggers a full refresh. A non-null
        // list replaces the contents, so later changes to the caller's list do not reach the
        // adapter.
        if (items != null) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public List<ReadHistoryInfo> getItems() {
        return items;
    }

    public final ReadHistoryItemView createItemView() {
        ReadHistoryItemView view = new ReadHistoryItemView(context);
        // Rows have a fixed height of 112dp, the same value the fragment's showList divides by.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Util.dipToPixel(context,112)));
        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FooterViewHolder) {
            footerViewHolder = (FooterViewHolder) holder;
            // The footer index is the position minus the record count; for example, with 5
            // records, position 5 is footer 0. Each footer view is tagged with its index and added
            // only if the container holds no view with that tag, so rebinding never adds it twice.
            int index = position - (items != null ? items.size() : 0);
            if(footerViewHolder.getFooterLayout().findViewWithTag(index) == null){
                if(footerViews.size()>0 && index>=0 && index<footerViews.size()){
                    footerViews.get(index).setTag(index);
                    footerViewHolder.getFooterLayout().addView(footerViews.get(index));
                }
            }
        } else {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final ReadHistoryInfo info = items.get(position);
            // A null entry returns before any text, tag or listener is set.
            if (info == null) {
                return;
            }

            // The shelf lookup runs only while the flag is false. Once it is true it stays true
            // and is not queried again on later binds.
            if (!info.mIsInBookShelf) {
                if (DBAdapter.getInstance().queryBookID(info.mBookId) != null) {
                    info.mIsInBookShelf = true;
                } else {
                    info.mIsInBookShelf = false;
                }
            }
            itemViewHolder.bookView.setBookName(info.mBookName);
            itemViewHolder.bookView.setMediaType(info.mResType);
            // The description is the interval between the read time and now, followed by "阅读".
            itemViewHolder.bookView.setDesc(DATE.getIntervalDesc(System.currentTimeMillis(), info.mDate) + "阅读");
            itemViewHolder.bookView.setChapterTitle(info.getChapterDisplayName());
            itemViewHolder.bookView.statusButton.setTag(info);
            itemViewHolder.bookView.statusButton.setOnClickListener(itemClickHandler);

            // A new listener is made on every bind, capturing this row's record and holder, and
            // both the checkbox and the whole row use it. In edit mode it recounts the non-null
            // selected records across the whole list; for example, tapping a third record while 2
            // of 5 are selected reports 3. Outside edit mode it takes the same path as tapping
            // statusButton.
            View.OnClickListener clickListener = new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    if (isEditMode(ReadHistoryAdapter.this)) {
                        info.mSelect = !info.mSelect;
                        itemViewHolder.bookView.checkBox.setChecked(info.mSelect);
                        if (ReadHistoryAdapter.this.selectionListener != null) {
                            int selectedCount = 0;
                            for (ReadHistoryInfo item : ReadHistoryAdapter.this.getItems()) {
                                if (item != null && item.mSelect) {
                                    selectedCount++;
                                }
                            }
                            ReadHistoryAdapter.this.selectionListener.onSelectedCountChanged(selectedCount);
                        }
                    } else {
                        itemClickHandler.onClick(itemViewHolder.bookView.statusButton);
                    }
                }
            };
            itemViewHolder.bookView.checkBox.setOnClickListener(clickListener);
            itemViewHolder.bookView.setOnClickListener(clickListener);
            //edit mode
            itemViewHolder.bookView.setEditMode(editMode,info.mSelect);

            // 数据准备
            info.mPicUrl = BookshelfSyncManager.getCoverUrl(info.mResType, info.mBookId);
            // mPicUrl has just been replaced with the URL from BookshelfSyncManager. Clearing the
            // row tag stops a cover load started for an earlier record from passing the URL check
            // in onResponse. Local books keep the null tag.
            itemViewHolder.bookView.setTag(null);
            // A book id of 0 takes the local branch. A missing path, or a file that does not
            // exist, falls back to the cover view's generated cover built from type, file path and
            // name.
            if (info.mBookId == 0) {
                // 本地书籍
                if (StringUtil.isEmpty(info.mCoverPath) || !FILE.isExist(info.mCoverPath)) {
                    // 为空 用默认封面
                    itemViewHolder.bookView.coverView.setShowCover(true);
                    itemViewHolder.bookView.coverView.setBookInfo(
                            info.mResType,
                            info.mFilePath,
                            info.mBookName);
                } else {
                    // 自定义封面 不用大小只要不是空直接用
                    itemViewHolder.bookView.coverView.setShowCover(false);
                    // The bitmap from VolleyLoader is set directly at the shelf cover size.
                    itemViewHolder.bookView.coverView.setImageBitmap(VolleyLoader.getInstance().get(info.mCoverPath, BookImageView.coverWidth, BookImageView.coverHeight));
                }
            } else {
                // Online books never use the generated cover; they show a loaded bitmap, a cleared
                // image or the default cover resource.
                itemViewHolder.bookView.coverView.setShowCover(false);
                // 在线书籍
                if (TextUtils.isEmpty(info.mPicUrl)) {
                    itemViewHolder.bookView.coverView.setImageBitmap(null);
                } else {
                    // The row is tagged with the URL before the request, so the callback can tell
                    // whether the row has since been rebound to another book.
                    itemViewHolder.bookView.setTag(info.mPicUrl);
                    ZyImageLoader.getInstance().get(info.mPicUrl, new ZyImageLoaderListener() {
                        @Override
                        public void onResponse(Bitmap bmp, String uri, boolean localCache) {
                            // The result is applied only if the row still carries the same URL.
                            // A live bitmap is shown; otherwise the row falls back to the default cover.
                            if (itemViewHolder.bookView.getTag() instanceof String
                                    && TextUtils.equals((String) itemViewHolder.bookView.getTag(), uri)) {
                                if (bmp != null && !bmp.isRecycled()) {
                                    itemViewHolder.bookView.coverView.setImageBitmap(bmp);
                                } else {
                                    itemViewHolder.bookView.coverView.setImageResource(R.drawable.cover_default);
                                }
                            }
                        }

                        @Override
                        public void onError(Exception e, String uri, Drawable cacheDrawable) {
                            itemViewHolder.bookView.coverView.setImageResource(R.drawable.cover_default);
                        }
                    }, 0, 0);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every footer holder receives the shared container from getFooterContainer.
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(getFooterContainer());
        }
        return new ItemViewHolder(createItemView());
    }

    @Override
    public int getItemViewType(int position) {
        // The footer type is returned for every position from items.size() onward. A null list
        // counts as zero items.
        if (footerCount > 0 && position >= (items == null ? 0 : items.size())) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ReadHistoryItemView bookView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // This cast holds because createItemView is the only source of item views here.
            bookView = (ReadHistoryItemView) itemView;
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout footerLayout;
        public FooterViewHolder(View itemView) {
            super(itemView);
            footerLayout = (LinearLayout) itemView;
        }

        LinearLayout getFooterLayout() {
            return footerLayout;
        }
    }

    /**
     * A full refresh makes every row call bookView.setEditMode with the new flag and its own
     * selection state.
     */
    public void setEditMode(boolean edit){
        editMode = edit;
        notifyDataSetChanged();
    }
    /**
     * The row click listeners read the current mode through this method at click time, so a mode
     * change applies without rebinding.
     */
    public static boolean isEditMode(ReadHistoryAdapter adapter){
        return adapter.editMode;
    }

    public interface SelectionListener {
        void onSelectAllChanged(boolean selectAll);
        void onSelectedCountChanged(int selectedCount);
    }

    public int getFooterCount() {
        return footerCount;
    }

    public interface ItemClickListener {
        void onItemClick(View view);
    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * A null list returns without reporting a count or refreshing. Otherwise every record gets the
     * same flag, and the reported count is either the full list size (for example 4 of 4) or 0.
     */
    public void selectAll(boolean selectAll){
        if (items == null){
            return;
        }
        for (ReadHistoryInfo item : items) {
            item.mSelect = selectAll;
        }
        if (selectionListener != null) {
            selectionListener.onSelectedCountChanged(selectAll ? items.size() : 0);
        }
        notifyDataSetChanged();
    }

    public void setPresenter(ReadHistoryPresenter presenter) {
        this.presenter = presenter;
    }
}
