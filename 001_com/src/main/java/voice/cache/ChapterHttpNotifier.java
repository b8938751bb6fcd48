/*
 * Posted to the main handler after a network load succeeds, it passes the response JSON and the
 * chapters to a non-null listener, with albumId ahead of albumType.
 */
package voice.cache;

import java.util.List;

public class ChapterHttpNotifier implements Runnable {
    public final ChapterHttpCallback owner;
    public final String json;
    public final List chapters;

    @Override
    public void run() {
        if (this.owner.listener != null)
            this.owner.listener.onFinish(this.owner.albumId, this.owner.albumType, this.json, this.chapters);
    }

    public ChapterHttpNotifier(final ChapterHttpCallback owner, final String json, final List chapters) {
        this.owner = owner;
        this.json = json;
        this.chapters = chapters;
    }
}
