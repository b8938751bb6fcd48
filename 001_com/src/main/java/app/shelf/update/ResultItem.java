package app.shelf.update;

/**
 * One entry of a periodical's issue list (and its newest issue) as the chapter-list reply gives
 * it: the book id in intro, its file name in author, the issue label in date.
 */
public class ResultItem {
    public String intro;
    public String author;
    public String date;
    public String title;
    public String url;
    public String cover;
    /** shown as free until downloaded or bought */
    public boolean isFree;
}
