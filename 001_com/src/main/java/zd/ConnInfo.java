/*
 * Mutable holder for one connection target: address, port, attempt count and hostname.
 */
package zd;

public class ConnInfo {

    public String ip;
    public int port;
    public int attempts;
    public String hostname;
}
