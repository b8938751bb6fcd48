/*
 * Fills bookmark rows with the bookmark's summary, its formatted date and its read percentage,
 * reusing recycled rows through a ViewHolder stored as the view tag.
 */
package nc;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import com.torbedor.iReader.read.Book.BookMark;

import java.util.List;

public class BookMarkAdapter extends BaseListAdapter{
	public BookMarkAdapter(List items, int fontColor) {
		super(items, fontColor);
		
	}

	@Override
	public View getView(int position, View contentView, ViewGroup viewGroup) {
		
		ViewHolder holder;
		if (contentView == null) {
			// A new row's holder is filled here and only attached by setTag at the end of getView,
			// which later calls rely on to get it back through getTag.
			contentView = inflater.inflate(R.layout.pop_read_mark_item2, null);
			TextView content = (TextView) contentView.findViewById(R.id.item_content_id);
			TextView date = (TextView) contentView.findViewById(R.id.item_content_date_id);
			TextView percent = (TextView) contentView.findViewById(R.id.item_content_p_id);
			View div = contentView.findViewById(R.id.item_div);
			holder = new ViewHolder();
			holder.contentView = content;
			holder.dateView = date;
			holder.percentView = percent;
			holder.divider = div;
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		
		BookMark mark = (BookMark) getItem(position);
		String percent = null;
		if (mark != null) {
			// Util.mDate and Util.mDateFormatter are shared static objects, so the date is
			// formatted at once, before anything else can reset them.
			Util.mDate.setTime(mark.mDate);
			String date = Util.mDateFormatter.format(Util.mDate);
			
			String content = mark.mSummary;
			if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
				  // With the reading config's mLanguage flag on, the summary goes through
				  // core.convertStrFanJian with mode 1 before display.
				  content = core.convertStrFanJian(content, 1);
			}
			holder.contentView.setText(content);
			holder.dateView.setText(date);
			// mPercent is a fraction; e.g. 0.1234 becomes "12.34%".
			percent = String.format("%.2f%%", mark.mPercent * 100);
			holder.percentView.setText(percent);
		}
		
		int tmpFontColor = fontColor;
		if (tmpFontColor != 0) {
			// keep the RGB part, scale the alpha to 40%
			tmpFontColor = ((int) ((tmpFontColor >>> 24) * 0.4F) << 24) + (0xffffff & tmpFontColor);
			holder.contentView.setTextColor(fontColor);
			holder.dateView.setTextColor(tmpFontColor);
			holder.percentView.setTextColor(tmpFontColor);
		}
		
		contentView.setTag(holder);
		
		Util.setContentDesc(contentView, "bookmark_item");
		return contentView;
	}
	
	
	public class ViewHolder {
		public TextView contentView;
		public TextView dateView;
		public TextView percentView;
		public View 	divider;
	}

}
