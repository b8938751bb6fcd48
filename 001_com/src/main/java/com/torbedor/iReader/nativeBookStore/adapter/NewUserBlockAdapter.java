package com.torbedor.iReader.nativeBookStore.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.model.NewUserSection;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.kt.statistic.model.BlockEventParam;
import com.torbedor.read.kt.statistic.model.ClickFreqContent;
import com.torbedor.read.kt.statistic.model.ContentParam;

import java.util.ArrayList;
import java.util.List;

import app.util2.StringUtil;
import kotlin.Unit;
import nb.ImageUtil;
import pg.EventTracker;
import router.BookRouter;

/**
 * The new-user block of the store home: a horizontal row of recommended books (cover, name,
 * recommendation); a tap reports the click in the block and opens the book's detail page.
 */
public class NewUserBlockAdapter extends RecyclerView.Adapter<BaseRVHolder> {
    public final Activity activity;
    public final List<NewUserSection> sections = new ArrayList<>();
    public int blockPosition;
    public BlockEventParam blockEventParam;

    public NewUserBlockAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setSections(List<NewUserSection> sections, int blockPosition) {
        this.sections.clear();
        this.sections.addAll(sections);
        this.blockPosition = blockPosition;
        notifyDataSetChanged();
    }

    /** The block's name and id, reported with each click. */
    public void setHeader(String name, String id) {
        blockEventParam = new BlockEventParam(id, blockPosition, "newUserSection", "newUserSection-" + name);
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @Override
    public BaseRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRVHolder holder = BaseRVHolder.create(activity,
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_user_recommend_book, parent, false));
        holder.itemView.setTag(R.id.store_home_page_position_type, 2);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRVHolder holder, final int position) {
        final NewUserSection item = sections.get(position);
        holder.itemView.setTag(R.id.store_home_page_position, position == 0 ? 1 : position == sections.size() - 1 ? 2 : 0);
        holder.setText2(R.id.tv_item_bookName, PATH.getBookNameNoQuotation(item.bookName));
        holder.setText2(R.id.tv_item_des, StringUtil.clean(item.recommendation));
        ImageUtil.load((ImageView) holder.findView(R.id.iv_book_cover_rotate), item.picUrl, R.drawable.store_item_book_default_cover);
        holder.itemView.setOnClickListener(v -> {
            if (Util.doubleClickFilter(0L)) {
                return;
            }
            item.setPrePageInfo("pp:channel_pt:onebook_pi:" + item.mRankID);
            EventTracker.trackEvent(ClickFreqContent.Companion.getClickFreqContent(null, blockEventParam, null,
                    new ContentParam(item.bookName, position, String.valueOf(item.bookId), "book")));
            BookRouter.navigator.openBookDetail(item.bookName, item.bookType, String.valueOf(item.bookId), () -> {
                Bundle bundle = new Bundle();
                bundle.putString("mBookId", String.valueOf(item.bookId));
                BookStoreFragmentManager.getInstance().startFragment(1, bundle);
                return Unit.INSTANCE;
            });
        });
    }
}
