/*
 * Shows a bound list of books as a three-column grid of StoreItemView cells inside side padding,
 * with cover art, name, popularity and chapter count. bindGrid is the entry point. It calls
 * rebuildItems, which recreates the children only when the count, the rank style or the cover
 * style no longer fits, and then fills each cell, using the Volley memory cache or an async load
 * for covers. onMeasure and onLayout place children by index in rows of three, giving every row
 * the first child's height. Each cell's click listener keeps its index and reads the BookEntity
 * tag to track the click, open the book detail and report to the optional adapterExtension.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.model.BookEntity;
import com.torbedor.iReader.nativeBookStore.model.StoreItemGridBean;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.kt.adapter.StoreAdapterExtension;
import com.torbedor.read.kt.statistic.model.BlockEventParam;
import com.torbedor.read.kt.statistic.model.ClickFreqContent;
import com.torbedor.read.kt.statistic.model.ContentParam;
import com.torbedor.read.kt.statistic.model.FromPageParam;
import com.torbedor.read.kt.statistic.model.PageEventParam;

import router.BookRouter;

import java.util.List;

import kotlin.Unit;

import nb.StoreNavigator;

import pg.EventTracker;

import w8.CartoonBookUtil;

import app.util2.BitmapUtil;

public class StoreFlexGridView extends FrameLayout {
    /**
     * These are static, so every grid shares the same sizes, converted from dp when the class is
     * first loaded.
     */
    public static final int         sidePadding    = Util.dipToPixel(APP.getResources(), 13);
    public static final int         gridGap        = Util.dipToPixel(APP.getResources(), 10);
    public static final int         rowGap         = Util.dipToPixel(APP.getResources(), 1);
    /**
     * Three columns fit the display minus padding on both sides and two gaps; e.g. a 1080 px
     * display with 39 px padding and a 30 px gap gives (1080-78-60)/3 = 314 px.
     */
    public static final int         itemWidth      = (DeviceInfor.DisplayWidth() - sidePadding * 2 - gridGap * 2) / 3;
    /**
     * Rank style of the current children; rebuildItems compares it with the new value, and
     * bindGrid updates it only after the rebuild.
     */
    public              boolean     showRankStyle  = false;
    public              String      channelKey;
    /**
     * Kept so the click callback can pass its mBookCovers to StoreNavigator.openBookList.
     */
    public              StoreItemGridBean             gridBean;
    /**
     * Optional; when it is set, it receives the legacy view and click tracking calls.
     */
    public StoreAdapterExtension             adapterExtension;
    /**
     * These page, block and source parameters are read at click time and sent with each click
     * event; each stays null until assigned.
     */
    public FromPageParam fromPageParam;
    public BlockEventParam blockParam;
    public PageEventParam pageParam;

    public StoreFlexGridView(@NonNull Context context) {
        super(context);
        initLayout(context);
    }

    public StoreFlexGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public StoreFlexGridView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        // Only horizontal padding is set, and onLayout adds sidePadding to each left edge itself.
        setPadding(sidePadding, 0, sidePadding, 0);
    }

    /**
     * 重建Item
     */
    private void rebuildItems(@NonNull List<BookEntity> items, boolean isRank) {
        // Children are recreated when their count differs from the list or the rank style changes;
        // e.g. 6 children bound to 5 items, or a switch between rank and normal style.
        boolean rebuild = getChildCount() != items.size() || showRankStyle != isRank;
        if (getChildCount() > 0 && items.size() > 0) {
            StoreItemView storeItem = (StoreItemView) getChildAt(0);
            BookEntity book = items.get(0);
            // Also forces a rebuild when the first child reports isShowCover and the first new
            // book is a cartoon entity, because the cover flag is passed to a child only when it
            // is constructed.
            if (book != null && book.getExt() != null && storeItem.isShowCover() && CartoonBookUtil.isCartoonEntity(book)) {
                rebuild = true;
            }
        }
        if (rebuild) {
            // A rebuild discards all children and creates one per item; otherwise the existing
            // children are reused and only rebound.
            removeAllViews();
            for (int i = 0; i < items.size(); i++) {
                BookEntity item = items.get(i);
                boolean isCartoon = item != null && item.getExt() != null && CartoonBookUtil.isCartoonEntity(item);
                // Cartoon entries pass false as the third constructor argument and all others pass
                // true; a null item counts as non-cartoon.
                StoreItemView itemView = new StoreItemView(getContext(), itemWidth, !isCartoon, isRank);
                itemView.setBackgroundResource(R.drawable.ripple_rect_bg);
                // Each listener captures its index so click tracking can report the position.
                itemView.setOnClickListener(new ItemClickListener(i));
                itemView.setLayoutParams(new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT));
                addView(itemView);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() == 0) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = 0;
            // The column comes from i % 3, and left edges add sidePadding by hand because this
            // override replaces FrameLayout's own padding-aware layout.
            switch (i % 3) {
                case 1:
                    left = sidePadding + itemWidth + gridGap;
                    break;
                case 2:
                    left = sidePadding + (itemWidth + gridGap) * 2;
                    break;
                case 0:
                    left = sidePadding;
                    break;
                default:
                    break;
            }
            // The row is i / 3, and every row uses the first child's height plus rowGap; e.g.
            // index 4 sits in row 1, one child height plus rowGap from the top.
            int top = i / 3 * (getChildAt(0).getMeasuredHeight() + rowGap);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        // With no children the grid takes no space, and onLayout also returns early in that case.
        if (childCount == 0) {
            setMeasuredDimension(0, 0);
            return;
        }
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
        }
        // Rows round up; e.g. 7 children give 2 + 1 = 3 rows.
        int rowCount = childCount / 3;
        if (childCount % 3 > 0) {
            rowCount += 1;
        }
        if (rowCount < 1) {
            rowCount = 1;
        }
        // Row gaps go only between rows; e.g. 3 rows of 250 px with a 3 px gap give 750 + 6 = 756
        // px.
        int totalHeight = getChildAt(0).getMeasuredHeight() * rowCount + rowGap * (rowCount - 1);
        int totalWith = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(totalWith, totalHeight);
    }

    /**
     * Items must be non-null. After rebuildItems the child count equals items.size(), because any
     * mismatch forces a rebuild, so child i pairs with item i.
     */
    public void bindGrid(@NonNull StoreItemGridBean gridBean, boolean isRank) {
        this.gridBean = gridBean;
        final List<BookEntity> items = gridBean.getItems();
        rebuildItems(items, isRank);
        // Set after rebuildItems so that the comparison there sees the previous style.
        showRankStyle = isRank;
        for (int i = 0; i < items.size(); i++) {
            final StoreItemView itemView = (StoreItemView) getChildAt(i);
            final BookEntity book = items.get(i);
            itemView.setTag(book);
            String iconUrl = book.getImage();
            // A non-empty cartoon URL from the ext data replaces the plain image URL.
            if (book.getExt() != null && !TextUtils.isEmpty(book.getExt().getCartoonUrl())) {
                iconUrl = book.getExt().getCartoonUrl();
            }
            final String iconPathHashCode = FileDownloadConfig.getDownloadFullIconPathHashCode(iconUrl);
            // The URL tag lets the async callback ignore a response meant for an earlier binding
            // of this cell.
            itemView.setTag(R.id.store_volley_image_tag, iconUrl);
            Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(iconPathHashCode);
            if (bitmap != null && !bitmap.isRecycled()) { // 尝试直接get 内存，提高显示效率
                itemView.setCoverNoAnimation(bitmap);
            } else {
                // Reset clears any cover left from a previous binding while the network load runs.
                itemView.resetCover();
                VolleyLoader.getInstance().get(iconUrl, iconPathHashCode, new ImageListener() {
                    @Override
                    public void onResponse(ImageContainer imageContainer, boolean b) {
                        String url = (String) itemView.getTag(R.id.store_volley_image_tag);
                        if (BitmapUtil.isBitmapInvalid(imageContainer.bitmap)) return;
                        // Only a response for the URL the cell is currently bound to sets the
                        // cover.
                        if (url != null && url.equals(imageContainer.getRequestUrl())) {
                            itemView.setCover(imageContainer.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(ErrorVolley errorVolley) {

                    }
                });
            }
            itemView.setBookName(book.getText());
            // The hot count is set only when ext data is present, like the null checks above.
            if (book.getExt() != null) {
                itemView.setHotCount(book.getExt().getPopularCount());
            }
            // The hot marker is shown only when mPopularCountShow equals 1.
            itemView.setShowHot(book.mPopularCountShow == 1);
            // The chapter count is inserted into the update_to format string.
            itemView.setChapterCountText(String.format(APP.getString(R.string.update_to), "" + book.getChapterCount()));
            if (adapterExtension != null) {
                // Positions sent to tracking are 1-based, so the first cell reports 1.
                adapterExtension.trackLegacyView(book.mRankType, book.getRankStyle(), book.mPopularCountShow, i + 1, book.getValue(), book.getText());
            }
        }
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }


    public class ItemClickListener implements View.OnClickListener {

        public int position;


        public ItemClickListener(int i) {
            this.position = i;
        }

        @Override
        public void onClick(View v) {
            // When Util.doubleClickFilter(0L) returns true, the click is dropped before any
            // tracking or navigation.
            if (Util.doubleClickFilter(0L)) return;
            final BookEntity book = (BookEntity) v.getTag();
            // The click event carries the page, block and source params, together with the book
            // name, the zero-based position, the id and the fixed type "book".
            EventTracker.trackEvent(ClickFreqContent.Companion.getClickFreqContent(pageParam, blockParam, fromPageParam,
                    new ContentParam(book.getText(), position, book.getBookID(), "book")));
            // Opens the book detail with the name, the ext book type and the id; the lambda opens
            // this grid's book list at this book and returns Unit for the Kotlin callback.
            BookRouter.navigator.openBookDetail(
                    book.getText(),
                    book.getExt().getBookType(),
                    book.getBookID(),
                    () -> {
                        StoreNavigator.openBookList(gridBean.mBookCovers, book);
                        return Unit.INSTANCE;
                    }
            );
            if (adapterExtension != null) {
                // The legacy click uses the 1-based position, matching trackLegacyView.
                adapterExtension.trackLegacyClick(
                        book.mRankType,
                        book.getRankStyle(),
                        book.mPopularCountShow,
                        position + 1,
                        book.getValue(),
                        book.getText()

                );
            }
        }
    }
}
