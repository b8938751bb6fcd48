/*
 * Reads a socket on a pool thread, collects the text in a buffer, cuts out each tagged frame and
 * hands it to MessageRouter. The loop ends at end of stream, on an exception, once an exit message
 * has been handled, or when the buffer passes 16384 characters. In each of these cases the finally
 * block closes the socket.
 */
package socketmsg;

import com.torbedor.iReader.tools.LOG;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.Socket;
import java.nio.CharBuffer;

/**
 * 负责读socket消息
 * 
 *
 */
public class SocketReader implements Runnable
{
    public Socket socket;
    public StringBuilder buffer = new StringBuilder();
    public SocketWriter sender;
    public MessageChannel channel;
    
    public SocketReader(Socket socket, SocketWriter sender, MessageChannel channel)
    {
        this.socket = socket;
        this.channel = channel;
        this.sender = sender;
    }
    
    public void run()
    {
        try
        {
            Reader in = new InputStreamReader(socket.getInputStream());
            CharBuffer cb = CharBuffer.allocate(8192);
            
            // read returns -1 only at end of stream; otherwise it blocks until characters arrive.
            while (in.read(cb) != -1)
            {
                cb.flip();
                buffer.append(cb.toString());
                // 提取消息
                String tmpSr = buffer.toString();
                // Once both tags are present, each complete frame is dispatched in turn; what
                // follows the last frame is kept from its BEGIN_TAG, otherwise cleared.
                if (tmpSr.indexOf(SoapConstants.BEGIN_TAG) != -1 && tmpSr.indexOf(SoapConstants.END_TAG) != -1)
                {
                    int begin;
                    while ((begin = buffer.indexOf(SoapConstants.BEGIN_TAG)) != -1)
                    {
                        // Worked example: for the buffer "<SOAP-BEGIN>enter</SOAP-END>", begin is
                        // 0 and END_TAG is found at 17; adding its 11 characters gives end 28,
                        // which covers the whole frame.
                        int end = buffer.indexOf(SoapConstants.END_TAG, begin + SoapConstants.BEGIN_TAG.length());
                        if (end == -1)
                        {
                            break;
                        }
                        end += SoapConstants.END_TAG.length();
                        if(MessageRouter.dispatchMessage(channel, sender, buffer.substring(begin, end)))
                        {
                            // An exit message was handled, so reading stops and the finally block
                            // closes the socket.
                            return;
                        }
                        buffer.delete(0, end);
                    }
                    //默认上面的标记是成对出现的
                    buffer.delete(0, begin == -1 ? buffer.length() : begin);
                }else if (tmpSr.indexOf(SoapConstants.BEGIN_TAG) != -1){
                	// Only a start tag has arrived, so the text before it is dropped and the
                	// partial frame is kept.
                	buffer.delete(0, buffer.indexOf(SoapConstants.BEGIN_TAG));
                }
                // Caps the buffer: once it passes 16384 characters without completing a frame, the
                // loop ends and the socket is closed.
                if (buffer.length()>1024*16){
                	break;
                }
            }
        }
        catch (Exception e)
        {
            LOG.E("log", e.getMessage());
        }
        finally
        {
            if (socket != null && !socket.isClosed())
            {
                try
                {
                    socket.close();
                }
                catch (IOException ex)
                {
                    LOG.E("log", ex.getMessage());
                }
            }
        }
    }
}
