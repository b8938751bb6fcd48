/*
 * Serves a fixed list of prebuilt views to a ViewPager, using each view itself as its page key.
 */
package com.vellelor.iReader.ui.activity.SelectBook;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class SelBookPagerAdapter extends PagerAdapter {

	public List<View> views;

	public SelBookPagerAdapter(List<View> views) {
		super();
		this.views = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Skips removal when the position is beyond the list's current size.
		if (position < views.size())
			container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		// The view is returned as the page key, and isViewFromObject matches it by identity.
		return views.get(position);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
