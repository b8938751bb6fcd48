/*
 * Carries one DRM prompt from EbkDrmChecker.postPrompt to the handler and shows it as a confirm
 * dialog.
 */
package h9;

import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

public class EbkDrmRetryTask implements Runnable {
    final int bookId;
    final String message;
    final EbkDrmChecker outer;
    final int chapterId;
    final int type;

    public EbkDrmRetryTask(EbkDrmChecker outer, String message, int type, int bookId, int chapterId) {
        this.outer = outer;
        this.message = message;
        this.type = type;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    @Override
    public void run() {
        // Skips the dialog if the reader was released or another activity is in front by the time
        // the handler runs it.
        if (APP.getCurrActivity() == outer.reader && outer.reader != null) {
            outer.showConfirmDialog(APP.getCurrActivity(), APP.getString(R.string.tts_dlg_restmind_title), message, new EbkDrmRetryListener(this));
        }
    }
}
