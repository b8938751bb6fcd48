/*
 * Holds server settings as plain strings; sizes and day counts are not parsed here.
 */
package app.stats.upload;

public class ServerConfig {
    
    /** 上报的服务器地址 */
    public String uploadUrl;
    
    /** 单条事件最大消息量 */
    public String messageSize;
    
    /** 文件在手机上最长的保存天数 */
    public String reserveDays;
    
    /** 允许上报的网络类型 */
    public String networkType;
}
