/*
 * Pairs a chapter's numeric index with its title.
 */
package reader.model;

public class ChapterItem2 {
    public int index;
    public String title;
}
