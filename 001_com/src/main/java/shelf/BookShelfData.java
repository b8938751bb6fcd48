package shelf;

/**
 * The book the reader hands back to the shelf when it closes (message 1111115): the shelf finds its
 * cover and plays the closing animation towards it.
 */
public class BookShelfData {
    public int resourceType;
    /** Path of the book file, the key the shelf looks the cover up by. */
    public String file;
    public String coverPath;
    public int type;
    public String name;
    public String subtitle;
    public int bookId;
    public int freeFlag;
    /** The book stands on the shelf itself, not in a folder. */
    public boolean folder;
    /** 1 = the book was opened from the shelf. */
    public int action;
    public boolean animate;
    public boolean showAnim;
}
