/*
 * Extends the comment list adapter to render a post's detail screen: the comment head, a
 * reply-count label, replies, a "more replies" row, a book list and a spacer row, handing other
 * view types to the superclass. The same type numbers drive both onCreateItemViewHolder and
 * onBindItemViewHolder. User actions update the bound item and its views first and then report to
 * actionListener, which must be set through setActionListener before any click is handled. Post
 * likes are also reported to host, and updateLikeState pushes outside like changes back into the
 * stats row. Collapsing replies removes rows from the shared item list in place.
 */
package com.torbedor.iReader.bookclub.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReader.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookclub.fragment.CourtyardMainFragment;
import com.torbedor.iReader.bookclub.view.CourtyardBooksView;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.nativeBookStore.ui.view.AgreeView;
import com.torbedor.iReader.tools.Util;

import courtyard.BookListItem;
import courtyard.CommentDetailItem;
import courtyard.CommentListItem;
import courtyard.CommentStatsItem;
import courtyard.MoreRepliesItem;
import courtyard.ReplyCountItem;
import courtyard.ReplyItem;

import contract.CourtyardHost;

import presenter.CommentActionListener;

import avatar.ImageOptions;

import avatar.AvatarLoader;

public class CourtyardCommentDetailListAdapter extends CourtyardCommentListAdapter{
    /**
     * Every click handler below calls this listener without checking it, so it has to be set
     * before the rows can be tapped.
     */
    public CommentActionListener actionListener;
    /**
     * Receives the new like count and state whenever the post is liked or unliked from the stats
     * row.
     */
    public CourtyardHost         host;


    public CourtyardCommentDetailListAdapter(Activity context,CourtyardHost host){
        super(context);
        this.host = host;
    }

    @Override
    public void onBindItemViewHolder(BaseRVHolder holder, int position){
        // These codes must match onCreateItemViewHolder. Type 8, the spacer, is not listed here,
        // so it falls through to the superclass bind.
        int type = getItemType(position);
        switch(type){
            case 4:
                bindComment(holder,position);
                break;
            case 7:
                bindReplyCount(holder,position);
                break;
            case 5:
                bindReply(holder,position);
                break;
            case 6:
                bindMoreReplies(holder,position);
                break;
            case 9:
                bindBookHolder(holder,position);
                break;
            default:
                super.onBindItemViewHolder(holder,position);
                break;
        }
    }

    private void bindReplyCount(BaseRVHolder holder, int position) {
        final ReplyCountItem lableItem = (ReplyCountItem) getItems().get(position);
        // The label is built by inserting the reply count into a localized format string.
        String name = String.format(APP.getAppContext().getResources().getString(R.string.courtyard_reply_all), lableItem.replyCount);
        TextView tv = (TextView) holder.getView(R.id.num_reply);
        tv.setText(name);
    }

    private void bindComment(BaseRVHolder holder, int position){
        final CommentDetailItem item = (CommentDetailItem) getItems().get(position);
        TextView name = (TextView) holder.getView(R.id.comment_user_name);
        TextView text = (TextView) holder.getView(R.id.comment_text);
        TextView zan = (TextView) holder.getView(R.id.comment_zan);
        TextView date = (TextView) holder.getView(R.id.comment_date);
        TextView tvReplyCount = (TextView) holder.getView(R.id.comment_reply_text);
        View replay = holder.getView(R.id.comment_reply);
        AgreeView agree = (AgreeView) holder.getView(R.id.comment_agreeview);
        View delete = holder.getView(R.id.comment_delete);
        ImageView iv = (ImageView) holder.getView(R.id.comment_icon);
        name.setText(item.nickName);
        text.setText(item.content);
        zan.setText(String.valueOf(item.likeCount));
        date.setText(item.date);
        tvReplyCount.setText(String.valueOf(item.replyCount));
        AvatarLoader.load(iv,item.avatarUrl,ImageOptions.from(item.avatarType));
        agree.reset(item.liked);
        // The count colour reflects the liked state at bind time.
        if(item.liked){
            zan.setTextColor(getActivity2().getResources().getColor(R.color.md_text_color));
        }else{
            zan.setTextColor(getActivity2().getResources().getColor(R.color.font_gray_b));
        }
        // The delete control is shown only when the comment's userName equals the signed-in
        // account's name.
        if(Account.getInstance().getUserName().equals(item.userName)){
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the adapter position captured when this row was bound.
                    actionListener.deleteComment(item.commentId, position);
                }
            });
        }else{
            delete.setVisibility(View.GONE);
        }
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes -1 in place of a reply id. bindReply passes the tapped reply's id
                // instead.
                actionListener.replyComment(item.commentId, -1L, Account.getInstance().getUserName(), null);
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like is applied to the screen first. Example: with likeCount 5 and liked
                // false, the view shows 6, liked becomes true, and likeComment(id, true) is sent.
                if(item.liked) {
                    agree.reset(false);
                    zan.setText(String.valueOf(-- item.likeCount));
                    zan.setTextColor(getActivity2().getResources().getColor(R.color.font_gray));
                } else {
                    agree.startAgree();
                    zan.setText(String.valueOf(++ item.likeCount));
                    zan.setTextColor(getActivity2().getResources().getColor(R.color.md_text_color));
                }

                // The flag is flipped after the branch, because the branch must read the old
                // state.
                item.liked = !item.liked;
                actionListener.likeComment(item.commentId, item.liked);
            }
        });
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.replyComment(item.commentId, -1L, Account.getInstance().getUserName() ,null);
            }
        });
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPersonal(item.userName);
            }
        });
    }

    private void bindMoreReplies(BaseRVHolder holder, int position){
        final MoreRepliesItem moreItem = (MoreRepliesItem) getItems().get(position);
        View loading = holder.getView(R.id.comment_loading_bar);
        TextView moreText = (TextView) holder.getView(R.id.more_reply_text);
        TextView collText = (TextView) holder.getView(R.id.collapse_text);
        // While a page is loading only the spinner shows, and the row's click is removed so a
        // second request cannot start.
        if(moreItem.loading){
            moreText.setVisibility(View.GONE);
            collText.setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);
            holder.itemView.setOnClickListener(null);
        }else{
            if(moreItem.remainingCount > 0){
                moreText.setVisibility(View.VISIBLE);
                moreText.setText(String.format(APP.getAppContext().getResources().getString(R.string.courtyard_reply_more),moreItem.remainingCount));
            }else{
                moreText.setVisibility(View.GONE);
            }
            loading.setVisibility(View.GONE);
            // Collapse is offered only after more than the first page has been loaded.
            if(moreItem.pageIndex > 1){
                collText.setVisibility(View.VISIBLE);
                collText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Walks upward from the row just above this "more" row.
                        int pos = position - 1;
                        if(moreItem.pageIndex >= 2 && moreItem.loadedCount > 2){
                            // Remove loaded replies above this item, keeping the first two
                            while (pos >= 0 && moreItem.loadedCount > 2 && getItems().get(pos).type != 2 && getItems().get(pos).type != 4){
                                getItems().remove(pos);
                                moreItem.loadedCount--;
                                moreItem.remainingCount++;
                                pos--;
                            }
                            notifyItemRangeRemoved(pos + 1, position - 1 - pos);
                        }
                        moreItem.reset();

                        BEvent.gaEvent("postdetail","firstreply","close",null);
                    }
                });
            }else{
                collText.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loading flag is set before notifyItemChanged, so the rebind draws the
                    // spinner branch.
                    moreItem.loading = true;
                    holder.itemView.setOnClickListener(null);
                    actionListener.loadMoreReplies(moreItem.id,moreItem.commentId,moreItem.pageIndex,position);
                    notifyItemChanged(position);
                    BEvent.gaEvent("postdetail","firstreply","more",null);
                }
            });
        }
    }

    private void bindReply(BaseRVHolder holder, int position){
        final ReplyItem replyItem = (ReplyItem) getItems().get(position);
        TextView content = (TextView) holder.getView(R.id.reply_content_text);
        ImageView delete = (ImageView) holder.getView(R.id.comment_reply_delete);
        // A reply with no target user, or one addressed to its own author, uses the two-argument
        // format. Otherwise the target's nickname is added.
        if(replyItem.toUserName == null || replyItem.userName.equals(replyItem.toUserName)){
            // Names and content are HTML-escaped before being placed into markup, so characters
            // such as < and & are displayed as text and not parsed by Html.fromHtml.
            content.setText(Html.fromHtml(String.format(APP.getString(R.string.comment_reply_name), htmlText(replyItem.nickName),htmlText(replyItem.content))));
        }else{
            content.setText(Html.fromHtml(String.format(APP.getString(R.string.comment_reply_other_name), htmlText(replyItem.nickName), htmlText(replyItem.toNickName), htmlText(replyItem.content))));
        }
        if(replyItem.userName.equals(Account.getInstance().getUserName())){
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.deleteReply(replyItem.commentId, replyItem.replyId, position);
                }
            });
        }else{
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift.
            delete.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping one's own reply does nothing. Tapping someone else's opens a reply aimed
                // at that reply and its author, with a titled window.
                if(!Account.getInstance().getUserName().equals(replyItem.userName)){
                    actionListener.replyComment(replyItem.commentId, replyItem.replyId, replyItem.userName, String.format(APP.getString(R.string.comment_reply_window_title), replyItem.nickName));
                }
            }
        });
    }

    private static String htmlText(String s){
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    @Override
    public void bindBookHolder(BaseRVHolder holder,int position){
        BookListItem item = (BookListItem) items.get(position);
        CourtyardBooksView v = (CourtyardBooksView) holder.itemView;
        // The true flag matches the createBookHolder(true) call used to create this view type.
        v.bindBooks(item.books,true);
    }

    @Override
    public void openPostType(int type) {
        CourtyardMainFragment fragment = new CourtyardMainFragment();
        Bundle b = new Bundle();
        // The post type reaches the new fragment as the "post_type" argument. Types 1 to 3 each
        // log their own event, and any other type logs none.
        b.putInt("post_type",type);
        switch(type){
            case 1:
                BEvent.gaEvent("postdetail","findbook",null,null);
                break;
            case 2:
                BEvent.gaEvent("postdetail","recommendbook",null,null);
                break;
            case 3:
                BEvent.gaEvent("postdetail","discuss",null,null);
                break;
        }
        BookStoreFragmentManager.getInstance().showFragment(R.id.fragment_container,fragment,b);
    }

    @Override
    public void bindStatsHolder(BaseRVHolder holder,int position){
        // The superclass fills the row first. Click handling is then attached to the parents of
        // the count views, so the whole enclosing area is tappable.
        super.bindStatsHolder(holder,position);
        final CommentStatsItem item = (CommentStatsItem) items.get(position);
        View comm = (TextView) holder.getView(R.id.num_comment);
        View parent = (View) comm.getParent();
        final TextView numLike = (TextView) holder.getView(R.id.num_like);
        final View parent2 = (View) numLike.getParent();
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the like area's parent toggles the like. The comment area, the only other
                // view given this listener, goes to onCommentClick.
                if(v == parent2) {
                    if(item.liked) {
                        // Example: with likeCount 12 and liked true, the view shows 11, host
                        // receives (11, false), and likePost(id, false) is sent.
                        item.likeCount --;
                        numLike.setText(String.valueOf(item.likeCount));
                        host.onLikeStateChanged(item.likeCount, false);
                        actionListener.likePost(String.valueOf(item.id), false);
                    } else {
                        item.likeCount ++;
                        numLike.setText(String.valueOf(item.likeCount));
                        actionListener.likePost(String.valueOf(item.id), true);
                        host.onLikeStateChanged(item.likeCount, true);
                    }
                    item.liked = !item.liked;
                    // The clicked view's listener is dropped, and the row is rebound from the
                    // updated item, which installs fresh listeners.
                    v.setOnClickListener(null);
                    notifyItemChanged(position);
                } else {
                    actionListener.onCommentClick();
                }
            }
        };

        parent.setOnClickListener(clickListener);
        parent2.setOnClickListener(clickListener);
    }

    @Override
    public BaseRVHolder createTextHolder(){
        BaseRVHolder holder = super.createTextHolder();
        ((TextView)holder.itemView).setMaxLines(Integer.MAX_VALUE);
        return holder;
    }

    @Override
    public BaseRVHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case 4:
                return createHolder(R.layout.courtyard_reply_head_item_layout, parent);
            case 7:
                return createHolder(R.layout.courtyard_comment_all_reply_label,parent);
            case 5:
                return createHolder(R.layout.book_detail_comment_reply_item, parent);
            case 6:
                return createHolder(R.layout.book_detail_comment_more_reply_item,parent);
            case 9:
                return createBookHolder(true);
            case 8:
                // Type 8 is a blank full-width spacer 10 dp tall.
                View v = new View(getActivity2());
                RecyclerView.LayoutParams lp00 = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,Util.dipToPixel(getActivity2(),10.0F));
                v.setLayoutParams(lp00);
                return BaseRVHolder.create(getActivity2(),v);
            default:
                return super.onCreateItemViewHolder(parent, viewType);
        }
    }

    public void setActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }


    /**
     * Finds the first type 3 (stats) row, sets its like count and state, rebinds only that row and
     * stops. With a null list or no stats row, nothing changes.
     */
    public void updateLikeState(int count, boolean isLiked) {
        if(getItems()!=null){
            // A separate counter is kept because the for-each loop gives no index for
            // notifyItemChanged.
            int i=0;
            for (CommentListItem item:getItems()) {
                if(item.type == 3){
                    CommentStatsItem commentDetailItem = (CommentStatsItem) item;
                    commentDetailItem.liked = isLiked;
                    commentDetailItem.likeCount = count;
                    notifyItemChanged(i);
                    break;
                }
                i++;
            }
        }
    }
}
