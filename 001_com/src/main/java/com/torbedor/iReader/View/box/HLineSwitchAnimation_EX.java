/*
 * Builds a FrameLayout tab bar whose indicator is an ImageView drawn beneath a row of tabs
 * inflated from switch_animation. A click calls selectTab and then sets notifyPending. When the
 * 300 ms slide ends, the listener is told the new index only if notifyPending is set, every tab's
 * text color is restored, and the selected tab takes selectedColorResId. Each tab's TextView holds
 * its Aliquot as the plain tag and its inflated text colors under the R.id.scroll_h_item key, so
 * unselected tabs can be restored.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.read.R;

import java.util.ArrayList;

public class HLineSwitchAnimation_EX extends FrameLayout
{
	public ImageView						indicator;
	public int								selectedBackgroundResId;
	public boolean							notifyPending	= false;
	public HLineSwitchAnimation.TabSwitchListener		switchListener;
	public int								currentIndex;
	public int								selectedColorResId;
	public int								switchViewId;

	public HLineSwitchAnimation_EX(Context context) {
		super(context);
	}

	public HLineSwitchAnimation_EX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListenerSwitchTab(HLineSwitchAnimation.TabSwitchListener _switchListener) {
		switchListener = _switchListener;
	}
	
	public void setSelectedColorResId(int resId){
		selectedColorResId = resId;
	}

	public View.OnClickListener	tabClickListener	= new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														int index = (Integer) v.getTag();
														selectTab(index);
														// This flag is set after the animation starts; it is
														// still in place in time because onAnimationEnd runs
														// later, on the UI thread.
														notifyPending = true;
													}
												};

	public void setSelectedResId(int resId) {
		selectedBackgroundResId = resId;
	}

	public void setTabs(ArrayList<Aliquot> items, int indicatorColor) {
		// The second argument is stored and used as a background drawable resource, not as a color
		// value.
		this.selectedBackgroundResId = indicatorColor;
		LayoutInflater inflater = LayoutInflater.from(getContext());
		LinearLayout.LayoutParams l = null;
		int childCount = 0;
		LinearLayout tabContainer = new LinearLayout(getContext());
		// The ID is kept in switchViewId so the animation-end handler can find the container with
		// findViewById.
		tabContainer.setId(switchViewId = R.id.hline_switch_view);
		l = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		l.weight = 1.0f;
		l.gravity = Gravity.CENTER;
		tabContainer.setOrientation(LinearLayout.HORIZONTAL);
		childCount = items == null ? 0 : items.size();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		indicator = new ImageView(getContext());
		// Each tab's width is the screen width divided by the tab count, for example 1080 / 4 =
		// 270 px, and 0 when there are no tabs. Because the indicator is added before the tab row,
		// it draws underneath the tabs.
		LayoutParams params = new LayoutParams(childCount == 0 ? 0 : dm.widthPixels / childCount, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		indicator.setLayoutParams(params);
		indicator.setBackgroundResource(this.selectedBackgroundResId);
		this.addView(indicator, params);
		for (int i = 0; i < childCount; i++)
		{
			Aliquot commitDate = items.get(i);
			FrameLayout rootView = (FrameLayout) inflater.inflate(R.layout.switch_animation, null);
			TextView btnView = (TextView) rootView.findViewById(R.id.scroll_h_item);
			if (!TextUtils.isEmpty(commitDate.mContent))
			{
				btnView.setText(commitDate.mContent);
			}
			if (commitDate.mBackgroundId !=0 )
			{
				btnView.setBackgroundResource(commitDate.mBackgroundId);
			}
			if (commitDate.mAliquotColor != 0)
			{
				btnView.setTextColor(commitDate.mAliquotColor);
			}
			rootView.setTag(i);
			btnView.setTag(commitDate);
			// Text colors are saved under a keyed tag so the plain tag stays free for the Aliquot.
			// They are restored only for items whose mAliquotColor is 0, so the saved list is the
			// inflated default.
			btnView.setTag(R.id.scroll_h_item, btnView.getTextColors());
			rootView.setOnClickListener(tabClickListener);
			tabContainer.addView(rootView, l);
		}
		addView(tabContainer, new  LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public int getSelectedIndex() {
		return currentIndex;
	}

	public void moveIndicator(int index) {
		// Offsets are multiples of the indicator's measured width from its left-0 position; for
		// example, with width 270, moving from tab 0 to tab 2 slides it from 0 to 540 px.
		Animation animation = new TranslateAnimation(indicator.getMeasuredWidth() * currentIndex, indicator.getMeasuredWidth() * index, 0f, 0f);
		currentIndex = index;
		animation.setFillAfter(true);
		animation.setDuration(300);
		indicator.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// only clicks notify the listener; programmatic moves just recolor the tabs
				if (null != switchListener && notifyPending) {
					switchListener.onTabSelected(currentIndex);
				}
				LinearLayout tabContainer = (LinearLayout) findViewById(switchViewId);
				int childCount = tabContainer.getChildCount();
				for (int i = 0; i < childCount; ++i)
				{
					FrameLayout rootView = (FrameLayout) tabContainer.getChildAt(i);
					TextView btnView = (TextView) rootView.getChildAt(0);
					// A nonzero mAliquotColor takes precedence when resetting unselected tabs. The
					// selected tab changes color only when selectedColorResId is set.
					if (currentIndex != i)
					{
						Aliquot item = (Aliquot) btnView.getTag();
						if (item.mAliquotColor != 0)
						{
							btnView.setTextColor(item.mAliquotColor);
						}
						else
						{
							btnView.setTextColor((ColorStateList) btnView.getTag(R.id.scroll_h_item));
						}
					}
					else if (selectedColorResId != 0)
					{
						btnView.setTextColor(HLineSwitchAnimation_EX.this.getContext().getResources().getColor(selectedColorResId));
					}
				}
				// Cleared after every animation so that later calls to selectTab that don't come
				// from a click do not notify the listener.
				notifyPending = false;
			}
		});
	}

	public void selectTab(int pos) {
		moveIndicator(pos);
	}

}
