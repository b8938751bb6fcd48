package noticecallback;

import java.util.List;

import notice.MessageBean;

/**
 * What NoticeManager reports: pages of system ("0") and user ("1") notices, and the results of
 * deleting one notice or emptying a type.
 */
public interface NoticeCallback {
    /** A page of system notices; hasMore when further pages exist. */
    void onListUpdated(List<MessageBean> messages, boolean hasMore);

    /** A page of user notices. */
    void onMessageListUpdated(List<MessageBean> messages, boolean hasMore);

    /** Loading system notices failed; firstPage when nothing is shown yet. */
    void onLoadingChanged(boolean firstPage);

    /** Loading user notices failed; firstPage when nothing is shown yet. */
    void onVisibleChanged(boolean firstPage);

    void onError(String type);

    /** All notices of the type were emptied. */
    void onUrlChanged(String type);

    /** The notice id of the type was deleted. */
    void onItemChanged(String type, int id);
}
