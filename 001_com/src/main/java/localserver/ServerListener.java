/*
 * Thread that accepts connections on one loopback ServerSocket and gives each one its own
 * ServerWorker thread while the current handler reports open; otherwise the socket is closed at
 * once. shutdown sets the stopped flag and closes the server socket, so a blocked accept returns
 * and the loop ends.
 */
package localserver;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Listener
 */
public class ServerListener extends Thread {

    public int port;
    public volatile boolean stopped;
    public ServerSocket serverSocket;
    public ResponseHandler handler;

    public ServerListener(ResponseHandler aHandler, ThreadGroup aThreadGroup, int aPort)
            throws IOException {
        super(aThreadGroup, "Listener:" + aPort);
        this.handler = aHandler;

        this.port = aPort;
        serverSocket = new ServerSocket(aPort, 0, InetAddress.getByName("127.0.0.1"));

        // When no connection arrives in time, accept throws a SocketTimeoutException, which is an
        // InterruptedIOException, and the loop simply checks stopped again.
        serverSocket.setSoTimeout(600 * 1000); // 读等待 10分钟超时.

        if (!serverSocket.getReuseAddress()) {
            serverSocket.setReuseAddress(true);
        }
    }

    public void shutdown() {
        stopped = true;
        this.interrupt();
        try {
            serverSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final int getLocalPort() {
        return serverSocket != null ? serverSocket.getLocalPort() : 0;
    }

    public final boolean isBound() {
        return serverSocket != null && serverSocket.isBound();
    }

    synchronized public void setHandler(ResponseHandler aHandler) {
        this.handler = aHandler;
    }

    @Override
    public void run() {
        // After shutdown, accept on the closed socket throws an IOException that is printed, and
        // the next check of stopped ends the loop.
        while (!stopped) {
            try {
                Socket socket = serverSocket.accept();
                //指派线程处理.直接给一个线程对象处理.
                ResponseHandler current = handler;
                boolean handed = false;
                if (current != null) {
                    synchronized (current) {
                        if (current.isOpen()) {
                            new ServerWorker(current, socket).start();
                            handed = true;
                        }
                    }
                }
                if (!handed) {
                    socket.close();
                }
            } catch (InterruptedIOException e) {
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
