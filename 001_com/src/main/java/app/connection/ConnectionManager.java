/*
 * Starts and stops one local server with three request handlers attached. start builds a fresh
 * configuration and server on each call and replaces the server field. stop first clears handlers,
 * then stops the server, and only prints any exception. With no prior start, stop does nothing.
 */
package app.connection;

import ralvafen.BooksListHandler;
import ralvafen.RalvaFen;
import ralvafen.ServerConfig;
import ralvafen.StaticFileHandler;
import ralvafen.UploadHandler;

/**
 * Lazily created singleton that owns one RalvaFen.
 */
public class ConnectionManager {

    public static ConnectionManager instance;

    public static ConnectionManager getInstance() {
        if (instance == null) {
            synchronized (ConnectionManager.class) {
                if (instance == null) {
                    instance = new ConnectionManager();
                }
            }
        }
        return instance;
    }

    public static final int    DEFAULT_CHANNEL = 10123;
    public              RalvaFen server;

    /**
     * Handlers are added before server.start, so they are in place when the server begins running.
     */
    public void start() {
        final ServerConfig config = new ServerConfig();
        config.setBacklog(DEFAULT_CHANNEL);
        server = new RalvaFen(config);
        server.addHandler(new UploadHandler());
        server.addHandler(new BooksListHandler());
        server.addHandler(new StaticFileHandler());
        server.start();
    }

    /**
     * The server field is kept after stopping; a later start replaces it with a new server.
     */
    public void stop() {
        try {
            if (server != null) {
                server.clearHandlers();
                server.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
