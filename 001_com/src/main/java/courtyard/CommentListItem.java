package courtyard;

import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean;

/**
 * A row of a courtyard (book club) list. type picks the row's holder: 0 head, 1 text, 2 books,
 * 3 stats, 4 comment, 5 reply, 6 more replies, 7 reply count, 8 spacer, 9 book list, 10-14 the
 * personal page rows. id is the post the row belongs to.
 */
public class CommentListItem extends LoadMoreBean {
    public int type;
    public long id;

    public CommentListItem() {
    }

    public CommentListItem(int type, long id) {
        this.type = type;
        this.id = id;
    }
}
