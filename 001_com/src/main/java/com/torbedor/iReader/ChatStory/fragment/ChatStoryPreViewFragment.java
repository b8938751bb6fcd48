/*
 * Replays a chat chapter one message at a time: PreViewPresenter loads the message list for the
 * story, chapter and first-message ids taken from the arguments, and onMessagesLoaded shows the
 * first message. Each later message is added by onClickRead, whether it comes from a user tap on
 * the list or from the autoPlayHandler timer. updatePlayState starts or stops the timer and swaps
 * the play and pause buttons, and it always clears pending timer messages first so that only one
 * timer chain runs. Because the adapter receives messages in list order from index 0, the
 * adapter's last position plus one is the index of the next message to show.
 */
package com.torbedor.iReader.ChatStory.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.vellelor.iReader.ChatStory.R;
import com.torbedor.iReader.ChatStory.adapter.StoryChatMessageAdapter;
import com.torbedor.iReader.ChatStory.ui.ItemSpace;
import com.torbedor.iReader.ChatStory.ui.ReadRecycleView;

import java.util.List;

import bean.ChatMessageItem;

import presenter.PreViewPresenter;

import contract.PreViewView;

import utils.ChatTextMeasure;

public class ChatStoryPreViewFragment extends ChatStoryFragmentBase implements PreViewView {

    public PreViewPresenter presenter;

    public List<ChatMessageItem> messages;
    public ImageView playButton;
    public ImageView pauseButton;
    public ReadRecycleView messageList;
    public StoryChatMessageAdapter adapter;
    public long chapterTid;
    public long storyTid;
    public long firstMsgTid;
    /**
     * Lower bound in milliseconds on the wait between auto-played messages.
     */
    public static final int DELAY_MS = 1500;

    @Override
    public void initPageName() {
        pageName  = "ChatStoryPreViewFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            storyTid = bundle.getLong("storyTid");
            chapterTid = bundle.getLong("chapterTid");
            firstMsgTid = bundle.getLong("firstMsgTid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.chat_story_read_layout, null);
        pauseButton = findView(R.id.btn_story_pause);
        playButton = findView(R.id.btn_story_play);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        final FragmentActivity activity = getActivity();
        messageList = findView(R.id.message_recycleview);
        adapter = new StoryChatMessageAdapter(activity);
        messageList.setAdapter(adapter);
        messageList.setReadTouchListener(readTouchListener);
        messageList.addItemDecoration(new ItemSpace());

        presenter = new PreViewPresenter(this);
        // The presenter is created only here, after the adapter exists, so onMessagesLoaded can
        // add to the adapter.
        presenter.loadMessages(storyTid, chapterTid, firstMsgTid);

    }

    @Override
    public void onDestroyView() {
        // Drops pending timer messages so that no auto-play step runs against views that are being
        // destroyed.
        autoPlayHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    public Handler autoPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ends the timer chain without rescheduling once every message is shown.
            if (adapter.getLastPosition() + 1 >= messages.size()) {
                return;
            }

            readTouchListener.onClickRead();
            int textDisplayTime = 0;
            try {
                // 按文字长度估算停留时间
                String text = ChatTextMeasure.getPlainText(adapter.getLastMessage().getContent());
                // At 220 ms per plain-text character, 10 characters give 2200 ms; if the text
                // cannot be read, the time stays 0.
                textDisplayTime = text.length() * 220;
            } catch (Exception e) {
            }

            // What 1 is the immediate first step sent by updatePlayState, so it waits the minimum:
            // 5 characters give 1100 ms, and both 1100 and 0 become the 1500 ms floor.
            textDisplayTime = msg.what == 1 ? 0 : textDisplayTime;
            autoPlayHandler.sendEmptyMessageDelayed(0, textDisplayTime > DELAY_MS ? textDisplayTime : DELAY_MS);
        }
    };

    /**
     * Also called by the timer, so every advance goes through onClickRead.
     */
    public ReadRecycleView.OnReadTouchListener readTouchListener = new ReadRecycleView.OnReadTouchListener() {
        @Override
        public void onClickRead() {
            if (messages != null) {
                int index = adapter.getLastPosition() + 1;
                // 到达制定终点
                if (isLastPage()) {
                    return;
                }

                // Safe to index because isLastPage has just confirmed that index is below
                // messages.size().
                adapter.addMessage(messages.get(index));
                messageList.scrollToPosition(adapter.getLastPosition());
            }
        }

        @Override
        public void onScrollRead() {
            // Scrolling pauses auto-play; updatePlayState(false) shows the play button, and the
            // next line hides it again.
            updatePlayState(false);
            playButton.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onToggleAutoRead() {
            // 判断是否在播放
            if (messageList.isAutoPlay()) {
                updatePlayState(false);
            } else {
                updatePlayState(true);
            }
        }

        @Override
        public void onBarsVisibilityChanged(boolean bool) {

        }
    };

    private boolean isLastPage() {
        return adapter.getLastPosition() + 1 >= messages.size();
    }

    private void updatePlayState(boolean startPlaying) {

        // 清理掉所有消息
        autoPlayHandler.removeCallbacksAndMessages(null);

        if (messages == null) {
            return;
        }

        // When nothing is left to show, both buttons are hidden and auto-play is switched off
        // whatever was requested.
        if (isLastPage()) {
            pauseButton.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.INVISIBLE);
            messageList.setAutoPlay(false);
            return;
        }

        if (startPlaying) {
            pauseButton.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.INVISIBLE);
            // 立刻播放
            autoPlayHandler.sendEmptyMessage(1);
            messageList.setAutoPlay(true);
        } else {
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.INVISIBLE);
            messageList.setAutoPlay(false);
        }
    }

    @Override
    public void onMessagesLoaded(List<ChatMessageItem> messages) {

        this.messages = messages;
        // 初始展示第一条文字
        if (messages != null && messages.size() > 0) {
            adapter.addMessage(this.messages.get(0));
        }
    }
}
