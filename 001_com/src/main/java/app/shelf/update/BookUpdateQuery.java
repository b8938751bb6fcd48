/*
 * Supplies the books an update checker should query for a seriesBook value.
 */
package app.shelf.update;

import com.torbedor.iReader.read.chap.BookUpdateItem;

import java.util.ArrayList;

public interface BookUpdateQuery {
    ArrayList<BookUpdateItem> queryUpdateBooks(int seriesBook);
}
