/*
 * Send-and-stop contract shared by the socket server and client.
 */
package socketmsg;

/**
 * 消息通道幕话
 * 
 *
 */
public interface MessageChannel
{
    /**
     * 服务端：发送消息到客户端 
     * 客户端：发送消息到服务端
     */
    public void send(String msg);
    
    public void stop();
}
