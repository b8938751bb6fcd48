// Stand-in for vivo's web view JS bridge interface (com.vivo.ic.webview.IBridge).
package com.vivo.ic.webview;

public interface IBridge {
    /** Runs one bridge command URL sent by the page. */
    void execute(String command);

    /** Asks the page to hand over the messages queued on its side. */
    void fetchJsMsgQueue();
}
