/*
 * A character run: short char codes, start index, length and text.
 */
package reader.model;

public class TextBlock {
    public short[]  chars;
    public int      startIndex;
    public int      length;
    public String   text;
}
