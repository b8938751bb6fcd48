/*
 * Callback receiving a request, an integer event type and a payload object.
 */
package net.jalvovia;

import com.torbedor.net.BaseHttpRequest;

public interface HttpEventListener {
    public void onHttpEvent(BaseHttpRequest request, int type, Object data);
}
