/*
 * Builds a one-row popup of equal-width buttons, one per menu item, inside a LinearLayout placed
 * on the root at the given margins and size. Each button carries its MenuItem as its tag, and the
 * shared click listener reads that tag back and forwards it to the registered listener. Enter and
 * close play short fades on the row, and hit-testing uses the row's bounds, so build must run
 * before either.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torbedor.iReader.ui.extension.pop.item.MenuItem;
import com.torbedor.read.R;

import java.util.ArrayList;

public class WindowHorizontal extends AbsWindow {

	public int marginLeft;
	public int marginTop;
	public ArrayList<MenuItem> menuItems;
	public LinearLayout bodyLayout;
	public int menuWidth, menuHeight;
	public ListenerHorizontalMenu listener;

	/**
	 * Position, size and items are stored only here and read later by build; the other
	 * constructors leave them zero and null.
	 */
	public WindowHorizontal(Context context, ArrayList<MenuItem> items, int left, int top, int width, int height) {
		super(context);
		marginLeft = left;
		this.marginTop = top;
		menuWidth = width;
		menuHeight = height;
		menuItems = items;

	}

	public WindowHorizontal(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WindowHorizontal(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void build(int type) {
		super.build(type);
		disableAnimation();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(menuWidth, menuHeight);
		params.leftMargin = marginLeft;
		params.topMargin = marginTop;

		Context context = getContext();

		bodyLayout = new LinearLayout(context);
		bodyLayout.setLayoutParams(params);
		bodyLayout.setBackgroundResource(R.drawable.shape_toast_bg);

		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Weight 1 on MATCH_PARENT children splits the row evenly: a 300 px wide row with three
		// items gives each button about 100 px.
		itemParams.weight = 1;

		// A null item list yields an empty row rather than failing.
		int count = menuItems == null ? 0 : menuItems.size();
		for (int index = 0; index < count; index++) {
			MenuItem item = menuItems.get(index);

			Button bt = new Button(context);
			bt.setTextColor(context.getResources().getColor(R.color.color_font_box_Subject));
			bt.setSingleLine();
			bt.setGravity(Gravity.CENTER);
			bt.setBackgroundResource(item.mImageId);
			bt.setText(item.mName);

			bodyLayout.addView(bt, itemParams);

			bt.setTag(item);
			bt.setOnClickListener(itemClickListener);
		}
		addRoot(bodyLayout);
	}

	public View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MenuItem item = (MenuItem) v.getTag();
			if (listener != null)
				listener.onHorizontalMenu(item);
		}
	};

	@Override
	public boolean contains(float x, float y) {
		// The row's bounds are relative to its parent, so x and y are compared in that frame;
		// Rect.contains excludes the right and bottom edges.
		Rect area = new Rect(bodyLayout.getLeft(), bodyLayout.getTop(), bodyLayout.getRight(), bodyLayout.getBottom());
		if (area.contains((int) x, (int) y))
			return true;
		return false;
	}

	@Override
	public void onCloseAnimation() {
		AlphaAnimation anim = new AlphaAnimation(0.8f, 0);
		anim.setDuration(100);
		// Only the close fade gets the inherited mAnimationListener, so whatever the base does
		// when an animation ends happens on close only.
		anim.setAnimationListener(mAnimationListener);
		bodyLayout.startAnimation(anim);
	}

	@Override
	public void onEnterAnimation() {
		AlphaAnimation anim = new AlphaAnimation(0.5f, 1);
		anim.setDuration(100);
		bodyLayout.startAnimation(anim);
	}

	public void setListenerHorizontalMenu(ListenerHorizontalMenu listen) {
		listener = listen;
	}
}
