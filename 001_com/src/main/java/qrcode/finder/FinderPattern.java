package qrcode.finder;

import com.google.zxing.ResultPoint;

/**
 * A pattern centre found by FinderPatternFinder, with the module size estimated there.
 */
public final class FinderPattern extends ResultPoint {

    public final float estimatedModuleSize;

    public FinderPattern(float posX, float posY, float estimatedModuleSize) {
        super(posX, posY);
        this.estimatedModuleSize = estimatedModuleSize;
    }

    /**
     * Whether a centre at row i, column j with that module size is this pattern again: within one
     * module of it, and of a size no more than one pixel (or its own size) apart.
     */
    public boolean matches(float moduleSize, float i, float j) {
        if (Math.abs(i - getY()) <= moduleSize && Math.abs(j - getX()) <= moduleSize) {
            float moduleSizeDiff = Math.abs(moduleSize - estimatedModuleSize);
            return moduleSizeDiff <= 1.0f || moduleSizeDiff <= estimatedModuleSize;
        }
        return false;
    }

    /**
     * The average of this pattern and a new sighting at row i, column j.
     */
    public FinderPattern combine(float i, float j, float newModuleSize) {
        float combinedX = (getX() + j) / 2.0f;
        float combinedY = (getY() + i) / 2.0f;
        float combinedModuleSize = (estimatedModuleSize + newModuleSize) / 2.0f;
        return new FinderPattern(combinedX, combinedY, combinedModuleSize);
    }
}
