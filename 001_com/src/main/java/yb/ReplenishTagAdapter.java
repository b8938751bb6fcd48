/*
 * Adapter for the tagged comment list. Each row shows an optional section label, a cover image,
 * book name, author, source nickname, reply text and a like button. getView reuses the TagHolder
 * from the view tag, sets the section label from newestIndex, and fills the cover either from the
 * bitmap cache or through an asynchronous load under a per-book cache key. Click listeners are
 * rebuilt on each bind: the reply text opens the comment detail, the center area opens the book,
 * and the like area starts the LikeClickListener, LikeResponseListener and LikeSuccessRunnable
 * chain that raises the shown count.
 */
package yb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.reader.launch.BookListNavigator;
import com.torbedor.iReader.ui.view.DrawableCover;

/**
 * Tag标签的adapter
 */
public class ReplenishTagAdapter extends BaseListAdapter<CommentBook> {
    /**
     * The constructor sets it to the passed context; it is used to load the placeholder cover
     * bitmap and to build the cover drawable.
     */
    public Context context8;
    public int screenWidth;
    public String bookListId;
    public String bookListTitle;

    /**
     * 20 dp converted to pixels once, when the class loads, from the application context.
     */
    public static int dividerPadding = Util.dipToPixel2(APP.getAppContext(), 20);

    public ReplenishTagAdapter(Context activity, ArrayList<CommentBook> items, String label, String id, String title) {
        super(activity, items, label);
        context8 = activity;
        bookListId = id;
        bookListTitle = title;
        screenWidth = DeviceInfor.DisplayWidth();
    }

    public static String getBookListId(ReplenishTagAdapter adapter) {
        return adapter.bookListId;
    }

    public static String getBookListTitle(ReplenishTagAdapter adapter) {
        return adapter.bookListTitle;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public Object getItem(int pos) {
        return super.getItem(pos);
    }

    @Override
    public long getItemId(int pos) {
        return super.getItemId(pos);
    }

    /**
     * Holds a row's views plus coverKey, the cache key of the cover last requested for this row;
     * the image callback compares against it to tell whether the row was recycled.
     */
    public static class TagHolder {
        public TextView tagView;
        public ImageView coverView;
        public TextView bookNameView;
        public TextView authorView;
        public TextView fromView;
        public TextView commentView;
        public TextView likeCountView;
        public LinearLayout centerLayout, likeLayout;
        public String coverKey;

        public static TextView getTagView(TagHolder holder) {
            return holder.tagView;
        }

        public static String getCoverKey(TagHolder holder) {
            return holder.coverKey;
        }

        public static TextView setTagView(TagHolder holder, TextView view) {
            holder.tagView = view;
            return holder.tagView;
        }

        public static TextView getAuthorView(TagHolder holder) {
            return holder.authorView;
        }

        public static TextView setAuthorView(TagHolder holder, TextView view) {
            holder.authorView = view;
            return holder.authorView;
        }

        public static TextView getBookNameView(TagHolder holder) {
            return holder.bookNameView;
        }

        public static TextView setBookNameView(TagHolder holder, TextView view) {
            holder.bookNameView = view;
            return holder.bookNameView;
        }

        public static String setCoverKey(TagHolder holder, String key) {
            holder.coverKey = key;
            return holder.coverKey;
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        TagHolder holder = null;
        // A new view is inflated, each child is looked up once, and the results are kept in the
        // holder.
        if (view == null) {
            holder = new TagHolder();
            view = inflater.inflate(R.layout.booklist_detail_replenish_item2, null);
            TagHolder.setTagView(holder, (TextView) view.findViewById(R.id.tag_tv));
            holder.coverView = (ImageView) view.findViewById(R.id.booklist_replenish_iv);

            holder.centerLayout = (LinearLayout) view.findViewById(R.id.booklist_repelenish_center_ll);
            TagHolder.setBookNameView(holder, (TextView) view.findViewById(R.id.booklist_replenish_bookname));
            TagHolder.setAuthorView(holder, (TextView) view.findViewById(R.id.booklist_author_name));
            holder.fromView = (TextView) view.findViewById(R.id.booklist_from_name);
            holder.commentView = (TextView) view.findViewById(R.id.replenish_comment_tv);

            holder.likeCountView = (TextView) view.findViewById(R.id.booklist_like_num_tv);
            holder.likeLayout = (LinearLayout) view.findViewById(R.id.do_like_ll);

            // The placeholder drawable is created only once per inflated row; later binds reuse it
            // and swap its bitmap, which is why the cover code below checks for
            // DrawableCover.
            Bitmap defaultBitmap = VolleyLoader.getInstance().get(context8, R.drawable.booklist_channel_cover);
            DrawableCover initBitmapDrawable = new DrawableCover(context8, null, defaultBitmap, null, -1);
            holder.coverView.setImageDrawable(initBitmapDrawable);

            view.setTag(holder);
        } else {
            holder = (TagHolder) view.getTag();
        }

        final CommentBook item = items.get(position);
        if (item == null)
            return view;

        // Runs on every bind, including recycled rows, so a label shown earlier is hidden again
        // when this position has none.
        updateLabelVisibility(position, holder);

        // The key joins the image directory with the MD5 of bookName followed by bookId, so the
        // same book maps to the same cache entry across rows and binds.
        TagHolder.setCoverKey(holder, PATH.getImageSaveDir() + MD5.md5(item.bookName + item.bookId));
        Bitmap cacheBitmap = VolleyLoader.getInstance().getCachedBitmap(TagHolder.getCoverKey(holder));
        // Reads the existing drawable instead of creating a new one, so the instance built at
        // inflation is kept.
        Drawable drawable = holder.coverView.getDrawable();
        // Only a DrawableCover is updated; any other drawable leaves the cover as it is.
        if (drawable instanceof DrawableCover) {
            final DrawableCover textBitmapDrawable = (DrawableCover) drawable;
            // No usable cached bitmap: reset the cover animation and fetch item.cover under the
            // current key.
            if (app.util2.BitmapUtil.isBitmapInvalid(cacheBitmap)) {
                textBitmapDrawable.resetAnim(holder.coverView);
                // Final copy so the callback reads the holder's key when the response arrives, not
                // when the request is made.
                final TagHolder coverHolder = holder;
                VolleyLoader.getInstance().get(item.cover, TagHolder.getCoverKey(holder), new ImageListener() {

                    @Override
                    public void onErrorResponse(ErrorVolley error) {
                    }

                    @Override
                    public void onResponse(ImageContainer response, boolean isImmediate) {
                        // the holder may have been recycled for another item meanwhile
                        if (!app.util2.BitmapUtil.isBitmapInvalid(response.bitmap) && response.cacheKey.equals(TagHolder.getCoverKey(coverHolder))) {
                            textBitmapDrawable.setCoverAnim(response.bitmap, coverHolder.coverView);
                            textBitmapDrawable.invalidateSelf();
                        }
                    }
                });
            } else {
                // On a cache hit the bitmap is set directly, without the load animation.
                textBitmapDrawable.setCover(cacheBitmap);
                textBitmapDrawable.invalidateSelf();
            }
        }

        TagHolder.getBookNameView(holder).setText(PATH.getBookNameNoQuotation(item.bookName));
        TagHolder.getAuthorView(holder).setText(APP.getString(R.string.book_detail_author) + item.author);
        holder.fromView.setText(APP.getString(R.string.booklist_detail_from) + item.nickName);

        // The bare number is shown here; LikeSuccessRunnable later writes the same format after a
        // like.
        holder.likeCountView.setText(item.likeNum + "");

        // A reply with non-empty content shows its text and opens the comment detail when tapped.
        if (item.reply != null && !TextUtils.isEmpty(item.reply.content)) {
            holder.commentView.setText(APP.getString(R.string.booklist_detail_comment_reduce) + "：" + item.reply.content);
            holder.commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> pro = new HashMap<String, String>();
                    pro.put("bklist", label);
                    pro.put("bid", item.bookId);
                    BEvent.event("bkCommentView", pro);
                    BookListNavigator.openCommentDetail(APP.getCurrActivity(), label, item.commentId, bookListId, bookListTitle, 65541);
                }
            });
        } else {
            // Clearing the listener stops a recycled row from opening the previous item's comment.
            holder.commentView.setText(APP.getString(R.string.booklist_detail_comment_reduce) + "：");
            holder.commentView.setOnClickListener(null);
        }

        holder.centerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> pro = new HashMap<String, String>();
                pro.put("bklist", label);
                pro.put("ismine", "0");
                // Matches only the "ISBN:" or "isbn:" prefix; any other bookId, including other
                // casings, opens by key.
                if (item.bookId.contains("ISBN:") || item.bookId.contains("isbn:")) {
                    pro.put("ISBN", item.bookId);
                    BookUrlHelper.openBookView0ByIsbn(item.bookId);
                } else {
                    pro.put("bid", item.bookId);
                    BookUrlHelper.openBookView0ByKey(item.bookId);
                }
                BEvent.event("bookView", pro);
            }
        });

        // A new listener on each bind captures this item and holder; the count it updates is the
        // holder's likeCountView.
        holder.likeLayout.setOnClickListener(new LikeClickListener(this, item, holder));

        return view;
    }

    /**
     * When newestIndex > 0, position 0 gets the hotest string and position newestIndex gets the
     * newest string; otherwise only position 0 gets the newest string. For example, newestIndex 3
     * labels rows 0 and 3 and hides the label elsewhere, while newestIndex 0 or below labels only
     * row 0.
     */
    private void updateLabelVisibility(int position, TagHolder holder) {
        if (newestIndex > 0) {
            if (position == 0) {
                TagHolder.getTagView(holder).setText(APP.getString(R.string.booklist_detail_replenish_hotest));
                TagHolder.getTagView(holder).setVisibility(View.VISIBLE);
            } else {
                if (position == newestIndex) {
                    TagHolder.getTagView(holder).setText(APP.getString(R.string.booklist_detail_replenish_newest));
                    TagHolder.getTagView(holder).setVisibility(View.VISIBLE);
                } else {
                    TagHolder.getTagView(holder).setVisibility(View.GONE);
                }
            }
        } else {
            if (position == 0) {
                TagHolder.getTagView(holder).setText(APP.getString(R.string.booklist_detail_replenish_newest));
                TagHolder.getTagView(holder).setVisibility(View.VISIBLE);
            } else {
                TagHolder.getTagView(holder).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Position that gets the newest label; at 0 or below, position 0 gets that label instead and
     * the hotest label is never shown.
     */
    public int newestIndex = 0;

    /**
     * Only stores the value; nothing here refreshes the list, so rows already on screen keep their
     * labels until they are bound again.
     */
    public void setNewestIndex(int newestIndex) {
        this.newestIndex = newestIndex;
    }

}
