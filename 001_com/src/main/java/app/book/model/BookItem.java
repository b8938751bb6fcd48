/*
 * Mutable record of a book entry whose identity for equals and hashCode is bookKey plus version
 * and sequence; all other fields may differ between equal items.
 */
package app.book.model;

public class BookItem {
    public String goUrl;

    public byte code;
    public int state;
    public int version;
    public long sequence;
    public long modifiedTime;
    public String inputText;
    public int rank;
    public int letterCount;
    public int retryCount;
    public long timeout;
    public long limit;
    public int priority;
    public boolean checked;
    public int mode;

    public String description;
    public String summary;
    public int level;
    public String author;
    public String category;
    public String series;

    public String language;
    public String path;
    public String isbn;
    public boolean enabled;
    public String coverUrl;
    public long duration;

    public String bookKey;
    public Status status;

    public int order;


    /**
     * Sets every string field except goUrl and inputText to "", and sets timeout and limit to
     * 100000000L; status stays null.
     */
    public BookItem(){
        this.author = "";
        this.series = "";
        this.bookKey = "";
        this.category = "";
        this.summary = "";
        this.description = "";
        this.language = "";
        this.path = "";
        this.isbn = "";
        this.coverUrl = "";
        this.timeout = 100000000L;
        this.limit = 100000000L;


    }

    /**
     * Uses getClass rather than instanceof, so a subclass instance never equals a plain BookItem;
     * bookKey is compared in a null-safe way.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) return false;
        if (this == obj) return true;
        if (this.getClass() != obj.getClass()) return false;
        final BookItem other = (BookItem) obj;

        if (bookKey == null) {
            if (other.bookKey != null) return false;
        } else if (!bookKey.equals(other.bookKey)) return false;

        if (this.version != other.version) return false;
        if (this.sequence != other.sequence) return false;
        return true;
    }

    /**
     * Mixes the same three fields as equals, so equal items hash alike; sequence is folded by
     * XORing its high and low 32 bits.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = (prime * result) + ((bookKey == null) ? 0 : bookKey.hashCode());
        result = (prime * result) + version;
        result = (prime * result) + ((int) (sequence ^ (sequence >>> 32)));
        return result;
    }


}
