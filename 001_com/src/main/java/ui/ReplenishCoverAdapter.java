/*
 * Binds added books as rows with a cover image, rank tag, comment excerpt and like button. Each
 * row's views sit in a CoverViewHolder stored in the view tag. The holder's cover cache key marks
 * which book the row currently shows, so a cover that arrives late for an earlier book is dropped.
 * updateRankLabel picks the row tag from latestPosition, which setLatestPosition sets. The like
 * area starts the LikeClickListener, LikeResponseHandler and LikeCountUpdater chain.
 */
package ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.online.ui.booklist.detail.BeanReplenishBook2;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.DrawableCover;
import app.reader.launch.BookListNavigator;
import app.util5.BitmapUtils;

import java.util.ArrayList;

public class ReplenishCoverAdapter extends BaseListAdapter {
    public String shareTitle;
    public String shareSummary;
    public int displayWidth;
    /**
     * Second tagged position when greater than 0; at 0 or below only row 0 is tagged (see
     * updateRankLabel).
     */
    public int latestPosition = 0;
    public static int itemMargin = Util.dipToPixel2(APP.getAppContext(), 20);
    /**
     * Holds the same context as the base field and is used to load the placeholder bitmap for new
     * rows.
     */
    public Context context2;

    /**
     * Only some fields have static accessors; the rest are read and written directly.
     * coverCacheKey is rewritten on each bind and compared by the image callbacks.
     */
    public static class CoverViewHolder {
        public TextView tagTv;//标签
        public ImageView coverImage;
        public LinearLayout centerLayout;
        public TextView bookNameTv;
        public TextView authorNameTv;
        public TextView fromNameTv;
        public TextView commentTv;
        public TextView likeNumTv;
        public LinearLayout doLikeLayout;
        public String coverCacheKey;

        public static TextView getTagTv(CoverViewHolder holder) {
            return holder.tagTv;
        }

        public static void setTagTv(CoverViewHolder holder, TextView tagTv) {
            holder.tagTv = tagTv;
        }

        public static TextView getBookNameTv(CoverViewHolder holder) {
            return holder.bookNameTv;
        }

        public static void setBookNameTv(CoverViewHolder holder, TextView bookNameTv) {
            holder.bookNameTv = bookNameTv;
        }

        public static String getCoverCacheKey(CoverViewHolder holder) {
            return holder.coverCacheKey;
        }

        public static void setCoverCacheKey(CoverViewHolder holder, String coverCacheKey) {
            holder.coverCacheKey = coverCacheKey;
        }

        public static TextView getAuthorNameTv(CoverViewHolder holder) {
            return holder.authorNameTv;
        }

        public static void setAuthorNameTv(CoverViewHolder holder, TextView authorNameTv) {
            holder.authorNameTv = authorNameTv;
        }
    }

    public ReplenishCoverAdapter(Context context, ArrayList<BeanReplenishBook2> items, String groupId, String shareTitle, String shareSummary) {
        super(context, items, groupId);
        this.context2 = context;
        this.shareTitle = shareTitle;
        this.shareSummary = shareSummary;
        this.displayWidth = DeviceInfor.DisplayWidth();
    }

    /**
     * With latestPosition 3, row 0 gets booklist_detail_replenish_hotest, row 3 gets
     * booklist_detail_replenish_newest, and every other row hides its tag. With latestPosition 0
     * or less, only row 0 is tagged, with the newest string. Hiding is explicit because a recycled
     * row may still carry a tag from its old position.
     */
    public final void updateRankLabel(int position, CoverViewHolder holder) {
        if (this.latestPosition > 0) {
            if (position == 0) {
                CoverViewHolder.getTagTv(holder).setText(APP.getString(R.string.booklist_detail_replenish_hotest));
                CoverViewHolder.getTagTv(holder).setVisibility(View.VISIBLE);
            } else if (position == this.latestPosition) {
                CoverViewHolder.getTagTv(holder).setText(APP.getString(R.string.booklist_detail_replenish_newest));
                CoverViewHolder.getTagTv(holder).setVisibility(View.VISIBLE);
            } else {
                CoverViewHolder.getTagTv(holder).setVisibility(View.GONE);
            }
        } else if (position == 0) {
            CoverViewHolder.getTagTv(holder).setText(APP.getString(R.string.booklist_detail_replenish_newest));
            CoverViewHolder.getTagTv(holder).setVisibility(View.VISIBLE);
        } else {
            CoverViewHolder.getTagTv(holder).setVisibility(View.GONE);
        }
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    public View getView(int position, View convertView, ViewGroup parent) {
        CoverViewHolder holder;
        if (convertView == null) {
            holder = new CoverViewHolder();
            // Inflated with no parent, so layout params on the XML root are not applied.
            convertView = this.inflater.inflate(R.layout.booklist_detail_replenish_item2, null);
            CoverViewHolder.setTagTv(holder, (TextView) convertView.findViewById(R.id.tag_tv));
            holder.coverImage = (ImageView) convertView.findViewById(R.id.booklist_replenish_iv);
            holder.centerLayout = (LinearLayout) convertView.findViewById(R.id.booklist_repelenish_center_ll);
            CoverViewHolder.setBookNameTv(holder, (TextView) convertView.findViewById(R.id.booklist_replenish_bookname));
            CoverViewHolder.setAuthorNameTv(holder, (TextView) convertView.findViewById(R.id.booklist_author_name));
            holder.fromNameTv = (TextView) convertView.findViewById(R.id.booklist_from_name);
            holder.commentTv = (TextView) convertView.findViewById(R.id.replenish_comment_tv);
            holder.likeNumTv = (TextView) convertView.findViewById(R.id.booklist_like_num_tv);
            holder.doLikeLayout = (LinearLayout) convertView.findViewById(R.id.do_like_ll);
            // Each newly inflated row gets its own DrawableCover over the placeholder bitmap.
            // Later binds keep that drawable and only change its bitmap.
            Bitmap defaultBmp = VolleyLoader.getInstance().get(this.context2, R.drawable.booklist_channel_cover);
            DrawableCover defaultCover = new DrawableCover(this.context2, null, defaultBmp, null, -1);
            holder.coverImage.setImageDrawable(defaultCover);
            convertView.setTag(holder);
        } else {
            holder = (CoverViewHolder) convertView.getTag();
        }
        // The cast fails for an item that is not a BeanReplenishBook2. A null item returns the row
        // unchanged, still showing the previous book's content.
        final BeanReplenishBook2 book = (BeanReplenishBook2) this.items.get(position);
        if (book == null) {
            return convertView;
        }
        updateRankLabel(position, holder);
        // The key joins the image directory with the MD5 of name plus id. The same book therefore
        // maps to the same key each time, which lets the cache lookup below hit.
        CoverViewHolder.setCoverCacheKey(holder, PATH.getImageSaveDir() + MD5.md5(book.mBookName + book.mBookId));
        Bitmap bmp = VolleyLoader.getInstance().getCachedBitmap(CoverViewHolder.getCoverCacheKey(holder));
        Drawable cover2 = holder.coverImage.getDrawable();
        // If the image view holds anything other than a DrawableCover, the cover is left as it is.
        if (cover2 != null && (cover2 instanceof DrawableCover)) {
            final DrawableCover coverDrawable = (DrawableCover) cover2;
            // On a cache miss the cover resets its animation and the image is fetched from
            // mCoverUrl under the same key; on a hit the bitmap is set at once.
            if (BitmapUtils.isBitmapInvalid(bmp)) {
                coverDrawable.resetAnim(holder.coverImage);
                final CoverViewHolder capturedHolder = holder;
                VolleyLoader.getInstance().get(book.mCoverUrl, CoverViewHolder.getCoverCacheKey(holder), new ImageListener() {
                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                        // Both callbacks act only if the response key still equals the holder's
                        // current key; once the row is rebound to another book, the late result is
                        // ignored. On error the cover falls back to the book_cover_default bitmap.
                        if (error != null && error.mCacheKey.equals(CoverViewHolder.getCoverCacheKey(capturedHolder))) {
                            Bitmap defaultBitmap = VolleyLoader.getInstance().get(
                                    ReplenishCoverAdapter.this.context,
                                    R.drawable.book_cover_default);
                            coverDrawable.resetDefaultBitmap(defaultBitmap);
                            coverDrawable.invalidateSelf();
                        }
                    }

                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        // An invalid bitmap in the response leaves the current cover in place.
                        if (!BitmapUtils.isBitmapInvalid(response.mBitmap)
                                && response.mCacheKey.equals(CoverViewHolder.getCoverCacheKey(capturedHolder))) {
                            coverDrawable.setCoverAnim(response.mBitmap, capturedHolder.coverImage);
                            coverDrawable.invalidateSelf();
                        }
                    }
                });
            } else {
                coverDrawable.setCover(bmp);
                coverDrawable.invalidateSelf();
            }
        }
        CoverViewHolder.getBookNameTv(holder).setText(PATH.getBookNameNoQuotation(book.mBookName));
        CoverViewHolder.getAuthorNameTv(holder).setText(APP.getString(R.string.book_detail_author) + book.mAuthor);
        holder.fromNameTv.setText(APP.getString(R.string.booklist_detail_from) + book.mNickName);
        // Shown as a bare number; after a successful like, LikeCountUpdater writes into this same
        // view.
        holder.likeNumTv.setText("" + book.mLikeNumber);
        // Missing comment or empty intro shows just the label and full-width colon. The listener is
        // cleared here, so a recycled row drops the one from its last book.
        if (book.mBeanComment == null || TextUtils.isEmpty(book.mBeanComment.intro)) {
            holder.commentTv.setText(APP.getString(R.string.booklist_detail_comment_reduce) + "\uff1a");
            holder.commentTv.setOnClickListener(null);
        } else {
            holder.commentTv.setText(APP.getString(R.string.booklist_detail_comment_reduce) + "\uff1a" + book.mBeanComment.intro);
            holder.commentTv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    BookListNavigator.openCommentDetail(
                            APP.getCurrActivity(),
                            title,
                            book.mCommentId,
                            getShareTitle(ReplenishCoverAdapter.this),
                            getShareSummary(ReplenishCoverAdapter.this),
                            4357);
                }
            });
        }
        // Same page choice and event as the plain adapter. An id containing "ISBN:" or "isbn:"
        // opens the ISBN page and is logged as ISBN; any other id opens the online detail and is
        // logged as bid.
        holder.centerLayout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("bklist", title);
                map.put("ismine", "0");
                if (!book.mBookId.contains("ISBN:") && !book.mBookId.contains("isbn:")) {
                    map.put("bid", book.mBookId);
                    BookListHelper.openOnlineDetail0(book.mBookId);
                } else {
                    map.put("ISBN", book.mBookId);
                    BookListHelper.openIsbnBook0(book.mBookId);
                }
                BEvent.event("bookView", map);
            }
        });
        // A new listener on each bind ties the like button to this row's current book and holder.
        holder.doLikeLayout.setOnClickListener(new LikeClickListener(this, book, holder));
        return convertView;
    }

    public static String getShareTitle(ReplenishCoverAdapter adapter) {
        return adapter.shareTitle;
    }

    public static String getShareSummary(ReplenishCoverAdapter adapter) {
        return adapter.shareSummary;
    }

    /**
     * Only stores the value; rows already on screen keep their tags until getView runs for them
     * again.
     */
    public void setLatestPosition(int latestPosition) {
        this.latestPosition = latestPosition;
    }

    /**
     * These three overrides only delegate to BaseListAdapter.
     */
    public int getCount() {
        return super.getCount();
    }

    public Object getItem(int position) {
        return super.getItem(position);
    }

    public long getItemId(int position) {
        return super.getItemId(position);
    }
}
