/*
 * Callbacks that report feedback-record loading, sending a feedback question, saving an email and
 * phone contact, and loading reply types. Refresh, start, empty, failure and finish signals go
 * through it too. It declares no state or call order.
 */
package feedback;

import com.torbedor.iReader.feedback.model.FeedbackRecordsBean;
import com.torbedor.iReader.feedback.model.FeedbackReplyTypeBean;

import java.util.List;

public interface FeedbackListener {

    void onRefresh();

    void onStart2();

    void onEmpty();

    void onLoadFailed();

    void onRecordsLoaded(FeedbackRecordsBean bean);

    void onFeedbackSent(String rid,String question);

    void onContactSaved(String email,String phone);

    void onFinish();
    
    void onShowTitles();

    void onReplyTypesLoaded(List<FeedbackReplyTypeBean> types);
}
