/*
 * Callback from SlideConfigManager for newly parsed slide groups and an updated ranking.
 */
package app.pdf;

import java.util.ArrayList;

public interface SlideListener {
    public void onSlidesLoaded(ArrayList<SlideGroup> configList);

    public void onRankingUpdated(String ranking);
}
