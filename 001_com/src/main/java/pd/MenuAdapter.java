/*
 * Binds MenuItem entries to rows inflated from the menu_item layout. getCount and getItem treat a
 * null list as empty. getView reuses a passed row or inflates a new one, then fills in text, theme
 * colour, icon, tag and visibility.
 */
package pd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.read.R;

import java.util.List;

public class MenuAdapter extends ObservableAdapter{
	public List<MenuItem> items = null;
	public LayoutInflater inflater = null;
	
	public MenuAdapter(List<MenuItem> items ,Context context) {
		this.items = items;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}
	@Override
	public int getCount() {
		if (items == null)
			return 0;
		else 
			return items.size();
	}

	@Override
	public Object getItem(int position) {
		if (items == null)
			return null;
		else 
			return items.get(position);
	}
	@Override
	public void onRelease() {
		
	}
	/**
	 * The parameter order is parent, convertView, position, and a null item yields a null view. A
	 * reused convertView must be a LinearLayout from the same layout, because it is cast and
	 * searched by id.
	 */
	@Override
	public View getView(ViewGroup parent, ViewGroup convertView,
			int position) {
		MenuItem item = (MenuItem) getItem(position);
		if (item == null)
			return null;
		LinearLayout view = null;
		
		if (convertView != null){
			view = (LinearLayout)convertView;
		} else {
			view = (LinearLayout)inflater.inflate(R.layout.menu_item, null);
		}
		
		TextView text = (TextView)view.findViewById(R.id.menu_item_text);
		ImageView_EX_TH image = (ImageView_EX_TH)view.findViewById(R.id.menu_item_image);
		
		text.setText(item.mName);
		// The colour is looked up from the current theme on every bind, so a row rebound after a
		// theme change gets the new colour.
		text.setTextColor(APP.mITheme.loadColor(R.color.color_font_box_Subject));
		
		image.setBackgroundResource(item.mImageId);
		
		view.setTag(item);
		view.setVisibility(item.mVISIBLE);

		return view;
	}
}
