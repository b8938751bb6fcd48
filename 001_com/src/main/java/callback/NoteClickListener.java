package callback;

/** A row of the notes list was clicked or long-pressed, by its position. */
public interface NoteClickListener {
    void onClick(int position);

    void onLongClick(int position);
}
