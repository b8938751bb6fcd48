/*
 * Owns at most one ChmHttpListener for a Chm and port, running in a dedicated thread group.
 * start() creates and starts it, stop() closes and drops it, and isStarted() reports whether one
 * is held.
 */
package vellelor.book.chm;

public final class ChmHttpServer {

    Chm mChm;
    ThreadGroup mListenerGroup;
    ChmHttpListener mListener;
    int          mPort;

    public ChmHttpServer(Chm chm, int port) {
        this.mChm = chm;
        this.mListenerGroup = new ThreadGroup(ChmHttpServer.class.getName());
        this.mPort = port;
    }

    public int getPort() {
        return this.mPort;
    }

    public int start() {
        try {
            mListener = new ChmHttpListener(this.mChm, this.mListenerGroup, this.mPort);
            mListener.start();
        } catch (Exception e) {
            mListener = null;
            System.out.println("[ChmHttpServer] start: Exception occur:" + e);
        }
        // Returns the configured port even when the listener failed to start, so callers must
        // check isStarted().
        return mPort;
    }

    public void stop() {
        if (mListener != null) {
            mListener.close();
            mListener = null;
        }
    }

    public boolean isStarted() {
        return (mListener != null);
    }
}
