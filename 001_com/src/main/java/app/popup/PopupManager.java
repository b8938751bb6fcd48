/*
 * Keeps one shared queue of popups and shows at most one at a time, tracked in currentPopup.
 * enqueue shows a popup at once only when nothing is current and every check in isShowable passes;
 * otherwise it waits for showOrResume or showNext. A shown popup stays in the queue until
 * dismissPopup removes it and clears currentPopup, which lets the next one be picked. Lower
 * getPriority values win.
 */
package app.popup;

import android.app.Activity;

import com.torbedor.iReader.bookshelf.manager.MainTabConfig;
import com.torbedor.iReader.guide.GuideUI;
import com.torbedor.iReader.plugin.GlobalFieldRely;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import app.promo.PhoneTimeTipManager;

import java.util.ArrayList;
import java.util.List;

import app.dialog.Popup;

public class PopupManager {
	public Popup currentPopup;
	public List<Popup> queue = new ArrayList<>();
	public static PopupManager instance = new PopupManager();

	public boolean paused;

	/**
	 * Checks stop at the first failure. Only the collected-fragment case also drops the popup from
	 * the queue; every other failure leaves it queued for a later attempt.
	 */
	public final boolean isShowable(Popup popup) {
		BaseFragment fragment = popup.getFragment();
		if (fragment == null) {
			if (queue.contains(popup)) {
				queue.remove(popup);
			}
			return false;
		}

		// Check if the host activity is still alive
		Activity context = fragment.getActivity();
		if (context == null || context.isDestroyed() || context.isFinishing()) {
			return false;
		}

		// Check other global floating window
		if (GlobalFieldRely.isShowingGlobalDialog || PhoneTimeTipManager.dialogShowing) {
			return false;
		}

		// Check if the bookshelf tab is selected
		if (!MainTabConfig.isBookShelfTabSelected()) {
			return false;
		}

		// Check if the main tab is in the foreground
		BaseFragment topFragment = fragment.getCoverFragmentManager().getTopFragment();
		if (!(topFragment instanceof MainTabFragment)) {
			return false;
		}

		// Check if a guide is showing
		if (GuideUI.mShowCount != 0) {
			return false;
		}

		// Let the popup decide
		return popup.canShow();
	}

	/**
	 * Ties keep the earlier-queued popup because the comparison is strict; for priorities 3, 1, 1
	 * the first popup with 1 is returned.
	 */
	public final Popup getHighestPriority() {
		Popup top = null;
		for (Popup candidate : queue) {
			if (top == null) {
				top = candidate;
				continue;
			}
			if (candidate.getPriority() < top.getPriority()) {
				top = candidate;
			}
		}
		return top;
	}

	public void dismissPopup(Popup popup) {
		if (popup == null) return;
		if (queue.contains(popup)) {
			queue.remove(popup);
		}
		popup.dismiss();
		if (popup == currentPopup) {
			currentPopup = null;
		}
	}

	public void enqueue(Popup popup) {
		if (popup == null) return;
		if (!queue.contains(popup)) {
			queue.add(popup);
		}
		if (currentPopup != null) {
			return;
		}
		if (!isShowable(popup)) {
			return;
		}
		showPopup(popup);
	}

	/**
	 * Only the top candidate is tried per call. If it cannot show now it is removed from the
	 * queue, and the next call moves on to the following one.
	 */
	public void showNext() {
		if (queue.size() == 0) return;
		Popup popup = getHighestPriority();
		if (popup != null && isShowable(popup)) {
			popup.show();
			currentPopup = popup;
		} else if (popup != null) {
			queue.remove(popup);
		}
	}

	public void showPopup(Popup top) {
		if (top == null) {
			currentPopup = null;
			return;
		}
		top.show();
		currentPopup = top;
	}

	public void showOrResume() {
		if (currentPopup == null) {
			showNext();
		} else if (!currentPopup.isShowing()) {
			showPopup(currentPopup);
		}
	}

	public static PopupManager getInstance() {
		return instance;
	}

	public boolean hasPending() {
		return queue.size() != 0;
	}

	public boolean isBusy() {
		return currentPopup != null || paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}
}
