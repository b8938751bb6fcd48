package app.core;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.ui.ActivityBase;

import shelfholder.BookHolder;

/**
 * Records where the user left the home screen, kept across processes so the next start can go
 * back there: 1 = entered by scheme, push or a book (nothing to restore), 2 = a book was opened
 * from the shelf (its row is saved under "state_recover_key_id"), 3..8 = tabs.
 */
public class ActionRecorder {
    public static final String KEY_STATE = "state_recover_state";

    /** The last entry action recorded (1 = launch by scheme or push, tabs 3..8). */
    public static int lastAction;
    /** Where the current open came from (1 = the welcome screen's preference picker). */
    public static int source;

    /** The book a restore reopens. */
    public static class Record {
        public int bookId;
    }

    public static void record(int action) {
        lastAction = action;
        SPHelperTemp.getInstance().setInt(KEY_STATE, action);
    }

    public static int getRecordState() {
        return SPHelperTemp.getInstance().getInt(KEY_STATE, 0);
    }

    /** The recorded state the start restores from. */
    public static int getRecoverState() {
        return getRecordState();
    }

    public static void finishRecord(int state) {
        record(state);
    }

    /** On a crash: the state is set so the next start does not reopen what was running. */
    public static void recordExit(int state) {
        record(state);
    }

    /** The shelf book that was open when the state was recorded; the record is then finished. */
    public static BookHolder recoverState(ActivityBase activity) {
        BookHolder book = recordedBook();
        finishRecord(1);
        return book;
    }

    public static Record from(ActivityBase activity) {
        Record record = new Record();
        BookHolder book = recordedBook();
        if (book != null) {
            record.bookId = book.bookId;
        }
        return record;
    }

    public static BookHolder recordedBook() {
        long rowId = SPHelperTemp.getInstance().getLong("state_recover_key_id", -1L);
        return rowId < 0 ? null : DBAdapter.getInstance().queryBookWithHolder(rowId);
    }

    public static void setSource(int from) {
        source = from;
    }

    public static int getMode() {
        return source;
    }

    /** Opens the launch target the welcome screen built. */
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
