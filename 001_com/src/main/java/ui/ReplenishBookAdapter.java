/*
 * Binds added books as text rows in a book list detail. Each row shows the name, author,
 * contributor and like count, and the name's width is capped so the author text still fits. Rows
 * keep their views in a ViewHolder stored in the view tag. Every bind installs fresh click
 * listeners: the comment link opens the comment detail with the share title and summary, and the
 * book area opens an online or ISBN page and logs a "bookView" event.
 */
package ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import app.reader.launch.BookListNavigator;
import com.torbedor.iReader.online.ui.booklist.detail.AbsBeanDetail;
import com.torbedor.iReader.online.ui.booklist.detail.BeanReplenishBook2;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

/**
 * Adapter for plain text rows of added books; items are expected to be BeanReplenishBook2, as
 * getView casts each one.
 */
public class ReplenishBookAdapter extends BaseListAdapter {
    /**
     * Passed to the comment detail page as its share title; shareSummary is passed the same way.
     */
    public String shareTitle;
    public String shareSummary;
    public int displayWidth;
    /**
     * Computed once, when the class loads, from the application context, and shared by every
     * instance.
     */
    public static int itemMargin = Util.dipToPixel2(APP.getAppContext(), 20);

    /**
     * groupId becomes the base title, which rows send as "bklist" and as the comment page's title
     * argument. displayWidth is read only here, so a later change in width is not seen.
     */
    public ReplenishBookAdapter(Context context, ArrayList<AbsBeanDetail> items, String groupId, String shareTitle, String shareSummary) {
        super(context, items, groupId);
        this.shareTitle = shareTitle;
        this.shareSummary = shareSummary;
        this.displayWidth = DeviceInfor.DisplayWidth();
    }

    /**
     * Holds one inflated row's views; the static getters and setters only read and write its
     * fields.
     */
    public static class ViewHolder {
        public TextView bookNameTv;
        public TextView authorTv;
        public TextView accountTv;
        public TextView likeCountTv;
        public TextView readCommentTv;
        public RelativeLayout bookLayout;

        public static TextView getBookNameTv(ViewHolder holder) {
            return holder.bookNameTv;
        }

        public static void setBookNameTv(ViewHolder holder, TextView bookNameTv) {
            holder.bookNameTv = bookNameTv;
        }

        public static TextView getAuthorTv(ViewHolder holder) {
            return holder.authorTv;
        }

        public static void setAuthorTv(ViewHolder holder, TextView authorTv) {
            holder.authorTv = authorTv;
        }

        public static TextView getAccountTv(ViewHolder holder) {
            return holder.accountTv;
        }

        public static void setAccountTv(ViewHolder holder, TextView accountTv) {
            holder.accountTv = accountTv;
        }

        public static TextView getLikeCountTv(ViewHolder holder) {
            return holder.likeCountTv;
        }

        public static void setLikeCountTv(ViewHolder holder, TextView likeCountTv) {
            holder.likeCountTv = likeCountTv;
        }

        public static TextView getReadCommentTv(ViewHolder holder) {
            return holder.readCommentTv;
        }

        public static void setReadCommentTv(ViewHolder holder, TextView readCommentTv) {
            holder.readCommentTv = readCommentTv;
        }

        public static RelativeLayout getBookLayout(ViewHolder holder) {
            return holder.bookLayout;
        }

        public static void setBookLayout(ViewHolder holder, RelativeLayout bookLayout) {
            holder.bookLayout = bookLayout;
        }
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so layout params on the XML root are not applied.
            convertView = this.inflater.inflate(R.layout.booklist_detail_replenish_item, null);
            ViewHolder.setBookNameTv(holder, (TextView) convertView.findViewById(R.id.replenish_book_tv));
            ViewHolder.setAuthorTv(holder, (TextView) convertView.findViewById(R.id.replenish_author_tv));
            ViewHolder.setAccountTv(holder, (TextView) convertView.findViewById(R.id.account_tv));
            ViewHolder.setReadCommentTv(holder, (TextView) convertView.findViewById(R.id.read_comment_tv));
            ViewHolder.setBookLayout(holder, (RelativeLayout) convertView.findViewById(R.id.replenish_book_ll));
            ViewHolder.setLikeCountTv(holder, (TextView) convertView.findViewById(R.id.like_number_comment_tv));
            // The holder rides in the tag so that recycled rows skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cast fails for an item that is not a BeanReplenishBook2. A null item returns the row
        // as is, so a recycled row keeps the text of the book it last showed.
        final BeanReplenishBook2 book = (BeanReplenishBook2) this.items.get(position);
        if (book == null) {
            return convertView;
        }
        ViewHolder.getBookNameTv(holder).setText(book.mBookName);
        ViewHolder.getLikeCountTv(holder).setText(APP.getString(R.string.booklist_detail_replenish_dolike) + book.mLikeNumber);
        ViewHolder.getAuthorTv(holder).setText("/ " + book.mAuthor);
        // The name's room is the display width minus the measured author text minus itemMargin.
        // With displayWidth 1080, author text measuring 200 px and itemMargin 60, the name is
        // capped at 820 px. The author text must be set first because it is measured here.
        float maxWidth = this.displayWidth - ViewHolder.getAuthorTv(holder).getPaint().measureText(ViewHolder.getAuthorTv(holder).getText().toString()) - itemMargin;
        ViewHolder.getBookNameTv(holder).setMaxWidth((int) maxWidth);
        ViewHolder.getAccountTv(holder).setText(APP.getString(R.string.booklist_detail_from) + book.mNickName);
        // Listeners are replaced on every bind, so a recycled row acts on its current book and not
        // an earlier one.
        ViewHolder.getReadCommentTv(holder).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                BookListNavigator.openCommentDetail(
                        APP.getCurrActivity(),
                        title,
                        book.mCommentId,
                        getShareTitle(ReplenishBookAdapter.this),
                        getShareSummary(ReplenishBookAdapter.this),
                        4357);
            }
        });
        ViewHolder.getBookLayout(holder).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put("bklist", title);
                map.put("ismine", "0");
                // Only "ISBN:" or "isbn:" found anywhere in the id picks the ISBN page, so "Isbn:"
                // or a plain id opens the online detail. The event map always carries bklist and
                // ismine "0", plus ISBN or bid to match the branch.
                if (book.mBookId.contains("ISBN:") || book.mBookId.contains("isbn:")) {
                    BookListHelper.openIsbnBook0(book.mBookId);
                    map.put("ISBN", book.mBookId);
                } else {
                    BookListHelper.openOnlineDetail0(book.mBookId);
                    map.put("bid", book.mBookId);
                }
                BEvent.event("bookView", map);
            }
        });
        return convertView;
    }

    public static String getShareTitle(ReplenishBookAdapter adapter) {
        return adapter.shareTitle;
    }

    public static String getShareSummary(ReplenishBookAdapter adapter) {
        return adapter.shareSummary;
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
