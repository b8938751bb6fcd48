/*
 * Holds a text string with its start and end indexes and a count.
 */
package gc;

public class TextInfo {
    public int startIndex;
    public int endIndex;
    public String text;
    public int count;
}
