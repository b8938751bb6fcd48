/*
 * Drives the reader page's vertical pull gestures. Pulling the page down shows a bookmark banner,
 * and releasing it past BOOKMARK_THRESHOLD adds or removes the bookmark for the current page.
 * Pulling it up shows a back-to-shelf banner, and releasing it beyond MAX_PULL_DISTANCE finishes
 * the activity. doPullMove_updatePage runs for each move event and translates the book view and
 * banners, and a release method animates them back to zero. After a downward release,
 * PullEndListener, BookmarkToggleTask and HideMarkViewsTask run in turn on the activity handler:
 * they toggle the bookmark, refresh the page and hide the banner 100 ms later. The highlighter's
 * bookmark-animating flag is shared state that moves set and releases clear.
 */
package app.magazine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_RalvoLia_TXT;
import com.torbedor.iReader.read.ui.BookView;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ReadCloseAnimView;

import java.util.ArrayList;

import app.book.BaseBook;
import app.aldaRel.AlreBexUtil;
import app.aldaRel.CloudSyncManager;
import app.stat.EventReporter;
import animation.AnimationHelper;
import app.util5.DisplayUtil;
import app.util2.StringUtil;

/**
 * Handles the pull-down bookmark (书签) gesture and the pull-up close
 * gesture on the reader page.
 */
@TargetApi(14)
public class BookEffectHelper {

	public Activity_RalvoLia_TXT activity;
	public BookView bookView;
	public HighLighter highLighter;
	public LayoutCore layoutCore;
	public BaseBook readManager;

	// === UI Views ===
	public View markArrow;
	public View markLayout;
	public View markIcon;
	public ImageView markImage;
	public View sloganText;
	public View sloganLayout;
	public TextView markText;

	public View backBookshelfLayout;
	public TextView backText;
	public ReadCloseAnimView closeAnimView;

	// === Animations ===
	public Animation arrowRotateUp;
	public Animation arrowRotateDown;

	// === Drawables ===
	public Drawable bookmarkDrawable;
	public Drawable bookmarkNightDrawable;

	// === Constants ===
	public static final int ANIM_DURATION_MS = 150;
	/**
	 * Pixel values are computed once, when the class loads, from the application context.
	 * PULL_RANGE is the band between MIN_PULL_DISTANCE and MAX_PULL_DISTANCE over which the close
	 * animation rate goes from 0 to 1.
	 */
	public static final float MIN_PULL_DISTANCE = Util.dipToPixel3(
			APP.getAppContext(), 36.0F);
	public static final float MAX_PULL_DISTANCE = Util.dipToPixel3(
			APP.getAppContext(), 60.0F);
	/**
	 * A downward translation beyond this value toggles the bookmark on release. An accumulated
	 * move shorter than this value is ignored entirely.
	 */
	public static final int BOOKMARK_THRESHOLD = Util.dipToPixel(APP
			.getAppContext(), 30);
	public static final float PULL_RANGE = MAX_PULL_DISTANCE
			- MIN_PULL_DISTANCE;

	public BookEffectHelper(Activity_RalvoLia_TXT activity,
			BookView bookView, HighLighter highLighter, LayoutCore layoutCore,
			BaseBook readManager) {
		this.activity = activity;
		this.bookView = bookView;
		this.highLighter = highLighter;
		this.layoutCore = layoutCore;
		this.readManager = readManager;

		// Views are looked up once here, so every gesture method relies on these fields. If the
		// activity is already finishing, they stay null.
		initViews();
	}

	/**
	 * Initialize view references, animations, and drawables.
	 */
	public final void initViews() {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		markArrow = activity.findViewById(R.ViewId.read_mark_arrow);
		markLayout = activity.findViewById(R.ViewId.read_mark_ll);
		markIcon = activity.findViewById(R.ViewId.read_mark1);
		markImage = (ImageView) activity.findViewById(R.ViewId.read_mark2);
		sloganText = activity.findViewById(R.ViewId.book_read_slogan_text);
		sloganLayout = activity.findViewById(R.ViewId.book_read_slogan);
		markText = (TextView) activity.findViewById(R.ViewId.read_mark_text);

		backBookshelfLayout = activity
				.findViewById(R.ViewId.read_back_bookshelf_ll);
		backText = (TextView) activity.findViewById(R.ViewId.read_back_bookshelf_text);
		closeAnimView = (ReadCloseAnimView) activity
				.findViewById(R.ViewId.read_back_anim_view);

		// The pivot is given in pixels within the arrow view. Up flips the arrow to 180 degrees
		// and down returns it, and fillAfter keeps the final angle after each 200 ms run.
		arrowRotateUp = new RotateAnimation(0, 180, Util.dipToPixel(activity,
				3.75F), Util.dipToPixel(activity, 5.25F));
		arrowRotateDown = new RotateAnimation(180, 0, Util.dipToPixel(activity,
				3.75F), Util.dipToPixel(activity, 5.25F));

		arrowRotateUp.setDuration(ANIM_DURATION_MS + 50);
		arrowRotateUp.setFillAfter(true);
		arrowRotateDown.setDuration(ANIM_DURATION_MS + 50);
		arrowRotateDown.setFillAfter(true);

		bookmarkDrawable = activity.getResources().getDrawable(
				R.drawable.bookmark2);
		bookmarkNightDrawable = activity.getResources().getDrawable(
				R.drawable.bookmark2_night);

		// The cast assumes markIcon sits inside a LinearLayout.
		if (DisplayUtil.needMarkMargin)
			((LinearLayout.LayoutParams) markIcon.getLayoutParams()).leftMargin = Util
					.dipToPixel2(5);
	}

	// ==================== Pull Release ====================

	/**
	 * Handle pull-up or pull-down release gesture.
	 */
	public void doPullRelease_updatePage(int moveY) {
		if (activity == null || activity.isFinishing()) {
			return;
		}

		// The translation at release picks the branch: below -MAX_PULL_DISTANCE closes the reader,
		// any other negative value springs back up, and zero or positive takes the bookmark path.
		float now = bookView.getTranslationY();
		if (now < -MAX_PULL_DISTANCE) {
			// finish is posted instead of called directly, so it runs on a later pass of the
			// handler's message loop, not inside the current call.
			activity.mHandler.post(new Runnable() {
				@Override
				public void run() {
					activity.finish();
				}
			});
			return;
		}

		if (now < 0) { // pull up released before the close threshold
			// Clearing the flag lets the next downward move redo its one-time bookmark setup.
			if (highLighter.getBookMarkAniming()) {
				highLighter.setBookMarkAniming(false);
			}

			AnimationHelper.customViewAnimate(bookView, now, 0,
					ANIM_DURATION_MS, false, null);
			AnimationHelper.customViewAnimate(backBookshelfLayout,
					backBookshelfLayout.getTranslationY(), 0,
					ANIM_DURATION_MS, false, new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// The page is refreshed only after the banner animation ends. The mark
							// image and slogans are hidden a further 100 ms later.
							activity.mHandler.post(new Runnable() {
								@Override
								public void run() {
									layoutCore.onRefreshPage(false);
									activity.mHandler.postDelayed(
											new Runnable() {
												@Override
												public void run() {
													if (markImage != null) {
														markImage
																.setVisibility(View.INVISIBLE);
														sloganText
																.setVisibility(View.INVISIBLE);
														sloganLayout
																.setVisibility(View.INVISIBLE);
													}
												}
											}, 100);
								}
							});
						}
					});
		} else {
			// PullEndListener captures the release translation before the animation resets it to
			// zero. For example, with a 90 px threshold, a release at 45 px springs back without
			// toggling.
			AnimationHelper.customViewAnimate(bookView, now, 0,
					ANIM_DURATION_MS, false, null);
			AnimationHelper.customViewAnimate(markLayout,
					markLayout.getTranslationY(), 0, ANIM_DURATION_MS, false,
					new PullEndListener(this, now));
		}
	}

	/**
	 * Reset a pull-up gesture back to the resting position.
	 */
	public void doPullUpRelease_updatePage() {
		// Same spring-back as the upward branch of doPullRelease_updatePage, but it never finishes
		// the activity and hides only the mark image. At zero or positive translation it does
		// nothing.
		if (activity == null || activity.isFinishing()) {
			return;
		}

		float now = bookView.getTranslationY();
		if (now < 0) {
			if (highLighter.getBookMarkAniming()) {
				highLighter.setBookMarkAniming(false);
			}
			AnimationHelper.customViewAnimate(bookView, now, 0,
					ANIM_DURATION_MS, false, null);
			AnimationHelper.customViewAnimate(backBookshelfLayout,
					backBookshelfLayout.getTranslationY(), 0,
					ANIM_DURATION_MS, false, new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							activity.mHandler.post(new Runnable() {
								@Override
								public void run() {
									layoutCore.onRefreshPage(false);

									activity.mHandler.postDelayed(
											new Runnable() {
												@Override
												public void run() {
													if (markImage != null) {
														markImage
																.setVisibility(View.INVISIBLE);
													}
												}
											}, 100);
								}
							});
						}
					});
		}
	}

	// ==================== Pull Move ====================

	/**
	 * Handle pull move gesture for bookmark add/remove and bookshelf transition.
	 */
	public void doPullMove_updatePage(int downY, int moveY, float moveYSum) {
		// Fee pages and pages containing only a chapter patch take no pull effects.
		if (activity == null || activity.isFinishing()
				|| layoutCore.isHtmlFeePageCur()
				|| layoutCore.isOnlyContainChapterPatchCur()) {
			return;
		}

		// Dead zone: nothing moves until the accumulated movement reaches BOOKMARK_THRESHOLD.
		if (moveYSum < BOOKMARK_THRESHOLD) {
			return;
		}

		int now = (int) bookView.getTranslationY();

		// Damping applies. Past either threshold the page follows a quarter of the finger delta,
		// otherwise half, and any result below zero is clamped to 0. For example, at 100 px with a
		// 90 px threshold and moveY 20, the page goes to 105; at 40 px it goes to 50. Integer
		// division drops small deltas, so moveY 3 adds 0 in the quartered case.
		if (now > BOOKMARK_THRESHOLD || now < -MAX_PULL_DISTANCE) {
			now = ((now + (moveY / 4)) < 0) ? 0 : (now + (moveY / 4));
			bookView.setTranslationY(now);
		} else {
			now = ((now + (moveY / 2)) < 0) ? 0 : (now + (moveY / 2));
			bookView.setTranslationY(now);
		}

		now = (int) bookView.getTranslationY();
		boolean currPageIsHasBookMark = highLighter.currPageIsHasBookMark();
		// This runs once per gesture, guarded by the animating flag: it shows the bookmark image
		// only if the page already has a bookmark, then refreshes the page once.
		if (now > 0 && null != highLighter
				&& !highLighter.getBookMarkAniming()) {
			highLighter.setBookMarkAniming(true);
			if (currPageIsHasBookMark) {
				updateBookmarkIcon();
			} else {
				markImage.setVisibility(View.INVISIBLE);
			}
			layoutCore.onRefreshPage(false);
		}

		if (now > BOOKMARK_THRESHOLD) {
			// Comparing against the current text makes each state switch run once, not on every
			// move event, so the arrow animation is not restarted repeatedly.
			if (!currPageIsHasBookMark
					&& !APP.getString(R.string.book_release_add_bookmark)
							.equals(markText.getText().toString())) {
				markText.setText(APP
						.getString(R.string.book_release_add_bookmark));
				markArrow.startAnimation(arrowRotateUp);
				// Past the threshold the banner is pinned at BOOKMARK_THRESHOLD, and it no longer
				// follows the finger.
				markLayout.setTranslationY(BOOKMARK_THRESHOLD);
				updateBookmarkIcon();
				markIcon.setVisibility(View.INVISIBLE);
			}

			if (currPageIsHasBookMark
					&& !APP.getString(R.string.book_release_remove_bookmark)
							.equals(markText.getText().toString())) {
				markText.setText(APP
						.getString(R.string.book_release_remove_bookmark));
				markArrow.startAnimation(arrowRotateUp);
				markLayout.setTranslationY(BOOKMARK_THRESHOLD);
				markIcon.setVisibility(View.VISIBLE);
				markImage.setVisibility(View.INVISIBLE);
			}
		} else if (now > 0 && now <= BOOKMARK_THRESHOLD) {
			if (!currPageIsHasBookMark
					&& !APP.getString(R.string.book_pull_down_add_bookmark)
							.equals(markText.getText().toString())) {
				markText.setText(APP
						.getString(R.string.book_pull_down_add_bookmark));
				markArrow.startAnimation(arrowRotateDown);
				markImage.setVisibility(View.INVISIBLE);
				markIcon.setVisibility(View.VISIBLE);
				sloganText.setVisibility(View.VISIBLE);
				sloganLayout.setVisibility(View.VISIBLE);
			}
			if (currPageIsHasBookMark
					&& !APP.getString(R.string.book_pull_down_remove_bookmark)
							.equals(markText.getText().toString())) {
				markText.setText(APP
						.getString(R.string.book_pull_down_remove_bookmark));
				markArrow.startAnimation(arrowRotateDown);
				markIcon.setVisibility(View.INVISIBLE);
				updateBookmarkIcon();
				sloganText.setVisibility(View.VISIBLE);
				sloganLayout.setVisibility(View.VISIBLE);
			}

			// The banner follows half the raw move delta on each event, independent of the damped
			// page translation.
			int tmp = (int) markLayout.getTranslationY();
			markLayout.setTranslationY((tmp + (moveY / 2)));
		}

		if (now < -MAX_PULL_DISTANCE) {
			if (!APP.getString(R.string.book_release_back).equals(
					backText.getText().toString())) {
				backText.setText(APP.getString(R.string.book_release_back));
				// Past the close threshold, the close animation is shown complete and the shelf
				// banner is pinned at -MAX_PULL_DISTANCE.
				closeAnimView.setRate(1);
				backBookshelfLayout.setTranslationY(-MAX_PULL_DISTANCE);
			}
		} else if (now < 0 && now >= -MAX_PULL_DISTANCE) {
			if (!APP.getString(R.string.book_pull_up_back).equals(
					backText.getText().toString())) {
				backText.setText(APP.getString(R.string.book_pull_up_back));
			}

			float tmp = backBookshelfLayout.getTranslationY();
			// The rate is derived from the banner's translation. For example, with MIN at 108 px
			// and PULL_RANGE at 72 px, a banner at -144 px gives (144 - 108) / 72 = 0.5.
			if (Math.abs(tmp) > MIN_PULL_DISTANCE) {
				closeAnimView.setRate((Math.abs(tmp) - MIN_PULL_DISTANCE)
						/ PULL_RANGE);
			} else {
				closeAnimView.setRate(0);
			}
			backBookshelfLayout.setTranslationY((tmp + (moveY / 2)));
		}
	}

	// ==================== Bookmark Management ====================

	/**
	 * Update the bookmark icon based on night mode.
	 */
	public final void updateBookmarkIcon() {
		// The night setting is read on every call, so a mode change takes effect at the next pull.
		// The resources are set directly, and the preloaded drawable fields are not used.
		markImage.setVisibility(View.VISIBLE);
		markImage.setImageResource(ConfigMgr.getInstance().getGeneralConfig().mEnableNight
						? R.drawable.bookmark2_night
						: R.drawable.bookmark2);
	}

	/**
	 * Queue cloud sync deletions for the removed bookmarks.
	 */
	public final void syncBookmarks(ArrayList<BookMark> poss) {
		// Books of type 3 or 4 and books without a unique id queue no cloud deletes.
		if (activity == null || activity.isFinishing()
				|| readManager.getBookItem().mType == 3
				|| readManager.getBookItem().mType == 4) {
			return;
		}

		final String bookUniqueId = AlreBexUtil
				.getBookUnique(readManager.getBookItem());
		if (StringUtil.isEmpty(bookUniqueId)) {
			return;
		}

		ArrayList<String> keys = new ArrayList<String>();
		// One key is built per bookmark from the book's unique id and its position. A null list
		// yields an empty key list, which is still queued.
		int len = null == poss ? 0 : poss.size();
		for (int i = 0; i < len; i++) {
			String key = AlreBexUtil.buildUniqueKey(bookUniqueId,
					poss.get(i).mPositon);
			keys.add(key);
		}
		CloudSyncManager.getInstance().queuePendingDeletes(
				1, bookUniqueId, keys);
	}
	// ==================== Inner Classes ====================

	/**
	 * PullEndListener — fires after the bookmark pull animation completes,
	 * then posts a BookmarkToggleTask to mHandler.
	 */
	private static class PullEndListener implements Animation.AnimationListener {

		/**
		 * The page translation at release time. It decides whether a toggle happens, because the
		 * view itself has been animated back to zero by then.
		 */
		private final float pullDistance;
		private final BookEffectHelper helper;

		public PullEndListener(BookEffectHelper helper, float pullDistance) {
			this.helper = helper;
			this.pullDistance = pullDistance;
		}

		@Override
		public void onAnimationStart(Animation animation) { }

		@Override
		public void onAnimationRepeat(Animation animation) { }

		@Override
		public void onAnimationEnd(Animation animation) {
			// Posting defers the toggle to the handler instead of running it inside the animation
			// callback.
			helper.activity.mHandler.post(new BookmarkToggleTask(this));
		}
	}

	/**
	 * BookmarkToggleTask — toggles a bookmark on the current page.
	 */
	private static class BookmarkToggleTask implements Runnable {

		private final PullEndListener pullEndListener;

		public BookmarkToggleTask(PullEndListener pullEndListener) {
			this.pullEndListener = pullEndListener;
		}

		@Override
		public void run() {
			if (pullEndListener.helper.readManager != null
					&& pullEndListener.helper.layoutCore != null
					&& pullEndListener.helper.highLighter != null) {
				// Only releases beyond BOOKMARK_THRESHOLD toggle. Shorter pulls skip straight to
				// the cleanup below.
				if (pullEndListener.pullDistance > 0
						&& pullEndListener.pullDistance > BOOKMARK_THRESHOLD) {
					BookMark bookMark = null;
					// This loop only detects whether any bookmark lies on the current page. If
					// several do, the last one wins.
					for (BookMark mark : pullEndListener.helper.highLighter.getBookMarks()) {
						if (pullEndListener.helper.layoutCore
								.isPositionInCurPage(mark.mPositon)) {
							bookMark = mark;
						}
					}

					if (bookMark == null) {
						TaskMgr.getInstance().addFeatureTask(7);

						// After adding, the highlighter's list is replaced with the manager's
						// list, so both show the new bookmark.
						pullEndListener.helper.readManager.addBookMark(null, 0, 0);
						pullEndListener.helper.highLighter
								.setBookMarks(pullEndListener.helper.readManager.getBookMarks());
					} else {
						// Every bookmark on the current page is collected and deleted together, so
						// one release removes them all.
						ArrayList<BookMark> poss = new ArrayList<BookMark>();
						for (BookMark mark : pullEndListener.helper.highLighter
								.getBookMarks()) {
							if (pullEndListener.helper.layoutCore
									.isPositionInCurPage(mark.mPositon)) {
								poss.add(mark);
							}
						}

						if (poss.size() > 0) {
							// On success, the in-memory list is trimmed and cloud deletes are
							// queued. On failure, the list is reloaded from the manager so the two
							// do not diverge.
							if (pullEndListener.helper.readManager.deleteBookMarks(poss)) {
								pullEndListener.helper.highLighter.getBookMarks().removeAll(poss);
								pullEndListener.helper.syncBookmarks(poss);
							} else {
								pullEndListener.helper.highLighter
										.setBookMarks(pullEndListener.helper.readManager
												.getBookMarks());
							}
						}
					}
				}
			}

			// Cleanup runs whether or not a toggle happened: clear the flag, refresh the page,
			// then hide the banner views 100 ms later.
			if (pullEndListener.helper.highLighter.getBookMarkAniming()) {
				pullEndListener.helper.highLighter.setBookMarkAniming(false);
			}
			pullEndListener.helper.layoutCore.onRefreshPage(false);

			pullEndListener.helper.activity.mHandler.postDelayed(new HideMarkViewsTask(this), 100);
		}
	}

	/**
	 * HideMarkViewsTask — hides bookmark UI elements after a delay and fires analytics.
	 */
	private static class HideMarkViewsTask implements Runnable {

		private final BookmarkToggleTask toggleTask;

		public HideMarkViewsTask(BookmarkToggleTask toggleTask) {
			this.toggleTask = toggleTask;
		}

		@Override
		public void run() {
			// The click is reported only if the mark image is still visible and a book item is
			// available. The image and both slogan views are hidden afterwards in every case.
			if (toggleTask.pullEndListener.helper.markImage.getVisibility() == View.VISIBLE
					&& toggleTask.pullEndListener.helper.readManager != null
					&& toggleTask.pullEndListener.helper.readManager.getBookItem() != null) {
				EventReporter.reportClick(
						"reading",
						toggleTask.pullEndListener.helper.readManager.getBookItem().mName,
						toggleTask.pullEndListener.helper.readManager.getBookItem().mBookID + "",
						"mark", "书签", "", "", null);
			}

			toggleTask.pullEndListener.helper.markImage.setVisibility(View.INVISIBLE);
			toggleTask.pullEndListener.helper.sloganText.setVisibility(View.INVISIBLE);
			toggleTask.pullEndListener.helper.sloganLayout.setVisibility(View.INVISIBLE);
		}
	}

}
