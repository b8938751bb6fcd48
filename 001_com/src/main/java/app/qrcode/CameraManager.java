package app.qrcode;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import java.io.IOException;
import java.util.List;

import camera.AutoFocusHandler;
import camera.PreviewFrameHandler;

/**
 * The back camera for the scanner: opens it onto the preview surface, hands single preview frames
 * and auto-focus results to handlers, and knows the framing square the user aims with.
 */
public final class CameraManager {

    private static CameraManager sInstance;

    private Camera camera;
    private Point cameraResolution;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private boolean previewing;
    private final PreviewFrameHandler previewCallback = new PreviewFrameHandler(false);
    private final AutoFocusHandler autoFocusCallback = new AutoFocusHandler();

    public static synchronized CameraManager get() {
        if (sInstance == null) {
            sInstance = new CameraManager();
        }
        return sInstance;
    }

    public static CameraManager getInstance() {
        return get();
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            if (size != null) {
                cameraResolution = new Point(size.width, size.height);
            }
        }
        camera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewCallback.setHandler(null, 0);
            autoFocusCallback.setHandler(null, 0);
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to handler as message what (obj the frame, arg1/arg2 its size).
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewCallback.setHandler(handler, what);
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    public synchronized void requestAutoFocus(Handler handler, int what) {
        if (camera != null && previewing) {
            autoFocusCallback.setHandler(handler, what);
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                LOG.e(e);
            }
        }
    }

    /**
     * The square, 5/8 of the screen's shorter side, centred, that the viewfinder draws.
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            Context context = APP.getAppContext();
            if (context == null) {
                return null;
            }
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int side = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
            int left = (dm.widthPixels - side) / 2;
            int top = (dm.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The framing square in preview-frame coordinates (the frame is landscape, the screen
     * portrait); null while the camera is closed.
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect rect = getFramingRect();
            if (rect == null || cameraResolution == null) {
                return null;
            }
            DisplayMetrics dm = APP.getAppContext().getResources().getDisplayMetrics();
            int screenW = Math.min(dm.widthPixels, dm.heightPixels);
            int screenH = Math.max(dm.widthPixels, dm.heightPixels);
            int frameW = Math.max(cameraResolution.x, cameraResolution.y);
            int frameH = Math.min(cameraResolution.x, cameraResolution.y);
            framingRectInPreview = new Rect(rect.top * frameW / screenH, rect.left * frameH / screenW,
                    rect.bottom * frameW / screenH, rect.right * frameH / screenW);
        }
        return framingRectInPreview;
    }

    public synchronized Point getCameraResolution() {
        return cameraResolution;
    }

    public synchronized void openFlashLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public synchronized void closeFlashLight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            LOG.e(e);
        }
    }
}
