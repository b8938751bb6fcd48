package lc;

import java.util.ArrayList;

public interface BookCallback {

  /**
   * @param query search words used for search
   * @param total total books founds
   * @param book  book info
   * @param books all books info
   * @param end   last page
   * @param error error message
   **/
  public void onResult(String query, int total, BookInfo2 book, ArrayList<BookInfo2> books, boolean end, String error, boolean cached);
}
