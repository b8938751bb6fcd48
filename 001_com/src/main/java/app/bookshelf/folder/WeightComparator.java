/*
 * Orders listeners by ascending weight by subtracting one weight from the other, and nextId
 * returns increasing ids from a shared static counter, starting at 2.
 */
package app.bookshelf.folder;

import java.util.Comparator;

public class WeightComparator<I> implements Comparator<PlayTaskListener> {

    public static int counter = 1;

    public static int nextId() {
        return ++counter;
    }

    @Override
    public int compare(PlayTaskListener lhs, PlayTaskListener rhs) {
        return lhs.getWeight() - rhs.getWeight();
    }
}
