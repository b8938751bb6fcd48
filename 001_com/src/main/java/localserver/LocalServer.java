/*
 * Keeps one loopback HTTP listener per LocalServer. startServer reuses a listener whose socket is
 * still bound and only swaps its handler; otherwise it opens a new ServerListener and records the
 * port it actually got. stopServer and finalize shut the listener down.
 */
package localserver;

/**
 *
 * Local HTTP Server
 */
public class LocalServer {

    public static final int PORT_NONE = 0;

    public ThreadGroup threadGroup;
    public ServerListener listener;

    public static LocalServer instance;

    public int port;

    public static LocalServer getInstance() {
        if (instance == null) {
            instance = new LocalServer();
        }
        return instance;
    }

    public LocalServer() {
        this(null, PORT_NONE);
    }

    public LocalServer(ResponseHandler aHandler, int aPort) {
        this.port = aPort;
        this.threadGroup = new ThreadGroup(LocalServer.class.getName());
    }

    /**
     * Uses the last recorded port, which stays 0 until a server has started.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + port;
    }

    /**
     * Only checks that a listener object is held, not that its socket is still bound.
     */
    public boolean isRunning() {
        return listener != null;
    }

    /**
     * 回收时停止服务侦听线程.
     */
    @Override
    public void finalize() throws Throwable {
        this.stopServer();
    }

    public boolean startServer(ResponseHandler aHandler, int aPort) {
        try {
            if (aPort == PORT_NONE) {
                aPort = 0;
            }
            this.port = aPort;
            // 如果已经有端口，则直接用.
            if (listener != null) {
                if (listener.isBound()) {
                    // The bound socket keeps its old port, so any requested aPort is ignored here.
                    port = listener.getLocalPort();
                    listener.setHandler(aHandler);
                    return true;
                } else {
                    listener.shutdown();
                }
            }

            // Port 0 lets the ServerSocket pick a free port, so the real port is read back right
            // after binding.
            listener = new ServerListener(aHandler, threadGroup, aPort);
            port = listener.getLocalPort();
            listener.start();
            return true;
        } catch (Exception e) {
            // A failed start drops the listener, so isRunning reports false afterwards.
            listener = null;
            e.printStackTrace();
            return false;
        }
    }

    public void stopServer() {
        if (listener != null) {
            listener.shutdown();
            listener = null;
        }
    }
}
