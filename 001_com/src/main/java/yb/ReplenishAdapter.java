/*
 * List adapter that binds CommentBook items to rows showing book name, author, like count, source
 * nickname and a comment link. getView inflates a row only for a new view, caches its child views
 * in a ReplenishHolder stored as the view tag, and then refills the texts and rebuilds the click
 * listeners for the current position. The book name width is capped by the space left after the
 * author text and a fixed margin. Taps log a BEvent and then either open the comment detail
 * through BookListNavigator or open the book through BookUrlHelper, by ISBN or by key.
 */
package yb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.reader.launch.BookListNavigator;

/**
 * Items, inflater and label come from BaseListAdapter; bookListId and bookListTitle are passed on
 * when a comment detail is opened.
 */
public class ReplenishAdapter extends BaseListAdapter<CommentBook> {

    /**
     * Read once in the constructor and used for every row's width calculation.
     */
    public int screenWidth;

    public ReplenishAdapter(Context activity, ArrayList<CommentBook> items, String label, String id, String title) {
        super(activity, items, label);
        bookListId = id;
        bookListTitle = title;
        screenWidth = DeviceInfor.DisplayWidth();
    }

    /**
     * Static accessors read the fields of the given adapter; a null adapter throws
     * NullPointerException.
     */
    public static String getBookListId(ReplenishAdapter adapter) {
        return adapter.bookListId;
    }

    public static String getBookListTitle(ReplenishAdapter adapter) {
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
     * Caches a row's child views so recycled rows skip findViewById; each static setter stores the
     * view and returns it.
     */
    public static class ReplenishHolder {
        public TextView bookNameView;
        public TextView likeCountView;
        public TextView accountView;
        public TextView authorView;
        public TextView commentView;
        public RelativeLayout bookLayout;

        public static TextView getBookNameView(ReplenishHolder holder) {
            return holder.bookNameView;
        }

        public static TextView getLikeCountView(ReplenishHolder holder) {
            return holder.likeCountView;
        }

        public static TextView setLikeCountView(ReplenishHolder holder, TextView view) {
            holder.likeCountView = view;
            return holder.likeCountView;
        }

        public static TextView setCommentView(ReplenishHolder holder, TextView view) {
            holder.commentView = view;
            return holder.commentView;
        }

        public static TextView setAccountView(ReplenishHolder holder, TextView view) {
            holder.accountView = view;
            return holder.accountView;
        }

        public static TextView setAuthorView(ReplenishHolder holder, TextView view) {
            holder.authorView = view;
            return holder.authorView;
        }

        public static RelativeLayout getBookLayout(ReplenishHolder holder) {
            return holder.bookLayout;
        }

        public static RelativeLayout setBookLayout(ReplenishHolder holder, RelativeLayout layout) {
            holder.bookLayout = layout;
            return holder.bookLayout;
        }

        public static TextView getCommentView(ReplenishHolder holder) {
            return holder.commentView;
        }

        public static TextView getAccountView(ReplenishHolder holder) {
            return holder.accountView;
        }

        public static TextView getAuthorView(ReplenishHolder holder) {
            return holder.authorView;
        }

        public static TextView setBookNameView(ReplenishHolder holder, TextView view) {
            holder.bookNameView = view;
            return holder.bookNameView;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        ReplenishHolder holder = null;
        // A null convertView means a new row: inflate it and fill the holder once; otherwise reuse
        // the holder kept in the tag.
        if (view == null) {
            holder = new ReplenishHolder();
            view = inflater.inflate(R.layout.booklist_detail_replenish_item, null);
            ReplenishHolder.setBookNameView(holder, (TextView) view.findViewById(R.id.replenish_book_tv));
            ReplenishHolder.setAuthorView(holder, (TextView) view.findViewById(R.id.replenish_author_tv));
            ReplenishHolder.setAccountView(holder, (TextView) view.findViewById(R.id.account_tv));
            ReplenishHolder.setCommentView(holder, (TextView) view.findViewById(R.id.read_comment_tv));
            ReplenishHolder.setBookLayout(holder, (RelativeLayout) view.findViewById(R.id.replenish_book_ll));
            ReplenishHolder.setLikeCountView(holder, (TextView) view.findViewById(R.id.like_number_comment_tv));
            // The tag is the only link from a recycled view back to its holder.
            view.setTag(holder);
        } else {
            holder = (ReplenishHolder) view.getTag();
        }

                final CommentBook item = items.get(position);
        // A null item returns the row with whatever content it last showed.
        if (item == null)
            return view;
        ReplenishHolder.getBookNameView(holder).setText(item.bookName);
        ReplenishHolder.getLikeCountView(holder).setText(APP.getString(R.string.booklist_detail_replenish_dolike) + item.likeNum);
        ReplenishHolder.getAuthorView(holder).setText("/ " + item.author);
        // The author text is set before it is measured, so the measured width matches the text
        // just shown.
        float iconWidth = ReplenishHolder.getAuthorView(holder).getPaint().measureText(ReplenishHolder.getAuthorView(holder).getText().toString());
        // Width left for the book name, e.g. a 1080 px screen, 200 px of author text and a 60 px
        // margin give 820 px.
        int width = (int) (screenWidth - iconWidth - margin);
        ReplenishHolder.getBookNameView(holder).setMaxWidth(width);
        ReplenishHolder.getAccountView(holder).setText(APP.getString(R.string.booklist_detail_from) + item.nickName);
        // Listeners are replaced on every bind, so a recycled row acts on the item now at this
        // position, not the earlier one.
        ReplenishHolder.getCommentView(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> pro = new HashMap<String, String>();
                pro.put("bklist", label);
                pro.put("bid", item.bookId);
                BEvent.event("bkCommentView", pro);
                // Passes the adapter's label, the item's commentId and this list's id and title;
                // 65541 is passed through as it stands.
                BookListNavigator.openCommentDetail(APP.getCurrActivity(), label, item.commentId, bookListId, bookListTitle, 65541);
            }
        });

        ReplenishHolder.getBookLayout(holder).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HashMap<String, String> pro = new HashMap<String, String>();
                pro.put("bklist", label);
                pro.put("ismine", "0");
                // Only the exact prefixes "ISBN:" and "isbn:" go to the ISBN opener and log an
                // "ISBN" property; other casings such as "Isbn:" open by key and log "bid".
                if (item.bookId.contains("ISBN:") || item.bookId.contains("isbn:")) {
                    BookUrlHelper.openBookView0ByIsbn(item.bookId);
                    pro.put("ISBN", item.bookId);
                } else {
                    BookUrlHelper.openBookView0ByKey(item.bookId);
                    pro.put("bid", item.bookId);
                }

                BEvent.event("bookView", pro);

            }
        });

        return view;
    }

    public String bookListId;
    public String bookListTitle;

    /**
     * 20 dp converted to pixels once, when the class loads, using the application context.
     */
    public static int margin = Util.dipToPixel2(APP.getAppContext(), 20);
}
