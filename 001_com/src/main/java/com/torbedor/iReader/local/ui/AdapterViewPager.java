/*
 * Serves a fixed list of prebuilt views as ViewPager pages, where each page object is the view
 * itself. Pages are attached and detached rather than recreated.
 */
package com.torbedor.iReader.local.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class AdapterViewPager extends PagerAdapter {
    public List<View> views = null;
    
    /**
     * 构造器 
     * */
    public AdapterViewPager(List<View> viewList){
        this.views = viewList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
            Object object) {
        // Detaches only; the same View instance is added again if the page comes back.
        container.removeView(views.get(position));
    }

    /**
     * 初始化　
     * */
    @Override
	public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
		return views.get(position);
    }

    /**
     * 显示数量
     * */
    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return views == null ? 0 : views.size();
    }

    /**
     * 判断视图来自对象
     * */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity match works because instantiateItem returns the view as the page key.
        return view == object;
    }
 	@Override
 	public int getItemPosition(Object object) {
 		// The PagerAdapter default reports positions as unchanged, so notifyDataSetChanged does
 		// not rebuild existing pages.
 		return super.getItemPosition(object);
 	}
 	
 	@Override
 	public CharSequence getPageTitle(int position) {
 		return "";
 	}
}
