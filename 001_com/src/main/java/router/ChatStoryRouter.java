package router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.ChatStory.ChatStoryMainActivity;
import com.torbedor.iReader.ChatStory.fragment.ChapterWriteMessageFragment;
import com.torbedor.iReader.ChatStory.fragment.ChatChapterListFragment;
import com.torbedor.iReader.ChatStory.fragment.ChatStoryDetailFragment;
import com.torbedor.iReader.ChatStory.fragment.ChatStoryFragmentBase;
import com.torbedor.iReader.ChatStory.fragment.ChatStoryPreViewFragment;
import com.torbedor.iReader.ChatStory.fragment.ChatStoryReadFinishFragment;
import com.torbedor.iReader.ChatStory.fragment.ChatStoryReadingListFragment;
import com.torbedor.iReader.ChatStory.fragment.ChatStoryUserFragment;
import com.torbedor.iReader.ChatStory.fragment.DetailCommentFragment;
import com.vellelor.iReader.ChatStory.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat-story pages of one ChatStoryMainActivity, as a stack: opens a page by its type, closes
 * the top one, and hands a closing page's result to the page below (its reportScreen).
 */
public class ChatStoryRouter {
    public static final int PAGE_USER = 1;
    public static final int PAGE_DETAIL = 2;
    public static final int PAGE_CHAPTERS = 3;
    public static final int PAGE_WRITE = 5;
    public static final int PAGE_READ_FINISH = 8;
    public static final int PAGE_PREVIEW = 9;
    public static final int PAGE_STORY_LIST = 10;
    public static final int PAGE_COMMENT = 11;

    private static final ChatStoryRouter INSTANCE = new ChatStoryRouter();

    public ChatStoryMainActivity activity;
    public int fromType;
    public final List<ChatStoryFragmentBase> pages = new ArrayList<>();
    public final List<Integer> types = new ArrayList<>();

    public static ChatStoryRouter getInstance() {
        return INSTANCE;
    }

    /** from 2 (the write button) opens the writer's page, any other the story the arguments name. */
    public void attach(ChatStoryMainActivity host, int from, Bundle args) {
        activity = host;
        fromType = from;
        pages.clear();
        types.clear();
        openPage(from == 2 ? PAGE_USER : PAGE_DETAIL, args);
    }

    public void detach(ChatStoryMainActivity host) {
        if (activity == host) {
            activity = null;
            pages.clear();
            types.clear();
        }
    }

    public int getFromType() {
        return fromType;
    }

    public ChatStoryFragmentBase createPage(int type) {
        switch (type) {
            case PAGE_USER:
                return new ChatStoryUserFragment();
            case PAGE_DETAIL:
                return new ChatStoryDetailFragment();
            case PAGE_CHAPTERS:
                return new ChatChapterListFragment();
            case PAGE_WRITE:
                return new ChapterWriteMessageFragment();
            case PAGE_READ_FINISH:
                return new ChatStoryReadFinishFragment();
            case PAGE_PREVIEW:
                return new ChatStoryPreViewFragment();
            case PAGE_STORY_LIST:
                return new ChatStoryReadingListFragment();
            case PAGE_COMMENT:
                return new DetailCommentFragment();
            default:
                return null;
        }
    }

    public void openPage(int type, Bundle args) {
        ChatStoryFragmentBase page = createPage(type);
        if (activity == null || page == null) {
            return;
        }
        page.setArguments(args);
        String tag = "chat_story_page_" + type + "_" + pages.size();
        page.setCurrentTag(tag);
        pages.add(page);
        types.add(type);
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, page, tag).commitAllowingStateLoss();
    }

    public void startFragment(int type, Bundle args) {
        openPage(type, args);
    }

    /** Closes the top page and hands extras to the page it uncovers. */
    public void openPage(boolean isFullScreen, Bundle extras) {
        popFragment();
        ChatStoryFragmentBase top = getTopFragment();
        if (top != null) {
            top.reportScreen(extras);
        }
    }

    /** Closes the top page; closing the last one closes the screen. */
    public void popFragment() {
        if (activity == null) {
            return;
        }
        if (pages.size() <= 1) {
            finish(true);
            return;
        }
        ChatStoryFragmentBase top = pages.remove(pages.size() - 1);
        types.remove(types.size() - 1);
        activity.getSupportFragmentManager().beginTransaction().remove(top).commitAllowingStateLoss();
    }

    public ChatStoryFragmentBase getTopFragment() {
        return pages.isEmpty() ? null : pages.get(pages.size() - 1);
    }

    public String getTopTag() {
        ChatStoryFragmentBase top = getTopFragment();
        return top == null ? null : top.getCurrentTag();
    }

    public ChatStoryFragmentBase getFragment(int type) {
        int i = types.lastIndexOf(type);
        return i < 0 ? null : pages.get(i);
    }

    public void close(boolean manualFinish) {
        finish(manualFinish);
    }

    /** manualFinish: the screen closes without the closing transition (it had no fly-in either). */
    public void finish(boolean manualFinish) {
        Activity host = activity;
        if (host == null) {
            return;
        }
        host.finish();
        if (manualFinish) {
            host.overridePendingTransition(0, 0);
        }
    }

    public void finishWithResult(boolean manualFinish, Intent result) {
        if (activity != null && result != null) {
            activity.setResult(Activity.RESULT_OK, result);
        }
        finish(manualFinish);
    }
}
