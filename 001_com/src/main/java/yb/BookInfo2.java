package yb;

/** A book of a book list, as CommentParser reads it from the list's JSON. */
public class BookInfo2 {
    /** The book's id ("id" or "book_id"); an ISBN book's id is its ISBN. */
    public String bookId;
    public String bookName;
    public String author;
    /** The list owner's words on the book ("description"). */
    public String authorName;
    /** The same words, as the referee line shows them. */
    public String bookId2;
    public String cover;
    /** "is_isbn": "true" for a book known only by its ISBN. */
    public String isbn;
    /** "can_add_bookshelf": "true" when the book can go to the shelf. */
    public String visible;
    /** The description is shown in full in the list. */
    public boolean expanded;
    /** The description as the owner edits it. */
    public Note note = new Note();

    /** An edit of the book's description: checked once the owner changed it. */
    public static class Note {
        public boolean checked;
        public String noteText;
    }

    public boolean isIsbnFlagged() {
        return "true".equalsIgnoreCase(isbn);
    }

    public String getIsbnKey() {
        return "ISBN:" + bookId;
    }

    public boolean canAddToShelf() {
        return !"false".equalsIgnoreCase(visible);
    }
}
