/*
 * Callback to which FileUploader forwards each channel event type and its payload.
 */
package net.jalvovia;

public interface UploadEventListener {
    public void onEvent(int type, Object data);
}
