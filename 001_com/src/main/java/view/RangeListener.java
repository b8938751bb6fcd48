/*
 * Two callbacks with the same range, progress and position arguments: one while changing, one when
 * finished.
 */
package view;

public interface RangeListener {
    void onRangeChanged(int range, int progress, int position);

    void onRangeFinished(int range, int progress, int position);
}
