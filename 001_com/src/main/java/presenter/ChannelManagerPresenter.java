/*
 * Presents the all-channels management screen. Beyond the base presenter, it only sends a show
 * analytics event with page type all_channel each time the fragment's view is created, so a view
 * re-created on the same presenter reports again.
 */
package presenter;

import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.ChannelManagerFragment;
import com.torbedor.iReader.ui.presenter.FragmentPresenter;

public class ChannelManagerPresenter extends FragmentPresenter<ChannelManagerFragment> {
    public ChannelManagerPresenter(ChannelManagerFragment fragment) {
        super(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventMapData data = new EventMapData();
        data.page_type = "all_channel";
        data.cli_res_type = "show";
        Util.showEvent(data);
    }
}
