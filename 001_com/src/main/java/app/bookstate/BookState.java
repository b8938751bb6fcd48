/*
 * Holds one book's id, quantity, version and a flag, where -1 means unset, 0 pending and 1 done.
 * Equality compares only bookId.
 */
package app.bookstate;

public class BookState {
    public final static String VALUE_ZERO = "0";
    public final static String VALUE_TWO = "2";

    public String bookId = "";
    public int quantity = 0;
    public int version = 0;
    public int flag = -1;

    /**
     * Unlike clearState, this also zeroes quantity, so the book drops out of totals and saved data
     * shows it as unset.
     */
    public void reset() {
        this.quantity = 0;
        this.flag = -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        BookState other = (BookState) obj;
        return bookId.equals(other.bookId);
    }

    public void clearState(){
        this.flag = -1;
    }

    public void setPending(){
        this.flag = 0;
    }

    public boolean isDone(){
        return this.flag == 1;
    }
    public boolean isSet(){
        return this.flag != -1;
    }


}
