package com.torbedor.iReader.ChatStory;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.torbedor.iReader.ChatStory.fragment.ChatStoryFragmentBase;
import com.torbedor.iReader.app.ui.FragmentActivityBase;
import com.vellelor.iReader.ChatStory.R;

import router.ChatStoryRouter;

/**
 * The screen of the chat-story pages (PluginFactory.launchPlugin opens it): ChatStoryRouter keeps
 * its pages, the extra "from" says which one comes first, and keys go to the top page.
 */
public class ChatStoryMainActivity extends FragmentActivityBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        Bundle args = getIntent().getExtras();
        ChatStoryRouter.getInstance().attach(this, args == null ? 1 : args.getInt("from", 1), args);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ChatStoryFragmentBase top = ChatStoryRouter.getInstance().getTopFragment();
        if (top != null && top.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Shows or hides the first page while a page that covers it is open. */
    public void setMainPageVisible(boolean visible) {
        ChatStoryRouter router = ChatStoryRouter.getInstance();
        View first = router.pages.isEmpty() ? null : router.pages.get(0).getView();
        if (first != null) {
            first.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        ChatStoryRouter.getInstance().detach(this);
        super.onDestroy();
    }
}
