/*
 * Builds and shows the continue-reading float on a MainTabFragment, run from the delayed post in
 * ReadContinueManager. It reads the manager's shared flags and history record and replaces any
 * earlier float in the fragment's root view. It then fills the float from the record and wires the
 * close and read listeners, which reach back to the manager through this task's two fields.
 * Showing the float records an exposure and stores today's date as the no-click day.
 */
package app.promo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.view.FloatViewGroupBottom;
import com.torbedor.iReader.ui.view.MultiShapeView;

public class ReadContinueFloatTask implements Runnable {

    public final MainTabFragment tabFragment;
    public final ReadContinueManager manager;

    public ReadContinueFloatTask(ReadContinueManager manager,MainTabFragment tabFragment) {
        this.manager = manager;
        this.tabFragment = tabFragment;
    }

    public void run() {
        // The task runs one second after it was queued, so the fragment may be gone by now.
        if (tabFragment.getActivity() == null || tabFragment.getActivity().isFinishing() || tabFragment.isDetached()) {
            return;
        }
        if (manager.canShow && !manager.hasShown && !manager.isReadingPage()) {
            // hasShown is set before building, so any other queued task takes the else branch.
            manager.hasShown = true;
            // Only one float lives in the root view: an earlier one is removed before the new one
            // is added.
            if (tabFragment.mFloatView != null) {
                ((ViewGroup) tabFragment.getView()).removeView(tabFragment.mFloatView);
            }
            tabFragment.mFloatView = (FloatViewGroupBottom) LayoutInflater.from(tabFragment.getActivity()).inflate(R.layout.float_read_continue, null, false);
            ((ViewGroup) tabFragment.getView()).addView(tabFragment.mFloatView);
            tabFragment.mFloatView.setFragment(tabFragment);
            ((FloatViewGroupBottom) tabFragment.mFloatView).idleDelay = manager.showDuration;
            manager.floatView = (FloatViewGroupBottom) tabFragment.mFloatView;

            View ivClose = tabFragment.mFloatView.findViewById(R.id.iv_float_read_continue_close);
            MultiShapeView cover = tabFragment.mFloatView.findViewById(R.id.iv_float_read_continue_cover);
            TextView title = tabFragment.mFloatView.findViewById(R.id.tv_float_read_continue_title);
            TextView readProgress = tabFragment.mFloatView.findViewById(R.id.tv_float_read_continue_progress);
            TextView readButton = tabFragment.mFloatView.findViewById(R.id.tv_float_read_continue_read);
            View parent = tabFragment.mFloatView.findViewById(R.id.ll_float_read_continue_parent);
            title.setText(manager.readHistoryInfo.mBookName);
            readProgress.setText("上次阅读到" + manager.readHistoryInfo.getChapterDisplayName());
            // openItem sends types 26 and 27 to the player, so for them the button reads continue
            // playing.
            if (manager.readHistoryInfo.mResType == 27 || manager.readHistoryInfo.mResType == 26) {
                readButton.setText("继续播放");
            } else {
                readButton.setText("继续阅读");
            }
            ivClose.setOnClickListener(new CloseClickListener(this));
            manager.bindCover(cover, manager.readHistoryInfo);
            parent.setOnClickListener(new ReadClickListener(this));
            tabFragment.mFloatView.setScrolling(true);
            manager.reportExposure();
            SPHelperTemp.getInstance().setString("SP_KEY_READ_CONTINUE_NO_CLICK_DAY", DATE.getDateYMD());
        } else {
            // A skipped run clears canShow, so later posts do nothing until onTabChanged
            // recomputes it.
            manager.canShow = false;
        }
    }

}
