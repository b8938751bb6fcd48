/*
 * Handles the button pressed in a DRM prompt: confirm retries the token request for type 1 or
 * steps back one chapter for type 2, and the other button exits the reader.
 */
package h9;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.view.listener.Listener_CompoundChange;

public class EbkDrmRetryListener implements Listener_CompoundChange {
	private final EbkDrmRetryTask task;

	public EbkDrmRetryListener(EbkDrmRetryTask task) {
		this.task = task;
	}

	@Override
	public void onCompoundChangeListener(View view, CharSequence text, int type, Object data) {
		// Ignored once the checker's reader is released or is no longer the current activity.
		if (APP.getCurrActivity() != task.outer.reader || task.outer.reader == null) {
			return;
		}
		if ((boolean) data) {
			switch (task.type) {
			case 1:
				task.outer.requestToken(task.bookId, task.chapterId);
				break;
			case 2:
				task.outer.reader.gotoChapterWithMode(task.chapterId - 1,
						task.outer.reader.getDrmType() == 10
								? 3
								: 1,
						true);
				break;
			}
		} else {
			task.outer.reader.exitReader();
		}

	}
}
