/*
 * Plain holder for a request's sign, client and timestamp strings. toString prints all three
 * quoted, e.g. RequestHeaderParam{sign='a', client='b', timestamp='c'}.
 */
package app.sign;

public class RequestHeaderParam {
    public String sign;
    public String client;
    public String timestamp;

    @Override
    public String toString() {
        return "RequestHeaderParam{" +
                "sign='" + sign + '\'' +
                ", client='" + client + '\'' +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }
}
