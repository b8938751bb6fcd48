package storeui;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.vip.view.VipAvatarCircleImageView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTopicBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;
import com.torbedor.iReader.nativeBookStore.model.StoryCoverItemBean;
import com.torbedor.iReader.nativeBookStore.ui.view.AgreeView;
import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.extension.view.PinnedSectionListView;
import com.torbedor.read.R;

import app.search.stat.SearchParams;

import ib.CommentPresenter;

import java.util.ArrayList;
import java.util.List;

import helper.LoginHelper;
import nb.ChatStoryHelper;

import app.util2.BitmapUtil;

/**
 * Adapter for a flat list of comment, reply, more-reply, header, topic and footer rows. A reply's
 * parent is the nearest comment row above it, so edits must keep each comment directly followed by
 * its replies and any "more replies" row. The footer, when present, is always the last row.
 */
public class CommentListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    public static final int TYPE_COMMENT = 0;
    public static final int TYPE_REPLY = 1;
    public static final int TYPE_MORE_REPLY = 2;
    public static final int TYPE_HOT_HEADER = 3;
    public static final int TYPE_ALL_HEADER = 4;
    public static final int TYPE_FOOTER = 5;
    public static final int TYPE_TOPIC = 6;
    public static final int TYPE_TOPIC_REPLY = 7;
    public static final int VIEW_TYPE_COUNT = 8;

    public CommentPresenter callback;
    public int topicHeight = Util.dipToPixel(APP.getAppContext(), 54);

    public List<CommentTypeBean> items = new ArrayList<>();

    public int replyIndent = Util.dipToPixel(APP.getAppContext(), 16);
    public int replyBottomPadding = Util.dipToPixel(APP.getAppContext(), 15);
    public int commentBottomPadding = Util.dipToPixel(APP.getAppContext(), 9);
    public int lastReplyBottomPadding = Util.dipToPixel(APP.getAppContext(), 5);

    public int coverWidth = Util.dipToPixel(APP.getAppContext(), 50);
    public CommentTypeBean footerBean;
    public boolean hideRating=false;
    /** With the sort tabs the list starts with the "all comments" header, under which new comments go. */
    public boolean headerEnabled = false;

    public CommentListAdapter(CommentPresenter callback) {
        this(callback, true);
    }

    /**
     * The same footer bean is reused by resetItems. With isShowFooter false it is created but not
     * added.
     */
    public CommentListAdapter(CommentPresenter callback, boolean isShowFooter) {
        this.callback = callback;
        footerBean = new CommentTypeBean();
        footerBean.mType = TYPE_FOOTER;
        if (isShowFooter) {
            items.add(footerBean);
        }
    }

    public void setHideRating(boolean hideRating){
        this.hideRating=hideRating;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Unknown types fall back to the comment layout, so every value stays below
        // VIEW_TYPE_COUNT, as recycling requires.
        switch (items.get(position).mType) {
            case TYPE_REPLY:
                return TYPE_REPLY;
            case TYPE_MORE_REPLY:
                return TYPE_MORE_REPLY;
            case TYPE_HOT_HEADER:
                return TYPE_HOT_HEADER;
            case TYPE_ALL_HEADER:
                return TYPE_ALL_HEADER;
            case TYPE_FOOTER:
                return TYPE_FOOTER;
            case TYPE_TOPIC:
                return TYPE_TOPIC;
            case TYPE_TOPIC_REPLY:
                return TYPE_TOPIC_REPLY;
            default:
                return TYPE_COMMENT;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView = convertView;
        CommentTypeBean data = items.get(position);
        switch (data.mType) {
            case TYPE_COMMENT:
                resultView = bindComment(convertView, position, data.mCommentBean);
                break;
            case TYPE_REPLY:
                resultView = bindReply(convertView, position, data.mCommentReplyBean);
                break;
            case TYPE_MORE_REPLY:
                resultView = bindMoreReply(convertView, position, data.mCommentMoreReplyBean);
                break;
            case TYPE_HOT_HEADER:
            case TYPE_ALL_HEADER:
                resultView = bindHeader(convertView, data);
                break;
            case TYPE_FOOTER:
                // A footer is only recycled into footer rows, because getItemViewType keeps view
                // types apart. That makes a non-null convertView here a footer view.
                if (convertView == null) {
                    resultView = View.inflate(APP.getAppContext(), R.layout.book_detail_list_footer, null);
                }
                // status 2: loading failed
                if (data.mLoadingStatus == 2) {
                    resultView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
                    resultView.findViewById(R.id.loading_net_error).setVisibility(View.VISIBLE);
                } else {
                    resultView.findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
                    resultView.findViewById(R.id.loading_net_error).setVisibility(View.GONE);
                }
                break;
            case TYPE_TOPIC:
                resultView = bindTopic(convertView, data.mCommentTopicBean);
                break;
            case TYPE_TOPIC_REPLY:
                resultView = bindTopicReply(convertView, data.mCommentReplyBean);
                break;
        }
        return resultView;
    }

    /**
     * Only a trailing footer is touched. The view is refreshed only when the status actually
     * changes, so repeated calls during loading cost nothing.
     */
    public void setFooterLoadingStatus(int status) {
        if (items.size() > 0 && items.get(items.size()-1).mType == TYPE_FOOTER) {
            CommentTypeBean footer = items.get(items.size()-1);
            int oldStatus=footer.mLoadingStatus;
            footer.mLoadingStatus = status;
            if(oldStatus!=status){
                notifyDataSetChanged();
            }
        }
    }

    public void removeFooter() {
        if (items.size() > 0 && items.get(items.size()-1).mType == TYPE_FOOTER) {
            items.remove(items.size()-1);
            notifyDataSetChanged();
        }
    }

    public void appendItems(List<CommentTypeBean> items) {
        if (items != null) {
            // Assumes the list is non-empty. An adapter built without a footer and never filled
            // would throw here. New items go before a trailing footer so the footer stays last.
            if (this.items.get(this.items.size()-1).mType == TYPE_FOOTER) {
                this.items.addAll(this.items.size()-1, items);
            }else{
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }
    }

    public void resetItems(List<CommentTypeBean> items) {
        this.items.clear();
        if (headerEnabled) {
            this.items.add(createAllHeader());
        }
        if (items != null) {
            this.items.addAll(items);
        }
        // The footer is appended even if the constructor was told not to show one. setItems is the
        // variant that adds no footer.
        this.items.add(footerBean);
        notifyDataSetChanged();
    }

    public void setItems(List<CommentTypeBean> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * New comments go directly under the "all" header, so the newest comment is first in that
     * section. If there is no "all" header, nothing is inserted and no refresh happens.
     */
    public void insertComment(CommentBean commentBean) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).mType == TYPE_ALL_HEADER) {
                CommentTypeBean item = CommentTypeBean.create(commentBean);
                if (i + 1 < items.size()) {
                    items.add(i + 1, item);
                } else {
                    items.add(item);
                }
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void addItem(CommentTypeBean commentTypeBean) {
        items.add(commentTypeBean);
    }

    /**
     * commentPos must index the comment row. Out-of-range positions are ignored, but negative ones
     * would throw. The reply is always placed first under the comment.
     */
    public void addReply(CommentReplyBean replyBean, int commentPos) {
        if (commentPos >= items.size()) {
            return;
        }
        if(items.get(commentPos).mCommentBean!=null){
            items.get(commentPos).mCommentBean.mReplyAll++;
        }
        CommentTypeBean typeBean = CommentTypeBean.create(replyBean);
        items.add(commentPos + 1, typeBean);
        // Walks the rows just after the comment to keep its visible reply count unchanged after
        // the insert. Replies are skipped; the first row that is not a reply ends the walk. If it
        // is a "more replies" row, the reply just above it is removed. If the run ended some other
        // way and now holds more than five replies, a "more replies" row goes in at the end and
        // the last reply is dropped.
        int i;
        // keep the number of shown replies unchanged: drop the last one, or turn it into a "more replies" row
        for (i = commentPos + 1; i < items.size(); i++) {

            boolean isEnd = false;
            if(items.get(i).mCommentReplyBean != null){
                continue;
            }else if(items.get(i).mCommentMoreReplyBean != null){
                // When i equals commentPos + 1, the row above is the comment itself, so nothing is
                // removed.
                if(i>commentPos+1) {
                    items.remove(i - 1);
                }
                isEnd=true;
            }else{
                isEnd=true;
                // Six or more replies in the run, counting the new one, means the first page of
                // five has overflowed. For example, comment at 3, run ends at 10: 10 - 4 = 6
                // replies, so one more-row replaces the sixth.
                if(i-(commentPos+1)>5) {
                    CommentMoreReplyBean moreReplyBean = new CommentMoreReplyBean();
                    moreReplyBean.isLoadingMore = false;
                    // Page 2 is next because the five shown replies make up page 1. bindMoreReply
                    // keys its collapse logic off page == 2 and pageSize.
                    moreReplyBean.page = 2;
                    moreReplyBean.pageSize = 5;
                    // This assumes the row at commentPos holds a comment bean. A reply or header
                    // row here would throw, although the mReplyAll update above tolerates null.
                    moreReplyBean.parentId = items.get(commentPos).mCommentBean.mId;
                    items.add(i,CommentTypeBean.create(moreReplyBean));
                    // The more-row went in at i, so the reply it replaces sits at i - 1 and is
                    // removed last. Doing it in this order keeps index i valid.
                    items.remove(i-1);
                }
            }
            if(isEnd){
                break;
            }
        }

        notifyDataSetChanged();
    }

    private static CommentTypeBean createAllHeader() {
        CommentTypeBean header = new CommentTypeBean();
        header.mType = TYPE_ALL_HEADER;
        return header;
    }

    public void setHeaderEnabled(boolean enabled) {
        headerEnabled = enabled;
        boolean hasHeader = false;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).mType == TYPE_ALL_HEADER) {
                if (enabled) {
                    hasHeader = true;
                } else {
                    items.remove(i);
                }
            }
        }
        if (enabled && !hasHeader) {
            items.add(0, createAllHeader());
        }
        notifyDataSetChanged();
    }

    /** Shows the comment again with the data loaded for it (the row with the same id). */
    public void updateComment(CommentBean commentBean) {
        for (CommentTypeBean item : items) {
            if (item.mCommentBean != null && item.mCommentBean.mId != null && item.mCommentBean.mId.equals(commentBean.mId)) {
                item.mCommentBean = commentBean;
            }
        }
        notifyDataSetChanged();
    }

    /** The "more replies" row at the position says there are no more. */
    public void markNoMoreReplies(int position) {
        if (position >= 0 && position < items.size()) {
            CommentMoreReplyBean more = items.get(position).mCommentMoreReplyBean;
            if (more != null) {
                more.isLoadingMore = false;
                more.pageCount = Math.max(0, more.page - 1);
            }
        }
        notifyDataSetChanged();
    }

    public List<CommentTypeBean> getItems() {
        return items;
    }

    /**
     * Only the two section headers stick to the top while scrolling.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == TYPE_ALL_HEADER || viewType == TYPE_HOT_HEADER;
    }

    public void addItemsAfter(List<CommentTypeBean> list, int position) {
        items.addAll(position + 1, list);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    private View bindComment(View convertView, final int position, final CommentBean commentBean) {
        View resultView;
        final CommentViewHolder holder;
        if (convertView == null) {
            holder = new CommentViewHolder();
            resultView = View.inflate(APP.getAppContext(), R.layout.book_detail_comment_item, null);
            holder.itemLayout = (BottomLineLinearLayout)resultView.findViewById(R.id.comment_root_layout);
            holder.avatar = (VipAvatarCircleImageView)resultView.findViewById(R.id.comment_icon);
            holder.nameText = (TextView)resultView.findViewById(R.id.comment_user_name);
            holder.statusText = (TextView)resultView.findViewById(R.id.comment_status);
            holder.contentText = (TextView)resultView.findViewById(R.id.comment_text);
            holder.zanText = (TextView)resultView.findViewById(R.id.comment_zan);
            holder.ratingBar = (RatingBar)resultView.findViewById(R.id.comment_ratingbar);
            holder.agreeView = (AgreeView)resultView.findViewById(R.id.comment_agreeview);
            holder.replyLayout = (LinearLayout)resultView.findViewById(R.id.comment_reply);
            holder.replyText = (TextView)resultView.findViewById(R.id.comment_reply_text);
            holder.deleteView = resultView.findViewById(R.id.comment_delete);
            resultView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
            resultView = convertView;

        }
        // A comment followed by its replies drops the bottom divider and uses the smaller padding
        // so the replies read as attached. Padding is set only on change, to avoid needless layout
        // passes.
        if(items.size() > position + 1 && (items.get(position+1).mType == TYPE_REPLY || items.get(position+1).mType == TYPE_MORE_REPLY)){
            holder.itemLayout.setLineEnable(false);
            if(holder.itemLayout.getPaddingBottom()!=lastReplyBottomPadding){
                holder.itemLayout.setPadding(holder.itemLayout.getPaddingLeft(),holder.itemLayout.getPaddingTop(),holder.itemLayout.getPaddingRight(),lastReplyBottomPadding);
            }
        }else{
            holder.itemLayout.setLineEnable(true);
            if(holder.itemLayout.getPaddingBottom()!=commentBottomPadding){
                holder.itemLayout.setPadding(holder.itemLayout.getPaddingLeft(),holder.itemLayout.getPaddingTop(),holder.itemLayout.getPaddingRight(),commentBottomPadding);
            }
        }

        // The listener is set only while agreeing is possible. On a recycled view the previous
        // listener may remain, but the setClickable call below disables it when agreeing is not
        // allowed.
        if(commentBean.mIsCanAgree) {
            holder.agreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count and flag are changed on the bean itself, so a later rebind shows
                    // the liked state without waiting for a server reply.
                    commentBean.mAgree += 1;
                    commentBean.mIsCanAgree = false;
                    holder.agreeView.setClickable(false);
                    holder.zanText.setText(String.valueOf(commentBean.mAgree));
                    holder.zanText.setTextColor(APP.getResources().getColor(R.color.md_text_color));
                    holder.agreeView.startAgree();
                    callback.likeComment(commentBean.mId);

                }
            });
        }

        holder.agreeView.reset(commentBean.mIsCanAgree);
        holder.agreeView.setClickable(commentBean.mIsCanAgree);
        holder.zanText.setTextColor(APP.getResources().getColor(commentBean.mIsCanAgree ? R.color.book_detail_comment_text_def : R.color.md_text_color));
        holder.nameText.setText(commentBean.mUserNick);
        holder.statusText.setText(commentBean.getShowTime());
        holder.contentText.setText(commentBean.isDeleted() ? APP.getString(R.string.comment_is_deleted_text) : commentBean.mContent);
        holder.zanText.setText(String.valueOf(commentBean.mAgree));

        if(hideRating){
            holder.ratingBar.setVisibility(View.GONE);
        }else{
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setRating(commentBean.mVote);
        }

        // The default icon is set first so a recycled view never shows the previous user's avatar
        // while loading, or when there is no URL.
        holder.avatar.setImageResource(R.drawable.comment_item_user_icon);
        holder.avatar.setTag(null);
        holder.replyText.setText(String.valueOf(commentBean.mReplyAll));
        holder.replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginHelper.checkLogin(APP.getCurrActivity())) {
                    callback.showReplyWindow(String.format(APP.getString(R.string.comment_reply_window_title), commentBean.mUserNick), commentBean.mId, commentBean.mId, null, position);
                    BEvent.umEvent("book_detail_operation", SearchParams.buildParams("operation", "click_all_comment_reply"
                            , "repley_id", commentBean.mId, "book_id", callback.getTopicId()));
                }
            }
        });
        // Delete is offered only for the signed-in user's own undeleted comments. A null user name
        // never matches.
        if (!commentBean.isDeleted() && commentBean.mUserName != null && commentBean.mUserName.equals(Account.getInstance().getUserName())) {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   callback.confirmDelete(commentBean.mId,position);
                }
            });
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }
        holder.avatar.setVip(commentBean.mIsVip);
        if (!TextUtils.isEmpty(commentBean.mUserAvatar)) {
            final String url = commentBean.mUserAvatar;
            final String key = FileDownloadConfig.getDownloadFullIconPathHashCode(commentBean.mUserAvatar);
            // The tag records which avatar this view wants now. A load that finishes after the
            // view was recycled for another row is ignored.
            holder.avatar.setTag(key);
            VolleyLoader.getInstance().get(url, key,
                    new ImageListener() {
                        @Override
                        public void onErrorResponse(ErrorVolley error) {
                        }

                        @Override
                        public void onResponse(ImageContainer response, boolean isImmediate) {
                            // A bitmap reported as recycled is never shown. Drawing a recycled
                            // bitmap would crash.
                            if (!BitmapUtil.isBitmapInvalid(response.bitmap)) {
                                // The tag must equal the key, as in the other binders.
                                if (response.cacheKey.equals(key) && key.equals(holder.avatar.getTag())) {
                                    holder.avatar.setImageBitmap(response.bitmap);
                                }
                            }
                        }
                    });
        }
        return resultView;
    }

    private View bindReply(View convertView, final int position, final CommentReplyBean replyBean) {
        View resultView;
        final ReplyViewHolder holder;
        if (convertView == null) {
            holder = new ReplyViewHolder();
            resultView = View.inflate(APP.getAppContext(), R.layout.book_detail_comment_reply_item, null);
            holder.rootLayout = (BottomLineLinearLayout)resultView.findViewById(R.id.reply_comment_root_layout);
            holder.contentLayout = (LinearLayout)resultView.findViewById(R.id.reply_comment_view_layout);
            holder.contentText = (TextView)resultView.findViewById(R.id.reply_content_text);
            holder.deleteView = (ImageView)resultView.findViewById(R.id.comment_reply_delete);
            resultView.setTag(holder);
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
            resultView = convertView;

        }
        // The last reply of a thread (followed by a non-reply row) gets a full-width divider and
        // bottom padding. Inner replies get an indented divider and no padding. The final row in
        // the list takes the inner-reply branch.
        if(items.size() > position + 1 && (items.get(position+1).mType != TYPE_REPLY && items.get(position+1).mType != TYPE_MORE_REPLY)){
            holder.rootLayout.setLinePaddingRight(0);
            if(holder.rootLayout.getPaddingBottom()!=replyBottomPadding){
                holder.rootLayout.setPadding(0,0,0,replyBottomPadding);
            }
        }else{
            holder.rootLayout.setLinePaddingRight(replyIndent);
            if(holder.rootLayout.getPaddingBottom()!=0){
                holder.rootLayout.setPadding(0,0,0,0);
            }
        }
        if (!replyBean.isDeleted() && replyBean.userName != null && replyBean.userName.equals(Account.getInstance().getUserName())) {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.confirmDelete(replyBean.id,position);
                }
            });
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }

        String text = "";
        // A reply aimed straight at the comment (no parentId, or parentId equal to the comment id)
        // shows only the author. A reply to another reply also names who was replied to. The text
        // is formatted as HTML, so the format strings may carry markup.
        if (replyBean.parentId == null || replyBean.parentId.equals(replyBean.parentCommentId)) {
            text = String.format(APP.getString(R.string.comment_reply_name), replyBean.nickName, replyBean.isDeleted() ? APP.getString(R.string.comment_is_deleted_text) : replyBean.content);
        } else {
            text = String.format(APP.getString(R.string.comment_reply_other_name), replyBean.nickName, replyBean.repliedNickName, replyBean.isDeleted() ? APP.getString(R.string.comment_is_deleted_text) : replyBean.content);
        }
        holder.contentText.setText(Html.fromHtml(text));
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping your own reply does nothing. Otherwise the scan walks up to the owning
                // comment, whose index is passed so a new reply lands under it.
                if (!Account.getInstance().getUserName().equals(replyBean.userName)) {
                    // find the comment this reply belongs to
                    int index = position - 1;
                    // getUserName must not return null here, or the check above throws.
                    for ( ; index >= 0 && items.get(index).mType != TYPE_COMMENT ; index--);
                    if (index >= 0) {
                        if (LoginHelper.checkLogin(APP.getCurrActivity())) {
                            callback.showReplyWindow(String.format(APP.getString(R.string.comment_reply_window_title), replyBean.nickName), replyBean.parentCommentId, replyBean.id, replyBean, index);
                        }
                        BEvent.umEvent("book_detail_operation", SearchParams.buildParams("operation", "click_all_comment_reply"
                                , "repley_id", replyBean.id, "book_id", callback.getTopicId()));
                    }
                }
            }
        });
        return resultView;
    }

    private View bindMoreReply(View convertView, final int position, final CommentMoreReplyBean moreReplyBean) {
        View resultView;
        final MoreReplyViewHolder holder;
        if (convertView == null) {
            holder = new MoreReplyViewHolder();
            resultView = View.inflate(APP.getAppContext(), R.layout.book_detail_comment_more_reply_item, null);
            holder.moreReplyText = (TextView)resultView.findViewById(R.id.more_reply_text);
            holder.collapseText = (TextView)resultView.findViewById(R.id.collapse_text);
            holder.loadingBar = (MaterialProgressBar)resultView.findViewById(R.id.comment_loading_bar);
            resultView.setTag(holder);
        } else {
            holder = (MoreReplyViewHolder) convertView.getTag();
            resultView = convertView;

        }
        // While loading, the "more" click is detached to prevent duplicate requests for the same
        // page.
        if(moreReplyBean.isLoadingMore) {
            holder.moreReplyText.setVisibility(View.GONE);
            holder.moreReplyText.setOnClickListener(null);
            holder.collapseText.setVisibility(View.GONE);
            holder.loadingBar.setVisibility(View.VISIBLE);
        }else{
            holder.moreReplyText.setVisibility(View.VISIBLE);
            holder.loadingBar.setVisibility(View.GONE);
            // A negative pageCount means the total is not yet known, so "show more" stays
            // available.
            if(moreReplyBean.pageCount>=0&&moreReplyBean.page>moreReplyBean.pageCount){
                holder.moreReplyText.setText(R.string.comment_no_more_reply);
                holder.moreReplyText.setOnClickListener(null);
            }else {
                holder.moreReplyText.setText(R.string.comment_show_more_reply);
                holder.moreReplyText.setTag(moreReplyBean);
                holder.moreReplyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean is read from the view tag rather than captured, so a recycled
                        // view acts on the bean it is currently bound to.
                        CommentMoreReplyBean more = (CommentMoreReplyBean) v.getTag();
                        more.isLoadingMore = true;
                        notifyDataSetChanged();
                        // position - 1 is the last reply above the more-row. It is passed so that
                        // loaded replies can be inserted after it.
                        callback.loadCommentInfo(more.parentId, more.page, more.pageSize, position - 1);
                    }
                });
            }
            // Page 2 means only the first page is showing, so there is nothing to collapse.
            // INVISIBLE keeps the row's layout stable.
            if(moreReplyBean.page==2){
                holder.collapseText.setVisibility(View.INVISIBLE);
            }else {
                holder.collapseText.setVisibility(View.VISIBLE);
                holder.collapseText.setTag(moreReplyBean);
                holder.collapseText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommentMoreReplyBean more = (CommentMoreReplyBean) v.getTag();
                        // skip back over the pages loaded after the first one, then find the parent comment
                        int index = position - 1;
                        if(more.page>2&&more.pageSize>0) {
                            index = position - (more.page-2) * more.pageSize;
                        }
                        for (; index >= 0 && items.get(index).mType != TYPE_COMMENT ; index--);
                        if (index >= 0) {
                            // drop every reply beyond the first page
                            int start=index+more.pageSize+1;
                            for(int i=start;i<position;i++){
                                items.remove(start);
                            }
                            // resetMoreReply presumably brings page back to 2, which hides the
                            // collapse button on the next bind. That only holds if it resets page,
                            // and its code is not shown.
                            more.resetMoreReply();
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }
        return resultView;
    }

    private View bindHeader(View convertView, CommentTypeBean data) {
        View resultView;
        final HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            resultView = View.inflate(APP.getAppContext(), R.layout.comment_detail_header_item, null);
            holder.titleText = (TextView)resultView.findViewById(R.id.comment_header_title);
            resultView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
            resultView = convertView;

        }
        if (data.mType == TYPE_HOT_HEADER) {
            holder.titleText.setText(R.string.book_detail_hot_comment);
        } else if (data.mType == TYPE_ALL_HEADER) {
            holder.titleText.setText(R.string.comment_detail_all_title);
        }
        return resultView;
    }

    private View bindTopic(View convertView, final CommentTopicBean topicBean) {
        View resultView;
        final TopicViewHolder holder;
        if (convertView == null) {
            holder = new TopicViewHolder();
            resultView = View.inflate(APP.getAppContext(), R.layout.comment_topic_item_layout, null);
            holder.avatar = (VipAvatarCircleImageView)resultView.findViewById(R.id.comment_icon);
            holder.userName = (TextView)resultView.findViewById(R.id.comment_user_name);
            holder.statusText = (TextView)resultView.findViewById(R.id.comment_status);
            holder.contentText = (TextView)resultView.findViewById(R.id.comment_text);
            holder.zanText = (TextView)resultView.findViewById(R.id.comment_zan);
            holder.ratingBar = (RatingBar)resultView.findViewById(R.id.comment_ratingbar);
            holder.agreeView = (AgreeView)resultView.findViewById(R.id.comment_agreeview);
            holder.linkLayout = (FrameLayout) resultView.findViewById(R.id.comment_topic_link_layout);
            holder.coverView = (ImageView)resultView.findViewById(R.id.comment_topic_cover);
            holder.topicName = (TextView)resultView.findViewById(R.id.comment_topic_name);
            holder.topicAuthor = (TextView)resultView.findViewById(R.id.comment_topic_author);
            resultView.setTag(holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag();
            resultView = convertView;

        }
        final CommentBean commentBean = topicBean.mCommentBean;
        if(commentBean.mIsCanAgree) {
            holder.agreeView.setTag(commentBean);
            holder.agreeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentBean tag=(CommentBean) v.getTag();
                    tag.mAgree += 1;
                    tag.mIsCanAgree = false;
                    holder.agreeView.setClickable(false);
                    holder.zanText.setText(String.valueOf(tag.mAgree));
                    holder.zanText.setTextColor(APP.getResources().getColor(R.color.md_text_color));
                    holder.agreeView.startAgree();
                    callback.likeComment(tag.mId);
                    BEvent.umEvent("book_detail_operation", SearchParams.buildParams("operation", "click_all_comment_like",
                            "comment_id", tag.mId, "book_id", callback.getTopicId()));
                }
            });
        }

        holder.agreeView.reset(commentBean.mIsCanAgree);
        holder.agreeView.setClickable(commentBean.mIsCanAgree);
        holder.zanText.setTextColor(APP.getResources().getColor(commentBean.mIsCanAgree ? R.color.book_detail_comment_text_def : R.color.md_text_color));
        holder.userName.setText(commentBean.mUserNick);
        holder.statusText.setText(commentBean.getShowTime());
        holder.contentText.setText(commentBean.isDeleted() ? APP.getString(R.string.comment_is_deleted_text) : commentBean.mContent);
        holder.zanText.setText(String.valueOf(commentBean.mAgree));

        if(hideRating){
            holder.ratingBar.setVisibility(View.GONE);
        }else{
            holder.ratingBar.setVisibility(View.VISIBLE);
            holder.ratingBar.setRating(commentBean.mVote);
        }
        holder.avatar.setVip(commentBean.mIsVip);
        holder.avatar.setImageResource(R.drawable.comment_item_user_icon);
        if (!TextUtils.isEmpty(commentBean.mUserAvatar)) {
            final String url = commentBean.mUserAvatar;
            final String key = FileDownloadConfig.getDownloadFullIconPathHashCode(commentBean.mUserAvatar);
            holder.avatar.setTag(key);
            VolleyLoader.getInstance().get(url,key,
                    new ImageListener() {
                        @Override
                        public void onErrorResponse(ErrorVolley error) {
                        }

                        @Override
                        public void onResponse(ImageContainer response, boolean isImmediate) {
                            if (!BitmapUtil.isBitmapInvalid(response.bitmap)) {
                                if (response.cacheKey.equals(key) && key.equals(holder.avatar.getTag())) {
                                    holder.avatar.setImageBitmap(response.bitmap);
                                }
                            }
                        }
                    });
        }
        holder.topicName.setText(topicBean.name);
        holder.topicAuthor.setText(topicBean.author);
        holder.coverView.setTag(R.id.book_detail_tag_width, coverWidth);
        // The cover tags give a 3:4 width-to-height ratio. For example, 50 dp wide gives 66 dp
        // high, using integer division.
        holder.coverView.setTag(R.id.book_detail_tag_height, coverWidth * 4 / 3);
        holder.coverView.setTag(R.id.book_detail_tag_offset_left,0);
        holder.coverView.setTag(null);
        holder.coverView.setImageDrawable(null);
        if (!TextUtils.isEmpty(topicBean.cover)) {
            final String url = topicBean.cover;
            final String key = FileDownloadConfig.getDownloadFullIconPathHashCode(topicBean.cover);
            holder.coverView.setTag(key);
            VolleyLoader.getInstance().get(url,key,
                    new ImageListener() {
                        @Override
                        public void onErrorResponse(ErrorVolley error) {
                        }

                        @Override
                        public void onResponse(ImageContainer response, boolean isImmediate) {
                            if (!BitmapUtil.isBitmapInvalid(response.bitmap)) {
                                if (response.cacheKey.equals(key) && key.equals(holder.coverView.getTag())) {
                                    holder.coverView.setImageBitmap(response.bitmap);
                                }
                            }
                        }
                    });
        }
        holder.linkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // topicType 0 opens a book. Any other value opens a story cover.
                if(topicBean.topicType == 0) {
                    BookStoreFragmentManager.getInstance().openBookDetail(topicBean.id,topicBean.cover,topicBean.name,topicBean.author,topicBean.isKrForbid,holder.coverView);
                    BEvent.gaEvent("mycomment", "mycomment_book_link", "id_" + topicBean.id, null);
                }else{
                    StoryCoverItemBean itemBean = new StoryCoverItemBean();
                    itemBean.setId(topicBean.id);
                    itemBean.setName(topicBean.name);
                    itemBean.setAuthor(topicBean.author);
                    itemBean.setDes(topicBean.desc);
                    itemBean.setNormalImageUrl(topicBean.cover);
                    ChatStoryHelper.openStoryDetail(itemBean, holder.coverView, "MsgComment");
                    BEvent.gaEvent("mycomment", "mycomment_chat_link", "id_" + topicBean.id, null);
                }
            }
        });
        return resultView;
    }

    private View bindTopicReply(View convertView, final CommentReplyBean replyBean) {
        View resultView;
        final TopicViewHolder holder;
        if (convertView == null) {
            holder = new TopicViewHolder();
            resultView = View.inflate(APP.getAppContext(), R.layout.comment_topic_reply_item_layout, null);
            holder.avatar = (VipAvatarCircleImageView)resultView.findViewById(R.id.comment_icon);
            holder.userName = (TextView)resultView.findViewById(R.id.comment_user_name);
            holder.statusText = (TextView)resultView.findViewById(R.id.comment_status);
            holder.contentText = (TextView)resultView.findViewById(R.id.comment_text);
            resultView.setTag(holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag();
            resultView = convertView;

        }

        // Same direct-versus-nested rule as bindReply. Only a nested reply is shown with the
        // replied-to user's name.
        if(replyBean.parentId !=null && !replyBean.parentId.equals(replyBean.parentCommentId)){
            holder.userName.setText(Html.fromHtml(String.format(APP.getString(R.string.comment_topic_reply_other_name), replyBean.nickName, replyBean.repliedNickName)));
        }else{
            holder.userName.setText(replyBean.nickName);
        }
        holder.statusText.setText(replyBean.getShowTime());
        holder.contentText.setText(replyBean.isDeleted() ? APP.getString(R.string.comment_is_deleted_text) : replyBean.content);
        resultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LoginHelper.checkLogin(APP.getCurrActivity())) {
                    // Position 0 is passed because topic lists have no comment row to anchor a new
                    // reply to.
                    callback.showReplyWindow(String.format(APP.getString(R.string.comment_reply_window_title), replyBean.nickName), replyBean.parentCommentId, replyBean.id, replyBean, 0);
                    BEvent.gaEvent("mycomment", "mycomment_click", null, null);
                }
            }
        });
        holder.avatar.setImageResource(R.drawable.comment_item_user_icon);
        if (!TextUtils.isEmpty(replyBean.userAvatar)) {
            final String url = replyBean.userAvatar;
            final String key = FileDownloadConfig.getDownloadFullIconPathHashCode(replyBean.userAvatar);
            holder.avatar.setTag(key);
            VolleyLoader.getInstance().get(url,key,
                    new ImageListener() {
                        @Override
                        public void onErrorResponse(ErrorVolley error) {
                        }

                        @Override
                        public void onResponse(ImageContainer response, boolean isImmediate) {
                            if (!BitmapUtil.isBitmapInvalid(response.bitmap)) {
                                if (response.cacheKey.equals(key) && key.equals(holder.avatar.getTag())) {
                                    holder.avatar.setImageBitmap(response.bitmap);
                                }
                            }
                        }
                    });
        }
        return resultView;
    }

    public static class CommentViewHolder {
        public BottomLineLinearLayout itemLayout;
        public VipAvatarCircleImageView avatar;
        public TextView nameText;
        public TextView statusText;
        public TextView contentText;
        public TextView zanText;
        public RatingBar ratingBar;
        public LinearLayout replyLayout;
        public TextView replyText;
        public AgreeView agreeView;
        public View deleteView;
    }

    public static class ReplyViewHolder {
        public BottomLineLinearLayout rootLayout;
        public LinearLayout contentLayout;
        public TextView contentText;
        public ImageView deleteView;
    }

    public static class MoreReplyViewHolder {
        public TextView moreReplyText;
        public TextView collapseText;
        public MaterialProgressBar loadingBar;
    }

    public static class HeaderViewHolder {
        public TextView titleText;
    }

    public static class TopicViewHolder {
        public VipAvatarCircleImageView avatar;
        public TextView userName;
        public TextView statusText;
        public TextView contentText;
        public TextView zanText;
        public AgreeView agreeView;
        public RatingBar ratingBar;
        public ImageView coverView;
        public TextView topicName;
        public TextView topicAuthor;
        public FrameLayout linkLayout;
    }
}
