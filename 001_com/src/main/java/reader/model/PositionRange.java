/*
 * A text range between two Positon values, each made of chapter index, stream block index and
 * offset. Ranges are compared either field by field (contains) or through the single long from
 * getPositionLong (intersect, includes, isAfterEnd, isBeforeStart). setPosition copies fields into
 * the range's own start and end objects instead of keeping the passed object. In every accessor,
 * the boolean isStart picks which end is read or written.
 */
package reader.model;

import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.tools.LOG;

public class PositionRange {
    public Positon start;
    public Positon end;

    public PositionRange() {
        this.start = new Positon();
        this.end = new Positon();
    }

    public static PositionRange create(String rep) {
        return new PositionRange();
    }

    /**
     * Both tests use >=, so ranges that only touch give null: 10–20 and 20–30 give null. For 10–20
     * and 15–30, the later start (15) and the earlier end (20) are copied into a new range.
     */
    public static PositionRange intersect(PositionRange range1, PositionRange range2) {

        long start1 = range1.start.getPositionLong();
        long end1 = range1.end.getPositionLong();
        long start2 = range2.start.getPositionLong();
        long end2 = range2.end.getPositionLong();
        if (start1 >= end2 || start2 >= end1) {
            return null;
        }

        PositionRange range = new PositionRange();
        if (start1 < start2) {
            range.setPosition(true, range2.start);
        } else {
            range.setPosition(true, range1.start);
        }
        if (end1 > end2) {
            range.setPosition(false, range2.end);
        } else {
            range.setPosition(false, range1.end);
        }

        return range;
    }

    public String getPositionString(boolean isStart) {
        return isStart ? start.getPositionString() : end.getPositionString();
    }

    @Override
    public boolean equals(Object obj) {
        PositionRange other = (PositionRange) obj;
        return this.start.equals(other.start) && this.end.equals(other.end);
    }

    /**
     * Checks chapter, then block, then offset against each end, and both ends are inclusive. With
     * start (2,0,5) and end (2,3,0), position (2,0,4) fails on offset, while (2,1,99) passes
     * because offset is only checked on the boundary block.
     */
    public boolean contains(Positon position) {
        if (this.start.mChapIndex > position.mChapIndex) {
            return false;
        }
        if (this.end.mChapIndex < position.mChapIndex) {
            return false;
        }
        if (this.start.mChapIndex == position.mChapIndex
                && this.start.mStreamBlockIndex > position.mStreamBlockIndex) {
            return false;
        }
        if (this.start.mChapIndex == position.mChapIndex
                && this.start.mStreamBlockIndex == position.mStreamBlockIndex    // 起始行
                && this.start.mOffset > position.mOffset) {
            return false;
        }
        if (this.end.mChapIndex == position.mChapIndex
                && this.end.mStreamBlockIndex < position.mStreamBlockIndex) {
            return false;
        }
        if (this.end.mChapIndex == position.mChapIndex
                && this.end.mStreamBlockIndex == position.mStreamBlockIndex    // 结束行
                && this.end.mOffset < position.mOffset) {
            return false;
        }
        return true;
    }

    /**
     * Strict test: a position equal to end is not after it.
     */
    public boolean isAfterEnd(Positon position) {
        return position.getPositionLong() > this.end.getPositionLong();
    }

    /**
     * Strict test: a position equal to start is not before it.
     */
    public boolean isBeforeStart(Positon position) {
        return position.getPositionLong() < this.start.getPositionLong();
    }

    /**
     * Same inclusive test as contains, but made on the combined long values.
     */
    public boolean includes(Positon position) {
        long pos = position.getPositionLong();
        long posStart = this.start.getPositionLong();
        long posEnd = this.end.getPositionLong();
        return pos >= posStart && pos <= posEnd;
    }

    /**
     * Only the chapter index changes; block and offset keep their values.
     */
    public void setChapIndex(boolean isStart, int index) {
        if (isStart) {
            this.start.mChapIndex = index;
        } else {
            this.end.mChapIndex = index;
        }
    }

    public void setOffset(boolean isStart, int offset) {
        if (isStart) {
            this.start.mOffset = offset;
        } else {
            this.end.mOffset = offset;
        }
    }

    /**
     * Copies the three int fields, so later changes to position do not alter this range.
     */
    public void setPosition(boolean isStart, Positon position) {
        if (isStart) {
            this.start.mChapIndex = position.mChapIndex;
            this.start.mStreamBlockIndex = position.mStreamBlockIndex;
            this.start.mOffset = position.mOffset;
        } else {
            this.end.mChapIndex = position.mChapIndex;
            this.end.mStreamBlockIndex = position.mStreamBlockIndex;
            this.end.mOffset = position.mOffset;
        }
    }

    public void setStreamBlockIndex(boolean isStart, int index) {
        if (isStart) {
            this.start.mStreamBlockIndex = index;
        } else {
            this.end.mStreamBlockIndex = index;
        }
    }

    public int getChapIndex(boolean isStart) {
        Positon position = isStart ? this.start : this.end;
        return position.mChapIndex;
    }

    public int getOffset(boolean isStart) {
        Positon position = isStart ? this.start : this.end;
        return position.mOffset;
    }

    /**
     * Returns the internal object, so changes to it alter this range.
     */
    public Positon getPosition(boolean isStart) {
        return isStart ? this.start : this.end;
    }

    public int getStreamBlockIndex(boolean isStart) {
        Positon position = isStart ? this.start : this.end;
        return position.mStreamBlockIndex;
    }

    public void logPositions() {
        LOG.E("LOG", "Position: Start[" + this.start.mChapIndex + ","
                + this.start.mStreamBlockIndex + ","
                + this.start.mOffset + "]->End["
                + this.end.mChapIndex + ","
                + this.end.mStreamBlockIndex + ","
                + this.end.mOffset + "]");
    }
}
