/*
 * Callback that receives a previous and a current chapter index together.
 */
package callbacks;

public interface PairChangeListener {
    void onChanged(int preChapIndex, int curChapIndex);
}
