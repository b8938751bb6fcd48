package app.bookshelf.dialog;

/** Told the stage of a window's show or hide animation: 1, 2 show start/end; 3, 4 hide start/end. */
public interface OptionListener {
    void onOptionChanged(int option);
}
