package app.qrcode;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.torbedor.iReader.app.APP;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import i6.QrCodeReader;

/**
 * The scanner's decode thread: each preview frame (message 7005: obj the YUV frame, arg1/arg2 its
 * width and height) is decoded inside the framing square; a code found goes to the current screen
 * as 7003 with the zxing Result, nothing found asks for the next frame with 7004. 7006 ends the
 * thread.
 */
public final class DecodeThread extends Thread {

    public static final int MSG_DECODE = 7005;
    public static final int MSG_QUIT = 7006;
    public static final int MSG_DECODE_SUCCEEDED = 7003;
    public static final int MSG_DECODE_FAILED = 7004;

    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private final QrCodeReader qrReader = new QrCodeReader();
    private final MultiFormatReader productReader = new MultiFormatReader();
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private Handler handler;

    /**
     * formats null means QR codes and product codes; characterSet null leaves it to the codes.
     */
    public DecodeThread(Vector<BarcodeFormat> formats, String characterSet) {
        super("DecodeThread");
        Set<BarcodeFormat> set = EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
                BarcodeFormat.UPC_A, BarcodeFormat.UPC_E);
        if (formats != null && !formats.isEmpty()) {
            set = EnumSet.copyOf(formats);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, set);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        productReader.setHints(hints);
    }

    public Handler getHandler() {
        try {
            handlerReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    Result result = decode((byte[]) msg.obj, msg.arg1, msg.arg2,
                            CameraManager.get().getFramingRectInPreview());
                    Handler target = APP.getCurrHandler();
                    if (target != null) {
                        Message.obtain(target, result != null ? MSG_DECODE_SUCCEEDED : MSG_DECODE_FAILED, result).sendToTarget();
                    }
                } else if (msg.what == MSG_QUIT) {
                    Looper.myLooper().quit();
                }
            }
        };
        handlerReady.countDown();
        Looper.loop();
    }

    /**
     * The code in the luminance plane of a frame (within area, the whole frame when null), or
     * null when there is none: a QR code first, then a product code.
     */
    public Result decode(byte[] data, int width, int height, Rect area) {
        if (data == null) {
            return null;
        }
        Rect rect = area != null && area.right <= width && area.bottom <= height ? area : new Rect(0, 0, width, height);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        @SuppressWarnings("unchecked")
        Set<BarcodeFormat> formats = (Set<BarcodeFormat>) hints.get(DecodeHintType.POSSIBLE_FORMATS);
        if (formats.contains(BarcodeFormat.QR_CODE)) {
            try {
                return qrReader.decode(bitmap, hints);
            } catch (ReaderException e) {
                // not a QR code: try the product formats below
            }
        }
        try {
            return productReader.decodeWithState(bitmap);
        } catch (ReaderException e) {
            return null;
        } finally {
            productReader.reset();
        }
    }
}
