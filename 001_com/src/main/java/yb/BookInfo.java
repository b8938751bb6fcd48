/*
 * Plain holder for one book's author, key and name fields.
 */
package yb;

public class BookInfo {
    public String author;
    public String bookKey;
    public String bookName;
}
