/*
 * Strips the frame tags from a received message and acts on the four exit messages. An exit
 * request is answered with its ace_ reply, the channel is stopped and an exit broadcast is posted.
 * An ace_ reply closes the writer and stops the channel. isAceExit lets the writer recognise the
 * ace_ replies after it sends them.
 */
package socketmsg;

import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.idea.ActionManager;

public class MessageRouter
{
    /**
     * 分发消息
     * 
     * @return 是否已处理退出消息
     */
    static public boolean dispatchMessage(MessageChannel channel, SocketWriter sender, String msg)
    {
        String message = msg;
        // replace removes every occurrence, so "<SOAP-BEGIN>client_exit</SOAP-END>" becomes
        // "client_exit".
        message = message.replace(SoapConstants.BEGIN_TAG, "");
        message = message.replace(SoapConstants.END_TAG, "");
        // 判断消息类型
        switch (message)
        {
            case SoapConstants.CLIENT_EXIT_MSG:
                // 发送回复
                sender.post(SoapConstants.ACE_CLIENT_EXIT_MSG);
                // 关闭连接
                channel.stop();
                // The peer address comes from the writer's socket and is passed on as the device
                // extra.
                broadcastExit(message, sender.socket.getInetAddress().toString());
                return true;
                
            case SoapConstants.ACE_CLIENT_EXIT_MSG:
                // 关闭连接
                sender.close();
                channel.stop();
                return true;
                
            case SoapConstants.SERVER_EXIT_MSG:
                // 发送回复
                sender.post(SoapConstants.ACE_SERVER_EXIT_MSG);
                // 关闭连接
                channel.stop();
                broadcastExit(message, sender.socket.getInetAddress().toString());
                return true;
                
            case SoapConstants.ACE_SERVER_EXIT_MSG:
                // 关闭连接
                sender.close();
                channel.stop();
                return true;
            default:
                break;
        }
        
        // False means the message was not an exit message, and the reader keeps reading.
        return false;
    }
    
    /**
     * 判断是否是退出信号
     */
    static public boolean isAceExit(String msg)
    {
        String message = msg;
        message = message.replace(SoapConstants.BEGIN_TAG, "");
        message = message.replace(SoapConstants.END_TAG, "");
        // 判断消息类型
        switch (message)
        {
            case SoapConstants.ACE_SERVER_EXIT_MSG:
                return true;
            case SoapConstants.ACE_CLIENT_EXIT_MSG:
                return true;
            default:
                break;
        }
        
        return false;
    }
    
    /**
     * 广播退出事件
     */
    static public void broadcastExit(final String msg, final String device)
    {
    	// Without a current handler, nothing is broadcast.
    	if (APP.getCurrHandler() == null) {
    		return;
    	}

        String action = null;
        switch (msg)
        {
            case SoapConstants.SERVER_EXIT_MSG:
                action = "ACTION_WIFI_SERVER_EXIT";
                break;
            case SoapConstants.CLIENT_EXIT_MSG:
                action = "ACTION_WIFI_CLIENT_EXIT";
                break;
            default:
                break;
        }
        // Only the two exit requests map to an action; any other message is ignored.
        if (action != null)
        {
            final String action_ = action;
            APP.getCurrHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    Intent exitIntent = new Intent(action_);
                    exitIntent.putExtra("device", device);
                    ActionManager.sendBroadcast(exitIntent);
                }
            });
        }
    }
}
