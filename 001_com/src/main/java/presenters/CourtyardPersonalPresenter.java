package presenters;

import android.net.Uri;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import courtyard.BookGridItem;
import courtyard.BookItem;
import courtyard.CommentListItem;
import courtyard.CourtyardApi;
import courtyard.OptionItem;
import courtyard.PersonalHeadItem;
import courtyard.ReadMoreItem;
import personal.PersonalData;
import views.CourtyardPersonalView;

/**
 * Loads a user's courtyard page (head, read books, recommended books, latest posts) as rows, and
 * sends what the user changes on the own page.
 */
public class CourtyardPersonalPresenter implements PersonalData {
    private String userName;
    private final CourtyardPersonalView view;

    public CourtyardPersonalPresenter(String userName, CourtyardPersonalView view) {
        this.userName = userName;
        this.view = view;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void loadData() {
        view.showRefreshing();
        CourtyardApi.get(URL.URL_COURTYARD_PERSONAL + "?user=" + Uri.encode(userName), body -> {
            if (body != null) {
                view.onCommentsLoaded(parse(body), false);
            } else {
                view.onCommentsLoaded(new ArrayList<>(), true);
            }
        });
    }

    /** Section kinds: 0x100 read books, 0x1000 recommended, 0x10000 posts; | 1 own page, | 0x10 other's. */
    private List<CommentListItem> parse(JSONObject body) {
        boolean mine = userName != null && userName.equals(Account.getInstance().getUserName());
        int who = mine ? 0x1 : 0x10;
        List<CommentListItem> rows = new ArrayList<>();
        JSONObject user = body.optJSONObject("user");
        PersonalHeadItem head = new PersonalHeadItem();
        head.userName = userName;
        if (user != null) {
            head.nickName = user.optString("nick_name");
            head.avatarUrl = user.optString("avatar");
            head.sex = user.optInt("sex");
            head.isVip = user.optBoolean("is_vip");
            head.readCount = user.optInt("read_count");
            head.viewCount = user.optInt("view_count");
        }
        rows.add(head);

        boolean readOpen = body.optBoolean("read_open", true);
        OptionItem readOption = new OptionItem();
        readOption.kind = 0x100 | who;
        readOption.open = readOpen;
        rows.add(readOption);
        BookGridItem readBooks = new BookGridItem();
        readBooks.kind = readOption.kind;
        readBooks.visible = readOpen;
        readBooks.books = CourtyardApi.parseBooks(body.optJSONArray("read_books"));
        rows.add(readBooks);
        if (readOpen && !readBooks.books.isEmpty()) {
            ReadMoreItem more = new ReadMoreItem();
            more.flags = 0x100;
            more.userName = userName;
            rows.add(more);
        }

        OptionItem recommendOption = new OptionItem();
        recommendOption.kind = 0x1000 | who;
        rows.add(recommendOption);
        BookGridItem recommendBooks = new BookGridItem();
        recommendBooks.kind = recommendOption.kind;
        recommendBooks.type = mine ? 14 : 13;
        recommendBooks.books = CourtyardApi.parseBooks(body.optJSONArray("recommend_books"));
        rows.add(recommendBooks);

        List<CommentListItem> posts = CourtyardApi.parsePosts(body.optJSONArray("posts"));
        if (!posts.isEmpty()) {
            OptionItem postOption = new OptionItem();
            postOption.kind = 0x10000 | who;
            rows.add(postOption);
            rows.addAll(posts);
            ReadMoreItem more = new ReadMoreItem();
            more.userName = userName;
            rows.add(more);
        }
        return rows;
    }

    @Override
    public void updateRecommendBooks(List<BookItem> books) {
        CourtyardApi.post(URL.URL_COURTYARD_SETTING, null, "recommend_books", CourtyardApi.bookIds(books));
    }

    @Override
    public void setReadBooksOpen(boolean open) {
        CourtyardApi.post(URL.URL_COURTYARD_SETTING, null, "read_open", open ? "1" : "0");
    }

    @Override
    public void likeComment(long id, boolean like) {
        CourtyardApi.post(URL.URL_COURTYARD_LIKE, null, "id", String.valueOf(id), "like", like ? "1" : "0");
    }
}
