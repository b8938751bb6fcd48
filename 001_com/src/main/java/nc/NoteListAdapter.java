/*
 * Fills note rows from BookHighLight entries: the highlighted text, an optional remark block, a
 * relative or absolute time, a colored dot and the chapter name from the book. Recycled rows are
 * reused through a NoteHolder kept as the view tag.
 */
package nc;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.book.BaseBook;

import java.util.List;

public class NoteListAdapter extends BaseListAdapter{

	public BaseBook noteSource;

	/**
	 * The font color argument is passed on, but the colors actually used come from the base class.
	 */
	public NoteListAdapter(BaseBook source, List items, int fontColor) {
		super(items, fontColor);
		noteSource = source;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup viewGroup) {

		NoteHolder holder = null;
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.read_list_item_note2, null);
			TextView soureceView = (TextView) contentView.findViewById(R.id.tex_note_src);
			TextView remarkView = (TextView) contentView.findViewById(R.id.tex_note);
			TextView noteView = (TextView) contentView.findViewById(R.id.tex_chapname);
			TextView dateView = (TextView) contentView.findViewById(R.id.tex_time);
			ImageView colorView = (ImageView) contentView.findViewById(R.id.img_color);

			View div =  contentView.findViewById(R.id.item_div);

			LinearLayout linearLayout = (LinearLayout)contentView.findViewById(R.id.layout_read_note);

			holder = new NoteHolder();
			holder.summaryView = soureceView;
			holder.remarkView = remarkView;
			holder.positionView = noteView;
			holder.timeView = dateView;
			holder.colorView = colorView;
			holder.noteLayout = linearLayout;
			holder.divider = div;

		} else {
			holder = (NoteHolder) contentView.getTag();
		}

		BookHighLight highLight = (BookHighLight) getItem(position);

		if (highLight != null) {

			String summary = highLight.summary;
			String remark = highLight.remark;
			if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
                summary = core.convertStrFanJian(summary, 1);
			}
			// The remark block is hidden for a null or empty remark and shown again otherwise,
			// because recycled rows keep their last visibility.
			if(TextUtils.isEmpty(remark)) {
                holder.noteLayout.setVisibility(View.GONE);
            }else{
				holder.noteLayout.setVisibility(View.VISIBLE);
                holder.remarkView.setText(APP.getString(R.string.cloud_book_remark_title) + remark);
            }

			// highLight.style is used as the note's time value, both for the age bucket and for
			// the fallback date text.
			Util.TimePassed freshness = Util.getTimePassed(highLight.style);
			String dateFromFresh = formatTime(freshness, highLight.style);
			holder.summaryView.setText(summary);
			holder.timeView.setText(dateFromFresh);
			
			setColorDot(holder.colorView, highLight.color);
			setChapterName(holder.positionView, highLight.positionS);
		}
		
		int tmpFontColor = fontColor;
		if (tmpFontColor != 0) {
			// keep the RGB part, scale the alpha to 40%
			tmpFontColor = ((int) ((tmpFontColor >>> 24) * 0.4F) << 24) + (0xffffff & tmpFontColor);
			holder.summaryView.setTextColor(fontColor);
            holder.remarkView.setTextColor(tmpFontColor);
			holder.timeView.setTextColor(tmpFontColor);
			holder.positionView.setTextColor(tmpFontColor);
			holder.timeView.setTextColor(tmpFontColor);
		}

		contentView.setTag(holder);
		
		// Sets the row's content description through Util.setContentDesc with the "notes_items"
		// key.
		Util.setContentDesc(contentView, "notes_items");
		return contentView;
	}
	
	private void setColorDot(ImageView colorView, int color) {
		// Any color value not matched below gets the orange dot.
		switch (color) {
		case -36352: // orange
			colorView.setImageResource(R.drawable.img_oval_orange);
			break;
		case -12408335: // blue
			colorView.setImageResource(R.drawable.img_oval_blue);
			break;
		case -11093194: // green
			colorView.setImageResource(R.drawable.img_oval_green);
			break;
		case -6004769: // purple
			colorView.setImageResource(R.drawable.img_oval_purple);
			break;
		default:
			colorView.setImageResource(R.drawable.img_oval_orange);
			break;
		}
	}
	
	private void setChapterName(TextView chapterView, String chapterIndex) {
		String chapter = noteSource.getChapterName(chapterIndex);
		// An empty or missing chapter name still sets empty text, so a recycled row never keeps
		// the previous note's chapter.
		if (!TextUtils.isEmpty(chapter)) {
			chapterView.setText(chapter);
		} else {
			chapterView.setText("");
		}
	}
	
	private String formatTime(Util.TimePassed freshness, long style) {
		String dateStr;
		switch (freshness) {
		case inMinute:
			dateStr = APP.getString(R.string.in_a_minute);
			break;
		case inTenMin:
			dateStr = APP.getString(R.string.in_ten_minute);
			break;
		case inHour:
			dateStr = APP.getString(R.string.in_an_hour);
			break;
		case inDay:
			dateStr = APP.getString(R.string.in_one_day);
			break;
		case inWeek:
			dateStr = APP.getString(R.string.in_a_week);
			break;
		// Any other TimePassed value shows the full date and time, e.g. "2021-05-03 14:07" as a
		// format.
		default:
			dateStr = Util.getTimeFormatStr(style, "yyyy-MM-dd HH:mm");
			break;
		}
		return dateStr;
	}
	
	public class NoteHolder{
		public TextView summaryView;
		public TextView timeView;
		public TextView positionView;
		public ImageView colorView;
		public TextView remarkView;
		public LinearLayout noteLayout;
		public View divider;
	}

}
