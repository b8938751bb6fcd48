package app.book.model;

/**
 * One lexical unit: its kind, where it starts, how long it is, and its text.
 */
public final class Token {

    public byte kind;            // Token kind = type of token
    public int start;            // Start position of this token
    public int length;            // How many characters in this token
    public String text;         // The literal characters in this token
}
