package views;

import java.util.List;

import notice.MessageBean;

/**
 * The message center screen as its presenter sees it. Type "1" is the user tab, "0" the system tab.
 */
public interface MessageView {
    void onListUpdated(List<MessageBean> messages, boolean loaded);

    void onUserListUpdated(List<MessageBean> messages, boolean loaded);

    void onUrlChanged(String type);

    void onDeleteFailed(String type);

    void onDeleteSuccess(String type, int id);

    void onVisibleChanged(boolean listHasMore);

    void onLoadingChanged(boolean loaded);
}
