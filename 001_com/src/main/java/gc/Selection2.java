/*
 * Bundles a position range, its on-screen bounds and a book id string.
 */
package gc;

public class Selection2 {
    public PositionRange range = new PositionRange();
    public Bounds bounds = new Bounds();
    public String bookId = "";
}
