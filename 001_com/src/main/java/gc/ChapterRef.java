/*
 * Plain holder pairing a chapter title with its int index.
 */
package gc;

public class ChapterRef {
    public String title;
    public int index;
}
