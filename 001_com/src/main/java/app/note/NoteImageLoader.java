package app.note;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.handwrite.engine.NoteEngine;
import com.torbedor.iReader.handwrite.engine.NotePage;

import java.util.HashSet;
import java.util.Set;

import app.bitmap.EventCallback;

/**
 * Loads the bitmaps of handwritten note pages on the note engine's render thread and reports each
 * result on the main thread: RESULT_LOADED with the page's background set, or RESULT_FAILED.
 * A page deleted (or a loader released) before its render ends is not reported.
 */
public class NoteImageLoader {
    public static final int RESULT_LOADED = 110202;
    public static final int RESULT_FAILED = 110203;
    /** The engine's code for a rendered page. */
    private static final int ENGINE_RENDERED = 1048833;

    public interface NoteLoadListener {
        void onLoaded(int result, NotePage page);
    }

    private final NoteEngine engine;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Integer> pending = new HashSet<>();

    public NoteImageLoader(NoteEngine engine) {
        this.engine = engine;
    }

    public void loadImage(final NotePage page, final NoteLoadListener listener) {
        if (page == null || engine == null) {
            return;
        }
        synchronized (pending) {
            pending.add(page.mPageNum);
        }
        engine.renderPageAsync(page, 1, new EventCallback() {
            @Override
            public void handleEvent(final int eventCode, final Object... args) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (pending) {
                            if (!pending.remove(page.mPageNum)) {
                                return;
                            }
                        }
                        NotePage rendered = args != null && args.length > 0 && args[0] instanceof NotePage
                                ? (NotePage) args[0] : null;
                        if (eventCode == ENGINE_RENDERED && rendered != null && rendered.getBackground() != null) {
                            page.setBackground(rendered.getBackground());
                            listener.onLoaded(RESULT_LOADED, page);
                        } else {
                            listener.onLoaded(RESULT_FAILED, page);
                        }
                    }
                });
            }
        });
    }

    /** The page's render result, if still to come, is dropped. */
    public void delete(NotePage page) {
        if (page != null) {
            synchronized (pending) {
                pending.remove(page.mPageNum);
            }
        }
    }

    public void release() {
        synchronized (pending) {
            pending.clear();
        }
        mainHandler.removeCallbacksAndMessages(null);
    }
}
