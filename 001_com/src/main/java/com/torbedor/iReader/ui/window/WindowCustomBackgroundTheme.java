/*
 * Builds a reader settings window where the user picks a font color and a background, either a
 * plain color or a theme image, for the custom reading theme. build reads the active theme into
 * the shared fields bgColor, fontColor, useBgImage and bgImagePath. It then collects swatches from
 * the day themes plus two resource color arrays, sizes them from the dimensions passed to
 * setWindowInfo (which must be called first), and lays them out in one or two rows. A swatch tap,
 * when a listener is set, updates those fields, writes them into the "theme_user" theme and
 * notifies the OnViewClickListener. Closing after a change copies the selection into
 * Config_UserStore, which the reset button restores from.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read_Summary;
import app.style.EntryItem;
import com.torbedor.iReader.read.Config.Config_Read_Theme;
import com.torbedor.iReader.read.Config.Config_UserStore;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ImageStyleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.permission.PermissionUtils;

import app.util5.DisplayUtil;

public class WindowCustomBackgroundTheme extends WindowBase implements View.OnClickListener {
	private TextView addButton;
	private View resetButton;
	private View backButton;

	private ViewGroup fontColorLayout;
	private ViewGroup backColorLayout;

	private HorizontalScrollView fontColorScrollView;
	private HorizontalScrollView backgroundScrollView;

	/**
	 * fontColors holds only Integer colors. backColors mixes Integer colors and Config_Read_Theme
	 * objects, and the builders and click handlers tell them apart with instanceof.
	 */
	private List<Integer> fontColors;
	private List<Object> backColors;

	/**
	 * Flat positions across all rows, in build order, used by scrollToSelected.
	 */
	private int selectedFontIndex;
	private int selectedBgIndex;
	private int itemSize;
	private int itemVerticalMargin;
	private int itemLeftMargin;  
	private int itemRightMargin;
	/**
	 * Number of LinearLayout rows the swatches are split into: 1 or 2.
	 */
	private int columnCount = 2;  
	private boolean twoRowLayout;// if phone landscape is true

	private View fontColorText;
	private View backgroundText;

	/**
	 * Current selection, shared by the builders, the click handlers, saveCustomTheme and
	 * saveUserStore.
	 */
	private String bgImagePath;
	private int bgColor;
	private int fontColor;
	private boolean useBgImage;

	/**
	 * Set by loadColorLists from the day-theme entry whose file starts with "theme_user"; if
	 * several match, the last one iterated wins.
	 */
	private Config_Read_Summary customSummary;

	private OnViewClickListener viewClickListener;

	/**
	 * When true, onCloseAnimation copies the selection into Config_UserStore.
	 */
	private boolean isThemeChanged = false;
	public interface OnViewClickListener {
		public static final int TYPE_FONT_COLOR = 1;
		public static final int TYPE_BACK_COLOR = 2;
		public static final int TYPE_ADD_BACKGROUND = 3;
		public static final int TYPE_RESET = 4;

		public void onViewClick(View view, int type, Config_Read_Summary customSummary);

		public void onItemClick(View view, int type, Config_Read_Summary customSummary);
	}

	private boolean isFullScreen;

	private int windowWidth;
	private int windowHeight;

	/**
	 * A null or empty path counts as an asset, so updateAddImageBtnSelect leaves the add button
	 * unselected.
	 */
	private boolean isAssetPath(String path) {
		if (TextUtils.isEmpty(path)) {
			return true;
		}
		return path.contains("/assets/");
	}
	private void initLists() {
		fontColors = new ArrayList<>();
		backColors = new ArrayList<>();
	}

	/**
	 * Example: with a 1080x2340 window at density 3, minSize is 1080 and ratio is 360, so the
	 * margin is 15dp. itemSize is 1080*0.078 = 84 (capped at 42dp), the right margin is
	 * 84*0.067/0.078 = 72 and the left margin is 84*0.09/0.078 = 96.
	 */
	private void computeItemSizes() {
		int minSize = Math.min(windowWidth, windowHeight);
		float ratio = minSize / getResources().getDisplayMetrics().density;
		// A shortest side above 600dp always gets a single row; smaller windows use two rows only
		// in landscape.
		if (ratio > 600)
		{
			columnCount = 1;
			itemVerticalMargin = Util.dipToPixel(getResources(), 18);
		}
		else {
			itemVerticalMargin = Util.dipToPixel(getResources(), 15);
			columnCount = twoRowLayout ? 2 : 1;
		}

		itemSize = (int)(minSize * 0.078f);
		itemSize = Math.min(itemSize, Util.dipToPixel(getResources(), 42));
		itemRightMargin = (int) (itemSize * 0.067f / 0.078f);
		itemLeftMargin = (int) (itemSize * 0.09f / 0.078f);
	}

	/**
	 * Returns null for plain-color themes; a null from the loader makes the builder fall back to
	 * the theme's bgColor.
	 */
	private Bitmap loadBitmap(Config_Read_Theme theme) {
		if(theme.usBgImg){
			return VolleyLoader.getInstance().get(APP.getAppContext(), theme.bgImgPath);
		
		}
		return null;
	}

	/**
	 * Day themes come first, in map iteration order, followed by the resource arrays. This order
	 * fixes the flat indices used for selection and scrolling.
	 */
	private void loadColorLists() {
		fontColors.clear();
		backColors.clear();
		ConfigMgr configMgr = ConfigMgr.getInstance();
		Map<String, EntryItem> themes = configMgr.getDayThemes();
		if (themes != null) {
			for (Map.Entry<String, EntryItem> entry : themes.entrySet()) {
				EntryItem item = entry.getValue();
				Config_Read_Summary summary = new Config_Read_Summary();
				summary.file = item.entryName;
				summary.name = item.entryThumb;
				summary.thumb = item.entryPath;
				summary.weight = item.sortOrder;
				// Entries without a file name are skipped entirely.
				if (TextUtils.isEmpty(summary.file)) {
					continue;
				}
				// The user theme is not shown as a swatch; it only supplies customSummary.
				if (summary.file.startsWith("theme_user")) {
					this.customSummary = summary;
				} else {
					Config_Read_Theme theme = Config_Read_Theme.load(summary.file);
					fontColors.add(theme.fontColor);
					backColors.add(theme);
				}
			}
		}

		// These locals shadow the fields, hence the explicit this. below.
		int[] fontColors = APP.getResources().getIntArray(R.array.custom_color_font_array);
		int[] bgColors = APP.getResources().getIntArray(R.array.custom_color_bg_array);
		for (int color : fontColors) {
			this.fontColors.add(color);
		}

		for (int color : bgColors) {
			this.backColors.add(color);
		}
	}
	/**
	 * Writes the current selection into the theme loaded under "theme_user"; choosing a plain
	 * color clears the image path.
	 */
	private void saveCustomTheme() {
		Config_Read_Theme theme = Config_Read_Theme.load("theme_user");
		theme.setUseBgImg(useBgImage);
		theme.setFontColor(fontColor);
		theme.setBgColor(bgColor);
		if (useBgImage) {
			theme.setImgPath(bgImagePath);
		} else {
			theme.setImgPath(null);
		}
	}

	public boolean isCustomStyle() {
		return ConfigMgr.getInstance().getReadConfig().mUseStyle.equals(customSummary.file);
	}

	/**
	 * Selected only while a user-chosen image, one with a non-asset path, is the background.
	 */
	public void updateAddImageBtnSelect() {
		if (useBgImage && !isAssetPath(bgImagePath)) {
			addButton.setSelected(true);
		} else {
			addButton.setSelected(false);
		}
	}
	/**
	 * Here height is the selected flat index. size first becomes the items per row, then the
	 * selected column. Example: 13 items in two rows give 7 per row, so index 10 becomes column 3,
	 * which is 5 or less, and the view scrolls back to 0. Index 6 stays column 6 and scrolls to
	 * (itemSize+itemRightMargin)*1 minus the current scrollX.
	 */
	private void scrollToSelected(HorizontalScrollView scrollView, List objs, int height) {
		int size = columnCount == 1 ? objs.size() : objs.size() / 2 + objs.size() % 2;
		size = height % size;
		if (size > 5) {
			int scrool = 0;
			if (columnCount == 1) {
				// In a single row, the last item scrolls half an item less.
				scrool = (size == (objs.size() - 1) ? (itemSize + itemRightMargin) * (size - 5) - itemSize / 2
						: ((itemSize + itemRightMargin) * (size - 5))) - scrollView.getScrollX();
			} else {
				scrool = (itemSize + itemRightMargin) * (size - 5) - scrollView.getScrollX();
			}
			scrollView.smoothScrollBy(scrool, 0);
		} else {
			scrollView.smoothScrollTo(0, 0);
		}
	}
	/**
	 * A new row starts whenever i is a multiple of the per-row count. For example, 9 items in two
	 * rows put 5 in the first row (0-4) and 4 in the second (5-8).
	 */
	private void buildBackgroundItems() {
		int size = columnCount == 1 ? backColors.size() : backColors.size() / 2 + backColors.size() % 2;
		ViewGroup group = null;
		for (int i = 0; i < backColors.size(); i++) {
			if (i == 0 || i % size == 0) {
				group = new LinearLayout(getContext());
				backColorLayout.addView(group);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params.bottomMargin = itemVerticalMargin;
				params.leftMargin = itemLeftMargin;
				params.rightMargin = itemRightMargin;
				group.setLayoutParams(params);
			}
			ImageStyleView view = new ImageStyleView(getContext());
			view.setType(2);
			boolean isSelected = false;
			Object colorO = backColors.get(i);
			// A plain color is selected only when no image is in use and the color matches.
			if (colorO instanceof Integer) {
				int color = ((Integer) backColors.get(i)).intValue();
				view.setColor(color);
				view.setTag(color);
				isSelected = !useBgImage && color == bgColor;
			} else {
				Config_Read_Theme theme = (Config_Read_Theme) colorO;
				int bgcolor = theme.bgColor;
				Bitmap bitmap = loadBitmap(theme);
				// A theme whose bitmap is missing gets an Integer tag, so every later check treats
				// it as a plain color.
				if (bitmap == null) {
					view.setColor(bgcolor);
					view.setTag(bgcolor);
					isSelected = !useBgImage && bgcolor == bgColor;
				} else {
					view.setBitmap(bitmap, true);
					view.setTag(theme);
					isSelected = useBgImage && theme.bgImgPath.equals(bgImagePath);
				}
			}
			view.setIsSelect(isSelected);
			if (isSelected) {
				selectedBgIndex = i;
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
			params.rightMargin = itemRightMargin;
			view.setLayoutParams(params);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The add button is deselected even when no listener is set; the rest of the
					// handler needs a listener.
					addButton.setSelected(false);
					if (viewClickListener != null) {
						// Clears the mark on every other background swatch, across all rows.
						for (int i = 0; i < backColorLayout.getChildCount(); i++) {
							ViewGroup viewGroup = (ViewGroup) backColorLayout.getChildAt(i);
							for (int j = 0; j < viewGroup.getChildCount(); j++) {
								((ImageStyleView) viewGroup.getChildAt(j)).setIsSelect(v == viewGroup.getChildAt(j));
							}
						}

						if (v.getTag() instanceof Integer) {
							int color = ((Integer) v.getTag()).intValue();
							useBgImage = false;
							bgColor = color;
						} else {
							Config_Read_Theme theme = (Config_Read_Theme) v.getTag();
							useBgImage = true;
							bgImagePath = theme.bgImgPath;
						}
						isThemeChanged = true;
						// The fields must be updated before saving, because saveCustomTheme reads
						// them.
						saveCustomTheme();
						viewClickListener.onItemClick(v, OnViewClickListener.TYPE_BACK_COLOR, customSummary);
					}
				}
			});
			group.addView(view);
		}
	}
	/**
	 * Uses the same row split as buildBackgroundItems.
	 */
	private void buildFontColorItems() {

		int size = columnCount == 1 ? fontColors.size() : fontColors.size() / 2 + fontColors.size() % 2;
		ViewGroup group = null;
		for (int i = 0; i < fontColors.size(); i++) {
			final int color = fontColors.get(i).intValue();
			if (i == 0 || i % size == 0) {
				group = new LinearLayout(getContext());
				fontColorLayout.addView(group);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params.bottomMargin = itemVerticalMargin;
				params.leftMargin = itemLeftMargin;
				params.rightMargin = itemRightMargin;
				group.setLayoutParams(params);
			}
			ImageStyleView view = new ImageStyleView(getContext());
			view.setColor(color);
			view.setTag(color);
			view.setType(1);
			// fontColor is reloaded from the reader's current theme before each comparison, so
			// that theme decides the initial mark.
			fontColor = ConfigMgr.getInstance().getReadConfig().mRead_Theme.fontColor;
			boolean isSelected = color == fontColor;
			view.setIsSelect(isSelected);
			if (isSelected) {
				selectedFontIndex = i;
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemSize, itemSize);
			params.rightMargin = itemRightMargin;
			view.setLayoutParams(params);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewClickListener != null) {
						for (int i = 0; i < fontColorLayout.getChildCount(); i++) {
							ViewGroup viewGroup = (ViewGroup) fontColorLayout.getChildAt(i);
							for (int j = 0; j < viewGroup.getChildCount(); j++) {
								((ImageStyleView) viewGroup.getChildAt(j)).setIsSelect(v == viewGroup.getChildAt(j));
							}
						}
						isThemeChanged = true;
						fontColor = (Integer)v.getTag();
						saveCustomTheme();
						viewClickListener.onItemClick(v, OnViewClickListener.TYPE_FONT_COLOR, customSummary);
					}
				}
			});
			group.addView(view);
		}
	}
	/**
	 * With no stored theme, reset is disabled. If the custom style is active, the window is marked
	 * changed, so closing stores the current selection for reset to use later. This needs
	 * customSummary, so it must run after loadColorLists.
	 */
	private void updateButtonLayout() {
		ConfigMgr configMgr = ConfigMgr.getInstance();
		Config_UserStore config = Config_UserStore.load();
		if (config.hasStoreTheme()) {
			resetButton.setEnabled(true);
		} else {
			resetButton.setEnabled(false);
			if (isCustomStyle()) {
				isThemeChanged = true;
			}
		}

		// Casts assume these views sit in a LinearLayout in window_theme_setting.
		LinearLayout.LayoutParams  params = (LinearLayout.LayoutParams)addButton.getLayoutParams();
		params.leftMargin = itemLeftMargin ;
		addButton.setLayoutParams(params);

		params = (LinearLayout.LayoutParams)fontColorText.getLayoutParams();
		params.topMargin = itemVerticalMargin;
		params.bottomMargin = itemVerticalMargin;
		fontColorText.setLayoutParams(params);

		params = (LinearLayout.LayoutParams)backgroundText.getLayoutParams();
		params.topMargin = itemVerticalMargin;
		params.bottomMargin = itemVerticalMargin;
		backgroundText.setLayoutParams(params);

		updateAddImageBtnSelect();
	}

	/**
	 * The lists are created here so loadColorLists can clear them during build.
	 */
	public WindowCustomBackgroundTheme(Context context) {
		super(context);
		initLists();

	}

	public WindowCustomBackgroundTheme(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLists();

	}

	public WindowCustomBackgroundTheme(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLists();

	}
	/**
	 * idx advances across rows in build order, so it matches the element's index in backColors.
	 */
	public void updateBackgroundSelect() {
		int idx = -1;
		for (int i = 0; i < backColorLayout.getChildCount(); i++) {
			ViewGroup viewGroup = (ViewGroup) backColorLayout.getChildAt(i);
			for (int j = 0; j < viewGroup.getChildCount(); j++) {
				ImageStyleView viewgroup = (ImageStyleView) viewGroup.getChildAt(j);
				Object tag = viewgroup.getTag();
				idx++;
				boolean isSelect = false;
				if (tag instanceof Integer) {
					int color = (Integer) tag;
					isSelect = !useBgImage && color == bgColor;
				} else {
					Config_Read_Theme theme = (Config_Read_Theme) tag;
					isSelect = useBgImage && theme.bgImgPath.equals(bgImagePath);
				}
				
				viewgroup.setIsSelect(isSelect);
				if(isSelect){
					selectedBgIndex = idx;
				}
			}
		}
	}

	/**
	 * Loads the theme named by mUseTheme and copies its values into the selection fields.
	 */
	public void setCurrentTheme() {
		ConfigMgr configMgr = ConfigMgr.getInstance();
		String use = configMgr.getReadConfig().mUseTheme;
		Config_Read_Theme theme = Config_Read_Theme.load(use);
		useBgImage = theme.usBgImg;
		fontColor = theme.fontColor;
		bgColor = theme.bgColor;
		bgImagePath = theme.bgImgPath;
	}

	/**
	 * Refreshes the marks and scrolling only. The caller saves, and isThemeChanged is not set
	 * here.
	 */
	public void resetTheme(boolean useImg, String path, int bgColorRestore, int fontColorRestore) {
		this.useBgImage = useImg;
		this.bgImagePath = path;
		this.bgColor = bgColorRestore;
		this.fontColor = fontColorRestore;

		updateFontColorSelect();
		updateBackgroundSelect();
		updateAddImageBtnSelect();

		scrollToSelected(fontColorScrollView, fontColors, selectedFontIndex);
		scrollToSelected(backgroundScrollView, backColors, selectedBgIndex);
	}

	/**
	 * As in updateBackgroundSelect, idx is the flat index into fontColors.
	 */
	public void updateFontColorSelect() {
		int idx = -1;
		for (int i = 0; i < fontColorLayout.getChildCount(); i++) {
			ViewGroup viewGroup = (ViewGroup) fontColorLayout.getChildAt(i);
			for (int j = 0; j < viewGroup.getChildCount(); j++) {
				ImageStyleView imgView = ((ImageStyleView) viewGroup.getChildAt(j));
				int color = (Integer) imgView.getTag();
				boolean isSelect = color == fontColor;
				idx++;
				imgView.setIsSelect(isSelect);
				if (isSelect) {
					selectedFontIndex = idx;
				}
			}
		}

	}

	@Override
	public void build(int style) {
		super.build(style);
		enableAnimation();

		ViewGroup layout = (ViewGroup) mInflater.inflate(R.layout.window_theme_setting, null);
		addButton = (TextView) layout.findViewById(R.ViewId.window_theme_setting_add_btn);
		resetButton = layout.findViewById(R.ViewId.window_theme_setting_reset_btn);
		backButton = layout.findViewById(R.ViewId.window_theme_setting_back);

		fontColorLayout = (ViewGroup) layout.findViewById(R.ViewId.window_theme_font_color_layout);
		backColorLayout = (ViewGroup) layout.findViewById(R.ViewId.window_theme_back_color_layout);

		fontColorScrollView = (HorizontalScrollView) layout.findViewById(R.ViewId.window_theme_font_color_scrollview);
		backgroundScrollView = (HorizontalScrollView) layout.findViewById(R.ViewId.window_theme_background_scrollview);

		fontColorText = layout.findViewById(R.ViewId.window_theme_font_color_text);
		backgroundText = layout.findViewById(R.ViewId.window_theme_background_text);

		// Order matters: the fields and lists must be ready and sizes computed before the swatches
		// are built, and updateButtonLayout needs customSummary and itemLeftMargin.
		setCurrentTheme();
		loadColorLists();
		computeItemSizes();
		buildFontColorItems();
		buildBackgroundItems();
		updateButtonLayout();
		// Posted so scrolling runs after layout has measured the scroll views' children.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToSelected(fontColorScrollView, fontColors, selectedFontIndex);
				scrollToSelected(backgroundScrollView, backColors, selectedBgIndex);
			}
		});

		backButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		resetButton.setOnClickListener(this);
		layout.setPadding(DisplayUtil.getLeftPadding(), 0, 0, 0);
		addButtom(layout);

	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			close();
		} else if (v == addButton) {
			// Does nothing further until requestStoragePermission reports storage as available.
			boolean available = PermissionUtils.requestStoragePermission(APP.getCurrActivity());
			if(!available) {
				return;
			}
			if (viewClickListener != null) {
				viewClickListener.onViewClick(v, OnViewClickListener.TYPE_ADD_BACKGROUND, customSummary);
			}
		} else if (v == resetButton) {
			ConfigMgr configMgr = ConfigMgr.getInstance();
			Config_UserStore store = Config_UserStore.load();
			// Does nothing without a stored theme, which is also when the button is disabled.
			if (!store.hasStoreTheme()) {
				return;
			}
			resetTheme(store.mUseBgImg, store.mBgImagePath, store.mBgColor, store.mFontColor);
			saveCustomTheme();
			if (viewClickListener != null) {
				viewClickListener.onViewClick(v, OnViewClickListener.TYPE_RESET, customSummary);
			}
		}
	}

	public Config_Read_Summary getCustomSummary() {
		return customSummary;
	}

	public void setOnViewClickListener(OnViewClickListener l) {
		this.viewClickListener = l;
	}
	/**
	 * Must be called before build, because computeItemSizes reads these dimensions; isLandscape
	 * becomes twoRowLayout.
	 */
	public void setWindowInfo(boolean isLandscape, boolean isFullScreen, int windowWidth, int windowHight) {
		this.twoRowLayout = isLandscape;
		this.isFullScreen = isFullScreen;
		this.windowWidth = windowWidth;
		this.windowHeight = windowHight;
	}

	/**
	 * Re-reads the active theme and refreshes the background marks and add button, but not the
	 * font-color marks. Marking the window changed makes closing store the selection.
	 */
	public void resetCurrentTheme() {
		setCurrentTheme();
		updateBackgroundSelect();
		updateAddImageBtnSelect();
		isThemeChanged = true;
	}
	/**
	 * Copies the selection into Config_UserStore; the reset button reads these values back.
	 */
	private void saveUserStore(){
		Config_UserStore store = Config_UserStore.load();
		store.setFontColor(fontColor);
		store.setUseBgImg(useBgImage);
		store.setBgImgPath(bgImagePath);
		store.setBgColor(bgColor);

	}
	/**
	 * Saves only when a swatch tap, updateButtonLayout or resetCurrentTheme has set
	 * isThemeChanged.
	 */
	@Override
	public void onCloseAnimation() {
		if(isThemeChanged){
			saveUserStore();
		}
		super.onCloseAnimation();
	}

}
