/*
 * Searches a rectangle of a binarized BitMatrix for one square target of known module size. find
 * scans rows from the middle outward for a white, black, white run whose three lengths each fit
 * that size. handlePossibleCenter confirms each hit with a vertical scan through its center
 * column, and candidates collect in patterns until one is seen a second time. New candidates go to
 * the optional callback. patterns and crossCheckStates live on the instance, so candidates persist
 * across find calls and concurrent calls would share them.
 */
package qrcode.finder;

import com.google.zxing.NotFoundException;

import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FinderPatternFinder {

    public final BitMatrix image;
    public final List<FinderPattern> patterns;
    public final int[] crossCheckStates;
    public final ResultPointCallback callback;
    public final int top;
    public final int left;
    public final int width;
    public final int height;
    public final float moduleSize;

    public FinderPatternFinder(BitMatrix image, int left, int top, int width, int height, float moduleSize, ResultPointCallback resultPointCallback) {
        this.image = image;
        this.patterns = new ArrayList<>(5);
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.moduleSize = moduleSize;
        this.crossCheckStates = new int[3];
        this.callback = resultPointCallback;
    }


    /**
     * Returns the first candidate confirmed a second time. If the scan ends without one, it
     * returns the first stored candidate, and if none was stored it throws NotFoundException.
     */
    public FinderPattern find() throws NotFoundException {

        int startX = this.left;
        int startY = this.top;
        int width = this.width;
        int height = this.height;
        int maxJ = startX + width;
        int middleI = startY + (height / 2);

        int[] stateCount = new int[3];


        // scan rows outward from the middle, alternating below and above
        for(int iGen = 0; iGen < height; ++iGen) {
            // iGen 0, 1, 2, 3, 4 give row offsets 0, -1, +1, -2, +2 from middleI.
            int i = middleI + ((iGen & 1) == 0 ? (iGen + 1) / 2 : -((iGen + 1) / 2));
            stateCount[0] = 0;
            stateCount[1] = 0;
            stateCount[2] = 0;
            int j = startX;

            // Leading white is skipped, so the first black pixel moves the state from 0 to 1 and
            // the first run in each row has a zero leading-white count.
            while(j < maxJ && !this.image.get(j, i)) {
                ++j;
            }

            int currentState = 0;

            while(j < maxJ) {
                if(this.image.get(j, i)) {
                    if(currentState == 1) {
                        ++stateCount[1];
                    } else if(currentState == 2) {
                        // A black pixel after the trailing white closes a candidate run. Unless a
                        // confirmed pattern is returned, the trailing white is shifted in as the
                        // next leading white.
                        if(this.foundPatternCross(stateCount)) {
                            FinderPattern pattern = this.handlePossibleCenter(stateCount, i, j);
                            if(pattern != null) {
                                return pattern;
                            }
                        }

                        stateCount[0] = stateCount[2];
                        stateCount[1] = 1;
                        stateCount[2] = 0;
                        currentState = 1;
                    } else {
                        ++currentState;
                        ++stateCount[currentState];
                    }
                } else {
                    if(currentState == 1) {
                        ++currentState;
                    }

                    ++stateCount[currentState];
                }

                ++j;
            }

            // Checks a run cut off by the right edge of the region, using maxJ as its end.
            if(this.foundPatternCross(stateCount)) {
                FinderPattern pattern = this.handlePossibleCenter(stateCount, i, maxJ);
                if(pattern != null) {
                    return pattern;
                }
            }
        }

        if(this.patterns.isEmpty()) {
            throw NotFoundException.getNotFoundInstance();
        } else {
            return this.patterns.get(0);
        }
    }

    /**
     * end is the column just past the trailing white; counts 4, 4, 4 ending at 20 give 20 - 4 - 2
     * = 14.
     */
    public static float centerFromEnd(int[] stateCount, int end) {
        return (float)end - (float)stateCount[2] - (float)stateCount[1] / 2.0F;
    }

    /**
     * Each run must lie strictly within half a module of moduleSize; for moduleSize 4 the
     * tolerance is 2, so only lengths 3 to 5 pass.
     */
    private boolean foundPatternCross(int[] stateCount) {
        float moduleSize = this.moduleSize;
        float maxVariance = moduleSize / 2.0F;

        for(int i = 0; i < 3; ++i) {
            if(Math.abs(moduleSize - (float)stateCount[i]) >= maxVariance) {
                return false;
            }
        }

        return true;
    }

    /**
     * Walks column centerJ vertically: up from startI over black then white, then down from startI
     * + 1 over black then white. It returns NaN once any run exceeds maxCount or an image edge is
     * hit, and otherwise the vertical center.
     */
    private float crossCheckDiagonal(int startI, int centerJ, int maxCount, int originalStateCountTotal) {
        BitMatrix image = this.image;
        int maxI = image.getHeight();
        int[] stateCount = this.crossCheckStates;
        stateCount[0] = 0;
        stateCount[1] = 0;
        stateCount[2] = 0;

        int i;
        for(i = startI; i >= 0 && image.get(centerJ, i) && stateCount[1] <= maxCount; --i) {
            ++stateCount[1];
        }

        if(i >= 0 && stateCount[1] <= maxCount) {
            while(i >= 0 && !image.get(centerJ, i) && stateCount[0] <= maxCount) {
                ++stateCount[0];
                --i;
            }

            if(stateCount[0] > maxCount) {
                return Float.NaN;
            } else {
                for(i = startI + 1; i < maxI && image.get(centerJ, i) && stateCount[1] <= maxCount; ++i) {
                    ++stateCount[1];
                }

                if(i != maxI && stateCount[1] <= maxCount) {
                    while(i < maxI && !image.get(centerJ, i) && stateCount[2] <= maxCount) {
                        ++stateCount[2];
                        ++i;
                    }

                    if(stateCount[2] > maxCount) {
                        return Float.NaN;
                    } else {
                        int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2];
                        // The vertical total must differ from the horizontal one by under 40
                        // percent: with 12 originally, 16 passes (5*4 = 20 < 24) but 17 fails (25
                        // >= 24).
                        return 5 * Math.abs(stateCountTotal - originalStateCountTotal) >= 2 * originalStateCountTotal ? Float.NaN : (this.foundPatternCross(stateCount) ? centerFromEnd(stateCount, i) : Float.NaN);
                    }
                } else {
                    return Float.NaN;
                }
            }
        } else {
            return Float.NaN;
        }
    }

    private FinderPattern handlePossibleCenter(int[] stateCount, int i, int j) {
        int stateCountTotal = stateCount[0] + stateCount[1] + stateCount[2];
        float centerJ = centerFromEnd(stateCount, j);
        // Twice the black run length becomes maxCount, the cap on each vertical run.
        float centerI = this.crossCheckDiagonal(i, (int)centerJ, stateCount[1] * 2, stateCountTotal);
        if(!Float.isNaN(centerI)) {
            // Module size is the mean of the three run lengths.
            float estimatedModuleSize = (float)(stateCount[0] + stateCount[1] + stateCount[2]) / 3.0F;
            Iterator<FinderPattern> iterator = this.patterns.iterator();

            FinderPattern point;
            do {
                if(!iterator.hasNext()) {
                    point = new FinderPattern(centerJ, centerI, estimatedModuleSize);
                    this.patterns.add(point);
                    if(this.callback != null) {
                        this.callback.foundPossibleResultPoint(point);
                    }

                    // A first sighting is only stored, so null tells find to keep scanning.
                    return null;
                }

                point = iterator.next();
            } while(!point.matches(estimatedModuleSize, centerI, centerJ));

            return point.combine(centerI, centerJ, estimatedModuleSize);
        } else {
            return null;
        }
    }
}
