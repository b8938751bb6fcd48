/*
 * List adapter for a book's bookmarks, backed directly by the list passed to the constructor
 * rather than a copy. getView builds or reuses a row through BookMarkViewHolder and fills it with
 * summary, formatted date and percentage. removeItem and releaseData let the owner change or drop
 * the list, and getCount and getItem treat a dropped list as empty.
 */
package reader.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.Date;

public class BookMarkAdapter extends ReadListAdapter {
	public ArrayList<BookMark> bookMarks;

	public BookMarkAdapter(Context context, ArrayList<BookMark> book_Marks) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.type = TYPE_BOOKMARK;
		this.bookMarks = book_Marks;
	}

	@SuppressLint({ "DefaultLocale", "InflateParams" })
	@Override
	public View getView(int position, View view, ViewGroup parent) {

		// A recycled view already carries its holder in its tag, set at the end of each call.
		BookMarkViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.pop_read_mark_item, null);
			TextView itemContent = (TextView) view.findViewById(R.id.item_content_id);
			TextView itemDate = (TextView) view.findViewById(R.id.item_content_date_id);
			TextView itemP = (TextView) view.findViewById(R.id.item_content_p_id);
			holder = new BookMarkViewHolder();
			holder.titleView = itemContent;
			holder.dateView = itemDate;
			holder.percentView = itemP;
		} else {
			holder = (BookMarkViewHolder) view.getTag();
		}

		BookMark item = (BookMark) this.getItem(position);
		if (item != null) {
			// Util.mDate is one shared Date that every row overwrites with setTime just before
			// formatting it.
			Date date = Util.mDate;
			date.setTime(item.mDate);
			String dateStr = Util.mDateFormatter.format(date);
			holder.titleView.setText(item.mSummary);
			holder.dateView.setText(dateStr);
			// mPercent is a fraction, so 0.1234 shows as "12.34%"; the decimal separator follows
			// the default locale.
			holder.percentView.setText(String.format("%.2f%%", item.mPercent * 100));
		}
		view.setTag(holder);
		return view;
	}

	public class BookMarkViewHolder {
		public TextView titleView;
		public TextView dateView;
		public TextView percentView;
	}

	@Override
	public void removeItem(Object obj) {
		// Removes the first equal element; observers are not notified here, so callers must
		// refresh the list themselves.
		bookMarks.remove(obj);
	}

	@Override
	public void releaseData() {
		// Afterwards getCount returns 0 and getItem returns null, but removeItem would throw
		// NullPointerException.
		bookMarks = null;
	}

	@Override
	public int getCount() {
		return bookMarks == null ? 0 : bookMarks.size();
	}

	@Override
	public Object getItem(int i) {
		// Indexes past the end give null; a negative index still reaches ArrayList.get and throws.
		if (bookMarks != null && bookMarks.size() > i) {
			return bookMarks.get(i);
		}
		return null;
	}
}
