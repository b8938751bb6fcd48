/*
 * Turns a fixed index of one leading label, the letters A to Z and "#" into bold, centred
 * TextViews sized 50 by 60 dp. Subclasses supply findIndex. An entry whose lookup returns a
 * negative index gets a disabled background and is made clickable. A found entry keeps the normal
 * background and gets white text.
 */
package app.filebrowser;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

public abstract class LetterAdapter extends BaseAdapter {
	public Context context;

	public LetterAdapter(Context context) {
		super();
		this.context = context;
	}

	public String[] letters = new String[] {"\u6587\u4ef6\u5939", "A", "B", "C", "D",
			"E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	@Override
	public int getCount() {
		return letters.length;
	}

	@Override
	public Object getItem(int index) {
		return letters[index];
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		View layout = null;
		TextView tv = null;
		if(view == null){
			tv = new TextView(context);
			layout = tv;
		}else{
			// By the end of this method a view's tag is the TextView itself. So on the recycled
			// path, tv and layout are the same object, just as on the new path.
			tv = (TextView) view.getTag();
			layout = view;
		}
		String letter = letters[index];
		
		if(letter.equals(letters[0])){
			tv.setTextSize(15);
		}else{
			tv.setTextSize(25);
		}
		tv.setText(letter);
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		
		layout.setBackgroundResource(R.drawable.local_fast_item_s);
		tv.setTextColor(0xffb8b8b8);
		boolean findLetter = findIndex(letter) >= 0;
		// A clickable item view handles its own touches, so the containing adapter view's
		// item-click listener does not fire for entries that have no match.
		if (!findLetter) {
			layout.setClickable(true);
			layout.setBackgroundResource(R.color.color_dialog_fast_enabled_no);
		}else{
			tv.setClickable(false);
			tv.setTextColor(APP.getResources().getColor(R.color.public_white));
		}
		tv.setTypeface(Typeface.DEFAULT_BOLD,Typeface.BOLD);
		tv.setHeight(Util.dipToPixel(context, 60));
		tv.setWidth(Util.dipToPixel(context, 50));
		layout.setTag(tv);
		return layout;
	}

	public abstract int findIndex(String strChar);
}
