package e9;

/**
 * Strings default to empty. timestamp and port start at 0.
 */
public class EndpointInfo {

    /*
     * host
     */
    public String host = "";
    /*
     * scheme
     */
    public String scheme = "";
    /*
     * 邮箱
     */
    public String email = "";
    /*
     * 令牌
     */
    public String token = "";
    /*
     * 区域
     */
    public String region = "";
    /*
     * 时间戳
     */
    public long timestamp;
    /*
     * 端口
     */
    public int port;

}
