package t5;

import android.text.TextUtils;

import com.torbedor.iReader.ChatStory.fragment.ChatStoryFragmentBase;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.nativeBookStore.ui.window.BookDetailCommentOnWindow;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.net.BaseHttpRequest;
import com.torbedor.net.OnHttpEventListener;
import com.vellelor.iReader.ChatStory.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import presenter.StoryPresenter;
import q5.CommentBean;
import q5.CommentItem;
import q5.CommentLikeResult;
import q5.CommentQuery;
import v5.CommentListener;

/**
 * Loads a story's comments page by page (by time, by likes, or the editor's), posts new ones from
 * the comment window, likes and deletes them, through the store's comment api with the story's
 * channel.
 */
public class CommentPresenter {
    public static final String URL_COMMENT = "https://api.bookstore.example/store/comment/";
    public static final int WINDOW_COMMENT = 900000012;

    public CommentListener view;
    public final String topicId;
    public String channel;
    public String editorUser;
    public int sortType = 1;
    public int page = 1;
    public int pageSize = 10;
    public boolean hasMore = true;
    public boolean loading;

    public CommentPresenter(CommentListener view, String topicId) {
        this.view = view;
        this.topicId = topicId;
    }

    public void setEditorUser(String editorUser) {
        this.editorUser = editorUser;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public boolean isLoading() {
        return loading;
    }

    public void resetPaging() {
        page = 1;
        hasMore = true;
    }

    public void loadFirstPage() {
        resetPaging();
        load(false);
    }

    public void refresh() {
        resetPaging();
        load(true);
    }

    /** The next page once the list is scrolled to its last rows. */
    public void onScrolled(int firstVisible, int visibleCount, int totalCount) {
        if (!loading && hasMore && page > 1 && firstVisible + visibleCount >= totalCount - 1) {
            load(false);
        }
    }

    private void load(final boolean isRefresh) {
        if (loading) {
            return;
        }
        loading = true;
        final int current = page;
        StringBuilder url = new StringBuilder(URL_COMMENT).append("list?need_reply=1&topic_id=").append(topicId)
                .append("&page=").append(current).append("&size=").append(pageSize);
        if (sortType == 2) {
            url.append("&order=hot");
        } else if (sortType == 3 && !TextUtils.isEmpty(editorUser)) {
            url.append("&user_names=").append(editorUser);
        }
        if (!TextUtils.isEmpty(channel)) {
            url.append("&channel=").append(channel);
        }
        RequestUtil.onGetData(false, url.toString(), new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isCache, int msgWhat, Object msg) {
                if (msgWhat != 0 && msgWhat != 5) {
                    return;
                }
                loading = false;
                CommentListener v = view;
                if (v == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) msg);
                    if (msgWhat == 5 && json.getInt("code") == 0) {
                        JSONObject body = json.getJSONObject("body");
                        JSONObject pageInfo = body.getJSONObject("page");
                        JSONArray data = body.getJSONArray("data");
                        ArrayList<CommentItem> items = new ArrayList<>();
                        if (current == 1 && data.length() > 0) {
                            CommentItem header = new CommentItem();
                            header.type = CommentItem.TYPE_HEADER;
                            header.title = APP.getString(R.string.comment_detail_all_title);
                            items.add(header);
                        }
                        for (int i = 0; i < data.length(); i++) {
                            items.add(CommentItem.fromComment(parseComment(data.getJSONObject(i))));
                        }
                        hasMore = current < pageInfo.optInt("page_count", 1);
                        page = current + 1;
                        v.onCommentCountChanged(pageInfo.optInt("record_count"));
                        if (current > 1 && items.isEmpty()) {
                            v.onLoadFinished();
                        } else {
                            v.onCommentsLoaded(!hasMore, isRefresh, items);
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                v.onLoadMoreFailed(current == 1 ? 1 : 2);
            }
        });
    }

    public static CommentBean parseComment(JSONObject o) {
        CommentBean bean = new CommentBean();
        bean.commentId = o.optString("id");
        bean.content = o.optString("content");
        bean.createTime = o.optString("create_time");
        bean.agree = o.optInt("agree");
        JSONObject user = o.optJSONObject("user");
        bean.userName = user == null ? o.optString("user_name") : user.optString("name");
        bean.userNick = user == null ? o.optString("user_nick") : user.optString("nick");
        return bean;
    }

    /** The replies of one comment, a page at a time. */
    public void loadReplies(final String commentId, final int pageIndex, final int size, final int position) {
        String url = URL_COMMENT + "info?need_reply=1&comment_id=" + commentId + "&page=" + pageIndex + "&size=" + size;
        RequestUtil.onGetData(false, url, new OnHttpsEventCacheListener() {
            @Override
            public void onHttpEvent(boolean isCache, int msgWhat, Object msg) {
                if ((msgWhat != 0 && msgWhat != 5) || view == null) {
                    return;
                }
                try {
                    JSONObject json = new JSONObject((String) msg);
                    if (msgWhat == 5 && json.getInt("code") == 0) {
                        JSONArray array = json.getJSONObject("body").optJSONArray("reply_list");
                        List<CommentItem> replies = new ArrayList<>();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            CommentItem item = new CommentItem();
                            item.type = CommentItem.TYPE_REPLY;
                            item.reply = parseComment(array.getJSONObject(i));
                            replies.add(item);
                        }
                        CommentQuery query = new CommentQuery();
                        query.commentId = commentId;
                        query.expanded = true;
                        query.page = pageIndex + 1;
                        query.pageSize = size;
                        query.lastId = replies.isEmpty() ? null : replies.get(replies.size() - 1).reply.commentId;
                        view.onRepliesLoaded(position, query, replies);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                view.onLoadMoreFailed(2);
            }
        });
    }

    /** The window to write a comment in; an empty one the window itself refuses. */
    public void openEditor() {
        final ChatStoryFragmentBase fragment = (ChatStoryFragmentBase) view;
        if (fragment == null || fragment.isActivityInvalid()) {
            return;
        }
        if (fragment.windowControl == null) {
            fragment.windowControl = new WindowControl(fragment.getActivity());
        }
        if (fragment.windowControl.isShowing(WINDOW_COMMENT)) {
            return;
        }
        BookDetailCommentOnWindow window = new BookDetailCommentOnWindow(fragment.getActivity());
        window.setCommentType(3);
        window.setSendCommentListener(new BookDetailCommentOnWindow.CommentSendListener() {
            @Override
            public void onSend(String comment, int vote) {
                sendComment(comment);
            }

            @Override
            public void dismiss() {
                dismissEditor();
            }
        });
        fragment.windowControl.show(WINDOW_COMMENT, window);
    }

    private void dismissEditor() {
        ChatStoryFragmentBase fragment = (ChatStoryFragmentBase) view;
        if (fragment != null && fragment.windowControl != null && fragment.windowControl.isShowing(WINDOW_COMMENT)) {
            fragment.windowControl.dissmiss(WINDOW_COMMENT);
        }
    }

    private void sendComment(String content) {
        Map<String, String> params = new HashMap<>();
        params.put("topic_id", topicId);
        params.put("content", content);
        params.put("usr", StoryPresenter.user());
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }
        APP.showProgressDialog(APP.getString(R.string.book_comment_sending));
        RequestUtil.onPostData(URL_COMMENT + "add", params, new OnHttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int type, Object data) {
                if (type != 0 && type != 5) {
                    return;
                }
                APP.hideProgressDialog();
                try {
                    JSONObject json = new JSONObject((String) data);
                    if (type == 5 && json.getInt("code") == 0) {
                        final CommentBean comment = parseComment(json.getJSONObject("body"));
                        APP.showToast(R.string.book_comment_send_succ);
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (view == null) {
                                    return;
                                }
                                dismissEditor();
                                view.onCommentAdded(comment);
                            }
                        });
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                APP.showToast(R.string.book_comment_send_error);
            }
        });
    }

    public void like(final CommentBean comment, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("id", comment.commentId);
        RequestUtil.onPostData(URL_COMMENT + "like", params, new OnHttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int type, Object data) {
                if (type != 5 || view == null) {
                    return;
                }
                try {
                    if (new JSONObject((String) data).getInt("code") == 0) {
                        CommentLikeResult result = new CommentLikeResult();
                        result.commentId = comment.commentId;
                        result.agree = comment.agree + 1;
                        view.onLikeChanged(result, position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void delete(final String commentId, final int position) {
        Map<String, String> params = new HashMap<>();
        params.put("id", commentId);
        params.put("usr", StoryPresenter.user());
        APP.showProgressDialog(APP.getString(R.string.comment_deleting_progress));
        RequestUtil.onPostData(URL_COMMENT + "delete", params, new OnHttpEventListener() {
            @Override
            public void onHttpEvent(BaseHttpRequest request, int type, Object data) {
                if (type != 0 && type != 5) {
                    return;
                }
                if (view == null) {
                    APP.hideProgressDialog();
                    return;
                }
                try {
                    if (type == 5 && new JSONObject((String) data).getInt("code") == 0) {
                        view.onDeleteSuccess(commentId, position);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                view.onDeleteFailed(commentId, position);
            }
        });
    }

    public void release() {
        view = null;
    }
}
