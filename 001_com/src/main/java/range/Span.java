package range;

/**
 * The text an EntryRange covers.
 */
public class Span {
    public final String value;

    public Span(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
