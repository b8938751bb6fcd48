/*
 * Runs on the main thread to hand the cached JSON and the prepared chapter list to the loader's
 * listener, passing albumId before albumType; a null listener is skipped.
 */
package voice.cache;

import java.util.List;

public class ChapterCacheNotifier implements Runnable {
    public final ChapterCacheLoader owner;
    public final String json;
    public final List chapters;

    @Override
    public void run() {
        if (owner.listener != null)
            owner.listener.onFinish(owner.albumId, owner.albumType, json, chapters);
    }

    public ChapterCacheNotifier(final ChapterCacheLoader owner, final String json, final List chapters) {
        this.owner = owner;
        this.json = json;
        this.chapters = chapters;
    }
}
