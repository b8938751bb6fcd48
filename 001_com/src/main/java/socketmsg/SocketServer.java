/*
 * Server end of the channel. start runs AcceptTask on a ten-thread pool, which listens on the
 * port, gives each accepted socket its own reader and writer tasks, and records the writer by
 * remote address. send posts to every recorded writer. Sending server_exit, as shutdownAll does,
 * stops the server and, 500 ms later, closes all writers, the listening socket and the pool on the
 * handler's thread.
 */
package socketmsg;

import android.os.Handler;

import com.torbedor.iReader.tools.LOG;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class SocketServer implements MessageChannel
{
    
    public int port;
    
    public volatile boolean stopped;
    
    public volatile ServerSocket serverSocket;
    
    /**
     * One writer per client, keyed by remote address. A second connection from the same address
     * replaces the earlier entry, which is then closed.
     */
    public ConcurrentHashMap<String, SocketWriter> clients = new ConcurrentHashMap<String, SocketWriter>();
    
    public ExecutorService executor;
    
    public Handler handler;
    
    public SocketServer(int port)
    {
        this.port = port;
        executor = Executors.newFixedThreadPool(10);
        // new Handler() needs a Looper on the constructing thread, and the delayed close in send
        // runs on that thread.
        handler = new Handler();
        
    }
    
    public class AcceptTask implements Runnable
    {
        
        @Override
        public void run()
        {
            try
            {
                serverSocket = new ServerSocket(port);
                // After stop, accept still blocks until a connection arrives or serverSocket is
                // closed.
                while (!stopped)
                {
                    Socket socket = serverSocket.accept();
                    SocketWriter sender = new SocketWriter(socket);
                    SocketReader reader = new SocketReader(socket, sender, SocketServer.this);
                    try
                    {
                        executor.submit(reader);
                        executor.submit(sender);
                    }
                    catch (RejectedExecutionException e)
                    {
                        socket.close();
                        // After shutdown the submit is rejected, so the new socket is closed and
                        // rethrowing ends the accept loop.
                        throw e;
                    }
                    // A writer is registered only after the pool has accepted both of its tasks.
                    SocketWriter old = clients.put(socket.getInetAddress().toString(), sender);
                    if (old != null)
                    {
                        // The replaced writer's thread is woken so it exits, and closing its
                        // socket also ends the blocked read of the matching reader.
                        old.close();
                        old.socket.close();
                    }
                }
            }
            catch (Exception e)
            {
                LOG.e(e);
            }
            finally
            {
                try
                {
                    if (serverSocket != null)
                    {
                        serverSocket.close();
                    }
                }
                catch (Exception e)
                {
                    LOG.e(e);
                }
            }
            
        }
        
    }
    
    @Override
    public void send(final String msg)
    {
        Collection<SocketWriter> values = clients.values();
        for (SocketWriter sw : values)
        {
            // post keeps only the latest pending message for each writer.
            sw.post(msg);
        }
        
        if(SoapConstants.SERVER_EXIT_MSG.equals(msg))
        {
            // Stops the server first; the 500 ms delay gives the writer threads time to send the
            // exit message.
            stop();
            
            // 延时关闭所有连接
            handler.postDelayed(new Runnable()
            {
                
                @Override
                public void run()
                {
                    try
                    {
                        for (SocketWriter sw : clients.values())
                        {
                            sw.close();
                        }
                        clients.clear();
                        // Closing the listening socket unblocks accept, so AcceptTask exits.
                        serverSocket.close();
                        //SocketWriter close后会主动退出run()，这里显示关掉线程池
                        executor.shutdown();
                    }
                    catch (Exception e)
                    {
                        LOG.e(e);
                    }
                }
            }, 500);
        }
    }
    
    public void start()
    {
        executor.submit(new AcceptTask());
    }
    
    public void shutdownAll()
    {
        send(SoapConstants.SERVER_EXIT_MSG);
    }
    
    @Override
    public void stop()
    {
        stopped = true;
        executor.shutdown();
        
    }
}
