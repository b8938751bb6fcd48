/*
 * Shows a side panel for a book with a title header, a cover, tabbed pages and a bottom bar.
 * Callers supply the book, name, author, colors, tab indexes and page views through setters before
 * build. build inflates the layout, fills the header and cover, binds the pages to a ViewPager and
 * tab strip, and sizes the panel to a fraction of the screen width. Tab changes go through
 * pageChangeListener into the static pageCurrent, which build reads to restore the last tab, and
 * into updateExportNotes, which sets the bottom bar. Download progress reaches the same bar, only
 * while the first tab is shown.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.View.box.ZYTabView;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.read.R;
import com.torbedor.read.kt.model.FromPage;

import app.book.BaseBook;

import dg.BookDetailConfig;

import app.style.ReadLayoutHelper;

import com.torbedor.iReader.core.ebk3.ChapKey;
import com.torbedor.iReader.core.ebk3.EBK3ChapDownloadKey;

import java.util.List;

import kf.SensorsStats;

import nb.ImageUtil;

import export.ExportListener;

import app.util2.StringUtil;

/**
 * 目录
 * 
 */
public class WindowUIChapList extends AbsGestureWindow {
	public static boolean IS_AUTO = true;

	/**
	 * Tab strip kept in step with viewPage; it is built in build from aModule.
	 */
	public ZYTabView aliquotLinearLayout;
	public TextView titleNameView;

	public String themeName;
	public int backColor;
	/**
	 * Font color from setColors. It is used for the unselected tabs and for the bottom bar's text
	 * and icon; with its alpha reduced, it also colors the bar background.
	 */
	public int mFontColor;
	public BaseBook mBookBase;
	public String bookName;
	public String bookAuthorName;
	public TextView titleView;
	public ZYViewPager viewPage;
	public LinearLayout llExportNotes;
	public ExportListener mExportListener;
	public ChapDownloadListener mChapDownloadListener;
	public PagerAdapter adapter;

	/**
	 * Tab indexes handed to the tab strip. build divides by its length, so it must be non-null and
	 * non-empty before build.
	 */
	public int[] aModule;
	public ViewGroup mLinChapList;
	/** Set before build(): drop the top / bottom padding the reading layout would give the list. */
	public boolean noPaddingTop;
	public boolean noPaddingBottom;

	public WindowUIChapList(Context context, BaseBook bookBase) {
		super(context);
		mBookBase = bookBase;
	}

	public static ZYTabView getTabView(WindowUIChapList list) {
		return list.aliquotLinearLayout;
	}

	public static List getPagers(WindowUIChapList list) {
		return list.pagers;
	}

	public void setPagers(List<View> pagers) {
		this.pagers = pagers;
	}

	public void setTabIndexes(int[] tabIndexes) {
		aModule = tabIndexes;
	}

	/**
	 * Page views shown by the ViewPager, one per tab: adapter position i is element i.
	 */
	public List<View> pagers;
	/**
	 * Static, so the selected tab carries over to later windows. build opens on it and
	 * onPageSelected updates it.
	 */
	public static int pageCurrent = 0;
	/** First visible row and its top offset of the bookmark list, kept so that reopening the window restores them. */
	public static int gMarkLastIndex = 0;
	public static int gMarkLastOffset = 0;
	/**
	 * Tab shown in this window. It is compared with TAB_INDEX_LEFT to decide whether download
	 * progress may update the bottom bar.
	 */
	public int mCurrentTabIndex = 0;

	public class ChapPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// An unset page list gives an empty pager rather than an exception.
			return pagers == null ? 0 : pagers.size();
		}

		/**
		 * 指当页面选择的时候，ViewPager会通过回调函数来生成需要显示的页面；
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = pagers.get(position);
			if (view == null) {
				return null;
			}
			// A View can have only one parent, and addView throws for a view that still has one,
			// so a page left in an earlier container is detached first.
			if (view.getParent() != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				parent.removeView(view);
			}

			container.addView(view);
			return view;
		}

		/**
		 * 从一个容器中删除一个ViewPager页面，也是由适配器调用的——当不是当前页面，并且他的前一个或者后一个页面也不是即将显示的页面的时候。
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pagers.get(position));
		}

		/**
		 * 判断instantiateItem(ViewGroup, int)返回的key与一个页面视图是否是 相等
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Keys are the page views themselves, since instantiateItem returns the view, so an
			// identity comparison is enough.
			return view == object;
		}

		/**
		 * 返回页面标题
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

		/**
		 * Keeps PagerAdapter's default, which reports every page as unchanged, so
		 * notifyDataSetChanged leaves pages that are already instantiated in place.
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	}

	/**
	 * 根据位置设置tabView的状态和ViewPage滑动动画同步
	 * 
	 */
	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Moves the tab indicator with the swipe; positionOffset is the fraction of the way
			// from page position to the next one.
			getTabView(WindowUIChapList.this).updateSelectDive(position, positionOffset);
		}

		@Override
		public void onPageSelected(int position) {
			pageCurrent = position;
			getTabView(WindowUIChapList.this).setIndexSelected(position);
			// Set before updateExportNotes runs, because that method chooses the bar's content
			// from mCurrentTabIndex.
			mCurrentTabIndex = position;
			updateExportNotes();
		}

	};
	/**
	 * Panel width as a fraction of screen width; build chooses one by orientation.
	 */
	public static final float PORTRAIT_WIDTH_RATIO = 0.8875f;
	public static final float LANDSCAPE_WIDTH_RATIO = 0.618f;

	@Override
	public void build(int style) {

		super.build(style);
		
		disableFocus();
		enableAnimation();

		ViewGroup group = (ViewGroup) mInflater.inflate(R.layout.pop_read_chap_list2, null);
		// Reading-layout padding is applied first. The two flags can then zero only the top or
		// bottom edge, keeping the side padding.
		ReadLayoutHelper.applyPadding(group, ReadLayoutHelper.getScreenDirection());
		group.setPadding(group.getPaddingLeft(), noPaddingTop ? 0 : group.getPaddingTop(), group.getPaddingRight(),
				noPaddingBottom ? 0 : group.getPaddingBottom());
        
		mLinChapList = (ViewGroup) group.findViewById(R.id.chap_list_group);
		titleView = (TextView) group.findViewById(R.id.chap_list_title);
		ImageView titleImageView = (ImageView) group.findViewById(R.id.iv_arrow);

		Util.setContentDesc(titleView, "bookname");
		// The title arrow appears only for books with a positive ID outside limited mode, tinted
		// with getFontColorWithTrans(0.7f).
		if (mBookBase != null && mBookBase.getBookItem() != null && mBookBase.getBookItem().mBookID > 0) {
			if (!APP.isLimitedMode()) {
				titleImageView.setVisibility(View.VISIBLE);
                titleImageView.setImageTintList(ColorStateList.valueOf(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.7f)));
			}
		}
		// Header taps repeat the arrow's checks: no book item, an ID of zero or less, or limited
		// mode makes the tap do nothing. Otherwise a click is tracked and the book's detail page
		// opens.
		group.findViewById(R.id.fl_top_info).setOnClickListener(v -> {
			if (mBookBase != null && mBookBase.getBookItem() != null) {
				BookItem bookItem = mBookBase.getBookItem();
				if (bookItem.mBookID <= 0) {
					return;
				}
				if (APP.isLimitedMode()) {
					return;
				}
				final String bookID = String.valueOf(bookItem.mBookID);
				SensorsStats.trackClick("阅读器_目录");
				BookStoreFragmentManager.getInstance().openBookDetailAt(bookID, bookItem.mCoverPath,
						bookItem.mName, bookItem.mAuthor, false, "", null, true);
			}
		});

		titleNameView = (TextView) group.findViewById(R.id.chap_list_title_name);

		// The name goes through convertStrFanJian only when the read config's mLanguage flag is
		// set, then through formatBookName. The author below is converted in every case.
		if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
			bookName = core.convertStrFanJian(bookName, 1);
		}
		bookName = StringUtil.formatBookName(bookName);
		titleView.setText(bookName);
		titleView.setTextColor(ConfigMgr.getInstance().getReadConfig().getFontColor());
		LOG.E("UIChapter", "ConfigMgr.getInstance().getReadConfig().getFontColor()  " + ConfigMgr.getInstance().getReadConfig().getFontColor() + " mFontColor " + mFontColor);
		// Without an author, the author line is removed from the layout and the title gets 16 dp
		// of bottom padding in its place.
		if (StringUtil.isEmpty(bookAuthorName)) {
			titleNameView.setVisibility(View.GONE);
			titleView.setPadding(0, 0, 0, Util.dipToPixel(APP.getAppContext(), 16));
		} else {
			titleNameView.setVisibility(View.VISIBLE);
			titleNameView.setText(core.convertStrFanJian(bookAuthorName, 1));
			titleNameView.setTextColor(ConfigMgr.getInstance().getReadConfig().getFontColorWithTrans(0.4f));
		}
		viewPage = (ZYViewPager) group.findViewById(R.id.chapViewPager);
		llExportNotes = (LinearLayout) group.findViewById(R.id.exportNotes);

		adapter = new ChapPagerAdapter();
		viewPage.setAdapter(adapter);
		// Opens on the tab saved in pageCurrent. mCurrentTabIndex copies it so that the first
		// updateExportNotes call matches the visible page.
		viewPage.setCurrentItem(pageCurrent);
		mCurrentTabIndex = pageCurrent;

		aliquotLinearLayout = (ZYTabView) group.findViewById(R.id.aliquot_ex);

		if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
			aliquotLinearLayout.setSelectedTabColor(APP.getResources().getColor(R.color.neight_md_text_color));
		} else {
			aliquotLinearLayout.setSelectedTabColor(APP.getResources().getColor(R.color.md_text_color));
		}

		aliquotLinearLayout.setUnSelectedTabColor(mFontColor);
		aliquotLinearLayout.buildTab(aModule);
		aliquotLinearLayout.setDivColor(APP.getColor(R.color.color_19000000));
		aliquotLinearLayout.setIndexSelected(pageCurrent);
		// Tapping a tab moves the pager; the resulting onPageSelected then updates the tab strip
		// and the bottom bar.
		aliquotLinearLayout.setOnTabClickedListener((index, view) -> viewPage.setCurrentItem(index));

		applyBackground();

		viewPage.setOnPageChangeListener(pageChangeListener);

		float widthRatio;
        DisplayMetrics dm = APP.getDisplayMetrics(getContext());
        // Landscape means width greater than height. On a 1080 by 2340 portrait screen the panel
        // is (int)(1080 * 0.8875) = 958 pixels wide, and with three tabs the indicator is 958 / 3
        // = 319 pixels.
        if (dm.widthPixels > dm.heightPixels) {
            widthRatio = LANDSCAPE_WIDTH_RATIO;
        } else {
            widthRatio = PORTRAIT_WIDTH_RATIO;
        }
        int selectDivWith = (int) (dm.widthPixels * widthRatio) / aModule.length;
		aliquotLinearLayout.setSelectDivWith(selectDivWith);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (dm.widthPixels * widthRatio), ViewGroup.LayoutParams.MATCH_PARENT);
        addRoot(group, params);
		ImageView riv_cover = group.findViewById(R.id.riv_cover);
		// A local cover file is used only if it exists. Otherwise the cover is fetched by book ID,
		// when a book item exists.
		if (mBookBase != null && mBookBase.getBookItem() != null && StringUtil.isNotEmpty(mBookBase.getBookItem().mCoverPath)) {
			if (FILE.isExist(mBookBase.getBookItem().mCoverPath)) {
				Bitmap icon = VolleyLoader.getInstance().get(mBookBase.getBookItem().mCoverPath, Util.dipToPixel(APP.getAppContext(), 60), Util.dipToPixel(APP.getAppContext(), 80));
				if (icon != null) {
					riv_cover.setImageBitmap(icon);
				}
			}
			// The cover's parent is dimmed to half opacity in night mode and set to full opacity
			// otherwise. This happens only when a cover path is set.
			View mask = (View) riv_cover.getParent();
			if (ConfigMgr.getInstance().getReadConfig().isNightMode()) {
				mask.setAlpha(0.5f);
			} else {
				mask.setAlpha(1.0f);
			}
		} else if (mBookBase != null && mBookBase.getBookItem() != null) {
			ImageUtil.loadImage(riv_cover, URL.appendURLParam("https://api.bookstore.example/store/book/cover_pic?book_id=" + mBookBase.getBookItem().mBookID));
		}
        // Registers the download progress listener for eligible books, then sets the bar for the
        // restored tab.
        startBulkDownload();
        updateExportNotes();
        ConfigMgr.getInstance().getReadConfig().getWindowBackByThemeName();

	}

	/**
	 * 刷新Item
	 */
	public void refreshPagers() {
		// The adapter is null before build; the bar is refreshed either way.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		updateExportNotes();
	}

    private void applyBackground() {
        mLinChapList.setBackgroundColor(ConfigMgr.getInstance().getBackgroundColor());
    }

	/**
	 * Acts only for books whose mType is 9 or 10. The listener is stored on a shared download-key
	 * instance.
	 */
	public void startBulkDownload() {
		if (mBookBase != null && mBookBase.getBookItem() != null) {
			int type = mBookBase.getBookItem().mType;
			if (type == 9 || type == 10) {
				BEvent.event("bulk_download");
				EBK3ChapDownloadKey.getInstance().setProgressListener((downloadInfo, status) -> {
					// Progress can arrive off the UI thread, so the update is posted to the
					// current activity's UI thread. With no current activity, the update is
					// dropped.
					if (APP.getCurrActivity() == null) {
						return;
					}
					APP.getCurrActivity().runOnUiThread(() -> {
						// Updates are shown only while the first tab is visible; on other tabs
						// neither the bar nor mChapDownloadListener hears of them.
						if (mCurrentTabIndex == TAB_INDEX_LEFT) {
							// A true status means finished: a toast, then the bar returns to its
							// normal state. Otherwise the bar shows the percentage from
							// formatProgress.
							if (status) {
								APP.showToast(R.string.chap_download_success);
								updateExportNotes();
							} else {
								llExportNotes.setVisibility(View.VISIBLE);
								TextView tvExportNotes = (TextView) llExportNotes.getChildAt(1);
								tvExportNotes.setText(String.format(APP.getString(R.string.chap_download_progress), formatProgress(downloadInfo)));
							}
							if (mChapDownloadListener != null) {
								mChapDownloadListener.onDownloadChanged(downloadInfo.requestedChapId, downloadInfo.maxChapId);
							}
						}

					});

				});
			}
		}
	}

	/**
	 * Progress of a chapter download started from the list (chapters start..end, current the last
	 * one done): shown in the bottom bar while the first tab is visible; allOver ends it.
	 */
	public void updateChapDownloadProgress(boolean allOver, int endIndex, int startIndex, int currentIndex) {
		// Ignored before build and while another tab is shown. With start 0, end 40 and current
		// 10, the text shows percent(10, 40) followed by "%".
		if (llExportNotes == null || mCurrentTabIndex != TAB_INDEX_LEFT) {
			return;
		}
		if (allOver) {
			APP.showToast(R.string.chap_download_success);
			updateExportNotes();
		} else {
			llExportNotes.setVisibility(View.VISIBLE);
			TextView tvExportNotes = (TextView) llExportNotes.getChildAt(1);
			tvExportNotes.setText(String.format(APP.getString(R.string.chap_download_progress),
					StringUtil.percent(currentIndex - startIndex, endIndex - startIndex) + "%"));
		}
	}

	private String formatProgress(ChapKey info) {
		// Percentage done, counted from the requested chapter. For example, requested 10, next 15
		// and max 30 give percent(5, 20).
		String result = StringUtil.percent(info.nextChapId - info.requestedChapId, info.maxChapId - info.requestedChapId);
		result = result + "%";
		return result;
	}

	public void setBookName(String name) {
		bookName = name;
	}

	public void setBookAuthorName(String bookAuthorName) {
		this.bookAuthorName = bookAuthorName;
	}

	@Override
	public boolean contains(float x, float y) {
		return true;
	}

    public WindowUIChapList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WindowUIChapList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

	public static final int TAB_INDEX_LEFT = 0;

	public void updateExportNotes() {
		if (llExportNotes == null) {
			return;
		}
		TextView tvExportNotes = (TextView) llExportNotes.getChildAt(1);
		View vBg = llExportNotes.getChildAt(0);
		// Keeps the RGB of mFontColor and scales its alpha to a tenth, truncated. For 0xFF333333,
		// alpha 255 becomes (int)25.5 = 25, giving 0x19333333. The unsigned shift keeps the alpha
		// in 0..255 even when the int is negative.
		int backGroundColor = (int) ((mFontColor >>> 24) * 0.1F) << 24 | (mFontColor & 0x00ffffff);
		vBg.setBackgroundColor(backGroundColor);
		// bookItem is null when mBookBase or its item is null.
		BookItem bookItem = mBookBase == null ? null : mBookBase.getBookItem();
		switch (mCurrentTabIndex) {
		case TAB_INDEX_LEFT:
			// INVISIBLE hides the bar but keeps its space. Tag 0 is what the click handler from
			// setExportListeners reports as export code 1.
			llExportNotes.setVisibility(View.INVISIBLE);
			llExportNotes.setTag(0);
			// The bar stays hidden for a missing book or item, a type other than 9 or 10, no
			// chapter list, or limited mode.
			if (mBookBase == null || bookItem == null || bookItem.mType != 9 && bookItem.mType != 10 || mBookBase.getChapterItems(true) == null || APP.isLimitedMode()) {

			} else {
				if (bookItem.mType == 9 || bookItem.mType == 10) {
					llExportNotes.setVisibility(View.VISIBLE);
					tvExportNotes.setText(R.string.chap_download_ordered);
					tvExportNotes.setTextColor(mFontColor);
					Drawable drawable = getContext().getResources().getDrawable(R.drawable.chap_download_ordered);
					// From API 23, the text view's compound drawable tint is set; on older
					// versions the drawable itself is tinted.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
					    tvExportNotes.setCompoundDrawableTintList(ColorStateList.valueOf(mFontColor));
                    } else {
                        drawable.setTint(mFontColor);
                    }
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tvExportNotes.setCompoundDrawables(drawable, null, null, null);
					// The progress listener is registered again each time the bar is shown here.
					startBulkDownload();
					Util.setContentDesc(tvExportNotes, "download_purchased");
				}
			}

			break;
		// Other tabs hide the bar; an index outside 0 to 2 leaves it as it was.
		case 1:
			llExportNotes.setVisibility(View.INVISIBLE);
			break;
		case 2:
			llExportNotes.setVisibility(View.INVISIBLE);
			break;
		}

	}

	/**
	 * Must run after build, because llExportNotes is dereferenced here.
	 */
	public void setExportListeners(ExportListener listener, ChapDownloadListener chapDownloadListener) {
		mExportListener = listener;
		mChapDownloadListener = chapDownloadListener;
		llExportNotes.setOnClickListener(v -> {
			if (mExportListener != null) {
				// A tag of 0 is reported as 1; any other value is passed on unchanged.
				int tag = (Integer) v.getTag();
				if (tag != 0) {
					if (tag == 2) {
						tag = 2;
					}
				} else {
					tag = 1;
				}
				mExportListener.onExport(tag);
			}
		});

	}

	/**
	 * Call before build, since mFontColor is read there for the tab colors.
	 */
	public void setColors(int backColor, int fontColor, String themeName) {
		this.backColor = backColor;
		mFontColor = fontColor;
		this.themeName = themeName;
	}

	private int getSecondaryFontColor() {
		return (int) ((mFontColor >>> 24) * 0.5F) << 24 | (mFontColor & 0x00ffffff);
	}

	public interface ChapDownloadListener {

		/**
		 * Receives the requested chapter ID and the highest chapter ID from a download progress
		 * update.
		 */
		void onDownloadChanged(int startChapterId, int endChapterId);
	}
}
