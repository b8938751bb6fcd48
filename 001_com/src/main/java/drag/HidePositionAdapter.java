package drag;

/**
 * A list adapter that hides the cell of the book being dragged (position -100: none).
 */
public interface HidePositionAdapter {
    void setHidingPosition(int hidingPosition);

    int getHidingPosition();
}
