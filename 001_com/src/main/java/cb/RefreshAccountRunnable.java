/*
 * Runnable that posts a new EventRefreshAccountInfo through EventPoster.postSafely each time it
 * runs, creating a separate event object per run.
 */
package cb;

import com.torbedor.iReader.nativeBookStore.adapter.WelfareTaskAdapter;
import com.torbedor.read.kt.model.EventRefreshAccountInfo;

import event.EventPoster;

public class RefreshAccountRunnable implements Runnable {
    public final WelfareTaskAdapter adapter;

    public RefreshAccountRunnable(WelfareTaskAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        EventPoster.postSafely(new EventRefreshAccountInfo());
    }
}
