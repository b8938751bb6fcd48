package com.torbedor.iReader.nativeBookStore.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.model.BookEntity;
import com.torbedor.iReader.nativeBookStore.model.StoreBookMulItemBean;
import com.torbedor.iReader.nativeBookStore.ui.view.StoreItemView;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.kt.adapter.StoreAdapterExtension;
import com.torbedor.read.kt.statistic.model.BlockEventParam;
import com.torbedor.read.kt.statistic.model.ClickFreqContent;
import com.torbedor.read.kt.statistic.model.ClickVipFreqContent;
import com.torbedor.read.kt.statistic.model.ContentParam;
import com.torbedor.read.kt.statistic.model.FromPageParam;
import com.torbedor.read.kt.statistic.model.PageEventParam;

import java.util.List;

import app.util2.BitmapUtil;
import kotlin.Unit;
import nb.StoreNavigator;
import pg.EventTracker;
import router.BookRouter;

/**
 * The horizontal row of book covers of a store section (SECTION_STYLE_HORIZON): one StoreItemView
 * per book (cover, corner tag, name, hot count); a tap reports the click of the block and opens
 * the book's detail, with the section's other books to page through.
 */
public class StoreHorBookItemAdapter extends RecyclerView.Adapter<BaseRVHolder> {
    public final Activity activity;
    public final Handler handler;
    public final boolean showChapterCount;
    public final StoreAdapterExtension extension;
    public StoreBookMulItemBean itemBean;
    public String channelId;
    public int blockPosition;
    public boolean downloadEnabled;
    public boolean vipMode;
    public String storeTitle = "书城";
    public String secondPageName = "";
    public FromPageParam fromPageParam;
    public BlockEventParam blockEventParam;
    public PageEventParam pageEventParam;

    public StoreHorBookItemAdapter(Activity activity, Handler handler, boolean showChapterCount, StoreAdapterExtension extension) {
        this.activity = activity;
        this.handler = handler;
        this.showChapterCount = showChapterCount;
        this.extension = extension;
    }

    public void setVipMode(boolean vipMode) {
        this.vipMode = vipMode;
    }

    public void setStoreTitle(String storeTitle) {
        this.storeTitle = storeTitle;
    }

    public void setSecondPageName(String secondPageName) {
        this.secondPageName = secondPageName;
    }

    public void setFromPageParam(FromPageParam fromPageParam) {
        this.fromPageParam = fromPageParam;
    }

    public void setBlockEventParam(BlockEventParam blockEventParam) {
        this.blockEventParam = blockEventParam;
    }

    public void setPageEventParam(PageEventParam pageEventParam) {
        this.pageEventParam = pageEventParam;
    }

    public void setData(StoreBookMulItemBean itemBean, String channelId, int blockPosition, boolean downloadEnabled) {
        this.itemBean = itemBean;
        this.channelId = channelId;
        this.blockPosition = blockPosition;
        this.downloadEnabled = downloadEnabled;
        notifyDataSetChanged();
    }

    private List<BookEntity> items() {
        return itemBean == null ? null : itemBean.getItems();
    }

    @Override
    public int getItemCount() {
        List<BookEntity> items = items();
        return items == null ? 0 : items.size();
    }

    @Override
    public BaseRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StoreItemView view = new StoreItemView(activity, 0, true, showChapterCount);
        view.setTag(R.id.store_home_page_position_type, 2);
        return BaseRVHolder.create(activity, view);
    }

    @Override
    public void onBindViewHolder(BaseRVHolder holder, final int position) {
        final StoreItemView view = (StoreItemView) holder.itemView;
        final BookEntity item = items().get(position);
        view.setTag(R.id.store_home_page_position, position == 0 ? 1 : position == getItemCount() - 1 ? 2 : 0);
        view.setBookName(item.getText());
        if (item.getExt() != null) {
            view.setCornerType(item.getExt().getCornerType());
            view.setKrForbid(item.getExt().isKrForbid());
            view.setHotCount(item.getExt().getPopularCount());
        }
        view.setShowHot(itemBean.mPopularCountShow == 1);
        final String url = item.getImage();
        String cacheKey = FileDownloadConfig.getDownloadFullIconPathHashCode(url);
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(cacheKey);
        view.setTag(R.id.store_volley_image_tag, url);
        if (!BitmapUtil.isBitmapInvalid(bitmap)) {
            view.setCoverNoAnimation(bitmap);
        } else {
            view.resetCover();
            view.invalidate();
            VolleyLoader.getInstance().get(url, cacheKey, new ImageListener() {
                @Override
                public void onResponse(ImageContainer response, boolean isImmediate) {
                    Object tag = view.getTag(R.id.store_volley_image_tag);
                    if (!BitmapUtil.isBitmapInvalid(response.bitmap) && tag != null && tag.equals(response.getRequestUrl())) {
                        view.setCover(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {
                }
            });
        }
        view.setOnClickListener(v -> {
            if (Util.doubleClickFilter(0L)) {
                return;
            }
            item.setPrePageInfo("pp:channel_pt:manybooks_pi:" + item.mRankID);
            ContentParam content = new ContentParam(item.getText(), position, item.getBookID(), "book");
            if (APP.isVipEnabled() && vipMode) {
                EventTracker.trackEvent(ClickVipFreqContent.Companion.getClickFreqContent(pageEventParam, blockEventParam, fromPageParam, content));
            } else {
                EventTracker.trackEvent(ClickFreqContent.Companion.getClickFreqContent(pageEventParam, blockEventParam, fromPageParam, content));
            }
            BookRouter.navigator.openBookDetail(item.getText(), item.getExt() == null ? 0 : item.getExt().getBookType(), item.getBookID(), () -> {
                StoreNavigator.openBookList(itemBean.mBookCovers, item);
                return Unit.INSTANCE;
            });
        });
    }
}
