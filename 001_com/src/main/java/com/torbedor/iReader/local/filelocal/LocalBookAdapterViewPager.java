/*
 * Serves a fixed list of ready-made views to a ViewPager, one page per entry. Each view is added
 * to the container when its page is created, removed when the page is discarded, and doubles as
 * the page's key object.
 */
package com.torbedor.iReader.local.filelocal;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

import java.util.List;

public class LocalBookAdapterViewPager extends PagerAdapter {
    public List<View> views;

    /**
     * 设置Pager数据
     */
    public LocalBookAdapterViewPager(List<View> views) {
        super();
        this.views = views;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position 0 takes the "right" menu title and position 1 the "left" one; any other
        // position gets an empty title.
        if (position == 0) {
            return APP.getString(R.string.local_book_bar_menu_right);
        }
        if (position == 1) {
            return APP.getString(R.string.local_book_bar_menu_left);
        }
        return "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of failing.
        return views == null ? 0 : views.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The inherited default reports every page as unchanged, so changing the list does not
        // re-create pages already shown.
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough because instantiateItem returns the view itself as the key.
        return view == object;
    }
}
