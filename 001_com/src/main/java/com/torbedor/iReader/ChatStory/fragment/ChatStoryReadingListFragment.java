/*
 * Shows one of two story lists, picked by the is_reading_story argument, which defaults to true:
 * the stories being read, or the user's published stories. ReadingListPresenter fetches the data
 * and reports back through onDataLoaded or onLoadFailed. Both callbacks post their work to the
 * application handler before they touch the adapter or views. Load-more and retry on the adapter
 * fetch more pages only for the reading list. When a read that ended with readLast returns to this
 * page, onActivityResult marks that story in the adapter and then asks the user page to refresh
 * the same item.
 */
package com.torbedor.iReader.ChatStory.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellelor.iReader.ChatStory.R;
import com.torbedor.iReader.ChatStory.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.ChatStory.adapter.ChatStoryReadingItemDecor;
import com.torbedor.iReader.ChatStory.adapter.ChatStoryReadingListAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.iReader.tools.Util;

import java.util.List;

import router.ChatStoryRouter;

import model.ChatStoryBean;

import presenter.ReadingListPresenter;

import contract.ReadingListView;

import util.ResourceUtil;

public class ChatStoryReadingListFragment extends ChatStoryFragmentBase implements ReadingListView {

    public View errorContainer;
    public TextView errorText;
    public ImageView errorIcon;
    public RecyclerView listView;
    public ChatStoryReadingListAdapter listAdapter;
    public ReadingListPresenter presenter;
    public boolean isReadingStory;
    public static final String KEY_IS_READING_STORY = "is_reading_story";
    public TextView titleText;


    @Override
    public void initPageName() {
        pageName = "ChatStoryReadingListFragment";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All of these must hold before anything is updated: request code 1001, RESULT_OK,
        // non-null data, a non-empty storyId and readLast set to true.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }

            String storyId = data.getStringExtra("storyId");
            boolean isContinue = data.getBooleanExtra("readLast", false);
            if (TextUtils.isEmpty(storyId)) {
                return;
            }

            if (!isContinue) {
                return;
            }

            try {
                // A storyId that is not an integer throws NumberFormatException, which the catch
                // below prints and otherwise ignores.
                final int storyTid = Integer.parseInt(storyId);
                // Stops if the adapter reports that it did not update an item for this id.
                if (!listAdapter.updateReadItem(storyTid)) {
                    return;
                }

                // After a 150 ms delay, refreshes the fragment that the router returns for 1, and
                // only when it is a ChatStoryUserFragment.
                IreaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ChatStoryFragmentBase fragment = ChatStoryRouter.getInstance().getFragment(1);
                        if (fragment instanceof ChatStoryUserFragment) {
                            ((ChatStoryUserFragment) fragment).refreshReadItem(storyTid);
                        }
                    }
                }, 150L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the error view and repeats the request for whichever list this page shows.
            errorContainer.setVisibility(View.GONE);
            if (isReadingStory) {
                presenter.requestReadingList();
            } else {
                presenter.requestPublishedList();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = wrapWithGesture(inflater.inflate(R.layout.fragment_chat_story_reading_layout, null));
        presenter = new ReadingListPresenter(this);

        Bundle bundle = getArguments();
        isReadingStory = bundle.getBoolean(KEY_IS_READING_STORY, true);

        if (isReadingStory) {
            // The first request starts before initViews creates listAdapter; results reach the
            // adapter only through the runnables posted in the callbacks.
            presenter.requestReadingList();
        } else {
            presenter.requestPublishedList();
        }

        initViews();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter after the fragment's own teardown.
        presenter.destroy();
    }

    @Override
    public void onLoadFailed(final int errorCode) {

        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {

                // Skips the update when the activity is gone by the time the posted task runs.
                if (isActivityInvalid()) {
                    return;
                }

                // Code 1 replaces the list with the full error view, and any other code keeps the
                // list and marks the adapter's load-more as failed.
                if (errorCode == 1) {
                    errorContainer.setVisibility(View.VISIBLE);
                    // Clears any listener on the container so that only a tap on the text retries.
                    errorContainer.setOnClickListener(null);

                    String errorMsg = APP.getString(ResourceUtil.getIdentifier("cartoon_chapter_load_error", "string"));
                    SpannableStringBuilder briefSpannable = new SpannableStringBuilder(errorMsg);
                    // Colors the text after the first full-width comma, for example the part after
                    // the comma in "A，B"; with no such comma, indexOf gives -1, so the span starts
                    // at 0 and the whole message is colored.
                    briefSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.plugin_top_bg)), errorMsg.indexOf('，') + 1, errorMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    errorText.setText(briefSpannable);
                    errorText.setOnClickListener(retryClickListener);
                    errorIcon.setVisibility(View.VISIBLE);
                } else {
                    errorContainer.setVisibility(View.GONE);
                    listAdapter.loadFailed();
                    APP.showToast(ResourceUtil.getIdentifier("net_error_toast", "string"));
                }
            }
        });
    }

    @Override
    public void onDataLoaded(final List<ChatStoryBean> stories, final boolean reachEnd) {
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // An empty or null page adds nothing, but it still ends the loading state when
                // reachEnd is false.
                if (stories != null && stories.size() > 0) {
                    listAdapter.addData(stories);
                }
                // loadComplete is called only while more data may follow; at the end it is not
                // called.
                if (!reachEnd) {
                    listAdapter.loadComplete();
                }
            }
        });
    }

    private void initViews() {
        BottomLineLinearLayout line = findView(R.id.chat_public_title);
        // Draws a 0.5 dp bottom divider under the title bar.
        line.setLineHeight(Util.dipToPixel(getContext(), 0.5F));
        line.setLineColor(Color.parseColor("#eeeeee"));

        titleText = findView(R.id.chat_story_reading_title);
        if (!isReadingStory) {
            // Only the published list changes the title; the reading list keeps the layout's text.
            titleText.setText(R.string.chat_story_my_published);
        }

        errorContainer = findView(R.id.net_error_container);
        errorText = findView(R.id.net_error_tv);
        errorIcon = findView(R.id.net_error_iv);

        listView = findView(R.id.chat_story_reading_list);
        listAdapter = new ChatStoryReadingListAdapter(getActivity(), isReadingStory);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.addItemDecoration(new ChatStoryReadingItemDecor());
        listView.setAdapter(listAdapter);
        listAdapter.setOnLoadMoreListener(new BaseRVLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The published list asks for no further pages, so load-more and retry do nothing
                // there.
                if (isReadingStory) {
                    presenter.requestReadingList();
                }
            }

            @Override
            public void onRetry() {
                if (isReadingStory) {
                    presenter.requestReadingList();
                }
            }
        });

        findView(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitFragment();
            }
        });
    }
}
