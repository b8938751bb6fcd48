package presenters;

import java.util.List;

import notice.MessageBean;
import notice.NoticeManager;
import noticecallback.NoticeCallback;
import views.MessageView;

/**
 * Loads and deletes the message center's notices through NoticeManager and hands the results to
 * the screen.
 */
public class MessagePresenter implements NoticeCallback {
    private MessageView view;
    private final NoticeManager manager;

    public MessagePresenter(MessageView view) {
        this.view = view;
        this.manager = new NoticeManager(this);
    }

    public void loadMessageNotices() {
        manager.loadMessageNotices();
    }

    public void loadSystemNotices() {
        manager.loadSystemNotices();
    }

    public void deleteMessage(String type, String subType, int noticeId) {
        manager.deleteNotice(type, subType, noticeId);
    }

    public void emptyNotices(String type) {
        manager.emptyNotices(type);
    }

    public void release() {
        manager.release();
        view = null;
    }

    @Override
    public void onListUpdated(List<MessageBean> messages, boolean hasMore) {
        if (view != null) view.onListUpdated(messages, hasMore);
    }

    @Override
    public void onMessageListUpdated(List<MessageBean> messages, boolean hasMore) {
        if (view != null) view.onUserListUpdated(messages, hasMore);
    }

    @Override
    public void onLoadingChanged(boolean firstPage) {
        if (view != null) view.onLoadingChanged(firstPage);
    }

    @Override
    public void onVisibleChanged(boolean firstPage) {
        if (view != null) view.onVisibleChanged(firstPage);
    }

    @Override
    public void onError(String type) {
        if (view != null) view.onDeleteFailed(type);
    }

    @Override
    public void onUrlChanged(String type) {
        if (view != null) view.onUrlChanged(type);
    }

    @Override
    public void onItemChanged(String type, int id) {
        if (view != null) view.onDeleteSuccess(type, id);
    }
}
