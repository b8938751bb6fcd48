/*
 * Presenter for the message notification settings screen, handing its privacy work to a
 * PrivacyNoticeTask built around this presenter. The request is sent once the view exists, and
 * events from the view are passed through handleEvent with their data.
 */
package notify;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.setting.ui.FragmentMessageNotification;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import ui.privacy.PrivacyNoticeTask;

public class MessageNotificationPresenter extends FragmentPresenter<FragmentMessageNotification> {
    public PrivacyNoticeTask presenter;

    public MessageNotificationPresenter(FragmentMessageNotification view) {
        super(view);
        // The task gets this presenter, so it is created once per presenter, in the constructor.
        presenter = new PrivacyNoticeTask(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requested only after the view exists.
        presenter.requestPrivacy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void handleEvent(int event, String data) {
        // Passes the event code and data through unchanged.
        presenter.setPrivacy(event, data);
    }
}
