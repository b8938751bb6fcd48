/*
 * Keeps a pool of PaintBlock objects in a growable array so that blocks can be reused across
 * layouts instead of being created again. Slots below mSize hold allocated blocks, and the first
 * mUsed of them are handed out. use() either reuses the next allocated block or creates a new one.
 * Callers rewind with used(int), shrink the pool with free, setSize or recycleMem, and compact
 * entries with the two remove overloads, which copy later blocks' fields down over earlier ones
 * while rebasing their offsets.
 */
package com.vellelor.iReader.core.block;

public class PaintBlockArray
{
    /**
     * Count of slots that hold allocated blocks; use() keeps mUsed at or below it.
     */
    int mSize;
    int mUsed;
    PaintBlock[] mData;

    public PaintBlockArray()
    {
        mSize = 0;
        mUsed = 0;
        mData = new PaintBlock[128];
    }

    public PaintBlockArray(int size)
    {
        mData = new PaintBlock[size];
        mSize = 0;
        mUsed = 0;
    }

    /**
     * Only in-use slots below mUsed are returned; any other index gives null, even when an
     * allocated block sits in that slot.
     */
    public final PaintBlock get(int index)
    {
        if (index >= 0 && index < mUsed)
        {
            return mData[index];
        }

        return null;
    }

    public final int size()
    {
        return mSize;
    }

    public final int used()
    {
        return mUsed;
    }

    public final int capacity()
    {
        return mData.length;
    }

    /**
     * When every allocated block is in use, a new one is appended, and a full array first grows by
     * 32 slots. Otherwise the block at mUsed is reused as it is, still carrying its old field
     * values.
     */
    public final PaintBlock use()
    {
        PaintBlock p;

        if (mUsed >= mSize) {
            p = new PaintBlock();

            if (mSize + 1 > mData.length) {
                PaintBlock[] data = new PaintBlock[mData.length + 32];
                System.arraycopy(mData, 0, data, 0, mSize);
                mData = data;
            }

            mData[mSize++] = p;
        }
        else
        {
            p = mData[mUsed];
        }

        mUsed++;
        return p;
    }

    /**
     * Ignored when new_used is negative or not below mSize, so with mSize 5 a call with 5 changes
     * nothing.
     */
    public final void used(int new_used)
    {
        if (new_used >= mSize || new_used < 0) {
            return;
        }

        mUsed = new_used;
    }

    /**
     * Drops the blocks from new_size up to mSize and clamps mUsed so it never points past the new
     * size.
     */
    public final void free(int new_size)
    {
        if (new_size >= mSize || new_size < 0) {
            return;
        }

        for (int i = new_size; i < mSize; ++i) {
            mData[i] = null;
        }

        mSize = new_size;

        if (mUsed > new_size) {
            mUsed = new_size;
        }
    }

    public final void clear()
    {
        for (int i = 0; i < mData.length; ++i) {
            mData[i] = null;
        }

        mSize = 0;
        mUsed = 0;
    }

    /**
     * The argument is not read. Allocated but unused blocks are released, and the array is cut to
     * mSize + 64 slots when more than 256 would be spare; the new mSize is returned.
     */
    public final int setSize(int newSize)
    {
        for (int i = mUsed; i < mSize; ++i) {
            mData[i] = null;
        }

        mSize = mUsed;

        if (mData.length - mSize > 256) {
            PaintBlock[] data = new PaintBlock[mSize + 64];
            System.arraycopy(mData, 0, data, 0, mSize);
            mData = data;
        }

        return mSize;
    }

    /**
     * Once more than 256 blocks are spare, at most 64 are kept beyond mUsed, so mUsed 10 and mSize
     * 300 give mSize 74; the array is then trimmed the same way.
     */
    public final void recycleMem()
    {
        if (mSize - mUsed > 256) {
            for (int i = mUsed + 64; i < mSize; ++i) {
                mData[i] = null;
            }

            mSize = mUsed + 64;
        }

        if (mData.length - mSize > 256) {
            PaintBlock[] data = new PaintBlock[mSize + 64];
            System.arraycopy(mData, 0, data, 0, mSize);
            mData = data;
        }
    }

    /**
     * Copies each block from src onward down to dest, subtracting startChar from its char bounds
     * and startPos from its space bounds, then lowers mUsed by src. Fields are copied into the
     * existing blocks, so no object changes slot.
     */
    public void remove(int src, int dest, int startPos, int startChar)
    {
        PaintBlock source;
        PaintBlock target;

        for (int i = src; i < mUsed; i++, dest++) {
            source = mData[i];
            target = mData[dest];
            target.mBlock = source.mBlock;
            target.mWidth = source.mWidth;
            target.mEndChar = (short)(source.mEndChar - startChar);
            target.mStartChar = (short)(source.mStartChar - startChar);
            target.mSpaceS = (short)(source.mSpaceS - startPos);
            target.mSpaceE = (short)(source.mSpaceE - startPos);
        }

        mUsed -= src;
    }

    /**
     * Works like the other overload but leaves the char bounds unchanged and rebases only the
     * space bounds by startPos.
     */
    public void remove(int last, int startPage, int startPos)
    {
        PaintBlock source;
        PaintBlock target;

        for (int i = last; i < mUsed; i++, startPage++) {
            source = mData[i];
            target = mData[startPage];
            target.mBlock = source.mBlock;
            target.mWidth = source.mWidth;
            target.mEndChar = source.mEndChar;
            target.mStartChar = source.mStartChar;
            target.mSpaceS = (short)(source.mSpaceS - startPos);
            target.mSpaceE = (short)(source.mSpaceE - startPos);
        }

        mUsed -= last;
    }
}
