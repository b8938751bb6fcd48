/*
 * Describes a reading span between a start Positon and an end Positon, each addressed by chapter
 * index, stream block index and offset. intersect, contains, isBeforeStart and isAfterEnd compare
 * the single long from getPositionLong, while covers compares the three fields one by one. The
 * boolean isStart argument on each setter and getter picks which end is read or written.
 * setPosition copies the three fields instead of keeping the passed object.
 */
package gc;

import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.tools.LOG;

public class PositionRange {
    public Positon start = new Positon();
    public Positon end = new Positon();

    /**
     * Returns the overlap of two ranges, or null when there is none. The comparisons are strict,
     * so ranges that only touch do not overlap: a range ending at 50 and one starting at 50 give
     * null. For a = 10..40 and b = 20..60, the later start 20 and the earlier end 40 are copied
     * into a new range.
     */
    public static PositionRange intersect(PositionRange a, PositionRange b) {
        long aStart = a.start.getPositionLong();
        long aEnd = a.end.getPositionLong();
        long bStart = b.start.getPositionLong();
        long bEnd = b.end.getPositionLong();
        if (aStart < bEnd && bStart < aEnd) {
            PositionRange r = new PositionRange();
            if (aStart < bStart) {
                r.setPosition(true, b.start);
            } else {
                r.setPosition(true, a.start);
            }
            if (aEnd > bEnd) {
                r.setPosition(false, b.end);
            } else {
                r.setPosition(false, a.end);
            }
            return r;
        } else {
            return null;
        }
    }


    public void setStreamBlockIndex(boolean isStart, int streamBlockIndex) {
        if (isStart) {
            start.mStreamBlockIndex = streamBlockIndex;
        } else {
            end.mStreamBlockIndex = streamBlockIndex;
        }
    }

    public void setChapIndex(boolean isStart, int chapIndex) {
        if (isStart) {
            start.mChapIndex = chapIndex;
        } else {
            end.mChapIndex = chapIndex;
        }
    }

    public void setOffset(boolean isStart, int offset) {
        if (isStart) {
            start.mOffset = offset;
        } else {
            end.mOffset = offset;
        }
    }

    /**
     * The start itself does not count as before it; only a strictly smaller long does.
     */
    public boolean isBeforeStart(Positon position) {
        return position.getPositionLong() < start.getPositionLong();
    }

    public Positon getPosition(boolean isStart) {
        return isStart ? start : end;
    }

    public String getPositionString(boolean isStart) {
        return isStart ? start.getPositionString() : end.getPositionString();
    }

    public int getStreamBlockIndex(boolean isStart) {
        return isStart ? start.mStreamBlockIndex : end.mStreamBlockIndex;
    }

    public int getOffset(boolean isStart) {
        return isStart ? start.mOffset : end.mOffset;
    }

    public int getChapIndex(boolean isStart) {
        return isStart ? start.mChapIndex : end.mChapIndex;
    }

    public boolean isAfterEnd(Positon currentPosition) {
        return currentPosition.getPositionLong() > end.getPositionLong();
    }

    /**
     * This inclusive test works field by field: chapter first, then, within the start or end
     * chapter, the block index, then the offset. For example, a start of (2,1,5) covers (2,1,5)
     * but not (2,1,4). A position in a chapter strictly between the two ends passes without any
     * block check.
     */
    public boolean covers(Positon pos2) {
        if (start.mChapIndex > pos2.mChapIndex
                || end.mChapIndex < pos2.mChapIndex) {
            return false;
        }
        if (start.mChapIndex == pos2.mChapIndex) {
            if (start.mStreamBlockIndex > pos2.mStreamBlockIndex) {
                return false;
            } else if (start.mStreamBlockIndex == pos2.mStreamBlockIndex) {
                if (start.mOffset > pos2.mOffset) {
                    return false;
                }
            }
        }
        if (end.mChapIndex == pos2.mChapIndex) {
            if (end.mStreamBlockIndex < pos2.mStreamBlockIndex) {
                return false;
            } else if (end.mStreamBlockIndex == pos2.mStreamBlockIndex) {
                if (end.mOffset < pos2.mOffset) {
                    return false;
                }
            }
        }
        return true;
    }

    public void setPosition(boolean isStart, Positon position) {
        if (isStart) {
            start.mChapIndex = position.mChapIndex;
            start.mStreamBlockIndex = position.mStreamBlockIndex;
            start.mOffset = position.mOffset;
        } else {
            end.mChapIndex = position.mChapIndex;
            end.mStreamBlockIndex = position.mStreamBlockIndex;
            end.mOffset = position.mOffset;
        }

    }

    public static PositionRange fromString(String rangeString) {
        return new PositionRange();
    }

    /**
     * Both ends are inclusive here, unlike in intersect, so a position equal to end counts as
     * inside.
     */
    public boolean contains(Positon position) {
        long count = position.getPositionLong();
        long startInt = start.getPositionLong();
        long endInt = end.getPositionLong();
        return count >= startInt && count <= endInt;
    }

    /**
     * Two ranges are equal when their starts and ends are each equal under Positon.equals.
     */
    @Override
    public boolean equals(Object obj) {
        PositionRange range2 = (PositionRange) obj;
        return start.equals(range2.start) && end.equals(range2.end);
    }

    public void logPosition() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Position: Start[");
        stringBuilder.append(start.mChapIndex).append(",").append(start.mStreamBlockIndex).append(",").append(start.mOffset);
        stringBuilder.append("]->End[").append(end.mChapIndex).append(",").append(end.mStreamBlockIndex).append(",").append(end.mOffset).append("]");
        LOG.E("LOG", stringBuilder.toString());
    }

}
