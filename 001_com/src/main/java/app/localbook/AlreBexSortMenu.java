/*
 * Builds a popup sort menu of three or four text items from a layout, tints its background and the
 * selected item's text for day or night mode, and reports taps through MenuCallback. Callers set
 * the labels, callback and selected index, then call createView, which reads those fields at that
 * moment; setter calls made later do not change a view that is already built.
 */
package app.localbook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.loader.ThemeManager;

public class AlreBexSortMenu {

	public Context context;
	public int selectedIndex;
	public String[] labels;
	public ViewGroup menuView;
	public MenuCallback callback;

	public TextView firstItem;
	public TextView secondItem;
	public TextView thirdItem;
	public TextView fourthItem;

	/**
	 * Routes by view id, not by position: view 1 calls onThirdItemClick, view 2 calls
	 * onSecondItemClick, view 3 calls onFourthItemClick and view 4 calls onFirstItemClick. The
	 * callback must be set before any item is tapped.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.cloud_book_menu_1) {
				callback.onThirdItemClick();

			} else if (id == R.id.cloud_book_menu_2) {
				callback.onSecondItemClick();

			} else if (id == R.id.cloud_book_menu_3) {
				callback.onFourthItemClick();

			} else if (id == R.id.cloud_book_menu_4) {
				callback.onFirstItemClick();
			}

		}
	};

	public AlreBexSortMenu(Context mContext, int index) {
		this.context = mContext;
		this.selectedIndex = index;

	}

	public void setCallback(MenuCallback callback) {
		this.callback = callback;
	}

	public void setLabels(String[] labels) {
		this.labels = labels;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public ViewGroup createView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the caller decides where the returned view is attached.
		menuView = (LinearLayout) inflater.inflate(
				R.layout.alrebex_sort_menu, null);
		if (ConfigMgr.getInstance().getGeneralConfig().mEnableNight) {
			menuView.setBackgroundResource(R.drawable.pop_list_shadow_neight);
		} else {
			menuView.setBackgroundResource(R.drawable.pop_list_shadow);
		}
          
		firstItem = (TextView) menuView.findViewById(R.id.cloud_book_menu_1);
		secondItem = (TextView) menuView.findViewById(R.id.cloud_book_menu_2);
		thirdItem = (TextView) menuView.findViewById(R.id.cloud_book_menu_3);

		firstItem.setOnClickListener(clickListener);
		secondItem.setOnClickListener(clickListener);
		thirdItem.setOnClickListener(clickListener);

		// Labels are applied only when at least three are given; otherwise the three items keep
		// the texts from the layout.
		if (labels != null && labels.length >= 3) {
			firstItem.setText(labels[0]);
			secondItem.setText(labels[1]);
			thirdItem.setText(labels[2]);

		}
		
		// The fourth item is made visible and wired only when four or more labels are given;
		// labels beyond the fourth are ignored.
		if (labels != null && labels.length >= 4) {
			fourthItem = (TextView) menuView.findViewById(R.id.cloud_book_menu_4);
			fourthItem.setVisibility(View.VISIBLE);
			fourthItem.setOnClickListener(clickListener);
			fourthItem.setText(labels[3]);
		}
		
		TextView tmpView;
		// Any index other than 0 to 3 highlights the first item.
		switch(selectedIndex) {
			case 0:
				tmpView = firstItem;
				break;
			case 1:
				tmpView = secondItem;
				break;
			case 2:
				tmpView = thirdItem;
				break;
			case 3:
				tmpView = fourthItem;
				break;
			default:
				tmpView = firstItem;
				break;
		}
		// Only the chosen item gets the red theme color, picked for day or night mode; the other
		// items keep the layout's color.
		boolean night = ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
		tmpView.setTextColor(ThemeManager.getInstance().getColor(
				night ? R.color.theme_red_font_night_color
						: R.color.theme_red_font_color));

		return menuView;
	}

	public interface MenuCallback {
		public void onFirstItemClick();

		public void onSecondItemClick();

		public void onThirdItemClick();
		
		public void onFourthItemClick();
	}

}
