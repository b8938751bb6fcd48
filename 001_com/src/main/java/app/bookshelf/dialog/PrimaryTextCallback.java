package app.bookshelf.dialog;

/** Takes the JSON a pop-up page sends back to the screen that opened it. */
public interface PrimaryTextCallback {
    void onPrimaryText(String json);
}
