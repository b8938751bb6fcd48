package courtyard;

import java.util.ArrayList;
import java.util.List;

/** Books row of a post (up to three covers). */
public class BookItem3 extends CommentListItem {
    public List<BookItem> books = new ArrayList<>();

    public BookItem3() {
        type = 2;
    }
}
