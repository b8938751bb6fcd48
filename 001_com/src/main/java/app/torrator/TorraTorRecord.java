/*
 * Plain holder pairing an integer index with a text value.
 */
package app.torrator;

public class TorraTorRecord {
    public int index;
    public String text;
}
