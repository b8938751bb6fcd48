/*
 * Lays out menu items as icon cells in a grid of fixed-height rows and adds each row to the base
 * bottom bar; the column count can be set before build. Items must be set before build, because
 * build reads their count without a null check. Each cell keeps its MenuItem as its tag. A click
 * closes the window first and then forwards the item and the cell to the menu listener.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.read.R;

import java.util.ArrayList;


/**
 * 下边栏菜单
 * 
 */
public class WindowMenu extends WindowBase {

	public ArrayList<MenuItem> menuItems;
	public IWindowMenu menuListener;
	/**
	 * Defaults to four cells per row. setCol must come before build and must not be zero, because
	 * build divides by it.
	 */
	public int columns = 4;

	public WindowMenu(Context context) {
		super(context);
	}

	public WindowMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WindowMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCol(int col) {
		columns = col;
	}

	@Override
	public void build(int type) {
		super.build(type);
		enableAnimation();

		int rows;
		int currRow;
		int currItem;

		LinearLayout row;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dipToPixel(getContext(), 80));
		params.weight = 1;

		int interval = Util.dipToPixel(getContext(), 5);
		int padding = interval;
		int count = menuItems.size();
		// Rows round up: 10 items in 4 columns gives 10/4 = 2, plus 1 for the remainder, so 3
		// rows, the last holding 2 cells.
		rows = menuItems.size() / columns;

		if (menuItems.size() % columns != 0)
			rows = rows + 1;
		int currRows;
		for (currRows = 0; currRows < rows; currRows++) {

			row = new LinearLayout(getContext());
			row.setLayoutParams(params);
			row.setOrientation(LinearLayout.HORIZONTAL);

			padding = interval;
			// Every row gets 5 dp of top padding, and only the last row also gets 5 dp at the
			// bottom.
			if (currRows == rows - 1) {
				padding = interval;
			} else {
				padding = 0;
			}
			row.setPadding(0, interval, 0, padding);

			// The index runs over this row's slice of the whole list, from row*columns up to the
			// next row's start, stopping early at count for a short last row.
			for (currRow = currRows * columns; currRow < columns * (currRows + 1) && currRow < count; currRow++) {
				currItem = currRow;
				View body = createItemView(menuItems.get(currItem));
				// The view id is the item's position in the list.
				body.setId(currItem);
				body.setOnClickListener(itemClickListener);
				row.addView(body, params);
			}
			addButtom(row, currRows);
		}
	}

	public View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MenuItem item = (MenuItem) v.getTag();
			close();
			if (menuListener != null)
				menuListener.onClickItem(item, v);
		}
	};

	public void setIWindowMenu(IWindowMenu listener) {
		menuListener = listener;
	}

	public void setMenus(ArrayList<MenuItem> items) {
		menuItems = items;
	}

	private View createItemView(MenuItem item) {
		if (item == null)
			return null;
		LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.menu_item_html, null);
		TextView tv = (TextView) layout.findViewById(R.id.menu_item_text);
		ImageView_EX_TH img = (ImageView_EX_TH) layout.findViewById(R.id.menu_item_image);
		tv.setText(item.mName);
		// The text label is always hidden, so cells show only the icon; the item's mVISIBLE value
		// applies to the whole cell.
		tv.setVisibility(View.GONE);
		img.setBackgroundResource(item.mImageId);
		layout.setTag(item);
		layout.setVisibility(item.mVISIBLE);

		// Content descriptions are chosen by matching the icon resource; unmatched icons get none.
		if (item.mImageId == R.drawable.icon_html_home) {// 返回HOME
			Util.setContentDesc(layout, "back_home_button");
		} else if (item.mImageId == R.drawable.icon_html_pre) {// 上一篇
			Util.setContentDesc(layout, "pre_chapter_button");
		} else if (item.mImageId == R.drawable.icon_html_next) {// 下一篇
			Util.setContentDesc(layout, "next_chapter_button");
		} else if (item.mImageId == R.drawable.icon_html_zoom) { // 放大缩小
			Util.setContentDesc(layout, "scale_button");
		} else if (item.mImageId == R.drawable.icon_item_directory_old) { // 目录
			Util.setContentDesc(layout, "catalogue_button");
		} else if (item.mImageId == R.drawable.icon_adjust_bright_large) { // 亮度
			Util.setContentDesc(layout, "brightness_button");
		} else if (item.mImageId == R.drawable.icon_item_horizontal_screen) { // 横屏
			Util.setContentDesc(layout, "hor_screen_button");
		} else if (item.mImageId == R.drawable.icon_item_vertical_screen) { // 竖屏
			Util.setContentDesc(layout, "ver_screen_button");
		} else if (item.mImageId == R.drawable.icon_bookshelf_set_up_old) { // 设置
			Util.setContentDesc(layout, "settings_button");
		}

		return layout;
	}
}
