package courtyard;

import com.torbedor.iReader.nativeBookStore.model.LoadMoreBean;

import java.io.Serializable;

/** A book shown or picked in the courtyard. */
public class BookItem extends LoadMoreBean implements Serializable {
    public int bookId;
    public String bookName;
    public String authorName;
    public String coverUrl;
}
