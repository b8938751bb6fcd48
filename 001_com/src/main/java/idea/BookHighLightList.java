/*
 * Holds one book's highlights, loaded from the database when the object is built, and lets a
 * caller take a single entry out by id. removeById treats a null list as empty.
 */
package idea;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;

public class BookHighLightList {
    public ArrayList<BookHighLight> highLights;
    public BookItem bookItem;

    public BookHighLightList(BookItem bookItem) {
        this.bookItem = bookItem;
        loadOldHighLights();
    }

    /**
     * Removes only the first entry with a matching id and returns it, or null if there is none.
     */
    public BookHighLight removeById(long id) {
        if (highLights == null) {
            return null;
        }
        for (int i = 0; i < highLights.size(); i++) {
            BookHighLight highLight = highLights.get(i);
            if (highLight.id == id) {
                highLights.remove(i);
                return highLight;
            }
        }
        return null;
    }

    public void loadOldHighLights() {
        highLights = DBAdapter.getInstance().queryOldHighLightList(bookItem.mID);
    }

}
