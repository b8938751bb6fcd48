/*
 * Base adapter for the letter jump grid: it shows one cell per entry of letters and asks the
 * subclass, through findItemPosition, whether that letter has a position in the file list. Cells
 * with a match get the primary text color, and cells without one are greyed.
 */
package app.localfile;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.View.box.NightShadowTextView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

public abstract class IndexLetterAdapter extends BaseAdapter {

	/**
	 * The first entry is drawn smaller than the single letters; '#' matches the header that
	 * insertLetterHeaders gives names not starting with A to Z.
	 */
	public String[] letters = new String[]{
			"\u6587\u4ef6\u5939", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	public Context context;

	public IndexLetterAdapter(Context context) {
		this.context = context;
	}

	public abstract int findItemPosition(String tag);

	@Override
	public int getCount() {
		return letters.length;
	}

	@Override
	public Object getItem(int position) {
		return letters[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NightShadowTextView tv = null;
		if (convertView == null) {
			tv = new NightShadowTextView(context);
			convertView = tv;
		} else {
			// Each cell stores itself as its tag, so a recycled view gives back its own text view
			// here.
			tv = (NightShadowTextView) convertView.getTag();
		}
		String title = letters[position];

		if (title.equals(letters[0])){
			tv.setTextSize(15);
		} else {
			tv.setTextSize(25);
		}

		tv.setText(title);
		tv.setGravity(Gravity.CENTER);
		convertView.setBackgroundResource(R.drawable.local_fast_item_s);
		tv.setTextColor(context.getResources().getColor(R.color.color_dark_text_tertiary));
		int index = findItemPosition(title);
		if (index >= 0) {
			tv.setClickable(false);
			tv.setTextColor(APP.getResources().getColor(R.color.color_dark_text_primary));
		} else {
			// A clickable item view handles its own touches, so the grid's item click listener is
			// not fired for letters with no entries.
			convertView.setClickable(true);
			convertView.setBackgroundResource(R.color.color_dialog_fast_enabled_no);
		}
		tv.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);

		tv.setHeight(Util.dipToPixel(context, 60));
		tv.setWidth(Util.dipToPixel(context, 50));
		convertView.setTag(tv);
		return convertView;
	}
}
