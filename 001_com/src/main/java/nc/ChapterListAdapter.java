/*
 * Renders a book's chapter list, indenting rows by chapter level and coloring each title by a
 * state worked out in its ViewHolder. A title is colored as missing, current (a day or night
 * color), cached or uncached; for Ebk3Book sources the cached check uses the book's file property,
 * read once in the constructor. A lock icon appears on priced chapters that are past the free
 * count and not bought, unless a valid VIP subscription covers them.
 */
package nc;

import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import buildinfo.BuildFlags;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.Book_Property;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.VipSubscribeInfo;

import app.book.BaseBook;
import app.book.Ebk3Book;
import vip.VipInfoStore;

import java.util.List;

public class ChapterListAdapter extends BaseListAdapter {

	public ChapterItem currentChapter;
	public BaseBook bookSource;
	public Book_Property bookProperty;

	public ChapterListAdapter(List items, ChapterItem currentChapter, int fontColor, BaseBook source) {
		super(items, fontColor);
		this.currentChapter = currentChapter;
		this.bookSource = source;
		if (source instanceof Ebk3Book) {
			// Read only for Ebk3Book sources; for other sources bookProperty stays null and
			// updateState never reads it.
			bookProperty = LayoutCore.getFileBookProperty(source.getBookItem().mFile);
		}
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {

		ChapterItem item = (ChapterItem) getItem(position);

		ViewHolder holder = null;
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.pop_read_chap_item, null);
			TextView content = (TextView) contentView.findViewById(R.id.item_content_id);
			holder = new ViewHolder();
			holder.titleView = content;
			holder.lockView = (ImageView) contentView.findViewById(R.id.chapter_lock);
			// The lock icon is tinted with the faded font color once, when the row is inflated.
			holder.lockView.setImageTintList(ColorStateList.valueOf(fontColorFaded));
			holder.defaultTextColors = content.getTextColors();

		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		BookItem book = bookSource.getBookItem();
		// For books with mType 3 the divider line is hidden only on the first row; every other row
		// sets it visible again, because recycled rows keep their last visibility.
		if (book != null && book.mType == 3 && position == 0) {
			contentView.findViewById(com.vellelor.iReader.R.id.line).setVisibility(View.GONE);
		} else {
			contentView.findViewById(com.vellelor.iReader.R.id.line).setVisibility(View.VISIBLE);
		}
		holder.chapter = item;
		if (item != null) {
			String name = item.mName;
			if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
				name = core.convertStrFanJian(name, 1);
			}

			holder.titleView.setText(name);
			// Level 1 gets no padding and each level below adds 20 px; e.g. level 3 is indented 40
			// px.
			contentView.setPadding((item.mLevel - 1) * 20, 0, 0, 0);
			holder.updateState();

		}

		contentView.setTag(holder);

		if (BuildFlags.contentDescEnabled){
			Util.setContentDesc(holder.titleView, "catalogue_item_content");
		}

		return contentView;
	}

	public class ViewHolder {

		public static final int STATE_NORMAL = 0;
		public static final int STATE_MISSING = 1;
		public static final int STATE_CURRENT_NIGHT = 2;
		public static final int STATE_CURRENT = 3;
		public static final int STATE_CACHED = 4;
		public static final int STATE_UNCACHED = 5;

		public TextView titleView;
		public ChapterItem chapter;
		public ImageView lockView;
		private ColorStateList defaultTextColors;

		public int state = STATE_NORMAL;

		/**
		 * Checks run in a fixed order, so a missing chapter is never shown as current and the
		 * current chapter is never shown as cached.
		 */
		public void updateState() {
			if (chapter.mMissing) {
				applyState(STATE_MISSING);
			} else if (currentChapter != null && currentChapter.getId() == chapter.getId()) {
				boolean nighMode = ConfigMgr.getInstance().getReadConfig().isNightMode();
				if (nighMode) {
					applyState(STATE_CURRENT_NIGHT);
				} else {
					applyState(STATE_CURRENT);
				}
			} else if (bookSource instanceof Ebk3Book) {
				if (bookProperty != null) {
					if (Ebk3Book.hasChapterFile(bookProperty, chapter.getId())) {
						applyState(STATE_CACHED);
					} else {
						applyState(STATE_UNCACHED);
					}
				} else {
					// Without a file property, a chapter reported by needsDownload is styled as
					// uncached.
					if (Ebk3Book.isChapterMissing(bookSource.getBookItem().mFile, chapter.getId())) {
						applyState(STATE_UNCACHED);
					} else {
						applyState(STATE_CACHED);
					}
				}

			} else {
				applyState(STATE_UNCACHED);
			}
			updateLock(chapter.getId());
		}

		public void updateLock(int postion) {
			// A chapter is locked only when prices and the bought list are loaded, its id is at or
			// past the free chapter count, some price is positive, and boughtChapters lacks id +
			// 1; e.g. free count 10 and id 10 lock unless 11 was bought.
			if (bookSource.boughtChapters != null && bookSource.price != null && bookSource.price.getFree_chapter_count() <= postion && (bookSource.price.getPrice_per_unit() > 0 || bookSource.price.getBase_price() > 0)
					&& !bookSource.boughtChapters.contains(postion + 1)) {
				boolean vipStatus = APP.isVip();
				if (!vipStatus) {
					lockView.setVisibility(View.VISIBLE);
				} else {
					VipSubscribeInfo vipInfo = VipInfoStore.INSTANCE.getSubscribeInfo();
					// A VIP user still sees the lock when subscribe info exists and reports the
					// subscription as invalid.
					if (vipInfo != null && vipInfo.isSubscribeInvalid()) {
						lockView.setVisibility(View.VISIBLE);
					} else {
						lockView.setVisibility(View.GONE);
					}
				}
			} else {
				lockView.setVisibility(View.GONE);
			}

		}

		public void applyState(int state) {
			// The holder moves between rows with its view, so an unchanged state means the title
			// already has the right color and nothing is redone.
			if (this.state == state) {
				return;
			}

			switch (state) {
				case STATE_CURRENT_NIGHT:
					titleView.setTextColor(APP.getResources().getColor(R.color.neight_md_text_color));
					break;

				case STATE_CURRENT:
					titleView.setTextColor(APP.getResources().getColor(R.color.md_text_color));
					break;

				case STATE_CACHED:
					titleView.setTextColor(fontColorFaded);
					break;

				case STATE_MISSING:
					titleView.setTextColor(fontColorFaded);
					break;

				default:
					// With no font color the layout default is restored and the state is recorded as
					// normal.
					if (fontColor == 0) {
						titleView.setTextColor(defaultTextColors);
						this.state = STATE_NORMAL;
						return;
					}
					titleView.setTextColor(fontColor);
					break;
			}

			this.state = state;
		}
	}

}
