package courtyard;

/** Head row of a personal page. */
public class PersonalHeadItem extends CommentListItem {
    public String userName;
    public String nickName;
    public String avatarUrl;
    public int sex;
    public boolean isVip;
    public int readCount;
    public int viewCount;

    public PersonalHeadItem() {
        type = 10;
    }
}
