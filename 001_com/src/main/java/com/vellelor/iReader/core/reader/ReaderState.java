/*
 * Holds a read position and whether reading is moving forward. It lets the reader turn around on
 * the buffer without losing its place.
 */
package com.vellelor.iReader.core.reader;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ReaderState {
    boolean mIsForward; 
    int mPosition;

    public ReaderState(boolean isForward) {
        mIsForward = isForward;
    }

    public void init(ByteBuffer buf, boolean isForward) {
        mPosition = buf.position();
        mIsForward = isForward;
    }

    public final void set(int pos, boolean isForward) {
        mPosition = pos;
        mIsForward = isForward;
    }

    public final void setPosition(int value) {
        mPosition = value;
    }

    public final void savePosition(ByteBuffer buf) {
        mPosition = buf.position();
    }

    public final boolean isForward() {
        return mIsForward;
    }

    public final void isForward(boolean isForward) {
        mIsForward = isForward;
    }

    public final int getPosition() {
        return mPosition;
    }

    /**
     * Only a change from backward to forward moves the position, adding pos and moving buf to
     * match. For example, position 100 read backward with pos 40 resumes forward at 140. A second
     * forward call changes nothing.
     */
    public final void startForward(ByteBuffer buf, int pos) throws UnsupportedEncodingException {
        if (!mIsForward) {
            mPosition += pos;
            buf.position(mPosition);
        }
        mIsForward = true;
    }

    /**
     * Only a change from forward to backward moves the position, subtracting pos and moving buf to
     * match.
     */
    public final void startBack(ByteBuffer buf, int pos) throws UnsupportedEncodingException {
        if (mIsForward) {
            mPosition -= pos;
            buf.position(mPosition);
        }
        mIsForward = false;
    }
}
