/*
 * A string paired with float x and y coordinates.
 */
package reader.model;

public class TextMark {
    public String text;
    public float x, y;
}
