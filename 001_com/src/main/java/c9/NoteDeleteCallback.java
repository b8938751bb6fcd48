/*
 * Receives the result of deleting a note. On success it shows a confirmation, removes the
 * highlight from the note list with an animation and hides the progress dialog; on an error with
 * any code it shows the network-error toast and hides the dialog.
 */
package c9;

import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cloud3.ui.ActivityBookNoteList;
import com.torbedor.read.R;

import sync.IdeaCallback;

import java.util.ArrayList;

public class NoteDeleteCallback implements IdeaCallback {


    public final ActivityBookNoteList noteList;

    public final BookHighLight highLight;


    public NoteDeleteCallback(ActivityBookNoteList noteList, BookHighLight highLight) {
        this.noteList = noteList;
        this.highLight = highLight;
    }

    @Override
    public void onLoaded(ArrayList paramList) {
        APP.showToast(R.string.delete_bookNote_SUCC);
        ActivityBookNoteList.removeNoteWithAnimation(noteList, highLight);
        APP.hideProgressDialog();
    }

    @Override
    public void onError(int code) {
        APP.showToast(R.string.tip_net_error);
        APP.hideProgressDialog();
    }
}
