/*
 * Client end of the channel. connect runs ConnectTask on the pool, which opens the socket, starts
 * a writer and a reader that share it, and queues the enter message. send goes through the writer
 * once it exists. Sending client_exit, as disconnect does, also shuts down the pool.
 */
package socketmsg;

import com.torbedor.iReader.tools.LOG;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketClient implements MessageChannel
{
	
    public volatile SocketWriter sender;
    public String host;
    public int port;
    public SocketReader reader;
    public ExecutorService executor;
    
    public SocketClient(String host, int port)
    {
        this.host = host;
        this.port = port;
        executor = Executors.newFixedThreadPool(10);
    }
    
    @Override
    public void send(final String msg)
    {
        // Until ConnectTask has created the writer, or when the connection failed, messages are
        // dropped.
        if (sender != null)
        {
            sender.post(msg);
            if (SoapConstants.CLIENT_EXIT_MSG.equals(msg))
            {
                // shutdown only refuses new tasks, so the running writer still sends the exit
                // message and the reader still waits for the reply.
                stop();
            }
        }
    }
    
    public void connect()
    {
        // The connect task sends the enter message once it has created the writer.
        executor.submit(new ConnectTask());
    }
    
    public void disconnect()
    {
        send(SoapConstants.CLIENT_EXIT_MSG);
    }
    
    @Override
    public void stop()
    {
        executor.shutdown();
    }
    
    public class ConnectTask implements Runnable
    {
        
        @Override
        public void run()
        {
            Socket socket = null;
            try
            {
                socket = new Socket(host, port);
                
            }
            catch (IOException e)
            {
                LOG.e(e);
                // On failure sender stays null, so later sends do nothing.
                return;
            }
            sender = new SocketWriter(socket);
            reader = new SocketReader(socket, sender, SocketClient.this);
            executor.submit(sender);
            sender.post(SoapConstants.ENTER_MSG);
            executor.submit(reader);
        }
        
    }
}
