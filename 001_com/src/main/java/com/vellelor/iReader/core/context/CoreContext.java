/*
 * Holds the core state shared by a text reader: the char reader whose byte buffer it exposes, a
 * memory pool, a 512-entry float array for character widths, and the stream offset of the current
 * text block. The reader can be passed to the constructor or set later with setReader, and
 * getByteBuffer needs it to be set first. recycleMem returns pooled memory and, when debug mode is
 * on, prints the capacity and size of the text and style pools.
 */
package com.vellelor.iReader.core.context;

import com.vellelor.iReader.core.reader.CharReader;
import com.vellelor.iReader.core.utility.Pools;
import com.vellelor.iReader.data.UserData;

import java.nio.ByteBuffer;

/**
 * 核心的context,包括了reader,内存池和字符宽度缓冲
 * 
 */
public class CoreContext {

    public int mPosInStream; // 在文件中此文本块的偏移量

    public Pools mPool;

    public float[] mWidths;

    public CharReader mCharReader;

    /**
     * Build context with params
     * 
     * @param reader
     *            the char reader
     */
    public CoreContext(CharReader reader) {
        mWidths = new float[512];
        mPool = new Pools();
        mCharReader = reader;

    }

    /**
     * Build empty context
     */
    public CoreContext() {
        mWidths = new float[512];
        mPool = new Pools();

    }

    /**
     * Set CharReader
     * 
     * @param reader
     *            the char reader
     */
    public final void setReader(CharReader reader) {
        mCharReader = reader;
    }

    /**
     * Return the buffer of reader
     * 
     * @return byte buffer
     */
    public final ByteBuffer getByteBuffer() {
        // Delegates to the reader, so if the empty constructor was used and setReader was never
        // called this throws NullPointerException.
        return mCharReader.getByteBuffer();
    }

    public final void reset() {

    }

    /**
     * Recycle memory
     */
    public final void recycleMem() {
        mPool.recycleMem();
        if (UserData.mIsDebug) {
            System.out.println("***DEBUG [Blocks:recycleMem]" + 
                            "  TextBlock:" + mPool.mTextPool.capacity() +
                            ":" + mPool.mTextPool.size() +
                            "  StylBlock:" + mPool.mTextStylePool.capacity() +
                            ":" + mPool.mTextStylePool.size());
        }
    }

}
