/*
 * Shows a reading-menu window with two pager tabs that list Chinese (font type 0, catalog type 1)
 * and English (font type 1, catalog type 7) fonts, and lets the user download, pause or apply
 * them. build inflates the layout, resets any configured font whose file is gone, and attaches a
 * two-page adapter. Each page is created on demand, filled at once from loadFontList, and then
 * refilled when downloadFont's remote load reports back. Item taps either apply a font through
 * applyFontFamily, which writes through the shared configChanger and notifies the
 * OnFontChangeListener, or toggle a download through FileDownloadManager, whose updates arrive in
 * onDownloadStatus.
 */
package com.torbedor.iReader.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.cache.glide.ZyImageLoader;
import com.torbedor.iReader.cache.glide.ZyImageLoaderListener;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.iReader.ui.view.FontAnimView;
import com.torbedor.iReader.ui.view.booklibrary.SlidingCenterTabStrip;

import download.DialogAdapter;

import app.core.FontManager;

import app.font.FontNameReader;

import app.util5.BitmapUtils;
import util.PageState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WindowReadFontChange extends WindowBase {

    /**
     * Family name written to the config for the first Chinese entry; an empty Chinese family in
     * the config is read back as this value.
     */
    public static final String SYSTEM_DEFAULT = "系统默认";

    /**
     * Name of the first English entry; when it is applied, the English family takes the current
     * Chinese name, and an English family that is empty or equal to the Chinese one is read back
     * as this value.
     */
    public static final String FOLLOW_CHINESE = "跟随中文";

    /**
     * 点击返回的监听事件
     */
    private View.OnClickListener backClickListener;

    /**
     * Kept from init so that close can hide the navigation bar, which it does only when this is an
     * Activity.
     */
    private Context context;

    public ImageView backView;
    public SlidingCenterTabStrip slidingTabStrip;
    public ZYViewPager viewPager;
    public FontPagerAdapter fontPagerAdapter;
    protected DialogAdapter mDownloadSF;

    public OnFontChangeListener fontChangeListener;

    /**
     * Updated by both tab clicks and page swipes; 0 means the Chinese tab and any other value the
     * English tab.
     */
    public int currentTab;
    private int pendingTab;

    /**
     * Written by isFontInUse when a Chinese item matches the configured family, so the values
     * follow the last bound or clicked in-use Chinese item.
     */
    private String fontFilePath;
    private String fontIconUrl;

    /**
     * Created in build before the pages exist, because loadFontList and ensureFontConfig write
     * through it; applyFontFamily recreates it if it is null.
     */
    public ConfigChanger configChanger;

    /**
     * 当前界面退出时，是否跳过关闭导航栏的操作
     */
    private boolean skipNavBarClose = false;

    /**
     * Pages are RecyclerViews held in subListViews by position; destroyItem only detaches a page,
     * so its list and adapter survive page swaps and are re-added as they are.
     */
    public class FontPagerAdapter extends PagerAdapter {

        private int pageCount;
        private List<RecyclerView> subListViews;

        public FontPagerAdapter(int pageCount) {
            this.pageCount = pageCount;
            subListViews = new ArrayList<>(pageCount);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            if (position < subListViews.size()) {
                container.removeView(subListViews.get(position));
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Only positions 0 and 1 have titles; any other position gets an empty title.
            switch (position) {
                case 0:
                    return getResources().getString(R.string.font_cn);
                case 1:
                    return getResources().getString(R.string.font_en);
            }
            return "";
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Loops until the list reaches the requested index, so asking for page 1 first also
            // builds page 0 and list index always equals position; each new page triggers one
            // local fill and one remote load.
            while (position >= subListViews.size()) {
                RecyclerView recyclerView = new RecyclerView(container.getContext());
                int horizontalPadding = Util.dipToPixel2(container.getContext(), 12);
                int verticalPadding = Util.dipToPixel2(container.getContext(), 16);
                // Bottom padding is three times the vertical value, for example 16dp gives 48dp,
                // and with clipToPadding off the last row can scroll clear of that space.
                recyclerView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding * 3);
                recyclerView.setClipToPadding(false);
                recyclerView.setClipChildren(false);
                recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // No item animator, so the frequent notifyDataSetChanged calls made for progress
                // and in-use changes run no change animations.
                recyclerView.setItemAnimator(null);
                // The page is added to the list before updateSubList runs, so its posted runnable
                // can find the adapter through getSubListAdapter.
                subListViews.add(recyclerView);
                recyclerView.setLayoutManager(new GridLayoutManager(container.getContext(), 2, GridLayoutManager.VERTICAL, false));
                FontItemAdapter adapter = new FontItemAdapter(position == 0 ? 0 : 1);
                adapter.setHasStableIds(true);
                recyclerView.setAdapter(adapter);
                // The tag holds the page's adapter; getSubListAdapter reads it back from here.
                recyclerView.setTag(adapter);
                updateSubList(loadFontList(position), position);
                downloadFont(position);
            }
            View subView = subListViews.get(position);
            container.addView(subView);
            return subView;
        }

        public RecyclerView getSubListView(int position) {
            if (position < subListViews.size()) {
                return subListViews.get(position);
            }
            return null;
        }

        /**
         * Any nonzero position maps to page 1, so callers can pass a font type directly; returns
         * null until that page has been built.
         */
        public FontItemAdapter getSubListAdapter(int position) {
            int index = position == 0 ? 0 : 1;
            if (index < subListViews.size()) {
                return (FontItemAdapter) subListViews.get(index).getTag();
            }
            return null;
        }
    }

    public class FontItemAdapter extends RecyclerView.Adapter<FontItemHolder> {

        private List<FileDownloadInfor> items;
        /**
         * font类型，0-中文，1-EN
         */
        private int fontType;

        public FontItemAdapter(int fontType) {
            this.fontType = fontType;
        }

        /**
         * Copies into the adapter's own list, which stays null until the first call, so
         * getItemCount reports 0 before any data arrives.
         */
        public void setItems(List<FileDownloadInfor> items) {
            if (this.items == null) {
                this.items = new ArrayList();
            }
            this.items.clear();
            this.items.addAll(items);
        }

        @Override
        public void onBindViewHolder(FontItemHolder holder, int position) {
            holder.bindData(items.get(position));
        }

        @NonNull
        @Override
        public WindowReadFontChange.FontItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each cell is 40dp tall with 8dp side margins and a 16dp bottom margin, laid out in
            // the two-column grid set by the pager adapter.
            FontAnimView view = new FontAnimView(parent.getContext());
            int margin = Util.dipToPixel2(parent.getContext(), 8);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Util.dipToPixel2(parent.getContext(), 40));
            layoutParams.leftMargin = margin;
            layoutParams.rightMargin = margin;
            layoutParams.bottomMargin = 2 * margin;
            view.setLayoutParams(layoutParams);
            return new FontItemHolder(view, fontType);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int position) {
            // With stable ids on, an item's identity is its slot rather than its font, so a
            // reordered list rebinds each slot in place.
            return position;
        }
    }

    public class FontItemHolder extends RecyclerView.ViewHolder {

        public FontAnimView fontAnimView;
        public int mFontType;
        private FileDownloadInfor fileInfo;
        /**
         * Set while a delayed pause toast is pending, so repeated refreshes in status 2 post at
         * most one toast per 500 ms window.
         */
        private boolean pauseRequested = false;

        public FontItemHolder(FontAnimView itemView, int fontType) {
            super(itemView);
            this.fontAnimView = itemView;
            this.mFontType = fontType;
        }

        /**
         * Brings the stored status in line with files on disk, then draws the progress, the in-use
         * mark and the icon or name text.
         */
        public void bindData(FileDownloadInfor fileInfor) {
            fileInfo = fileInfor;
            if (fileInfor == null) {
                return;
            }
            float downloadProgress = 0;
            // Only catalog entries of types 1 and 7 are checked against disk; local entries built
            // with type 4096 keep the status loadFontList gave them.
            if (fileInfor.mType == 1 || fileInfor.mType == 7) {
                boolean isFileExist = FILE.isExist(fileInfor.mDownload_INFO.filePathName);
                // Status 5 shows 100; status 4 falls to -1 when the file is missing; any other
                // status becomes 4 with progress 1 if the final file exists, else takes progress
                // from the sizes when the temp file exists.
                switch (fileInfor.mDownload_INFO.downloadStatus) {
                    case 5:
                        downloadProgress = 100.0F;
                        break;
                    case 4:
                        if (!isFileExist) {
                            fileInfor.mDownload_INFO.downloadStatus = -1;
                        }
                        break;
                    default:
                        if (isFileExist) {
                            fileInfor.mDownload_INFO.downloadStatus = 4;
                            downloadProgress = 1.0F;
                        } else if (FILE.isExist(fileInfor.mDownload_INFO.mTmpFilePath)) {
                            downloadProgress = DOWNLOAD_INFO.createDownloadProgress(fileInfor.mDownload_INFO.fileTotalSize, fileInfor.mDownload_INFO.downloadSize);
                        }
                        break;
                }
            }
            LOG.D("downloadProgress", fileInfor.mShowName + "------" + downloadProgress);
            // isFontInUse is evaluated here on every bind, which also refreshes the recorded
            // Chinese icon URL and path.
            fontAnimView.setProgressState(fileInfor.mDownload_INFO.downloadStatus, downloadProgress, isFontInUse(fileInfor, mFontType), fileInfor.mShowSize);

            fileInfor.getFilePath();
            String fontIconUrl = fileInfor.getFontIconUrl();
            // An entry without an icon URL shows a bundled drawable for one specific name, and its
            // name as text otherwise.
            if (TextUtils.isEmpty(fontIconUrl)) {
                if (fileInfor.mShowName.equalsIgnoreCase("Noto Serif")) {
                    fontAnimView.setImageResource(R.drawable.icon_notoserif);
                } else {
                    fontAnimView.setDefaultText(true, fileInfor.mShowName);
                }
            } else {
                // The tag records which URL this holder asked for, so a late image callback for a
                // holder that has since been rebound to another font can be told apart.
                fontAnimView.setTag(R.id.id_window_read_font_item_tag, fontIconUrl);
                ZyImageLoader.getInstance().get(fontIconUrl, new ZyImageLoaderListener() {
                    @Override
                    public void onResponse(Bitmap bitmap, String uri, boolean delayed) {
                        String url = (String) fontAnimView.getTag(R.id.id_window_read_font_item_tag);
                        // The bitmap is drawn only when it is valid and its URI still equals the
                        // URL last tagged on this view.
                        if (!BitmapUtils.isBitmapInvalid(bitmap) && url.equals(uri)) {
                            fontAnimView.setBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onError(Exception exception, String uri, Drawable errorDrawable) {
                        // A late error from a reused holder is dropped when the URL no longer
                        // matches, as in onResponse.
                        String url = (String) fontAnimView.getTag(R.id.id_window_read_font_item_tag);
                        if (url != null && url.equals(uri)) {
                            fontAnimView.setDefaultText(true, fileInfor.mShowName);
                        }
                    }
                }, 0, 0, null);
            }
            // The listener reads fileInfo when tapped, so it acts on whatever entry the holder is
            // bound to at that moment.
            fontAnimView.setOnClickListener(clickListener);
        }

        /**
         * Returns false when either the entry key or the configured family is empty; when a
         * Chinese entry matches, it also stores that entry's icon URL and path on the window.
         */
        private boolean isFontInUse(FileDownloadInfor fileProperty, int mFontType) {
            String currentFontFamily = getCurrentFontFamily(mFontType);
            String fontKey = getFontKey(fileProperty);
            if (TextUtils.isEmpty(fontKey) || TextUtils.isEmpty(currentFontFamily)) {
                return false;
            }
            boolean insetUse = fontKey.equals(currentFontFamily);
            if (insetUse && mFontType == 0) {
                WindowReadFontChange.this.fontIconUrl = fileProperty.getFontIconUrl();
                WindowReadFontChange.this.fontFilePath = fileProperty.getFilePath();
            }
            return insetUse;
        }

        private String getFontKey(FileDownloadInfor fileProperty) {
            // Entries with no file path, such as the default entries from loadFontList, are
            // matched by display name; others by the name FontManager decodes from the path.
            if (TextUtils.isEmpty(fileProperty.mDownload_INFO.filePathName)) {
                return fileProperty.mShowName;
            }
            return FontManager.getInstance().decodeFontName(fileProperty.mDownload_INFO.filePathName);
        }

        /**
         * Same rules as getFontFamilyName; the English branch recurses once with 0, which never
         * recurses further.
         */
        private String getCurrentFontFamily(int fontType) {
            String fontFamily = null;
            if (fontType == 0) {
                fontFamily = ConfigMgr.getInstance().getReadConfig().mFontFamily;
                if (TextUtils.isEmpty(fontFamily)) {
                    fontFamily = SYSTEM_DEFAULT;
                }
            } else {
                fontFamily = ConfigMgr.getInstance().getReadConfig().mFontEnFamily;
                if (TextUtils.isEmpty(fontFamily) || fontFamily.equals(getCurrentFontFamily(0))) {
                    fontFamily = FOLLOW_CHINESE;
                }
            }
            return fontFamily;
        }

        public View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped before any state is read.
                if (Util.inQuickClick()) {
                    return;
                }
                if (fileInfo == null) {
                    return;
                }
                // Local entries of type 4096 are applied by display name; for the default entries
                // this name is SYSTEM_DEFAULT or FOLLOW_CHINESE, which applyFontFamily and the
                // config handle.
                if (fileInfo.mType == 4096) {
                    applyFontFamily(fileInfo.mShowName, mFontType);
                    ArrayMap<String, String> params = new ArrayMap<>();
                    params.put("val", fileInfo.mShowName);
                    BEvent.event("use_font", params);
                    return;
                }
                if (fileInfo.mDownload_INFO.downloadStatus == 5) {
                    return;
                }
                String path = fileInfo.mDownload_INFO.filePathName;
                // A status 4 entry already in use only logs an event; otherwise useFont reads the
                // real family name from the file before applying it.
                if (fileInfo.mDownload_INFO.downloadStatus == 4) {
                    if (isFontInUse(fileInfo, mFontType)) {
                        ArrayMap<String, String> params = new ArrayMap<>();
                        params.put("val", fileInfo.mShowName);
                        BEvent.event("font_in_use", params);
                    } else {
                        useFont(path, mFontType);
                        ArrayMap<String, String> params = new ArrayMap<>();
                        params.put("val", fileInfo.mShowName);
                        BEvent.event("use_font", params);
                    }
                } else {
                    if (fileInfo.mDownload_INFO.downloadStatus == 0
                            || fileInfo.mDownload_INFO.downloadStatus == 4) {
                        BEvent.event("down_font", fileInfo.mShowName);
                    } else if (fileInfo.mDownload_INFO.downloadStatus == 1) {
                        BEvent.event("suspend_down_font", fileInfo.mShowName);
                    } else {
                        BEvent.event("continue_down_font", fileInfo.mShowName);
                    }
                    // The directory is created and then checked, because creation can fail; in
                    // that case a toast is shown and the download state is left unchanged.
                    FILE.createDir(PATH.getFontDir());
                    if (FILE.isDirExist(PATH.getFontDir())) {
                        // changeStatus is keyed by the target file path, the same key
                        // onDownloadStatus later uses to find this holder.
                        FileDownloadManager.getInstance().changeStatus(path);
                    } else {
                        APP.showToast(APP.getString(R.string.create_folder_fail));
                    }
                }
            }
        };

        /**
         * Called by onDownloadStatus on the attached holder, updating the view without a full
         * rebind; progress comes from the total and downloaded sizes.
         */
        private void refreshProgress() {
            DOWNLOAD_INFO downloadInfo = fileInfo.mDownload_INFO;
            double downloadProgress = DOWNLOAD_INFO.createDownloadProgress(downloadInfo.fileTotalSize, downloadInfo.downloadSize);
            // Status 5 forces 100; a status of -1 with progress above zero is raised to 1.
            if (fileInfo.mDownload_INFO.downloadStatus == 5) {
                downloadProgress = 100.0;
            } else if (fileInfo.mDownload_INFO.downloadStatus == -1
                    && downloadProgress > 0) {
                fileInfo.mDownload_INFO.downloadStatus = 1;
            }
            LOG.E("fontStatus", "mFileProperty.mDownload_INFO.downloadStatus = " + fileInfo.mDownload_INFO.downloadStatus);
            // Status 2 asks for the pause toast, guarded by pauseRequested.
            if (fileInfo.mDownload_INFO.downloadStatus == 2) {
                if (!pauseRequested) {
                    schedulePause();
                }
            }
            fontAnimView.setProgressState(fileInfo.mDownload_INFO.downloadStatus, (float) downloadProgress, isFontInUse(fileInfo, mFontType), fileInfo.mShowSize);
        }

        /**
         * 读取字体文件中的字体名并登记，然后应用该字体
         */
        private void useFont(String filePath, int mFontType) {
            // If reading the name or registering the font throws, fontName stays empty and
            // SYSTEM_DEFAULT is applied instead.
            FontNameReader fontnameReader = new FontNameReader();
            String fontName = "";
            try {
                fontName = fontnameReader.getFontName(filePath);
                FontManager.getInstance().putFont(fontName, filePath, mFontType);
            } catch (Exception e) {
                LOG.e(e);
            }
            if (TextUtils.isEmpty(fontName)) {
                fontName = SYSTEM_DEFAULT;
            }
            applyFontFamily(fontName, mFontType);
        }

        private void schedulePause() {
            pauseRequested = true;
            // Posted to the main handler: the toast appears after 500 ms and only then clears the
            // flag that blocks another post.
            IreaderApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    APP.showToast(R.string.font_download_pause);
                    pauseRequested = false;
                }
            }, 500L);
        }
    }

    public interface OnFontChangeListener {
        void onFontChange();
    }

    public WindowReadFontChange(Context context) {
        this(context, null);
    }

    public WindowReadFontChange(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindowReadFontChange(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackClickListener(View.OnClickListener backListener) {
        backClickListener = backListener;
    }

    public void setOnFontChangeListener(OnFontChangeListener listener) {
        fontChangeListener = listener;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Stored after WindowBase.init so the close methods can reach the host Activity.
        this.context = context;
    }

    @Override
    public void build(int mTypeId) {
        super.build(mTypeId);
        // Cleared on every build, so a back tap in an earlier showing does not stop this one from
        // closing the navigation bar.
        skipNavBarClose = false;
        enableAnimation();
        View view = mInflater.inflate(R.layout.read_menu_font, null);
        // Must exist before ensureFontConfig and before the pager adapter is set, since building a
        // page calls loadFontList, which writes through it.
        configChanger = new ConfigChanger();

        ensureFontConfig();

        backView = view.findViewById(R.id.iv_back);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the back listener runs, so the close it triggers leaves the
                // navigation bar as it is.
                skipNavBarClose = true;
                if (backClickListener != null) {
                    backClickListener.onClick(v);
                }
            }
        });
        slidingTabStrip = view.findViewById(R.id.sliding_tab);
        viewPager = view.findViewById(R.id.fm_view_pager);
        slidingTabStrip.setTabClickListener(new SlidingCenterTabStrip.TabClickListener() {
            @Override
            public void onTabClick(int position) {
                currentTab = position;
                viewPager.setCurrentItem(position);
            }
        });
        // Swipes update currentTab too, so it follows the visible page whether the user taps or
        // swipes.
        slidingTabStrip.setPageListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentTab = position;
            }
        });
        // Two pages: position 0 for Chinese fonts and position 1 for English fonts.
        fontPagerAdapter = new FontPagerAdapter(2);
        viewPager.setAdapter(fontPagerAdapter);
        slidingTabStrip.setViewPager(viewPager);
        addButtom(view);
    }

    /**
     * 当前配置的字体文件不存在时，恢复为默认字体
     */
    private void ensureFontConfig() {
        // With no font directory no registered font file can exist, so both types go back to their
        // defaults.
        if (!FILE.isDirExist(PATH.getFontDir())) {
            configChanger.fontFamilyTo(SYSTEM_DEFAULT, 0);
            configChanger.fontFamilyTo(FOLLOW_CHINESE, 1);
            return;
        }
        // Chinese fonts are looked up with map key 0 here, the same key getFontNameMap(0) uses
        // when listing them.
        Map<String, String> chineseFonts = FontManager.getInstance().getFontMap(0);
        String current = getFontFamilyName(0);
        // The configured name is reset when the map is null, does not hold it, or maps it to a
        // path no longer on disk.
        if (chineseFonts == null || !chineseFonts.containsKey(current) || !FILE.isExist(chineseFonts.get(current))) {
            configChanger.fontFamilyTo(SYSTEM_DEFAULT, 0);
        }
        Map<String, String> englishFonts = FontManager.getInstance().getFontMap(1);
        current = getFontFamilyName(1);
        // Same check for English, using the map for type 1 and falling back to FOLLOW_CHINESE.
        if (englishFonts == null || !englishFonts.containsKey(current) || !FILE.isExist(englishFonts.get(current))) {
            configChanger.fontFamilyTo(FOLLOW_CHINESE, 1);
        }
    }

    private void resetFontConfig(int fontType) {
        if (fontType == 0) {
            configChanger.fontFamilyTo(SYSTEM_DEFAULT, 0);
        } else {
            configChanger.fontFamilyTo(FOLLOW_CHINESE, 1);
        }
    }

    @Override
    public void close() {
        super.close();
        // A close that follows the back button leaves the navigation bar alone.
        if (skipNavBarClose) {
            return;
        }
        if (context != null && context instanceof Activity) {
            SystemBarUtil.closeNavigationBar((Activity) context);
        }
    }

    @Override
    public void closeWithoutAnimation() {
        super.closeWithoutAnimation();
        // Same rule as close for the path without animation.
        if (skipNavBarClose) {
            return;
        }
        if (context != null && context instanceof Activity) {
            SystemBarUtil.closeNavigationBar((Activity) context);
        }
    }

    //以下是处理字体下载相关操作

    /**
     * 下载状态发生变化，调用此回调
     */
    public void onDownloadStatus(FileDownloadInfor fileProperty) {
        // Only updates for catalog types 1 and 7 are handled here.
        if (fileProperty != null) {
            if (fileProperty.mType != 1 && fileProperty.mType != 7) {
                return;
            }
        }
        int pageCount = fontPagerAdapter.getCount();
        // Scans only children attached to each built page and stops at the first holder whose path
        // matches; holders that are off screen catch up through bindData when next bound.
        for (int i = 0; i < pageCount; i++) {
            RecyclerView pageView = fontPagerAdapter.getSubListView(i);
            if (pageView != null) {
                int childCount = pageView.getChildCount();
                for (int j = 0; j < childCount; j++) {
                    View child = pageView.getChildAt(j);
                    RecyclerView.ViewHolder childViewHolder = pageView.getChildViewHolder(child);
                    if (childViewHolder != null && childViewHolder instanceof FontItemHolder) {
                        FontItemHolder fontItemHolder = (FontItemHolder) childViewHolder;
                        if (fontItemHolder.fileInfo != null
                                && fontItemHolder.fileInfo.mDownload_INFO.filePathName.equals(fileProperty.mDownload_INFO.filePathName)) {
                            fontItemHolder.refreshProgress();
                            return;
                        }
                    }
                }
            }
        }
    }

    private void applyFontFamily(String fontFamilyName, int fontType) {
        // An empty name leaves the config and lists untouched.
        if (TextUtils.isEmpty(fontFamilyName)) {
            return;
        }
        if (configChanger == null) {
            configChanger = new ConfigChanger();
        }
        if (fontType == 1) {
            // FOLLOW_CHINESE is stored as the Chinese name; for example with Chinese set to
            // "FontA" the English family becomes "FontA", which getFontFamilyName(1) then reads
            // back as FOLLOW_CHINESE because the two are equal.
            if (fontFamilyName.equals(FOLLOW_CHINESE)) {
                fontFamilyName = getFontFamilyName(0);
            }
        }
        // The English check must run before the Chinese family is written, since it compares the
        // English value with the old Chinese name; once the Chinese value changes, a following
        // English font would no longer be recognised.
        if (fontType == 0) {
            //英文字体跟随中文字体时，选择中文字体后英文字体同样使用该字体，先对英文字体设置参数
            if (FOLLOW_CHINESE.equals(getFontFamilyName(1))) {
                configChanger.fontFamilyTo(fontFamilyName, 1);
            }
        }

        BEvent.event("mu050102", fontFamilyName);
        // The chosen family is written only after the English follow case has been settled.
        configChanger.fontFamilyTo(fontFamilyName, fontType);
        RecyclerView.Adapter adapter = fontPagerAdapter.getSubListAdapter(fontType);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // A Chinese change also refreshes the English list, because the in-use mark on its
        // FOLLOW_CHINESE entry depends on the Chinese name.
        if (fontType == 0) {
            adapter = fontPagerAdapter.getSubListAdapter(1);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        // The listener is told last, after the config and both lists have been updated.
        if (fontChangeListener != null) {
            fontChangeListener.onFontChange();
        }
    }

    /**
     * Turns FontManager's name-to-path map into path-to-name, so loadFontList can match catalog
     * entries by file path; an empty map is returned for a null or empty source.
     */
    private ArrayMap<String, String> getFontNameMap(int fontType) {
        Map<String, String> fonts = FontManager.getInstance().getFontMap(fontType);
        ArrayMap<String, String> map = new ArrayMap<>();
        if (fonts == null || fonts.isEmpty()) {
            return map;
        }
        Set<Map.Entry<String, String>> entrySet = fonts.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            map.put(entry.getValue(), entry.getKey());
        }
        return map;
    }

    private String getFontFamilyName(int fontType) {
        String fontFamily = null;
        if (fontType == 0) {
            fontFamily = ConfigMgr.getInstance().getReadConfig().mFontFamily;
            if (TextUtils.isEmpty(fontFamily)) {
                fontFamily = SYSTEM_DEFAULT;
            }
        } else {
            fontFamily = ConfigMgr.getInstance().getReadConfig().mFontEnFamily;
            // English resolves to FOLLOW_CHINESE when it is empty or equal to the Chinese name,
            // for example both set to "FontA".
            if (TextUtils.isEmpty(fontFamily) || fontFamily.equals(getFontFamilyName(0))) {
                fontFamily = FOLLOW_CHINESE;
            }
        }
        return fontFamily;
    }

    /**
     * Merges the catalog for this type with fonts registered in FontManager, adds a default first
     * entry, removes duplicates by display name and puts the default entry first.
     */
    private ArrayList<FileDownloadInfor> loadFontList(int fontType) {
        int httpType;
        if (fontType == 0) {
            httpType = 1;
        } else {
            httpType = 7;
        }
        boolean fontDirExists = FILE.isDirExist(PATH.getFontDir());
        // A missing font directory is created and both configs reset, since no registered file can
        // be present.
        if (!fontDirExists) {
            FILE.createDir(PATH.getFontDir());
            configChanger.fontFamilyTo(SYSTEM_DEFAULT, 0);
            configChanger.fontFamilyTo(FOLLOW_CHINESE, 1);
        }
        ArrayList<FileDownloadInfor> fontList = FileDownloadManager.getInstance().getFilePropertys(httpType);
        ArrayMap<String, String> fontNames = getFontNameMap(fontType);
        ArrayList<FileDownloadInfor> localFiles = new ArrayList<>();
        ArrayList<FileDownloadInfor> validList = new ArrayList<>();
        int fontListSize = fontList == null ? 0 : fontList.size();
        FileDownloadInfor fileProperty;
        if (fontListSize > 0) {
            for (int i = 0; i < fontListSize; i++) {
                fileProperty = fontList.get(i);
                // A catalog entry whose path is registered locally is marked status 4 and taken
                // out of fontNames, so it is not added a second time as a local entry.
                if (fontNames != null && !fontNames.isEmpty() && fontNames.containsKey(fileProperty.mDownload_INFO.filePathName)) {
                    fileProperty.mDownload_INFO.downloadStatus = 4;
                    fontNames.remove(fileProperty.mDownload_INFO.filePathName);
                }
                // Entries whose path starts with FileDownloadConfig.baseDir have their download
                // task removed and are left out of the list.
                if (fileProperty.mDownload_INFO != null && fileProperty.mDownload_INFO.filePathName != null
                        && fileProperty.mDownload_INFO.filePathName.startsWith(FileDownloadConfig.baseDir)) {
                    FileDownloadManager.getInstance().removeTask(fileProperty.mDownload_INFO.filePathName);
                } else {
                    validList.add(fileProperty);
                }
            }
        }
        if (!validList.isEmpty()) {
            localFiles.addAll(validList);
        }
        // Registered fonts with no catalog entry become type 4096 entries with status 4; a name
        // equal to SYSTEM_DEFAULT is skipped because the default entry is added below.
        if (fontNames != null && !fontNames.isEmpty()) {
            Set<Map.Entry<String, String>> entrySet = fontNames.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String fontName = entry.getValue();
                String filePath = entry.getKey();
                if (SYSTEM_DEFAULT.equals(fontName)) {
                    continue;
                }
                fileProperty = new FileDownloadInfor(4096, filePath, ""
                        , "", "", "", 0.0, fontName, false);
                fileProperty.mDownload_INFO.downloadStatus = 4;
                localFiles.add(fileProperty);
            }
        }
        // The default entry has an empty path, so getFontKey and the click handler treat it by
        // display name.
        fileProperty = new FileDownloadInfor(4096, "", ""
                , "", "", "", 0.0,
                (fontType == 0 ? SYSTEM_DEFAULT : FOLLOW_CHINESE), false);
        fileProperty.mDownload_INFO.downloadStatus = 4;
        localFiles.add(0, fileProperty);
        // Duplicates by display name: the first one seen is kept unless a later one's path
        // contains "font", which replaces it; for example a local entry at "/x/a.ttf" followed by
        // one at "/font/a.ttf" keeps the second.
        Map<String, FileDownloadInfor> tmpMap = new HashMap<>();
        for (FileDownloadInfor property : localFiles) {
            if (tmpMap.containsKey(property.mShowName)) {
                if (property.mDownload_INFO != null && property.mDownload_INFO.filePathName != null
                        && property.mDownload_INFO.filePathName.contains("font")) {
                    tmpMap.put(property.mShowName, property);
                }
                continue;
            }
            tmpMap.put(property.mShowName, property);
        }
        validList = new ArrayList<>();
        // HashMap order is not the list order, so only the default entry has a fixed position,
        // moved to index 0; the others follow map iteration.
        for (Map.Entry<String, FileDownloadInfor> temp : tmpMap.entrySet()) {
            if (temp.getKey().equalsIgnoreCase(fontType == 0 ? SYSTEM_DEFAULT : FOLLOW_CHINESE)) {
                validList.add(0, temp.getValue());
            } else {
                validList.add(temp.getValue());
            }
        }
        return validList;
    }

    private void updateSubList(ArrayList<FileDownloadInfor> items, int position) {
        // Posted to the UI thread, and the adapter is looked up when the runnable runs, so it can
        // be called while a page is still being built.
        PluginRely.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FontItemAdapter adapter = fontPagerAdapter.getSubListAdapter(position);
                if (adapter != null) {
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void refreshFontList() {
        int httpType;
        if (currentTab == 0) {
            httpType = 1;
        } else {
            httpType = 7;
        }
        boolean fontNameUpdating = FILE.isDirExist(PATH.getFontDir());
        int currentFontType = currentTab == 0 ? 0 : 1;
        if (!fontNameUpdating) {
            resetFontConfig(0);
            resetFontConfig(1);
            updateSubList(loadFontList(currentFontType), currentFontType);
        } else {
            fontNameUpdating = PageState.isLoading(httpType);
            if (!fontNameUpdating) {
                resetFontConfig(currentFontType);
                updateSubList(loadFontList(currentFontType), currentFontType);
            }
        }
    }

    private void downloadFont(int position) {
        int fontType = position == 0 ? 0 : 1;
        int downloadType = fontType != 0 ? 7 : 1;
        // The cancel callback reads mDownloadSF when it fires, so it cancels the most recently
        // started loader, then clears the loading flag for this type.
        APP.showProgressDialog(APP.getString(R.string.dealing_tip), new APP.DialogCancelListener() {
            @Override
            public void onCancel(Object cancelObj) {
                if (mDownloadSF != null) {
                    mDownloadSF.cancel();
                }
                PageState.setLoading(downloadType, false);
            }
        }, null);
        mDownloadSF = new DialogAdapter(new FileDownloadListener(fontType));
        // The loading flag is set before the load starts; FileDownloadListener clears it whenever
        // any result arrives.
        PageState.setLoading(downloadType, true);
        mDownloadSF.loadList(downloadType);
    }

    /**
     * 字体列表加载完成后调用此监听
     */
    public class FileDownloadListener implements DialogAdapter.LoadCallback {

        /**
         * Holds the font type, 0 or 1, and maps it back to catalog type 1 or 7 for PageState.
         */
        private int category;

        public FileDownloadListener(int category) {
            this.category = category;
        }

        @Override
        public void onLoadFinish(int status, ArrayList<FileDownloadInfor> items) {
            // The loading flag is cleared for every status before the status is examined.
            PageState.setLoading(category != 0 ? 7 : 1, false);
            // Status 0 only hides the dialog; status 5 rebuilds the list with the new catalog,
            // sets the KEY_FONT_LIST preference and hides the dialog; any other status leaves the
            // dialog showing.
            switch (status) {
                case 0:
                    APP.hideProgressDialog();
                    break;
                case 5:
                    updateSubList(loadFontList(category), category);
                    SPHelperTemp.getInstance().setBoolean("KEY_FONT_LIST", true);
                    APP.hideProgressDialog();
                    break;
                default:
                    break;
            }
        }
    }
}
