/*
 * Hands one camera preview frame to a Handler. setHandler arms it. The next onPreviewFrame sends a
 * message with the camera resolution width as arg1, the height as arg2 and the raw frame bytes as
 * obj. It then clears the handler, so each setHandler call delivers at most one frame.
 */
package camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.tools.LOG;

import app.qrcode.CameraManager;

/**
 * 预览回调函数
 */
public class PreviewFrameHandler implements Camera.PreviewCallback {

    public Handler handler;
    public int messageWhat;
    public boolean keepCallback = false;

    public PreviewFrameHandler(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    public void setHandler(Handler handler, int messageWhat) {
        this.handler = handler;
        this.messageWhat = messageWhat;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point cameraResolution = CameraManager.getInstance().getCameraResolution();
        // Unless keepCallback is set, the callback detaches itself from the camera after this
        // frame.
        if (!keepCallback) {
            if (camera != null) {
                camera.setPreviewCallback(null);
            }
        }
        if (handler != null) {
            Message message = handler.obtainMessage(messageWhat, cameraResolution.x,
                    cameraResolution.y, data);
            message.sendToTarget();
            handler = null;
        } else {
            LOG.E("dalongTest", "Got preview callback, but no handler for it");
        }
    }
}
