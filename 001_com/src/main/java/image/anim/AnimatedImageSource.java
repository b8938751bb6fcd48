/*
 * Describes an animated image source that renders numbered frames into bitmaps supplied by the
 * caller. It reports size, frame, bitmap and loop counts and playback timing, and its start, stop,
 * reset and recycle calls control its lifecycle.
 */
package image.anim;

import android.graphics.Bitmap;

public interface AnimatedImageSource {
    void renderFrame(int frameNr, Bitmap destBitmap);

    void recycle();

    void reset();

    void saveFrame(int frameNr, Bitmap bitmap);

    void start();

    void stop();

    long getBitmapBytes(Bitmap bitmap);
    int getWidth();
    int getHeight();
    int getLoopCount();
    int getBitmapCount();
    int getFrameCount();
    String getComment();

    boolean isRunning();

    long getFrameTimeMillis();
    void setSpeed(float speed);
    int getCurrentPosition();
    int getDuration();
}
