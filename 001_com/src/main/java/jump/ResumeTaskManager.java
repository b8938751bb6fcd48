package jump;

import app.bookshelf.BookOpener;

/**
 * Work the home screen picks up again when it comes back to the front: a book open that was held
 * back while the user was logged out is sent once a session exists.
 */
public class ResumeTaskManager {
    private static final ResumeTaskManager INSTANCE = new ResumeTaskManager();

    public static ResumeTaskManager getInstance() {
        return INSTANCE;
    }

    public void onHomeResume() {
        BookOpener.resumePendingOpen();
    }
}
