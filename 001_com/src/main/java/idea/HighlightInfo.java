/*
 * Plain record of a highlight's chapter, percent, paragraph, note type and visibility.
 */
package idea;

public class HighlightInfo {
    public int chapter;
    public double percent;
    public int paragraph;
    public int noteType;
    public boolean visible;
}
