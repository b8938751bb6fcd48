package app.bookshelf.dialog;

/** Takes a pop-up window request of a page: action 1 shows a window (url: its content), 2 runs the window's callback (url: its JSON). */
public interface WindowActionListener {
    void onAction(String url, int action);
}
