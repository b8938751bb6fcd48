/*
 * Sends messages through a one-message slot on its own thread. post wraps a message in the frame
 * tags, stores it and wakes run, which writes it to the socket and then waits again. close wakes
 * the thread so that it exits, and the thread also exits after writing an ace_ exit reply.
 */
package socketmsg;

import com.torbedor.iReader.tools.LOG;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

public class SocketWriter implements Runnable
{
    public Socket socket;
    
    public volatile String pendingMessage;
    
    public volatile boolean closed;
    
    public SocketWriter(Socket socket)
    {
        this.socket = socket;
    }
    
    public void close()
    {
        closed =  true;
        synchronized (this)
        {
            this.notify();
        }
    }
    
    /**
     * 发送消息
     */
    public void post(String msg)
    {
        synchronized (this)
        {
            // A message posted before run has taken the previous one replaces it.
            pendingMessage = SoapConstants.BEGIN_TAG + msg + SoapConstants.END_TAG;
            // run() checks pendingMessage before waiting, so a message posted while it is busy is
            // still written.
            this.notify();
        }
    }
    
    @Override
    public void run()
    {
        while (true)
        {
            try
            {
                String message;
                synchronized (this)
                {
                    // Each pending message is taken and written once.
                    while (pendingMessage == null && !closed)
                    {
                        // wait releases the lock so that post and close can enter and notify.
                        this.wait();
                    }
                    message = pendingMessage;
                    pendingMessage = null;
                }
                // After close, a message that was just taken is dropped instead of written.
                if (closed)
                {
                    return;
                }
                PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream()));
                out.write(message);
                out.flush();
                if (MessageRouter.isAceExit(message))
                {
                    return;
                }
            }
            catch (Exception e)
            {
                // Write errors are logged, and the loop goes back to waiting for the next message.
                LOG.e(e);
            }
        }
    }
}
