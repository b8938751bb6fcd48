/*
 * Shows local bookshelf search results in a list, reading the BookShelfIndex singleton on every
 * call instead of holding a copy. Once notified, it therefore reflects the latest search, removal
 * or clearing. getView binds each row's title, a progress line chosen by download state or book
 * type, and a cover drawable. It then requests the cover image through VolleyLoader and overlays
 * it when the loaded bitmap is valid.
 */
package app.search2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;

import app.util2.BitmapUtil;
import app.book.model.SearchBookItem;
import j8.TextBitmapDrawable;
import app.numbers.Progress;

import java.util.List;

public class SearchLocalBookAdapter extends BaseAdapter {
	public Context context;

	public SearchLocalBookAdapter(Context context) {
		this.context = context;
	}

	public static class SearchItemHolder {
		public TextView title;
		public TextView progress;
		public ImageView cover;
	}

	public List<SearchBookItem> getItems() {
		return BookShelfIndex.getInstance().getSearchResults();
	}

	@Override
	public int getCount() {
		// A cleared index returns null, which counts as zero rows.
		return BookShelfIndex.getInstance().getSearchResults() == null ? 0 : BookShelfIndex.getInstance().getSearchResults().size();
	}

	@Override
	public Object getItem(int position) {
		return BookShelfIndex.getInstance().getSearchResults().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SearchItemHolder holder;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.search_localbook_listitem, null);
			holder = new SearchItemHolder();
			holder.title = (TextView)convertView.findViewById(com.vellelor.iReader.R.id.tv_book_name);
			holder.progress = (TextView)convertView.findViewById(R.id.tv_book_readpercent);
			holder.cover = (ImageView)convertView.findViewById(R.id.iv_search_book_id);
			// Two keyed tags hold the holder and the bound SearchBookItem side by side on the same
			// row view.
			convertView.setTag(R.id.search_view_holder_tag, holder);
		}else{
			holder = (SearchItemHolder)convertView.getTag(R.id.search_view_holder_tag);
		}
		
		SearchBookItem item = BookShelfIndex.getInstance().getSearchResults().get(position);
		// The item tag is rewritten on every bind, so it names the book this row currently shows.
		convertView.setTag(R.id.search_book_holder_tag, item);
		// The title shows the name field.
		holder.title.setText(item.name);
		
		// Download state takes priority: status 1 and 2 show fixed strings whatever the book type.
		if (item != null && item.downloadState.status == 1) {
			holder.progress.setText(APP.getString(R.string.search_downloading));
		}
		else if (item != null && item.downloadState.status == 2) {
			holder.progress.setText(APP.getString(R.string.search_pausing));
		}
		else {
			switch (item.bookType) {
				case 1:
				case 2:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22: {
					// Shows the read label, the value Progress.percentOf derives from readProgress
					// formatted by formatPercent, and then "%".
					holder.progress.setText(APP.getString(R.string.search_read) + SearchLocalBookUtil.formatPercent(Progress.percentOf(item.readProgress)) + "%");
					break;
				}
				case 3: {
					holder.progress.setText("");
					break;
				}
				case 10: {
					// The chapter index parsed from the stored position is shown 1-based: index 4
					// reads as chapter 5.
					int chapterIndex = Positon.createFromString(item.position).mChapIndex;
					holder.progress.setText(APP.getString(R.string.search_read_to) + (chapterIndex + 1) + APP.getString(R.string.search_chapter));
					break;
				}
				case 12: {
					// Here the derived value plus one is formatted as an integer and labelled as a
					// page.
					holder.progress.setText(APP.getString(R.string.search_read_to) + SearchLocalBookUtil.formatInteger(Progress.percentOf(item.readProgress) + 1) + APP.getString(R.string.search_pager));
					break;
				}
				default: {
					break;
				}
			}
		}
		
		Bitmap defaultCover = BitmapUtil.getDefaultCover(item.bookType);
		// A fresh drawable on each bind draws the default cover for the book type with the author
		// text, sized 58 by 74 dp.
		final TextBitmapDrawable drawable = new TextBitmapDrawable(context, item.author, defaultCover, null, item.bookType, Util.dipToPixel(context, 58), Util.dipToPixel(context, 74));
		holder.cover.setImageDrawable(drawable);
		
		// The request is sized to the default cover. The listener holds this bind's drawable, so a
		// late response for a recycled row updates only that drawable, and errors leave the
		// default cover in place.
		VolleyLoader.getInstance().get("", item.coverUrl,  new ImageListener() {
			@Override
			public void onResponse(ImageContainer response, boolean isImmediate) {
				if(!BitmapUtil.isBitmapInvalid(response.bitmap)){
					drawable.setOverlay(response.bitmap);
				}
			}

			@Override
			public void onErrorResponse(ErrorVolley error) {
			}
		}, defaultCover.getWidth(), defaultCover.getHeight());
		
		return convertView;
	}

}
