/*
 * Shows the font manager screen with one or two tabs: a tab for the current language and, for
 * Chinese, Russian and Korean, an English tab. Selecting a tab shows a progress dialog and starts
 * a SourceFetcher. Its callback rebuilds the list with getItems and hands it to bindItems, which
 * updates the tab's adapter on the UI thread. getItems merges download records from
 * FileDownloadManager with locally installed fonts from FontManager, then sorts them by pinyin and
 * puts a system-default entry first. refreshItem redraws the progress of a visible row whose file
 * path matches a download.
 */
package com.torbedor.iReader.fileDownload.UI;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.android.material.tabs.TabLayout;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.ZYViewPager;
import com.torbedor.read.R;

import app.util2.StringUtil;

import download.FileDownloadManager;
import download.DownloadItem;
import download.SourceFetcher;

import bridge.FontManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;
import jd.LanguageUtil;
import jd.TabLayoutUtil;

import plugin.update.PluginUpdater;

import fontlist.FontListAdapter;

public class ActivityAllFont extends ActivityPluginBase implements FontTabAdapter.FontTabCallback, FontListAdapter.Host {

    public TabLayout tabLayout;
    public FontTabAdapter adapter;
    /**
     * Ten dp converted to pixels. getDividerHeight also returns this value as the list divider
     * height.
     */
    public int tabMargin;
    public String locale; // 当前语言
    /**
     * initLocale overwrites this before the tab adapter is created.
     */
    public int tabCount = 2; // 默认两个tab，中，英
    public ViewStub wifiAutoDownloadStub;
    /**
     * The font-map key of the system entry. It is skipped when leftover local fonts are added,
     * because getItems always inserts its own system entry.
     */
    public static final String systemDefaultKey="系统默认";
    /**
     * onCreate replaces this with the localized string. It names the system entry for every list
     * type except 0.
     */
    public static String systemFontName ="System Font";

    public SourceFetcher.Callback createCallback(int listType) {
        return new DownloadCallback(listType);
    }


    /**
     * Runs only while PluginUpdater.forceDownload is set. It checks font download types 1, 7, 8,
     * 9, 10, 12 and 13 in turn, stopping at the first that has an item with status 1. Clearing the
     * flag means the tip is inflated at most once until something sets it again.
     */
    private void showWifiAutoDownloadTip(){
        
        if(!PluginUpdater.forceDownload){
            return ;
        }
        boolean isDownloadFont=hasDownloadedFont(1);
        if (!isDownloadFont) {
            isDownloadFont=hasDownloadedFont(7);
        }
        if (!isDownloadFont) {
            isDownloadFont=hasDownloadedFont(8);
        }
        if (!isDownloadFont) {
            isDownloadFont=hasDownloadedFont(9);
        }
        if (!isDownloadFont) {
            isDownloadFont=hasDownloadedFont(10);
        }
        if (!isDownloadFont) {
            isDownloadFont=hasDownloadedFont(12);
        }
        if (!isDownloadFont) {
            isDownloadFont=hasDownloadedFont(13);
        }
        if(isDownloadFont){
            PluginUpdater.forceDownload=false;
            wifiAutoDownloadStub=(ViewStub) findViewById(R.id.font_wifi_auto_download_viewstub);
            wifiAutoDownloadStub.inflate();
            ImageView imageButton=findViewById(R.id.font_wifi_auto_download_colse_botton);
            imageButton.setOnClickListener(v -> wifiAutoDownloadStub.setVisibility(View.GONE));
        }
        
    }

    @Override
    public FontListAdapter createAdapter(int listType) {
        return new FontListAdapter(this, listType);
    }
    public void initTabMargin(){
        tabMargin=Util.dipToPixel(getApplicationContext(),10);
    }
    /**
     * Maps a tab position to a list type. Chinese gives 0 and 1, Russian 3 and 1, Korean 4 and 1.
     * Thai, Vietnamese and Spanish show one tab and give 5, 6 and 7 whatever the position. Every
     * other language gives 1.
     */
    @Override
    public int getListType(int pos) {
        if (locale.startsWith("zh-")) { // 当前是中文
            if (pos == 0) { // 第0个tab是中文
                return 0;
            }
            if (pos == 1) {
                return 1;
            }
        } else if (locale.startsWith("ru-")) {
            if (pos == 0) {  // 当前是俄语 第0个tab是俄语
                return 3;
            }
            if (pos == 1) {
                return 1;
            }
        } else if (locale.startsWith("ko-")) {
            if (pos == 0) {  // 当前是韩语 第0个tab是韩语
                return 4;
            }
            if (pos == 1) {
                return 1;
            }
        } else if (locale.startsWith("th-")) {
            return 5;
        } else if (locale.startsWith("vi-")) {
            return 6;
        } else if (locale.startsWith("es-")) {
            return 7;
        } else {
            if (pos == 0) {
                return 1;
            }
        }
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        systemFontName =APP.getString(R.string.system_font);
    }

    @Override
    public void onResume() {
        super.onResume();
        BEvent.gaSendScreen("ActivityAllFont");
    }

    @Override
    public FontListAdapter getAdapter(int listType) {
        return (FontListAdapter) adapter.getAdapterAt(listType);
    }

    @Override
    public int getDividerHeight() {
        return tabMargin;
    }

    @Override
    public void initViews() {

        // Order matters here. The wifi tip needs the content view. initLocale must set tabCount
        // before FontTabAdapter is built. setupTabs needs tabLayout already bound to the pager.
        initTabMargin();

        setContentView(R.layout.font_manager);
        initTitleBar();
        setTitle(getString(R.string.title_font));
        showWifiAutoDownloadTip();
        initLocale();
        final ZYViewPager pager = (ZYViewPager) findViewById(R.id.fm_view_pager);
        adapter = new FontTabAdapter(tabCount, this);
        pager.setAdapter(adapter);
        tabLayout = findViewById(R.id.public_tablayout);
        TabLayoutUtil.bindViewPager(tabLayout, pager);
        setupTabs();
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.list_footer_load_more_layout;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.download_list_status_item_layout;
    }


    @Override
    public List<DownloadItem> getItems(int type) {
        // 获取该类型的所有字体
        int subType = FontManager.toSystemType(type);
        // These are the download records for this list type, as converted by
        // FontManager.toSystemType.
        List<DownloadItem> allItems = FileDownloadManager.getInstance().getInfosByType(subType);
        HashMap<String, String> fonts =  FontManager.getInstance().getFontMap(type);
        // For list type 0, every font whose key has this prefix, except the one the reader
        // currently uses, has its file deleted and its key removed from the map. Keys are
        // collected first and removed after the loop, because removing while iterating keySet
        // would throw.
        if (type == 0 && fonts != null) {
            String currentFont = ConfigMgr.getInstance().getReadConfig().mFontFamily;
            List<String> needDeleteKeys = new ArrayList<>();
            for (String key : fonts.keySet()) {
                // 删除当前未使用的羿创字体
                if (key.startsWith("羿创") && !key.equals(currentFont)) {
                    String path = fonts.get(key);
                    FILE.delete(path);
                    needDeleteKeys.add(key);
                }
            }
            for (String key : needDeleteKeys) {
                fonts.remove(key);
            }
        }
        
        // FontPathIndex works on the map it is given, so its removals below also change the map
        // returned by getFontMap. Each local font matched to a download record is removed, which
        // keeps the leftover loop further down from adding it a second time.
        FontPathIndex pathIndex = new FontPathIndex(fonts);
        int size = 0;
        if (allItems != null)
        {
            size = allItems.size();
        }
        List<DownloadItem> tasks = new ArrayList<DownloadItem>();
        List<DownloadItem> tail = new ArrayList<DownloadItem>();
        if (size > 0) {
            // 获取补充的本地字体信息
            for (DownloadItem taskItem : allItems) {
                if (taskItem.name.startsWith("羿创")) {
                    // 跳过羿创字体
                    continue;
                }
                    
                // A record goes to tail when no local font matches it by name key or by file base
                // name. Because isEmpty is checked first, the index lookups below are reached only
                // with a non-null map.
                if (pathIndex.isEmpty() || (!pathIndex.containsFontKey(taskItem.name) && !pathIndex.containsFontName(taskItem.fileName))) {
                    tail.add(taskItem);
                } else {
                    // A matched record with no URL is replaced by a new local item built from the
                    // font's path and file size, with status 4. A matched record with a URL is
                    // kept as is.
                    if (TextUtils.isEmpty(taskItem.url)) { // 如果url为空,则判定为本地字体
                        String path = pathIndex.pathForName(taskItem.fileName);
                        String fileSize = FILE.getFileSize(path);
                        DownloadItem task = new DownloadItem(4096, path, "", taskItem.iconUrl, "", fileSize, 0, taskItem.name, false);
                        task.task.status = 4;
                        tasks.add(task);
                    } else { //如果url不是空的 不需要处理
                        tail.add(taskItem);
                    }
                    // 不论哪种情况, 都需要将本地列表和下载列表里同步的字体对应拼接上
                    String fontKey = pathIndex.keyForName(taskItem.fileName);
                    taskItem.fontName = fontKey;
                    if (TextUtils.isEmpty(taskItem.fontName)) { // 如果对应的字体是空的,说明文件名出了问题
                        // 取出文件名
                        String fileName = pathIndex.getFileName(taskItem.name);
                        if (fileName != null && fileName.lastIndexOf(".") >= 0) {
                            fileName = fileName.substring(0, fileName.lastIndexOf("."));
                        }
                        taskItem.fontName = pathIndex.keyForName(fileName);
                        // 从本地字体表中移除该字体
                        pathIndex.removeFontKey(taskItem.name);
                        taskItem.fileName = fileName;
                    } else {
                        pathIndex.removeFontName(taskItem.fileName);
                    }
                }
            }
        }
        // Matched local items come before the unmatched or URL-based records in tasks. Only the
        // stable sort below keeps this order among entries with no pinyin.
        if (!tail.isEmpty()) {
            tasks.addAll(tail);
        }
        // Fonts still in the map matched no download record, so each one is added as a local item
        // with status 4. The system-default key is the only exception.
        if (pathIndex.getMap() != null && !pathIndex.getMap().isEmpty()) {
            // 加入都不在管理队列和本地队列的字体信息
            for (Map.Entry<String,String> entry  : pathIndex.getMap().entrySet()) {
                String path = entry.getValue();
                String fontKey = entry.getKey();
                if (systemDefaultKey.equals(fontKey)) {
                    continue;
                }
                DownloadItem item = new DownloadItem(4096, path, "", "", "", "", 0, fontKey, false);
                item.task.status = 4;
                tasks.add(item);
            }
        }
        
        if (tasks.size() > 1) {
            // Collections.sort is stable, so entries whose pinyin keys compare equal keep their
            // merge order.
            Collections.sort(tasks, new Comparator<DownloadItem>() {
                @Override
                public int compare(DownloadItem lhs, DownloadItem rhs) {
                    String sortLeftName = SearchLocalBookUtil.getPinYin(lhs.name);
                    String sortRightName = SearchLocalBookUtil.getPinYin(rhs.name);
                    // Names without a sort key come first and compare as equal among themselves.
                    if (StringUtil.isEmpty(sortLeftName) || StringUtil.isEmpty(sortRightName))
                        return Boolean.compare(!StringUtil.isEmpty(sortLeftName), !StringUtil.isEmpty(sortRightName));
                    return sortLeftName.compareTo(sortRightName);
                }
            });
        }
        // The system entry is inserted after sorting so it is always first. For type 0 it uses the
        // same text as systemDefaultKey, and for other types the localized name.
        String systemDefaultFontName="系统默认";
        if(type!=0){
            systemDefaultFontName=systemFontName;
        }
        DownloadItem systemDefaultTask=new DownloadItem(4096, "", "", "", "", "", 0, systemDefaultFontName, false);
        systemDefaultTask.task.status=4;
        tasks.add(0,systemDefaultTask);
        return tasks;
    }

    @Override
    public void onTabSelected(int tabIndex) {
        final int listType = getListType(tabIndex);
        // The cancel handler reads the helper field when the dialog is cancelled, so it cancels
        // the fetcher created just below.
        APP.showProgressDialog(getString(R.string.dealing_tip), (APP.DialogCancelListener) dialog -> {
            // 取消获取数据
            if (helper != null) {
                helper.cancel();
            }
        }, null);
        // 获取所有列表数据
        helper = new SourceFetcher(createCallback(listType));
        // The fetch is keyed by FontManager.toSystemType of the list type, not by the tab
        // position.
        int fontType = FontManager.toSystemType(listType);
        helper.fetch(fontType);
    }

    private void setupTabs() {
        // 创建TabLayout
        List<String> tabTitles = new ArrayList<>(tabCount);
        // The titles follow the same language prefixes as initLocale, so there are as many titles
        // as the adapter has pages.
        if (locale.startsWith("zh")) { // 当前是中文
            tabTitles.add(APP.getString(R.string.font_cn));
            tabTitles.add(APP.getString(R.string.font_en));
        } else if (locale.startsWith("ru")) { // 当前是俄语
            tabTitles.add(APP.getString(R.string.font_ru));
            tabTitles.add(APP.getString(R.string.font_en));
        } else if (locale.startsWith("ko")) { // 当前是韩语
            tabTitles.add(APP.getString(R.string.font_ko));
            tabTitles.add(APP.getString(R.string.font_en));
        } else {
            tabTitles.add(APP.getString(R.string.font_en));
        }
        TabLayoutUtil.setTabs(tabLayout, tabTitles, Util.dipToPixel(APP.getAppContext(), 14), Util.sp2px(APP.getAppContext(), 16));
        TabLayoutUtil.selectTab(tabLayout, 0);

        // 设置背景TabLayout背景色
        int sel = getTabSelectorRes();
        // The base screen returns -1 and keeps the default tab backgrounds. Subclasses supply a
        // selector drawable, which is applied to each tab view inside the tab strip, the tab
        // layout's first child.
        if (sel == -1)
            return;
        for (int i = 0; i < tabTitles.size(); i++) {
            View tab = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(i);
            tab.setBackgroundResource(sel);
        }
    }

    public int getTabSelectorRes() {
        return -1;
    }

    private void initLocale(){
        // 初始化必要字段
        locale = LanguageUtil.getCurrentLanguage();
        if (locale.startsWith("zh") || locale.startsWith("ru") || locale.startsWith("ko")) { // 只有中、俄、韩语显示两个tab项
            tabCount = 2;
        } else {
            tabCount = 1;
        }
    }

    /**
     * Returns true as soon as one item of the type has status 1. A null or empty list gives false.
     */
    private boolean hasDownloadedFont(int downloadType) {
        boolean hasDownloadedFont=false;
        List<DownloadItem> data = FileDownloadManager.getInstance().getInfosByType(downloadType);
        int size = data == null ? 0 : data.size();
        for (int i = 0; i < size; i++) {
            if (data.get(i).task.status == 1) {
                hasDownloadedFont= true;
                break;
            }
        }
        return hasDownloadedFont;
    }

    /**
     * Despite its name, tabIndex holds the list type from getListType. getItems and bindItems both
     * use it as that type.
     */
    public class DownloadCallback implements SourceFetcher.Callback {
        public int tabIndex;
        public DownloadCallback(int type) {
            tabIndex = type;
        }

        @Override
        public void onResult(int state, ArrayList<DownloadItem> all) {
            // State 0 reports a network error. State 5 rebuilds and binds the list. Any other
            // state leaves the progress dialog showing.
            switch (state) {
                case 0:
                    APP.showToast(R.string.tip_net_error);
                    APP.hideProgressDialog();
                    break;
                case 5:
                    APP.showToast(R.string.font_list_over);
                    // getItems runs on the fetch thread; bindItems moves only the adapter
                    // update to the UI thread.
                    bindItems(getItems(tabIndex), tabIndex);
                    APP.hideProgressDialog();
                    break;
            }
        }
    }

    @Override
    public void bindItems(final List<DownloadItem> all, int tabIndex) {
        // The adapter is looked up and updated inside the UI-thread runnable. If no adapter exists
        // for the index, the new list is dropped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FontListAdapter listAdapter = (FontListAdapter) adapter.getAdapterAt(tabIndex);
                if (listAdapter != null) {
                    listAdapter.setItems(all);
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void refreshItem(DownloadItem task) {
        // 仅处理字体类型
        if (task == null) {
            return;
        }
        int type = task.type;
        // Only font download types update the list; a null task is ignored.
        if (type != 1
            && type != 7
            && type != 8
            && type != 9
            && type != 12
            && type != 13
            && type != 10) {
            return;
        }
        // 遍历每个tab 找到对应的listview
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            ListView listview = adapter.getListView(i);
            if (listview == null) {
                continue;
            }
            // 在指定的tab中获取所有的holder
            int childSize = listview.getChildCount();
            for (int j = 0; j < childSize; j++) {
                View view = listview.getChildAt(j);
                Object obj = view.getTag();
                if (obj instanceof FontListAdapter.ViewHolder) {
                    FontListAdapter.ViewHolder holder = (FontListAdapter.ViewHolder) obj;
                    if (holder.getItem() == null) {
                        continue;
                    }
                    if (holder.getItem().task.filePath.equals(task.task.filePath)) {
                        holder.updateProgress();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Wraps a font key → path map and builds a reverse index from each file's base name to its
     * key. For example, "Kai" → "/x/kai.ttf" gives "kai" → "Kai". Paths whose file name is empty
     * or has no dot get no reverse entry. The removal methods change only keyToPath, so
     * containsFontName can stay true for a font already removed.
     */
    public static class FontPathIndex {
        public Map<String, String> keyToPath;
        public HashMap<String, String> nameToKey;

        public FontPathIndex(Map<String, String> keyToPath) {
            this.keyToPath = keyToPath;
            nameToKey = new HashMap<>();
            if (this.keyToPath != null) {
                for (String key : this.keyToPath.keySet()) {
                    String pathName = this.keyToPath.get(key);
                    String name = FILE.getName(pathName);
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    int index = name.lastIndexOf(".");
                    if (index < 0) continue;
                    String baseName = name.substring(0, index);
                    nameToKey.put(baseName, key);
                }
            }
        }

        private String pathForName(String name) {
            return keyToPath.get(nameToKey.get(name));
        }

        private boolean containsFontKey(String fontKey) {
            return keyToPath.containsKey(fontKey);
        }

        private boolean containsFontName(String name) {
            return nameToKey.containsKey(name);
        }

        private String keyForName(String name) {
            return nameToKey.get(name);
        }
        
        private Map<String, String> getMap() {
            return keyToPath;
        }

        public void removeFontKey(String fontKey) {
            keyToPath.remove(fontKey);
        }

        public void removeFontName(String name) {
            keyToPath.remove(nameToKey.get(name));
        }

        public String pathForKey(String fontKey) {
            return keyToPath.get(fontKey);
        }

        public boolean isEmpty() {
            return keyToPath == null || keyToPath.isEmpty();
        }

        /**
         * Returns the full file name including its extension. getItems strips the extension before
         * looking up the key.
         */
        public String getFileName(String fontKey) {
            return FILE.getName(keyToPath.get(fontKey));
        }
    }
}
