/*
 * Pairs a text string with its x and y offsets.
 */
package gc;

public class TextSegment {
    public String text;
    public float offsetX;
    public float offsetY;
}
