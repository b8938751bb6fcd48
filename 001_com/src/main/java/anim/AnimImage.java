/*
 * Wraps an animated-image decoder, choosing WebP or GIF decoding from the source's header, and
 * serializes all later access to that decoder. Each static factory probes the first bytes of a
 * file, descriptor, stream, array or buffer with AnimImageUtils. It hands WebP data to AnimWebp
 * and anything else to AnimGif, and records which path was taken in the webp flag. The instance
 * methods are synchronized on the AnimImage, so a render thread calling renderNextFrame and other
 * threads calling start, reset or recycle never reach the decoder at the same time.
 */
package anim;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;

import com.torbedor.widget.anim.utils.AnimGif;
import com.torbedor.widget.anim.utils.AnimWebp;

import image.anim.AnimImageUtils;
import image.anim.AnimatedImageSource;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Animation Image
 */
public final class AnimImage {
    public boolean webp;
    public AnimatedImageSource decoder;

    public AnimImage(AnimatedImageSource decoder, boolean webp) {
        this.decoder = decoder;
        this.webp = webp;
    }

    /**
     * Opens a stream over the asset only to probe its header; the asset descriptor itself is
     * closed in the finally block on both paths, and a failure while closing is printed rather
     * than thrown.
     */
    public static AnimImage fromAssetFileDescriptor(AssetFileDescriptor assetFileDescriptor, boolean ourOneShot) throws IOException {
        BufferedInputStream inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
        try {
            if (AnimImageUtils.isWebpStream(inputStream, false)) {
                return new AnimImage(AnimWebp.decodeStream(inputStream), true);
            } else {
                // The GIF decoder reads the descriptor directly at the start offset. Closing the
                // probe stream closes the descriptor too, so it is closed only after decoding.
                AnimImage image = new AnimImage(AnimGif.openFd(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), ourOneShot), false);
                inputStream.close();
                return image;
            }
        } finally {
            try {
                assetFileDescriptor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Probes through a new stream over the descriptor; for GIF the decoder is given the descriptor
     * and offset, and the probe stream is closed afterwards even if opening fails.
     */
    public static AnimImage fromFileDescriptor(FileDescriptor fileDescriptor, long offset, boolean ourOneShot) throws IOException {
        BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(fileDescriptor));
        if (AnimImageUtils.isWebpStream(inputStream, false)) {
            return new AnimImage(AnimWebp.decodeStream(inputStream), true);
        } else {
            try {
                return new AnimImage(AnimGif.openFd(fileDescriptor, offset, ourOneShot), false);
            } finally {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * For GIF the file is opened again by path inside AnimGif, so the probe stream only serves the
     * header check and is closed in the finally block.
     */
    public static AnimImage fromPath(String path, boolean ourOneShot) throws IOException {
        BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(path));
        if (AnimImageUtils.isWebpStream(inputStream, false)) {
            return new AnimImage(AnimWebp.decodeStream(inputStream), true);
        } else {
            try {
                return new AnimImage(AnimGif.openFile(path, ourOneShot), false);
            } finally {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Streams without mark support are rejected before anything is read; both decoders then take
     * the same stream object after the header probe.
     */
    public static AnimImage fromInputStream(InputStream inputStream, boolean markSupported) throws IOException {
        if (!inputStream.markSupported()) {
            throw new IllegalArgumentException("InputStream does not support marking");
        }
        if (AnimImageUtils.isWebpStream(inputStream, false)) {
            return new AnimImage(AnimWebp.decodeStream(inputStream), true);
        } else {
            return new AnimImage(AnimGif.openStream(inputStream, markSupported), false);
        }
    }

    public static AnimImage fromByteArray(byte[] bytes, boolean markSupported) throws IOException {
        // Only the first 12 bytes are checked; copyOfRange pads an array shorter than that with
        // zeros instead of throwing.
        if (AnimImageUtils.isWebpHeader(Arrays.copyOfRange(bytes, 0, 12))) {
            return new AnimImage(AnimWebp.decodeBytes(bytes), true);
        } else {
            return new AnimImage(AnimGif.openByteArray(bytes, markSupported), false);
        }
    }

    public static AnimImage fromByteBuffer(ByteBuffer bytes, boolean enableDefaultLoop) throws IOException {
        // Reads 12 bytes from the buffer's current position, advancing it by 12, and throws
        // BufferUnderflowException if fewer remain.
        byte[] header = new byte[12];
        bytes.get(header);
        if (!AnimImageUtils.isWebpHeader(header)) {
            return new AnimImage(AnimGif.openDirectByteBuffer(bytes, enableDefaultLoop), false);
        } else {
            // Decodes the whole backing array regardless of position, so this path needs a
            // writable, array-backed buffer; array() throws otherwise.
            return new AnimImage(AnimWebp.decodeBytes(bytes.array()), true);
        }
    }

    public synchronized long getByteCount() {
        return decoder.getFrameTimeMillis();
    }

    public synchronized String getComment() {
        return decoder.getComment();
    }

    public synchronized int getCurrentPosition() {
        return decoder.getCurrentPosition();
    }

    public synchronized int getFrameCount() {
        return decoder.getBitmapCount();
    }

    public synchronized int getHeight() {
        return decoder.getHeight();
    }

    public synchronized int getLoopCount() {
        return decoder.getFrameCount();
    }

    /**
     * Releases the decoder on collection; super.finalize runs even if recycle throws.
     */
    @Override
    public void finalize() throws Throwable {
        try {
            recycle();
        } finally {
            super.finalize();
        }
    }

    public synchronized int getWidth() {
        return decoder.getWidth();
    }

    public synchronized int getDuration() {
        return decoder.getDuration();
    }

    public synchronized int getFrameDelay() {
        return decoder.getLoopCount();
    }

    public synchronized boolean isLooping() {
        return decoder.isRunning();
    }

    public synchronized boolean isWebp() {
        return webp;
    }

    public synchronized void recycle() {
        decoder.recycle();
    }

    /**
     * Advances the decoder by one frame into the given bitmap; AnimRenderTask splits the returned
     * long into a frame delay and, for GIF, an end flag in the low bit.
     */
    public synchronized long renderNextFrame(Bitmap bitmap) {
        return decoder.getBitmapBytes(bitmap);
    }

    public synchronized void reset() {
        decoder.reset();
    }

    public synchronized void start() {
        decoder.start();
    }

    public synchronized void advance() {
        decoder.stop();
    }

    public synchronized void renderFrameAt(int index, Bitmap bitmap) {
        decoder.renderFrame(index, bitmap);
    }

    public synchronized void drawFrameAt(int index, Bitmap bitmap) {
        decoder.saveFrame(index, bitmap);
    }

    public synchronized void setScale(float scale) {
        decoder.setSpeed(scale);
    }
}
