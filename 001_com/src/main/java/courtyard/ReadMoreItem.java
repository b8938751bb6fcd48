package courtyard;

/** "Read more" row of a personal page; flag 0x100 opens the user's books, else the user's posts. */
public class ReadMoreItem extends CommentListItem {
    public int flags;
    public String userName;

    public ReadMoreItem() {
        type = 12;
    }
}
