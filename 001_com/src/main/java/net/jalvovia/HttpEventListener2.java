/*
 * Callback receiving an integer event type and its payload, without the request.
 */
package net.jalvovia;

public interface HttpEventListener2 {
    public void onHttpEvent(int type, Object data);
}
