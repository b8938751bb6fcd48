// Stand-in for the LINE-style login SDK (jp.line.android.sdk.login): the pending result of a
// login; listeners added after it completed are told at once.
package jp.line.android.sdk.login;

import java.util.ArrayList;
import java.util.List;

import jp.line.android.sdk.model.AccessToken;

public class LineLoginFuture {
    public enum Progress { STARTED, SUCCESS, CANCELED, FAILED }

    private final List<LineLoginFutureListener> listeners = new ArrayList<>();
    private Progress progress = Progress.STARTED;
    private AccessToken accessToken;

    public synchronized void addFutureListener(LineLoginFutureListener listener) {
        if (progress == Progress.STARTED) {
            listeners.add(listener);
        } else {
            listener.loginComplete(this);
        }
    }

    void complete(Progress result, AccessToken token) {
        List<LineLoginFutureListener> waiting;
        synchronized (this) {
            progress = result;
            accessToken = token;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (LineLoginFutureListener listener : waiting) {
            listener.loginComplete(this);
        }
    }

    public Progress getProgress() {
        return progress;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
