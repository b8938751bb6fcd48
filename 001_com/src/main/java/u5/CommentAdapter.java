/*
 * Turns a flat list of CommentItem rows into list-view rows, with an optional load-state footer
 * after the last item. Callers fill or extend the list; each change triggers a redraw, except
 * setNeedShowLoadMore, which waits for the next one. Taps and long presses go back to the
 * CommentPresenter with the row position. The presenter then calls updateLike, insertReplies or
 * setLoadState. After release the presenter is null, so every click handler does nothing.
 */
package u5;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.PinnedSectionListView;
import com.vellelor.iReader.ChatStory.R;

import java.util.ArrayList;
import java.util.List;

import q5.CommentBean;
import q5.CommentItem;
import q5.CommentLikeResult;
import q5.CommentQuery;
import t5.CommentPresenter;

/**
 * The rows of the comment page: the header (pinned), comments with their like count (tap to like,
 * long press to delete one's own), replies, "more replies" rows and a load-state footer.
 */
public class CommentAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * View type of the extra footer row past the end of items; getViewTypeCount must stay above
     * it.
     */
    public static final int TYPE_FOOTER = 5;

    public Context context;
    public CommentPresenter presenter;
    public final boolean showAll;
    public final List<CommentItem> items = new ArrayList<>();
    /**
     * Footer switch; it only counts in getCount while items is non-empty.
     */
    public boolean needShowLoadMore;
    /** 0 loading, 1 loaded, 2 failed. */
    public int loadState = 0;

    public CommentAdapter(Context context, CommentPresenter presenter) {
        this(context, presenter, true);
    }

    public CommentAdapter(Context context, CommentPresenter presenter, boolean showAll) {
        this.context = context;
        this.presenter = presenter;
        this.showAll = showAll;
    }

    public List<CommentItem> getItems() {
        return items;
    }

    public void addItem(CommentItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Clears first, so a null list leaves the adapter empty and still redraws.
     */
    public void setItems(ArrayList<CommentItem> list) {
        items.clear();
        appendItems(list);
    }

    public void appendItems(ArrayList<CommentItem> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Puts replies right after the row at position, clamped to the end: with 3 items and position
     * 5 they go at index 3.
     */
    public void insertReplies(List<CommentItem> replies, int position) {
        items.addAll(Math.min(position + 1, items.size()), replies);
        notifyDataSetChanged();
    }

    /** A "more replies" row for the comment above position, unless one is there. */
    public void loadMoreAt(int position) {
        if (position < items.size() && items.get(position).type == CommentItem.TYPE_QUERY) {
            return;
        }
        CommentQuery query = new CommentQuery();
        query.commentId = items.get(position - 1).comment.commentId;
        query.page = 1;
        query.pageSize = 10;
        items.add(position, CommentItem.fromQuery(query));
        notifyDataSetChanged();
    }

    /**
     * Changes the row only if it still holds the liked comment, since the list can change while
     * the request runs. Marks it liked, which turns the heart red and blocks another tap.
     */
    public void updateLike(CommentLikeResult result, int position) {
        if (position < items.size() && items.get(position).comment != null
                && items.get(position).comment.commentId.equals(result.commentId)) {
            items.get(position).comment.agree = result.agree;
            items.get(position).comment.liked = true;
            notifyDataSetChanged();
        }
    }

    /**
     * Sets the flag without redrawing; it shows on the next notifyDataSetChanged.
     */
    public void setNeedShowLoadMore(boolean show) {
        needShowLoadMore = show;
    }

    public void setLoadState(int state) {
        loadState = state;
        notifyDataSetChanged();
    }

    public void reload() {
        notifyDataSetChanged();
    }

    /**
     * With presenter null, existing click handlers become no-ops; the list is cleared without a
     * redraw.
     */
    public void release() {
        presenter = null;
        items.clear();
    }

    @Override
    public int getCount() {
        // One footer row is added only when the flag is set and items is non-empty: 4 items plus
        // the flag gives 5 rows.
        return items.size() + (needShowLoadMore && !items.isEmpty() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Must exceed every value getItemViewType returns; TYPE_FOOTER is 5, so 6 covers 0..5.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the list are the footer row.
        return position < items.size() ? items.get(position).type : TYPE_FOOTER;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == CommentItem.TYPE_HEADER;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is built on every call and convertView is never reused.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = Util.dipToPixel(context, 16);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        TextView first = new TextView(context);
        TextView second = new TextView(context);
        first.setTextColor(Color.GRAY);
        second.setTextColor(Color.BLACK);
        row.addView(first);
        if (position >= items.size()) {
            // State 2 shows the error text, state 1 shows the no-more text, and any other value
            // shows loading.
            first.setText(loadState == 2 ? R.string.chat_story_load_more_error : loadState == 1 ? R.string.chat_story_no_more : R.string.loading);
            return row;
        }
        final CommentItem item = items.get(position);
        if (item.type == CommentItem.TYPE_HEADER) {
            first.setText(item.title);
            row.setBackgroundColor(0xFFF5F5F5);
        } else if (item.type == CommentItem.TYPE_QUERY) {
            first.setText(R.string.comment_show_more_reply);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (presenter != null) {
                        // Passes the index of the row above, the comment this query row belongs
                        // to.
                        presenter.loadReplies(item.query.commentId, item.query.page, item.query.pageSize, position - 1);
                    }
                }
            });
        } else {
            // Reply rows take their text from reply, other rows from comment.
            final CommentBean bean = item.type == CommentItem.TYPE_REPLY ? item.reply : item.comment;
            first.setText(bean.userNick + "  " + bean.createTime);
            second.setText("delete".equals(bean.state) ? context.getString(R.string.comment_is_deleted_text) : bean.content);
            row.addView(second);
            if (item.type == CommentItem.TYPE_COMMENT) {
                TextView like = new TextView(context);
                like.setTextColor(bean.liked ? Color.RED : Color.GRAY);
                like.setText("\u2665 " + bean.agree);
                like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Liking is one-way; a comment already marked liked ignores taps.
                        if (presenter != null && !bean.liked) {
                            presenter.like(bean, position);
                        }
                    }
                });
                row.addView(like);
            }
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long press only deletes one's own, non-deleted comment, matched by user
                    // name; otherwise it returns false so the press isn't consumed.
                    if (presenter == null || "delete".equals(bean.state) || TextUtils.isEmpty(bean.userName)
                            || !bean.userName.equals(Account.getInstance().getUserName())) {
                        return false;
                    }
                    presenter.delete(bean.commentId, position);
                    return true;
                }
            });
        }
        return row;
    }
}
