package presenters;

import android.net.Uri;

import com.torbedor.iReader.app.URL;

import java.util.List;

import courtyard.BookItem;
import courtyard.CourtyardApi;
import views.CourtyardPersonalBooksView;

/** Loads the books a user read, page by page. */
public class CourtyardPersonalBooksPresenter {
    private final CourtyardPersonalBooksView view;
    private final String userName;
    private int page = 1;
    private boolean loading;

    public CourtyardPersonalBooksPresenter(CourtyardPersonalBooksView view, String userName) {
        this.view = view;
        this.userName = userName;
    }

    public void loadData() {
        if (loading) {
            return;
        }
        loading = true;
        CourtyardApi.get(URL.URL_COURTYARD_BOOKS + "?user=" + Uri.encode(userName) + "&page=" + page, body -> {
            loading = false;
            if (body == null) {
                return;
            }
            List<BookItem> books = CourtyardApi.parseBooks(body.optJSONArray("list"));
            page++;
            view.onBooksLoaded(books);
            if (books.isEmpty() || !body.optBoolean("has_more")) {
                view.onLoadComplete();
            }
        });
    }
}
