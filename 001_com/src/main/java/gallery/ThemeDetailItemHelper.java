package gallery;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes the pages of a horizontal preview gallery so the neighbours peek in at both sides: each
 * page is the gallery's width less two peeks, and the first and last pages are inset so they can
 * still be centred.
 */
public class ThemeDetailItemHelper {
    public final int peek = dp(40);
    public final int gap = dp(8);

    private static int dp(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public void onCreateViewHolder(ViewGroup parent, View itemView) {
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        if (lp != null && parent.getWidth() > 0) {
            lp.width = parent.getWidth() - 2 * peek;
            itemView.setLayoutParams(lp);
        }
    }

    public void onBindViewHolder(ViewGroup itemRoot, int position, int itemCount) {
        int left = position == 0 ? peek : gap / 2;
        int right = position == itemCount - 1 ? peek : gap / 2;
        itemRoot.setPadding(left, itemRoot.getPaddingTop(), right, itemRoot.getPaddingBottom());
    }
}
