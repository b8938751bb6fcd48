/*
 * Shows the page that follows a finished story, with a share button and a finish image. onCreate
 * reads the story from the "story_bean" argument, and both click handlers use it: share passes its
 * id, title, summary and cover, and the finish image opens page 7 with the bean and the
 * is_from_finish flag. On resume, when the router holds more than two pages, a delayed call
 * removes the pages between them, and leaving the page also refreshes the user fragment.
 */
package com.torbedor.iReader.ChatStory.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.iReader.ChatStory.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

import router.ChatStoryRouter;

import model.ChatStoryBean;

import util.ShareHelper;

public class ChatStoryWriteFinishFragment extends ChatStoryFragmentBase implements View.OnClickListener {
    public TextView shareView;
    public ImageView finishTextView;
    public ChatStoryBean storyBean;

    @Override //页面名称
    public void initPageName() {
        pageName = "ChatStoryWriteFinishFragment";
    }

    /**
     * Refreshes the user fragment after the base exit, so that it picks up the newly written
     * story.
     */
    @Override
    public void exitFragment() {
        super.exitFragment();
        refreshUserFragment();
    }

    public void initViews() {
        shareView = (TextView) findView(R.id.chat_write_share);
        finishTextView = (ImageView) findView(R.id.chat_finish_text);
        shareView.setOnClickListener(this);
        finishTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == shareView) {
            // 跳转分享
            String sid = String.valueOf(storyBean.id);
            ShareHelper.shareStory(sid, storyBean.title, storyBean.summary, storyBean.coverUrl, "publishStory");
            BEvent.gaEvent("ChatStory", "finishcreating", "personal_finishcreating_share", null);
        } else if (v == finishTextView) {
            // 跳转故事详情页面
            Bundle bundle = new Bundle();
            bundle.putSerializable("story_bean", storyBean);
            // Tells the detail page that it was opened from this finish page.
            bundle.putBoolean("is_from_finish", true);
            ChatStoryRouter.getInstance().openPage(7, bundle);
            BEvent.gaEvent("ChatStory", "finishcreating", "personal_finishcreating_back", null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            storyBean = (ChatStoryBean) bundle.getSerializable("story_bean");
        }
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key logs the same event as the finish image, then falls through to the base
            // key handling.
            BEvent.gaEvent("ChatStory", "finishcreating", "personal_finishcreating_back", null);
        }
        return super.handleKeyEvent(keyCode, event);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Gestures are turned off for this page, and rootView is set here directly instead of
        // being wrapped.
        setUseGesture(false);
        rootView = inflater.inflate(R.layout.fragment_chat_story_write_finish_layout, null);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pages are trimmed only when more than two are open; for example, with 5 pages the call
        // after 450 ms is removePages(1, 3, 0, 0). The count is copied into a final local so the
        // Runnable can use it.
        int size = ChatStoryRouter.getInstance().getPageCount();
        if (size > 2) {
            final int count = size;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ChatStoryRouter.getInstance().removePages(1, count - 2, 0, 0);
                }
            }, 450);
        }
    }
}
