/*
 * Holds four integer edge offsets as public fields with matching getters and setters; all default
 * to zero, and nothing here checks or clamps their values.
 */
package message;

public class Margins {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }
}
