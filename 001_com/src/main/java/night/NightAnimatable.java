package night;

/** A night-shadow view that is told when its host animates, so it can hold back redraws meanwhile. */
public interface NightAnimatable {
    void onAnimating(boolean isAnimating);
}
