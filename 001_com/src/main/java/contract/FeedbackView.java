package contract;

import com.torbedor.iReader.feedback.model.FeedbackRecordsBean;
import com.torbedor.iReader.feedback.model.FeedbackReplyTypeBean;

import java.util.List;

/**
 * What FeedbackPresenter reports to a feedback page. The record list and the conversation page
 * each take the callbacks of their own flow; the others are left empty.
 */
public interface FeedbackView {
    /** A page of the user's past feedback came in. */
    default void onRecordsLoaded(FeedbackRecordsBean records) {
    }

    default void onLoadStart() {
    }

    default void onLoadFailed() {
    }

    default void onRefresh() {
    }

    /** New feedback was posted. */
    default void onEmpty() {
    }

    default void onPostFailure() {
    }

    /** Contact details were saved; the feedback text goes out with them. */
    default void onContactSaved(String content, String contact) {
    }

    default void submitContact(String content, String contact) {
    }

    default void onTitlesLoaded() {
    }

    /** A conversation starts loading. */
    default void onStart2() {
    }

    /** The conversation of one feedback, as rows. */
    default void onReplyTypesLoaded(List<FeedbackReplyTypeBean> replies) {
    }

    default void onSubmitSuccess() {
    }

    default void onSubmitFailed() {
    }

    /** A picture was uploaded; imageUrl is its address on the server. */
    default void onImageSaved(String path, String imageUrl) {
    }

    default void onImageUploadFailed(String path, String imageUrl) {
    }
}
