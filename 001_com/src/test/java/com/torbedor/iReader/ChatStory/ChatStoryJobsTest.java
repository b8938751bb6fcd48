package com.torbedor.iReader.ChatStory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.ChatStory.fragment.ChapterWriteMessageFragment;
import com.torbedor.iReader.ChatStory.fragment.ChatChapterListFragment;
import com.torbedor.iReader.ChatStory.fragment.ChatStoryDetailFragment;
import com.torbedor.iReader.ChatStory.fragment.ChatStoryPreViewFragment;
import com.torbedor.iReader.ChatStory.fragment.ChatStoryReadingListFragment;
import com.torbedor.iReader.ChatStory.fragment.ChatStoryUserFragment;
import com.torbedor.iReader.ChatStory.fragment.DetailCommentFragment;
import com.torbedor.iReader.app.FromLauncher;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.home.HomeActivity;
import com.torbedor.iReader.nativeBookStore.fragment.StoryPageFragment;
import com.torbedor.iReader.nativeBookStore.ui.view.BaseStoryCoverView;
import com.torbedor.iReader.server.LocalServer;
import com.vellelor.iReader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import router.ChatStoryRouter;

/** The chat-story jobs, from the launcher through the store's story list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatStoryJobsTest {
    LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalServer.startOn(java.net.URI.create(URL.SERVER).getPort());
    }

    /** The launcher, the home screen, the store host's store page, then a tap on its chat-story tab: the story list. */
    StoryPageFragment storyList() throws Exception {
        HomeActivity host = FromLauncher.storeHost(com.torbedor.iReader.server.AddToShelfJobTest.withRoom(), server.catalogue.books.get(1));
        Thread.sleep(600);
        FromLauncher.tap(host.bottomNavigation.findViewById(R.id.home_store));
        FromLauncher.tap(com.torbedor.iReader.server.StoreScreensTest.waitFor(host.getWindow().getDecorView(), "Chat stories"));
        FromLauncher.frames(host.getWindow().getDecorView(), 1000); // the pager scrolls to the tab's page
        StoryPageFragment[] list = new StoryPageFragment[1];
        assertTrue("the story list stayed empty", FromLauncher.until(() -> (list[0] = storyPage(host.getSupportFragmentManager())) != null
                && list[0].recyclerView != null && cover(list[0].recyclerView) != null, 10000));
        return list[0];
    }

    static StoryPageFragment storyPage(androidx.fragment.app.FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            StoryPageFragment found = f instanceof StoryPageFragment ? (StoryPageFragment) f : storyPage(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View cover(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof BaseStoryCoverView && ((ViewGroup) child).getChildCount() > 0) {
                return ((ViewGroup) child).getChildAt(0);
            }
            if (child instanceof ViewGroup && cover((ViewGroup) child) != null) {
                return cover((ViewGroup) child);
            }
        }
        return null;
    }

    /** The chat-story screen the last tap started. */
    static ChatStoryMainActivity startedChatStory() throws Exception {
        ChatStoryMainActivity activity = FromLauncher.opened(ChatStoryMainActivity.class);
        FromLauncher.idle(100);
        return activity;
    }

    ChatStoryDetailFragment openFirstStory() throws Exception {
        StoryPageFragment list = storyList();
        Thread.sleep(600);
        FromLauncher.tap(cover(list.recyclerView));
        startedChatStory();
        ChatStoryDetailFragment detail = (ChatStoryDetailFragment) ChatStoryRouter.getInstance().getTopFragment();
        assertTrue("the first chapter did not come", FromLauncher.until(() -> detail.mMessageAdapter.getItemCount() > 0, 10000));
        return detail;
    }

    @Test
    public void storyListOpensTheStorysDetail() throws Exception {
        ChatStoryDetailFragment detail = openFirstStory();
        assertEquals("Messages from the Lighthouse", detail.mBookNameText.getText().toString());
        assertTrue(detail.mChapterText.getText().toString().startsWith("1-3"));
        assertEquals("The Key", detail.mTitleBar.getTitleView().getText().toString());
    }

    @Test
    public void chaptersReadMessageByMessage() throws Exception {
        ChatStoryDetailFragment detail = openFirstStory();
        Thread.sleep(600);
        FromLauncher.tap(detail.mCoverGroup); // a tap on the cover opens the story's messages
        FromLauncher.frames(detail.getView(), 1000);
        assertEquals(1, detail.mMessageAdapter.getItemCount());
        FromLauncher.tap(detail.mRecycleView);
        assertEquals(2, detail.mMessageAdapter.getItemCount());
        assertEquals("I'm on the island. The ferry has gone.", detail.mMessageAdapter.getLastMessage().getContent());

        // back on the cover (the title bar's back), its chapter count opens the chapter list; its second chapter is read from its first message
        FromLauncher.tap(detail.mTitleBar.getLeftIconView());
        FromLauncher.frames(detail.getView(), 1000);
        FromLauncher.tap(detail.mChapterText);
        FromLauncher.idle(100);
        ChatChapterListFragment chapters = (ChatChapterListFragment) ChatStoryRouter.getInstance().getTopFragment();
        assertTrue(FromLauncher.until(() -> chapters.adapter.data.size() == 3, 10000));
        RecyclerView list = chapters.recyclerView;
        assertEquals("2. Green Light", ((TextView) list.getChildAt(1)).getText().toString());
        FromLauncher.tap(list.getChildAt(1));
        assertTrue(FromLauncher.until(() -> "Green Light".equals(detail.mTitleBar.getTitleView().getText().toString()), 10000));
        assertEquals(detail, ChatStoryRouter.getInstance().getTopFragment());
        assertEquals(1, detail.mMessageAdapter.getItemCount());
        assertEquals("Saturday, 02:41", detail.mMessageAdapter.getLastMessage().getContent());
    }

    @Test
    public void commentIsPostedAndAnEmptyOneRefused() throws Exception {
        ChatStoryDetailFragment detail = openFirstStory();
        FromLauncher.tap(detail.mCommentCountView);
        FromLauncher.idle(300);
        DetailCommentFragment comments = (DetailCommentFragment) ChatStoryRouter.getInstance().getTopFragment();
        assertTrue(FromLauncher.until(() -> !comments.presenter.isLoading(), 10000));
        FromLauncher.tap(comments.toCommentView);
        FromLauncher.idle(300);
        View window = comments.windowControl.getWindow(900000012);
        assertNotNull("no comment window", window);
        EditText input = window.findViewById(R.id.comment_edittext);
        View send = window.findViewById(R.id.comment_add);

        input.setText("   ");
        FromLauncher.tap(send);
        FromLauncher.idle(100);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.book_comment_send_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.catalogue.comments("101").size());

        input.setText("The green lamp gave me chills");
        FromLauncher.tap(send);
        assertTrue(FromLauncher.until(() -> server.catalogue.comments("101").size() == 1, 10000));
        assertTrue(FromLauncher.until(() -> comments.adapter.getItems().size() == 2, 10000));
        assertEquals("The green lamp gave me chills", comments.adapter.getItems().get(1).comment.content);
    }

    @Test
    public void writeButtonOpensTheWritersPage() throws Exception {
        StoryPageFragment list = storyList();
        Thread.sleep(600);
        FromLauncher.tap(((com.torbedor.iReader.nativeBookStore.fragment.HomePageView) list.getParentFragment()).chatFab);
        startedChatStory();
        assertTrue(ChatStoryRouter.getInstance().getTopFragment() instanceof ChatStoryUserFragment);
        ChatStoryUserFragment user = (ChatStoryUserFragment) ChatStoryRouter.getInstance().getTopFragment();
        assertEquals(View.VISIBLE, user.createLayout.getVisibility());
        assertEquals(View.VISIBLE, user.readingEmptyView.getVisibility());
    }

    @Test
    public void publishedListRetriedAfterAFailureShowsThePublishedStories() throws Exception {
        StoryPageFragment list = storyList();
        FromLauncher.signIn("13800005151", "5151");
        // the user published a story earlier and read none
        String name = server.catalogue.users.get("13800005151").name;
        java.net.HttpURLConnection publish = (java.net.HttpURLConnection) new java.net.URL(URL.SERVER + "/chatstory/publish?usr=" + name + "&chapter_name=Harbour").openConnection();
        assertEquals(200, publish.getResponseCode());
        Thread.sleep(600);
        FromLauncher.tap(((com.torbedor.iReader.nativeBookStore.fragment.HomePageView) list.getParentFragment()).chatFab);
        startedChatStory();
        ChatStoryUserFragment user = (ChatStoryUserFragment) ChatStoryRouter.getInstance().getTopFragment();
        assertTrue(FromLauncher.until(() -> user.moreWriteLayout.isEnabled(), 10000));

        // with the server down, the published list fails; the server back, its retry lists the published story
        int port = java.net.URI.create(URL.SERVER).getPort();
        ChatStoryReadingListFragment published;
        server.stop();
        try {
            Thread.sleep(600);
            FromLauncher.tap(user.moreWriteLayout);
            published = (ChatStoryReadingListFragment) ChatStoryRouter.getInstance().getTopFragment();
            FromLauncher.until(() -> published.errorText.isShown(), 20000);
        } finally {
            server.start(port, true);
        }
        assertTrue("no retry", published.errorText.isShown());
        FromLauncher.tap(published.errorText);
        assertTrue("the published story is not listed", FromLauncher.until(() -> FromLauncher.shown(published.getView(), "Harbour") != null, 10000));
    }

    /** A text typed into the field, then the keyboard's send. */
    static void typeAndSend(EditText field, String text) {
        FromLauncher.tap(field);
        field.setText(text);
        field.onCreateInputConnection(new EditorInfo()).performEditorAction(EditorInfo.IME_ACTION_SEND);
        FromLauncher.idle(100);
    }

    @Test
    public void writerCreatesAStoryWithTwoRolesAndPreviewsIt() throws Exception {
        StoryPageFragment list = storyList();
        FromLauncher.signIn("13800005050", "5050");
        Thread.sleep(600);
        FromLauncher.tap(((com.torbedor.iReader.nativeBookStore.fragment.HomePageView) list.getParentFragment()).chatFab);
        ChatStoryMainActivity host = startedChatStory();
        FromLauncher.tap(((ChatStoryUserFragment) ChatStoryRouter.getInstance().getTopFragment()).createLayout);
        ChapterWriteMessageFragment write = (ChapterWriteMessageFragment) ChatStoryRouter.getInstance().getTopFragment();

        // the main role, then another through the role bar's add entry
        FromLauncher.tap(write.mainRoleText);
        write.addRoleEditText.setText("Ada");
        FromLauncher.tap(write.addRoleActionText);
        assertEquals("Ada", write.mainRoleText.getText().toString());
        Thread.sleep(600);
        FromLauncher.tap(write.roleRecyclerView.getChildAt(0));
        write.addRoleEditText.setText("Tom");
        FromLauncher.tap(write.addRoleActionText);
        assertEquals("Tom", ((TextView) write.roleRecyclerView.getChildAt(1)).getText().toString());

        // three messages, each after choosing who says it; an empty one is refused
        RecyclerView messages = write.contentRecyclerView;
        Thread.sleep(600);
        FromLauncher.tap(write.mainRoleText);
        typeAndSend(messages.getChildAt(0).findViewById(R.id.chat_write_item_content), "I'm on the island.");
        Thread.sleep(600);
        FromLauncher.tap(write.roleRecyclerView.getChildAt(1));
        typeAndSend(messages.getChildAt(1).findViewById(R.id.chat_write_item_content), "Did you find the key?");
        Thread.sleep(600);
        FromLauncher.tap(write.mainRoleText);
        typeAndSend(messages.getChildAt(2).findViewById(R.id.chat_write_item_content), "It fits no door.");
        typeAndSend(messages.getChildAt(3).findViewById(R.id.chat_write_item_content), "  ");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.chat_story_message_not_null), ShadowToast.getTextOfLatestToast());
        assertEquals(4, write.messageAdapter.getItemCount());

        // the preview shows the first message, a tap the next, said by Tom
        Thread.sleep(600);
        FromLauncher.tap(write.findView(R.id.chat_write_detail_preview));
        ChatStoryPreViewFragment preview = (ChatStoryPreViewFragment) ChatStoryRouter.getInstance().getTopFragment();
        assertEquals(1, preview.adapter.getItemCount());
        assertEquals("I'm on the island.", preview.adapter.getLastMessage().getContent());
        FromLauncher.tap(preview.messageList);
        assertEquals("Tom", preview.adapter.getLastMessage().role);
        assertEquals("Did you find the key?", preview.adapter.getLastMessage().getContent());

        // back to the writer; its next step wants the chapter's name, which page 4 (not built) gives
        Thread.sleep(600);
        host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        FromLauncher.idle(100);
        assertEquals(write, ChatStoryRouter.getInstance().getTopFragment());
        FromLauncher.tap(write.findView(R.id.chat_write_detail_next_step));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.chat_story_first_chapter_name_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(write, ChatStoryRouter.getInstance().getTopFragment());
    }
}
