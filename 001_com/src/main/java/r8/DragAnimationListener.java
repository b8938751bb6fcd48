package r8;

/**
 * Told when the dragged book's fly animation starts (state 1) and ends (state 2), with the sides
 * it flies between.
 */
public interface DragAnimationListener {
    void onDragAnimation(int state, int startSide, int endSide);
}
