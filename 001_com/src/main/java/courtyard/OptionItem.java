package courtyard;

/**
 * Section title of a personal page. kind: 0x100 read books, 0x1000 recommended books, 0x10000
 * posts; low bits 1 = own page, 0x10 = another user's.
 */
public class OptionItem extends CommentListItem {
    public int kind;
    public boolean open;

    public OptionItem() {
        type = 11;
    }
}
