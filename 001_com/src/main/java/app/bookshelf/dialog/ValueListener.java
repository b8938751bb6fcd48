package app.bookshelf.dialog;

/** Told the stage of a pop-up web window's animation: 1, 2 show start/end; 3, 4 hide start/end. */
public interface ValueListener {
    void onValueChanged(int num);
}
