package notebook;

import com.torbedor.iReader.JNI.runtime.BookHighLight;

/**
 * Told when a note row's delete (1), edit (2) or share (3) control is clicked.
 */
public interface NoteActionListener {
    void onNoteAction(BookHighLight note, int actionId);
}
