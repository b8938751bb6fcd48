package app.bookshelf.dialog;

/** Takes the JSON a page sends when an order must be placed again ({"url": the order page}). */
public interface TertiaryTextCallback {
    void onTertiaryText(String json);
}
