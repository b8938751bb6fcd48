package courtyard;

import java.util.ArrayList;
import java.util.List;

/** Books row of the post on the detail page. */
public class BookListItem extends CommentListItem {
    public List<BookItem> books = new ArrayList<>();

    public BookListItem() {
        type = 9;
    }
}
