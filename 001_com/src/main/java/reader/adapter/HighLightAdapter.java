/*
 * List adapter for a book's highlights, backed directly by the given list. getView builds or
 * reuses a row through HighLightViewHolder and shows each highlight's summary and remark;
 * removeItem and releaseData change or drop the list, and a dropped list counts as empty.
 */
package reader.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.runtime.BookHighLight;

import java.util.ArrayList;

public class HighLightAdapter extends ReadListAdapter {

	public ArrayList<BookHighLight> highLights;

	public HighLightAdapter(Context context, ArrayList<BookHighLight> highLightList) {
		this.type = TYPE_HIGHLIGHT;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.highLights = highLightList;
	}

	@SuppressLint({ "InflateParams", "SetTextI18n" })
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		HighLightViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.pop_read_high_lighter_item, null);
			TextView itemContent = (TextView) view.findViewById(R.id.item_content_id);
			TextView note = (TextView) view.findViewById(R.id.read_note);
			TextView flag = (TextView) view.findViewById(R.id.item_content_p_id);
			// The label is written only when a row is first inflated; recycled rows keep it, so
			// the label view is not kept in the holder.
			String bzStr = view.getResources().getString(R.string.read_bz);
			flag.setText(bzStr + " :");
			holder = new HighLightViewHolder();
			holder.summaryView = itemContent;
			holder.noteView = note;
		} else {
			holder = (HighLightViewHolder) view.getTag();
		}

		BookHighLight item = (BookHighLight) this.getItem(position);
		// A null item, from a dropped list or an index past the end, leaves the recycled row's old
		// text in place.
		if (item != null) {
			holder.summaryView.setText(item.summary);
			holder.noteView.setText(item.remark);
		}
		view.setTag(holder);

		return view;
	}

	public class HighLightViewHolder {
		public TextView summaryView;
		public TextView noteView;
	}

	@Override
	public void removeItem(Object obj) {
		// Removes the first equal element without notifying observers.
		highLights.remove(obj);
	}

	@Override
	public void releaseData() {
		highLights = null;
	}

	@Override
	public int getCount() {
		return highLights == null ? 0 : highLights.size();
	}

	@Override
	public Object getItem(int i) {
		// Past the end this returns null; a negative index throws from ArrayList.get.
		if (highLights != null && highLights.size() > i) {
			return highLights.get(i);
		}
		return null;
	}

}
