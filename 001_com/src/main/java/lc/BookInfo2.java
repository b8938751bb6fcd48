package lc;

public class BookInfo2 {

  /**
   * Book id
   */
  public String bookId;
  /**
   * Book title
   */
  public String title;
  /**
   * Book summary
   */
  public String summary;
  /**
   * Book local file path
   */
  public String path;
  /**
   * Book local file is ready to read
   */
  public boolean ready;
  /**
   * Book language
   */
  public String language;

  public String author;
}
