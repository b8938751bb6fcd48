package courtyard;

/** Text row of a post: an optional topic prefix (a link to its post type) and the content. */
public class TextItem extends CommentListItem {
    public String topic;
    public String content;
    public int postType;

    public TextItem() {
        type = 1;
    }
}
