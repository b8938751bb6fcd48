/*
 * Data holder for one book list as parseBooklist fills it; meta starts non-null, so parser and
 * update calls can use its fields directly.
 */
package yb;

import java.util.ArrayList;

public class BooklistInfo {
    public String avatar;
    public ArrayList<BookInfo2> books;
    public int commentNum;
    public String createTime;
    public int favNum;
    public String favoriteAble;
    public ArrayList<CommentBook> items;
    public String likable;
    public int likeCount;
    public BookListInfo meta = new BookListInfo();
    public int shareCount;
    public String status;
    public String tags;
    public int type;
    public String updateTime;
    public int userLevel;
    public String userName;
    public String userNick;
}
