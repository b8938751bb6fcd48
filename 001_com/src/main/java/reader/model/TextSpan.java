/*
 * A named span with start, end and a count.
 */
package reader.model;

public class TextSpan {
    public int start;
    public int end;
    public int count;
    public String name;
}
