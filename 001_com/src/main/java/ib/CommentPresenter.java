/*
 * Loads, shows and posts a topic's comments for a view that is also a BookStoreFragmentBase. Three
 * read paths build a URL from the shared topicId, channel, page and size fields, fetch it through
 * RequestUtil.onGetData, and parse the JSON body into flat lists of CommentTypeBean items for the
 * CommentView. Those paths are the paged list (loadComments, optionally preceded by
 * loadHotComments), the replies of one comment (loadCommentInfo) and a comment's detail page
 * (loadCommentDetail). Paging state (page, hasMore, loading) is shared by the list and detail
 * paths, so resetPaging must run before switching between them or reloading from the top. Write
 * paths post add, reply, like and delete requests, report the outcome to the view and log
 * analytics events.
 */
package ib;

import com.torbedor.net.BaseHttpRequest;

import android.text.TextUtils;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.nativeBookStore.fragment.BookStoreFragmentBase;
import com.torbedor.iReader.nativeBookStore.model.CommentBean;
import com.torbedor.iReader.nativeBookStore.model.CommentMoreReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentReplyBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTopicBean;
import com.torbedor.iReader.nativeBookStore.model.CommentTypeBean;
import com.torbedor.iReader.nativeBookStore.ui.window.BookDetailCommentOnWindow;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.iReader.tools.SimpleMsgDialogUtil;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import fb.CommentView;

import app.util2.StringUtil;


/**
 * 全部评论和查看评论
 */
public class CommentPresenter extends FragmentHolder {
    /**
     * Only SORT_HOT and SORT_BY_USER change the list URL. SORT_BY_ID and SORT_BY_TIME share the
     * value 1, which is also the default sortType, and both give the plain list.
     */
    public static final int SORT_DEFAULT = 0;
    public static final int SORT_BY_ID = 1;
    public static final int SORT_HOT = 2;
    public static final int SORT_BY_USER = 3;

    /**
     * Fixed size of the hot-comment request, separate from pageSize, which drives the normal list
     * and detail pages.
     */
    public static final int SIZE_MINIMAL = 5;
    public static final int DEFAULT_PAGE_SIZE = 5;

    /**
     * Sent with every list, detail and post request and appended to analytics labels.
     */
    public String topicId;
    /**
     * When non-empty, it is appended to every request, sets comment window type 3 and picks the
     * "homecomment" analytics labels. The value "book" also marks a detail topic as type 0.
     */
    public String channel;
    /**
     * Read only by loadCommentDetail. The methods that take a commentId parameter use their own
     * value instead.
     */
    public String commentId;
    /**
     * Set by checkNetwork and cleared on each result path, so the scroll checks start at most one
     * list or detail request at a time.
     */
    public boolean loading = false;
    public boolean hasMore = true;
    /**
     * One-based number of the next page to request. It is shared by the list and detail paths and
     * advances only after a non-empty page.
     */
    public int page = 1;
    public int pageSize = 10;
    /**
     * Upper bound on replies shown under each comment in the list. The rest are reached through a
     * "more replies" item.
     */
    public int maxReplyCount = 5;
    public String userNames;
    public int sortType = 1;
    /**
     * Parsed hot items held until the first list page prepends them and then clears the field.
     */
    public ArrayList<CommentTypeBean> hotComments;
    public static final int SORT_BY_TIME = 1;
    public int loadState = 0;

    /**
     * True picks the "all_comment_" firebase labels for reply and like, false the
     * "detail_comment_" ones.
     */
    public boolean inAllComments = true; // 是否在全部评论中

    public CommentView view;
    public int sourceType;

    /**
     * The view is cast to BookStoreFragmentBase for the holder, so passing a CommentView of any
     * other type throws ClassCastException here.
     */
    public CommentPresenter(CommentView view, String topicId) {
        super((BookStoreFragmentBase) view);
        this.view = view;
        this.topicId = topicId;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int val) {
        sortType = val;
    }

    public void setUserNames(String val) {
        userNames = val;
    }

    public String getTopicId() {
        // Returns the four-letter string "null" instead of null or an empty string, so label
        // builders always get some text.
        return TextUtils.isEmpty(topicId) ? "null" : topicId;
    }

    /** Where the comment page was opened from (the store channel is 5). */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setPageSize(int val) {
        pageSize = val;
    }

    public void setMaxReplyCount(int val) {
        maxReplyCount = val;
    }

    public void setLoadState(int state) {
        loadState = state;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCommentId(String val) {
        commentId = val;
    }

    public boolean isLoading() {
        return loading;
    }

    public void showCommentInput() {
        // An empty source means the window logs no firebase events, because both source checks
        // require a non-empty string.
        showCommentWindow("");
    }

    public void checkLoadDetail(int attachedItems, int firstVisibleIndex, int totalItemCount) {
        // For example, 8 attached items from index 12 against 20 total gives 20 >= 20, so the next
        // detail page loads if more pages remain and no request is running.
        boolean isBottom = (attachedItems + firstVisibleIndex >= totalItemCount);
        if (isBottom && hasMore && !loading) {
            loadCommentDetail();
        }
    }

    /**
     * Restarts paging from the first page. It leaves loading and hotComments untouched, so a
     * request still in flight will finish against the reset page.
     */
    public void resetPaging() {
        page = 1;
        hasMore = true;
    }

    private boolean checkNetwork() {
        // loading is set before the network test so scroll triggers that arrive meanwhile are
        // skipped. Without a connection the flag is cleared again and the view only gets the
        // current page back.
        loading = true;
        if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
            // 无网提示用户
            view.onPageChanged(page);
            loading = false;
            return false;
        }
        // With a connection, the view is told via onCancel before the request is built.
        view.onCancel();
        return true;
    }

    public void loadComments() {
        if (!checkNetwork()) {
            return;
        }

        // The page size comes from pageSize and the page from the shared counter, so calling twice
        // without a result in between would ask for the same page twice; the loading guard
        // prevents that.
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://api.bookstore.example/store/comment/list").append("?need_reply=1").append("&topic_id=")
                .append(topicId).append("&page=").append(page).append("&size=").append(pageSize);

        if (sortType == SORT_HOT) {
            urlBuilder.append("&order=hot");
        } else if (sortType == SORT_BY_USER && !TextUtils.isEmpty(userNames)) {
            urlBuilder.append("&user_names=").append(userNames);
        }

        String url = urlBuilder.toString();
        // The channel goes last, after any sort or user parameter.
        if (!TextUtils.isEmpty(channel)) {
            url = url + "&channel=" + channel;
        }

        RequestUtil.onGetData(false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isInit, int operaState, Object data) {
                // The listener treats state 0 as a failed request and state 5 as a delivered body;
                // other states are ignored.
                switch (operaState) {
                    case 0:
                        if (!isFragmentReady()) {
                            return;
                        }
                        // On failure, loading is cleared so the next scroll can retry, and the
                        // view gets the unchanged page number.
                        loading = false;
                        view.onPageChanged(page);
                        break;
                    case 5:
                        if (!isFragmentReady()) {
                            return;
                        }
                        // A delivered but null body is handled exactly like a failed request.
                        if (data == null) {
                            loading = false;
                            view.onPageChanged(page);
                            return;
                        }

                        String json = (String) data;
                        parseCommentList(json);
                        break;
                }
            }
        });
    }

    /**
     * Turns the list response into items and updates hasMore and page. A missing body, or any
     * exception (including a missing data array), clears loading and reports the unchanged page
     * instead of a list.
     */
    private void parseCommentList(String data) {
        try {
            JSONObject jo = new JSONObject(data);
            jo = jo.optJSONObject("body");
            if (jo == null) {
                loading = false;
                view.onPageChanged(page);
                return;
            }
            ArrayList<CommentTypeBean> comments = parseCommentItems(jo);

            JSONObject pageInfo = jo.optJSONObject("page");
            if (pageInfo != null) {
                // page_count is compared with the page just requested: with page 2 and page_count
                // 3, hasMore becomes true; with page 3 and page_count 3, it becomes false. Without
                // a page object, hasMore keeps its previous value.
                int current = pageInfo.optInt("page_count");
                if (current > page) {
                    hasMore = true;
                } else {
                    hasMore = false;
                }
            }

            // Hot items from loadHotComments are placed ahead of the first page only once, because
            // the field is cleared after use.
            if (page == 1 && hotComments != null) {
                comments.addAll(0, hotComments);
                hotComments = null;
            }
            // An empty page ends paging even when page_count said more pages exist.
            if (comments.size() == 0) {
                hasMore = false;
            }
            // The second argument is true for every page after the first and false for page one.
            view.onListLoaded(hasMore, page != 1, comments);
            // The counter moves only when items arrived, so an empty result leaves page at the
            // number just requested.
            if (comments.size() > 0) {
                page++;
            }

            loading = false;
        } catch (Exception e) {
            loading = false;
            view.onPageChanged(page);
        }
    }

    /**
     * Fetches up to SIZE_MINIMAL hot comments. With showFirst, it then chains into loadComments so
     * the hot block leads page one. Without it, only the hot list is handed to the view, with
     * hasMore false.
     */
    public void loadHotComments(final boolean showFirst) {
        if (!checkNetwork()) {
            return;
        }

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://api.bookstore.example/store/comment/list").append("?need_reply=1")
                .append("&type=hot").append("&topic_id=").append(topicId)
                .append("&page=1").append("&size=").append(SIZE_MINIMAL);

        String url = urlBuilder.toString();
        if (!TextUtils.isEmpty(channel)) {
            url = url + "&channel=" + channel;
        }
        RequestUtil.onGetData(false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isInit, int operaState, Object data) {
                switch (operaState) {
                    case 0:
                        if (!isFragmentReady()) {
                            return;
                        }
                        // Even when the hot request fails, showFirst still loads the normal list,
                        // so the page is never left empty because of the hot block.
                        loading = false;
                        if (showFirst) {
                            loadComments();
                        } else {
                            view.onListLoaded(false, false, null);
                        }
                        break;
                    case 5:
                        if (!isFragmentReady()) {
                            return;
                        }
                        String json = (String) data;
                        parseHotComments(showFirst, json);
                        // loading is cleared before loadComments because that call goes through
                        // checkNetwork, which sets the flag again.
                        loading = false;

                        if (showFirst) {
                            loadComments();
                        } else {
                            // Here hotComments is shown directly and not cleared, so a later
                            // loadComments that runs while page is still 1 will prepend the same
                            // items again.
                            view.onListLoaded(false, false, hotComments);
                        }
                        break;
                }
            }
        });
    }

    /**
     * On a missing body or a parse error, hotComments keeps whatever it held before. With show and
     * a non-empty result, the list is framed by a CommentTypeBean.create(3) item before and a
     * create(4) item after.
     */
    private void parseHotComments(boolean show, String data) {
        try {
            JSONObject jo = new JSONObject(data);
            jo = jo.optJSONObject("body");
            if (jo == null) {
                return;
            }
            hotComments = parseCommentItems(jo);
            if (show && hotComments.size() != 0) {
                hotComments.add(0, CommentTypeBean.create(3));
                hotComments.add(CommentTypeBean.create(4));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Flattens each comment into one comment item, up to maxReplyCount reply items and, when more
     * replies exist, one more-reply item. optJSONArray returns null for a missing "data" array, so
     * length() then throws and the caller's catch takes over.
     */
    private ArrayList<CommentTypeBean> parseCommentItems(JSONObject jo) throws Exception {
        ArrayList<CommentTypeBean> comments = new ArrayList<>();

        JSONArray dataArray = jo.optJSONArray("data");
        int length = dataArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject commentInfo = dataArray.optJSONObject(i);
            CommentBean comment = new CommentBean();
            comment.mContent = commentInfo.optString("content");
            comment.mId = commentInfo.optString("id");
            comment.mAgree = commentInfo.optInt("agree");
            comment.mReplyAll = commentInfo.optInt("reply_all");
            comment.mVote = commentInfo.optInt("vote");
            comment.mReply = commentInfo.optInt("reply");
            comment.mCreateTime = commentInfo.optString("create_time");
            comment.mStatus = commentInfo.optString("status");

            JSONObject userInfo = commentInfo.optJSONObject("user");
            // Without a user object, the nick, avatar, name and VIP fields stay at the CommentBean
            // defaults.
            if (userInfo != null) {
                comment.mUserNick = userInfo.optString("nick");
                comment.mUserAvatar = userInfo.optString("avatar");
                comment.mUserName = userInfo.optString("name");
                comment.mIsVip = userInfo.optBoolean("is_vip", false);
            }
            comments.add(CommentTypeBean.create(comment));

            JSONArray replyList = commentInfo.optJSONArray("reply_list");
            if (replyList != null) {
                int replySize = replyList.length();
                // Takes the smaller of the two counts. For example, 7 listed replies with
                // maxReplyCount 5 shows 5, and 3 listed replies shows all 3.
                int maxSize = replySize > maxReplyCount ? maxReplyCount : replySize;
                for (int j = 0; j < maxSize; j++) {
                    JSONObject replyInfo = replyList.getJSONObject(j);
                    CommentReplyBean reply = CommentReplyBean.parse(replyInfo);
                    reply.parentCommentId = comment.mId;
                    comments.add(CommentTypeBean.create(reply));
                }
                // For example, 5 replies shown while reply_all is 12 adds a marker with page 2 and
                // pageSize 5, which loadCommentInfo can use to continue after the shown replies.
                // With no reply_list, or an empty one, no marker is added whatever reply_all says.
                if (maxSize > 0 && maxSize < comment.mReplyAll) {
                    CommentMoreReplyBean moreReplyBean = new CommentMoreReplyBean();
                    moreReplyBean.page = 2;
                    moreReplyBean.pageSize = maxSize;
                    moreReplyBean.parentId = comment.mId;
                    comments.add(CommentTypeBean.create(moreReplyBean));
                }
            }
        }
        return comments;
    }

    public void checkLoadComments(int visibleItemCount, int firstVisibleItem, int totalItemCount) {
        // Same bottom test as checkLoadDetail, but it pages the comment list instead of a single
        // comment's replies.
        boolean isBottom = (visibleItemCount + firstVisibleItem >= totalItemCount);

        if (isBottom && hasMore && !loading) {
            loadComments();
        }
    }

    /**
     * Parses one page of a comment's replies and always ends in view.onMoreReplies. A non-zero
     * code gives null for both replies and paging info. A failure partway through the loop passes
     * the replies parsed so far with null paging info.
     */
    private void parseMoreReplies(String commentId, int position, String data) {
        List<CommentTypeBean> replies = null;
        CommentMoreReplyBean replyInfo = null;
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.optInt("code") == 0) {
                JSONObject body = jo.optJSONObject("body");
                JSONArray replyList = body.optJSONArray("reply_list");
                replies = new ArrayList<>();
                for (int i = 0; i < replyList.length(); i++) {
                    JSONObject replyInfoRaw = replyList.getJSONObject(i);
                    CommentReplyBean reply = CommentReplyBean.parse(replyInfoRaw);
                    reply.parentCommentId = commentId;
                    replies.add(CommentTypeBean.create(reply));
                }
                JSONObject pageInfo = body.optJSONObject("page");
                // This local page shadows the field, so loading replies never changes the
                // presenter's own list paging.
                int page = pageInfo.optInt("current_page");
                int pageTotal = pageInfo.optInt("page_count");
                replyInfo = new CommentMoreReplyBean();
                // Stores the next page to request: a response for current_page 2 yields page 3,
                // which the view can compare with pageCount.
                replyInfo.page = page + 1;
                replyInfo.pageCount = pageTotal;
                replyInfo.isLoadingMore = false;
            }
        } catch (Exception e) {
        }
        view.onMoreReplies(position, replyInfo, replies);
    }

    /**
     * Opens the top-level comment input unless one is already showing. On send, the text and vote
     * go to sendComment, and a firebase event is logged when source is non-empty.
     */
    public void showCommentWindow(final String source) {
        if (getFragment().windowControl == null) {
            // The WindowControl is created lazily and kept on the fragment, so the comment and
            // reply windows share it.
            getFragment().windowControl = new WindowControl(getActivity());
        }
        BookDetailCommentOnWindow commentOnWindow = new BookDetailCommentOnWindow(getActivity());
        if (!TextUtils.isEmpty(channel)) {
            // Channel pages use comment type 3; other pages keep the window's default type.
            commentOnWindow.setCommentType(3);
        }

        commentOnWindow.setSendCommentListener(new BookDetailCommentOnWindow.CommentSendListener() {
            @Override
            public void onSend(String comment, int vote) {
                sendComment(comment, vote);
                if (StringUtil.isNotEmpty(source)) {
                    BEvent.firebaseEvent(source, "all_comment_send");
                }
            }

            @Override
            public void dismiss() {
                if (getFragment() == null) {
                    return;
                }
                WindowControl wc = getFragment().windowControl;
                // Only the window with this id is closed, and only if it is showing, so dismissing
                // leaves other windows alone.
                if (wc != null && wc.isShowing(900000012)) {
                    wc.dissmiss(900000012);
                }
            }
        });
        // The new window is built first but dropped here when one is already showing, so at most
        // one comment input is open.
        if (getFragment().windowControl.isShowing(900000012)) {
            return;
        }

        getFragment().windowControl.show(900000012, commentOnWindow);
        // The book-detail analytics event is logged only for pages without a channel.
        if (TextUtils.isEmpty(channel)) {
            StringBuilder sb = new StringBuilder();
            sb.append("bookdetail_comment").append("_").append(topicId);
            BEvent.gaEvent("NativeStoreActivity", "bookdetail_comment", sb.toString(), null);
        }
        if (StringUtil.isNotEmpty(source)) {
            BEvent.firebaseEvent(source, "all_send_comment");
        }
    }

    /**
     * Opens a type 2 input titled with replyTo. On send, it posts a reply carrying the root
     * comment id, the direct parent id and, when answering a reply, that reply, so handleSendReply
     * can attach the result.
     */
    public void showReplyWindow(String replyTo,
                                final String rootCommentId, final String parentId, final CommentReplyBean reply, final int vote) {
        if (getFragment().windowControl == null) {
            getFragment().windowControl = new WindowControl(getActivity());
        }
        BookDetailCommentOnWindow commentOnWindow = new BookDetailCommentOnWindow(getActivity());
        commentOnWindow.setCommentType(2);
        commentOnWindow.setCommentTitle(replyTo);

        commentOnWindow.setSendCommentListener(new BookDetailCommentOnWindow.CommentSendListener() {
            @Override
            public void onSend(String comment, int commentVote) {
                sendReply(comment, rootCommentId, parentId, reply, vote);
            }

            @Override
            public void dismiss() {
                if (getFragment() == null) {
                    return;
                }
                WindowControl wc = getFragment().windowControl;
                if (wc != null && wc.isShowing(900000014)) {
                    wc.dissmiss(900000014);
                }
            }
        });
        if (getFragment().windowControl.isShowing(900000014)) {
            return;
        }

        getFragment().windowControl.show(900000014, commentOnWindow);
        // The firebase value is parentId, and the label follows inAllComments.
        BEvent.firebaseEvent("comment_click", inAllComments
                ? "all_comment_reply" : "detail_comment_reply", parentId);
    }

    /**
     * Loads one page of replies for the comment at a list position. It bypasses checkNetwork and
     * the loading flag, so it can run alongside a list page load, and it reports failure per
     * position through onLoadFailed.
     */
    public void loadCommentInfo(final String commentId, final int pageIndex, final int pageSize, final int position) {
        String url = "https://api.bookstore.example/store/comment/info" + "?need_reply=1" + "&comment_id=" + commentId
                + "&page=" + pageIndex + "&size=" + pageSize;
        if (!TextUtils.isEmpty(channel)) {
            url = url + "&channel=" + channel;
        }

        RequestUtil.onGetData(false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isInit, int operaState, Object data) {
                switch (operaState) {
                    case 0:
                        if (!isFragmentReady()) {
                            return;
                        }
                        view.onLoadFailed(position);
                        break;
                    case 5:
                        if (!isFragmentReady()) {
                            return;
                        }
                        String json = (String) data;
                        parseMoreReplies(commentId, position, json);
                        break;
                }
            }
        });

        // The analytics event is logged as soon as the request is issued, whatever its outcome.
        if (!TextUtils.isEmpty(channel)) {
            StringBuilder sb = new StringBuilder();
            sb.append("channel_more_comment").append("_").append(topicId);
            BEvent.gaEvent("NativeStoreActivity", "homecomment", sb.toString(), null);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("bookdetail_more_comment").append("_").append(topicId);
            BEvent.gaEvent("NativeStoreActivity", "bookdetail_more_comment", sb.toString(), null);
        }
    }

    /**
     * Loads the next page of the comment named by commentId, using the same page counter, size and
     * loading guard as the list path.
     */
    public void loadCommentDetail() {
        if (!checkNetwork()) {
            return;
        }

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://api.bookstore.example/store/comment/detail").append("?comment_id=").append(commentId)
                .append("&need_reply=1").append("&topic_id=")
                .append(topicId).append("&page=").append(page).append("&size=").append(pageSize);

        String url = urlBuilder.toString();
        if (!TextUtils.isEmpty(channel)) {
            url = url + "&channel=" + channel;
        }

        RequestUtil.onGetData(false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isInit, int operaState, Object data) {
                switch (operaState) {
                    case 0:
                        if (!isFragmentReady()) {
                            return;
                        }
                        loading = false;
                        // Detail failures are reported against position 0, and loading is cleared
                        // so scrolling can retry.
                        view.onLoadFailed(0);
                        break;
                    case 5:
                        if (!isFragmentReady()) {
                            return;
                        }
                        String json = (String) data;
                        parseComments(commentId, json);
                        // loading is cleared only after parseComments has updated page and
                        // hasMore, so a scroll check triggered by the new items cannot request the
                        // same page.
                        loading = false;
                        break;
                }
            }
        });
    }

    /**
     * Builds one detail page: on the first page, a header item (the topic carrying the comment, or
     * the comment alone), followed by that page's replies. Any failure leaves comments null, which
     * ends paging.
     */
    private void parseComments(String commentId, String data) {
        List<CommentTypeBean> comments = null;
        try {
            JSONObject jo = new JSONObject(data);
            if (jo.optInt("code") == 0) {
                jo = jo.optJSONObject("body");
                if (jo != null) {
                    JSONObject jsonObj = jo.optJSONObject("comments");
                    if (jsonObj != null) {
                        comments = new ArrayList<>();
                        // The header belongs only to the first page; later pages add replies only.
                        if (page == 1) {
                            JSONObject commentInfo = jsonObj.optJSONObject("info");
                            CommentBean comment = CommentBean.parse(commentInfo);
                            JSONObject jsonTopic = jo.optJSONObject("topic");
                            CommentTopicBean topic = CommentTopicBean.parse(jsonTopic);
                            if (topic != null) {
                                topic.mCommentBean = comment;
                                // Only the exact channel "book" gives topic type 0; every other
                                // channel, including none, gives 1.
                                if ("book".equals(channel)) {
                                    topic.topicType = 0;
                                } else {
                                    topic.topicType = 1;
                                }
                                comments.add(CommentTypeBean.create(topic));
                            } else {
                                // Without a parsable topic, the header is the plain comment item.
                                comments.add(CommentTypeBean.create(comment));
                            }
                        }
                        JSONArray replyList = jsonObj.optJSONArray("reply_list");
                        if (replyList != null) {
                            int length = replyList.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject replyInfo = replyList.getJSONObject(i);
                                CommentReplyBean reply = CommentReplyBean.parse(replyInfo);
                                // Replies that CommentReplyBean.parse returns as null are skipped
                                // instead of failing the page.
                                if (reply != null) {
                                    reply.parentCommentId = commentId;
                                    comments.add(CommentTypeBean.createTopicReply(reply));
                                }
                            }
                        }
                        JSONObject pageInfo = jsonObj.optJSONObject("page");
                        if (pageInfo != null) {
                            int current = pageInfo.optInt("current_page");
                            int pageCount = pageInfo.optInt("page_count");
                            // For example, current_page 2 of page_count 2 ends paging, while 1 of
                            // 2 keeps it open. Without a page object, hasMore keeps its previous
                            // value.
                            if (current < pageCount) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // A non-zero code, a missing body or comments object, or an exception all reach here with
        // null, so the view gets an empty result that ends paging.
        if (comments == null) {
            hasMore = false;
        }
        view.onListLoaded(hasMore, page != 1, comments);
        // As in the list path, the counter moves only when at least one item was added.
        if (comments != null && comments.size() > 0) {
            ++page;
        }
    }

    /**
     * Posts a like and does not wait for the result: the listener ignores every event, so the view
     * is not updated from here. The comment's own id is also sent as root_comment_id.
     */
    public void likeComment(String id) {
        String url = "https://api.bookstore.example/store/comment/like";
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", id);
        params.put("topic_id", topicId);
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }
        params.put("root_comment_id", id);
        RequestUtil.onPostData(url, params, new OnHttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest channel, int event, Object obj) {
            }
        });

        // The firebase event is logged right after the request is issued, whatever its outcome.
        BEvent.firebaseEvent("comment_click",
                inAllComments ? "all_comment_like" : "detail_comment_like", id);
    }

    /**
     * The dialog reports the choice in value. Only a Boolean true deletes, and anything else,
     * including dismissal, does nothing.
     */
    public void confirmDelete(String commentId, int vote) {
        SimpleMsgDialogUtil.showMsgSelectDialog(APP.getCurrActivity(), APP.getString(R.string.local_item_delete), APP.getString(R.string.comment_confirm_delete_tip), R.array.alert_btn_d, new Listener_CompoundChange() {
            @Override
            public void onCompoundChangeListener(View view, CharSequence text, int index, Object value) {
                if (value instanceof Boolean) {
                    if ((Boolean) value) {
                        deleteComment(commentId, vote);
                    }
                }
            }
        });
    }

    /**
     * Posts the deletion under a progress dialog. A response with code 0 ends in onCommentDeleted;
     * a failed request, a non-zero code or an unparsable body ends in onTextAction with the same
     * id and vote.
     */
    private void deleteComment(final String commentId, final int vote) {
        Map<String, String> params = new HashMap<>();
        params.put("comment_id", commentId);
        params.put("topic_id", topicId);
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }
        APP.showProgressDialog(APP.getString(R.string.comment_deleting_progress));

        String url = "https://api.bookstore.example/store/comment/delete";
        RequestUtil.onPostData(url, params, new OnHttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest channel, int event, Object obj) {
                switch (event) {
                    case 0:
                        if (!isFragmentReady()) {
                            return;
                        }
                        // A failed request is reported through onTextAction, the same call used
                        // for a rejected response.
                        view.onTextAction(commentId, vote);
                        break;
                    case 5:
                        if (!isFragmentReady()) {
                            return;
                        }
                        String json = (String) obj;
                        try {
                            JSONObject jo = new JSONObject(json);
                            if (jo.optInt("code") == 0) {
                                // The return skips the fallback call below, so the view gets
                                // exactly one callback per response.
                                view.onCommentDeleted(commentId, vote);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        view.onTextAction(commentId, vote);
                        break;
                }
            }
        });
        // Channel pages log under "homecomment"; book-detail pages log their own delete label.
        if (!TextUtils.isEmpty(channel)) {
            StringBuilder sb = new StringBuilder();
            sb.append("homecomment_delete").append("_").append(topicId);
            BEvent.gaEvent("NativeStoreActivity", "homecomment", sb.toString(), null);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("bookdetail_del_comment").append("_").append(topicId);
            BEvent.gaEvent("NativeStoreActivity", "bookdetail_del_comment", sb.toString(), null);
        }
    }

    /**
     * Posts a new top-level comment with its vote under a progress dialog. A delivered response
     * goes to handleSendComment; a failed request hides the dialog and shows the error toast.
     */
    private void sendComment(final String content, final int vote) {
        Map<String, String> params = new HashMap<>();
        params.put("topic_id", topicId);
        params.put("content", content);
        params.put("vote", String.valueOf(vote));
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }
        APP.showProgressDialog(APP.getString(R.string.book_comment_sending));
        String url = "https://api.bookstore.example/store/comment/add";
        RequestUtil.onPostData(url, params, new OnHttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest channel, int event, Object obj) {
                switch (event) {
                    case 0:
                        if (!isFragmentReady()) {
                            return;
                        }
                        APP.hideProgressDialog();
                        APP.showToast(APP.getString(R.string.book_comment_send_error));
                        break;
                    case 5:
                        if (!isFragmentReady()) {
                            return;
                        }
                        // Parsing and the view update happen in handleSendComment, which also
                        // hides the progress dialog on every path.
                        handleSendComment(obj, vote);
                        break;
                }
            }
        });
        // Only channel pages log an event at send time; book-detail success is logged in
        // handleSendComment.
        if (!TextUtils.isEmpty(channel)) {
            StringBuilder sb = new StringBuilder();
            sb.append("homecomment_publishmaincomm").append("_").append(topicId);
            BEvent.gaEvent("NativeStoreActivity", "homecomment", sb.toString(), null);
        }
    }

    /**
     * Hides the progress dialog first, so it closes whatever the response holds. Code 0 builds the
     * new comment locally and hands it to the view; a non-zero code, a missing body or an
     * exception falls through to the error toast.
     */
    private void handleSendComment(Object obj, final int vote) {
        APP.hideProgressDialog();
        try {
            String json = (String) obj;
            JSONObject jo = new JSONObject(json);
            if (jo.optInt("code") == 0) {
                JSONObject body = jo.optJSONObject("body");
                // The bean is filled from the server's echo plus local values: counters start at
                // zero for a fresh comment, the vote is the one sent, and the avatar comes from
                // the current account, since the response carries none of these.
                final CommentBean comment = new CommentBean();
                comment.mId = body.optString("id");
                comment.mCreateTime = body.optString("create_time");
                comment.mUserName = body.optString("user_name");
                comment.mUserNick = body.optString("user_nick");
                comment.mContent = body.optString("content");
                comment.mIsCanAgree = true;
                comment.mAgree = 0;
                comment.mReplyAll = 0;
                comment.mReply = 0;
                comment.mVote = vote;
                comment.mUserAvatar = Account.getInstance().getUserAvatar();
                APP.showToast(APP.getString(R.string.book_comment_send_succ));
                // The view update is posted to the application's handler. The runnable checks the
                // fragment again because it may run after the fragment became unavailable.
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getFragment() == null || getFragment().isUnavailable()) {
                            return;
                        }
                        if (getFragment().windowControl == null) {
                            getFragment().windowControl = new WindowControl(getActivity());
                        }
                        // The input window is closed before the view adds the comment.
                        if (getFragment().windowControl.isShowing(900000012)) {
                            getFragment().windowControl.dissmiss(900000012);
                        }
                        view.onCommentAdded(comment);
                    }
                });

                StringBuilder sb = new StringBuilder();
                sb.append("bookdetail_comment_suc").append("_").append(topicId);
                BEvent.gaEvent("NativeStoreActivity", "bookdetail_comment_suc", sb.toString(), null);

                return;
            }
        } catch (Exception e) {
        }

        // Reached for every failure case after the dialog is already hidden, so the user sees the
        // error toast.
        APP.showToast(APP.getString(R.string.book_comment_send_error));
    }

    /**
     * Posts a reply where comment_id is the direct parent and root_comment_id is the top-level
     * comment. It shows the same progress dialog and error handling as sendComment, and passes the
     * answered reply on for attaching the result.
     */
    private void sendReply(final String content, final String rootCommentId, final String parentId, final CommentReplyBean reply, final int vote) {
        Map<String, String> params = new HashMap<>();
        params.put("topic_id", topicId);
        params.put("content", content);
        params.put("comment_id", parentId);
        params.put("root_comment_id", rootCommentId);
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }

        APP.showProgressDialog(APP.getString(R.string.book_comment_sending));
        String url = "https://api.bookstore.example/store/comment/add";
        RequestUtil.onPostData(url, params, new OnHttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest channel, int event, Object obj) {
                switch (event) {
                    case 0:
                        if (!isFragmentReady()) {
                            return;
                        }
                        APP.hideProgressDialog();
                        APP.showToast(APP.getString(R.string.book_comment_send_error));
                        break;
                    case 5:
                        if (!isFragmentReady()) {
                            return;
                        }
                        handleSendReply(parentId, reply, obj, vote);
                        break;
                }
            }
        });

        // Channel pages log under "homecomment"; book-detail replies log under the
        // "bookdetail_comment" category.
        if (!TextUtils.isEmpty(channel)) {
            StringBuilder sb = new StringBuilder();
            sb.append("homecomment_replyadditionalcomm").append("_").append(topicId);
            BEvent.gaEvent("NativeStoreActivity", "homecomment", sb.toString(), null);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("bookdetail_reply").append("_").append(topicId);
            BEvent.gaEvent("NativeStoreActivity", "bookdetail_comment", sb.toString(), null);
        }
    }

    /**
     * Builds the reply from the server's echo. parentId is the direct parent, while
     * parentCommentId picks the thread the reply is shown in.
     */
    private void handleSendReply(String parentId, CommentReplyBean reply, Object obj, final int vote) {
        APP.hideProgressDialog();
        try {
            String json = (String) obj;
            JSONObject jo = new JSONObject(json);
            if (jo.optInt("code") == 0) {
                JSONObject body = jo.optJSONObject("body");
                final CommentReplyBean data = new CommentReplyBean();
                data.id = body.optString("id");
                data.createTime = body.optString("create_time");
                data.userName = body.optString("user_name");
                data.nickName = body.optString("user_nick");
                data.content = body.optString("content");
                data.parentId = parentId;
                // For example, answering reply R, whose parentId is C, stores C as parentCommentId
                // and R's names as the replied user. A reply to a comment stores parentId itself
                // and no replied user.
                if (reply != null) {
                    data.parentCommentId = reply.parentId;
                    data.repliedNickName = reply.nickName;
                    data.repliedUserName = reply.userName;
                } else {
                    data.parentCommentId = parentId;
                }
                APP.showToast(APP.getString(R.string.book_comment_send_succ));
                // As with new comments, the view update is posted to the handler and checks the
                // fragment again before closing the reply window and adding the reply.
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (getFragment() == null || getFragment().isUnavailable()) {
                            return;
                        }
                        if (getFragment().windowControl == null) {
                            getFragment().windowControl = new WindowControl(getActivity());
                        }
                        if (getFragment().windowControl.isShowing(900000014)) {
                            getFragment().windowControl.dissmiss(900000014);
                        }
                        view.onReplyAdded(data, vote);
                    }
                });

                return;
            }
        } catch (Exception e) {
        }
        // A non-zero code, a missing body or a parse error ends here, after the dialog was already
        // hidden.
        APP.showToast(APP.getString(R.string.book_comment_send_error));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view reference is dropped with the fragment. The request callbacks test
        // isFragmentReady before they reach the view.
        view = null;
    }
}
