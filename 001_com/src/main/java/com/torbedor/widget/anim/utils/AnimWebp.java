/*
 * Decodes an animated WebP image through native code and renders its frames one after another into
 * a caller's Bitmap. decodeBytes asks the native side for size, loop count, frame count and a
 * frame duration, checks them, and then creates a native handle that is kept in nativePtr.
 * getBitmapBytes renders the next 1-based frame through that handle and advances currentFrame,
 * wrapping after the last frame. recycle frees the handle, while the source bytes stay in data for
 * the object's lifetime.
 */
package com.torbedor.widget.anim.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import image.anim.AnimatedImageSource;
import image.anim.NativeLibraryLoader;

public class AnimWebp implements AnimatedImageSource {

    public final static String TAG = "AnimWebp";

    static {
        // Loads the native library once, when the class is initialised, before any of the native
        // methods below can be called.
        NativeLibraryLoader.loadNativeLibrary("UiControl");
    }

    /**
     * Holds the native decoder handle from webPCreateAnim, and recycle sets it to 0 after freeing
     * it. volatile makes each write visible to other threads.
     */
    public volatile long nativePtr;
    public volatile int currentFrame = 1;

    public final int width;
    public final int height;
    public final int frameCount;
    public final long dataSize;
    public final int loopCount;
    public final int[] durations;
    public final int frameRate;
    public final byte[] data;

    /**
     * One-element arrays holding width and height, passed to webPRenderFrame on every frame so no
     * arrays are allocated per call.
     */
    public final int[] widthRef;
    public final int[] heightRef;

    public AnimWebp(long nativePtr, int width, int height, int frame, long dataSize, int loopCount, int frameRate, int[] durations,
                     byte[] data) {
        this.nativePtr = nativePtr;
        this.width = width;
        this.height = height;
        this.frameCount = frame;
        this.dataSize = dataSize;
        this.loopCount = loopCount;
        this.frameRate = frameRate;
        this.durations = durations;
        this.data = data;
        this.widthRef = new int[]{
                width
        };
        this.heightRef = new int[]{
                height
        };
    }

    public static AnimWebp decodeStream(InputStream stream) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Copies the stream into memory in 100-byte chunks and decodes the whole buffer. The
        // stream is closed whether decoding succeeds or throws, and errors while closing are
        // printed rather than thrown.
        byte[] buffer = new byte[100];
        int len;
        try {
            while ((len = stream.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, len);
            }

            return decodeBytes(baos.toByteArray());
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static AnimWebp decodeBytes(byte[] bytes) {
        if (bytes == null || bytes.length < 1) {
            throw new NullPointerException("bytes can not be empty and length must be > 0");
        }
        final long dataSize = bytes.length;
        // These single-element arrays act as output parameters that webPGetInfoAnim fills.
        final int[] width = {0};
        final int[] height = {0};
        final int[] loopCount = {0};
        final int[] frame = {0};
        final int[] durations = {0};
        webPGetInfoAnim(bytes, bytes.length, width, height, loopCount, frame, durations);
        // A missing or non-positive duration becomes 24, which then serves as frameRate and as the
        // value that getDuration and getBitmapBytes return. For example, a reported 0 yields 24
        // for every frame.
        if (durations[0] < 1) {
            durations[0] = 24;
        }
        // Validation runs before createAnim, so no native handle is made for data that reports no
        // size or no frames.
        if (width[0] < 1 || height[0] < 1 || frame[0] < 1) {
            throw new IllegalArgumentException("width and height and frameCount must be > 0");
        }

        // The durations array is stored, and its first entry also fills frameRate.
        return new AnimWebp(AnimWebp.createAnim(bytes, dataSize), width[0], height[0], frame[0], dataSize, loopCount[0],
                durations[0], durations, bytes);

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void reset() {

    }

    @Override
    public void recycle() {
        // Frees the native handle and zeroes the field, so it no longer holds the freed address.
        release(nativePtr);
        nativePtr = 0;
    }

    @Override
    public int getFrameCount() {
        return -1;
    }

    @Override
    public boolean isRunning() {
        return nativePtr == 0;
    }

    @Override
    public long getBitmapBytes(Bitmap bitmap) {
        // Frames are 1-based; wrap around after the last one
        if((currentFrame) > frameCount){
            currentFrame = 1;
        }
        // Example with frameCount 3: calls render frames 1, 2 and 3, after which currentFrame
        // reads 4, so the next call resets it to 1.
        webPRenderFrame(nativePtr, currentFrame, widthRef, heightRef, bitmap);
        ++currentFrame;
        // Every frame reports the same delay, the single duration read at decode time.
        return durations[0];
    }

    @Override
    public int getCurrentPosition() {
        return currentFrame;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getBitmapCount() {
        // Returns the frame count that decodeBytes checked to be at least 1.
        return frameCount;
    }

    public static final native long webPCreateAnim(byte[] data, long dataSize);

    public static final native boolean webPFree(long nativePtr);

    public static final native boolean webPGetInfoAnim(byte[] data, long dataSize, int[] width, int[] height, int[]
            loopCount, int[] frameCount, int[] durations);

    /**
     * static synchronized locks on the AnimWebp class, so renders from all instances run one at a
     * time.
     */
    public static final synchronized native boolean webPRenderFrame(long nativePtr, int decoderNumber, int[] width, int[]
            height, Bitmap outBitmap);


    public static void release(long ptr) {
        webPFree(ptr);
    }

    /**
     * Returns the native handle that the constructor stores in nativePtr.
     */
    public static long createAnim(byte[] data, long size) {
        return AnimWebp.webPCreateAnim(data, size);
    }

    @Override
    public int getDuration() {
        return durations[0];
    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public void renderFrame(int position, Bitmap bitmap) {

    }

    @Override
    public void saveFrame(int position, Bitmap bitmap) {

    }

    @Override
    public int getLoopCount() {
        // Returns the loop count as reported by webPGetInfoAnim, without any check.
        return loopCount;
    }

    @Override
    public String getComment() {
        return "This is a webp format image";
    }

    @Override
    public long getFrameTimeMillis() {
        return 0;
    }

    @Override
    public String toString() {
        // mDuration shows frameRate, which decodeBytes sets to durations[0], and mCount shows the
        // next frame to render.
        return "AnimHanlder{" +
                "mAnimPtr=" + nativePtr +
                ", mCount=" + currentFrame +
                ", mWidth=" + width +
                ", mHeight=" + height +
                ", mImageCount=" + frameCount +
                ", mSize=" + dataSize +
                ", mLoopCount=" + loopCount +
                ", mDuration=" + frameRate +
                ", mIsWebp=true" +
                "}";
    }
}
