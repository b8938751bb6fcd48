/*
 * Plain settings holder for the server; of these settings, RalvaFen reads only the port to bind
 * and the timeout.
 */
package ralvafen;

public class ServerConfig {

	public int port;
	public int backlog;
	public int maxConnections;
	/**
	 * Milliseconds, applied as each client socket's read timeout; 15000 is 15 seconds.
	 */
	public int timeout=15000;

	public int getPort() {
		return port;
	}

	public int getMaxConnections() {
		return maxConnections;
	}

	public int getTimeout() {
		return timeout;
	}

	public int getBacklog() {
		return backlog;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setMaxConnections(int maxConnections) {
		this.maxConnections = maxConnections;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void setBacklog(int backlog) {
		this.backlog = backlog;
	}
}
