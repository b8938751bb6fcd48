// Stand-in for the third-party offline dictionary engine (its library and dictionary data are not
// here): it is set up with the data folders and answers every lookup with "no entry" (status 0),
// which the searcher reports as a failed translation.
package dictengine;

import android.content.Context;

import app.callback2.IndexedCallback;

public class DictEngine {
    private String mXmlPath;
    private String mDictPath;

    public DictEngine(Context context) {
    }

    public void init(String xmlPath, String dictPath, long appId, boolean debug) {
        mXmlPath = xmlPath;
        mDictPath = dictPath;
    }

    public void setMode(boolean online) {
    }

    /** type 0 asks for the meaning, type 1 for the pronunciation; the answer goes to callback. */
    public void query(String word, int type, int count, Object extra, int order, IndexedCallback callback) {
        if (callback != null) {
            callback.accept("{\"status\":0}", type);
        }
    }
}
