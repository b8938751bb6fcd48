/*
 * Accepts TCP connections on a fixed port in its own thread and hands each one to a new
 * ChmHttpConnection thread, but only while the Chm is open. close() sets the stop flag, interrupts
 * the thread and closes the server socket, so a blocked accept() fails and the loop ends.
 */
package vellelor.book.chm;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

public class ChmHttpListener extends Thread {

    Chm mChm;

    ServerSocket mSocket;
    int mPort;
    /**
     * Volatile so the accept loop sees the flag set by close() from another thread.
     */
    volatile boolean mStop;

    public ChmHttpListener(Chm chm, ThreadGroup group, int port) throws IOException {
        super(group, "Listener:" + port);

        this.mChm = chm;
        this.mPort = port;
        mSocket = new ServerSocket(this.mPort);
        // accept() gives up after ten minutes (600000 ms). The resulting timeout is an
        // InterruptedIOException, which run() catches before simply waiting again.
        mSocket.setSoTimeout(10 * 60 * 1000);
    }

    public void close() {
        mStop = true;
        this.interrupt();
        try {
            mSocket.close();
        } catch (IOException e) {
            System.out.println("[ChmHttpListener] close: Exception occur:" + e);
        }
    }

    @Override
    public void run() {
        ChmHttpConnection con = null;
        Socket client = null;

        while (!this.mStop) {
            try {
                client = mSocket.accept();
                // A connection that arrives while the Chm is null or closed is closed at once.
                if (this.mChm != null && this.mChm.isOpen()) {
                    con = new ChmHttpConnection(this.mChm, client);
                    con.start();
                } else {
                    client.close();
                }
            } catch (InterruptedIOException e) {
                System.out.println("[ChmHttpListener] close: InterruptedException occur:" + e);
            } catch (IOException io) {
                System.out.println("[ChmHttpListener] run: IOException occur:" + io);
            }
        }
    }
}
