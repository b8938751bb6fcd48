package com.torbedor.widget.anim.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import image.anim.AnimatedImageSource;

/**
 * GIF source decoded by the platform's Movie. The animation is sampled every FRAME_STEP ms, so a
 * "frame" is one sample; renderNextFrame's value packs the delay above the end-of-loop bit.
 */
public class AnimGif implements AnimatedImageSource {
    public static final int FRAME_STEP = 40;

    public volatile Movie movie;
    /** Playback position in ms. */
    public volatile int position;
    public final boolean oneShot;
    public float speed = 1f;

    public AnimGif(Movie movie, boolean oneShot) throws IOException {
        if (movie == null || movie.width() < 1 || movie.height() < 1) {
            throw new IOException("not a GIF image");
        }
        this.movie = movie;
        this.oneShot = oneShot;
    }

    public static AnimGif openFile(String path, boolean oneShot) throws IOException {
        return new AnimGif(Movie.decodeFile(path), oneShot);
    }

    /** Reads the descriptor from offset to its end. */
    public static AnimGif openFd(FileDescriptor fd, long offset, boolean oneShot) throws IOException {
        FileInputStream in = new FileInputStream(fd);
        in.getChannel().position(offset);
        return openStream(in, oneShot);
    }

    public static AnimGif openStream(InputStream in, boolean oneShot) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return openByteArray(out.toByteArray(), oneShot);
    }

    public static AnimGif openByteArray(byte[] bytes, boolean oneShot) throws IOException {
        return new AnimGif(Movie.decodeByteArray(bytes, 0, bytes.length), oneShot);
    }

    /** The whole buffer holds the image, whatever its position. */
    public static AnimGif openDirectByteBuffer(ByteBuffer buffer, boolean oneShot) throws IOException {
        ByteBuffer all = buffer.duplicate();
        all.rewind();
        byte[] bytes = new byte[all.remaining()];
        all.get(bytes);
        return openByteArray(bytes, oneShot);
    }

    private void drawAt(int timeMs, Bitmap bitmap) {
        Movie m = movie;
        if (m == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        m.setTime(timeMs);
        m.draw(new Canvas(bitmap), 0, 0);
    }

    /** Draws the current sample and moves on; the low bit is set when the loop ended. */
    @Override
    public synchronized long getBitmapBytes(Bitmap bitmap) {
        Movie m = movie;
        if (m == null) {
            return 1L;
        }
        drawAt(position, bitmap);
        int duration = m.duration();
        int next = position + FRAME_STEP;
        boolean end = duration <= 0 || next >= duration;
        position = end ? 0 : next;
        long delay = (long) (FRAME_STEP / speed);
        return (delay << 1) | (end ? 1L : 0L);
    }

    @Override
    public synchronized void renderFrame(int frameNr, Bitmap destBitmap) {
        drawAt(frameNr * FRAME_STEP, destBitmap);
    }

    @Override
    public void saveFrame(int frameNr, Bitmap bitmap) {
        renderFrame(frameNr, bitmap);
    }

    @Override
    public void recycle() {
        movie = null;
    }

    @Override
    public void reset() {
        position = 0;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public long getFrameTimeMillis() {
        return FRAME_STEP;
    }

    @Override
    public int getWidth() {
        Movie m = movie;
        return m == null ? 0 : m.width();
    }

    @Override
    public int getHeight() {
        Movie m = movie;
        return m == null ? 0 : m.height();
    }

    /** 1 for a one-shot image, 0 (endless) otherwise. */
    @Override
    public int getLoopCount() {
        return oneShot ? 1 : 0;
    }

    @Override
    public int getBitmapCount() {
        return getFrameCount();
    }

    @Override
    public int getFrameCount() {
        int duration = getDuration();
        return duration <= 0 ? 1 : (duration + FRAME_STEP - 1) / FRAME_STEP;
    }

    @Override
    public String getComment() {
        return "This is a gif format image";
    }

    @Override
    public boolean isRunning() {
        return movie != null;
    }

    @Override
    public void setSpeed(float speed) {
        if (speed > 0) {
            this.speed = speed;
        }
    }

    @Override
    public int getCurrentPosition() {
        return position;
    }

    @Override
    public int getDuration() {
        Movie m = movie;
        return m == null ? 0 : m.duration();
    }
}
