/*
 * Relays camera auto-focus results to a Handler: after setHandler stores a target and message
 * code, each onAutoFocus call posts that code with the boxed success flag as obj, 1.5 seconds
 * later; with no target it only logs.
 */
package camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.tools.LOG;

/**
 * 自动对焦处理
 */
public final class AutoFocusHandler implements Camera.AutoFocusCallback {

    /**
     * 自动对焦结果消息的延迟发送时间
     */
    public static final long FOCUS_DELAY_MS = 1500L;
    public int messageWhat;
    public Handler handler;

    public void setHandler(Handler handler, int messageWhat) {
        this.handler = handler;
        this.messageWhat = messageWhat;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (handler != null) {
            Message message = handler.obtainMessage(messageWhat, success);
            handler.sendMessageDelayed(message, FOCUS_DELAY_MS);
        } else {
            LOG.E("dalongTest", "Got auto-focus callback, but no handler for it");
        }
    }
}
