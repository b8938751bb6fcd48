/*
 * Marks a slice of a short array by start and length, together with its text.
 */
package gc;

public class TextChunk {
    public short[] data;
    public int start;
    public int length;
    public String text;
}
