/*
 * Builds the comic-reading menu overlay. It has a bottom panel with a scaled progress seek bar and
 * previous/next chapter buttons, a row of menu item views, a title bar of toolbar buttons, a
 * jump-reminder box and a floating night-mode button. Callers set the menu items, column count,
 * listeners and progress range before build, because build reads those fields once to create and
 * wire the views. Toolbar clicks go by integer tag to a ListenerMenuBar, and menu item clicks pass
 * their MenuItem tag to an IWindowMenu. Chapter and reset buttons go by string tag to the default
 * click listener.
 */
package com.torbedor.iReader.ui.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.NightAnimateLayout;
import com.torbedor.iReader.View.box.listener.ListenerSeek;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.point.UIPointFrameLayout;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;


import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class WindowCartoonMenu extends WindowBase {
	/**
	 * Seek bar range and position, stored already multiplied by MAX_PROGRESS_PERCENT so the bar
	 * can move in finer steps than whole units.
	 */
	protected int mMaxValue;
	protected int mMinValue;
	/**
	 * Step of the seek bar's side buttons: build gives the left button -mMuilt and the right
	 * button +mMuilt. It is not scaled.
	 */
	protected int mMuilt = 1;
	/**
	 * Stays -1 until initWindowReadProgress or setProgressParam supplies a position.
	 */
	protected int mCurProgress = -1;
	public interface MenuOpenCloseListener {
		public void menuClose();
		public void menuOpen();
	}
	// progress values are scaled by this factor for the seek bar
	public final int MAX_PROGRESS_PERCENT = 100;

	/**
	 * Interactive progress bar created in build. setProgress, setProgressParam and
	 * changeDownloadNum's sibling views only exist after build has run.
	 */
	public Line_SeekBar mSeekbar_absRead;

	public IWindowMenu mItemClickListener;
	public ListenerMenuBar mToolBarClickListener;
	public ArrayList<MenuItem> mMenuItems;
	/**
	 * Items per row. build divides by this, so it must be a positive value before build.
	 */
	public int mCol;

	public ImageView mButton_back;
	public ImageView mButton_more;
	public ImageView mButton_brigch;
	public ImageView mButton_clear;
	public ImageView mAddBookMarkBtn;
	public ListenerSeek mListenerSeek;
	public ListenerSeekBtnClick mListenerSeekBtnClickListener;
	public SeekBar mSeekbar;// kept disabled, without a thumb

	public TextView tv_nextChap;
	public TextView tv_preChap;
	public View mReadJumpRemind;
	public ImageView mReadJumpBackChap;
	public TextView mChapName;
	public TextView mCurrJump;
	/**
	 * Receives the previous, next and reset clicks. It is read when those views are wired, so it
	 * must be set before build.
	 */
	public OnClickListener mDefClickLis;
	public ListenerBright mListenerBright;
	public UIPointFrameLayout mPointDownloadLayout;
	public TextView mBbsPointView;
	/**
	 * Badge count shown in the title bar at build time, displayed as "99+" above 99.
	 */
	public int bbsPointCount = 0;
	/**
	 * When positive, the menu item with mId 1 is inflated with a red point showing this count.
	 */
	public int cataPointCount = 0;

	public NightAnimateLayout mNightAnimateLayout;

	public WindowCartoonMenu(Activity activity, AttributeSet attrs, int defStyle) {
		super(activity, attrs, defStyle);
	}

	public WindowCartoonMenu(Activity activity, AttributeSet attrs) {
		super(activity, attrs);
	}

	public WindowCartoonMenu(Activity activity) {
		super(activity);
	}

	@SuppressLint("InflateParams")
	@Override
	public void build(int ratioHeight) {

		enableAnimation();
		super.build(ratioHeight);

		// Row count is the ceiling of size / mCol: 5 items with 2 columns gives 5/2 = 2 plus 1 for
		// the remainder, so 3 rows.
		int size = mMenuItems.size();
		int row = mMenuItems.size() / mCol;
		if (mMenuItems.size() % mCol != 0) {
			row += 1;
		}
		View layout;
		ViewGroup ContentView = (ViewGroup) mInflater.inflate(R.layout.cartoon_pop_adjust_view, null);
		ContentView.setBackgroundColor(APP.getResources().getColor(R.color.read_menu_bg));
		mSeekbar_absRead = (Line_SeekBar) ContentView.findViewById(R.ViewId.read_jump_group_id);
		Aliquot mAliquot_left = new Aliquot(0, 0, 1);
		Aliquot mAliquot_right = new Aliquot(0, 0, 0);
		mAliquot_left.mAliquotValue = -mMuilt;
		mAliquot_right.mAliquotValue = mMuilt;

		mSeekbar = (SeekBar) ContentView.findViewById(R.ViewId.disable_skbProgress);
		// Range and position are already scaled. For example, a maximum of 20 units arrives here
		// as 2000.
		mSeekbar_absRead.init(mMaxValue, mMinValue, mCurProgress, mAliquot_left, mAliquot_right, true);
		// A transparent thumb and disabled state leave this bar as a display-only track that
		// cannot be dragged.
		mSeekbar.setThumb(new ColorDrawable(0));
		mSeekbar.setEnabled(false);
		mSeekbar_absRead.setListenerSeek(mListenerSeek);
		mSeekbar_absRead.setListenerSeekBtnClick(mListenerSeekBtnClickListener);
		tv_nextChap = (TextView) ContentView.findViewById(R.ViewId.read_next_Chap);
		tv_preChap = (TextView) ContentView.findViewById(R.ViewId.read_pre_Chap);
		tv_nextChap.setOnClickListener(mDefClickLis);
		tv_preChap.setOnClickListener(mDefClickLis);
		// String tags let the one shared mDefClickLis tell the previous and next buttons apart.
		tv_preChap.setTag("Pre");
		tv_nextChap.setTag("Next");

		Util.setContentDesc(tv_preChap, "pre_chapter_button");
		Util.setContentDesc(tv_nextChap, "next_chapter_button");

		addButtom(ContentView);

		LinearLayout.LayoutParams lp;

		ViewGroup menuLoute = new LinearLayout(getContext());
		menuLoute.setBackgroundColor(APP.getResources().getColor(R.color.read_menu_bg));
		menuLoute.setPadding(getResources().getDimensionPixelSize(R.dimen.dp_20),0, getResources().getDimensionPixelSize(R.dimen.dp_20), 0);
		menuLoute.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, APP.getAppContext().getResources().getDimensionPixelSize(R.dimen.menu_setting_lineitem_height_60)));
		// Zero width with weight 1 shares the row width equally among the item views.
		lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT, 1);

		// All items go into the same layout in index order; the row and column bounds only limit j
		// to indices below size.
		for (int i = 0; i < row; ++i) {
			for (int j = i * mCol; j < (i + 1) * mCol; ++j) {
				if (j < size) {
					layout = createMenuItemView(mMenuItems.get(j));

					// The view id is the item's index, and adding at index j keeps the views in
					// list order.
					layout.setId(j);
					layout.setOnClickListener(mMenuItemClickLis);
					menuLoute.addView(layout, j, lp);// 加各个menu view

				}
			}
		}
		addButtom(menuLoute);


		ContentView = (ViewGroup) mInflater.inflate(R.layout.cartoon_read_menu_head, null);
		mButton_back = (ImageView) ContentView.findViewById(R.ViewId.read_back);
		mButton_more = (ImageView) ContentView.findViewById(R.ViewId.read_more);
		mButton_brigch = (ImageView) ContentView.findViewById(R.ViewId.menu_head_item_download);
		mPointDownloadLayout = (UIPointFrameLayout) ContentView.findViewById(R.ViewId.point_down_num);
		// For example, a count of 150 shows "99+", while 0 or less hides the badge.
		if (bbsPointCount > 0) {
			mBbsPointView.setVisibility(VISIBLE);
			mBbsPointView.setText(bbsPointCount > 99 ? "99+" : String.valueOf(bbsPointCount));
		} else {
			mBbsPointView.setVisibility(GONE);
		}
		mButton_back.setOnClickListener(mToolbarLis);
		mButton_more.setOnClickListener(mToolbarLis);
		mButton_brigch.setOnClickListener(mToolbarLis);
		mButton_clear.setOnClickListener(mToolbarLis);
		mAddBookMarkBtn.setOnClickListener(mToolbarLis);

		// These integer tags are what mToolbarLis forwards as the button id. Tag 35 additionally
		// clears the badge.
		mButton_back.setTag(33);
		mButton_more.setTag(36);
		mButton_brigch.setTag(34);
		mButton_clear.setTag(35);
		mAddBookMarkBtn.setTag(18);

		addTitleBar(ContentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));

		// The reminder starts hidden and is later shown through setRemindVisible, which fades it
		// in.
		mReadJumpRemind = View.inflate(getContext(), R.layout.read_jump_remind, null);
		mReadJumpRemind.setVisibility(View.GONE);
		// These locals are stored into the matching fields by setReadJumpRemind.
		ImageView mReadJumpBackChap = (ImageView) mReadJumpRemind.findViewById(R.ViewId.read_jump_reset);
		TextView mCurrJump = (TextView) mReadJumpRemind.findViewById(R.ViewId.read_chap_currJump);
		TextView mChapName = (TextView) mReadJumpRemind.findViewById(R.ViewId.read_chap_Name);
		setReadJumpRemind(mReadJumpRemind, mReadJumpBackChap, mChapName, mCurrJump);

		// A 200dp wide box, centred horizontally and lifted 180dp above the bottom edge.
		RelativeLayout.LayoutParams menu_lp = new RelativeLayout.LayoutParams(Util.dipToPixel(getContext(), 200), LinearLayout.LayoutParams.WRAP_CONTENT);
		menu_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		menu_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		menu_lp.bottomMargin = Util.dipToPixel(getContext(), 180);
		addView(mReadJumpRemind, menu_lp);

		// Night toggle, 53dp square at the bottom right. Its tag 19 is forwarded through
		// mToolbarLis like the title bar buttons.
		mNightAnimateLayout = new NightAnimateLayout(getContext());
		mNightAnimateLayout.setTag(19);
		mNightAnimateLayout.setOnClickListener(mToolbarLis);
		RelativeLayout.LayoutParams lp_btn = new RelativeLayout.LayoutParams(Util.dipToPixel2(getContext(), 53), Util.dipToPixel2(getContext(), 53));
		lp_btn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_btn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_btn.rightMargin = Util.dipToPixel(getContext(), 13);
		lp_btn.bottomMargin = Util.dipToPixel(getContext(), 120);
		addView(mNightAnimateLayout, lp_btn);
	}

	/**
	 * Scales the range and position by MAX_PROGRESS_PERCENT: max 30, min 1 and progress 5 become
	 * 3000, 100 and 500. It only stores them, so it must run before build to take effect.
	 */
	public void initWindowReadProgress(int read_progressMax, int read_progressMin, int read_progress, int muilt__) {
		mMaxValue = read_progressMax * MAX_PROGRESS_PERCENT;
		mCurProgress = read_progress * MAX_PROGRESS_PERCENT;
		mMuilt = muilt__;
		mMinValue = read_progressMin * MAX_PROGRESS_PERCENT;
	}

	public void setCol(int col) {
		mCol = col;
	}

	/**
	 * mToolbarLis adds this top padding to the y it reports.
	 */
	public void setBarPadding(int hight) {
		mTitleBarLayout.setPadding(0, hight, 0, 0);
	}

	/**
	 * Read only when items are created, so changing it alone does not restyle views that already
	 * exist.
	 */
	public boolean night_mode_ = false;
	public ImageView_EX_TH img_night_mode_ = null;
	public TextView txt_night_mode_ = null;

	/**
	 * Returns null for a null item. It writes the chosen name and icon back into the MenuItem
	 * itself: mId 14 gets night or day text and icon from night_mode_, and mId 15 gets an icon
	 * from the read config's danmu setting. The item is stored as the view's tag, where
	 * mMenuItemClickLis reads it.
	 */
	@SuppressLint("InflateParams")
	public final View createMenuItemView(MenuItem item) {
		if (item == null)
			return null;

		LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.menu_item, null);
		if (item.mId == 1 && cataPointCount > 0) {
			view = (LinearLayout) mInflater.inflate(R.layout.menu_item_red_point, null);
			UIPointFrameLayout mRedBbsNumPoint = (UIPointFrameLayout) view.findViewById(R.ViewId.menu_item_point);
			mRedBbsNumPoint.setVisibility(View.VISIBLE);
			mRedBbsNumPoint.setPoint(cataPointCount);
		}
		TextView tv = (TextView) view.findViewById(R.ViewId.menu_item_text);
		ImageView_EX_TH image = (ImageView_EX_TH) view.findViewById(R.ViewId.menu_item_image);

		if (item.mId == 14) {
			if (!night_mode_) {
				item.mName = APP.getString(R.string.menu_setting_read_mode_night);
				item.mImageId = R.drawable.menu_night_icon;
				Util.setContentDesc(view, "night_mode_button");
			} else {
				item.mName = APP.getString(R.string.menu_setting_read_mode_day);
				item.mImageId = R.drawable.menu_day_icon;
				Util.setContentDesc(view, "daylight_mode_button");
			}

			// Keeps the night-mode item's image and text views in public fields after the item is
			// built.
			img_night_mode_ = image;
			txt_night_mode_ = tv;
		} else if (item.mId == 4) {
			Util.setContentDesc(view, "settings_button");
		} else if (item.mId == 1) {
			Util.setContentDesc(view, "catalogue_button");
		}else if(item.mId == 15){
			if(ConfigMgr.getInstance().getReadConfig().isCartoonDanmuOpened()){
				item.mImageId = R.drawable.menu_danmu_open;
			}else{
				item.mImageId = R.drawable.menu_danmu_close;
			}
		}
		tv.setText(item.mName);
		image.setImageResource(item.mImageId);
		view.setTag(item);
		view.setVisibility(item.mVISIBLE);

		return view;
	}

	/**
	 * Each view using this listener must carry an Integer tag, or the cast throws. x is always 0
	 * and y is the title bar top plus its padding; both are forwarded with this window's id.
	 */
	public View.OnClickListener mToolbarLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = (Integer) v.getTag();
			int x = 0;
			int y = 0;
			y = mTitleBarLayout.getTop() + mTitleBarLayout.getPaddingTop();
			if (mToolBarClickListener != null)
				mToolBarClickListener.onMenuBar(getId(), id, x, y);
			if(id == 35 && mBbsPointView != null){
				mBbsPointView.setText("");
				mBbsPointView.setVisibility(View.GONE);
			}
		}
	};

	public View.OnClickListener mMenuItemClickLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag was set to the MenuItem in createMenuItemView.
			MenuItem item = (MenuItem) v.getTag();
			if (mItemClickListener != null)
				mItemClickListener.onClickItem(item, v);
		}
	};

	public AlphaAnimation fadeIn;

	@Override
	public void onCloseAnimation() {
		if (animating) {
			return;
		}
		animating = true;
		Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
		super.onCloseAnimation();
		out.setAnimationListener(mAnimationListener);
		onCloseTitleAnimation(out);
		AlphaAnimation animation_alpha = new AlphaAnimation(1f, 0f);
		animation_alpha.setFillAfter(true);
		animation_alpha.setDuration(200);
		onCloseAnimation(mReadJumpRemind, animation_alpha);
		mNightAnimateLayout.startHideAnimation();
	}

	@Override
	public void onEnterAnimation() {
		if (animating) {
			return;
		}
		animating = true;
		Animation show = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_top);
		show.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animating = false;

			}
		});
		super.onEnterAnimation();
		onStartTitleAnimation(show);
		fadeIn = new AlphaAnimation(0f, 1f);
		fadeIn.setFillAfter(true);
		fadeIn.setDuration(200);
		mReadJumpRemind.setVisibility(View.GONE);
		mNightAnimateLayout.startShowAnimation();
	}

	@Override
	public void setOnClickListener(OnClickListener defClickLis) {
		mDefClickLis = defClickLis;
	}

	/**
	 * Takes progress in whole units and scales it to match the bar's range.
	 */
	public void setProgress(int progress) {
		mSeekbar_absRead.setProgress(progress * MAX_PROGRESS_PERCENT);
	}

	public boolean animating = false;

	public void setIWindowMenu(IWindowMenu iWindowMenu) {
		mItemClickListener = iWindowMenu;
	}

	public void setListenerMenuBar(ListenerMenuBar listenerMenuBar) {
		mToolBarClickListener = listenerMenuBar;
	}

    public void startNightAnim(boolean nightmode) {
        mNightAnimateLayout.animateSwitch(nightmode);
    }

	public void setListenerSeek(ListenerSeek mListenerSeek) {
		this.mListenerSeek = mListenerSeek;
	}

	public void setMenus(ArrayList<MenuItem> list) {
		mMenuItems = list;
	}

	/**
	 * Tags the reset button "Reset" and attaches the current mDefClickLis.
	 */
	public void setReadJumpRemind(View mReadJumpRemind, ImageView mReadJumpBackChap, TextView mChapName, TextView mCurrJump) {
		this.mReadJumpBackChap = mReadJumpBackChap;
		this.mChapName = mChapName;
		this.mCurrJump = mCurrJump;

		mReadJumpBackChap.setTag("Reset");
		this.mReadJumpBackChap.setOnClickListener(mDefClickLis);
	}

	public void setChapName(String strChapName) {
		if (mChapName != null) {
			mChapName.setText(strChapName);
		}
	}

	/**
	 * Shows the two values as "leftsize/curProgress", for example "3/12".
	 */
	public void setPagePercent(int leftsize, int curProgress) {
		if (mCurrJump != null) {
			mCurrJump.setText(leftsize + "/" + curProgress);
		}
	}

	/**
	 * Rescales all three values and pushes them to the existing bar, so it needs build to have
	 * run.
	 */
	public void setProgressParam(int totalProgress, int minProgress,
			int readProgress) {
		mMaxValue = totalProgress * MAX_PROGRESS_PERCENT;
		mMinValue = minProgress * MAX_PROGRESS_PERCENT;
		mCurProgress = readProgress * MAX_PROGRESS_PERCENT;
		mSeekbar_absRead.update(mMaxValue, mMinValue, mCurProgress);
	}

	/**
	 * Starts the fade only on a change from GONE to VISIBLE, so repeated VISIBLE calls do not
	 * restart it.
	 */
	public void setRemindVisible(int bln) {
		if (mReadJumpRemind != null) {
			if (mReadJumpRemind.getVisibility() == GONE && bln == VISIBLE) {
				mReadJumpRemind.startAnimation(fadeIn);
			}
			mReadJumpRemind.setVisibility(bln);
		}

	}

	/**
	 * Only the next build reads this count.
	 */
	public void setBbsPointCount(int count){
		bbsPointCount = count;
	}

	/**
	 * Uses the view created by build.
	 */
	public void changeDownloadNum(int count) {
		mPointDownloadLayout.setPoint(count);

	}
	public void setAddBkVisible()
	{
		if (mAddBookMarkBtn != null) {
			mAddBookMarkBtn.setVisibility(View.VISIBLE);
		}
	}

}
