/*
 * Feeds a RecyclerView with a mixed list of community post rows, where each CommentListItem's type
 * field picks the row kind: header, text, book strip or stats bar. The view holder is built by
 * type, and binding then casts the item to the subclass for that type and wires its clicks. Taps
 * on a header, text, book strip or comment count push a fragment into R.id.fragment_container
 * through BookStoreFragmentManager. A tap on the like count flips the item's liked state and count
 * in place and reports it to the OnLikeListener.
 */
package com.torbedor.iReader.bookclub.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReader.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.bookclub.fragment.CourtyardCommentListDetailsFragment;
import com.torbedor.iReader.bookclub.fragment.CourtyardMainFragment;
import com.torbedor.iReader.bookclub.fragment.CourtyardPersonalFragment;
import com.torbedor.iReader.bookclub.view.CourtyardBooksView;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.tools.Util;

import app.search.stat.SearchParams;

import courtyard.BookItem3;
import courtyard.CommentItem;
import courtyard.CommentListItem;
import courtyard.CommentStatsItem;
import courtyard.TextItem;

import java.util.List;

import listener.OnLikeListener;

import avatar.AvatarLoader;

import avatar.ImageOptions;

import app.shake2.SpanTextHelper;

/**
 * Each item's type must match its class (0 CommentItem, 1 TextItem, 2 BookItem3, 3
 * CommentStatsItem), or the casts in the bind methods throw ClassCastException.
 */
public class CourtyardCommentListAdapter extends BaseRVLoadMoreAdapter<CommentListItem> {

    /**
     * May stay null; taps on the like count are then ignored.
     */
    public OnLikeListener likeListener;

    public CourtyardCommentListAdapter(Activity context) {
        super(context);
    }

    @Override
    public CommentListItem createLoadMoreBean() {
        return new CommentListItem();
    }

    @Override
    public int getItemType(int position) {
        // The type comes from the item itself, so the same value drives both holder creation and
        // binding.
        CommentListItem listItem = items.get(position);
        return listItem.type;
    }

    @Override
    public BaseRVHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // 0: head, 1: text, 2: books, 3: stats
        switch (viewType) {
            case 0:
                return createHeadHolder();
            case 1:
                return createTextHolder();
            case 2:
                return createBookHolder(false);
            case 3:
                return createOptionHolder(parent);
        }
        // Any other type gets a bare empty View, and onBindItemViewHolder has no case for it, so
        // such a row shows nothing.
        return BaseRVHolder.create(getActivity2(), new View(getActivity2()));
    }


    @Override
    public void onBindItemViewHolder(BaseRVHolder holder, int position) {

        int type = getItemType(position);
        switch (type) {
            case 0:
                bindCommentHolder(holder, position);
                break;
            case 1:
                bindTextHolder(holder, position);
                break;
            case 2:
                bindBookHolder(holder, position);
                break;
            case 3:
                bindStatsHolder(holder, position);
                break;
        }

    }


    public void bindBookHolder(BaseRVHolder holder, int pos) {
        final BookItem3 book = (BookItem3) items.get(pos);

        CourtyardBooksView view = (CourtyardBooksView) holder.itemView;
        // Book strips are bound with false here, the same flag value used when their holder is
        // created.
        view.bindBooks(book.books, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComment(String.valueOf(book.id));
            }
        });
    }


    public void bindTextHolder(BaseRVHolder holder, int pos) {
        final TextItem text = (TextItem) items.get(pos);
        TextView view = (TextView) holder.itemView;

        // With no topic, the text is shown as is, with no span and no special movement method.
        if (TextUtils.isEmpty(text.topic)) {
            view.setText(text.content);
        } else {
            // The topic is placed before the content, and the span covers only the topic's
            // characters. For example, a topic of length 6 gets a span over offsets 0 to 6, and
            // the content after it stays plain.
            SpannableString ss = new SpannableString(text.topic + text.content);
            SpanTextHelper.PressableSpan linkSpan = new SpanTextHelper.PressableSpan(getActivity2().getResources().getColor(R.color.md_text_color),
                    getActivity2().getResources().getColor(R.color.md_text_color),
                    getActivity2().getResources().getColor(R.color.search_harf_transparent_bg)) {
                @Override
                public void performAction() {
                    openPostType(text.postType);
                }
            };
            ss.setSpan(linkSpan, 0, text.topic.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The pressable movement method lets the span take taps, and turning off long clicks
            // keeps a long press from selecting text.
            view.setMovementMethod(new SpanTextHelper.PressableSpanMovement(getActivity2()));
            view.setLongClickable(false);
            view.setText(ss);
        }

        // A tap outside the topic span falls through to this listener and opens the post detail.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComment(String.valueOf(text.id));
            }
        });
    }

    public void bindCommentHolder(BaseRVHolder holder, int pos) {

        final CommentItem comment = (CommentItem) items.get(pos);

        ImageView head = (ImageView) holder.getView(R.id.img_head);
        TextView name = (TextView) holder.getView(R.id.name);
        TextView date = (TextView) holder.getView(R.id.date);
        TextView label = (TextView) holder.getView(R.id.label);

        AvatarLoader.load(head, comment.avatarUrl, ImageOptions.from(comment.avatarStyle));

        name.setText(comment.nickName);
        date.setText(comment.date);

        // INVISIBLE rather than GONE keeps the label's space, so the name and date don't shift
        // between rows.
        if (comment.showLabel) label.setVisibility(View.VISIBLE);
        else label.setVisibility(View.INVISIBLE);

        // The first row hides its top spacer, so the list starts without a gap; every later header
        // shows it to separate posts.
        if (pos == 0) {
            holder.getView(R.id.spacer).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.spacer).setVisibility(View.VISIBLE);
        }


        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPersonal(comment.userId);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openComment(String.valueOf(comment.id));
            }
        });

    }

    public BaseRVHolder createHeadHolder() {
        View view = LayoutInflater.from(getActivity2()).inflate(R.layout.courtyard_comment_head_item_layout, null);
        return BaseRVHolder.create(getActivity2(), view);
    }

    private BaseRVHolder createOptionHolder(ViewGroup parent) {
        View view = LayoutInflater.from(getActivity2()).inflate(R.layout.courtyard_comment_option_item_layout, parent, false);
        return BaseRVHolder.create(getActivity2(), view);
    }

    public BaseRVHolder createTextHolder() {
        TextView view = new TextView(getActivity2());
        // The text is capped at four lines with a trailing ellipsis, so long posts stay short in
        // the list; the full text is on the detail screen.
        view.setTextSize(15);
        view.setMaxLines(4);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextColor(getActivity2().getResources().getColor(R.color.font_black));
        int space = getActivity2().getResources().getDimensionPixelSize(R.dimen.courtyard_text_space);
        view.setLineSpacing(0f, 1.3f);
        // The top padding is a fixed 11dp converted to pixels, while the sides and bottom use the
        // courtyard_text_space dimension.
        int marginTop = Util.dipToPixel(getActivity2(), 11);
        view.setPadding(space, marginTop, space, space);
        return BaseRVHolder.create(getActivity2(), view);
    }


    public void bindStatsHolder(BaseRVHolder holder, final int pos) {
        final CommentStatsItem stats = (CommentStatsItem) items.get(pos);
        final TextView num_pv = (TextView) holder.getView(R.id.num_pv);
        final TextView num_comment = (TextView) holder.getView(R.id.num_comment);
        final TextView num_like = (TextView) holder.getView(R.id.num_like);

        // Clicks are set on the parents of the count views, so each tap target takes in the icon
        // and number together, not just the text.
        final View parent1 = (View) num_pv.getParent();
        final View parent2 = (View) num_comment.getParent();
        final View parent3 = (View) num_like.getParent();


        if (stats.liked) {
            Drawable drawable = getActivity2().getResources().getDrawable(R.drawable.icon_courtyard_like_big);
            // The icon is drawn at 18dp by 18dp, and setCompoundDrawables needs these bounds set
            // first to draw it at all.
            drawable.setBounds(0, 0, Util.dipToPixel(getActivity2(), 18), Util.dipToPixel(getActivity2(), 18));
            num_like.setCompoundDrawables(drawable, null, null, null);
            num_like.setTextColor(getActivity2().getResources().getColor(R.color.md_text_color));

            // This analytics event fires on every bind of a liked stats row, not only when the
            // user taps like.
            BEvent.gaEvent("bookgroup", "like", null, null);
        } else {
            Drawable drawable = getActivity2().getResources().getDrawable(R.drawable.icon_courtyard_unlike_big);
            drawable.setBounds(0, 0, Util.dipToPixel(getActivity2(), 18), Util.dipToPixel(getActivity2(), 18));
            num_like.setCompoundDrawables(drawable, null, null, null);
            num_like.setTextColor(getActivity2().getResources().getColor(R.color.font_gray_b));
        }

        // One listener serves all three parents and branches on which view was tapped; a tap on
        // the view-count area matches neither branch and does nothing.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (v == parent2) {
                    openComment(String.valueOf(stats.id));
                } else if (v == parent3 && likeListener != null) {

                    // The count changes locally before the listener is told. For example,
                    // likeCount 5 with liked false becomes 6, onLike(id, true) is called, and
                    // liked becomes true.
                    if (stats.liked) {
                        --stats.likeCount;
                        num_like.setText(String.valueOf(stats.likeCount));

                        likeListener.onLike(stats.id, false);
                    } else {
                        ++stats.likeCount;
                        num_like.setText(String.valueOf(stats.likeCount));

                        likeListener.onLike(stats.id, true);
                    }

                    stats.liked = !stats.liked;
                    // The listener is removed from the tapped view, and notifyItemChanged then
                    // rebinds the row, which redraws the like icon and color and attaches a new
                    // listener.
                    v.setOnClickListener(null);
                    notifyItemChanged(pos);
                }
            }
        };

        parent1.setOnClickListener(clickListener);
        parent2.setOnClickListener(clickListener);
        parent3.setOnClickListener(clickListener);

        // The counts are set after the listeners, and the like count shown here is the stored
        // likeCount, so a rebind after a tap shows the updated number.
        num_pv.setText(String.valueOf(stats.viewCount));
        num_comment.setText(String.valueOf(stats.commentCount));
        num_like.setText(String.valueOf(stats.likeCount));
    }

    /**
     * Logs a detail event, opens the detail fragment with the post id under "ID", then logs a
     * click_post event with the same id as community_id.
     */
    private void openComment(String id) {
        BEvent.gaEvent("bookgroup", "detail", null, null);
        Bundle bundle = new Bundle();
        bundle.putString("ID", id);
        CourtyardCommentListDetailsFragment frag = new CourtyardCommentListDetailsFragment();
        BookStoreFragmentManager.getInstance().showFragment(R.id.fragment_container, frag, bundle);
        BEvent.umEvent("community_operation", SearchParams.buildParams("operation", "click_post", "community_id", id));
    }

    /**
     * When pad is true, the strip gets a 54dp left margin and only right padding; otherwise it is
     * padded evenly on both sides. Both cases add a 10dp bottom margin, and
     * RecyclerView.LayoutParams is used so the margins apply inside the list.
     */
    public BaseRVHolder createBookHolder(boolean pad) {
        CourtyardBooksView view = new CourtyardBooksView(getActivity2());
        ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int space = getActivity2().getResources().getDimensionPixelOffset(R.dimen.courtyard_book_padding);

        if (pad) {
            layoutParams.setMargins(Util.dipToPixel(getActivity2(), 54), 0, 0, Util.dipToPixel(getActivity2(), 10));
            view.setPadding(0, 0, space, 0);
        } else {
            view.setPadding(space, 0, space, 0);
            layoutParams.setMargins(0, 0, 0, Util.dipToPixel(getActivity2(), 10));
        }

        view.setLayoutParams(layoutParams);

        return BaseRVHolder.create(getActivity2(), view);
    }


    /**
     * Types 1 to 3 each log their own analytics event, but every type, known or not, still opens
     * the main fragment with post_type set.
     */
    public void openPostType(int type) {
        CourtyardMainFragment frag = new CourtyardMainFragment();
        Bundle b = new Bundle();
        b.putInt("post_type", type);

        switch (type) {
            case 1:
                BEvent.gaEvent("bookgroup", "findbook", null, null);
                break;
            case 2:
                BEvent.gaEvent("bookgroup", "recommendbook", null, null);
                break;
            case 3:
                BEvent.gaEvent("bookgroup", "discuss", null, null);
                break;
        }

        BookStoreFragmentManager.getInstance().showFragment(R.id.fragment_container, frag, b);
    }


    public void openPersonal(String uid) {
        Bundle bundle = new Bundle();
        bundle.putString("ID", uid);
        CourtyardPersonalFragment frag = new CourtyardPersonalFragment();
        BookStoreFragmentManager.getInstance().showFragment(R.id.fragment_container, frag, bundle);
    }

    /**
     * pos must be between 0 and the current size. The inserted rows are announced as one range
     * starting at pos, so later rows shift down without a full refresh.
     */
    public void insertItems(List<CommentListItem> items, int pos) {
        getItems().addAll(pos, items);

        notifyItemRangeInserted(pos, items.size());
    }

    public List<CommentListItem> getData() {
        return getItems();
    }

    /** Shows data in place of the rows there. */
    public void setData(List<CommentListItem> data) {
        replaceItems(data);
    }

    /** Appends the next page (an empty page ends the list). */
    public void addData(List<CommentListItem> data) {
        addItems(data);
    }

    public void setLikeListener(OnLikeListener likeListener) {
        this.likeListener = likeListener;
    }

    /**
     * The index must be a valid position, or remove throws. Only that one row is reported as
     * removed.
     */
    public void removeItem(int index) {
        getItems().remove(index);
        notifyItemRangeRemoved(index, 1);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return getItems() == null ? 0 : getItems().size();
    }

    /**
     * Inflating against the parent without attaching lets the parent's layout params apply to the
     * root view, which inflating with a null parent would lose.
     */
    public BaseRVHolder createHolder(int layoutId, ViewGroup parent) {
        View view = LayoutInflater.from(getActivity2()).inflate(layoutId, parent, false);
        return BaseRVHolder.create(getActivity2(), view);
    }
}
