/*
 * A standalone variant of the story list with its own layout and a floating write button. onCreate
 * takes fromPage from the arguments, using "unknow" when they are absent or the value is empty,
 * before initViews hands it to the adapter. The overridden initViews wires the button and then
 * runs the parent setup.
 */
package com.torbedor.iReader.nativeBookStore.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.read.R;

public class StorySinglePageFragment extends StoryPageFragment {

    public FloatingActionButton writeFab;


    @Override
    public int getLayoutId() {
        return R.layout.store_story_single_page_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The fallback covers both a missing bundle and a missing or empty "fromPage" value.
            fromPage = bundle.getString("fromPage");
            if (TextUtils.isEmpty(fromPage)) {
                fromPage = "unknow";
            }
        } else {
            fromPage = "unknow";
        }
        setupDefaults();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isCurrentNavPage()) {
            // Sends this screen name whenever this is the current nav page, in addition to the
            // parent's screen event when showTitleBar is set.
            BEvent.gaSendScreen("StorySinglePageFragment");
        }
    }

    @Override
    public void initViews() {
        // The click launches a plugin, logs an event and then calls openWrite; the parent's view
        // setup runs after the button is wired.
        writeFab = (FloatingActionButton) findView(R.id.store_chat_write_fab);
        writeFab.setTag(Integer.valueOf(1));
        writeFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PluginFactory.launchPlugin(getActivity(), 2, null);
                BEvent.gaEvent("ChatStory", "clickpersonal", null, null);
                openWrite();
            }
        });
        super.initViews();
    }

    private void openWrite() {
    }

    private void setupDefaults() {

    }

    @Override
    public String getFragmentName() {
        return "StorySinglePageFragment";
    }

}
