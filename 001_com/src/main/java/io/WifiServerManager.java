/*
 * Holds one process-wide pair of servers: an HTTP server on port 10123 with four request handlers
 * registered, and a socket server on port 10124. start builds and starts both, stop shuts them
 * down, and getInstance creates the shared instance lazily with double-checked locking.
 */
package io;

import com.torbedor.iReader.tools.LOG;

import ralvafen.BooksListHandler;
import ralvafen.RalvaFen;
import ralvafen.ServerConfig;
import ralvafen.StaticFileHandler;
import ralvafen.UploadHandler;

import server.InfoHandler;

import socketmsg.SocketServer;

/**
 * 装载及启动相关server 统一管理server
 */
public class WifiServerManager {

	public static WifiServerManager instance;
	public static final int PORT_HTTP = 10123;
	public static final int PORT_SOCKET = 10124;
	public RalvaFen httpServer;
	public SocketServer socketServer;

	public static WifiServerManager getInstance() {
		if (instance == null) {
			synchronized (WifiServerManager.class) {
				if (instance == null) {
					instance = new WifiServerManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 启动http和长连接服务
	 * */
	public void start() {
		ServerConfig config = new ServerConfig();
		config.setPort(PORT_HTTP);
		httpServer = new RalvaFen(config);
		httpServer.addHandler(new InfoHandler());
		httpServer.addHandler(new StaticFileHandler());
		httpServer.addHandler(new BooksListHandler());
		httpServer.addHandler(new UploadHandler());
		httpServer.start();
		socketServer = new SocketServer(PORT_SOCKET);
		socketServer.start();
	}

	/**
	 * 停止服务
	 * */
	public void stop() {
		// One try covers both servers, so if stopping or releasing the HTTP server throws, the
		// exception is logged and the socket server's stop is skipped.
		try {
			if (httpServer != null) {
				httpServer.stop();
				httpServer.release();
			}
			if (socketServer != null) {
				socketServer.stop();
			}
		} catch (Exception e) {
			LOG.e(e);
		}
	}
}
