package booklists;

/** One book list as the list servers send it (the user's lists, favourites, search results). */
public class BookListItem {
    public String id;
    public String name;
    public String description;
    public String cover;
    /** "2" for a list the user collected. */
    public String type;
    public String createBy;
    public String createTime;
    public String updateTime;
    public String favoriteTime;
    /** "public" or "private". */
    public String isPublic;
    public String userName;
    public String userNick;
    public int userLevel;
    /** Books in the list. */
    public int count;
    public int favNum;
    public int likeNum;
    public int commentNum;
    /** Tags joined with "、"; starts empty. */
    public String tags = "";
    /** The list already holds the book being added. */
    public boolean contained;
}
