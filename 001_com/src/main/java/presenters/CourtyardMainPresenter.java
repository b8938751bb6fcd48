package presenters;

import android.net.Uri;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookclub.view.BasePublishWindow;
import com.torbedor.iReader.bookclub.view.CourtyPublishNewWindow;
import com.torbedor.iReader.nativeBookStore.fragment.CommonFragmentBase;

import java.util.ArrayList;
import java.util.List;

import courtyard.BookItem;
import courtyard.CourtyardApi;
import listener.OnLikeListener;
import model.BookItem2;
import views.CourtyardMainView;

/**
 * Loads the posts of the courtyard main page (tab 0 newest, tab 1 hottest; or one post type, or
 * one user's posts), sends likes and new posts.
 */
public class CourtyardMainPresenter implements OnLikeListener, BasePublishWindow.SendCommentListener {
    public static final int WINDOW_PUBLISH = 900000016;

    private final CourtyardMainView view;
    private final int postType;
    private final String user;
    private final int[] pages = {1, 1};
    private final boolean[] loading = new boolean[2];
    private final int[] generations = new int[2];
    private List<BookItem> initialBooks;

    public CourtyardMainPresenter(CourtyardMainView view, int postType) {
        this.view = view;
        this.postType = postType;
        this.user = null;
    }

    public CourtyardMainPresenter(CourtyardMainView view, String user) {
        this.view = view;
        this.postType = 0;
        this.user = user;
    }

    public void refresh(int position) {
        generations[position]++;
        loading[position] = false;
        pages[position] = 1;
        loadData(position, false);
    }

    /** Loads the next page of a tab; more = append to the list, else replace it. */
    public void loadData(final int position, final boolean more) {
        if (loading[position]) {
            return;
        }
        loading[position] = true;
        String url = URL.URL_COURTYARD_LIST + "?tab=" + position + "&post_type=" + postType + "&page=" + pages[position];
        if (user != null) {
            url += "&user=" + Uri.encode(user);
        }
        final int generation = generations[position];
        CourtyardApi.get(url, body -> {
            if (generation != generations[position]) {
                return;
            }
            loading[position] = false;
            view.onLoadFinished(position);
            if (body != null) {
                pages[position]++;
                view.onCommentsLoaded(CourtyardApi.parsePosts(body.optJSONArray("list")), position, more);
            } else if (!more) {
                view.onLoadFailed(position);
            }
        });
    }

    @Override
    public void onLike(long id, boolean like) {
        CourtyardApi.post(URL.URL_COURTYARD_LIKE, null, "id", String.valueOf(id), "like", like ? "1" : "0");
    }

    /** Opens the window to write a post, with the books handed in by setInitialData if any. */
    public void showPublishWindow() {
        CommonFragmentBase fragment = (CommonFragmentBase) view;
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.initWindowControl();
        CourtyPublishNewWindow window = new CourtyPublishNewWindow(fragment.getActivity(), fragment);
        window.setSendCommentListener(this);
        window.setSelectedBooks(initialBooks);
        fragment.windowControl.show(WINDOW_PUBLISH, window);
    }

    /** Books shared to the courtyard: a new post about them is started. */
    public void setInitialData(List<BookItem2> data) {
        initialBooks = new ArrayList<>();
        for (BookItem2 shared : data) {
            BookItem book = new BookItem();
            book.bookId = shared.mBookId;
            book.bookName = shared.mBookName;
            book.coverUrl = shared.mCoverPath;
            initialBooks.add(book);
        }
        showPublishWindow();
    }

    @Override
    public void onSend(String comment, List<BookItem> bookList, int type) {
        CourtyardApi.post(URL.URL_COURTYARD_PUBLISH, body -> {
            if (body != null) {
                initialBooks = null;
                ((CommonFragmentBase) view).handler.post(() -> {
                    dismiss();
                    refresh(0);
                });
            }
        }, "content", comment, "post_type", String.valueOf(type), "book_ids", CourtyardApi.bookIds(bookList));
    }

    @Override
    public void dismiss() {
        CommonFragmentBase fragment = (CommonFragmentBase) view;
        if (fragment.windowControl != null) {
            fragment.windowControl.dissmiss(WINDOW_PUBLISH);
        }
    }
}
