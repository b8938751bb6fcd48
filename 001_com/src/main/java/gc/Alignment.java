/*
 * Alignment values, where none means unset.
 */
package gc;

public enum Alignment {
    none,
    left,
    right,
    center;

    Alignment() {
    }

    /**
     * For example, left.resolve(none) gives left and left.resolve(center) gives center.
     */
    public Alignment resolve(Alignment alignment) {
        return alignment != none ? alignment : this;
    }

    public boolean isRight() {
        return this == right;
    }

    public boolean isLeft() {
        return this == left;
    }

    public boolean isCenter() {
        return this == center;
    }
}
