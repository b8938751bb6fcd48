package app.book.model;

/** A styled menu entry; width carries the entry's action code. */
public class TextStyle {
    public int width;
}
