/*
 * Presenter for the vivo variant of the message notification settings screen, handing its privacy
 * work to a PrivacyConfigLoader built around this presenter. The request is sent once the view
 * exists, and events from the view are passed through handleEvent.
 */
package notify;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.setting.ui.FragmentMessageNotificationVivo;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

import ui.privacy.PrivacyConfigLoader;

public class VivoMessageNotificationPresenter extends FragmentPresenter<FragmentMessageNotificationVivo> {
    public PrivacyConfigLoader presenter;

    public VivoMessageNotificationPresenter(FragmentMessageNotificationVivo view) {
        super(view);
        // The loader gets this presenter, so it is created once per presenter, in the constructor.
        presenter = new PrivacyConfigLoader(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requested only after the view exists, with null as its argument.
        presenter.requestPrivacy(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void handleEvent(int event, String data) {
        // Passes the event code and data through, always with false as the third argument.
        presenter.setPrivacy(event, data, false);
    }

}
