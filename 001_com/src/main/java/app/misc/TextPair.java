/*
 * Mutable pair of strings whose two fields start empty rather than null.
 */
package app.misc;

public class TextPair {
    public String first = "";
    public String second = "";
}
