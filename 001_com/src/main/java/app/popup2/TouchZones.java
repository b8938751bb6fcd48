/*
 * Maps a touch point to a named zone of a view split into two halves (left/right or top/bottom),
 * four quadrants or a three-by-three grid. getZone is a pure static function of the layout type,
 * the view size and the point.
 */
package app.popup2;

public class TouchZones {

    public static enum LayoutType {
        Two_LR,
        Two_TB,
        Four,
        Nine
    }

    public static enum Zone {
        Unknow,

        Nine_One,
        Nine_Two,
        Nine_Three,
        Nine_Four,
        Nine_Five,
        Nine_Six,
        Nine_Seven,
        Nine_Eight,
        Nine_Nine,

        Four_One,
        Four_Two,
        Four_Three,
        Four_Four,

        Two_LR_One,
        Two_LR_Two,

        Two_TB_One,
        Two_TB_Two,
    }

    /**
     * 根据布局得到点击的View区域
     * @param layoutType 布局Type
     * @param w 控件宽度
     * @param h 控件高度
     * @param x  x
     * @param y  y
     * @return  Zone
     */
    public static Zone getZone(LayoutType layoutType, int w, int h, int x, int y){
        Zone zone = Zone.Unknow;
        switch (layoutType) {
            case Four:
                int w1 = w / 2;
                int h1 = h / 2;
                // Comparisons are strict, so a point exactly on either midline matches no quadrant
                // and Unknow is returned; with w 1080, w1 is 540, and x 540 is Unknow.
                if (y < h1 && x < w1) {
                    zone = Zone.Four_One;
                } else if (y < h1 && x > w1) {
                    zone = Zone.Four_Two;
                } else if (y > h1 && x < w1) {
                    zone = Zone.Four_Three;
                } else if (y > h1 && x > w1) {
                    zone = Zone.Four_Four;
                }

                break;
            case Two_LR:
                // A point exactly at w / 2 falls into the second half; the same holds for y in
                // Two_TB.
                if (x < w / 2) {
                    zone = Zone.Two_LR_One;
                } else {
                    zone = Zone.Two_LR_Two;
                }
                break;
            case Two_TB:
                if (y < h / 2) {
                    zone = Zone.Two_TB_One;
                } else {
                    zone = Zone.Two_TB_Two;
                }
                break;
            case Nine:
                int width = w / 3;
                int height = h / 3;
                int xr = w - width;
                int yb = h - height;
                // Corners are checked first, then the top and bottom rows, then the left and right
                // columns, and whatever remains is the centre, so zones are numbered in reading
                // order. Strict comparisons put boundary points in the middle band: with w 900,
                // width is 300 and xr is 600, and both x 300 and x 600 count as the middle column.
                if (y < height && x > xr) {
                    zone = Zone.Nine_Three;
                } else if (y < height && x < width) {
                    zone = Zone.Nine_One;
                } else if (y > yb && x > xr) {
                    zone = Zone.Nine_Nine;
                } else if (y > yb && x < width) {
                    zone = Zone.Nine_Seven;
                } else if (y < height) {
                    zone = Zone.Nine_Two;
                } else if (y > yb) {
                    zone = Zone.Nine_Eight;
                } else if (x < width) {
                    zone = Zone.Nine_Four;
                } else if (x > xr) {
                    zone = Zone.Nine_Six;
                } else {
                    zone = Zone.Nine_Five;
                }
                break;
        }
        return zone;
    }
}
