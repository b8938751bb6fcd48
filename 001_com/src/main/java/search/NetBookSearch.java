/*
 * Runs a keyword search over HTTP on its own thread through UrlRewritingHttpClient. run builds the
 * client, routes event type 5 to onPath, and publishes the client as engine under the object's
 * lock before requesting. cancel takes the same lock, sets cancelled, and cancels and clears
 * engine. A cancel before publishing stops the request from being made, and a cancel after it
 * cancels the running client.
 */
package search;

import com.torbedor.net.OnHttpEventListener;

import callback.SearchListener;
import com.torbedor.net.BaseHttpRequest;
import net.UrlRewritingHttpClient;

/*
 * 搜索网络小说
 */
public class NetBookSearch extends Thread {
    public SearchListener listener;
    public String keyword;
    public UrlRewritingHttpClient engine;
    public boolean cancelled;

    public NetBookSearch(String pattern) {
        super("ThreadSeachNetBook");
        this.keyword = pattern;
        cancelled = false;
    }

    private void onPath(String data) {
    }

    /**
     * Runs only inside the synchronized cancel; a second cancel finds engine null and does
     * nothing.
     */
    private void releaseEngine() {
        if (engine != null) {
            engine.cancel();
            engine = null;
        }
    }

    @Override
    public void run() {
        super.run();
        UrlRewritingHttpClient client = new UrlRewritingHttpClient();
        client.setOnHttpEventListener(new OnHttpEventListener() {

            @Override
            public void onHttpEvent(BaseHttpRequest plugin, int eventType, Object param) {
                // Only event type 5 is forwarded, with its param cast to String.
                if (eventType == 5) {
                    onPath((String) param);
                }
            }
        });
        String request = "" + keyword;
        synchronized (this) {
            if (cancelled) {
                return;
            }
            engine = client;
        }
        // The request runs outside the lock, so cancel can reach engine while it is in progress.
        client.request(request);
    }

    public void start(SearchListener listener) {
        this.listener = listener;
        start();
    }

    public synchronized void cancel() {
        cancelled = true;
        releaseEngine();
    }

}
