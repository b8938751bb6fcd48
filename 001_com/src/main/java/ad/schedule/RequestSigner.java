/*
 * Signs a request string; AdScheduleManager sends the result as the sign parameter.
 */
package ad.schedule;

public interface RequestSigner {
    String sign(String source);
}
