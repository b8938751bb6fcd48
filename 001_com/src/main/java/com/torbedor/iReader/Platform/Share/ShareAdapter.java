/*
 * Serves a fixed list of prebuilt views to a pager: each page is the view at its index, added to
 * the container on demand and removed when the pager drops it.
 */
package com.torbedor.iReader.Platform.Share;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ShareAdapter extends PagerAdapter{
	public List<View> views;
	
	public ShareAdapter(List<View> views) {
		 this.views = views;
	}
	
	public void destroyItem(ViewGroup container, int position, Object object){
		// Removal is skipped when the position is past the end of the list.
		if(position < views.size())
			container.removeView(views.get(position));
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position){
		View view = views.get(position);
		container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}
	
	@Override
	public int getCount() {
		 if(views == null){
			 return 0;
		 }
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key is the view itself, as returned by instantiateItem.
		return view == object;
	}

}
