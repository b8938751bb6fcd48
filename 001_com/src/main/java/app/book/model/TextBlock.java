/*
 * Holder of a text run with its layout numbers; bold and italic start false.
 */
package app.book.model;

public class TextBlock {
    public int offset;
    public int width;
    public int height;
    public int spacing;
    public CharSequence text ;


    public boolean bold ;

    public boolean italic;

    public TextBlock(){
        this.bold = false;
        this.italic = false;
    }
}
