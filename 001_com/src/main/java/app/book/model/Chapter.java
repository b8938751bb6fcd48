/*
 * Public-field holder for one chapter, with no behaviour or defaults.
 */
package app.book.model;

public class Chapter {
    public String title;
    public String url;

    public int pageCount;
    public String path;
    public boolean downloaded;
    public int index;
}
