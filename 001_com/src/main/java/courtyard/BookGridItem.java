package courtyard;

import java.util.ArrayList;
import java.util.List;

/** Books of a personal page section (type 13 list, 14 editable recommend grid). */
public class BookGridItem extends CommentListItem {
    public int kind;
    public boolean visible = true;
    public List<BookItem> books = new ArrayList<>();

    public BookGridItem() {
        type = 13;
    }
}
